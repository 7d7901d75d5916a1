/*
 * Holds one Retrofit instance, built once in the static initializer, that every service interface
 * shares; createService returns proxies bound to it. The client uses HeaderInterceptor, 10-second
 * connect, read and write timeouts, and retry on connection failure. Responses go through an
 * RxJava2 call adapter and a lenient Gson converter.
 */
package com.zalranor.detective.model.net;

import com.google.gson.GsonBuilder;
import com.velvivik.base.ApiUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;

    static {
        // 日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                HttpLoggingInterceptor.Logger.DEFAULT
        );
        loggingInterceptor.setLevel(level);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //通过拦截器添加请求头
        builder.addInterceptor(new HeaderInterceptor());
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                //错误重连
                .retryOnConnectionFailure(true).build();
        OkHttpClient okHttpClient = builder.build();


        // The base URL is read once at class load, so later changes to ApiUrls are not picked up
        // by this instance.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.getBaseUrl())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();

    }

    public static <T> T createService(Class<T> clazz) {
        // Each call creates a new proxy, but all proxies share the same client and interceptors.
        return retrofit.create(clazz);
    }

}
