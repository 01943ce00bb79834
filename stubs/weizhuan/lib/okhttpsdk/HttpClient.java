/*
 * Stand-in for the maker's okhttpsdk HTTP client (weizhuan.lib.okhttpsdk), which no registry serves:
 * the calls the app makes, on the served OkHttp and Gson. Params go as form fields (query fields
 * for get), a reply is parsed into the callback's type argument (String stays raw), and every
 * callback runs on the main thread. When the system property "wyredpacket.backend" holds a base
 * URL, each URL's scheme and host give way to it (the stand-in backend on this machine).
 */
package weizhuan.lib.okhttpsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import weizhuan.lib.okhttpsdk.callback.TypeCallback;
import weizhuan.lib.okhttpsdk.file.download.DownLoadBean;
import weizhuan.lib.okhttpsdk.file.download.DownloadCallback;

public class HttpClient
{
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void request(String url, TypeCallback<T> callback, Map<String, ?> params, Context context, Object tag)
    {
        post(url, callback, params, context, tag);
    }

    public static <T> void post(String url, TypeCallback<T> callback, Map<String, ?> params, Context context, Object tag)
    {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null)
        {
            for (Map.Entry<String, ?> entry : params.entrySet())
            {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        call(new Request.Builder().url(route(url)).post(form.build()).tag(tag).build(), callback);
    }

    public static <T> void get(String url, TypeCallback<T> callback, Map<String, ?> params, Context context, Object tag)
    {
        HttpUrl.Builder httpUrl = HttpUrl.get(route(url)).newBuilder();
        if (params != null)
        {
            for (Map.Entry<String, ?> entry : params.entrySet())
            {
                httpUrl.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        call(new Request.Builder().url(httpUrl.build()).tag(tag).build(), callback);
    }

    /**
     * Streams bean.url to bean.getPath(), keeping fileSize and currentSize up to date.
     */
    public static void download(final DownLoadBean bean, final DownloadCallback<DownLoadBean> callback)
    {
        mainHandler.post(() -> callback.onPrepare(bean));
        client.newCall(new Request.Builder().url(route(bean.url)).build()).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                bean.error = String.valueOf(e.getMessage());
                mainHandler.post(() -> callback.onError(bean));
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try (ResponseBody body = response.body())
                {
                    if (!response.isSuccessful())
                    {
                        throw new IOException("HTTP " + response.code());
                    }
                    bean.fileSize = (int) body.contentLength();
                    mainHandler.post(() -> callback.onStart(bean));
                    File file = new File(bean.getPath());
                    file.getParentFile().mkdirs();
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file))
                    {
                        for (int n; (n = in.read(buffer)) != -1; )
                        {
                            out.write(buffer, 0, n);
                            bean.currentSize += n;
                            final int progress = bean.currentSize;
                            mainHandler.post(() -> callback.onProgress(bean, progress));
                        }
                    }
                    if (bean.fileSize <= 0)
                    {
                        bean.fileSize = bean.currentSize;
                    }
                    mainHandler.post(() -> callback.onFinished(bean));
                } catch (IOException e)
                {
                    onFailure(call, e);
                }
            }
        });
    }

    private static <T> void call(Request request, final TypeCallback<T> callback)
    {
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                final T result;
                try (ResponseBody body = response.body())
                {
                    if (!response.isSuccessful())
                    {
                        throw new IOException("HTTP " + response.code() + " " + response.request().url());
                    }
                    result = parse(body.string(), callback.getType());
                } catch (final Exception e)
                {
                    mainHandler.post(() -> callback.onFailure(e));
                    return;
                }
                mainHandler.post(() -> callback.onSuccess(result));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Type type)
    {
        if (type == String.class)
        {
            return (T) body;
        }
        return new Gson().fromJson(body, type);
    }

    private static String route(String url)
    {
        String base = System.getProperty("wyredpacket.backend");
        if (base == null || base.isEmpty())
        {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path + 1));
    }
}
