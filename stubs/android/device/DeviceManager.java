package android.device;

/**
 * Stand-in for the handheld's DeviceManager: a setting property is read from the system property
 * of the same name (null when it is not set).
 */
public class DeviceManager {

	public String getSettingProperty(String name) {
		return System.getProperty(name);
	}
}
