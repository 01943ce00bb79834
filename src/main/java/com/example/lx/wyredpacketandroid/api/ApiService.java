/*
 * Retrofit declarations that turn a relative path and optional parameters into an RxJava
 * Observable of the raw, unparsed response body. Every method takes the path through @Url, so one
 * interface serves every endpoint.
 */
package com.example.lx.wyredpacketandroid.api;

import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SendPackJsonEntity;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The backend calls ApiClient makes; each path is relative to its base URL, and the raw body is
 * parsed by ApiClient.
 */
public interface ApiService
{
    @GET
    Observable<ResponseBody> get(@Url String path);

    @GET
    Observable<ResponseBody> getWithParams(@Url String path, @QueryMap Map<String, String> params);

    /**
     * Form-encoded POST: each map entry becomes one field of the request body.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postWithParams(@Url String path, @FieldMap Map<String, String> params);

    @POST
    Observable<ResponseBody> postJson(@Url String path, @Body SendPackJsonEntity json);
}
