/*
 * Hashing and AES helpers over UTF-8 text. Digests go through MessageDigest and are written as hex
 * by bytes2Hex, and decryptAES parses hex with hex2Bytes before deciphering. Static only.
 */
package com.huawei.mcs.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and the AES decoding of sign-in answers; digests come as lower-case hex of the UTF-8
 * text.
 */
public final class DecodeUtil {

    private DecodeUtil() {
    }

    public static String bytes2Hex(byte[] bytes) {
        return CommonUtil.toHexString(bytes).toLowerCase();
    }

    /**
     * Reads two characters per byte, e.g. "ab01" gives 0xAB (-85 as a byte) and then 0x01. A pair
     * that is not hex throws NumberFormatException.
     */
    static byte[] hex2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The digest of text by the named algorithm, such as "SHA-1".
     */
    public static String encrypt(String text, String algorithm) throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when the platform lacks the named algorithm.
        return bytes2Hex(MessageDigest.getInstance(algorithm).digest(utf8(text)));
    }

    public static String toMD5(String text) throws NoSuchAlgorithmException {
        return encrypt(text, "MD5");
    }

    /**
     * Every Java platform must offer SHA-256, so the checked exception is rethrown unchecked
     * instead of being declared.
     */
    public static String sha256Encode(String text) {
        try {
            return encrypt(text, "SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes hex text that was AES-encrypted with the bytes of key.
     */
    public static String decryptAES(String hexData, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES");
        // The key is its UTF-8 bytes, whose count must be a valid AES key length (16, 24 or 32),
        // or init throws InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(utf8(key), "AES"));
        try {
            // Whitespace around the hex is trimmed before parsing.
            return new String(cipher.doFinal(hex2Bytes(hexData.trim())), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every Java platform must support UTF-8, so the catch is not expected to run.
     */
    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
