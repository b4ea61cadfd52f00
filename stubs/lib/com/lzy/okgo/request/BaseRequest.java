// Stand-in for OkGo 2.x's BaseRequest (see OkGo.java): tag, params, headers and execute.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, Object value) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    protected HttpUrl.Builder urlBuilder() {
        // Unlike OkGo, which sends to the given URL, this stub swaps in the scheme, host and port
        // of the autophoto.baseUrl system property when that property is set.
        return OkGo.resolve(url).newBuilder();
    }

    protected abstract Request.Builder requestBuilder();

    public <T> void execute(AbsCallback<T> callback) {
        callback.onBefore(this);
        Request.Builder builder = requestBuilder().tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkGo.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.runOnMain(call, () -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    T result = callback.convertSuccess(response);
                    OkGo.runOnMain(call, () -> callback.onSuccess(result, call, response));
                } catch (Exception e) {
                    OkGo.runOnMain(call, () -> callback.onError(call, response, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
