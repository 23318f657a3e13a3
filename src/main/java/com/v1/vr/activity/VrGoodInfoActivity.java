/*
 * Shows a goods detail page in a WebView, either from a plain "url" extra or from a serialized
 * VrGoods.DataGood under "Vrgood". initView finds the views and sets up the WebView, setListener
 * wires the buy button, and initData chooses which page to load. setListener uses Instant_Buy_but,
 * which initView assigns, so it depends on initView running first. The buy button passes the goods
 * object on to VrPayActivity.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.VrGoods;
import com.v1.vr.utils.ShareUtils;

public class VrGoodInfoActivity extends BaseActivity implements View.OnClickListener{

    private WebView webviewinfo;
    private Button Instant_Buy_but;



    /**
     * Set only when no "url" extra is given; the buy button does nothing while it is null.
     */
    private VrGoods.DataGood vrGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_good_info);
    }

    @Override
    protected void setListener() {
        Instant_Buy_but.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.vrgoodinfo).findViewById(R.id.lay_result).setOnClickListener(this);
        ImageView img = (ImageView)findViewById(R.id.vrgoodinfo).findViewById(R.id.iv_right);
        // The share icon is hidden here, but its image and click handler are still attached.
        img.setVisibility(View.GONE);
        img.setImageResource(R.mipmap.share_vrshop);
        img.setOnClickListener(this);
        webviewinfo = (WebView) findViewById(R.id.webview_info);
        // Color 0 is fully transparent, so the layout behind the page shows through.
        webviewinfo.setBackgroundColor(0); // 设置背景色
        WebSettings webSettings = webviewinfo.getSettings();
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(false);
        // Every load goes to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        Instant_Buy_but = (Button)findViewById(R.id.Instant_Buy_but);
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        String url = it.getStringExtra("url");
        // A non-empty "url" extra wins and hides the buy button. Otherwise, the goods extra needs
        // a non-empty url to load anything, and only then is the button shown and the title set to
        // the activity title.
        if(TextUtils.isEmpty(url)) {
            vrGoods = (VrGoods.DataGood) it.getSerializableExtra("Vrgood");
            if (vrGoods != null && !TextUtils.isEmpty(vrGoods.getUrl())) {
                webviewinfo.loadUrl(vrGoods.getUrl());
                Instant_Buy_but.setVisibility(View.VISIBLE);
                TextView title = (TextView) findViewById(R.id.vrgoodinfo).findViewById(R.id.tv_title);
                title.setText(getTitle());
            }
        }else{
            Instant_Buy_but.setVisibility(View.GONE);
            webviewinfo.loadUrl(url);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_result:
                finish();
                break;
            case R.id.Instant_Buy_but:
                // Passes the same goods object on under the same "Vrgood" key that initData reads.
                if(vrGoods != null){
                Intent it = new Intent(this,VrPayActivity.class);
                    it.putExtra("Vrgood",vrGoods);
                    startActivity(it);
                }
                break;
            case R.id.iv_right:
                // The share dialog gets empty strings for its content, and the listener is cleared
                // again only after a successful share.
                ShareUtils.getInstance(this).showShareDialog(this ,
                        "" , "" , "", new ShareUtils.OnShareListener() {
                            @Override
                            public void onSuccess() {
                                showToast("分享成功");
                                ShareUtils.getInstance(VrGoodInfoActivity.this).setOnShareListener(null);
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                showToast("分享失败");
                            }

                            @Override
                            public void onCancel() {
                                showToast("取消分享");
                            }
                        });
                break;
        }

    }
}
