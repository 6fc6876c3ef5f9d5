package com.example.libdecodewlt;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the native ID card photo codec, which is not to be had: HS_RAW2BMP gives a plain
 * grey 102 x 126 picture in place of the decoded photo. BGR2BMP is real: it writes the BGR
 * picture as a 24-bit BMP into bmp and into the file at path.
 */
public class RAW2BMP {

	private static final int WIDTH = 102;
	private static final int HEIGHT = 126;
	private static final int HEADER = 54;

	public static int HS_RAW2BMP(byte[] wlt, byte[] bgr, int key) {
		if (wlt == null || bgr == null || bgr.length < WIDTH * HEIGHT * 3) {
			return 0;
		}
		Arrays.fill(bgr, 0, WIDTH * HEIGHT * 3, (byte) 0x80);
		return 1;
	}

	public static int BGR2BMP(byte[] bgr, byte[] bmp, String path) {
		int rowSize = (WIDTH * 3 + 3) & ~3;
		int size = HEADER + rowSize * HEIGHT;
		byte[] file = new byte[size];
		file[0] = 'B';
		file[1] = 'M';
		putInt(file, 2, size);
		putInt(file, 10, HEADER);
		putInt(file, 14, 40);
		putInt(file, 18, WIDTH);
		putInt(file, 22, HEIGHT);
		file[26] = 1;
		file[28] = 24;
		putInt(file, 34, rowSize * HEIGHT);
		for (int row = 0; row < HEIGHT; row++) {
			// BMP rows run bottom-up
			System.arraycopy(bgr, row * WIDTH * 3, file, HEADER + (HEIGHT - 1 - row) * rowSize, WIDTH * 3);
		}
		if (bmp != null) {
			System.arraycopy(file, 0, bmp, 0, Math.min(size, bmp.length));
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(file);
		} catch (IOException e) {
			return 0;
		}
		return 1;
	}

	private static void putInt(byte[] b, int off, int value) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (value >> (8 * i));
		}
	}
}
