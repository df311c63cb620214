package com.alviro.xui.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XUIUtil {
	private static final int PAGE_SIZE = 10;

	public static String md5Encode(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Eleven digits starting with 1. */
	public static boolean isMobileNumber(String number) {
		return number != null && number.matches("1\\d{10}");
	}

	/** The 1-based page that follows the shown items, PAGE_SIZE per page. */
	public static int getPageIndex(int shownCount) {
		return shownCount / PAGE_SIZE + 1;
	}
}
