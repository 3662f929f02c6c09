/*
 * Extracts text from a PDF through the native pdftotext library, skipping very large files and
 * flattening whitespace in the result.
 */
package com.torvozo.mobilesearch.docparser.pdf;

import app.log.DebugLog;

import java.io.File;

public class PdfToText {
    private static final String TAG = "TORVOZO_PdfToText";

    static {
        System.loadLibrary("pdftotext");
    }

    public static String getContent(String pdffile, int limited_pages) {
        File file = new File(pdffile);
        // 200 * 1024 * 1024 is 209,715,200 bytes; a file of that size or larger returns null
        // unparsed.
        if (file.length() >= 200 * 1024 * 1024) {
            DebugLog.log(TAG, "PDF 文件尺寸超过 20M, 跳过!");
            return null;
        }

        String content = getTextOnly(pdffile, limited_pages);
        if (null == content) {
            content = "";
        }
        // Runs of whitespace become one space, then a leading space is dropped, so " a\n\nb"
        // becomes "a b".
        content = content.replaceAll("[\\s\\r\\n]+", " ");
        content = content.replaceFirst("^\\s+", "");
        return content;
    }

    /**
     * 
     * @param pdffile 文件路径
     * @param maxPage 要解析的最大页数
     */
    private static native String getTextOnly(String pdffile, int maxPage);
}
