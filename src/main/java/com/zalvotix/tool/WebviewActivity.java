/*
 * Loads one page in a WebView with JavaScript and DOM storage on and keeps navigation inside it.
 * Both the back view and system back step through page history before leaving the activity.
 */
package com.zalvotix.tool;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;

/**
 * 打开员工网页门户的一个页面：extra "url" 为门户内路径，
 * "isStaff" 为 false 时页面在 wechatUrl 下
 */
public class WebviewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.webview);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes clicked links load in this WebView rather than leaving for a
        // browser.
        webView.setWebViewClient(new WebViewClient());

        SharedPreferences preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        String path = getIntent().getStringExtra("url");
        String host = getIntent().getBooleanExtra("isStaff", true) ? Constants.portalUrl : Constants.wechatUrl;
        // A path that already holds Token= is appended to the host unchanged. Otherwise a slash
        // joins host and path, and the token is added after ? or &, so path a?x=1 with token t
        // gives host/a?x=1&Token=t&app=android.
        webView.loadUrl(path.contains("Token=") ? host + path : String.format("%s/%s%sToken=%s&app=android", host, path, path.contains("?") ? "&" : "?",
                preferences.getString("token", "")));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
