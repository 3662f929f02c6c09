package net.zendezo;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final ProgressListener listener;
    private okio.BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * Returns the Content-Type header for this body.
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo}, or
     * -1 if that count is unknown.
     */
    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    /**
     * Writes the content of this request to {@code sink}.
     */
    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    // Wraps the sink so every write reports the progress to the listener
    private Sink wrapSink(Sink sink) {
        return new okio.ForwardingSink(sink) {
            long bytesWritten = 0;
            long contentLength = 0;

            @Override
            public void write(okio.Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }
}
