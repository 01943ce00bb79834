/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using the class's fixed key
 * and IV. encrypt goes from UTF-8 bytes through the cipher to Base64, and decrypt reverses that;
 * each call builds a fresh Cipher through cipher(mode). Both catch any exception, log it and
 * return "", so an empty result means either a failure or empty plain text.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（开红包接口 AESopenPack 的 param 与响应）：AES/CBC/PKCS5Padding，UTF-8 文本，Base64 编码
 */
public class CryptoUtil
{
    private static final String KEY = "YOUR_AES_KEY_16B";
    /**
     * Both constants are used as UTF-8 bytes; AES needs a key of 16, 24 or 32 bytes and a 16-byte
     * IV, so any other length makes every call fail and return "".
     */
    private static final String IV = "1234567890123412";

    /**
     * @return the Base64 text of the cipher bytes, or "" when encryption fails
     */
    public static String encrypt(String text)
    {
        try
        {
            byte[] cipherBytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT adds line breaks to long output; the Base64.decode in decrypt accepts
            // them.
            return new String(Base64.encode(cipherBytes, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            WatchdogLog.logMessage("加密异常：" + e.getMessage());
            return "";
        }
    }

    /**
     * @return the plain text, or "" when the input is not Base64 text this key encrypted
     */
    public static String decrypt(String base64)
    {
        try
        {
            // A wrong key, corrupted bytes or bad padding throws here and ends in the catch.
            byte[] plainBytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.DEFAULT));
            return new String(plainBytes, StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            WatchdogLog.logMessage("解密异常:" + e.getMessage());
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception
    {
        // A Cipher keeps state between init and doFinal, so a new instance per call keeps
        // concurrent callers apart.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
