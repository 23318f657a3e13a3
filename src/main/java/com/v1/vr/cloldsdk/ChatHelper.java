/*
 * Bridges a Tencent IM group chat room and a Unity player. initTIMListener stores the UnityPlayer,
 * opens the group conversation for a room id and registers a message listener, and notifyQuitReady
 * unregisters it. Outgoing text is sent as a custom element, and its success or failure is
 * reported to Unity as a JSON status with type "2". Incoming batches are walked element by
 * element: group-system custom-info elements, custom elements and text elements are forwarded to
 * Unity methods on the "IOS" object, and the batch's final message is then marked read. One shared
 * instance holds the player and conversation, so initTIMListener must run before sending or
 * receiving.
 */
package com.v1.vr.cloldsdk;

import android.content.Context;
import android.widget.Toast;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.R;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatHelper extends Presenter {
    private static final String TAG = ChatHelper.class.getSimpleName();
    /**
     * Created lazily by getInstance and cleared by onDestory, so the next getInstance after that
     * builds a fresh helper with no room or player.
     */
    private static ChatHelper _instance;

    /**
     * Set only by initTIMListener, which must run before any send callback or incoming message
     * uses it.
     */
    private UnityPlayer mUnityPlayer;

    /**
     * Null until initTIMListener and again after onDestory; while it is null, sendGroupText sends
     * nothing and reports no status, and no message is marked read.
     */
    private TIMConversation mGroupConversation;

    public static ChatHelper getInstance() {
        if (_instance == null) {
            _instance = new ChatHelper();
        }
        return _instance;
    }

    public void sendGroupText(final Context mContext, final String message) {
        final TIMMessage Nmsg = new TIMMessage();
        //构造一条消息
        TIMCustomElem timCustomElem = new TIMCustomElem();       //构造自定义body
        // Uses the platform default charset, UTF-8 on Android, which matches the UTF-8 decoding in
        // handleCustomMsg on the receiving side.
        timCustomElem.setData(message.getBytes());   //自定义消息data
        timCustomElem.setDesc("this is a custom elem message!"); //自定义消息摘要信息
        // addElement returns 0 on success; any other value aborts before sending, and no status is
        // sent to Unity.
        if (Nmsg.addElement(timCustomElem) != 0) {     //添加消息元素到消息
            Logger.e(TAG, "addElement failed");
            return;
        }
        if (mGroupConversation != null) {
            mGroupConversation.sendMessage(Nmsg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    // Codes 85 and 6011 also show a toast when a context was given; all errors,
                    // these included, then report state "0" to Unity with the original text as the
                    // body.
                    if (code == 85) {
                        if (mContext != null) {
                            Toast.makeText(mContext, R.string.send_message_to_long, Toast.LENGTH_SHORT).show();
                        }
                    }else if (code == 6011) {
                        if (mContext != null) {
                            Toast.makeText(mContext, R.string.live_creater_is_not_exist, Toast.LENGTH_SHORT).show();
                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "2");
                        jsonObject.put("state", "0");
                        jsonObject.put("body", message);
                        mUnityPlayer.UnitySendMessage("IOS", "Receive_StateMessage", jsonObject.toString());

                    } catch (JSONException e) {
                        Logger.e(TAG, "jsonObject create exception...");
                    }
                    //消息发送失败
                    Logger.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "2");
                        jsonObject.put("state", "1");
                        jsonObject.put("body", message);
                        mUnityPlayer.UnitySendMessage("IOS", "Receive_StateMessage", jsonObject.toString());
                    } catch (JSONException e) {
                        Logger.e(TAG, "jsonObject create exception...");
                    }

                    Logger.i(TAG, "Send text Msg ok");
                }
            });
        }
    }

    public void initTIMListener(UnityPlayer unityPlayer, String roomId) {
        Logger.v(TAG, "initTIMListener->current room id: " + roomId);
        mUnityPlayer = unityPlayer;
        // Replaces any earlier room's conversation, so later sends and read marks target roomId
        // only.
        mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);
        TIMManager.getInstance().addMessageListener(msgListener);
    }


    public void notifyQuitReady() {
        // Stops incoming messages from reaching this helper; the stored conversation and player
        // stay set until onDestory or the next initTIMListener.
        TIMManager.getInstance().removeMessageListener(msgListener);
    }


    private TIMMessageListener msgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            parseIMMessage(list);
            return false;
        }
    };

    private void parseIMMessage(List<TIMMessage> list) {
        Logger.i(TAG, "parseIMMessage size = " + list.size());
        TIMMessage currMsg = null;
        // Walks the batch from its last entry to its first, so Unity receives messages in reverse
        // list order; elements inside one message keep their order.
        for (int i = list.size() - 1; i >= 0; i--) {
            currMsg = list.get(i);
            for (int j = 0; j < currMsg.getElementCount(); j++) {
                if (currMsg.getElement(j) != null) {
                    TIMElem elem = currMsg.getElement(j);
                    TIMElemType type = elem.getType();

                    String sendId = currMsg.getSender();

                    // Only group-system elements with the custom-info subtype are forwarded; other
                    // system subtypes are ignored.
                    if (type == TIMElemType.GroupSystem) {
                        TIMGroupSystemElem sys_elem = (TIMGroupSystemElem) elem;
                        if (sys_elem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {

                            handleSystemMsg(elem);
                        }
                    }
                    //自定义消息
                    if (type == TIMElemType.Custom) {
                        // The sender profile may be absent; the sender id then stands in for both
                        // the identifier and the nickname.
                        String identify = currMsg.getSenderProfile() != null ? currMsg.getSenderProfile().getIdentifier() : sendId;
                        String nickName = currMsg.getSenderProfile() != null ? currMsg.getSenderProfile().getNickName() : sendId;
                        handleCustomMsg(elem, identify, nickName);
                    }
                    //文本消息
                    else if (type == TIMElemType.Text) {
                        // Own messages take the logged-in nickname. Others take the profile
                        // nickname if it is non-empty, otherwise the sender id, so a profile
                        // nickname of "" yields the sender id.
                        if (currMsg.isSelf()) {
                            handleTextMessage(elem, VrLogininfo.getInstance().getNickname());
                        } else {
                            String userName = sendId;
                            if (currMsg.getSenderProfile() != null) {
                                if (!currMsg.getSenderProfile().getNickName().equals(""))
                                    userName = currMsg.getSenderProfile().getNickName();
                            }

                            handleTextMessage(elem, userName);
                        }
                    }

                }
            }
        }


        // Marks list.get(size - 1), the entry the reverse loop handled first, as read; an empty
        // batch marks nothing.
        if (list.size() > 0) {
            /**将最后一条消息设置为已读**/
            if (mGroupConversation != null) {
                mGroupConversation.setReadMessage(list.get(list.size() - 1));
                Logger.d(TAG, "parseIMMessage readMessage " + list.get(list.size() - 1).timestamp());
            }
        }
    }

    /**
     * 把文本消息转发给 Unity
     */
    private void handleTextMessage(final TIMElem elem, String name) {
        TIMTextElem textElem = (TIMTextElem) elem;
        Logger.i(TAG, "消息解析==" + textElem.getText().toString());
        // The payload is the raw text alone, with no sender name and no JSON wrapping.
        mUnityPlayer.UnitySendMessage("IOS", "Receive_Message", textElem.getText().toString());
    }

    private void handleCustomMsg(final TIMElem elem, final String identifier, final String nickName) {
        try {
            TIMCustomElem tempElem = (TIMCustomElem) elem;
            String content = new String(tempElem.getData(), "UTF-8"); //自定义消息data
            Logger.i(TAG, "cumstom msg  " + content);
            JSONTokener jsonParser = new JSONTokener(content);
            // nextValue returns whatever JSON value the content starts with; anything other than
            // an object fails the cast, and the catch below drops the message after printing the
            // stack trace.
            JSONObject messageObject = (JSONObject) jsonParser.nextValue();
            Logger.i(TAG, "消息解析==" + messageObject.toString());
            mUnityPlayer.UnitySendMessage("IOS", "Receive_Message", messageObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSystemMsg(final TIMElem elem) {
        try {
            TIMGroupSystemElem tempElem = (TIMGroupSystemElem) elem;
            String content = new String(tempElem.getUserData(), "UTF-8"); //系统消息的用户数据
            Logger.i(TAG, "System msg  " + content);
            JSONTokener jsonParser = new JSONTokener(content);
            JSONObject messageObject = (JSONObject) jsonParser.nextValue();
            Logger.i(TAG, "消息解析==" + messageObject.toString());
            // System payloads go to Receive_SysMessage, which keeps them apart from chat messages
            // sent to Receive_Message.
            mUnityPlayer.UnitySendMessage("IOS", "Receive_SysMessage", messageObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestory() {
        // Clearing the singleton makes the next getInstance create a new helper; the message
        // listener is not removed here, so notifyQuitReady is the call that detaches it.
        mGroupConversation = null;
        _instance = null;
    }
}
