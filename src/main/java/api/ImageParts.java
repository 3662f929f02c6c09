/*
 * Builds multipart form content from image files, each one tagged image/png whatever its real
 * format and named by its file name. buildSingleImageBody and buildImageBody return a complete
 * form body, the first under a caller-chosen field name, the second with every file under "file".
 * buildImageParts returns separate parts, also under "file", in the shape ApiService.uploadImages
 * takes.
 */
package api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ImageParts {

    public static MultipartBody buildSingleImageBody(String mParamName,File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
        builder.addFormDataPart(mParamName, file.getName(), body);
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static MultipartBody buildImageBody(List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // An empty list reaches build() with no parts, which OkHttp rejects with an exception;
        // buildImageParts returns an empty list instead.
        for (File file : files) {
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("file", file.getName(), body);
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static List<MultipartBody.Part> buildImageParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>(files.size());
        for (File file : files) {
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
            parts.add(part);
        }
        return parts;
    }
}
