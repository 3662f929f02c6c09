/*
 * Shows a web search results page inside a WebView, with a back icon that closes the screen.
 * initData loads the page into the webView field that findView assigns, so findView has to have
 * run first.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseWebViewActivity;

public class SearchNetActivity extends BaseWebViewActivity{
    private WebView webView;
    private ImageView back;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_net);
    }

    @Override
    public void findView() {
        webView = (WebView) findViewById(R.id.search_net);
        // Returning false lets the WebView load every tapped link itself instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        back = (ImageView) findViewById(R.id.back_main);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchNetActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        webView.loadUrl("https://hk.search.yahoo.com/yhs/mobile/search?hspart=PARTNER_ID&hsimp=PARTNER_IMPRESSION_ID&p=dog&type=PARTNER_TYPE");
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchNetActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only defers to the base class; the WebView's own page history is not walked back here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
