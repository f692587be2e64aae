/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and carries the ciphertext as uppercase
 * hex. The key and IV are both passed through Rc4Cipher.crypt on every call, so encrypt and
 * decrypt agree as long as that keystream stays the same. encrypt and decrypt swallow every
 * exception and return null instead.
 */
package com.ta.utdid2.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {
    public static String encrypt(String str) {
        byte[] aesEncrypt;
        String res = null;
        try {
            // getBytes() here and new String in decrypt use the platform default charset, so both
            // ends of a round trip need the same one.
            aesEncrypt = aesEncrypt(getKey(), str.getBytes());
        } catch (Exception e) {
            aesEncrypt = null;
        }
        if (aesEncrypt != null) {
            res = bytesToHex(aesEncrypt);
        }
        return res;
    }

    public static String decrypt(String str) {
        String res = null;
        // Any failure, such as a non-hex pair or bad padding after decryption, is swallowed and
        // leaves res null.
        try {
            res = new String(aesDecrypt(getKey(), hexToBytes(str)));
        } catch (Exception e) {
        }
        return res;
    }

    public static byte[] aesDecrypt(byte[] key, byte[] b) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(b);
    }

    // The AES key is stored RC4-obscured and unmasked on each call
    public static byte[] getKey() throws Exception {
        return Rc4Cipher.crypt(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    public static byte[] getIv() {
        try {
            // The stored IV is Base64-decoded and then run through the RC4 keystream; if that
            // throws or gives null, a new 16-byte array is used.
            byte[] iv = Base64Coder.decode("IUQSvE6r1TfFPdPEjfklLw==".getBytes("UTF-8"), Base64.NO_WRAP);
            if (iv != null) {
                return Rc4Cipher.crypt(iv);
            }
        } catch (Exception e) {
        }
        return new byte[16];
    }

    public static byte[] aesEncrypt(byte[] key, byte[] b) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(b);
    }

    public static byte[] hexToBytes(String s) {
        // Reads two characters per byte and ignores an odd trailing one, so "ABC" yields the
        // single byte 0xAB.
        byte[] bytes = new byte[(s.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int index = i * 2;
            bytes[i] = Integer.valueOf(s.substring(index, index + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte value : bytes) {
            appendHexByte(sb, value);
        }
        return sb.toString();
    }

    public static void appendHexByte(StringBuffer sb, byte b) {
        String chars = "0123456789ABCDEF";
        // High nibble first, then low; the & 15 masks sign extension, so byte -1 becomes "FF".
        sb.append(chars.charAt((b >> 4) & 15)).append(chars.charAt(b & 15));
    }
}
