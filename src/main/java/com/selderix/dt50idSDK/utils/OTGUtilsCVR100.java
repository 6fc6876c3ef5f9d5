/*
 * Switches a 5 V supply and OTG mode on or off by writing single ASCII digit bytes to sysfs
 * control files chosen from system properties read through DeviceManager. SQ53Q/SQ53 and SQ53C
 * each map to a fixed node pair, and for other projects a persisted property can name a node
 * instead. Failure to open or write a node yields false.
 */
package com.selderix.dt50idSDK.utils;

import android.device.DeviceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class OTGUtilsCVR100 {

    //5v电源节点
    private static final String NODE_53_1 = "/sys/devices/soc/c170000.serial/pogo_uart";
    //otg节点
    private static final String NODE_53_2 = "/sys/devices/virtual/Usb_switch/usbswitch/function_otg_en";
    //5v电源节点
    private static final String NODE_53C_1 = "/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_pogo_5v_ctrl/enable";
    //otg节点
    private static final String NODE_53C_2 = "/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_otg_en_ctrl/enable";

    /**
     * 开启OTG
     *
     * @param enable 开启 true | 关闭 false
     */
    public static boolean set53GPIOEnabled(boolean enable) {
        FileOutputStream outStream = null;
        FileOutputStream outStream2 = null;

        String projectName = null;
        try {
            projectName = new DeviceManager().getSettingProperty("pwv.project");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.v("OtgUtils", "1 Throwable == " + throwable.getMessage());
            // If the project cannot be read, the SQ53Q/SQ53 nodes are used.
            projectName = "SQ53Q";
        }

        String nodeName = null;
        try {
            try {
                // Stays null if this read fails, which leaves the SQ53C check to decide.
                nodeName = new DeviceManager().getSettingProperty("persist.sys.pogopin.otg5v.en");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Log.v("OtgUtils", "2 Throwable == " + throwable.getMessage());
            }

            Log.v("OtgUtils", "projectName == " + projectName + "        enable == " + enable);

            // 打开5V
            byte[] command1 = {0x31};

            // 关闭5V
            byte[] command0 = {0x30};

            // 切换OTG
            byte[] command2 = {0x32};

            byte[] command_1 = {0x30};

            if (TextUtils.equals(projectName, "SQ53Q") || TextUtils.equals(projectName, "SQ53")) {
                outStream = new FileOutputStream(NODE_53_1);
                outStream.write(enable ? command1 : command0);
                outStream2 = new FileOutputStream(NODE_53_2);
                // Here the OTG node gets '2' to enable and '0' to disable, whereas SQ53C writes
                // '1'/'0' to its OTG node.
                outStream2.write(enable ? command2 : command_1);
                Log.v("OtgUtils", "write  success  " + projectName);
            } else if (!TextUtils.isEmpty(nodeName)) {
                outStream = new FileOutputStream(nodeName);
                outStream.write(enable ? command1 : command0);
            } else if (TextUtils.equals(projectName, "SQ53C")) {
                outStream = new FileOutputStream(NODE_53C_1);
                outStream.write(enable ? command1 : command0);

                outStream2 = new FileOutputStream(NODE_53C_2);
                outStream2.write(enable ? command1 : command0);
            } else {
                // Other projects without a custom path write nothing yet report success.
                return true;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit path, and a close failure is only logged and leaves the returned
            // value unchanged.
            try {
                if (outStream != null) outStream.close();
                if (outStream2 != null) outStream2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
