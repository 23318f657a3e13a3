/*
 * Hosts a JavaScript bridge web page inside the app and turns calls from the page into native
 * screens for login, recharge, payment and VR playback. initData reads the page URL, title, item
 * id and share flag from the launching Intent; when an id is present, it appends the app uid,
 * product code, version and device id to the URL. Bridge handlers registered in setListener record
 * the item id into mCommodityid, then one of two server requests decides whether to open
 * PayActivity or UtoVRActivity. Payment and login results reload the page with fresh query
 * parameters. One ProgressDialog is shared by page loads and both requests, while
 * WebChromeClientEx swaps the WebView for a fullscreen video container tracked by mView.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.v1.vr.R;
import com.v1.vr.entity.DeliveryAddress;
import com.v1.vr.entity.VrLiveMoneyEntity;
import com.v1.vr.entity.VrLivePayEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.ShareUtils;
import com.v1.vr.view.jsbridge.BridgeHandler;
import com.v1.vr.view.jsbridge.BridgeWebView;
import com.v1.vr.view.jsbridge.BridgeWebViewClient;
import com.v1.vr.view.jsbridge.CallBackFunction;
import com.v1.vr.view.jsbridge.DefaultHandler;

/***
 * 内部浏览器
 *
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Kept so hideCustomView can call onHideCustomView on the same client the WebView uses.
     */
    private WebChromeClientEx mWebChromeClientEx;
    /**
     * Callback handed over by onShowCustomView; onHideCustomView calls it after removing the
     * fullscreen view so the WebView learns that the video left fullscreen.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Single loading dialog shared by page loads and both server requests; it is created in
     * initData, so the clients that touch it null-check it first.
     */
    private ProgressDialog mProgressBar;
    private BridgeWebView mWebView;
    /**
     * Fullscreen video view currently attached to mVideoView; non-null means fullscreen mode,
     * which onShowCustomView, onHideCustomView and onKeyDown all test.
     */
    private View mView;
    private FrameLayout mVideoView;
    private View mBarView;
    private TextView mTvTitle;
    private ImageView mIvShare;
    private String mUrl;
    /**
     * Starts as the Intent title and is replaced by each page title from onReceivedTitle; the
     * share dialog sends whichever value is current.
     */
    private String mTitle;
    private boolean isShowShare;
    /**
     * Parsed from the judgeParForSeeVR payload and forwarded as address, mobile and contacts
     * extras to PayActivity; it keeps the value from the last non-empty payload.
     */
    private DeliveryAddress mDeliveryAddress;
    /**
     * Item id used in both server URLs and the PayActivity extras; set from the Intent in initData
     * and overwritten by the judgeParForSeeVR and videoPlayOfVR handlers.
     */
    private String mCommodityid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initView() {
        mBarView = findViewById(R.id.lay_titlebar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvShare = (ImageView) findViewById(R.id.iv_right);
        mWebView = (BridgeWebView) findViewById(R.id.wv_webview);
        mVideoView = (FrameLayout) findViewById(R.id.lay_videoview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过javascript打开新窗口
        webSettings.setJavaScriptEnabled(true);// 支持javascript
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Wide viewport plus overview mode makes the page honor its viewport meta tag and start
        // zoomed out to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setHorizontalScrollBarEnabled(false);// 水平滚动条不显示
        mWebView.setVerticalScrollBarEnabled(false); // 垂直方向滚动不显示
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //设置默认的handler
        mWebView.setDefaultHandler(new DefaultHandler());
        // BridgeWebViewClient subclass that also shows and hides mProgressBar around each page
        // load.
        mWebView.setWebViewClient(new WebViewCliententEx(mWebView));
        mWebChromeClientEx = new WebChromeClientEx();
        mWebView.setWebChromeClient(mWebChromeClientEx);
        mBarView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        //js-->android
        mWebView.registerHandler("judgeParForSeeVR", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Echoes the payload straight back to the page, then parses it as a
                // DeliveryAddress to take the item id from its param field; an empty payload keeps
                // the previous id and address.
                Logger.i(TAG, "judgeParForSeeVR data==" + data);
                // js-->java 发送文本数据 android数据-->js
                function.onCallBack(data);

                //{"param":"201605231059559557"}
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    // Gson maps JSON keys onto DeliveryAddress fields, so a payload like the
                    // sample fills only param.
                    mDeliveryAddress = gson.fromJson(data, DeliveryAddress.class);

                    if (mDeliveryAddress != null) {
                        Logger.i(TAG, "id==" + mDeliveryAddress.getParam());
                        mCommodityid = mDeliveryAddress.getParam();
                    }
                }

                //1.判断用户是否登录系统
                if (VrLogininfo.getInstance().isLogin(WebViewActivity.this)) {
                    //登陆了，请求判断后台，该用户是否有权限看，支付页面
                    getMoneyFromServerOfVR();
                } else {
                    // Not logged in: LoginActivity is opened with plain startActivity, so no
                    // result reaches onActivityResult and the price query is not retried on
                    // return.
                    Intent intent = new Intent();
                    intent.setClass(WebViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        mWebView.registerHandler("videoPlayOfVR", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Takes the item id from the raw payload text and asks the server about the live
                // VR stream; unlike judgeParForSeeVR, it checks no login first and does not use
                // Gson.
                Logger.i(TAG, "videoPlayOfVR data==" + data);
                // js-->java 发送文本数据 android数据-->js
                function.onCallBack(data);

                //{"param":"201605231059559557"}
                if (!TextUtils.isEmpty(data)) {
                    //获得ID
                    int index = data.lastIndexOf(":");
                    // For {"param":"201605231059559557"}, lastIndexOf finds the colon after param,
                    // the substring stops before the closing brace, giving "201605231059559557"
                    // with quotes, and replace strips them to 201605231059559557; a payload
                    // without a colon gives index -1, so the substring starts at 0.
                    String id = data.substring(index + 1, data.length() - 1).trim().replace("\"", "");
                    Logger.i(TAG, "id==" + id);

                    mCommodityid = id;
                }

                // Runs even when the payload was empty, using whatever id mCommodityid already
                // held.
                getDataFromServerForVrLive();
            }
        });

        //跳转到登录页面
        mWebView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "data==" + data);
                function.onCallBack(data);
                // Request code 101 makes onActivityResult reload the page with the new uid once
                // the user is logged in.
                Intent intent = new Intent();
                intent.setClass(WebViewActivity.this, LoginActivity.class);
                startActivityForResult(intent, 101);
            }
        });

        //配置js调用
        mWebView.callHandler("functionInJs", new Gson().toJson(""), new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                // The reply from functionInJs is only logged; the call itself passes Gson's JSON
                // form of an empty string, the two quote characters.
                Logger.i(TAG, "functionInJs  return data");
            }
        });

        //跳转到充值页面
        mWebView.registerHandler("toRechargeJs", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "toRechargeJs  return data");
                // Request code 106 is not handled in onActivityResult, so returning from recharge
                // leaves the page as it was.
                Intent intent = new Intent();
                intent.setClass(WebViewActivity.this, MyRechargeActivity.class);
                startActivityForResult(intent, 106);
            }
        });

        findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares mTitle and mUrl as they stand at click time; mUrl is the Intent URL
                // without the appended app parameters, which are never stored back into it.
                ShareUtils.getInstance(WebViewActivity.this).showShareDialog(WebViewActivity.this, mTitle, mUrl,
                        "", new ShareUtils.OnShareListener() {
                            @Override
                            public void onSuccess() {
                                // Each outcome resets the listener on the ShareUtils singleton to
                                // null before showing its toast.
                                ShareUtils.getInstance(WebViewActivity.this).setOnShareListener(null);
                                showToast("分享成功");
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                ShareUtils.getInstance(WebViewActivity.this).setOnShareListener(null);
                                showToast("分享失败");
                            }

                            @Override
                            public void onCancel() {
                                ShareUtils.getInstance(WebViewActivity.this).setOnShareListener(null);
                                showToast("分享取消");
                            }
                        });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is paused and resumed together with the activity, so the page does its extra
        // work only while the screen is visible.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is destroyed after super.onDestroy; the null check covers a WebView that
            // was never found.
            mWebView.destroy();
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        // An id from the Intent also decides below whether app parameters are appended to the URL.
        mCommodityid = getIntent().getStringExtra("id");
        mTitle = intent.getStringExtra("title");
        // The share icon shows unless the caller passes canShare=false.
        isShowShare = intent.getBooleanExtra("canShare", true);

        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        mIvShare.setImageResource(R.drawable.trans_button);
        if (isShowShare) {
            mIvShare.setVisibility(View.VISIBLE);
        } else {
            mIvShare.setVisibility(View.GONE);
        }

        mProgressBar = new ProgressDialog(this);
        mProgressBar.setMessage("加载中请稍后...");

        //Uid、PCODE、Version、DEVID
        if (!TextUtils.isEmpty(mCommodityid)) {
            // The parameters are joined with '&', so mUrl is expected to already carry a query;
            // for example, a?x=1 becomes
            // a?x=1&APP=android&uid=...&pcode=...&version=...&devid=.... An empty mUrl loads
            // nothing.
            if (!TextUtils.isEmpty(mUrl)) {
                String url = mUrl + "&APP=android&uid=" + VrLogininfo.getInstance().getUid() + "&pcode=" + Constant
                        .PRODUCT_CODE + "&version=" + Constant.PRODUCT_VERSION + "&devid=" + Constant.DEVICEID;
                mWebView.loadUrl(url);

                Logger.i(TAG, "网页url=" + url);
            }
        } else {
            if (!TextUtils.isEmpty(mUrl)) {
                // Without an id, the URL loads exactly as it was passed in.
                mWebView.loadUrl(mUrl);
            }

            Logger.i(TAG, "网页url=" + mUrl);
        }
    }

    /**
     * 查询VR是否付费请求数据
     */
    private void getMoneyFromServerOfVR() {
        //加载地址
        String url = String.format(Constant.GET_MONEY_FOR_VR_LIVE_OF_NVYOU, mCommodityid, Constant.PRODUCT_CODE,
                Constant.DEVICEID);
        // The format fills item id, product code and device id in that order, so the placeholders
        // in GET_MONEY_FOR_VR_LIVE_OF_NVYOU must follow it; no uid is sent here.
        Logger.i(TAG, "查询VR付费数据Url =" + url);

        //显示浮动
        if (mProgressBar != null) {
            // Both the success and the failure callback dismiss the dialog, whichever arrives.
            mProgressBar.show();
        }

        //发送请求
        RequestManager.getInstance().getRequest(this, url, VrLiveMoneyEntity.class, new RequestManager
                .OnResponseListener() {
            @Override
            public void onSuccess(Object object, int resultCode, String msg) {
                //让ProgressBar停止
                if (mProgressBar != null && mProgressBar.isShowing()) {
                    mProgressBar.dismiss();
                }

                if (object != null) {
                    VrLiveMoneyEntity vrLiveMoneyEntity = (VrLiveMoneyEntity) object;
                    if (vrLiveMoneyEntity != null && vrLiveMoneyEntity.getBody() != null) {
                        // A non-empty amounts value opens PayActivity to pay for the item; an
                        // empty one opens nothing and only shows the header message, when the
                        // server sent one.
                        String money = vrLiveMoneyEntity.getBody().getAmounts();
                        if (!TextUtils.isEmpty(money)) {

                            Intent intent = new Intent();
                            intent.setClass(WebViewActivity.this, PayActivity.class);
                            intent.putExtra("name", vrLiveMoneyEntity.getBody().getTitle());
                            intent.putExtra("videoId", mCommodityid);
                            intent.putExtra("money", vrLiveMoneyEntity.getBody().getAmounts());
                            intent.putExtra("commodityType", vrLiveMoneyEntity.getBody().getType());
                            intent.putExtra("paymethod", vrLiveMoneyEntity.getBody().getPaymethod());
                            // Address extras exist only after a judgeParForSeeVR payload was
                            // parsed; otherwise PayActivity receives none of them.
                            if (mDeliveryAddress != null) {
                                intent.putExtra("address", mDeliveryAddress.getAddress());
                                intent.putExtra("mobile", mDeliveryAddress.getMobile());
                                intent.putExtra("contacts", mDeliveryAddress.getContacts());
                            }
                            // payflag is the fixed string "2" here; request code 100 makes
                            // onActivityResult reload the page after a payment that returns
                            // RESULT_OK.
                            intent.putExtra("payflag", "2");
                            startActivityForResult(intent, 100);
                        } else {
                            //金额为空，提示错误信息
                            if (vrLiveMoneyEntity.getHeader() != null && !TextUtils.isEmpty(vrLiveMoneyEntity
                                    .getHeader().getMessage())) {
                                showToast(vrLiveMoneyEntity.getHeader().getMessage());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String msg) {
                //让ProgressBar停止
                if (mProgressBar != null && mProgressBar.isShowing()) {
                    mProgressBar.dismiss();
                }
                // A failed request only dismisses the dialog and logs the message; the page is not
                // told.
                Logger.i(TAG, msg);
            }
        });
    }

    /**
     * 获取VR直播是否收费的请求数据
     */
    private void getDataFromServerForVrLive() {
        //加载地址
        String url = String.format(Constant.GET_INFO_FOR_VR_LIVE_OF_NUYOU, VrLogininfo.getInstance().getUid(),
                mCommodityid, Constant.PRODUCT_CODE, Constant.DEVICEID);
        // Unlike the price query, this URL carries the uid first, then the item id, product code
        // and device id.
        Logger.i(TAG, "查询VR是否付费直播Url =" + url);

        //显示浮动
        if (mProgressBar != null) {
            mProgressBar.show();
        }

        RequestManager.getInstance().getRequest(this, url, VrLivePayEntity.class, new RequestManager.OnResponseListener
                () {
            @Override
            public void onSuccess(Object object, int resultCode, String msg) {
                //让ProgressBar停止
                if (mProgressBar != null && mProgressBar.isShowing()) {
                    mProgressBar.dismiss();
                }

                if (object != null) {
                    VrLivePayEntity vrLivePayEntity = (VrLivePayEntity) object;
                    if (vrLivePayEntity != null && vrLivePayEntity.getBody() != null) {
                        //如果用户是登录状态
                        if (VrLogininfo.getInstance().isLogin(WebViewActivity.this) && "1".equals(vrLivePayEntity
                                .getBody().getIspay())
                                && "1".equals(vrLivePayEntity.getBody().getIslive())) {
                            //VR全景直播页面
                            Intent intent = new Intent();
                            // Reached only when the user is logged in, ispay is "1" and islive is
                            // "1"; the flag extra 1 marks full live playback.
                            intent.setClass(WebViewActivity.this, UtoVRActivity.class);
                            intent.putExtra("url", vrLivePayEntity.getBody().getPlayurl());
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        } else {
                            //试看VR全景直播页面
                            Intent intent = new Intent();
                            // Any other combination, for example logged in with ispay "0", opens
                            // the same player and playurl without the flag, as the trial view.
                            intent.setClass(WebViewActivity.this, UtoVRActivity.class);
                            intent.putExtra("url", vrLivePayEntity.getBody().getPlayurl());
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String msg) {
                //让ProgressBar停止
                if (mProgressBar != null && mProgressBar.isShowing()) {
                    mProgressBar.dismiss();
                }
                // Failure only dismisses the dialog and logs; no player opens.
                Logger.i(TAG, msg);
            }
        });
    }

    /**
     * 回调到当前Activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled codes rebuild the URL with the uid current at that moment, so the page
        // reflects the new login or payment; any other code does nothing.
        switch (requestCode) {

            case 100:// 支付成功后重新加载网页
                if (resultCode == RESULT_OK) {
                    String url = mUrl + "&APP=android&uid=" + VrLogininfo.getInstance().getUid() + "&pcode=" +
                            Constant.PRODUCT_CODE + "&version=" + Constant.PRODUCT_VERSION + "&devid=" + Constant
                            .DEVICEID;
                    mWebView.loadUrl(url);
                }
                break;

            case 101:// 登录返回
                // The login case tests the stored login state rather than resultCode, so it
                // reloads whenever the user is logged in on return, however LoginActivity closed.
                if (VrLogininfo.getInstance().isLogin(WebViewActivity.this)) {
                    String url = mUrl + "&APP=android&uid=" + VrLogininfo.getInstance().getUid() + "&pcode=" +
                            Constant.PRODUCT_CODE + "&version=" + Constant.PRODUCT_VERSION + "&devid=" + Constant
                            .DEVICEID;
                    mWebView.loadUrl(url);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 隐藏全屏视频视图
     */
    public void hideCustomView() {
        // Delegates to the chrome client so that fullscreen teardown lives in one place; with no
        // view shown, onHideCustomView does nothing.
        if (mWebChromeClientEx != null) {
            mWebChromeClientEx.onHideCustomView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves fullscreen video and consumes the key; only when no fullscreen
            // view is shown does it blank the page and finish.
            if (mView != null) {
                hideCustomView();
                return true;
            } else {
                if (mWebView != null) {
                    // Replacing the page with about:blank before finish stops its content while
                    // the activity closes.
                    mWebView.loadUrl("about:blank");
                }
                finish();
            }
        }
        // Non-back keys, and the back press that finishes, return false without calling
        // super.onKeyDown.
        return false;
    }

    public class WebViewCliententEx extends BridgeWebViewClient {

        /**
         * Both overrides call super, keeping BridgeWebViewClient's own page handling while adding
         * the loading dialog.
         */
        public WebViewCliententEx(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //显示进度条
            if (mProgressBar != null) {
                mProgressBar.show();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //移除进度条
            if (mProgressBar != null && mProgressBar.isShowing()) {
                mProgressBar.dismiss();
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Swaps the WebView for mVideoView during fullscreen video, supplies a poster and a loading
     * view for video elements, and passes the page title and load progress to the activity's
     * views.
     */
    public class WebChromeClientEx extends WebChromeClient {
        //视频加载时默认显示
        private Bitmap bitmap;
        private View videoView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.GONE);
            // A second fullscreen request while a view is already shown is refused at once through
            // its own callback.
            if (mView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The video view goes into the FrameLayout container, and mView and the callback are
            // saved so that onHideCustomView can undo it later.
            mVideoView.addView(view);
            mView = view;
            mCustomViewCallback = callback;
            mVideoView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (mView != null) {
                // Restores portrait, detaches the view and clears mView, which also ends the
                // back-key override in onKeyDown, then notifies the saved callback and shows the
                // page again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mView.setVisibility(View.GONE);
                mVideoView.removeView(mView);
                mView = null;
                mVideoView.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 视频默认显示的图片
         *
         * @return
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once and cached in bitmap, so later calls return the same instance.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            return bitmap;
        }

        /**
         * 视频加载时显示的进度视图
         *
         * @return
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (videoView == null) {
                // Inflated once with no parent and then reused for every video that is loading.
                videoView = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.activity_webview_loading_progress, null);
            }
            return videoView;
        }

        /**
         * 获取网页标题并显示
         *
         * @param view
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            Logger.i(TAG, "onReceivedTitle title = " + title);
            // Every page title replaces the Intent title in the bar and in the share dialog.
            mTitle = title;
            mTvTitle.setText(mTitle);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //更新进度条
            mProgressBar.setProgress(newProgress);
            // A value of 100 or more dismisses the dialog in addition to onPageFinished; a value
            // such as 60 only updates it.
            if (newProgress >= 100) {
                mProgressBar.dismiss();
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
