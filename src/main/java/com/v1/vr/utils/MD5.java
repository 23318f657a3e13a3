/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as lowercase hexadecimal.
 */
package com.v1.vr.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 用于请求签名
 */
public class MD5 {

    /**
     * Indexed by a 4-bit value from 0 to 15, giving one hex character.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    private MD5() {
    }

    /**
     * 字符串(UTF-8)的 MD5, 32 位小写十六进制; null 按空串计算
     */
    public static String getMessageDigest(String s) {
        try {
            byte[] input = (s == null ? "" : s).getBytes("UTF-8");
            byte[] md = MessageDigest.getInstance("MD5").digest(input);
            // The 16 digest bytes become 32 characters, two per byte.
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The high nibble comes first, and the mask strips sign extension. Example: byte
                // 0xA7 (-89) gives 'a' and then '7'.
                str[k++] = HEX_DIGITS[(b >>> 4) & 0x0f];
                str[k++] = HEX_DIGITS[b & 0x0f];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
