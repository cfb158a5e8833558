/*
 * Shows a document inside a web view by loading an online Office viewer page with a document
 * address as its src parameter, and logs the fileUrl extra.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

public class WebviewActivity extends Activity {

    private WebView mWebView;
    private static final String TAG = "WebviewActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);


        mWebView = (WebView) findViewById(R.id.filewebview);
        // The launching intent must carry extras; with none, getExtras returns null and the next
        // line throws.
        Bundle extras = getIntent().getExtras();

        String rString = extras.getString("fileUrl");
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + rString + "]");
        mWebView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src="+"https://testfiles.app-files.example/6/ueditor/file/201702/6362318690514610509761875.docx");
    }
}
