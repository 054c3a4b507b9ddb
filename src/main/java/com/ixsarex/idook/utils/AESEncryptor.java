/*
 * decrypt hashes seed into a 128-bit key, turns the hex text into bytes with toBytes and returns
 * the decrypted bytes as UTF-8 text. A wrong key or bad padding surfaces as an exception from
 * doFinal.
 */
package com.ixsarex.idook.utils;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密: 密钥取 seed 的 SHA-256 前 16 字节, 密文为十六进制字符串
 */
public class AESEncryptor {

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(toBytes(encrypted)), "UTF-8");
	}

	private static byte[] toBytes(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Each byte comes from two hex digits: "0a" gives 10, and "ff" gives -1 after the cast
			// to byte.
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
