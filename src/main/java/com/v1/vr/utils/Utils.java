/*
 * Static helpers for the app's screens. They cover network and login checks, circular and rounded
 * image loading through Universal Image Loader, pixel and aspect-ratio sizes, and play-time, count
 * and date text. They also cover input patterns, device identifiers and location, and small files
 * in the app cache directory. The two image methods build their DisplayImageOptions on the first
 * call and keep them in static fields for later calls. The time formatters share formatSeconds,
 * the multi-column heights share columnWidth, the three Uri-path methods end in getRealFilePath,
 * and the methods that open file streams release them through closeQuietly.
 */
package com.v1.vr.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.v1.vr.BuildConfig;
import com.v1.vr.R;
import com.v1.vr.entity.VideoModelEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

    /**
     * Log tag passed to every Logger.e call in this class.
     */
    private static final String TAG = "Utils";

    /**
     * 视频投影模式的本地缓存文件
     */
    private static final String VIDEO_MODEL_CACHE_FILE = "VideoModelCache";

    /**
     * 密码: 6-16 位字母、数字或下划线
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,16}$");
    /**
     * One or more ASCII digits with no sign, so an empty string fails. getDuration, getNum and
     * getTimeStampToFormatString use it as a gate before Long.parseLong. A digit run too long for
     * a long still reaches parseLong, which throws NumberFormatException.
     */
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    /**
     * 身份证号: 15 位数字, 或 17 位数字加一位数字/X
     */
    private static final Pattern ID_CARD = Pattern.compile("^([0-9]{15}|[0-9]{17}[0-9Xx])$");

    /**
     * Built on the first setUserImg call and reused by every later call; it shows the default
     * avatar while loading, for an empty url and on failure.
     */
    private static DisplayImageOptions sUserImgOptions;
    /**
     * Built on the first setRoundImg call. The corner radius is taken from the context of that
     * first ImageView and is kept for all later calls.
     */
    private static DisplayImageOptions sRoundImgOptions;

    /**
     * Only static members; the private constructor stops instances from being made.
     */
    private Utils() {
    }

    // ------------------------------------------------------------------ 网络 / 用户

    /**
     * 是否有可用网络
     */
    public static boolean checkConnection(Context context) {
        // A null ConnectivityManager is treated the same as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network; isConnected is false
        // while a connection is still being set up.
        return info != null && info.isConnected();
    }

    /**
     * 登录 token, 未登录为空串
     */
    public static String getUserToken(Context context) {
        // Returns an empty string when no token is stored, so callers test with TextUtils.isEmpty
        // to detect a logged-out user.
        return PreferencesUtils.getInstance(context).getString("token", "");
    }

    // ------------------------------------------------------------------ 图片

    /**
     * 圆形头像; url 为空时显示默认头像
     */
    public static void setUserImg(String url, ImageView iv) {
        if (sUserImgOptions == null) {
            sUserImgOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_user_image_default)
                    .showImageForEmptyUri(R.mipmap.icon_user_image_default)
                    .showImageOnFail(R.mipmap.icon_user_image_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
        }
        // Loading is asynchronous. RGB_565 stores 2 bytes per pixel and no alpha, and the circle
        // is cut by CircleBitmapDisplayer at display time.
        ImageLoader.getInstance().displayImage(url, iv, sUserImgOptions);
    }

    /**
     * 圆角图片 (logo)
     */
    public static void setRoundImg(String url, ImageView iv) {
        // The radius is 6dp converted by dip2px: at density 2 that is 12 px, frozen into the
        // shared options.
        if (sRoundImgOptions == null) {
            sRoundImgOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_common_default)
                    .showImageForEmptyUri(R.mipmap.icon_common_default)
                    .showImageOnFail(R.mipmap.icon_common_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(dip2px(iv.getContext(), 6)))
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, iv, sRoundImgOptions);
    }

    public static Bitmap resourceIdToBitmap(Context context, int resId) {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded as a
        // bitmap.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 以 JPEG 写入 path, 成功返回 true
     */
    public static boolean saveOutput(Bitmap bitmap, String path) {
        // A null bitmap or an empty path returns false before anything is created on disk.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // The result of mkdirs is not checked; if the directory cannot be made, the
        // FileOutputStream below throws FileNotFoundException, which is an IOException and ends in
        // false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; the method returns whatever compress
            // reports, and any alpha is dropped by the JPEG format.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            Logger.e(TAG, "saveOutput failed: " + e.getMessage());
            return false;
        } finally {
            // Runs on success and on failure; a failing close is only printed, and the already
            // computed result is kept.
            closeQuietly(out);
        }
    }

    /**
     * 开始帧动画 (animation-list 资源设为图片)
     */
    public static void startImageAnim(ImageView iv, int animDrawableRes) {
        if (iv == null) {
            return;
        }
        // The resource must be set first so that getDrawable returns the animation-list; a
        // drawable that is not an AnimationDrawable is shown but not started.
        iv.setImageResource(animDrawableRes);
        Drawable drawable = iv.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public static void stopImageAnim(ImageView iv) {
        if (iv == null) {
            return;
        }
        // Stopping leaves the current frame on screen; a view without an AnimationDrawable is left
        // unchanged.
        Drawable drawable = iv.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * TextView 左侧图标
     */
    public static void setDrawable(Context context, TextView tv, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // The icon is sized to its intrinsic bounds, and the top, right and bottom drawables are
        // cleared because null is passed for them.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    // ------------------------------------------------------------------ 屏幕 / 尺寸

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name; if it is not found, the identifier is 0 and the
        // height reported is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1dp at
        // density 2.75 gives 2.75 + 0.5 = 3.25, which becomes 3.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕等宽图片的 16:9 高度
     */
    public static int computeImageHeight(Context context) {
        // Integer arithmetic multiplies before dividing. A 1080 px screen gives 1080 * 9 / 16 =
        // 607, with the .5 dropped.
        return getScreenWidth(context) * 9 / 16;
    }

    /**
     * 多列图片的 16:9 高度
     *
     * @param margin  一行中除图片外的总间距 (px)
     * @param columns 列数
     */
    public static int computeImageHeight(Context context, int margin, int columns) {
        // Example: screen 1080, margin 30, columns 2 gives a column width of 525 and a height of
        // 525 * 9 / 16 = 295.
        return columnWidth(context, margin, columns) * 9 / 16;
    }

    /**
     * 屏幕等宽图片的 16:5 高度
     */
    public static int computeImageHeight16_5(Context context) {
        // A 1080 px screen gives 1080 * 5 / 16 = 337.
        return getScreenWidth(context) * 5 / 16;
    }

    /**
     * 多列竖图 (3:4) 的高度
     */
    public static int computeImageHeight3_4(Context context, int margin, int columns) {
        // The height is 4/3 of the column width: a 525 px column gives 700.
        return columnWidth(context, margin, columns) * 4 / 3;
    }

    private static int columnWidth(Context context, int margin, int columns) {
        // Math.max turns 0 or negative columns into 1 to avoid division by zero; a margin wider
        // than the screen yields a negative width.
        return (getScreenWidth(context) - margin) / Math.max(columns, 1);
    }

    public static void setColorSchemeResources(SwipeRefreshLayout swipeRefreshLayout) {
        // The four entries alternate between two colours as the refresh spinner cycles.
        swipeRefreshLayout.setColorSchemeResources(R.color.color_ffc600, R.color.color_ff4a00,
                R.color.color_ffc600, R.color.color_ff4a00);
    }

    public static void setShowSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown;
            // it does not check its current state first.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void setHideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null EditText is skipped, because its window token is needed to find the keyboard to
        // hide.
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    // ------------------------------------------------------------------ 时间 / 数字格式

    /**
     * 播放时间, 例如 65000 -> "01:05", 3725000 -> "01:02:05"
     */
    public static String millisToString(long millis) {
        // Negative input is clamped to 0, and the integer division drops sub-second parts: 65999
        // ms gives 65 s, which becomes "01:05".
        return formatSeconds(Math.max(millis, 0) / 1000);
    }

    /**
     * 播放时间 (毫秒), 格式同 millisToString
     */
    public static String getShowTime(long millis) {
        // Same computation as millisToString.
        return formatSeconds(Math.max(millis, 0) / 1000);
    }

    /**
     * 时长 (秒) 转 "mm:ss" / "HH:mm:ss"; 已是时间格式或非数字时原样返回
     */
    public static String getDuration(String duration) {
        // Null or empty input gives "00:00"; the value is trimmed before it is tested.
        if (TextUtils.isEmpty(duration)) {
            return "00:00";
        }
        String value = duration.trim();
        // A value that is not all digits, such as "03:20", is returned trimmed but otherwise as it
        // is; "200" goes on to become "03:20".
        if (!NUMERIC.matcher(value).matches()) {
            return value;
        }
        return formatSeconds(Long.parseLong(value));
    }

    /**
     * 播放次数: 一万以上显示为 "x.x万"
     */
    public static String getNum(String num) {
        if (TextUtils.isEmpty(num)) {
            return "0";
        }
        String value = num.trim();
        if (!NUMERIC.matcher(value).matches()) {
            return value;
        }
        long count = Long.parseLong(value);
        // Counts below 10000 are shown as plain integers.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // The count is divided by 10000 as a float and printed with one decimal, for example 12345
        // gives "1.2万". Locale.CHINA fixes '.' as the decimal separator.
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    /**
     * 时间戳 (秒) 转 "yyyy-MM-dd"
     */
    public static String timeStampToDate(String timeStamp) {
        return getTimeStampToFormatString(timeStamp, "yyyy-MM-dd");
    }

    /**
     * 时间戳 (秒) 按 pattern 格式化; 非数字时原样返回
     */
    public static String getTimeStampToFormatString(String timeStamp, String pattern) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        String value = timeStamp.trim();
        if (!NUMERIC.matcher(value).matches()) {
            return value;
        }
        long seconds = Long.parseLong(value);
        // Seconds are multiplied by 1000 to get milliseconds, and the date is formatted in the
        // device's default time zone. A new SimpleDateFormat is made on each call, so no formatter
        // instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * 两个 "yyyy-MM-dd HH:mm" 时间相差的整天数 (end - start)
     */
    public static int daysBetween(String start, String end) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // parse throws ParseException when the start of the text does not match the pattern; text
        // after a matching prefix is ignored.
        long startTime = sdf.parse(start).getTime();
        long endTime = sdf.parse(end).getTime();
        // Integer division truncates toward zero, so 47 hours apart gives 1. An end before the
        // start gives 0 or a negative count.
        return (int) ((endTime - startTime) / (1000L * 3600 * 24));
    }

    /**
     * 字节数转 "x.xxM"
     */
    public static String computeByteToM(long bytes) {
        // Divides by 1024 twice and prints two decimals: 1572864 bytes becomes "1.50M".
        return String.format(Locale.CHINA, "%.2fM", bytes / 1024f / 1024f);
    }

    /**
     * Example: 3725 s gives 1 hour, 2 minutes and 5 seconds, printed as "01:02:05". Below one hour
     * the hours part is left out, and 100 or more hours print with extra digits.
     */
    private static String formatSeconds(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    // ------------------------------------------------------------------ 校验

    public static boolean isPassword(String password) {
        // Null returns false; otherwise the whole string must be 6 to 16 letters, digits or
        // underscores.
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    public static boolean isIdCard(String idCard) {
        // Only the shape is tested: 15 digits, or 17 digits followed by a digit or X in either
        // case.
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    // ------------------------------------------------------------------ 设备信息

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 设备号: ANDROID_ID; 取不到时生成一个并保存, 之后保持不变
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID is used when the system returns a non-empty value; the stored fallback is
        // read only when it does not.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        PreferencesUtils preferences = PreferencesUtils.getInstance(context);
        deviceId = preferences.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            // Random UUID without hyphens, giving 32 hex characters. It is stored under
            // "deviceId", so later calls that also lack ANDROID_ID reuse it.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.putString("deviceId", deviceId);
        }
        return deviceId;
    }

    /**
     * 产品 (渠道) 号: 取自构建渠道 "渠道名_产品号" 中的产品号
     */
    public static String getProducted(Context context) {
        // Example: a flavor "abc_123" gives "123". With no underscore, the whole flavor is
        // returned; a trailing underscore gives an empty string.
        String flavor = BuildConfig.FLAVOR;
        int index = flavor.lastIndexOf('_');
        return index >= 0 ? flavor.substring(index + 1) : flavor;
    }

    public static String getMacAddress(Context context) {
        // The WifiManager is fetched from the application context; the result is an empty string
        // when there is no manager, no connection info or no MAC value.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

    /**
     * 最近一次的定位 ("longitude", "latitude"); 没有定位权限或没有定位结果时返回 null
     */
    public static Map<String, String> getLongitudeAndLatitude(Context context) {
        // Continues when either fine or coarse location is granted; null is returned only when
        // both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked for their last known fix, and the newest fix by
            // getTime wins. Accuracy is not compared, and no new fix is requested.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from the location calls is logged and leads to null, the same as
            // having no fix.
            Logger.e(TAG, "getLongitudeAndLatitude: " + e.getMessage());
            return null;
        }
        if (best == null) {
            return null;
        }
        // A new map holds the coordinates as decimal strings from String.valueOf(double).
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", String.valueOf(best.getLongitude()));
        map.put("latitude", String.valueOf(best.getLatitude()));
        return map;
    }

    /**
     * 设备是否有陀螺仪
     */
    public static boolean getfeatureSensorGyroscope(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    // ------------------------------------------------------------------ 文件

    public static VideoModelEntity loadVideoModelCached(Context context) {
        // The file lives in the app cache directory; if it is absent, the method returns null
        // without opening a stream.
        File file = new File(context.getCacheDir(), VIDEO_MODEL_CACHE_FILE);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure, such as a corrupt stream, an unknown class or a stored object of
            // another type (ClassCastException), is logged and returns null.
            return (VideoModelEntity) in.readObject();
        } catch (Exception e) {
            Logger.e(TAG, "loadVideoModelCached failed: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void saveVideoModelCacheFile(Context context, VideoModelEntity entity) {
        File file = new File(context.getCacheDir(), VIDEO_MODEL_CACHE_FILE);
        // A null entity deletes the cache file, so the next loadVideoModelCached returns null.
        if (entity == null) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            // Java serialization overwrites the whole file; a non-serializable entity throws
            // NotSerializableException, which is an IOException and is logged here.
            out.writeObject(entity);
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG, "saveVideoModelCacheFile failed: " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 写入缓存目录下的文件 (UTF-8), 覆盖原文件
     */
    public static void saveCacheFile(Context context, String name, String content) {
        // name is resolved inside the cache directory; null content writes an empty file, and an
        // existing file is truncated.
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // getBytes("UTF-8") declares UnsupportedEncodingException, which is an IOException and
            // is caught below.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG, "saveCacheFile failed: " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }

    public static void DeleteCacheFile(Context context, String name) {
        // A missing file is skipped; the result of delete is not checked.
        File file = new File(context.getCacheDir(), name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 图片 Uri (file:// 或 content://) 对应的文件路径, 取不到时为 null
     */
    public static String getPicPathFromUri(Uri uri, Activity activity) {
        // Same result as getRealFilePath with the activity used as the context.
        return getRealFilePath(activity, uri);
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        return getRealFilePath(context, uri);
    }

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme or with the file scheme returns its path part without any query.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any scheme other than content, such as http, returns null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String data = null;
        Cursor cursor = null;
        try {
            // Only the DATA column of the first row is read; a provider without that column leaves
            // data null.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // getColumnIndex returns -1 when the column is absent.
                if (index > -1) {
                    data = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures from the provider are logged and the method returns null.
            Logger.e(TAG, "getRealFilePath failed: " + e.getMessage());
        } finally {
            // The cursor is closed on success and on failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Null is ignored, and an IOException from close is only printed, so cleanup in a finally
     * block does not replace the caller's result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
