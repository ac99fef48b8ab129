package com.norrezo.mugame;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String cipherTransformation = StringDecoder.decode("", "");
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

        byte[] blockBySeed = null;
        try {
            String charset = StringDecoder.decode("", "");

            blockBySeed = sb.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new IvParameterSpec(blockBySeed);

    }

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

        byte[] blockBySeed = null;
        try {
            String charset = StringDecoder.decode("", "");

            blockBySeed = sb.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String keyAlgorithm = StringDecoder.decode("", "");
        return new SecretKeySpec(blockBySeed, keyAlgorithm);
    }

    public static String encrypt(String data, String key, String iv) {

        if(data.equals("")) {
            return "";
        }

        byte[] blockBySeed = null;
        try {
            String charset = StringDecoder.decode("", "");
            blockBySeed = data.getBytes(charset);
        }catch (Exception e) {
            e.printStackTrace();
        }
        byte[] result = encryptBytes(blockBySeed, key, iv);
        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    public static byte[] encryptBytes(byte[] data, String key, String iv) {
        try {
            SecretKeySpec keySpec = makeKey(key);
            IvParameterSpec ivSpec = makeIv(iv);

            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String data, String key, String iv) {

        if(data.equals("")) {
            return "";
        }

        byte[] blockBySeed = null;
        try {
            blockBySeed = Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        blockBySeed = decryptBytes(blockBySeed, key, iv);
        String origin = null;
        if(blockBySeed == null) {
            return null;
        }
        try {
            String charset = StringDecoder.decode("", "");
            origin = new String(blockBySeed, charset);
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
