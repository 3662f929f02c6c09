package net.zendezo;

import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private okio.BufferedSource bufferedSource;
    private ResponseBody responseBody;
    private ProgressListener listener;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * Returns the number of bytes that will be returned by {@link #source}, or -1 if
     * that count is unknown.
     */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * Returns the response as a stream.
     *
     * <p>The returned source will be exhausted after it is closed or all bytes
     * have been read. Multiple calls to {@link #source} must return the same
     * instance.
     */
    @Override
    public BufferedSource source() {
        if (bufferedSource ==  null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead =  0L;
            @Override
            public long read(okio.Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
