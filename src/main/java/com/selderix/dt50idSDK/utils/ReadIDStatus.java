package com.selderix.dt50idSDK.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Return status code details:
 * 0 success
 * -1 No read and write permission.
 * -2 Initialization failed.
 * -3 The device is not powered on.
 * -4 The device is not connect.
 * -5 Automatic card reading.
 * -6 parameters is empty.
 * -7 Card auth fail.
 * -8 Read the card fail.
 * -9 Please put the card.
 */
public class ReadIDStatus {
    public static final int SUCCESS = 0;
    public static final int NOT_FILE_PERMISSIONS = -1;
    public static final int NOT_INIT = -2;
    public static final int NOT_POWER_NO = -3;
    public static final int NOT_CONNECT = -4;
    public static final int READEING_ID = -5;
    public static final int PARAMETE_EMPTY = -6;
    public static final int CARD_AUTHE_FAIL = -7;
    public static final int READ_ID_FAIL = -8;
    public static final int PLEASE_PUT_CARD = -9;
    /**
     * Keys mirror the constants above. A code added without a matching entry is reported as
     * "unknown error".
     */
    private static HashMap<Integer, String> hashMap = new HashMap<>();

    static {
        hashMap.put(SUCCESS, "success.");
        hashMap.put(NOT_FILE_PERMISSIONS, "No read and write permission.");
        hashMap.put(NOT_INIT, "Initialization failed.");
        hashMap.put(NOT_POWER_NO, "The device is not powered on.");
        hashMap.put(NOT_CONNECT, "The device is not connect.");
        hashMap.put(READEING_ID, "Automatic card reading.");
        hashMap.put(PARAMETE_EMPTY, "parameters is empty.");
        hashMap.put(CARD_AUTHE_FAIL, " Card auth fail.");
        hashMap.put(READ_ID_FAIL, "Read the card fail.");
        hashMap.put(PLEASE_PUT_CARD, "Please put the card.");
    }

    /**
     * Get description based on status code
     */
    public static String getMapMsg(int errorCode) {
        String errDetail = null;
        try {
            // The int code is boxed to an Integer key. A code with no entry gives null here.
            if (hashMap != null) errDetail = hashMap.get(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both a missing entry and an empty message become "unknown error", so this method never
        // returns null.
        if (TextUtils.isEmpty(errDetail)) {
            errDetail = "unknown error";
        }
        return errDetail;
    }
}
