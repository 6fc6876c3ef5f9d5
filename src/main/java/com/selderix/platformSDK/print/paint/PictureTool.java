/*
 * Turns an image given as Base64 text or as a file path into raw bytes; decoding and I/O errors
 * reach the caller.
 */
package com.selderix.platformSDK.print.paint;

import android.util.Base64;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PictureTool {

    public static byte[] base64ToBytes(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static byte[] getImageBytesByPath(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }
}
