/*
 * Tracks moves of the app between foreground and background in application attributes stored as
 * epoch seconds, and reports app starts to the device interface. exitApp records the exit time;
 * enterApp reports a start when no exit is recorded yet or when more than IN_END_INTERVAL seconds
 * have passed since the recorded exit. sendStartApp builds the parameters (user id, MAC, location
 * and fixed fields) and posts them, without acting on the response.
 */
package com.v1.vr.statistics;

import android.content.Context;

import com.v1.vr.VrApplication;
import com.v1.vr.entity.RequestData;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;

import java.util.Map;

public class CustomerStatistics {

    /**
     * Gap in seconds between the recorded exit and re-entry that must be exceeded before a new
     * start is reported.
     */
    private static final int IN_END_INTERVAL = 1;
    private static final String ENTER_APP_TIME = "enterAppTime";// 进入app的时间
    private static final String EXIT_APP_TIME = "exitAppTime";// 退出app的时间

    public static void enterApp(Context context) {
        VrApplication application = VrApplication.getInstance();
        if (application.getAttribute(EXIT_APP_TIME) == null) {
            sendStartApp(context);
        } else {
            // Example: exit stored at 1000 and re-entry at 1003 gives 3, above 1, so a start is
            // sent; re-entry at 1001 gives 1 and sends nothing. The stored value is parsed from
            // its string form.
            long time = System.currentTimeMillis() / 1000
                    - Long.parseLong(application.getAttribute(EXIT_APP_TIME)
                    .toString());
            if (time > IN_END_INTERVAL) {
                // 发送启动应用消息
                sendStartApp(context);
                // 当超过间隔时长后后台转到前台，记录后台转到前台的时间
                application.setAttribute(EXIT_APP_TIME,System.currentTimeMillis()/1000);
            }
        }
        // 记录进入应用的时间
        if (application.getAttribute(ENTER_APP_TIME) == null) {
            application.setAttribute(ENTER_APP_TIME,
                    System.currentTimeMillis() / 1000);
        }
    }

    public static void exitApp() {
        VrApplication application = VrApplication.getInstance();
        application.setAttribute(EXIT_APP_TIME,System.currentTimeMillis() / 1000);
    }

    /**
     * 发送启动应用接口（wangjian.device）
     */
    private static void sendStartApp(final Context context){
        // 获取用户id
        String user_id = "0";
        // Users who are not logged in are reported with user id "0".
        if (VrLogininfo.getInstance().isLogin(context))
            user_id = VrLogininfo.getInstance().getUid();

        // The product code is formatted into the interface template and the device id is appended
        // after it.
        String interface_url = String.format(
                Constant.WANGJIAN_DEVICE_INTERFACE, Constant.PRODUCT_CODE)
                + Constant.DEVICEID;
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("user_id", user_id));
        params.add(new ParamList.Parameter("mac",
                Utils.getMacAddress(context)));

        // 获取地理位置
        Map<String, String> map = Utils.getLongitudeAndLatitude(context);
        // Without a location both coordinates are sent as empty strings.
        if (map != null) {
            params.add(new ParamList.Parameter("longitude", map
                    .get("longitude")));
            params.add(new ParamList.Parameter("latitude", map
                    .get("latitude")));
        } else {
            params.add(new ParamList.Parameter("longitude", ""));
            params.add(new ParamList.Parameter("latitude", ""));
        }
        params.add(new ParamList.Parameter("vipExpires", ""));
        params.add(new ParamList.Parameter("baseStation",""));
        params.add(new ParamList.Parameter("cellIdentity",""));
        params.add(new ParamList.Parameter("IMEI",""));
        params.add(new ParamList.Parameter("IMSI",""));
        params.add(new ParamList.Parameter("cateid", "1"));
        RequestManager.getInstance().postRequest(context, interface_url,
                params, RequestData.class, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int code, String message) {
                        RequestData result=(RequestData)object;
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
    }
}
