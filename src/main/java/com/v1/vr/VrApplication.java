/*
 * Sets up process-wide services once at application start and keeps shared state that other
 * screens read and write later. attachBaseContext installs MultiDex, then onCreate stores the
 * instance, configures the image loader, loads saved login info, and starts the analytics and push
 * SDKs. Static accessors expose the instance, two Handlers set from outside, and a database master
 * and session that are built lazily on first request. Activities report whether they are visible,
 * and isTopApplication uses those reports to decide whether the app is in the foreground.
 */
package com.v1.vr;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.v1.vr.activity.BaseActivity;
import com.v1.vr.db.dao.DaoMaster;
import com.v1.vr.db.dao.DaoSession;
import com.v1.vr.entity.SignStateEntity;
import com.v1.vr.entity.UserLevelEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VrApplication extends MultiDexApplication {
    private static VrApplication mContent;
    private static DaoMaster mDaoMaster;
    private static DaoSession mDaoSession;
    private static Handler flushHandler;
    private static Handler mHandler;
    public boolean isForeground = true;

    /**
     * Keyed by activity; a ConcurrentHashMap lets isTopApplication iterate while activities add or
     * remove their entries without a ConcurrentModificationException.
     */
    private final Map<BaseActivity, Boolean> mActivityState = new ConcurrentHashMap<BaseActivity, Boolean>();
    /**
     * General key-value store shared through getAttribute and setAttribute; a missing key reads as
     * null.
     */
    private final HashMap<Object, Object> mAttribute = new HashMap<Object, Object>();
    private SignStateEntity signStateEntity;
    private UserLevelEntity userLevelEntity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here rather than in onCreate so secondary dex classes are loadable before any other
        // application code touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Any exception is printed and startup continues, but every initialisation step after the
        // failing one is skipped.
        try {
            Logger.e("VrApplication", "onCreate start *************");
            // Must be set before getDaoMaster or getInstance is used, since both rely on this
            // field.
            mContent = this;

            // Disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, memory at
            // 2 MB held weakly; LIFO with 3 threads loads the most recently requested images
            // first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .memoryCache(new WeakMemoryCache()).discCacheSize(50 * 1024 * 1024)
                    .memoryCacheSize(2*1024*1024)
                    .discCacheFileCount(100).threadPoolSize(3).writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);





            VrLogininfo.getInstance().getLoginInfo(this);

            /**
             * 友盟统计
             */
            MobclickAgent.setDebugMode(false);
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

            /**
             * 极光推送
             */
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            Logger.e("VrApplication", "onCreate end *************");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录activity是否前台可见
     */
    public void setActivityState(BaseActivity activity, Boolean isVisible) {
        mActivityState.put(activity, isVisible);
    }

    /**
     * 移除activity状态
     */
    public void removeActivityState(BaseActivity activity) {
        mActivityState.remove(activity);
    }

    /**
     * 获取application
     */
    public static VrApplication getInstance() {
        return mContent;
    }


    public Object getAttribute(Object key) {
        return this.mAttribute.get(key);
    }

    public void setAttribute(Object key, Object value) {
        this.mAttribute.put(key, value);
    }

    /**
     * 获取数据操作管理器
     */
    public static DaoMaster getDaoMaster() {
        // Created on first call only, opening or creating the "v1vr-db" database with the stored
        // application context; calling this before onCreate has set mContent leaves that context
        // null.
        if (mDaoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContent,
                    "v1vr-db", null);
            mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return mDaoMaster;
    }

    /**
     * 获取数据操作会话
     */
    public static DaoSession getDaoSession() {
        // Built on first call from the shared DaoMaster, so every caller gets the same session.
        if (mDaoSession == null) {
            mDaoSession = getDaoMaster().newSession();
        }
        return mDaoSession;
    }

    public static Handler getFlushHandler() {
        return flushHandler;
    }

    public static void setFlushHandler(Handler flushHandler) {
        VrApplication.flushHandler = flushHandler;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    // 判断当前app是否是在前台
    public boolean isTopApplication() {

        // Returns true as soon as any registered activity is marked visible; with no entries, or
        // all false, the app counts as background.
        Set<Entry<BaseActivity, Boolean>> set = mActivityState.entrySet();
        for (Entry<BaseActivity, Boolean> entry : set) {
            if (entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    public SignStateEntity getSignStateEntity() {
        return signStateEntity;
    }

    public void setSignStateEntity(SignStateEntity signStateEntity) {
        this.signStateEntity = signStateEntity;
    }

    public UserLevelEntity getUserLevelEntity() {
        return userLevelEntity;
    }

    public void setUserLevelEntity(UserLevelEntity userLevelEntity) {
        this.userLevelEntity = userLevelEntity;
    }
}
