/*
 * Main screen with a two-tab bottom bar (home and "my") plus an immersive-mode entry that requires
 * a gyroscope, Android 4.4+ and a login. onCreate only requests permissions; the grant callback
 * sets the device id and product code, initializes business and speech services and calls the
 * start-up ad endpoint. initData shows the home fragment, fires the user-info requests, the
 * upgrade check and push alias binding. Tabs switch by showing and hiding fragments found by tag,
 * and mCurIndex records the selected tab so repeated selections are ignored. A double back press
 * within three seconds logs out and exits, timed by a Handler message that clears isFinish.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.downloadtask.DownloadTaskManager;
import com.v1.vr.entity.AdEntity;
import com.v1.vr.entity.CreateLiveData;
import com.v1.vr.entity.UpgradeEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.fragment.MyFragment;
import com.v1.vr.fragment.NewHomeFragment;
import com.v1.vr.httpmanager.FileLoader;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.statistics.CustomerStatistics;
import com.v1.vr.utils.ACache;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PermissionUtils;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // 登陆后跳转立即体验
    public static final int REQUEST_RESULT_FROM_LOGIN_TO_IMMERSE = 1;
    private FragmentManager mFragmentManager = null;
    public static final int FLAG_HOME = 0;//首页标识
    public static final int FLAG_MY = 1;//我的标识
    public static final int TAG_VIP = 2; // 跳转VIP
    public static final int TAG_LIVE = 3;//跳转直播
    /**
     * Starts at -1 so no tab counts as selected until initData sets it to FLAG_HOME.
     */
    private int mCurIndex = -1;// 当前选中的页卡
    /**
     * Meant to hold the visible fragment for refreshUI. In the home branch it receives whatever
     * the MyFragment tag lookup returned, so it is not always the home fragment.
     */
    private Fragment mCurFragmet;
    private CustomDialog mCustomDialog;
    /**
     * Window in milliseconds during which a second back press exits; it is the delay of the
     * APP_FINISH message.
     */
    private static final long DELAYED_FINISH_TIME = 3000;
    /**
     * True between the first back press and the APP_FINISH message. While it is true, the next
     * back press exits instead of showing the toast.
     */
    private boolean isFinish = false;
    private TextView mTvhome;
    private TextView mTvMy;//我的tv
    private ImageView mIvhome;
    private ImageView mIvMy;
    private static final int APP_FINISH = 0x3e8;
    private ProgressDialog mPd;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there. It only clears
     * isFinish when the delayed APP_FINISH arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APP_FINISH:
                    isFinish = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Request code 5 must match the case in permissionGrant.onPermissionGranted, because the
        // real start-up work runs only from that callback.
        PermissionUtils.requestPermission(this, 5, permissionGrant);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("主页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseDialog();
        // Download tasks end with this activity: stopDownloads is called on the
        // DownloadTaskManager singleton here.
        DownloadTaskManager.getInstance(this).stopDownloads();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            // Both extras are required. An intent carrying only "index" or only "tag" changes
            // nothing.
            if (bundle.containsKey("index") && bundle.containsKey("tag")) {
                // Switches tabs only if the index differs, then applies the tag to the home
                // fragment. The tag is ignored when the home fragment has not been added yet.
                if (mCurIndex != bundle.getInt("index"))
                    setCurPageSelected(bundle.getInt("index"));
                setHomeFragmentState(bundle.getInt("tag"));
            }
        }

        /**
         * 初始化业务配置,设置设备号, 和设备类型
         */
        Constant.DEVICEID = Utils.getDeviceId(MainActivity.this);
        // Refreshes the same globals the permission callback sets, so later requests use current
        // values even when the activity is reused through a new intent.
        Constant.PRODUCT_CODE = Utils.getProducted(MainActivity.this);
        InitBusinessHelper.initApp(VrApplication.getInstance());

    }


    @Override
    protected void initView() {
        mIvhome = (ImageView) findViewById(R.id.iv_home);
        mTvhome = (TextView) findViewById(R.id.tv_home);
        mIvMy = (ImageView) findViewById(R.id.iv_my);
        mTvMy = (TextView) findViewById(R.id.tv_my);
    }


    @Override
    protected void setListener() {
        findViewById(R.id.lay_home).setOnClickListener(this);
        findViewById(R.id.lay_immerse).setOnClickListener(this);
        findViewById(R.id.lay_my).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_immerse:
                // Three gates in order: the device must report a gyroscope, run API 19 (Android
                // 4.4) or higher, and have a logged-in user. A logged-out user is sent to login,
                // and onActivityResult continues to the immersive screen on success.
                if (Utils.getfeatureSensorGyroscope(this)) {
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        boolean isLogin = VrLogininfo.getInstance().isLogin(this);
                        if (isLogin) {
                            Intent in = new Intent();
                            in.setClass(this, UnityPlayerSplashActivity.class);
                            startActivity(in);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(this, LoginActivity.class);
                            startActivityForResult(intent, REQUEST_RESULT_FROM_LOGIN_TO_IMMERSE);
                        }
                    } else {
                        showToast("系统版本支持android4.4以上");
                    }
                } else {
                    showToast("硬件设备不支持");
                }
                break;
            case R.id.lay_home:
                // The index check avoids rebuilding the transaction when the current tab is tapped
                // again. setCurPageSelected also checks it.
                if (mCurIndex != FLAG_HOME) {
                    setCurPageSelected(FLAG_HOME);
                }
                break;
            case R.id.lay_my:
                if (mCurIndex != FLAG_MY) {
                    setCurPageSelected(FLAG_MY);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void initData() {
        // Clears the "isFrist" preference flag each time the main screen initializes.
        PreferencesUtils.getInstance(this).putBoolean("isFrist", false);
        mFragmentManager = getSupportFragmentManager();
        // Sets the index directly and calls changeFragment instead of setCurPageSelected, because
        // that method would skip once mCurIndex equals FLAG_HOME. As a result, no tab icon or
        // colour is changed here.
        mCurIndex = FLAG_HOME;
        changeFragment(FLAG_HOME);
        //获取用户信息


        new RequestEngine().getUserInfoByToken(this);
        // The three RequestEngine calls are independent and unordered. Each one gets its own
        // engine instance.
        new RequestEngine().getSignSwitchState(this);
        new RequestEngine().requestLevelState(this);

        /**
         * 升级
         */
        appUpgrade();
        //请求别名
        setAliasAndTags();


    }


    private void setHomeFragmentState(int tag) {

        // The tag must match the one used in changeFragment. Otherwise the lookup returns null and
        // the call does nothing.
        Fragment f = mFragmentManager.findFragmentByTag("NewHomeFragment");
        if (null != f) {
            switch (tag) {
                case TAG_VIP://VIP
                    ((NewHomeFragment) f).showVipFragment();
                    break;
                case TAG_LIVE: //直播
                    ((NewHomeFragment) f).showLiveFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Order matters: the new tab is styled first, then setOldPageSelected resets the tab named by
     * the still-unchanged mCurIndex, and only then is mCurIndex updated. Updating it earlier would
     * reset the newly selected tab instead of the old one.
     */
    private void setCurPageSelected(int flag) {

        if (flag != mCurIndex) {
            changeFragment(flag);
            switch (flag) {
                case FLAG_HOME:
                    mIvhome.setImageResource(R.mipmap.icon_home_press);
                    mTvhome.setTextColor(getResources().getColor(R.color.color_bottomtoots_text_selected));
                    break;
                case FLAG_MY:
                    mIvMy.setImageResource(R.mipmap.icon_my_press);
                    mTvMy.setTextColor(getResources().getColor(R.color.color_bottomtoots_text_selected));
                    break;
                default:
                    break;
            }
            setOldPageSelected();
            mCurIndex = flag;
        }
    }


    /**
     * 设置原来页卡的图标和颜色
     */
    private void setOldPageSelected() {
        // With mCurIndex at -1 (nothing selected yet), neither case matches and nothing is reset.
        switch (mCurIndex) {
            case FLAG_HOME:
                mIvhome.setImageResource(R.mipmap.icon_home_default);
                mTvhome.setTextColor(getResources().getColor(R.color.color_bottomtoots_text_default));
                break;
            case FLAG_MY:
                mIvMy.setImageResource(R.mipmap.icon_my_default);
                mTvMy.setTextColor(getResources().getColor(R.color.color_bottomtoots_text_default));
                break;
            default:
                break;
        }
    }


    /**
     * 通过flag 切换列表显示
     *
     * @param flag 列表的表示： 0-首页 1-我的
     */
    private void changeFragment(int flag) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (flag) {
            case FLAG_HOME:
                // Fragments are created once, on first use, and are afterwards only shown or
                // hidden. They keep their state across tab switches. The lookup by tag finds the
                // instance added earlier.
                Fragment f = mFragmentManager.findFragmentByTag("NewHomeFragment");
                if (null != f) {
                    transaction.show(f);
                } else {
                    Fragment f1 = new NewHomeFragment();
                    transaction.add(R.id.lay_maincontent, f1, "NewHomeFragment");
                }
                // The tag "MyFragement" must be spelled identically wherever MyFragment is looked
                // up or added.
                f = mFragmentManager.findFragmentByTag("MyFragement");
                if (null != f) {
                    transaction.hide(f);
                }
                mCurFragmet = f;
                break;
            case FLAG_MY:
                f = mFragmentManager.findFragmentByTag("NewHomeFragment");
                if (null != f) {
                    transaction.hide(f);
                }
                f = mFragmentManager.findFragmentByTag("MyFragement");
                if (null != f) {
                    transaction.show(f);
                } else {
                    f = new MyFragment();
                    transaction.add(R.id.lay_maincontent, f, "MyFragement");
                }
                mCurFragmet = f;
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a switch from onNewIntent or a late callback go through
        // after the state has been saved, instead of throwing. The visible tab may then be lost if
        // the activity is recreated.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.i(TAG, "MainActivity的onKeyDown方法执行了。。。");
            // Example: a press at 0 s shows the toast and schedules the reset for 3 s. A second
            // press at 2 s finds isFinish true, logs out and falls through to the default back
            // handling. A second press at 4 s instead comes after the reset and shows the toast
            // again.
            if (!isFinish) {
                showToast(R.string.app_finish);
                isFinish = true;
                handler.sendEmptyMessageDelayed(APP_FINISH, DELAYED_FINISH_TIME);
                // Returning true consumes the first press so the activity stays open.
                return true;
            } else {
                InitBusinessHelper.logoutTls();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 启动页接口
     */
    private void startingUp() {
        // When no location is available, empty strings are formatted into the URL in place of
        // longitude and latitude.
        Map<String, String> map = Utils.getLongitudeAndLatitude(this);
        String longitude = "";
        String latitude = "";
        if (null != map) {
            longitude = map.get("longitude");
            latitude = map.get("latitude");
        }
        // Uses Constant.DEVICEID and PRODUCT_CODE, which the permission callback assigns just
        // before calling this method.
        String url = String.format(Constant.STARTINGUP, longitude, latitude, Constant.PRODUCT_CODE,
                Constant.DEVICEID);

        Logger.i(TAG, "开机接口 url=" + url);

        RequestManager.getInstance().getRequest(this, url, AdEntity.class, new RequestManager.OnResponseListener() {

            @Override
            public void onSuccess(Object object, int code, String message) {
                if (null != object) {
                    AdEntity entity = (AdEntity) object;
                    if (null != entity && null != entity.getBody()) {
                        // An ad in the response triggers a download of its picture. A missing ad
                        // deletes AdCache.txt so that no stale cached ad remains.
                        if (null != entity.getBody().getAd()) {
                            downLoadImage(entity.getBody().getAd());
                        } else {
                            Utils.DeleteCacheFile(MainActivity.this, "AdCache.txt");
                        }
                        if (!TextUtils.isEmpty(entity.getBody().getLiveOpen()) &&
                                "0".equals(entity.getBody().getLiveOpen())) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.i(TAG, "onFailure-->" + message);
            }
        });
    }

    /**
     * 下载图片
     *
     * @param ad
     */
    private void downLoadImage(final AdEntity.AdInfo ad) {
        // An ad without a picture URL is skipped and AdCache.txt is left as it was.
        if (!TextUtils.isEmpty(ad.getPic())) {
            String path = getCacheDir().getAbsolutePath() + File.separator;
            String filename = "load.jpg";
            // The local path is set before the download starts, so the JSON written on success
            // already includes where the image is stored.
            ad.setPath(path + filename);
            // Each download writes to the same load.jpg in the cache directory, so a newer ad
            // image replaces the previous one.
            FileLoader.getInstance().asynDownLoadFile(ad.getPic(), path, filename, new FileLoader.OnResponseListener() {

                @Override
                public void onFailure(int code, String message) {

                }

                @Override
                public void onSuccess(Object object, int code, String message, long lenght) {
                    // AdCache.txt is written only after a successful download. A failed download
                    // leaves the previous cache in place.
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(ad);
                    Utils.saveCacheFile(MainActivity.this, "AdCache.txt", jsonStr);
                }

                @Override
                public void onProgress(int code, long lenght, long downSize, int progress, long downSpeed) {

                }
            });
        }
    }

    /**
     * 
     * 升级接口
     * 
     */
    private void appUpgrade() {
        String url = String.format(Constant.APP_UPGRADE, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "升级接口 url=" + url);
        RequestManager.getInstance().getRequest(this, url, UpgradeEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {

                try {
                    if (null != object) {
                        UpgradeEntity entity = (UpgradeEntity) object;
                        if (null != entity && null != entity.getBody() && !TextUtils.isEmpty(entity.getBody().getVersion())) {
                            // Forced updates ("1") skip the daily limit and always show the
                            // dialog. Other updates are shown at most once per calendar day.
                            if (!"1".equals(entity.getBody().getForceUpdate())) {
                                String upgradetime = PreferencesUtils.getInstance(MainActivity.this).getString(
                                        "upgradeTime", "");
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                // 转换后的日期
                                Date now = dateFormat.parse(dateFormat.format(new Date()));
                                if (!TextUtils.isEmpty(upgradetime)) {
                                    Date old = dateFormat.parse(upgradetime);
                                    Calendar calendar = new GregorianCalendar();
                                    calendar.setTime(old);
                                    calendar.add(Calendar.DATE, 1);// 把日期往后增加一天.整数往后推，负数往前移动
                                    // Example: stored day D gives D+1 at midnight. If today is D,
                                    // D+1 is later than today, so the method returns without
                                    // showing the dialog. If today is D+1 the values are equal, so
                                    // the dialog is shown and today is stored. An empty stored
                                    // value always shows it.
                                    if (calendar.getTime().getTime() > now.getTime()) {
                                        return;
                                    }
                                }

                                // The day is recorded before the dialog appears, so the limit
                                // applies whether or not the user accepts.
                                PreferencesUtils.getInstance(MainActivity.this).putString("upgradeTime", dateFormat.format(now));

                            }
                            upGradeDialog(entity.getBody().getTitle(), entity.getBody().getContent(), entity.getBody().getVersion(),
                                    entity.getBody().getUrl(), entity.getBody().getForceUpdate());
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.i(TAG, "onFailure-->" + message);
            }
        });
    }

    /**
     * 
     * 升级弹窗
     * 
     */
    private void upGradeDialog(final String title, String content, final String version, final String url, final String forceUpdate) {
        mCustomDialog = new CustomDialog(this, title, content, version, new CustomDialog.OnActionSheetItemClick() {

            @Override
            public void onClick(int which, String tag) {
                // The dialog is dismissed before either action, so a second tap cannot act on the
                // same dialog.
                releaseDialog();
                switch (which) {
                    case 0:
                        // Button 0 declines. Under a forced update declining closes this activity,
                        // otherwise it only dismisses the dialog.
                        if ("1".equals(forceUpdate)) {// 强制升级选中直接退出
                            finish();
                        }
                        break;
                    case 1:
                        // Button 1 opens the update URL with ACTION_VIEW, which lets the system
                        // pick an app such as a browser. An empty URL does nothing.
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                        break;
                }
            }
        });
        mCustomDialog.show();
    }

    /**
     * 
     * 释放dialog
     * 
     */
    private void releaseDialog() {
        // Safe to call repeatedly, for example from onDestroy after a button already released the
        // dialog, because the field is nulled after dismissal.
        if (null != mCustomDialog) {
            if (mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
            mCustomDialog = null;
        }
    }

    /**
     * 
     * 绑定别名
     * 
     */
    private void setAliasAndTags() {
        // The device id serves as both the push alias and the only tag, so pushes can target this
        // device either way.
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add(Constant.DEVICEID);
        JPushInterface.setAliasAndTags(getApplicationContext(), Constant.DEVICEID, tagSet,
                new TagAliasCallback() {

                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        // Results are only logged. Code 6002 (timeout) is not retried here even
                        // though the message suggests waiting 60 s.
                        switch (responseCode) {
                            case 0:
                                Logger.i(TAG, "Set tag and alias success");
                                break;
                            case 6002:
                                Logger.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                                break;
                            default:
                                Logger.e(TAG, "Failed with errorCode = " + responseCode);
                                break;
                        }
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled logins do nothing. A successful result still re-checks the login state before
        // opening the immersive screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RESULT_FROM_LOGIN_TO_IMMERSE:// 登陆后跳转全景
                    boolean isLogin = VrLogininfo.getInstance().isLogin(this);
                    if (isLogin) {
                        Intent in = new Intent();
                        in.setClass(this, UnityPlayerSplashActivity.class);
                        startActivity(in);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 
     * 更新UI
     * 
     */
    @Override
    public void refreshUI() {
        super.refreshUI();
        // Only the "my" fragment is refreshed. When mCurFragmet is another fragment or null, only
        // the base refresh runs.
        if (mCurFragmet != null && mCurFragmet instanceof MyFragment) {
            ((MyFragment) mCurFragmet).setData();
        }
    }

    /**
     * 请求创建直播状态
     */
    public void requestGetStatus() {
        // The blocking dialog shown here is dismissed in both callbacks, so it clears on success,
        // on an empty body and on failure.
        showLoading();
        // The device id is appended after formatting instead of being passed to String.format.
        String url = String.format(Constant.VR_CREATE_LIVE_STATUS_URL, Constant.PRODUCT_CODE) + Constant.DEVICEID;
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        params.add(new ParamList.Parameter("token", Utils.getUserToken(this)));
        RequestManager.getInstance().postRequest(this, url, params, CreateLiveData.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                CreateLiveData createLiveData = (CreateLiveData) object;
                if (createLiveData != null && createLiveData.getBody() != null) {
                    String jsonString = new Gson().toJson(object);
                    // The whole response is cached as JSON under "createLiveCache" before
                    // navigation, so the next screen can read it.
                    ACache.get(MainActivity.this).put("createLiveCache", jsonString);

                    // code "1" plus isAuth "1" opens live creation. code "1" without isAuth opens
                    // real-name certification. Any other code opens live creation directly.
                    if (createLiveData.getBody().getCode().equals("1")) {

                        if ("1".equals(createLiveData.getBody().getIsAuth())) {
                            CreateLiveActivity.launchCreateLiveActivity(MainActivity.this);
                        } else{
                            //去实名认证
                            RealNameCertificationActivity.launchRealNameCertificationActivity(MainActivity.this);
                        }

                    } else {
                        CreateLiveActivity.launchCreateLiveActivity(MainActivity.this);
                    }
                }
                finishLoading();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(getString(R.string.server_exception));
                finishLoading();
            }
        });
    }

    public void showLoading() {
        mPd = new ProgressDialog(this);
        mPd.setMessage("请稍候...");
        mPd.setCanceledOnTouchOutside(false);
        // Neither back nor outside touches dismiss the dialog. Only finishLoading removes it.
        mPd.setCancelable(false);
        mPd.show();
    }

    public void finishLoading() {
        // The null check lets finishLoading run when no dialog is showing, and nulling the field
        // prevents a double dismiss.
        if (mPd != null) {
            mPd.dismiss();
            mPd = null;
        }
    }
    private PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 5:
                    // 统计
                    Constant.DEVICEID = Utils.getDeviceId(MainActivity.this);
                    Constant.PRODUCT_CODE = Utils.getProducted(MainActivity.this);
                    CustomerStatistics.enterApp(MainActivity.this);
                    InitBusinessHelper.initApp(VrApplication.getInstance());

                    SpeechUtility.createUtility(MainActivity.this.getApplicationContext(), "appid=YOUR_APP_ID");

                    // The start-up ad request runs only after permission 5 is granted. When it is
                    // denied, none of this initialization happens.
                    startingUp();
                    break;
            }
        }

        @Override
        public void onPermissionDenyed(int requestCode) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 请求权限结果, 对应permissionGrant
         */
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
    }
}
