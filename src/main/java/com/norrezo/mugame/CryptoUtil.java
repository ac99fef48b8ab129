/*
 * Encrypts strings with a symmetric cipher whose transformation, key algorithm and charset all
 * come from StringDecoder. encrypt turns text into bytes, encrypts them with encryptBytes and
 * Base64-encodes the result, and decrypt runs the same path in reverse through decryptBytes. Both
 * byte methods build a new key and IV from the given strings on each call, each padded or cut to
 * 16 characters, so both sides must pass the same key and iv strings. Failures are printed and
 * come back as null, not thrown.
 */
package com.norrezo.mugame;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String cipherTransformation = StringDecoder.decode("", "");
    /**
     * A null iv is treated as empty; the decoded pad string is then appended until the buffer
     * holds at least 16 characters, and anything past 16 is dropped, so a 20-character iv keeps
     * only its first 16.
     */
    private static IvParameterSpec makeIv(String iv) {
        if(iv == null) {
            iv = "";
        }

        // Pad or truncate to a 16-byte block
        StringBuffer sb = new StringBuffer(16);
        sb.append(iv);
        while(sb.length() < 16) {
            sb.append(StringDecoder.decode("", ""));
        }
        if(sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] bytes = null;
        try {
            String charset = StringDecoder.decode("", "");

            bytes = sb.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new IvParameterSpec(bytes);

    }

    /**
     * Built the same way as makeIv, so two keys that share their first 16 characters give the same
     * cipher key.
     */
    private static SecretKeySpec makeKey(String key) {
        if(key == null) {
            key = "";
        }

        // Pad or truncate to a 16-byte block
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while(sb.length() < 16) {
            sb.append(StringDecoder.decode("", ""));
        }
        if(sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] bytes = null;
        try {
            String charset = StringDecoder.decode("", "");

            bytes = sb.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String keyAlgorithm = StringDecoder.decode("", "");
        return new SecretKeySpec(bytes, keyAlgorithm);
    }

    public static String encrypt(String data, String key, String iv) {

        // Empty input returns at once without touching the cipher, so decrypt of the result of
        // encrypt("") gets "" straight back.
        if(data.equals("")) {
            return "";
        }

        byte[] bytes = null;
        try {
            String charset = StringDecoder.decode("", "");
            bytes = data.getBytes(charset);
        }catch (Exception e) {
            e.printStackTrace();
        }
        byte[] result = encryptBytes(bytes, key, iv);
        // Base64.DEFAULT inserts line breaks into long output, and decrypt decodes with the same
        // flag, so the two match.
        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    public static byte[] encryptBytes(byte[] data, String key, String iv) {
        try {
            SecretKeySpec keySpec = makeKey(key);
            IvParameterSpec ivSpec = makeIv(iv);

            // A new Cipher is created on every call, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, such as a bad key size or bad data, reaches this null after its stack trace
        // is printed.
        return null;
    }

    public static String decrypt(String data, String key, String iv) {

        if(data.equals("")) {
            return "";
        }

        byte[] bytes = null;
        try {
            // If decoding fails, bytes stays null, decryptBytes then throws inside its own try and
            // returns null, and decrypt returns null.
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bytes = decryptBytes(bytes, key, iv);
        String origin = null;
        // Null here means decryption failed, for example because of a wrong key or iv or damaged
        // input, so callers must check for it.
        if(bytes == null) {
            return null;
        }
        try {
            String charset = StringDecoder.decode("", "");
            origin = new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return origin;
    }

    public static byte[] decryptBytes(byte[] data, String key, String iv) {
        try {
            SecretKeySpec keySpec = makeKey(key);
            IvParameterSpec ivSpec = makeIv(iv);

            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
