/*
 * Computes a file's MD5 digest and renders byte arrays as uppercase hexadecimal.
 */
package net.bravilix.welook.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Reads in 1024-byte chunks until read reports the end of the stream; any failure, such as a
	 * missing file, returns null.
	 */
	public static String md5OfFile(String filename) {
		String md5 = null;
		InputStream fis = null;

		try {
			fis = new FileInputStream(filename);

			byte[] buffer = new byte[1024];
			MessageDigest md = MessageDigest.getInstance("MD5");
			int len = 0;
			while ((len = fis.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			fis.close();
			md5 = toHex(md.digest());
		} catch (Exception e) {
			System.out.println("error");
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
			return null;
		}

		return md5;
	}

	public static String toHex(byte[] bytes) {
		final StringBuilder md5 = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// Masking before the shift avoids sign extension, so byte 0xFF gives F then F; a
			// 16-byte MD5 digest yields 32 characters.
			int idx = (bytes[i] & 0xf0) >>> 4;
			md5.append(HEX_DIGITS[idx]);
			idx = bytes[i] & 0x0f;
			md5.append(HEX_DIGITS[idx]);
		}

		return md5.toString();
	}
}
