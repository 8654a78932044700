/*
 * Encrypts and decrypts strings in the authcode format. The key is hashed into keya for the cipher
 * and keyb for the check. Each message gets a 4-character salt that is mixed into the 64-byte
 * cipher key and sent in clear before the Base64 text. The enciphered payload is a 10-digit expiry
 * time, a 16-hex-digit MD5 check and then the UTF-8 text. Both directions run through the same
 * crypt keystream, so any change to key derivation or layout has to be matched on both branches.
 * The public overload always passes expiry 0.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

/**
 * UCenter 客户端的 authcode 可逆加密：ENCODE 加密，DECODE 解密（密钥错误、数据被改或过期时返回 ""）
 */
public class Client {

	/**
	 * Decoding reads exactly this many leading characters as the salt keyc.
	 */
	private static final int CKEY_LENGTH = 4;

	public String uc_authcode(String string, String operation, String key) {
		return uc_authcode(string, operation, key, 0);
	}

	/**
	 * @param expiry 有效秒数，0 表示不过期
	 */
	private String uc_authcode(String string, String operation, String key, int expiry) {
		if (string == null) {
			return "";
		}
		// Any other operation value, null included, encrypts.
		boolean decode = "DECODE".equals(operation);
		String k = md5(bytes(key == null ? "" : key));
		String keya = md5(bytes(k.substring(0, 16)));
		String keyb = md5(bytes(k.substring(16, 32)));
		String keyc;
		if (decode) {
			if (string.length() < CKEY_LENGTH) {
				return "";
			}
			keyc = string.substring(0, CKEY_LENGTH);
		} else {
			String rnd = md5(bytes(System.nanoTime() + " " + new Random().nextLong()));
			// The salt is the last 4 hex digits of a hash of the clock and a random long, so two
			// encryptions of the same text differ.
			keyc = rnd.substring(32 - CKEY_LENGTH);
		}
		byte[] cryptkey = bytes(keya + md5(bytes(keya + keyc)));

		byte[] data;
		if (decode) {
			try {
				String b64 = string.substring(CKEY_LENGTH);
				// The encoder strips '=' padding, so it is restored here: 10 enciphered bytes give
				// 16 Base64 characters ending in '==', which are sent as 14 and padded back to 16.
				while (b64.length() % 4 != 0) {
					b64 += "=";
				}
				data = Base64.decode(b64, Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				return "";
			}
		} else {
			long time = expiry > 0 ? expiry + System.currentTimeMillis() / 1000 : 0;
			byte[] text = bytes(string);
			// The expiry is 10 decimal digits, with 0 meaning no limit (3600 s from a clock of
			// 1000000000 gives 1000003600), followed by 16 hex digits of md5(text + keyb), so the
			// text starts at byte 26.
			String head = String.format(Locale.US, "%010d", time) + md5(concat(text, bytes(keyb))).substring(0, 16);
			data = concat(bytes(head), text);
		}

		byte[] result = crypt(data, cryptkey);

		if (decode) {
			// Fewer than 26 bytes cannot hold the time and the check, so the data is rejected.
			if (result.length < 26) {
				return "";
			}
			long time;
			try {
				time = Long.parseLong(new String(result, 0, 10, "ISO-8859-1"));
			} catch (Exception e) {
				return "";
			}
			byte[] text = new byte[result.length - 26];
			System.arraycopy(result, 26, text, 0, text.length);
			String check = md5(concat(text, bytes(keyb))).substring(0, 16);
			String stored;
			try {
				stored = new String(result, 10, 16, "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				return "";
			}
			if ((time == 0 || time - System.currentTimeMillis() / 1000 > 0) && check.equals(stored)) {
				try {
					return new String(text, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return "";
				}
			}
			return "";
		}
		return keyc + Base64.encodeToString(result, Base64.NO_WRAP).replace("=", "");
	}

	/**
	 * 以 cryptkey 初始化 256 字节的置换盒，再逐字节异或密钥流（加解密同一过程）
	 */
	private byte[] crypt(byte[] data, byte[] cryptkey) {
		int[] box = new int[256];
		for (int i = 0; i < 256; i++) {
			box[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + box[i] + (cryptkey[i % cryptkey.length] & 0xff)) % 256;
			int tmp = box[i];
			box[i] = box[j];
			box[j] = tmp;
		}
		byte[] result = new byte[data.length];
		for (int a = 0, j = 0, i = 0; i < data.length; i++) {
			a = (a + 1) % 256;
			j = (j + box[a]) % 256;
			int tmp = box[a];
			box[a] = box[j];
			box[j] = tmp;
			result[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
		}
		return result;
	}

	private static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static String md5(byte[] input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
