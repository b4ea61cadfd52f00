// Stand-in for OkGo 2.x's PostRequest (see OkGo.java): the params as a form, or the upString body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upString(String string, MediaType mediaType) {
        body = RequestBody.create(mediaType, string);
        return this;
    }

    @Override
    protected Request.Builder requestBuilder() {
        RequestBody requestBody = body;
        if (requestBody == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            requestBody = form.build();
        }
        return new Request.Builder().url(urlBuilder().build()).post(requestBody);
    }
}
