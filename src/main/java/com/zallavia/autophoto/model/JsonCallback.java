package com.zallavia.autophoto.model;

import com.lzy.okgo.callback.AbsCallback;
import com.zallavia.autophoto.utils.ConvertUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Reads the answer as JSON into the type given as this callback's type argument.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    @SuppressWarnings("unchecked")
    public T convertSuccess(Response response) throws Exception {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (T) ConvertUtils.fromJson(response.body().string(), type);
    }
}
