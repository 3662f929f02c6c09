package com.torvilia.sdk.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvilia.sdk.common.bean.Ad;

/**
 * Opens an ad's link in the SDK's own web screen.
 */
public class WebViewActivity extends Activity {
    private static final String EXTRA_AD = "EXTRA_AD_DATA";

    public static void launch(Context context, Ad ad) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_AD, ad);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        Ad ad = (Ad) getIntent().getSerializableExtra(EXTRA_AD);
        if (ad != null && ad.linkUrl != null) {
            webView.loadUrl(ad.linkUrl);
        }
    }
}
