package com.framework.http;

/**
 * The outcome of one request: the server's JSON "code" (0 is success) and "msg", the HTTP status
 * when the reply is no such JSON, or NO_NETWORK when the server could not be reached.
 */
public class HttpResponse {
    /** The code of a request that never reached the server. */
    public static final int NO_NETWORK = 9000;

    public int code;
    public String errorMsg;
    public String body;

    public boolean isSuccess() {
        return code == 0;
    }
}
