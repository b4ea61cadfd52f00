/*
 * An ImageView that fetches a URL with OkGo, decodes the response body into a Bitmap in the
 * conversion step, and shows the result in onSuccess. When isUseCache is set, decoded bitmaps go
 * into a map shared by every instance and keyed by URL, so a later call for that URL shows the
 * stored bitmap without a request.
 */
package com.zallavia.autophoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.zallavia.autophoto.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An ImageView that loads its picture from a URL; with isUseCache a loaded URL is not fetched again.
 */
public class NetImageView extends ImageView {
    /**
     * Static and unbounded: entries are never removed and live as long as the class.
     */
    private static final Map<String, Bitmap> cache = new HashMap<>();
    public boolean isUseCache;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(String url) {
        if (isUseCache && cache.containsKey(url)) {
            setImageBitmap(cache.get(url));
            return;
        }
        // Tagging the request with this view lets it be cancelled through OkGo by tag.
        OkGo.get(url).tag(this).execute(new AbsCallback<Bitmap>() {
            @Override
            public Bitmap convertSuccess(Response response) throws Exception {
                return BitmapFactory.decodeStream(response.body().byteStream());
            }

            @Override
            public void onSuccess(Bitmap bitmap, Call call, Response response) {
                // decodeStream gives null for bytes that are not an image; that null is still set
                // on the view but is not cached.
                if (isUseCache && bitmap != null) {
                    cache.put(url, bitmap);
                }
                setImageBitmap(bitmap);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failures are only logged; the view keeps whatever it showed before.
                LogUtils.e("load image " + url + ": " + e);
            }
        });
    }
}
