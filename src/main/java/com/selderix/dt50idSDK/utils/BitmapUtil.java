/*
 * Converts between Android bitmaps and Base64 text. bitmapToBase64 compresses a bitmap to JPEG at
 * quality 100 and encodes the bytes, while base64ToBitmap decodes Base64 text back into a bitmap.
 * The two methods share no state.
 */
package com.selderix.dt50idSDK.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * 将bitmap转换成base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays null when the bitmap is null or writing throws, so callers get null instead of an
        // exception.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将base64转换成bitmap图片
     *
     * @param string base64字符串
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String string) {
        byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
        // BitmapFactory returns null when the decoded bytes are not a readable image.
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }
}
