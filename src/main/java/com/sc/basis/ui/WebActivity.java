package com.sc.basis.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sc.basis.R;
import com.sc.basis.base.BasisBaseActivity;

/**
 * Shows a web page whose title text and address come from the intent extras "name" and "url", with
 * JavaScript on.
 */
public class WebActivity extends BasisBaseActivity {
    private WebView web;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tv_web_title)).setText(getIntent().getStringExtra("name"));
        web = findViewById(R.id.wv_web);
        web.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        web.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // Runs after initView from the base onCreate, so web is already bound.
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.iv_web_back) {
            finish();
        }
    }
}
