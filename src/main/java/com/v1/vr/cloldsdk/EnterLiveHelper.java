/*
 * Handles joining, leaving and messaging in a Tencent IM group chat room for Unity, and hands
 * message traffic to the ChatHelper singleton. Joining first attaches ChatHelper to the room and
 * then applies to join. The outcome goes to Unity's Receive_StateMessage as JSON with type "0",
 * while leaving as a non-host reports type "1", with state "1" for success and "0" for failure.
 * Successful joins and leaves also post statistics requests to the backend, and a failed join
 * posts its error text. Leaving detaches ChatHelper's listener in both branches, and onDestory
 * resets ChatHelper.
 */
package com.v1.vr.cloldsdk;

import android.content.Context;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.RequestData;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterLiveHelper extends Presenter {

    private static final String TAG = EnterLiveHelper.class.getSimpleName();
    /**
     * Created lazily by getInstance; onDestory resets only ChatHelper, so this instance persists.
     */
    private static EnterLiveHelper _instance;

    public static EnterLiveHelper getInstance() {
        if (_instance == null) {
            _instance = new EnterLiveHelper();
        }
        return _instance;
    }

    public void joinIMChatRoom(final UnityPlayer unityPlayer, final String chatRoomId) {
        // The listener and conversation are set up before the join request, so messages that
        // arrive as soon as the join completes already reach ChatHelper; the listener stays
        // attached if the join fails.
        ChatHelper.getInstance().initTIMListener(unityPlayer, chatRoomId);
        /**申请加入群组**/
        TIMGroupManager.getInstance().applyJoinGroup(chatRoomId, "live chat", new TIMCallBack() {
            @Override
            public void onError(int code, String s) {
                // The SDK error text is posted to the backend before Unity is told; the numeric
                // code is not passed on.
                requestLiveChatError(s);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "0");
                    jsonObject.put("state", "0");
                    jsonObject.put("body", chatRoomId);
                    unityPlayer.UnitySendMessage("IOS", "Receive_StateMessage", jsonObject.toString());
                    Logger.i(TAG, "加入房间失败 s = " + s);
                } catch (JSONException e) {
                    Logger.e(TAG, "jsonObject create exception...");
                }
            }

            @Override
            public void onSuccess() {

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "0");
                    jsonObject.put("state", "1");
                    jsonObject.put("body", chatRoomId);
                    unityPlayer.UnitySendMessage("IOS", "Receive_StateMessage", jsonObject.toString());
                    // The entry statistics request is sent only after Unity has been told of the
                    // success.
                    requestEntryChatRoomTJ(chatRoomId);
                    Logger.e(TAG, "joinIMChatRoom success...");
                    Logger.i(TAG, "加入房间成功");
                } catch (JSONException e) {
                    Logger.e(TAG, "jsonObject create exception...");
                }
            }
        });
    }


    public void quiteIMChatRoom(final UnityPlayer unityPlayer, boolean isHost, final String chatRoomId) {
        // A host deletes the whole group and its local conversation and sends no status to Unity;
        // anyone else quits the group and gets a type "1" status.
        if (isHost) {
            TIMGroupManager.getInstance().deleteGroup(chatRoomId, new TIMCallBack() {
                @Override
                public void onError(int code, String s) {
                    Logger.i(TAG, "主播解除房间失败");
                }

                @Override
                public void onSuccess() {
                    Logger.i(TAG, "主播解除房间成功");
                }
            });
            // Runs right after the delete request is issued, without waiting for its result, so
            // the local conversation is removed even if the delete fails.
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, chatRoomId);
        } else {
            Logger.i(TAG, "退出IM房间");
            TIMGroupManager.getInstance().quitGroup(chatRoomId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    try {
                        Logger.i(TAG, "退出房间失败 1111 i = " + i + " ,s = " + s);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "1");
                        jsonObject.put("state", "0");
                        jsonObject.put("body", chatRoomId);
                        unityPlayer.UnitySendMessage("IOS", "Receive_StateMessage", jsonObject.toString());
                        Logger.e(TAG, "quiteIMChatRoom fail error = " + s);
                        Logger.i(TAG, "退出房间失败");
                    } catch (JSONException e) {
                        Logger.e(TAG, "jsonObject create exception...");
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        Logger.i(TAG, "退出房间成功 11111");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "1");
                        jsonObject.put("state", "1");
                        jsonObject.put("body", chatRoomId);
                        unityPlayer.UnitySendMessage("IOS", "Receive_StateMessage", jsonObject.toString());
                        // Exit statistics are posted only after a successful quit; a failed quit
                        // reports state "0" and posts nothing.
                        requestOutChatRoomTJ(chatRoomId);
                        Logger.e(TAG, "quiteIMChatRoom success ...");
                        Logger.i(TAG, "退出房间成功");
                    } catch (JSONException e) {
                        Logger.e(TAG, "jsonObject create exception...");
                    }
                }
            });
        }
        // Runs for hosts and non-hosts alike once the requests are issued, so incoming messages
        // stop being forwarded even before the quit or delete completes.
        ChatHelper.getInstance().notifyQuitReady();
    }

    public void sendChatMessage(Context mContext, String msg) {
        // Pass-through only; the send status reaches Unity through ChatHelper's callbacks, not
        // through a return value.
        ChatHelper.getInstance().sendGroupText(mContext, msg);
    }

    @Override
    public void onDestory() {
        // Only ChatHelper's state is cleared; this helper's own singleton is kept.
        ChatHelper.getInstance().onDestory();
    }


    /**
     * 进入聊天室统计
     */
    @SuppressWarnings("unchecked")
    private void requestEntryChatRoomTJ(String groupId) {
        // The URL template is filled positionally with the product code first and the device id
        // second.
        String url = String.format(Constant.ENTER_CHART_ROOM_TJ, Constant.PRODUCT_CODE, Constant.DEVICEID);
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("groupId", groupId));
        params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        // The token is read from shared preferences and is sent as an empty string when none is
        // stored.
        params.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(VrApplication.getInstance()).getString("token", "")));
        params.add(new ParamList.Parameter("nickname", VrLogininfo.getInstance().getNickname()));
        params.add(new ParamList.Parameter("headpic", VrLogininfo.getInstance().getPicture()));
        // The response is only logged on success and ignored on failure, so a lost statistics call
        // does not affect the chat flow.
        RequestManager.getInstance().postRequest(VrApplication.getInstance(), url, params, RequestData.class, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int returnCode, String info) {
                        Logger.i(TAG, "进入聊天室统计");
                    }

                    @Override
                    public void onFailure(int paramInt, String paramString) {
                    }
                }
        );
    }

    /**
     * 退出聊天室统计
     */
    @SuppressWarnings("unchecked")
    private void requestOutChatRoomTJ(String groupId) {
        // Same request as the entry statistics, but sent to the exit URL and without the nickname
        // and headpic fields.
        String url = String.format(Constant.OUT_CHART_ROOM_TJ, Constant.PRODUCT_CODE, Constant.DEVICEID);
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("groupId", groupId));
        params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        params.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(VrApplication.getInstance()).getString("token", "")));
        RequestManager.getInstance().postRequest(VrApplication.getInstance(), url, params, RequestData.class, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int returnCode, String info) {
                        Logger.i(TAG, "退出聊天室统计");
                    }

                    @Override
                    public void onFailure(int paramInt, String paramString) {
                    }
                }
        );
    }

    /**
     * 聊天室错误信息上报
     */
    @SuppressWarnings("unchecked")
    private void requestLiveChatError(String errmsg) {
        // Reports only the user id and the error text; as with the statistics calls, the outcome
        // is logged on success and otherwise ignored.
        String url = String.format(Constant.LIVE_CHAT_ERROR, Constant.PRODUCT_CODE, Constant.DEVICEID);
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        params.add(new ParamList.Parameter("errinfo", errmsg));
        RequestManager.getInstance().postRequest(VrApplication.getInstance(), url, params, RequestData.class, new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int returnCode, String info) {
                        Logger.i(TAG, "进入聊天室错误信息上报");
                    }

                    @Override
                    public void onFailure(int paramInt, String paramString) {
                    }
                }
        );
    }
}
