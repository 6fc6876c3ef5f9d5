package com.milatro.otg.sdk;

import android.util.Log;

/**
 * The SDK's log: messages and frames (as hex) go to android.util.Log.
 */
public class HSLOG {

	private static final String TAG = "HSLOG";

	public static void ADDLog(String msg) {
		Log.d(TAG, msg);
	}

	public static void ADDLog(String tag, byte[] data, int len) {
		StringBuilder hex = new StringBuilder();
		if (data != null) {
			for (int i = 0; i < Math.min(len, data.length); i++) {
				hex.append(String.format("%02X ", data[i]));
			}
		}
		Log.d(tag, hex.toString());
	}
}
