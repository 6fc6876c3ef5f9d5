/*
 * Switches two scanner LEDs by writing single ASCII characters into kernel sysfs attribute files.
 * openLED and closeLED write the uv node first and then the ir node, and they skip the ir node
 * when the uv write fails. A public String overload lets callers write any text to any node path.
 * Each write opens the file, writes to it and closes it, and it logs and returns false on any
 * exception instead of throwing.
 */
package com.selderix.platformSDK.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class NodeUtils {
    private static String TAG = "PDAUtil";

    private static final String uv_led = "/sys/kernel/kobject_scanner_led/uv_led";
    private static final String ir_led = "/sys/kernel/kobject_scanner_led/ir_led";

    /**
     * Raw ASCII '0' and '1' bytes with no trailing newline.
     */
    private static byte[] OFF_VALUE = new byte[]{'0'};
    private static byte[] ON_VALUE = new byte[]{'1'};

    //开灯
    public static boolean openLED(){
        // True only when both writes succeed; if the uv write succeeds and the ir write fails, the
        // uv LED is left on.
        if (controlNode(uv_led,ON_VALUE)){
            if (controlNode(ir_led,ON_VALUE)){
                return true;
            }
        }
        return  false;
    }

    //关灯
    public static boolean closeLED(){
        // Same ordering as openLED, so a failed ir write leaves the uv LED already switched off.
        if (controlNode(uv_led,OFF_VALUE)){
            if (controlNode(ir_led,OFF_VALUE)){
                return true;
            }
        }
        return  false;
    }

    /**
     * Open or write failures, such as a missing node or no permission, become false; a close
     * failure is only printed and keeps the result.
     */
    private static boolean  controlNode(String node,byte[] value){
        Log.i(TAG, "controlNode()    node:" + node + "    " );

        FileOutputStream fileOutputStream = null;
        boolean isSuccess=false;
        try {
            fileOutputStream = new FileOutputStream(node);
            fileOutputStream.write(value);
            isSuccess = true;
            Log.i(TAG, "controlNode()    write    success." );
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            Log.e(TAG, "controlNode()    Exception:" + e.getMessage());
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }


    public static boolean  controlNode(String node , String value){
        Log.i(TAG, "controlNode()    node:" + node + "    value:" + value);

        FileOutputStream fileOutputStream = null;
        boolean isSuccess=false;
        try {
            fileOutputStream = new FileOutputStream(node);
            // getBytes encodes with the platform default charset.
            fileOutputStream.write(value.getBytes());
            isSuccess = true;
            Log.i(TAG, "controlNode()    write    success." );
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            Log.e(TAG, "controlNode()    Exception:" + e.getMessage());
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

}
