/*
 * Single static digest helper; any failure, even a null text, surfaces as RuntimeException.
 */
package com.torlero.util;

import java.security.MessageDigest;

/**
 * MD5 摘要。
 */
public class MD5Util {

	/**
	 * 字符串 UTF-8 字节的 MD5，32 位小写十六进制。
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking makes the byte unsigned, so -1 prints as ff, and %02x pads 10 to 0a,
				// always giving 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
