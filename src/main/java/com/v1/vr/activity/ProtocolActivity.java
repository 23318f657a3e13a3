/*
 * Shows the page named by the "protocolurl" extra in an in-app WebView, loaded once in initData;
 * tapping lay_result closes the screen.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.v1.vr.R;

/**
 * 直播协议: 在页内 WebView 中打开 protocolurl
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
    }

    @Override
    protected String getActivityTitle() {
        return "直播协议";
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.wv_protocol);
        // 链接在本页内打开, 不跳到外部浏览器
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("protocolurl");
        // With no extra the WebView stays blank; no error is shown.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result:
                finish();
                break;
            default:
                break;
        }
    }
}
