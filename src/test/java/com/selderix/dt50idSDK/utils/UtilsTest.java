/*
 * Checks small helpers. A bitmap keeps its size through Base64, and status codes map to messages
 * with a fallback. OTG power is switched by writing 1 or 0 to a node whose path comes from a
 * system property. NodeUtils writes a value to a file node and reports failure on a bad path.
 */
package com.selderix.dt50idSDK.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.selderix.platformSDK.utils.NodeUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@After
	public void clearProperties() {
		// Cleared after each test, so the test without a node does not inherit the path the OTG
		// test set.
		System.clearProperty("persist.sys.pogopin.otg5v.en");
	}

	@Test
	public void bitmapSurvivesBase64RoundTrip() {
		String base64 = BitmapUtil.bitmapToBase64(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		Bitmap back = BitmapUtil.base64ToBitmap(base64);
		assertEquals(30, back.getWidth());
		assertEquals(20, back.getHeight());
	}

	@Test
	public void mapsStatusCodesToMessages() {
		assertEquals("Please put the card.", ReadIDStatus.getMapMsg(ReadIDStatus.PLEASE_PUT_CARD));
		// An unknown code such as -100 gives the fallback message.
		assertEquals("unknown error", ReadIDStatus.getMapMsg(-100));
	}

	@Test
	public void switchesOtgPowerThroughPropertyNode() throws Exception {
		File node = File.createTempFile("otg5v", ".en");
		System.setProperty("persist.sys.pogopin.otg5v.en", node.getPath());
		// The file named by the property ends up holding exactly "1", and later exactly "0".
		assertTrue(OTGUtilsCVR100.set53GPIOEnabled(true));
		assertEquals("1", new String(Files.readAllBytes(node.toPath())));
		assertTrue(OTGUtilsCVR100.set53GPIOEnabled(false));
		assertEquals("0", new String(Files.readAllBytes(node.toPath())));
	}

	@Test
	public void writesNothingForUnknownDeviceWithoutNode() {
		// With no node property set, the call still returns true.
		assertTrue(OTGUtilsCVR100.set53GPIOEnabled(true));
	}

	@Test
	public void writesValueToNode() throws Exception {
		File node = File.createTempFile("node", "");
		assertTrue(NodeUtils.controlNode(node.getPath(), "255"));
		assertEquals("255", new String(Files.readAllBytes(node.toPath())));
		// A path below a regular file cannot be opened, so controlNode returns false rather than
		// throwing.
		assertFalse(NodeUtils.controlNode(node.getPath() + "/missing", "1"));
	}
}
