package com.evdatix.filesearch.module.category.helper;

import com.framework.common.utils.FileUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells a file's kind and MIME type from the extension of its name or path.
 */
public class FileTypeChecker {
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "flac", "ape", "wav", "mid", "ogg", "aac", "m4a", "amr", "wma");
    private static final List<String> VIDEO = Arrays.asList("mp4", "avi", "3gp", "rmvb", "wmv", "mkv", "flv", "mov", "rm");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "log", "xml", "html", "htm", "doc", "docx", "pdf",
            "ppt", "pptx", "xls", "xlsx", "ebk", "ebk2", "ebk3", "mht");
    private static final Map<String, String> MIME = new HashMap<>();

    static {
        for (String ext : PICTURE) MIME.put(ext, "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        for (String ext : AUDIO) MIME.put(ext, "audio/*");
        for (String ext : VIDEO) MIME.put(ext, "video/*");
        MIME.put("txt", "text/plain");
        MIME.put("log", "text/plain");
        MIME.put("xml", "text/xml");
        MIME.put("html", "text/html");
        MIME.put("htm", "text/html");
        MIME.put("pdf", "application/pdf");
        MIME.put("doc", "application/msword");
        MIME.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME.put("xls", "application/vnd.ms-excel");
        MIME.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME.put("ppt", "application/vnd.ms-powerpoint");
        MIME.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME.put("zip", "application/zip");
        MIME.put("rar", "application/x-rar-compressed");
        MIME.put("apk", "application/vnd.android.package-archive");
    }

    public static boolean isPicture(String path) {
        return PICTURE.contains(FileUtils.getExtension(path));
    }

    public static boolean isImage(String path) {
        return isPicture(path);
    }

    public static boolean isAudio(String path) {
        return AUDIO.contains(FileUtils.getExtension(path));
    }

    public static boolean isAudioFile(String path) {
        return isAudio(path);
    }

    public static boolean isVideo(String path) {
        return VIDEO.contains(FileUtils.getExtension(path));
    }

    public static boolean isDocument(String path) {
        return DOCUMENT.contains(FileUtils.getExtension(path));
    }

    /** The MIME type for the extension, or a wildcard type when it is not known. */
    public static String getMimeType(String path) {
        String mime = MIME.get(FileUtils.getExtension(path));
        return mime == null ? "*/*" : mime;
    }

    public static String getFileType(String path) {
        return getMimeType(path);
    }
}
