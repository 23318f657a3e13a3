/*
 * Shows an animated VR guide in portrait and hands off to ImmerseLivePlayerActivity with the "lid"
 * and "type" extras once the device is in landscape or the enter button is pressed. The handoff is
 * checked in onCreate, in onConfigurationChanged and on the enter click, and each path launches
 * the player and then finishes this screen. An orientation listener, enabled in onResume and
 * disabled in onPause, requests landscape when the sensor angle falls in a landscape band, and the
 * resulting landscape configuration leads to the handoff.
 */
package com.v1.vr.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.v1.vr.R;
import com.v1.vr.utils.Logger;

public class UnityPlayerSplashActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "UnityPlayerSplashActivity";
    private String lid;
    private ImageView image;
    private Button enter;
    /**
     * Created in setListener; the null checks in onResume and onPause cover the case where it was
     * never created.
     */
    private OrientationEventListener mOrientationListener; //屏幕方向改变监听器
    /**
     * Taken from the "type" extra, defaulting to 1 when the extra is absent.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unitysplash);
        initView();
        setListener();
        lid = getIntent().getStringExtra("lid");
        mType = getIntent().getIntExtra("type", 1);
        // If the activity starts in landscape, the guide is skipped and the player opens straight
        // away.
        if (isLandScape()) {
            ImmerseLivePlayerActivity.launchImmerseLivePlayerActivity(this, mType, lid);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus change, gain or loss, so the drawable is reloaded and its frames
        // restart each time.
        image.setBackgroundResource(R.drawable.vr_guide);
        AnimationDrawable anim = (AnimationDrawable) image.getBackground();
        anim.start();
    }

    @Override
    protected void initView() {
        image = (ImageView) findViewById(R.id.vr_guide_image);
        enter = (Button) findViewById(R.id.vr_guide_enter);

        findViewById(R.id.myincome).setBackgroundColor(getResources().getColor(R.color.color_222222));
        ((ImageView) findViewById(R.id.iv_result)).setImageResource(R.mipmap.videodetail_icon_titlebar_result_default);
    }

    @Override
    protected void setListener() {
        enter.setOnClickListener(this);
        findViewById(R.id.lay_result).setOnClickListener(this);

        // Angles are in degrees. Both 226–314 and 46–134 count as landscape, so 270 or 90 requests
        // landscape unless the screen is already landscape. The portrait band only logs, so the
        // listener never forces portrait. Exact boundaries such as 45, 135, 225, 315 and 0, and
        // ORIENTATION_UNKNOWN (-1), match no branch.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation > 225 && orientation < 315) {
                    //横屏
                    if (!isLandScape()) {
                        Logger.i(TAG, "切换成横屏");
                        // The new landscape configuration reaches onConfigurationChanged, or
                        // onCreate if the activity is recreated, and both of these launch the
                        // player.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (orientation > 45 && orientation < 135) {
                    //reverse
                    if (!isLandScape()) {
                        Logger.i(TAG, "切换成横屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if ((orientation > 315 && orientation < 360)
                        || (orientation > 0 && orientation < 45)) {
                    // 竖屏
                    if (isLandScape()) {
                        Logger.i(TAG, "切换成竖屏");
                    }
                }
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current resources configuration rather than newConfig to decide on the
        // handoff.
        if (isLandScape()) {
            ImmerseLivePlayerActivity.launchImmerseLivePlayerActivity(this, mType, lid);
            finish();
        }
    }


    /**
     * 判断设备是否为横屏显示
     */
    @Override
    public boolean isLandScape() {
        // Only ORIENTATION_LANDSCAPE counts as landscape; square or undefined orientations are
        // treated as portrait.
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vr_guide_enter:
                ImmerseLivePlayerActivity.launchImmerseLivePlayerActivity(this, mType, lid);
                finish();
                break;
            case R.id.lay_result:
                // Closes without launching the player; clicks from any other id are ignored.
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }
}
