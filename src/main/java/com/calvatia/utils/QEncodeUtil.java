/*
 * encode and decode undo each other for any non-empty string, and both turn null and empty input
 * into an empty string.
 */
package com.calvatia.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 证件号等的可逆编码，结果可直接用于URL路径；服务端使用同样的编码。
 * UTF-8字节补齐到16字节的整数倍(每个补齐字节的值为补齐长度)，再做URL安全的Base64，
 * 所以非空值的编码至少22个字符。
 */
public class QEncodeUtil {
	private static final int BLOCK = 16;
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encode(String content) {
		if (content == null || content.length() == 0) {
			return "";
		}
		try {
			byte[] bytes = content.getBytes("UTF-8");
			// The pad is always between 1 and 16, never 0. For example, "abc" is 3 bytes, so pad
			// is 13 and the result is 16 bytes, or 22 characters. A 16-byte input gets a whole
			// extra block of 16, giving 32 bytes and 43 characters.
			int pad = BLOCK - bytes.length % BLOCK;
			byte[] padded = new byte[bytes.length + pad];
			System.arraycopy(bytes, 0, padded, 0, bytes.length);
			for (int i = bytes.length; i < padded.length; i++) {
				padded[i] = (byte) pad;
			}
			return Base64.encodeToString(padded, FLAGS);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String content) {
		if (content == null || content.length() == 0) {
			return "";
		}
		try {
			byte[] padded = Base64.decode(content, FLAGS);
			// The last byte holds the pad length, so dropping that many bytes gives back the
			// original UTF-8 bytes.
			int pad = padded[padded.length - 1];
			return new String(padded, 0, padded.length - pad, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
