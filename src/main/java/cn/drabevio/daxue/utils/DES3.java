/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, building the key
 * from secretKey on every call. encode turns UTF-8 text into ciphertext and then Base64-encodes it
 * twice without line breaks. decode removes both Base64 layers before it decrypts, so it expects
 * exactly the format encode produces. Both methods return their input unchanged when any step
 * throws.
 */
package cn.drabevio.daxue.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DES3 {

	private static final String secretKey = "REPLACE_WITH_24_BYTE_SECRET_KEY";//加密密钥，至少24字节，只取前24字节
	private static final String encoding = "utf-8";

	/**
	 * 3des加密
	 */
	public static String encode(String str){
		try {
			/** 加密数据，返回密文 */
			DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("desede");
			SecretKey deskey = secretKeyFactory.generateSecret(spec);
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			byte[] bOut = cipher.doFinal(str.getBytes(encoding));
			byte[] base64Bytes = Base64.encode(bOut, Base64.NO_WRAP);
			// The Base64 text of the ciphertext is encoded a second time, so decode must run two
			// Base64 decodes in the same order before decrypting.
			return new String(Base64.encode(base64Bytes,Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}
	}

	/**
	 * 3des解密
	 */
	public static String decode(String str){
		try {
			/** 解密，返回解密数据 */
			DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("desede");
			SecretKey deskey = secretKeyFactory.generateSecret(spec);
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			byte[] base64DeBytes = Base64.decode(str, Base64.NO_WRAP);
			byte[] deBytes = Base64.decode(base64DeBytes,Base64.NO_WRAP);
			return new String(cipher.doFinal(deBytes), encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}
	}
}
