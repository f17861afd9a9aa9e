/*
 * Lazily builds one APIService shared app-wide. The first getInstance call creates an OkHttp
 * client with 15-second connect and read timeouts and a Retrofit instance using Gson conversion
 * and RxJava2 call adapters. Later calls return the same object.
 */
package com.mitano.forbes.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例；服务器地址取系统属性 forbes.baseUrl，默认本机的接口服务
 */
public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "forbes.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static RetrofitClient instance;
    private final APIService api;

    private RetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIService.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public APIService getApi() {
        return api;
    }
}
