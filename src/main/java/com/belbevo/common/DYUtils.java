/*
 * Gives lowercase hex of bytes and the MD5 digest of a string as hex.
 */
package com.belbevo.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DYUtils {

	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// "& 0xff" maps a negative byte to 0..255, so -1 prints as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String getMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform's default charset.
			return toHex(md.digest(text.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}
}
