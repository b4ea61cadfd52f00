/*
 * Shows a page in an embedded WebView, with the title and address that runActivity passes as
 * intent extras.
 */
package com.zallavia.autophoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zallavia.autophoto.R;

/**
 * Shows a web page under a title.
 */
public class WebViewActivity extends BaseActivity {

    public static void runActivity(Context context, String title, String url, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Only the title and url extras are written. onCreate reads them back under the same keys,
        // so renaming a key on one side breaks the other.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links clicked in the page load inside this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
