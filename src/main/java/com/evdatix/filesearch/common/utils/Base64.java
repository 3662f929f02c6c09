/*
 * Encodes bytes to standard Base64 text with = padding and a space after every 15 four-character
 * groups, i.e. every 60 characters, and decodes such text back. decode feeds decodeTo, which skips
 * whitespace and maps each character through decodeSextet.
 */
package com.evdatix.filesearch.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * base64编解码（编码时每60个字符插入一个空格）
 */
public class Base64 {

    // Base64编码的字母表
    private static final char[] ALPHABET;

    // 定义每一个位置表示的字母
    static {
        final String S = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        ALPHABET = S.toCharArray();
    }

    /**
     * 得到一个二进制串编码之后的字符串
     */
    public static String encode(final byte[] data) {
        final int len = data.length;

        final StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        final int end = len - 3;
        int i = 0;
        int n = 0;
        while (i <= end) {
            // Packs three bytes into a 24-bit value; the & 0x0ff masks stop negative bytes from
            // sign-extending into the upper bits.
            final int d = (((data[i] & 0x0ff) << 16) | ((data[i + 1] & 0x0ff) << 8) | (data[i + 2] & 0x0ff));

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);
            buf.append(ALPHABET[d & 63]);

            i += 3;

            // n counts groups since the last space, so the space follows every 15th group: 45
            // input bytes give 60 characters then a trailing space.
            if (n++ >= 14) {
                n = 0;
                buf.append(" ");
            }
        }

        // Two bytes left: three characters plus one '='; for example the bytes of "Ma" become
        // TWE=.
        if (i == 0 + len - 2) { // 二进制串缺一个byte，进行补位padding，所谓补位padding就是字面上的意思，一个byte作为一个char，只能表示00000000~11111111，而补位padding意思就是增加一个char，对应补位padding位
            final int d = ((data[i] & 0x0ff) << 16) | ((data[i + 1] & 255) << 8);

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);
            buf.append(ALPHABET[(d >> 6) & 63]);

            buf.append("=");
        } else if (i == 0 + len - 1) { // 二进制串缺2个byte，进行补位
            final int d = ((data[i] & 0x0ff) << 16);

            buf.append(ALPHABET[(d >> 18) & 63]);
            buf.append(ALPHABET[(d >> 12) & 63]);

            buf.append("==");
        }

        return buf.toString();
    }

    /**
     * 将一个索引及其对应的表示字母，所在的位置的二进制值返回
     */
    private static int decodeSextet(final char b) {
        int ret = 0;

        if (b >= 'A' && b <= 'Z') {
            ret = b - 65;
        } else if (b >= 'a' && b <= 'z') {
            ret = b - 97 + 26;
        } else if (b >= '0' && b <= '9') {
            ret = b - 48 + 26 + 26;
        } else {
            switch (b) {
                case '+':
                    ret = 62;
                    break;
                case '/':
                    ret = 63;
                    break;
                case '=':
                    ret = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + b);
            }

        }

        return ret;

    }

    /**
     * 将base64字符串解码为字节数组
     */
    public static byte[] decode(final String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return decodedBytes;
    }

    /**
     * 将base64字符串解码后写入输出流
     */
    private static void decodeTo(final String s, final OutputStream out) throws IOException {
        int i = 0;

        final int len = s.length();

        // 跳过空白字符，每次解码4个字符，直到结尾或遇到补位'='
        while (true) {
            // Any char at or below ' ' counts as whitespace, which drops the spaces that encode
            // inserts.
            if (i < len && s.charAt(i) <= ' ') {
                i++;
                continue;
            }

            if (i == len) {
                return;
            }

            // Reads four characters at once, so input whose non-space length is not a multiple of
            // four runs past the end and throws StringIndexOutOfBoundsException.
            int tri = (decodeSextet(s.charAt(i)) << 18) + (decodeSextet(s.charAt(i + 1)) << 12) + (decodeSextet(s.charAt(i + 2)) << 6) + (decodeSextet(s.charAt(i + 3)));

            out.write((tri >> 16) & 255);

            // A '=' in the third slot means the group holds one byte, in the fourth slot two
            // bytes; decoding stops there and ignores anything after.
            if (s.charAt(i + 2) == '=') {
                return;
            }

            out.write((tri >> 8) & 255);

            if (s.charAt(i + 3) == '=') {
                return;
            }

            out.write(tri & 255);

            i += 4;
        }
    }
}
