/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using a 128-bit key
 * made from a password string. Every public method goes through encryptDecypt, which builds the
 * key with getSecretKeySpec, so encrypting and decrypting with the same password always use the
 * same key bytes. The class keeps no state between calls.
 */
package com.fenredor.data.client.utils;

import java.io.IOException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    private static final String AES = "AES";
    private static final String AES_SPECIFIC = "AES/ECB/PKCS5Padding";
    private static final int AES_KEY_LENGTH = 128;

    /**
     * 加密(不带CHECKSUM和时间戳)
     *
     * @param text
     * @return byte[]
     * @throws Exception
     * @title: encrypt
     */
    public static byte[] encrypt(String text, String password) throws Exception {
        // The text becomes bytes in the platform default charset, so the same text can give
        // different ciphertext on devices with different default charsets.
        return encryptDecypt(text.getBytes(), password, Cipher.ENCRYPT_MODE);
    }
    /**
     * 加密(不带CHECKSUM和时间戳)
     *
     */
    public static byte[] encryptNoException(byte[] srcBytes, String password){
        // Any failure, such as a null source or password, is swallowed here, so the caller gets
        // null instead of an exception.
        byte[] dstBytes = null;
        try {
            dstBytes = encryptDecypt(srcBytes, password, Cipher.ENCRYPT_MODE);
        } catch (Exception e) {
        }
        return dstBytes;
    }

    /**
     * @param srcBytes
     * @return byte[]
     * @throws Exception
     * @title: encrypt
     */
    public static byte[] encrypt(byte[] srcBytes, String password) throws Exception {
        return encryptDecypt(srcBytes, password, Cipher.ENCRYPT_MODE);
    }

    /**
     * 解密
     *
     * @param text
     * @return
     * @throws IOException
     * @throws Exception
     */
    public static byte[] decrypt(String text, String password) throws IOException, Exception {
        // A null text returns null without touching the cipher; otherwise the string's raw bytes
        // are decrypted, which only succeeds when they form whole 16-byte blocks ending in valid
        // padding.
        return text == null ? null : encryptDecypt(text.getBytes(), password, Cipher.DECRYPT_MODE);
    }

    /**
     * 解密
     *
     * @return byte[]
     * @throws Exception
     */
    public static byte[] decrypt(byte[] encryptedDataWithCheckSum, String password) throws Exception {
        return encryptDecypt(encryptedDataWithCheckSum, password, Cipher.DECRYPT_MODE);
    }

    /**
     * PKCS5 padding makes encrypted output a whole number of 16-byte blocks: 10 input bytes give
     * 16, and exactly 16 give 32. In decrypt mode, a wrong input length or bad padding makes
     * doFinal throw.
     */
    private static byte[] encryptDecypt(byte[] srcBytes, String password, int cipherMode) throws Exception {
        SecretKey secretKey = getSecretKeySpec(password);
        // 转换AES专用密钥
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), AES);
        // 根据上面，设置Cipher对象 Cipher完成加密或解密工作类
        Cipher cipher = Cipher.getInstance(AES_SPECIFIC);
        // 初始化Cipher对象，设置为加密或解密模式
        cipher.init(cipherMode, secretKeySpec);
        // 加密或解密，返回字节数组
        byte[] dstBytes = cipher.doFinal(srcBytes);
        return dstBytes;
    }

    private static SecretKeySpec getSecretKeySpec(String password) {
        // 128 / 8 = 16 bytes, the AES-128 key size.
        byte[] keyBuf = new byte[AES_KEY_LENGTH/8];
        // 密钥取密码字节的前16位，不足部分补0
        Arrays.fill(keyBuf, (byte)0);

        byte[] aPwdBuf = password.getBytes();
        // Copies at most 16 bytes: "abc" gives its three bytes followed by 13 zero bytes, and a
        // 20-byte password keeps only its first 16. A null password throws NullPointerException at
        // getBytes above.
        System.arraycopy(aPwdBuf, 0, keyBuf, 0, aPwdBuf.length<keyBuf.length ? aPwdBuf.length : keyBuf.length);
        SecretKeySpec sk = new SecretKeySpec(keyBuf, AES);
        return sk;
    }
}
