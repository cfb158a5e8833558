/*
 * Returns the MD5 digest of the string's UTF-8 bytes as lowercase hex.
 */
package com.zalvotix.tool;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口签名用的 MD5（32 位小写十六进制）
 */
public class Md5Util {
    public static String md5(String str) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking yields 0 to 255 and %02x keeps leading zeros, so the 16 digest bytes always
            // make 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
