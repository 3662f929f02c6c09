/*
 * Wraps OkHttp multipart building. Text values become text/plain form parts and files become
 * image/png parts. These parts are either inserted into a caller's part list or builder, or
 * collected into a finished multipart/form-data body.
 */
package com.evdatix.filesearch.module.category.helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 图片上传请求封装
 */
public class UploadRequestBuilder {

    /**
     * 封装文本表单
     */
    public static void insertTextPart(List<MultipartBody.Part> parts, String name,
                                      String text, int x) {
        RequestBody body;
        body = RequestBody.create(MediaType.parse("text/plain"), text);
        // The part goes in at index x and shifts later parts; x must be between 0 and the list's
        // current size, or List.add throws.
        parts.add(x,MultipartBody.Part.createFormData(name, null, body));
    }

    /***
     * 追加文本表单
     */
    public static MultipartBody.Builder addTextPart(MultipartBody.Builder builder, String name,
                                   String text) {
        RequestBody body;
        body = RequestBody.create(MediaType.parse("text/plain"), text);
        // Returns the same builder it was given, so calls can be chained.
        builder.addFormDataPart(name ,null,body);
        return builder;
    }

    /**
     * 上传图片封装为RequestBody
     */
    public static MultipartBody buildMultipartBody(String
                                                   imgTag, List<File> fileList) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // Every file is sent under the same field name imgTag and labelled image/png whatever its
        // real type; an empty list makes build() throw, because OkHttp requires at least one part.
        for (File file : fileList){
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart(imgTag, file.getName(), imageBody);
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static List<MultipartBody.Part> createFileParts(List<File> files){
        // The list is sized to the file count up front, and each part uses the fixed field name
        // file.
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>(files.size());
        for (File file : files){
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
            parts.add(part);
        }
        return parts;
    }
}
