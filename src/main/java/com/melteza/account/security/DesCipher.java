/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, and passes ciphertext
 * around as Base64 text. deriveKey turns a text and a second string into an 8-character key
 * through two rounds of hex MD5, and encrypt and decrypt take that kind of key. createCipher
 * builds a fresh Cipher on every call, so the class keeps no state between calls. encrypt and
 * deriveKey return null on any exception, and decrypt returns null on key and cipher errors.
 */
package com.melteza.account.security;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {
    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex digits. Negative
     * bytes are shifted into 0..255, and values below 16 get a leading zero, so byte 0x0A becomes
     * "0a" rather than "a".
     */
    private static String md5Hex(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(str.getBytes());
        byte[] buffer = md.digest();
        StringBuilder stringbuffer = new StringBuilder("");
        for (int i = 0; i < buffer.length; i++) {
            int number = buffer[i];
            if (number < 0) {
                number += 256;
            }
            if (number < 16) {
                stringbuffer.append("0");
            }

            stringbuffer.append(Integer.toHexString(number));
        }

        return stringbuffer.toString();
    }

    /**
     * Returns null when either argument is null or the cipher fails. DESKeySpec uses the first 8
     * key bytes and throws when there are fewer, so a key shorter than 8 bytes also yields null.
     */
    public static String encrypt(String plainText, String keyText) {
        if ((plainText == null) || (keyText == null))
            return null;
        String strB64 = null;
        try {
            // Mode 1 is Cipher.ENCRYPT_MODE.
            Cipher cipher = createCipher(keyText, 1);
            byte[] arrayCipher = cipher.doFinal(plainText.getBytes());
            // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output; decrypt
            // decodes with the same flag.
            strB64 = new String(Base64.encode(arrayCipher, 0));
        } catch (Exception e) {
        }
        return strB64;
    }

    /**
     * mode is passed straight to Cipher.init, so callers must pass 1 or 2. ECB takes no IV, so the
     * same plaintext and key always give the same ciphertext, whatever the SecureRandom supplies.
     */
    private static Cipher createCipher(String keyText, int mode)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(keyText.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key, sr);
        return cipher;
    }

    public static String decrypt(String cryptoText, String keyText) {
        if ((cryptoText == null) || (keyText == null))
            return null;
        byte[] arrayB64 = Base64.decode(cryptoText, 0);
        String srcText = null;
        try {
            // Mode 2 is Cipher.DECRYPT_MODE.
            Cipher cipher = createCipher(keyText, 2);
            byte[] arrayDes = cipher.doFinal(arrayB64);
            // The bytes are decoded with the platform default charset, which matches
            // plainText.getBytes() in encrypt.
            srcText = new String(arrayDes);
        } catch (Exception e) {
        }
        return srcText;
    }

    /**
     * The hex MD5 of text is joined with digest and hashed again, and the first 8 hex characters
     * become the key, which is exactly the 8 bytes DESKeySpec uses. md5Hex always returns 32
     * characters, so the length check always passes.
     */
    public static String deriveKey(String text, String digest) {
        try {
            String textDigest = md5Hex(text);
            textDigest = md5Hex(textDigest + digest);
            if ((textDigest != null) && (textDigest.length() >= 8))
                return textDigest.substring(0, 8);
        } catch (Exception e) {
        }
        return null;
    }
}
