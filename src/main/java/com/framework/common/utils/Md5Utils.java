/*
 * Computes lowercase MD5 hex strings for files and strings. getFileMd5 memory-maps the file, feeds
 * it to the single shared digest set up in the static block, and hex-encodes the result through
 * bytesToHex and appendHexByte. encode builds its own digest on each call and hex-encodes through
 * toHexString and byteToHex. Both hex paths write two characters per byte, so a 16-byte MD5
 * becomes 32 characters.
 */
package com.framework.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 用于生成MD5码
 * =====功能=====
 * 1.getFileMd5方法
 * 2.编码方法
 */

public class Md5Utils {


    /**
     * Used only by getFileMd5. digest() resets it after each file, so the next call starts from an
     * empty state.
     */
    protected static MessageDigest digest =null;

    private final static String[] HEX_DIGITS = {"0", "1", "2", "3", "4","5", "6", "7", "8", "9", "a", "b","c", "d", "e", "f"};

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * getFileMd5:(生成文件的md5码).
     */
    public static String getFileMd5(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            FileChannel ch = in.getChannel();
            // Maps the whole file read-only from offset 0 to file.length(). update then consumes
            // every remaining byte of the buffer.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);
            String md5 = bytesToHex(digest.digest());
            return md5;
        } finally {
            // Closing the stream also closes the channel taken from it.
            in.close();
        }
    }

    /**
     * encode:(生成32位的md5码). 出错时返回原字符串。
     */
    public static String encode(String psw) {
        MessageDigest messageDigest = null;
        // Starts as the input so that any exception returns psw unchanged. A null psw makes new
        // String throw, and encode then returns null.
        String newpsw=psw;
        try {
            String mm=new String(psw);
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            messageDigest.update(mm.getBytes());
            newpsw=toHexString(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newpsw;
    }

    private static String bytesToHex(byte[] bytes) {
        return bytesToHexRange(bytes,0,bytes.length);
    }

    private static String bytesToHexRange(byte[] bytes, final int start, final int count) {
        final int foo = start + count;

        StringBuffer buf = new StringBuffer(count * 2);
        for (int i = start; i < foo; i++) {
            appendHexByte(bytes[i], buf);
        }
        return buf.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Worked example for b = (byte) 0xAB: 0xAB & 0xf0 = 0xA0, and shifting right by 4 gives
        // 10, which is "a". The low nibble, 11, gives "b".
        String a = HEX_DIGITS[(int) ((b & 0xf0) >> 4)];
        String c = HEX_DIGITS[(int) (b & 0x0f)];
        buf.append(a);
        buf.append(c);
    }

    private static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(byteToHex(b[i]));
        }
        return sb.toString();
    }

    private static String byteToHex(byte b) {
        int n = b;
        // Moves a signed byte into 0..255. For example, -85 becomes 171. Then 171/16 = 10 and
        // 171%16 = 11, which give "ab".
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

}
