/*
 * Encrypts and decrypts text with DESede under a fixed 24-byte key. Text is UTF-8, and ciphertext
 * is lowercase hex with two digits per byte; both methods return null on any failure.
 */
package com.valdetor.jianzhu.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密(DESede/ECB/PKCS5Padding)，密文为小写十六进制；服务端使用同一个类
 */
public class TripleDES {

	// 24字节密钥
	private static final String KEY = "valdetorJianzhuKey2015ab";

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	/**
	 * 加密，失败返回null
	 */
	public static String keyEncrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
			byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// Masking with 0xff gives the unsigned value 0 to 255, so byte -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解密，失败(含非密文)返回null
	 */
	public static String keyDecrypt(String hex) {
		try {
			// Each pair of hex digits forms one byte. An odd trailing digit is dropped, and a
			// non-hex digit makes parseInt throw, which returns null.
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
