// Stand-in for MobTech ShareSDK (cn.sharesdk.framework): the account data a platform keeps after sign-in; nobody signs in here, so it stays empty (no ShareSDK here).
package cn.sharesdk.framework;

public class PlatformDb {
    public String getToken() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserGender() {
        return null;
    }
}
