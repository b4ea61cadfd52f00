// Stand-in for OkGo 2.x (com.lzy.okgo), which no registry serves: only the members this app calls,
// written over OkHttp. Every request goes to the base URL of the system property
// "autophoto.baseUrl" when it is set (path and query kept), so a run can point the app at a
// server on this machine.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    public static final String BASE_URL_PROPERTY = "autophoto.baseUrl";
    private static final OkGo instance = new OkGo();
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static OkGo getInstance() {
        return instance;
    }

    /** Callbacks are delivered on the main thread, unless their call has been cancelled. */
    public static void runOnMain(Call call, Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!call.isCanceled()) {
                runnable.run();
            }
        });
    }

    /** Cancels the requests under way with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        for (List<Call> calls : Arrays.asList(client.dispatcher().queuedCalls(), client.dispatcher().runningCalls())) {
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** The URL a request is sent to: the configured base URL with the request's path and query. */
    public static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return httpUrl;
        }
        HttpUrl baseUrl = HttpUrl.get(base);
        return httpUrl.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
    }
}
