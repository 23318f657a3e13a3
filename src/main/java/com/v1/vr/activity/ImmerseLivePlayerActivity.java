/*
 * Hosts an embedded Unity player for an immersive live stream and serves as the native bridge
 * whose methods the Unity side calls by name. Creation queues a message that reads the intent
 * extras, logs into IM again and sends a JSON init payload to the Unity object "IOS". Lifecycle,
 * key, touch and memory events are passed on to the player. Voice results from a bound recognition
 * service, and text typed into the comment popup, both go through a word-filter request before the
 * filtered string returns to Unity. mHandler becomes null in Myfinish and marks teardown as done.
 */
package com.v1.vr.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.ta.utdid2.android.utils.StringUtils;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.aidl.IAidlIflytekInterface;
import com.v1.vr.aidl.IflytekService;
import com.v1.vr.aidl.ResultCallback;
import com.v1.vr.cloldsdk.EnterLiveHelper;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.entity.LiveShareData;
import com.v1.vr.entity.RequestData7;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.observerle.ForceOfflineManager;
import com.v1.vr.observerle.ForceOfflineWatcher;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.JsonParser;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.ShareUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomFrameLayout;
import com.v1.vr.view.LiveCommentPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registering as a ForceOfflineWatcher lets notifyForceOffline reach this screen while it is
 * started. As the popup's SendCommentListener it receives typed text in sendComment.
 */
public class ImmerseLivePlayerActivity extends com.unity3d.player.UnityPlayerActivity implements ForceOfflineWatcher,
        LiveCommentPopupWindow.SendCommentListener {

    private static final String TAG = ImmerseLivePlayerActivity.class.getSimpleName();

    /**
     * Created in onCreate and placed in containView. Every forwarded input event and lifecycle
     * call dereferences it.
     */
    protected UnityPlayer mUnityPlayer;
    private RelativeLayout containView;
    private AudioManager audioManager;

    private CustomFrameLayout customFrameLayout;

    /**
     * Music-stream level saved by ArIFlyMscStartHandler just before the volume drops to 4. The
     * stop and cancel handlers write it back, so they restore whatever start last saved, or 0 if
     * start never ran.
     */
    private int currentVolum;
    private SpeechRecognizer mIat;
    /**
     * lid, uid and token are filled from the launching intent in initUnityPlayer. uid and token
     * are then handed to reLoginIM.
     */
    private String lid;
    private String token;
    private String uid;

    /**
     * Passed as the "type" extra and echoed to Unity as initObj.type. TYPE_OTHER also locks the
     * screen to portrait in onCreate.
     */
    public static final int TYPE_MENU = 1;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_HUIKAN = 4;

    /**
     * Set from the intent in initUnityPlayer. onCreate reads the same extra into a local variable
     * of the same name.
     */
    private int type;
    private LiveCommentPopupWindow liveCommentPopupWindow;

    /**
     * Request codes for startActivityForResult. The task wall and the contribution screen both use
     * REQUEST_TASK_WALL, and onActivityResult ignores that code.
     */
    public static final int REQUEST_TASK_WALL = 1;
    public static final int REQUEST_RECHARGE = 2;
    public static final int REQUEST_RE_LOGIN = 3;

    // 发送消息类型
    public static final int SEND_TYPE_VOICE = 1;
    /**
     * Chooses the Unity callback in filterDirtyWord. Voice text goes to ArIFlyMscOnResults and
     * typed text goes to Receive_InputMessage.
     */
    public static final int SEND_TYPE_TEXT = 2;

    /**
     * Time of the last share request that was accepted, used for the 1000 ms debounce in
     * Unity_ShareTheLive.
     */
    private long lastClick;

    /**
     * Message codes that mHandler dispatches to Myfinish, initUnityPlayer and
     * showCommentPopopWindow.
     */
    public static final int CODE_FINISH = 1;
    public static final int CODE_INIT_LIVE = 2;
    public static final int CODE_SHOW_COMMENT_POP = 3;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this activity, which
     * is the main thread. Messages sent from Unity's thread therefore run their work on the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_FINISH:
                    Myfinish();
                    break;
                case CODE_INIT_LIVE:
                    initUnityPlayer();
                    break;
                case CODE_SHOW_COMMENT_POP:
                    showCommentPopopWindow();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Packs type, lid, the current login uid and the saved token ("" if none is stored) into
     * extras. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void launchImmerseLivePlayerActivity(Context context, int type, String lid) {
        Intent intent = new Intent();
        intent.setClass(context, ImmerseLivePlayerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("lid", lid);
        intent.putExtra("uid", VrLogininfo.getInstance().getUid());
        intent.putExtra("token", PreferencesUtils.getInstance(context).getString("token", ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, otherwise Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        customFrameLayout = (CustomFrameLayout) LayoutInflater
                .from(this).inflate(
                        R.layout.immerse_live_player_activity, null);
        setContentView(customFrameLayout);
        // Read only to force portrait for TYPE_OTHER before the player is built. The field of the
        // same name is filled later, in initUnityPlayer.
        int type = getIntent().getIntExtra("type",TYPE_MENU);
        if(type==TYPE_OTHER){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        containView = (RelativeLayout) customFrameLayout.findViewById(R.id.contain_view);

        // Built with this activity and added to the container. requestFocus sends key events to
        // the player view.
        mUnityPlayer = new UnityPlayer(this);
        containView.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // The init work is queued instead of called directly, so it runs on the main looper after
        // onCreate has returned.
        mHandler.sendEmptyMessage(CODE_INIT_LIVE);

        VRActivityManager.getInstance().addActivity(this);

        // BIND_AUTO_CREATE starts the service if needed. iflytek stays null until
        // onServiceConnected runs, and Myfinish unbinds conn.
        Intent service = new Intent(this,IflytekService.class);
        bindService(service,conn,Context.BIND_AUTO_CREATE);

    }

    /**
     * Runs once through CODE_INIT_LIVE. The helper calls come in this order: initApp, logoutTls,
     * reLoginIM with the intent's uid and token, then registration of this activity. The payload
     * has the form
     * {"type":2,"value":{"pcode":…,"version":…,"devid":…,"useruid":…,"token":…,"lid":…}}. useruid
     * and token are read fresh from VrLogininfo and preferences, not from the extras. Only
     * JSONException is caught and logged.
     */
    private void initUnityPlayer() {
        if (mUnityPlayer != null){
            try {
                Intent intent = getIntent();
                if (intent != null) {
                    type = intent.getIntExtra("type", TYPE_MENU);
                    lid = intent.getStringExtra("lid");
                    uid = intent.getStringExtra("uid");
                    token = intent.getStringExtra("token");

                    InitBusinessHelper.initApp(getApplicationContext());
                    InitBusinessHelper.logoutTls();
                    InitBusinessHelper.reLoginIM(getApplicationContext(), uid, token);
                    InitBusinessHelper.setImmerseLivePlayerActivity(this);
                    JSONObject initObj = new JSONObject();
                    initObj.put("type", type);
                    JSONObject valueObj = new JSONObject();
                    // These globals are formatted into the URLs of requestLiveShareData and
                    // filterDirtyWord, so those requests rely on this step having run first.
                    Constant.DEVICEID = Utils.getDeviceId(this);
                    Constant.PRODUCT_CODE = Utils.getProducted(this);
                    valueObj.put("pcode",Constant.PRODUCT_CODE);
                    valueObj.put("version", Constant.PRODUCT_VERSION);
                    valueObj.put("devid",Constant.DEVICEID);
                    valueObj.put("useruid", VrLogininfo.getInstance().getUid());
                    valueObj.put("token",PreferencesUtils.getInstance(this).getString("token", ""));
                    valueObj.put("lid",lid);
                    initObj.put("value",valueObj);
                    Logger.e(TAG,"Receive_playerInit = "+initObj.toString());
                    UnityPlayer.UnitySendMessage("IOS", "Receive_playerInit",
                            initObj.toString());
                }
            } catch (JSONException e) {
                Logger.e(TAG,"封装 json 数据失败 e = "+e.toString());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, then removed in onStop. onStop also tells Unity through
        // Receive_HomeBtn each time the screen leaves view.
        ForceOfflineManager.getInstance().add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ForceOfflineManager.getInstance().delete(this);
        UnityPlayer.UnitySendMessage("IOS", "Receive_HomeBtn",
                "");
    }

    @Override
    protected void onDestroy() {
        Logger.e(TAG, "************onDestroy***********");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused and resumed together with the activity. Each resume also sends
        // Receive_BackVrPlayer so Unity knows the screen is back.
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();

        UnityPlayer.UnitySendMessage("IOS", "Receive_BackVrPlayer",
                "");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is passed on to the player. Other trim levels are left
        // to the default handling.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            // Release memory
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events (repeated keys or character strings) go straight to the player.
        // All other events take the normal path into onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up, volume keys included, is injected into the player.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys move the music stream by one step with sound feedback, then read back the
        // new level and send it as text to VrManager.SetPlayerVolume. For example, level 7 plus
        // VOLUME_UP gives 8, and "8" is sent. Returning true consumes the volume and mute keys.
        // Any other key is injected into the player.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                int volumeUp = getStreamVolume();
                SetPlayerVolume(volumeUp);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                int volumeDown = getStreamVolume();
                SetPlayerVolume(volumeDown);
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                break;
            default:
                return mUnityPlayer.injectEvent(event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onBackPressed() {
        Logger.e(TAG, "onBackPressed");
        // While the comment popup is showing, back clears it with clear(false) and dismisses it
        // instead of queueing teardown.
        if(liveCommentPopupWindow!=null&&liveCommentPopupWindow.isShowing()){
            liveCommentPopupWindow.clear(false);
            liveCommentPopupWindow.dismiss();
        }else{
            // CODE_FINISH is only queued here, so the teardown in Myfinish runs after
            // super.onBackPressed below has returned. Once Myfinish has run, mHandler is null.
            if (mHandler != null)
                mHandler.sendEmptyMessage(CODE_FINISH);
        }

        super.onBackPressed();
    }

    /**
     * Unity and the force-offline path may call this off the main thread, so all the work is
     * posted to the UI thread. recycleBitmap reads customFrameLayout, so it must run before that
     * field is set to null. The player quits and the service is unbound before finish.
     */
    public void Myfinish() {
        Logger.e(TAG, "Myfinish");
        runOnUiThread(new Runnable() {
            public void run() {
                // A null mHandler means this teardown has run already. From here on mHandler is
                // null, so a later finish request (back, Unity's dismiss) sends no CODE_FINISH.
                if (mHandler == null)
                    return;
                mHandler = null;
                recycleBitmap();
                liveCommentPopupWindow = null;
                customFrameLayout = null;
                // The application context outlives this finishing activity, so these two requests
                // are not tied to it.
                new RequestEngine().getSignSwitchState(getApplicationContext());
                new RequestEngine().requestLevelState(getApplicationContext());
                // Removing the watcher here as well means no force-offline notice reaches this
                // screen after teardown, even before onStop runs.
                ForceOfflineManager.getInstance().delete(ImmerseLivePlayerActivity.this);
                if (mUnityPlayer != null) {
                    mUnityPlayer.quit();
                }
                unbindService(conn);
                finish();
            }
        });
    }


    /**
     * Needs customFrameLayout to be non-null and to have a BitmapDrawable background. A bitmap
     * that is already recycled is left untouched.
     */
    private void recycleBitmap() {
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) customFrameLayout.getBackground());
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * The level arrives as decimal text and is parsed with Integer.parseInt, so input that is not
     * numeric throws NumberFormatException.
     */
    public void setStreamVolume(String value) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                Integer.parseInt(value), AudioManager.FLAG_PLAY_SOUND);

    }

    public int getStreamMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void SetPlayerVolume(int value) {
        UnityPlayer.UnitySendMessage("VrManager", "SetPlayerVolume", value
                + "");
    }

    /** 0-debug 1-release */
    public String Unity_IsRelease() {
        return Constant.isDebug ? "0" : "1";
    }

    // 记录当前音量并调低，然后开始语音识别
    public void ArIFlyMscStartHandler() {

        // On the UI thread: save the current level, set the volume to 4, then start recognition
        // through the service. If the service is not bound yet, the volume is still lowered but
        // nothing is recognised, and a later stop or cancel restores the level.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                currentVolum = getStreamVolume();
                Logger.i(TAG,"ArIFlyMscStartHandler currentVolum = "+currentVolum);
                setStreamVolume("4");
                if (null != iflytek) {
                    Logger.i(TAG,"ArIFlyMscStartHandler iflytek is not null ");
                    try {
                        iflytek.startIflytek();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.i(TAG,"ArIFlyMscStartHandler iflytek.startIflytek() error");
                    }
                }else{
                    Logger.i(TAG,"ArIFlyMscStartHandler iflytek is null ");
                }
            }
        });

    }

    /**
     * Stops recognition if the service is bound. The saved volume is restored even when the remote
     * call throws, because the catch block falls through. For example, currentVolum 9 becomes "9",
     * which is parsed back to 9.
     */
    public void ArIFlyMscStopHandler() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != iflytek)
                        iflytek.stopIflytek();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.i(TAG,"ArIFlyMscStopHandler iflytek.stopIflytek() error");
                }
                Logger.i(TAG,"ArIFlyMscStopHandler currentVolum = "+currentVolum);
                setStreamVolume(currentVolum + "");
            }
        });
    }

    /**
     * Same as the stop handler, but it calls cancelIflytek before restoring the saved volume.
     */
    public void ArIFlyMscCancelHandler() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != iflytek)
                        iflytek.cancelIflytek();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.i(TAG,"ArIFlyMscCancelHandler iflytek.cancelIflytek() error");
                }
                Logger.i(TAG,"ArIFlyMscCancelHandler currentVolum = "+currentVolum);
                setStreamVolume(currentVolum + "");
            }
        });
    }

    /**
     * 解析语音听写结果
     *
     * @param results
     */
    private String parseResult(RecognizerResult results) {
        // Turns the raw JSON of one recognizer result chunk into text through
        // JsonParser.parseIatResult.
        return JsonParser.parseIatResult(results.getResultString());
    }

    // IM

    public void Unity_SendUserGroup(final String chatRoomId) {
        Logger.i(TAG,"加入房间Id="+chatRoomId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EnterLiveHelper.getInstance().joinIMChatRoom(mUnityPlayer,chatRoomId);
            }
        });
    }

    public void Unity_QuitUserGroup(final String chatRoomId) {
        Logger.i(TAG,"退出房间Id="+chatRoomId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EnterLiveHelper.getInstance().quiteIMChatRoom(mUnityPlayer,false,chatRoomId);
            }
        });
    }

    /**
     * The activity itself is passed as the context for sending the chat message.
     */
    public void Unity_SendMessage(final String message) {
        Logger.i(TAG,"发送消息=="+message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EnterLiveHelper.getInstance().sendChatMessage(ImmerseLivePlayerActivity.this,message);
            }
        });

    }

    /**
     * Returned to Unity synchronously. The token method gives "" when no token is saved.
     */
    public String Unity_GetUserID() {
        return VrLogininfo.getInstance().getUid();
    }

    public String Unity_GetUserToken() {
        return PreferencesUtils.getInstance(this).getString("token", "");
    }

    public void Unity_ShowAlertTitleMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImmerseLivePlayerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void Unity_ShowHUD(String progress) {

    }

    public void Unity_DismissHUD() {

    }

    /**
     * Goes through mHandler so that showCommentPopopWindow builds and shows the popup on the main
     * thread.
     */
    public void Unity_ShowKeyboardView() {
        Logger.e(TAG,"就是 调取输入框，打开键盘");
        mHandler.sendEmptyMessage(CODE_SHOW_COMMENT_POP);
    }

    /**
     * The result comes back in onActivityResult under REQUEST_RECHARGE, where the "money" extra is
     * passed on to Unity.
     */
    public void Unity_ShowPayController() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent rechargeIntent = new Intent(ImmerseLivePlayerActivity.this,
                        MyRechargeActivity.class);
                startActivityForResult(rechargeIntent, REQUEST_RECHARGE);
            }
        });
    }

    public void Unity_ShowTastListController(final String lidAndMarkId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "直播任务列表==" + lidAndMarkId);
                Intent intent = new Intent(ImmerseLivePlayerActivity.this, TaskWallActivity.class);
                // split takes a regex, but "&=" has no special characters and so matches
                // literally. "123&=456" gives lid 123 and markid 456. Any other piece count, such
                // as "123" alone, launches the screen without extras. split never returns null.
                String[] ss = lidAndMarkId.split("&=");
                if (ss != null && ss.length == 2) {
                    intent.putExtra("lid", ss[0]);
                    intent.putExtra("markid", ss[1]);
                }
                startActivityForResult(intent, REQUEST_TASK_WALL);
            }
        });

    }

    public void Unity_ShowPayRankController(final String lidAndMarkId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "============直播榜单页面==========Unity_ShowPayRankController");
                // The input uses the same "&=" format as the task list. The second part becomes
                // toastmasterId.
                String[] ss = lidAndMarkId.split("&=");
                Intent intent = new Intent(ImmerseLivePlayerActivity.this,
                        ContributionActivity.class);
                if (ss != null && ss.length == 2) {
                    intent.putExtra("lid", ss[0]);
                    intent.putExtra("toastmasterId", ss[1]);
                }
                startActivityForResult(intent, REQUEST_TASK_WALL);
            }
        });
    }

    public void Unity_SetDeviceOrientationPortrait() {
        Logger.i(TAG, "Unity_SetDeviceOrientationPortrait");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both orientation calls fix the orientation. onConfigurationChanged only logs the
                // change.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    public void Unity_SetDeviceOrientationLandscapeRight() {
        Logger.i(TAG, "Unity_SetDeviceOrientationLandscapeRight");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }

    /**
     * Unity's close request. When teardown has already run, mHandler is null and nothing is
     * queued.
     */
    public void Unity_DissmisVRShowController() {
        Logger.e(TAG, "Unity_DissmisVRShowController");
        if (mHandler != null)
            mHandler.sendEmptyMessage(CODE_FINISH);
    }


    public void Unity_ShareTheLive(final String lid) {
        // Calls within 1000 ms of the last accepted one are dropped, and lastClick moves only on
        // acceptance. For example, a call at t=5000 is accepted, t=5600 is ignored and t=6100 is
        // accepted.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestLiveShareData(lid);
                }
            });
        }
    }

    /**
     * Posts liveId, uid and the saved token to LIVE_SHARE_TASK, formatted with the product code
     * and device id that initUnityPlayer sets.
     */
    private void requestLiveShareData(String lid) {
        String url = String.format(Constant.LIVE_SHARE_TASK,
                Constant.PRODUCT_CODE, Constant.DEVICEID);
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("liveId", lid));
        params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        params.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(this)
                .getString("token", "")));
        RequestManager.getInstance().postRequest(this, url,
                params, LiveShareData.class, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int code, String message) {
                        LiveShareData entity = (LiveShareData) object;

                        // The success path has three outcomes. With share data present, the share
                        // dialog opens and a completed share sends Receive_ShareSucceed to Unity.
                        // Otherwise the header message is shown, and failing that the listener
                        // message or the "分享失败" fallback.
                        if (entity != null && entity.getBody() != null &&
                                entity.getBody().getSharedata() != null) {
                            ShareUtils.getInstance(ImmerseLivePlayerActivity.this).showShareDialog(
                                    ImmerseLivePlayerActivity.this,
                                    entity.getBody().getSharedata(),
                                    new ShareUtils.OnShareListener() {

                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(ImmerseLivePlayerActivity.this, "分享成功",
                                                    Toast.LENGTH_SHORT).show();
                                            UnityPlayer.UnitySendMessage("IOS",
                                                    "Receive_ShareSucceed","");
                                        }

                                        @Override
                                        public void onFailure(int errCode, String errMsg) {
                                            Toast.makeText(ImmerseLivePlayerActivity.this,
                                                    "分享失败", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onCancel() {
                                            Toast.makeText(ImmerseLivePlayerActivity.this, "取消分享",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else if (entity != null && entity.getBody() != null &&
                                !StringUtils.isEmpty(entity.getHeader().getMessage())) {
                            Toast.makeText(ImmerseLivePlayerActivity.this,
                                    entity.getHeader().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (StringUtils.isEmpty(message)) {
                                Toast.makeText(ImmerseLivePlayerActivity.this, "分享失败",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ImmerseLivePlayerActivity.this, message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (StringUtils.isEmpty(message)) {
                            Toast.makeText(ImmerseLivePlayerActivity.this, "分享失败",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ImmerseLivePlayerActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Only RESULT_OK results are handled. A non-empty "money" from recharge is sent to Unity as
     * Receive_AccountAmount. REQUEST_RE_LOGIN closes this screen when the user is still not logged
     * in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "onActivityResult .............");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RECHARGE:
                    String account = data.getStringExtra("money");
                    if (!StringUtils.isEmpty(account))
                        UnityPlayer.UnitySendMessage("IOS",
                                "Receive_AccountAmount", account);
                    break;
                case REQUEST_TASK_WALL:
                    break;
                case REQUEST_RE_LOGIN:
                    if(!VrLogininfo.getInstance().isLogin(this))
                    Myfinish();
                    break;
            }
        }
    }

    @Override
    public void notifyForceOffline() {
        // Clears the login and the saved token before teardown, so later reads such as
        // Unity_GetUserToken return "".
        VrLogininfo.getInstance().clear(this.getApplicationContext());
        PreferencesUtils.getInstance(this.getApplicationContext()).putString("token", "");
        Myfinish();
    }


    /**
     * Set in onServiceConnected and null until then. Every use checks it for null first.
     */
    private IAidlIflytekInterface iflytek;
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }

        @Override
        public void onServiceConnected(ComponentName arg0,
                                       IBinder binder) {
            // On connect the binder is wrapped, then the engine is initialised and the result
            // callback registered, in that order.
            iflytek = IAidlIflytekInterface.Stub.asInterface(binder);
            if (null != iflytek) {
                try {
                    iflytek.initIflytek();
                    iflytek.setResultCallback(new ResultCallback.Stub() {

                        @Override
                        public void onIflytekText(String result) throws RemoteException {
                            Logger.i(TAG,"ServiceConnection iflytek result = "+result);
                            // Non-empty text from the service goes through the filter as a voice
                            // message. Empty results are dropped.
                            if (!StringUtils.isEmpty(result))
                                filterDirtyWord(SEND_TYPE_VOICE,result);
                        }

                        @Override
                        public void onError(int errorCode) throws RemoteException {
                            // Error code 10118 is reported to Unity as "1". Every other code is
                            // reported as "0".
                            if (errorCode == 10118) {
                                UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnError", "1");
                            } else {
                                UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnError", "0");
                            }
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.i(TAG,"ServiceConnection iflytek initIflytek error");
                }
            }
        }
    };

    /**
     * Collects text from successive onResult chunks until isLast arrives. The whole string is then
     * filtered and the builder emptied. For example, chunks "你好" then "世界" (isLast) send "你好世界".
     */
    private StringBuilder recordText = new StringBuilder(); // 记录初始录入语音
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            if (error.getErrorCode() == 10118) {
                UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnError", "1");
            } else {
                UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnError", "0");
            }
        }

        @Override
        public void onEndOfSpeech() {
            Logger.i(TAG, "onEndOfSpeech");

        }

        /**
         * 获取到语音识别结果后，进行过滤
         */
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Logger.i(TAG, "onResult = " + results.getResultString());
            String value = parseResult(results);
            recordText.append(value);
            if (isLast && !StringUtils.isEmpty(recordText.toString())) {
                filterDirtyWord(SEND_TYPE_VOICE,recordText.toString());

                recordText.delete(0, recordText.length());
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Logger.i(TAG, "onVolumeChanged 返回音频大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
   /**
    * Posts the text as "str" to FILTER_DIRTYWORD. Unity is notified only when the body's code is
    * "1", and it receives body.str rather than the original text. A failed request or any other
    * code drops the message silently.
    */
   private void filterDirtyWord(final int type,String message){

       Logger.i(TAG,"filterDirtyWord message = "+message);
       String url = String.format(Constant.FILTER_DIRTYWORD,
               Constant.PRODUCT_CODE, Constant.DEVICEID);
       ParamList params = new ParamList();
       params.add(new ParamList.Parameter("str", message));
       RequestManager.getInstance().postRequest(VrApplication.getInstance(), url,
                   params, RequestData7.class, new RequestManager.OnResponseListener() {
                        @Override
                        public void onSuccess(Object object, int code, String message) {
                            if (object != null) {

                                RequestData7 requestData7 = (RequestData7) object;
                                if (requestData7.getBody() != null && requestData7.getBody().getCode().equals("1")) {
                                    if(type == SEND_TYPE_VOICE){
                                        UnityPlayer.UnitySendMessage("IOS", "ArIFlyMscOnResults", requestData7.getBody().getStr());
                                    }else if(type == SEND_TYPE_TEXT){
                                        UnityPlayer.UnitySendMessage("IOS", "Receive_InputMessage", requestData7.getBody().getStr());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                        }
           });
   }

    /**
     * Empty input is ignored. The popup is cleared with clear(true) before the filter request is
     * sent as text.
     */
    @Override
    public void sendComment(String message) {
        Logger.i(TAG,"sendComment message = "+message);
        if(!StringUtils.isEmpty(message)){
            if(liveCommentPopupWindow != null){
                liveCommentPopupWindow.clear(true);
            }
            filterDirtyWord(SEND_TYPE_TEXT,message);
        }
    }
    /**
     * 显示评论弹框
     */
    public void showCommentPopopWindow() {
        if (liveCommentPopupWindow == null) {
            liveCommentPopupWindow = new LiveCommentPopupWindow(this);
            customFrameLayout.setPopupWindow(liveCommentPopupWindow);
            liveCommentPopupWindow.setSendCommentListener(this);
            liveCommentPopupWindow.setFocusable(true);
            liveCommentPopupWindow.setTouchable(true);
            liveCommentPopupWindow.setOutsideTouchable(true);
            // A non-null background lets outside touches and back dismiss a PopupWindow on older
            // Android versions.
            liveCommentPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            liveCommentPopupWindow
                    .setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            liveCommentPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Every dismissal clears the popup with clear(false). The back path in onBackPressed
            // does the same before it dismisses.
            liveCommentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Logger.i(TAG,"liveCommentPopupWindow onDismiss");
                    if(liveCommentPopupWindow!=null)
                        liveCommentPopupWindow.clear(false);
                }
            });
       }

        Utils.setShowSoftInput(this);
        liveCommentPopupWindow.showAtLocation(customFrameLayout, Gravity.BOTTOM, 0, 0);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG,"  onConfigurationChanged  newConfig.orientation == "+newConfig.orientation);
    }
}
