/*
 * Hashes a byte array with MD5 and returns the digest as 32 lowercase hex digits.
 */
package com.zalvetor.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，作文件名用（32 位小写十六进制）
 */
public class MD5 {

	public static String getMD5(byte[] source) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
				// b & 0xff turns the signed byte into 0–255 so that -1 prints as ff and every byte
				// gives exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
