/*
 * Wraps two certification server calls that report through ServerCallBack. uploadImage runs a
 * multipart upload on a new thread, parses the JSON reply and posts every outcome to the main
 * looper, so its callbacks run on the main thread. realNameCertification sends the logged-in
 * user's uid and token along with the form fields through RequestEngine and maps a body code of
 * "1" to success and anything else to fail. Every callback is optional: each branch checks
 * callBack for null before calling it.
 */
package com.v1.vr.datamodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.entity.RequestData7;
import com.v1.vr.entity.UploadImageEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CertificationModel {

    public final String TAG = CertificationModel.class.getSimpleName();

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * fail is shared by both calls, success is reached only from realNameCertification, and
     * returnImageUrl only from uploadImage.
     */
    public interface ServerCallBack {

        void success(String msg);

        void returnImageUrl(String url);

        void fail(String msg);

    }

    /**
     * 上传图片
     *
     * @param file
     * @param type
     * @param callBack
     */
    public void uploadImage(final File file, final String type, final ServerCallBack callBack) {
        // The URL is built on the calling thread before the worker starts; the other captured
        // values are final for use inside the Runnable.
        final String url = String.format(Constant.UPLOAD_IMAGE_FILE, Constant.PRODUCT_CODE, Constant.DEVICEID);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, String> textMap = new HashMap<String, String>();

                    textMap.put("type", type);

                    Map<String, File> fileMap = new HashMap<String, File>();
                    // The server receives the image as the multipart part "filePic" and the
                    // caller's type as a text field.
                    fileMap.put("filePic", file);

                    RequestEngine engine = new RequestEngine();

                    // The upload returns the raw response body synchronously and may throw
                    // IOException, which is why it runs on this worker thread.
                    final String result = engine.uploadImage(url, textMap, fileMap);

                    // The result is handed to the main looper so that parsing and all callbacks
                    // happen on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // Decision order: an empty response fails with the default text; a
                            // missing body or a code other than "1" fails with the body's msg if
                            // present; code "1" with no picture or an empty URL fails with the
                            // body's msg; otherwise returnImageUrl receives the URL.
                            if (!StringUtils.isEmpty(result)) {
                                Gson gson = new Gson();
                                UploadImageEntity info = gson.fromJson(result, UploadImageEntity.class);
                                if (info.getBody() != null && "1".equals(info.getBody().getCode())) {
                                    if (info.getBody().getPic() != null && !StringUtils.isEmpty(info.getBody().getPic().getUrl())) {
                                        String imageUrl = info.getBody().getPic().getUrl();
                                        if (callBack != null) {
                                            if (!StringUtils.isEmpty(imageUrl)) {
                                                callBack.returnImageUrl(imageUrl);
                                            } else {
                                                callBack.fail("上传失败");
                                            }
                                        }
                                    } else {
                                        if (callBack != null) {
                                            callBack.fail(info.getBody().getMsg());
                                        }
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.fail(info.getBody() != null ? info.getBody().getMsg() : "上传失败");
                                    }
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.fail("上传失败");
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "上传图片数据 IO 异常");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.fail("上传失败");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 用户实名认证接口
     *
     * @param context
     * @param serviceName    姓名
     * @param cardNum        身份证号
     * @param servicePhoneID 手机号
     * @param cardImageUrl   身份证正面照
     * @param cardImageUrl_2 身份证反面照
     * @param callBack
     */
    public void realNameCertification(final Context context, String serviceName, String cardNum, String servicePhoneID, String cardImageUrl, String cardImageUrl_2, final ServerCallBack callBack) {

        // Requires a logged-in VrLogininfo; the token comes from Utils.getUserToken rather than
        // from the caller.
        String uid = VrLogininfo.getInstance().getUid();
        final String token = Utils.getUserToken(context);

        RequestEngine engine = new RequestEngine();

        engine.realNameCertification(context, uid, token, serviceName, cardNum, servicePhoneID, cardImageUrl, cardImageUrl_2, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int statusCode, String message) {
                RequestData7 data = (RequestData7) object;

                // A null object or null body is treated like a transport failure and gets the
                // generic server_exception text.
                if (data != null && data.getBody() != null) {
                    if (data.getBody().getCode().equals("1")) {
                        if (callBack != null) {
                            // success carries the listener's message argument, not the body's msg.
                            callBack.success(message);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.fail(data.getBody().getMsg());
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.fail(context.getResources().getString(R.string.server_exception));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (callBack != null) {
                    // Transport failures are reported with the same localized server_exception
                    // string as an empty reply, so the callback cannot tell them apart.
                    callBack.fail(context.getResources().getString(R.string.server_exception));
                }
            }
        });
    }
}
