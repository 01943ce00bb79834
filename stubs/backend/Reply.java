/*
 * Part of the stand-in backend (see BackendServer): what a handler answers.
 */
package backend;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds handler responses: ok and error wrap data in the err_code/return_msg/data JSON envelope,
 * always under HTTP 200; only status sets another code, as plain text, and header chains on the
 * same Reply.
 */
public final class Reply
{
    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body)
    {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** {"err_code":"200","return_msg":"success","data":data} */
    public static Reply ok(Object data)
    {
        return envelope("200", "success", data);
    }

    /** {"err_code":code,"return_msg":message} */
    public static Reply error(String code, String message)
    {
        return envelope(code, message, null);
    }

    public static Reply envelope(String code, String message, Object data)
    {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("err_code", code);
        json.put("return_msg", message);
        json.put("data", data);
        return bytes("application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String text)
    {
        return bytes("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body)
    {
        return new Reply(200, contentType, body);
    }

    /** Adds a response header (e.g. the X-Reqid that Qiniu's SDK looks for). */
    public Reply header(String name, String value)
    {
        headers.put(name, value);
        return this;
    }

    /** An HTTP failure: the app's clients see it as a transport error. */
    public static Reply status(int status, String text)
    {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
