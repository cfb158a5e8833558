/*
 * Wraps one OkHttpClient whose connect, read and write timeouts all take the constructor's
 * seconds. It starts asynchronous GET and POST calls, and their results reach the caller's
 * Callback on OkHttp's background threads rather than the UI thread.
 */
package com.zalvotix.tool;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求：异步 GET / POST，超时秒数由构造参数给出
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;

    public OkHttpUtils(int timeoutSeconds) {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one shared client, which uses
     * 30-second timeouts.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(30);
        }
        return instance;
    }

    /**
     * An unparseable url makes Request.Builder throw IllegalArgumentException here, before any
     * callback runs.
     */
    public void getEnqueue(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    //下载文件：回调里读 response.body() 的字节流
    public void downloadFile(String url, Callback callback) {
        getEnqueue(url, callback);
    }

    public void postEnqueue(String url, Callback callback, RequestBody body) {
        // body must not be null, because OkHttp refuses to build a POST without a request body.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
