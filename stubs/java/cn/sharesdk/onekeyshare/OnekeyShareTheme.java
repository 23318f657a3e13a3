// Stand-in for MobTech ShareSDK's OnekeyShare module (cn.sharesdk.onekeyshare): look of the share sheet (no ShareSDK here).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    /**
     * Only CLASSIC here; the SDK's enum also has SKYBLUE.
     */
    CLASSIC
}
