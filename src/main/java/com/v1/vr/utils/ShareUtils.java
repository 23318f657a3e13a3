/*
 * Shows a share menu and forwards the chosen option to the ShareSDK one-key share screen, or
 * copies a link to the clipboard. Each showShareDialog overload builds a CustomDialog. On a click
 * it first releases the dialog, then maps the menu index to a platform name and calls showShare.
 * One overload composes a single text from a title and url for every platform. The other reads a
 * separate item per platform from a LiveShareData.ShareObject. showShare configures OnekeyShare
 * and relays the SDK callbacks to an OnShareListener. The singleton keeps the current dialog and
 * the last listener passed to showShare.
 */
package com.v1.vr.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.v1.vr.R;
import com.v1.vr.entity.LiveShareData;
import com.v1.vr.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * Created lazily by the first getInstance call, and the SDK is initialised at that point; the
     * Context given to any later call is ignored.
     */
    private static ShareUtils mInstance;
    /**
     * Overwritten by each showShare call. The SDK callback uses the listener argument directly, so
     * this field only reports the most recently supplied listener.
     */
    private OnShareListener mOnShareListener;
    /**
     * Holds the menu currently shown; each showShareDialog replaces it and releaseDialog clears
     * it.
     */
    private CustomDialog mCustomDialog;

    /**
     * The callback built in showShare invokes these; onFailure receives the SDK's integer argument
     * and the throwable's message.
     */
    public interface OnShareListener {
        void onSuccess();
        void onCancel();
        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Passing the application context keeps the SDK from holding a reference to the calling
     * Activity.
     */
    private ShareUtils(Context context) {
        ShareSDK.initSDK(context.getApplicationContext());
    }

    public static ShareUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareUtils(context);
        }
        return mInstance;
    }

    public OnShareListener getOnShareListener() {
        return mOnShareListener;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.mOnShareListener = onShareListener;
    }

    /**
     * Every platform receives the same composed text, with url used as link and imgurl as image.
     */
    public void showShareDialog(final Context mContext, final String title, final String url, final String imgurl, final OnShareListener onShareListener) {
        mCustomDialog = new CustomDialog(mContext, "", CustomDialog.MENU_SHARE, null, new CustomDialog.OnActionSheetItemClick() {
            @Override
            public void onClick(int index, String shareId) {
                // The menu is dismissed and dropped before any share UI or toast is shown, so it
                // is never left open under them.
                releaseDialog();
                // The title and the url are each wrapped in double quotes and followed by fixed
                // promotional text; a null title or url appears as the word null.
                String content = "\"" + title + "\"点此播放\"" + url + "\"（通过＃星河影像＃分享，@星河影像，活色生香有味道，值得尝试!）";
                // The boolean chosen per case is passed as showContentEdit: true for
                // WechatMoments, SinaWeibo and QQ opens the edit page, false for Wechat and QZone
                // shares silently.
                switch (index) {
                    case CustomDialog.SHARE_WEIXINFRIEND:
                        showShare(mContext, WechatMoments.NAME, true, title, content, url, imgurl, onShareListener);
                        break;
                    case CustomDialog.SHARE_WEIXIN:
                        showShare(mContext, Wechat.NAME, false, title, content, url, imgurl, onShareListener);
                        break;
                    case CustomDialog.SHARE_WEIBO:
                        showShare(mContext, SinaWeibo.NAME, true, title, content, url, imgurl, onShareListener);
                        break;
                    case CustomDialog.SHARE_QQ:
                        showShare(mContext, QQ.NAME, true, title, content, url, imgurl, onShareListener);
                        break;
                    case CustomDialog.SHARE_QZONE:
                        showShare(mContext, QZone.NAME, false, title, content, url, imgurl, onShareListener);
                        break;
                    // Copies the raw url instead of sharing; with an empty or null url nothing is
                    // copied, no toast appears and the listener is never called.
                    case CustomDialog.SHARE_LINK: {
                        ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (!TextUtils.isEmpty(url)) {
                            c.setPrimaryClip(ClipData.newPlainText("url", url));
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        });
        mCustomDialog.show();
    }

    /**
     * Each option reads its own ShareItem from shareObject; a null item shows a failure toast and
     * returns without calling the listener.
     */
    public void showShareDialog(final Context mContext, final LiveShareData.ShareObject shareObject, final OnShareListener onShareListener) {
        mCustomDialog = new CustomDialog(mContext, "", CustomDialog.MENU_SHARE, null, new CustomDialog.OnActionSheetItemClick() {

            @Override
            public void onClick(int index, String shareId) {
                releaseDialog();
                switch (index) {
                    case CustomDialog.SHARE_WEIXINFRIEND: {
                        // SHARE_WEIXINFRIEND reads getWxfriend yet shares to WechatMoments, and
                        // SHARE_WEIXIN reads getWxquan yet shares to Wechat. Changing either side
                        // alone swaps which content goes to which platform.
                        LiveShareData.ShareItem shareItem = shareObject.getWxfriend();
                        if (shareItem == null) {
                            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The item's brief becomes the share text, its link the url and its logo
                        // the image, so an item with an empty logo falls back to the app icon in
                        // showShare.
                        showShare(mContext, WechatMoments.NAME, true, shareItem.getTitle(), shareItem.getBrief(), shareItem.getLink(), shareItem.getLogo(), onShareListener);
                    }
                    break;
                    case CustomDialog.SHARE_WEIXIN: {
                        LiveShareData.ShareItem shareItem = shareObject.getWxquan();
                        if (shareItem == null) {
                            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showShare(mContext, Wechat.NAME, false, shareItem.getTitle(), shareItem.getBrief(), shareItem.getLink(), shareItem.getLogo(), onShareListener);
                    }
                    break;
                    case CustomDialog.SHARE_WEIBO: {
                        LiveShareData.ShareItem shareItem = shareObject.getWeibo();
                        if (shareItem == null) {
                            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showShare(mContext, SinaWeibo.NAME, true, shareItem.getTitle(), shareItem.getBrief(), shareItem.getLink(), shareItem.getLogo(), onShareListener);
                    }
                    break;
                    case CustomDialog.SHARE_QQ: {
                        LiveShareData.ShareItem shareItem = shareObject.getQqfriend();
                        if (shareItem == null) {
                            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showShare(mContext, QQ.NAME, true, shareItem.getTitle(), shareItem.getBrief(), shareItem.getLink(), shareItem.getLogo(), onShareListener);
                    }
                    break;
                    case CustomDialog.SHARE_QZONE: {
                        LiveShareData.ShareItem shareItem = shareObject.getQqzone();
                        if (shareItem == null) {
                            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showShare(mContext, QZone.NAME, false, shareItem.getTitle(), shareItem.getBrief(), shareItem.getLink(), shareItem.getLogo(), onShareListener);
                    }
                    break;
                    case CustomDialog.SHARE_LINK: {
                        // The link option reads the copyurl item, and only its link is used.
                        LiveShareData.ShareItem shareItem = shareObject.getCopyurl();
                        if (shareItem == null) {
                            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // A present item with an empty link copies nothing and shows no toast.
                        if (!TextUtils.isEmpty(shareItem.getLink())) {
                            c.setPrimaryClip(ClipData.newPlainText("url", shareItem.getLink()));
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        });
        mCustomDialog.show();
    }

    /**
     * Does nothing when no dialog is held; nulling the field makes a repeated call a no-op.
     */
    private void releaseDialog() {
        if (null != mCustomDialog) {
            if (mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
            mCustomDialog = null;
        }
    }

    /**
     * Builds and launches one OnekeyShare request for a single platform, recording onShareListener
     * first so getOnShareListener returns it.
     */
    public void showShare(Context context, String platformToShare, boolean showContentEdit, String title, String content, String url, String imgurl, final OnShareListener onShareListener) {
        mOnShareListener = onShareListener;
        final OnekeyShare oks = new OnekeyShare();
        // Silent mode is the inverse of showContentEdit: passing true gives setSilent(false),
        // which shows the edit page.
        oks.setSilent(!showContentEdit);
        // When platformToShare is null no platform is set on the request.
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(content);

        // 没有图片地址时使用应用图标
        if (!TextUtils.isEmpty(imgurl)) {
            oks.setImageUrl(imgurl);
        } else {
            // getIconPath rewrites the icon file in the cache directory on every call that reaches
            // this branch.
            oks.setImagePath(getIconPath(context));
        }
        // The same url also fills the site URL, while title and content are reused for the venue
        // name and description.
        oks.setUrl(url);
        oks.setComment("分享");
        oks.setSite("分享");
        oks.setSiteUrl(url);
        oks.setVenueName(title);
        oks.setVenueDescription(content);
        // Every event is passed to the onShareListener argument and is dropped when it is null;
        // onError forwards throwable.getMessage(), which can itself be null.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (onShareListener != null) {
                    onShareListener.onSuccess();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (onShareListener != null) {
                    onShareListener.onFailure(i, throwable.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (onShareListener != null) {
                    onShareListener.onCancel();
                }
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Decodes the launcher icon and writes it as a PNG at quality 100 to ic_launcher.png in the
     * cache directory, overwriting any earlier copy. The path is returned whether or not the write
     * succeeded.
     */
    private String getIconPath(Context context) {
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        String iconName = "ic_launcher.png";
        String path = context.getCacheDir().getAbsolutePath() + File.separator + iconName;
        try {
            OutputStream os = new FileOutputStream(path);
            thumb.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            // The bitmap is recycled only after compress and close finish without an exception.
            thumb.recycle();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return path;
    }

    /**
     * Scans the dictionaries in list order and returns the value of the first key equal to key; an
     * empty list, a null key or no match returns null.
     */
    private LiveShareData.ShareItem getShareItem(ArrayList<Dictionary<String, LiveShareData.ShareItem>> shareArray, String key) {
        for (Dictionary<String, LiveShareData.ShareItem> dic : shareArray) {
            Enumeration<String> shareKeys = dic.keys();
            while (shareKeys.hasMoreElements()) {
                String shareKey = shareKeys.nextElement();
                if (shareKey.equals(key)) {
                    LiveShareData.ShareItem item = dic.get(shareKey);
                    return item;
                }
            }
        }

        return null;

    }

}
