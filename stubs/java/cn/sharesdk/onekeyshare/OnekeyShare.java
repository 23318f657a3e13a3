// Stand-in for MobTech ShareSDK's OnekeyShare module (cn.sharesdk.onekeyshare): the share sheet. show() shares to
// the platform set, and since no platform can be reached here the share ends as one the user left: the
// callback's onCancel(platform, Platform.ACTION_SHARE), on the main thread; what is to be shared and how the
// sheet looks are taken and not kept (no ShareSDK here).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String platform;
    private PlatformActionListener callback;

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setVenueName(String venueName) {
    }

    public void setVenueDescription(String venueDescription) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
        if (target != null) {
            target.setPlatformActionListener(callback);
            target.share(new Platform.ShareParams());
        } else if (callback != null) {
            // no platform chosen: the sheet is closed without a choice
            final PlatformActionListener l = callback;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Real OnekeyShare shows its platform sheet here; this stub shows nothing and
                    // cancels with a null platform.
                    l.onCancel(null, Platform.ACTION_SHARE);
                }
            });
        }
    }
}
