/*
 * Displays a fixed HTML instructions page in a WebView below a title bar whose lay_result view
 * closes the screen. initView configures the WebView with a transparent background, no cache and a
 * narrow-column layout. initData then loads the page, so it depends on initView having already set
 * uploadwebview.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.v1.vr.R;

public class UpLoadActivity extends BaseActivity implements View.OnClickListener{

    private WebView uploadwebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load);
    }
    @Override
    protected void initView() {
        //条状标题
        ((TextView) findViewById(R.id.uploadactivity).findViewById(R.id.tv_title)).setText(getTitle());

        findViewById(R.id.uploadactivity).findViewById(R.id.lay_result).setOnClickListener(this);

        //加载页
        uploadwebview=(WebView)findViewById(R.id.uploadwebview);

        // Color 0 is fully transparent, so the layout behind the page shows through.
        uploadwebview.setBackgroundColor(0); // 设置背景色
        WebSettings webSettings = uploadwebview.getSettings();

        webSettings.setDisplayZoomControls(true);

        webSettings.setSupportZoom(false);

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 适应内容大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

    }
    @Override
    protected void initData() {
        uploadwebview.loadUrl("http://static.example/act/vr/app2.0/upload_instructions.html");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_result:
                finish();
                break;
        }
    }
}
