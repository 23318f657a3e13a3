/*
 * Shows a bottom-anchored input dialog for posting a comment or a reply, then sends it to the
 * server. A caller first sets the reply target and object type through showCommentDialog, and that
 * call then shows the dialog. onCreateView reads those fields to pick the reply hint and wires the
 * send, cancel and outside-tap handlers. The send button checks the text and the login state, then
 * posts through RequestManager. The object id and name come from the CommentDataCallBack, and a
 * successful result clears the text, dismisses the dialog and calls notifyData on that callback.
 */
package com.v1.vr.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.vr.R;
import com.v1.vr.activity.LoginActivity;
import com.v1.vr.entity.CommentResultEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.interfaces.CommentDataCallBack;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;

/**
 * 评论输入界面
 */
@SuppressLint("ValidFragment")
public class CommentEditFragment extends DialogFragment {
    private View mLayout;
    private EditText commend;
    private Button sendButton;
    private ProgressBar progressBar;
    private Context context;
    private CommentDataCallBack dataCallBack;
    private String TAG = getClass().getSimpleName();
    // 评论的昵称
    private String parentName;
    // 评论的id
    private String parentId = "";
    /**
     * Sent as-is in the request, so it must be set through showCommentDialog or setObjectType
     * before the user sends.
     */
    private String object_type;

    /**
     * Used when the framework recreates the fragment; context and callback are then resolved from
     * the host activity in onCreate.
     */
    public CommentEditFragment() {
        super();
    }



    public CommentEditFragment(Context context, CommentDataCallBack dataCallBack) {
        super();

        this.context = context;
        this.dataCallBack = dataCallBack;
    }

    /**
     * The callback must also be a Context, otherwise this cast throws ClassCastException.
     */
    public CommentEditFragment(CommentDataCallBack dataCallBack) {
        super();

        this.context = (Context) dataCallBack;
        this.dataCallBack = dataCallBack;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the host activity. If no callback can be found, the dialog closes itself,
        // because the send path calls dataCallBack without a null check.
        if (context == null) {
            context = getActivity();
        }
        if (dataCallBack == null && getActivity() instanceof CommentDataCallBack) {
            dataCallBack = (CommentDataCallBack) getActivity();
        }
        if (dataCallBack == null) {
            dismissAllowingStateLoss();
        }
    }

    @TargetApi(11)
    private void autoFocus() {
        // 进入界面 获取评论edit焦点
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) commend
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 500);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Pins the dialog window to the bottom at full width and content height; this is set here
        // because the dialog window exists by this point.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.video_comment_send_layout, container);
        //设置dialoggragment 的背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        //软键盘弹出时调整布局大小
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView cancle = (TextView) mLayout
                .findViewById(R.id.start_civilization);
        TextView comment_number_indicate = (TextView)mLayout.findViewById(R.id.send_comment_number_indicate);
        commend = (EditText) mLayout.findViewById(R.id.send_comment_edit);
        sendButton = (Button) mLayout.findViewById(R.id.send_comment_button);
        progressBar = (ProgressBar) mLayout
                .findViewById(R.id.send_comment_progressbar);
        // A non-empty parentId means reply mode. With parentId "42" and name "A" the hint becomes
        // "回复A". The default "" keeps the layout's own hint for a new comment.
        if (!TextUtils.isEmpty(parentId)) {// 回复
            if (!TextUtils.isEmpty(parentName)) {
                commend.setHint("回复" + parentName);
            } else {
                commend.setHint("回复");
            }
            comment_number_indicate.setText("回复TA");

        }
        // Consumes every touch. On ACTION_UP above the send panel's top edge the dialog is
        // dismissed: with the panel top at 800, a tap at y=300 closes it and a tap at y=900 does
        // not.
        mLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View sendView = mLayout.findViewById(R.id.send_comment);
                int height = sendView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismissAllowingStateLoss();
                    }
                }
                return true;
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String commtent = commend.getText().toString();
                // The check uses >= 140, so at most 139 characters are accepted; exactly 140
                // already shows the limit toast.
                if (TextUtils.isEmpty(commtent)) {
                    Toast.makeText(context, "评论内容不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (commtent.length() >= 140) {
                    Toast.makeText(context, "评论内容不能超过140个字符",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断是否需要登录
                if (VrLogininfo.getInstance().isLogin(context)) {
                    // Shows the spinner and disables the button so that a second tap cannot post
                    // twice; both response callbacks restore them.
                    progressBar.setVisibility(View.VISIBLE);
                    sendButton.setClickable(false);
                    sendComment(dataCallBack.getObjectId(), dataCallBack.getObjectName(), commtent);
                } else {
                    // Not logged in: opens the login screen, and the dialog stays open with its
                    // text kept.
                    Intent it = new Intent(context, LoginActivity.class);
                    context.startActivity(it);
                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return mLayout;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 设置回复对象并弹出评论界面
     */
    public void showCommentDialog(String id, String name ,String type) {
        try {
            this.parentId = id;
            this.parentName = name;
            this.object_type = type;
            //show调用界面，第二个参数是tag用于区分
            if(!isAdded()){
                show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Affects only the next send, since object_type is read when the request is built.
     */
    public void setObjectType(String object_type){
        this.object_type = object_type;
    }

    /**
     * 发送评论
     */
    private void sendComment(String video_id, String video_Name, String comtent) {
        // The endpoint URL is filled with the product code and device id.
        String url = String.format(Constant.VIDEODETAIL_SENDCOMMENT,
                Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "发送评论url=" + url);
        ParamList list = new ParamList();
        // Null object_name and parent_id are sent as empty strings; object_type and user_id are
        // passed through unchanged.
        list.add(new ParamList.Parameter("sys_type", "2"));
        list.add(new ParamList.Parameter("object_type", object_type));
        list.add(new ParamList.Parameter("object_id", video_id));
        list.add(new ParamList.Parameter("object_name", video_Name != null ? video_Name : ""));
        list.add(new ParamList.Parameter("user_id", VrLogininfo.getInstance().getUid()));
        list.add(new ParamList.Parameter("content", comtent));
        list.add(new ParamList.Parameter("parent_id", parentId != null ? parentId : ""));

        // The response is parsed as CommentResultEntity and delivered to one of the two callbacks
        // below.
        RequestManager.getInstance().postRequest(context, url, list,
                CommentResultEntity.class,
                new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int errorCode,
                                          String tag) {
                        Logger.i(TAG, "onSuccess.object=" + object);
                        progressBar.setVisibility(View.GONE);
                        sendButton.setClickable(true);
                        if (object != null) {
                            CommentResultEntity entity = (CommentResultEntity) object;
                            // Only result code "1" counts as success. Any other code shows the
                            // server's message if there is one and leaves the dialog open with the
                            // text for editing.
                            if (entity != null && entity.getBody() != null &&
                                    "1".equals(entity.getBody().getResultCode())) {
                                // Clears the text before dismissing, then tells the host to reload
                                // so the new comment appears.
                                commend.setText("");
                                dismiss();
                                Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT)
                                        .show();
                                dataCallBack.notifyData();
                            } else {
                                if (entity != null && entity.getBody() != null &&
                                        !TextUtils.isEmpty(entity.getBody().getMessgae())) {
                                    Toast.makeText(context,
                                            entity.getBody().getMessgae(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String tag) {
                        // A failure only restores the controls; no toast is shown and the typed
                        // text stays for a retry.
                        Logger.i(TAG, tag);
                        progressBar.setVisibility(View.GONE);
                        sendButton.setClickable(true);
                    }
                });
    }
}
