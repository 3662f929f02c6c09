/*
 * Signs outgoing requests inside the OkHttp chain. A GET gains deviceMark, timestamp, versionMark
 * and channelMark as query parameters. A form POST gets the same four fields placed ahead of its
 * own fields. All parameter names and values, together with the endpoint name, go to
 * ClickPathHelper.sign, and its "appSign" result is appended to the URL as the query parameter
 * sign. Multipart POSTs and other methods pass through unchanged.
 */
package api;

import android.util.Log;

import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.AppInfoUtils;
import com.framework.common.utils.Logger2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Description：网络拦截器
 */

public class SignInterceptor implements Interceptor {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        // Holds each name and value to be signed; when a name occurs twice, the value put last is
        // kept.
        HashMap map = new HashMap<>();

        String method = request.method();
        if (METHOD_GET.equals(method)) {
            // The timestamp is the current time in milliseconds as decimal text, so each send is
            // signed afresh.
            urlBuilder.addQueryParameter("deviceMark", AppInfoUtils.getDeviceMark(SampleApplicationLike.getContext())).addQueryParameter("timestamp", System.currentTimeMillis() + "")
                    .addQueryParameter("versionMark", AppInfoUtils.getVersionMark(SampleApplicationLike.getContext()))
                    .addQueryParameter("channelMark", AppInfoUtils.getChannelMark(SampleApplicationLike.getContext()));

            // 获取参数列表，并传给签名工具类
            Set<String> stringSet = urlBuilder.build().queryParameterNames();

            for (String str : stringSet) {
                map.put(str, urlBuilder.build().queryParameter(str));
                Logger2.e(str, urlBuilder.build().queryParameter(str));
            }
            // Removing the base URL leaves the path and query, such as "x?deviceMark=…"; the text
            // before "?" is then "x". The "?" is always present because four parameters were just
            // added.
            String urlStr = urlBuilder.build().url().toString().replace(ApiConstants.BASE_URL,"");
            int firstIndex = urlStr.indexOf("?");

            // sign is added after the map was filled, so it is not part of its own input.
            Map signMap = ClickPathHelper.sign(map, urlStr.substring(0, firstIndex));
            urlBuilder.addQueryParameter("sign", signMap.get("appSign").toString());
            Request signedRequest = requestBuilder.url(urlBuilder.build()).build();
            return chain.proceed(signedRequest);

        } else if (METHOD_POST.equals(method)) {

            if (request.body() instanceof FormBody) {

                // If an original field shares a name with a common field, both copies are sent,
                // and the map keeps the original value because it is put later.
                FormBody.Builder newformBuilder = new FormBody.Builder();
                FormBody body = (FormBody) request.body();
                newformBuilder.add("deviceMark", AppInfoUtils.getDeviceMark(SampleApplicationLike.getContext())).add("timestamp", System.currentTimeMillis() + "")
                        .add("versionMark", AppInfoUtils.getVersionMark(SampleApplicationLike.getContext()))
                        .add("channelMark", AppInfoUtils.getChannelMark(SampleApplicationLike.getContext()));

                Log.e("channel ", AppInfoUtils.getChannelMark(SampleApplicationLike.getContext()));

                for (int i = 0; i < body.size(); i++) {
                    newformBuilder.add(body.name(i), body.value(i));
                }
                for (int i = 0; i < newformBuilder.build().size(); i++) {
                    map.put(newformBuilder.build().name(i), newformBuilder.build().value(i));
                }
                String urlStr = urlBuilder.build().url().toString();
                // For BASE_URL + "lyuploadSearchLogInterface" the text after the last "/" is
                // "lyuploadSearchLogInterface", and that is the name used for signing.
                int lastIndex = urlStr.lastIndexOf("/");
                Map signMap = ClickPathHelper.sign(map, urlStr.substring(lastIndex + 1));
                // Even for a POST, the sign goes into the URL query rather than the form body.
                urlBuilder.addQueryParameter("sign", signMap.get("appSign").toString());
                Request signedRequest = requestBuilder.url(urlBuilder.build()).method(request.method(), newformBuilder.build()).build();
                return chain.proceed(signedRequest);
            } else {
                return chain.proceed(request);
            }
        }
        return chain.proceed(request);
    }

    /**
     * Writes the body into an Okio buffer and reads it back as UTF-8; a null body gives "", and an
     * IOException gives the fixed text "did not work".
     */
    private static String requestBodyToString(RequestBody requestBody) {
        String body;
        try {
            Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                body = buffer.readUtf8();
            } else {
                body = "";
            }
            return body;
        } catch (IOException e) {
            return "did not work";
        }
    }
}
