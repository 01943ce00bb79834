/*
 * Wraps a Retrofit ApiService built on an OkHttpClient that trusts the certificates in a bundled
 * BKS keystore, with 60-second connect, read and write timeouts. getInstance lazily creates one
 * shared client against a fixed base URL. Each request method runs the call on the io scheduler
 * and moves to the main thread. It then parses the response body with Gson into the class passed
 * as data and hands the object to the caller's Observer. The generic result field is overwritten
 * by every request on the shared instance.
 */
package com.example.lx.wyredpacketandroid.utils.network;

import android.content.Context;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.api.ApiService;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SendPackJsonEntity;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.google.gson.Gson;

import io.reactivex.Observer;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient <T> {
    private static OkHttpClient httpClient;
    private static ApiClient  instance;
    private T result;
    private static final String INUSE_BASE_URL = BackendUrl.of("https://api.server.example/");
    private final ApiService apiService;

    /**
     * Double-checked: the lock is taken only while no instance exists. The second check stops two
     * threads that both saw null from building two clients.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(INUSE_BASE_URL);
                }
            }
        }
        return instance;
    }


    /**
     * Private, so getInstance is the only way to create a client. It replaces the static
     * httpClient. createSslSocketFactory runs here, so BaseApp's instance must already exist when
     * the client is first requested.
     */
    private ApiClient(String baseUrl) {
        httpClient = new OkHttpClient.Builder()
                .sslSocketFactory(createSslSocketFactory(BaseApp.getInstance()))
                .connectTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                .writeTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Despite its type T, data must be a Class object, because parse casts it to Class for Gson.
     * Because map comes after observeOn, parse runs on the main thread and the raw Observer
     * receives the parsed object there.
     */
    public void get(String path, final T data, Observer observer) {
        result = data;
        apiService.get(path)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                       return parse((ResponseBody) body);
                    }

                    public T parse(ResponseBody body) throws IOException {
                        Gson gson = new Gson();
                        // body.string() reads the whole body once. If the body is not valid JSON
                        // for that class, Gson throws, and RxJava passes the error to
                        // observer.onError.
                        result = (T) gson.fromJson(body.string(), (Class) data);
                        return result;
                    }
                })
                   .subscribe(observer);
            }





    /**
     * Appends params as a query string without URL-encoding, in the map's iteration order. Base
     * "pay" with a map iterating a=1 then b=2 gives "pay?a=1&b=2". Null or empty params return
     * baseUrl unchanged, because sb stays null.
     */
    public static String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuffer sb = null;
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key).append("=").append(value);
            }
        }
        return baseUrl + (sb == null ? "" : sb.toString());
    }


    public void getWithParams(final String path, Map<String,String> params, final T data, Observer observer) {
        result = data;
        // Built only for the log line. The request itself passes path and params separately to
        // ApiService.
        String url = INUSE_BASE_URL + buildUrl(path, params);
        Logger.log(url);
          apiService.getWithParams(path, params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                       return parse((ResponseBody) body);
                    }

                    public T parse(ResponseBody body) throws IOException {
                        Gson gson = new Gson();
                        result = (T) gson.fromJson(body.string(), (Class) data);
                        return result;
                    }
                })
                .subscribe(observer);
          }

    /**
     * Same flow as get, except the params go to ApiService.postWithParams.
     */
    public void postWithParams(String path, Map<String,String> params, final T data, Observer observer) {
        result = data;
        apiService.postWithParams(path, params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                       return parse((ResponseBody) body);
                    }

                    public T parse(ResponseBody body) throws IOException {
                        Gson gson = new Gson();
                        result = (T) gson.fromJson(body.string(), (Class) data);
                        return result;
                    }
                })
                .subscribe(observer);
    }

    /**
     * Sends jsonEntity through ApiService.postJson and parses the response the same way as get.
     */
    public void postJson(String path, SendPackJsonEntity jsonEntity, final T data, Observer observer) {
        result = data;
        apiService.postJson(path,jsonEntity)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object body) throws Exception {
                       return parse((ResponseBody) body);
                    }

                    public T parse(ResponseBody body) throws IOException {
                        Gson gson = new Gson();
                        result = (T) gson.fromJson(body.string(), (Class) data);
                        return result;
                    }
                })
                .subscribe(observer);
    }

    /**
     * Builds a TLS context whose trust managers come only from the bundled BKS keystore. The first
     * null means no client key managers and the last means default randomness.
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        SSLContext sc = null;
        try {
            String password = "KEYSTORE_PASSWORD";
            sc = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore ks = KeyStore.getInstance("BKS");
            InputStream keyInput = context.getResources().openRawResource(R.raw.wxy);
            try {
                // The stream is closed in finally even when the load throws.
                ks.load(keyInput, password.toCharArray());
            } finally {
                keyInput.close();
            }
            tmf.init(ks);
            sc.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            // A failure in any step is printed, and its message is sent to WatchdogLog under a
            // fixed prefix.
            e.printStackTrace();
            WatchdogLog.logMessage("SslContextFactory" + (e != null ? e.getMessage() : ""));
        }

        return sc.getSocketFactory();
    
    }

}
