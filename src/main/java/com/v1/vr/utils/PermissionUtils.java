/*
 * Requests one runtime permission at a time, identified by its index in PERMISSIONS, and reports
 * the outcome through a PermissionGrant callback. If the permission is already held, or the OS is
 * below API 23, requestPermission calls onPermissionGranted at once. Otherwise it shows the system
 * prompt, optionally after an explanatory AlertDialog. The Activity must pass its
 * onRequestPermissionsResult arguments to requestPermissionsResult, which maps the single result
 * back to granted or denied. The index serves as the request code throughout.
 */
package com.v1.vr.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限申请; 请求码即下表中的下标, 例如 4 相机, 5 定位, 8 存储写入
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Order is part of the contract: each position is a public request code, and PERMISSION_HINTS
     * must stay aligned with it.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Parallel to PERMISSIONS, entry for entry. Both location permissions share the same hint.
     */
    private static final String[] PERMISSION_HINTS = {
            "录音", "读取帐户", "读取手机状态", "拨打电话", "相机", "定位", "定位", "读取存储", "写入存储"
    };

    /**
     * Both callbacks receive the request code, meaning the PERMISSIONS index, that was asked for.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);

        void onPermissionDenyed(int requestCode);
    }

    private PermissionUtils() {
    }

    /**
     * 申请 requestCode 对应的权限; 已有权限时直接回调 onPermissionGranted
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        requestPermission(activity, requestCode, grant, false);
    }

    /**
     * @param showRationale 用户曾拒绝过时, 先弹框说明再申请
     */
    public static void requestPermission(final Activity activity, final int requestCode, final PermissionGrant grant,
                                         boolean showRationale) {
        // A null Activity or an out-of-range code, such as 9 or -1, is logged and ignored. In that
        // case grant receives no callback at all.
        if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
            Logger.w(TAG, "requestPermission illegal requestCode:" + requestCode);
            return;
        }
        final String permission = PERMISSIONS[requestCode];
        // Before API 23, permissions are granted at install time, so no runtime check or prompt is
        // needed.
        if (Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
            return;
        }
        // The explanation is shown only when the caller asks for it and the system reports that a
        // rationale is due. Pressing cancel reports a denial without ever asking the system.
        if (showRationale && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage("需要" + PERMISSION_HINTS[requestCode] + "权限才能使用此功能")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            grant.onPermissionDenyed(requestCode);
                        }
                    })
                    .show();
        } else {
            // Passing the index as the request code lets requestPermissionsResult match the answer
            // back to the same permission.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 在 Activity.onRequestPermissionsResult 中调用, 把结果转给 grant
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
            Logger.w(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            return;
        }
        // Each request covers exactly one permission, so exactly one result is expected. A null or
        // empty result array counts as a denial.
        if (grantResults != null && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            grant.onPermissionDenyed(requestCode);
        }
    }
}
