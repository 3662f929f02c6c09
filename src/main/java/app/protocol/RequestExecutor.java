package app.protocol;

import android.text.TextUtils;

import com.framework.common.utils.FormExchange;
import com.framework.common.utils.Logger2;
import com.torvilia.sdk.common.listenter.DownloadListener2;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP exchange of the ad SDK: a form request to the request's server address (its tag,
 * or else its URL), or a download of its URL into its path and name.
 */
public class RequestExecutor {
    private static final int TIMEOUT_MILLIS = 10000;

    public static HttpResponse execute(HttpRequest request) {
        String target = TextUtils.isEmpty(request.getTag()) ? request.getUrl() : request.getTag();
        if (target == null || !target.startsWith("http")) {
            return new HttpResponse((String) null);
        }
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : request.getPairs()) {
                FormExchange.add(form, pair.getName(), pair.getValue());
            }
            FormExchange exchange = FormExchange.send(target, request.getMethod(), form, null);
            HttpResponse response = new HttpResponse(exchange.body);
            response.httpStatus = exchange.status;
            response.setTag(target);
            return response;
        } catch (IOException e) {
            Logger2.e("RequestExecutor", target + ": " + e);
            return new HttpResponse((String) null);
        }
    }

    /** Saves the request's URL as path/name and tells the listener (result 0 on success, 1 on failure). */
    public static void execute(HttpRequest request, DownloadListener2 listener) {
        File file = new File(request.getPath(), request.getName());
        int status = -1;
        boolean ok = false;
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                File part = new File(file.getPath() + ".part");
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                ok = part.renameTo(file);
            }
        } catch (IOException e) {
            Logger2.e("RequestExecutor", request.getUrl() + ": " + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
        if (listener != null) {
            listener.onComplete(ok ? 0 : 1, status, ok ? new File[]{file} : new File[0], file.getAbsolutePath());
        }
    }
}
