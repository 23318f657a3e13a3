/*
 * Stateless helper whose methods fill a Constant format string, running most string pieces through
 * enc, and hand the URL to the RequestManager singleton with the class the reply is parsed into.
 * Most methods pass the caller's listener through. getSignSwitchState, requestLevelState and
 * getUserInfoByToken use their own listeners: they store the result in VrApplication, VrLogininfo
 * or preferences and post a FLUSH message to the application's handler. uploadImage is the
 * exception: it runs its own blocking multipart POST over HttpURLConnection and returns the reply
 * text.
 */
package com.v1.vr.httpmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.v1.vr.VrApplication;
import com.v1.vr.entity.CommentEntity;
import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.entity.RequestData;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.RequestData7;
import com.v1.vr.entity.ResultEntity;
import com.v1.vr.entity.SignStateEntity;
import com.v1.vr.entity.UserLevelEntity;
import com.v1.vr.entity.VideoFileEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * The app's server calls that are more than one URL: each fills its Constant template and goes
 * through RequestManager. The profile, sign-in and level calls also store what they get.
 */
public class RequestEngine {

    /** arg1 of the message that tells the application's flush handler to rebind the screen. */
    private static final int FLUSH = 1000;

    /** Third-party login; authorid 1 Weibo, 2 QQ, 3 WeChat. Reply RequestData2. */
    public void getThirdPartyLogin(Context ctx, String accessToken, String openId, int authorid, String nickname,
                                   String gender, String province, String city, String country, String picture,
                                   RequestManager.OnResponseListener l) {
        // Only the product code and device id go in the URL; the login data is posted in the body,
        // where ParamList encodes it.
        String url = String.format(Constant.THIRD_PARTY_LOGIN, enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        // Fields go out in the order added; a null one, such as a missing city, is sent empty
        // instead of dropped.
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("accessToken", accessToken));
        params.add(new ParamList.Parameter("openId", openId));
        // The int becomes its digits, e.g. 3 gives "3" for WeChat.
        params.add(new ParamList.Parameter("authorid", String.valueOf(authorid)));
        params.add(new ParamList.Parameter("nickname", nickname));
        params.add(new ParamList.Parameter("gender", gender));
        params.add(new ParamList.Parameter("province", province));
        params.add(new ParamList.Parameter("city", city));
        params.add(new ParamList.Parameter("country", country));
        params.add(new ParamList.Parameter("picture", picture));
        RequestManager.getInstance().postRequest(ctx, url, params, RequestData2.class, l);
    }

    /** Fetches the sign-in switch and today's sign-in state, keeps them in VrApplication and rebinds the screen. */
    public void getSignSwitchState(Context ctx) {
        // Uses the shared login's uid and the stored token. Each piece is run through enc so that
        // characters such as '&' or '+' cannot break the query.
        String url = String.format(Constant.SIGN_SWITCH_STATE, enc(VrLogininfo.getInstance().getUid()),
                enc(token(ctx)), enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        // The listener is built here, so callers get no result back, and a failure leaves the
        // stored state unchanged.
        RequestManager.getInstance().getRequest(ctx, url, SignStateEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object obj, int code, String message) {
                SignStateEntity entity = (SignStateEntity) obj;
                // A reply without a body keeps the old state and skips the rebind.
                if (entity.getBody() != null) {
                    VrApplication.getInstance().setSignStateEntity(entity);
                    // Posted only after the store, so the handler sees the new entity.
                    flush();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /** Fetches the user's and host's level, keeps them in VrApplication and rebinds the screen. */
    public void requestLevelState(Context ctx) {
        // Same store-then-rebind pattern as getSignSwitchState, with the level template.
        String url = String.format(Constant.USER_LEVEL_STATE, enc(VrLogininfo.getInstance().getUid()),
                enc(token(ctx)), enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        RequestManager.getInstance().getRequest(ctx, url, UserLevelEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object obj, int code, String message) {
                UserLevelEntity entity = (UserLevelEntity) obj;
                // A reply without a body keeps the old level and skips the rebind.
                if (entity.getBody() != null) {
                    VrApplication.getInstance().setUserLevelEntity(entity);
                    flush();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Reloads the profile of the stored token. Parsing the reply makes its profile the shared
     * VrLogininfo; on status "1" it is marked logged in and saved, a new token is stored and the
     * screen is rebound.
     */
    public void getUserInfoByToken(Context ctx) {
        // The listener outlives this call, so it holds the application Context instead of an
        // Activity; the fallback covers a null getApplicationContext.
        final Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        String token = token(app);
        // The format takes only the product code. The device id and "&token=" are appended after
        // it, so the template must end where the device id belongs.
        String url = String.format(Constant.USERINFO_BY_TOKEN, enc(Constant.PRODUCT_CODE)) + enc(Constant.DEVICEID)
                + "&token=" + enc(token);
        RequestManager.getInstance().getRequest(app, url, RequestData2.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object obj, int code, String message) {
                RequestData2 result = (RequestData2) obj;
                // Only status "1" marks the user logged in; other statuses and failures leave the
                // login flag and stored token untouched.
                if (result.getBody() != null && "1".equals(result.getBody().getStatus())) {
                    // An empty token in the reply keeps the stored one instead of wiping it.
                    if (!TextUtils.isEmpty(result.getBody().getToken())) {
                        PreferencesUtils.getInstance(app).putString("token", result.getBody().getToken());
                    }
                    // Set before saveInstance so the saved copy records the logged-in flag.
                    VrLogininfo.getInstance().setIsLogin(true);
                    VrLogininfo.getInstance().saveInstance(app);
                    flush();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /** Comments of a video (objectType "1") or live ("3"), newest first from lastId ("0" = newest). Reply CommentEntity. */
    public void getCommentData(Context ctx, String objectId, String lastId, String objectType,
                               RequestManager.OnResponseListener l) {
        // Each of the five pieces is run through enc, so an id containing '&' or spaces stays one
        // query value.
        String url = String.format(Constant.COMMENT_LIST, enc(objectId), enc(lastId), enc(objectType),
                enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        RequestManager.getInstance().getRequest(ctx, url, CommentEntity.class, l);
    }

    /** Play address and entitlement of a video (type "0") stream vtype. Reply VideoFileEntity. */
    public void getVideoFile(Context ctx, String uid, String vid, String type, String vtype,
                             RequestManager.OnResponseListener l) {
        // Videos and lives share one signed request; only the id and type differ.
        requestFile(ctx, uid, vid, type, vtype, l);
    }

    /** Play address and entitlement of a live (type "1"). Reply VideoFileEntity. */
    public void getLiveFile(Context ctx, String uid, String lid, String type, String vtype,
                            RequestManager.OnResponseListener l) {
        requestFile(ctx, uid, lid, type, vtype, l);
    }

    /**
     * Builds the signed play-address request for both getVideoFile and getLiveFile.
     */
    private void requestFile(Context ctx, String uid, String id, String type, String vtype,
                             RequestManager.OnResponseListener l) {
        // Whole seconds, truncated; e.g. 123,456 ms gives "123".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The key is derived from the raw uid, the id and this same timeStamp, so the URL must
        // carry exactly these values.
        String key = Constant.getVideoFileEncryptKey(uid, id, timeStamp);
        // timeStamp is digits only, and key is inserted as getVideoFileEncryptKey returns it;
        // neither goes through enc.
        String url = String.format(Constant.VIDEO_FILE, enc(uid), enc(id), enc(type), enc(vtype), timeStamp, key,
                enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        RequestManager.getInstance().getRequest(ctx, url, VideoFileEntity.class, l);
    }

    /** Creates an order for a commodity; the caller's fields are posted as they are. Reply PayOrderEntity. */
    public void getPayOrder(Context ctx, String uid, String commodityId, String payWay, ParamList params,
                            RequestManager.OnResponseListener l) {
        // Only identifiers go in the URL; params is posted unchanged as the form body.
        String url = String.format(Constant.PAY_ORDER, enc(uid), enc(commodityId), enc(payWay),
                enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        RequestManager.getInstance().postRequest(ctx, url, params, PayOrderEntity.class, l);
    }

    /** Creates a reward (tip) order for a live; the caller's fields are posted as they are. Reply PayOrderEntity. */
    public void getRewardPayOrder(Context ctx, String uid, String liveId, String payWay, ParamList params,
                                  RequestManager.OnResponseListener l) {
        // Same as getPayOrder, with the live id and the reward template.
        String url = String.format(Constant.REWARD_PAY_ORDER, enc(uid), enc(liveId), enc(payWay),
                enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        RequestManager.getInstance().postRequest(ctx, url, params, PayOrderEntity.class, l);
    }

    /** Likes a video (type 1) or live (type 2). Reply ResultEntity. */
    public void requestVideoLike(Context ctx, String uid, String id, int type, RequestManager.OnResponseListener l) {
        // type is an int, so the format writes its digits; the string pieces go through enc.
        String url = String.format(Constant.VIDEO_LIKE, enc(uid), enc(id), type,
                enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        RequestManager.getInstance().getRequest(ctx, url, ResultEntity.class, l);
    }

    /** Counts one play of a video (type 1) or live (type 2). Reply ResultEntity. */
    public void requestVideoPlay(Context ctx, String uid, String id, int type, RequestManager.OnResponseListener l) {
        // Same layout as requestVideoLike, with the play-count template.
        String url = String.format(Constant.VIDEO_PLAY, enc(uid), enc(id), type,
                enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        RequestManager.getInstance().getRequest(ctx, url, ResultEntity.class, l);
    }

    /** Reports playback (flag "0" start, "1" progress, "2" end, time in seconds); the reply is not used. */
    public void videoPlayUpToServer(Context ctx, String uuid, String uid, String vid, String vip, String flag,
                                    String time, String cid) {
        // All nine pieces are encoded, so time and flag arrive as plain query values.
        String url = String.format(Constant.VIDEO_PLAY_REPORT, enc(uuid), enc(uid), enc(vid), enc(vip), enc(flag),
                enc(time), enc(cid), enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        // Passes no listener, so nothing here reacts to the reply.
        RequestManager.getInstance().getRequest(ctx, url, RequestData.class, null);
    }

    /** Sends the real-name data and the two id-card picture addresses. Reply RequestData7. */
    public void realNameCertification(Context ctx, String uid, String token, String name, String idCardNo,
                                      String phone, String cardImageUrl1, String cardImageUrl2,
                                      RequestManager.OnResponseListener l) {
        // The personal fields go in the POST body, so they do not appear in the URL.
        String url = String.format(Constant.REAL_NAME_CERTIFICATION, enc(Constant.PRODUCT_CODE), enc(Constant.DEVICEID));
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("uid", uid));
        params.add(new ParamList.Parameter("token", token));
        params.add(new ParamList.Parameter("name", name));
        params.add(new ParamList.Parameter("idCardNo", idCardNo));
        params.add(new ParamList.Parameter("phone", phone));
        params.add(new ParamList.Parameter("cardImageUrl1", cardImageUrl1));
        params.add(new ParamList.Parameter("cardImageUrl2", cardImageUrl2));
        RequestManager.getInstance().postRequest(ctx, url, params, RequestData7.class, l);
    }

    /**
     * Multipart upload on the calling thread. Returns the JSON reply, or "" when the server
     * answered with something that is not a JSON object.
     */
    public String uploadImage(String url, Map<String, String> textMap, Map<String, File> fileMap) throws IOException {
        // UUID without dashes adds 32 hex characters, making a clash with file bytes very
        // unlikely.
        String boundary = "----v1vr" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setUseCaches(false);
            // Needed for a request body; POST is then set explicitly.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunked streaming sends the body in 8 KiB chunks instead of buffering it all to
            // learn its length first.
            conn.setChunkedStreamingMode(8192);
            OutputStream out = conn.getOutputStream();
            try {
                if (textMap != null) {
                    for (Map.Entry<String, String> e : textMap.entrySet()) {
                        // Each text part is: boundary line, disposition, UTF-8 type, blank line,
                        // value, CRLF. A null value is sent empty.
                        StringBuilder part = new StringBuilder();
                        part.append("--").append(boundary).append("\r\n");
                        part.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n");
                        part.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                        part.append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
                        // UTF-8 bytes match the charset the part declares, so non-ASCII values
                        // survive.
                        out.write(part.toString().getBytes("UTF-8"));
                    }
                }
                if (fileMap != null) {
                    for (Map.Entry<String, File> e : fileMap.entrySet()) {
                        File file = e.getValue();
                        // A null file is skipped, so its field is not sent at all.
                        if (file == null) {
                            continue;
                        }
                        StringBuilder part = new StringBuilder();
                        part.append("--").append(boundary).append("\r\n");
                        part.append("Content-Disposition: form-data; name=\"").append(e.getKey())
                                .append("\"; filename=\"").append(file.getName()).append("\"\r\n");
                        // Content type is picked from the file extension by mimeType.
                        part.append("Content-Type: ").append(mimeType(file.getName())).append("\r\n\r\n");
                        out.write(part.toString().getBytes("UTF-8"));
                        InputStream in = new FileInputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                        // This CRLF ends the file bytes before the next boundary line.
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                }
                // The trailing "--" closes the multipart body; it is written even when both maps
                // are empty.
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            } finally {
                // Closing the stream finishes the chunked body before the response is read.
                out.close();
            }
            int status = conn.getResponseCode();
            // Error statuses are read from getErrorStream, so a JSON error reply is still
            // returned; a null stream means there is no body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            String text = RequestManager.readText(in, RequestManager.charsetOf(conn.getContentType())).trim();
            // Anything not starting with '{', such as an HTML page or a JSON array, gives ""; e.g.
            // "  {...}" is returned trimmed.
            return text.startsWith("{") ? text : "";
        } finally {
            // Runs even when writing or reading throws; the IOException still reaches the caller.
            conn.disconnect();
        }
    }

    private static String mimeType(String fileName) {
        // Lower-cased so "PHOTO.JPG" matches as well.
        String name = fileName.toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        // Any other extension, e.g. ".gif", is sent as generic binary.
        return "application/octet-stream";
    }

    /**
     * The saved login token, with "" given as the default when none is stored.
     */
    private static String token(Context ctx) {
        return PreferencesUtils.getInstance(ctx).getString("token", "");
    }

    private static String enc(String value) {
        // Reuses ParamList's UTF-8 form encoding, so null becomes "" and a space becomes '+'.
        return ParamList.encode(value);
    }

    private static void flush() {
        // The handler may be unset; the data is then stored but nothing is rebound.
        Handler handler = VrApplication.getFlushHandler();
        if (handler != null) {
            // Message.obtain takes a message from the shared pool instead of allocating one.
            Message msg = Message.obtain();
            // The receiving handler recognises this request by arg1 == 1000.
            msg.arg1 = FLUSH;
            handler.sendMessage(msg);
        }
    }
}
