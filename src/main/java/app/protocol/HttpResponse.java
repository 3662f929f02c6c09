/*
 * Wraps a server reply: the body is kept raw and, unless it is empty or starts with "<html>", is
 * parsed as JSON, with its code field as the result code (0 when the field is absent). isSuccess
 * requires httpStatus 200 and code 0. httpStatus stays -1 until a caller sets the public field.
 */
package app.protocol;

import app.adid.JsonUtil;
import com.framework.common.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class HttpResponse {
    private String rawBody;

    public String message;

    public int code = -1;

    private JSONObject json;

    public int httpStatus = -1;

    private Map<String, String> headers;

    private String tag;

    public HttpResponse(int code) {
        this.code = code;
    }

    public HttpResponse(String body) {
        this.rawBody = body;
        // When parsing gives null, json stays null and code keeps -1, so getBodyString returns ""
        // and isSuccess is false.
        if (!StringUtils.isEmpty(body) && !body.startsWith("<html>")) {
            JSONObject json = JsonUtil.parseObject(body);
            if (json != null) {
                if (!json.isNull("code")) {
                    this.code = JsonUtil.getInt("code", json);
                } else {
                    this.code = 0;
                }
                this.json = json;
            }
        }
    }

    public HttpResponse(Map<String, String> headers, String body) {
        this(body);
        this.headers = headers;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBodyString() {
        return json == null ? "" : json.toString();
    }

    public JSONObject getJson() {
        return json;
    }

    public String getRawBody() {
        return rawBody;
    }

    public boolean isHttpOk() {
        return 200 == this.httpStatus;
    }

    public boolean isSuccess() {
        return 200 == this.httpStatus && this.code == 0;
    }

    public String getTag() {
        return this.tag;
    }
}
