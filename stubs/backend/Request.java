/*
 * Part of the stand-in backend (see BackendServer): one request as its handlers read it.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one exchange up front: the whole body, the path split into segments, and query then
 * url-encoded form fields into params, so a form field overwrites a query field of the same name;
 * intParam gives the fallback on a missing or unparsable value.
 */
public final class Request
{
    public final String method;
    public final String path;
    /** The path's segments; "/" gives one empty segment. */
    public final List<String> segments;
    /** Query fields, then url-encoded form fields. */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Headers headers;
    public final byte[] body;

    Request(HttpExchange exchange) throws IOException
    {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        segments = new ArrayList<>(Arrays.asList(path.substring(1).split("/", -1)));
        headers = exchange.getRequestHeaders();
        try (InputStream in = exchange.getRequestBody())
        {
            body = in.readAllBytes();
        }
        decode(exchange.getRequestURI().getRawQuery());
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
        {
            decode(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void decode(String fields) throws UnsupportedEncodingException
    {
        if (fields == null || fields.isEmpty())
        {
            return;
        }
        for (String field : fields.split("&"))
        {
            int eq = field.indexOf('=');
            String name = eq < 0 ? field : field.substring(0, eq);
            String value = eq < 0 ? "" : field.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public String param(String name, String fallback)
    {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    public int intParam(String name, int fallback)
    {
        try
        {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e)
        {
            return fallback;
        }
    }

    /** The body read as JSON. */
    public <T> T json(Class<T> type)
    {
        return new Gson().fromJson(new String(body, StandardCharsets.UTF_8), type);
    }

    /** This server's base URL as the client reached it, for links in replies. */
    public String baseUrl()
    {
        return "http://" + headers.getFirst("Host") + "/";
    }
}
