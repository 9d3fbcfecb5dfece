package com.privetix.android.config;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The one hash the app sends: the password at sign-up and login, and the request tokens.
 */
public class SignUtil {

	/** MD5 of the bytes, as 32 lower-case hex digits. */
	public static String encode(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				// Masking gives 0..255 and %02x pads to two digits, so byte 10 becomes "0a" and
				// the result is always 32 characters.
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
