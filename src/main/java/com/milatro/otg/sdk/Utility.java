package com.milatro.otg.sdk;

import java.nio.charset.StandardCharsets;

public class Utility {

	/**
	 * Reads len bytes from off as an unsigned big-endian number.
	 */
	public static int BYTE2INT(byte[] b, int off, int len) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			value = (value << 8) | (b[off + i] & 0xFF);
		}
		return value;
	}

	/**
	 * Little-endian: [0] is the lowest byte.
	 */
	public static byte[] intToBytes(int value) {
		return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
	}

	/**
	 * Decodes the 256-byte UCS-2LE text block of an ID card into idCardMsg: name, sex, nation,
	 * birth date, address, ID number, issuing authority, valid from, valid to.
	 */
	public static void PersonInfoUtoG(byte[] data, HSIDCardInfo idCardMsg) {
		int[] lengths = {30, 2, 4, 16, 70, 36, 30, 16, 16};
		String[] fields = new String[lengths.length];
		int off = 0;
		for (int i = 0; i < lengths.length; i++) {
			fields[i] = new String(data, off, lengths[i], StandardCharsets.UTF_16LE).trim();
			off += lengths[i];
		}
		idCardMsg.setName(fields[0]);
		idCardMsg.setSex(fields[1]);
		idCardMsg.setNation(fields[2]);
		idCardMsg.setBirthDate(fields[3]);
		idCardMsg.setAddress(fields[4]);
		idCardMsg.setIdNumber(fields[5]);
		idCardMsg.setIssuingAuthority(fields[6]);
		idCardMsg.setValidFrom(fields[7]);
		idCardMsg.setValidTo(fields[8]);
	}
}
