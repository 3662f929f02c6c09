/*
 * Hex MD5 helpers: one digests a whole file through a read-only memory-mapped channel, the other
 * digests a string's bytes in the platform default charset. Both return 32 lowercase hex
 * characters. The file version returns null for a null or missing file, the string version for
 * null or empty text; both also return null on any exception, which is printed rather than thrown.
 */
package com.evdatix.filesearch.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * @Description: md5加密
 *
 */

public class Md5Encoder {

    /**
     * 全文件进行md5加密。
     *
     * @param file：
     * @return java.lang.String
     */
    public static String md5(File file) {
        String md5 = null;
        FileInputStream fis = null;
        try {
            if (file != null && file.exists()) {
                fis = new FileInputStream(file);
                FileChannel ch = fis.getChannel();
                // Maps the whole file at once; a file larger than Integer.MAX_VALUE bytes makes
                // map throw, and md5 then stays null.
                MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                md5Digest.update(byteBuffer);
                // Signum 1 keeps the value non-negative, so the digest's high bit is not read as a
                // sign.
                BigInteger bi = new BigInteger(1, md5Digest.digest());
                // %032x restores leading zeros that BigInteger drops, e.g. a digest starting with
                // byte 0x0a prints as 0a rather than a.
                md5 = String.format("%032x", bi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    // Closing the stream also closes its channel; a failure while closing is
                    // ignored.
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return md5;
    }

    /**
     * @param info：需要加密的字符串
     */
    public static String md5(String info) {
        try {
            if (info != null && info.length() > 0) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(info.getBytes());
                BigInteger bi = new BigInteger(1, md.digest());
                return String.format("%032x", bi);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Manual check with a fixed local path; prints null if that file is absent.
     */
    public static void main(String args[]) {
        String path = "D:\\apk\\a.apk";
        File f = new File(path);
        String md5 = Md5Encoder.md5(f);
        System.out.println(md5);
    }
}
