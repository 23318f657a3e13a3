/*
 * Chooses what to show at launch. While the "isFrist" preference is still true, it shows three
 * GuideFragment pages in a ViewPager. Otherwise it reads the cached ad JSON from AdCache.txt and
 * decodes the image its path points to. It shows that image for AD_SHOW_TIME before opening
 * MainActivity, or opens MainActivity at once if no image is available. Tapping the ad cancels the
 * timer and opens MainActivity followed by the ad's target. mHandler and mGoMain are the shared
 * timer that onDestroy also cancels.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.v1.vr.R;
import com.v1.vr.adapter.FragAdapter;
import com.v1.vr.entity.AdEntity;
import com.v1.vr.fragment.GuideFragment;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.TransferUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 启动页: 首次启动显示三页引导 (GuideFragment, 最后一页的按钮进入首页并关闭本页),
 * 否则显示上次启动时 MainActivity 缓存的开机广告 (AdCache.txt + load.jpg) 片刻后进入首页.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time in milliseconds that the ad stays on screen before goMain runs.
     */
    private static final long AD_SHOW_TIME = 3000;
    private ImageView mIvAd;
    private ViewPager mVpGuide;
    /**
     * Set only on the ad path; onClick reads its jump type, target and title.
     */
    private AdEntity.AdInfo mAd;
    /**
     * Created while the activity is constructed on the main thread, so mGoMain runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mGoMain = new Runnable() {
        @Override
        public void run() {
            goMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending mGoMain, so a splash closed before the 3000 ms delay does not still
        // open MainActivity.
        mHandler.removeCallbacks(mGoMain);
    }

    @Override
    protected void initView() {
        mIvAd = (ImageView) findViewById(R.id.iv_ad);
        mVpGuide = (ViewPager) findViewById(R.id.vp_guide);
    }

    @Override
    protected void initData() {
        // isFrist 由 MainActivity.initData 写成 false; 首页打开之前, 每次启动都显示引导页
        if (PreferencesUtils.getInstance(this).getBoolean("isFrist", true)) {
            ArrayList<Fragment> fragments = new ArrayList<>();
            // Guide pages get indices 0, 1 and 2.
            for (int i = 0; i < 3; i++) {
                fragments.add(GuideFragment.newInstance(i));
            }
            mVpGuide.setAdapter(new FragAdapter(getSupportFragmentManager(), fragments));
            mVpGuide.setVisibility(View.VISIBLE);
            // No timer is posted on this path; the screen stays on the guide until it is left from
            // there.
            return;
        }
        mAd = readAdCache();
        // A missing cache, unparsable JSON, or an image that fails to decode leaves bitmap null
        // and goes straight to MainActivity.
        Bitmap bitmap = mAd == null ? null : BitmapFactory.decodeFile(mAd.getPath());
        if (bitmap != null) {
            mIvAd.setImageBitmap(bitmap);
            mIvAd.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mGoMain, AD_SHOW_TIME);
        } else {
            goMain();
        }
    }

    @Override
    protected void setListener() {
        mIvAd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                int at = 0;
                try {
                    // Examples: jumptype "2" gives 2 and the jump goes ahead; "0", "abc" or null
                    // leave 0, the click is ignored, and the timer keeps running.
                    at = Integer.parseInt(mAd.getJumptype());
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "ad jumptype=" + mAd.getJumptype());
                }
                if (at <= 0) {
                    break;
                }
                // 广告页先进入首页, 从广告目标返回时回到首页
                mHandler.removeCallbacks(mGoMain);
                startActivity(new Intent(this, MainActivity.class));
                // The jump type is the parsed int; jumpto is passed both as the target and as the
                // last argument.
                TransferUtils.getInstance().transferActivity(this, mAd.getJumpto(), at, mAd.getTitle(), mAd.getJumpto());
                finish();
                break;
            default:
                break;
        }
    }

    private void goMain() {
        // finish() keeps the splash out of the back stack, so Back from MainActivity does not
        // return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 读取 MainActivity.downLoadImage 写下的广告 JSON (AdEntity.AdInfo, path 为 load.jpg 的路径)
     */
    private AdEntity.AdInfo readAdCache() {
        File file = new File(getCacheDir(), "AdCache.txt");
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file length. read() may return fewer bytes than asked, so
            // the loop repeats until the buffer is full or -1 arrives; for example, a 300-byte
            // file read as 200 and then 100 gives len 300.
            byte[] data = new byte[(int) file.length()];
            int len = 0;
            while (len < data.length) {
                int n = in.read(data, len, data.length - len);
                if (n < 0) {
                    break;
                }
                len += n;
            }
            String json = new String(data, 0, len, "UTF-8");
            AdEntity.AdInfo ad = new Gson().fromJson(json, AdEntity.AdInfo.class);
            // An ad counts only if its path names an existing file; otherwise null sends the
            // splash straight to MainActivity.
            if (ad == null || TextUtils.isEmpty(ad.getPath()) || !new File(ad.getPath()).exists()) {
                return null;
            }
            return ad;
        } catch (Exception e) {
            Logger.e(TAG, "readAdCache " + e.getMessage());
            return null;
        } finally {
            // The stream is closed in every case, including after an exception.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
