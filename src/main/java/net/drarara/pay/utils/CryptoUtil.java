/*
 * Encrypts bytes with DES in ECB mode with PKCS5 padding, keyed by a string.
 */
package net.drarara.pay.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，密钥取自给定字符串的前8个字节
 */
public class CryptoUtil {

    public static final String CHARSET = "UTF-8";

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the key's UTF-8 form and throws if there are fewer
        // than 8. With no IV, the same data and key always give the same output.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(CHARSET))));
        return cipher.doFinal(data);
    }

}
