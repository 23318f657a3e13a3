/*
 * Shows the logged-in user's nickname, username and avatar from the VrLogininfo singleton, and
 * lets the user edit the nickname, replace the avatar or log out. Replacing the avatar is a chain
 * of activity results. The upload dialog leads either through two permission grants to a camera
 * capture (107) or to a gallery pick (108). Both feed startPicCut, and its crop result (109) is
 * saved to a cache file by setPicToView before uploadPicThread posts the request. The fields
 * imageFileUri and file carry state between these callbacks, so the steps only work in that order.
 * Nickname edits go to ModifyNickNameActivity under request code 106, and logout clears the stored
 * session before finishing.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.entity.AppContext;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VideoType;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.ImageFileCache;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PermissionUtils;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:个人信息页面
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView nickname;
    private TextView signname;
    private ImageView info_icon;
    private Button button1;
    private RelativeLayout sinaLayout;
    private View line2;
    private CustomDialog customDialog;
    /**
     * Two confirmation options, "是" then "否", built in initData for the logout dialog; the logout
     * handler matches the chosen entry by its name, not its position.
     */
    private List<VideoType> videoTypes;
    /**
     * Either the MediaStore row created just before launching the camera or the image picked from
     * the gallery; onActivityResult reads it to start cropping, and it stays null when the
     * MediaStore insert fails.
     */
    private Uri imageFileUri = null;
    private Thread mUploadThread;
    /**
     * Relative name handed to ImageFileCache for every cropped avatar, so each new avatar is
     * written over the same cache file.
     */
    private static String imageFilaName = "/ImgCach/head.jpg";
    private ImageFileCache imgCacheUtil;
    /**
     * Set by setPicToView from the crop result; onActivityResult resets it to null before each
     * crop result so a file from an earlier crop cannot be uploaded by mistake.
     */
    private File file;
    private ProgressDialog mPd;
    private CustomDialog mCustomDialogP;
    /**
     * Built lazily on the first avatar click and reused after that, while the dialog itself is
     * recreated on every click.
     */
    private List<VideoType> mPictureType;


    /**
     * Permission requests are chained: a grant for request 4 immediately asks for request 8, and
     * only a grant for 8 opens the camera, so both must be granted in that order. Denials are
     * ignored, so the flow just stops.
     */
    private PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 4:
                    PermissionUtils.requestPermission(MessageActivity.this, 8, permissionGrant, true);
                    break;
                case 8:
                    // The camera path needs mounted external storage. Inserting an empty JPEG row
                    // into MediaStore gives a content Uri for the camera app to write the
                    // full-size photo into, so the photo is already at imageFileUri when request
                    // 107 returns.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (imageFileUri != null) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            startActivityForResult(intent, 107);
                        }

                    } else {
                        // The toast means the external storage is unavailable; no capture is
                        // started.
                        showToast("SD卡不可用");
                    }
                    break;
            }
        }

        @Override
        public void onPermissionDenyed(int requestCode) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

    }

    @Override
    protected void initView() {
        // The title bar is an included layout, so tv_title and lay_result are looked up inside the
        // message_title container rather than the whole window.
        TextView title = (TextView) findViewById(R.id.message_title).findViewById(R.id.tv_title);
        title.setText(getTitle());
        findViewById(R.id.message_title).findViewById(R.id.lay_result).setOnClickListener(this);
        signname = (TextView) findViewById(R.id.sign_name);
        nickname = (TextView) findViewById(R.id.nickname);
        info_icon = (ImageView) findViewById(R.id.img_info);
        button1 = (Button) findViewById(R.id.button1);
        sinaLayout = (RelativeLayout) findViewById(R.id.update_sign);
        line2 = findViewById(R.id.line2);
    }

    @Override
    protected void initData() {
        // The nickname falls back to the username when empty, and if both are empty the view keeps
        // its layout text. The avatar falls back to Utils.setUserImg with an empty string. When
        // not logged in, none of these views are touched, but the user-type check below still
        // runs.
        if (VrLogininfo.getInstance().isLogin(this)) {
            if (!TextUtils.isEmpty(VrLogininfo.getInstance().getNickname())) {
                nickname.setText(VrLogininfo.getInstance().getNickname());
            } else if (!TextUtils.isEmpty(VrLogininfo.getInstance().getUsername())) {
                nickname.setText(VrLogininfo.getInstance().getUsername());
            }

            if (!TextUtils.isEmpty(VrLogininfo.getInstance().getUsername())) {
                signname.setText(VrLogininfo.getInstance().getUsername());
            } else {
                signname.setText("");
            }

            if (!TextUtils.isEmpty(VrLogininfo.getInstance().getPicture())) {
                Utils.setUserImg(VrLogininfo.getInstance().getPicture(), info_icon);
            } else {
                Utils.setUserImg("", info_icon);
            }

        }
        // Only user type "0" shows the update_sign row and its divider line2; every other value,
        // including null, hides both.
        if ("0".equals(VrLogininfo.getInstance().getUserType())) {
            sinaLayout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            sinaLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        videoTypes = new ArrayList<>();
        VideoType videoType = new VideoType();
        videoType.setName("是");
        VideoType videoType2 = new VideoType();
        videoType2.setName("否");

        videoTypes.add(videoType);
        videoTypes.add(videoType2);

    }

    @Override
    protected void setListener() {
        button1.setOnClickListener(this);
        signname.setOnClickListener(this);
        findViewById(R.id.update_nickname).setOnClickListener(this);
        findViewById(R.id.uploadimg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in setListener and initView; unknown ids fall through
        // to the default case.
        switch (v.getId()) {
            case R.id.lay_result:
                finish();
                break;
            case R.id.uploadimg:
                if (mPictureType == null) {
                    mPictureType = new ArrayList<VideoType>();
                    VideoType videoType = new VideoType();
                    videoType.setName("拍摄图片");
                    mPictureType.add(videoType);
                    VideoType type = new VideoType();
                    type.setName("从图片库选择");
                    mPictureType.add(type);
                }
                // Position 0 starts the camera chain through the permission request 4, and
                // position 1 opens the system gallery with ACTION_PICK, whose result comes back as
                // request 108.
                mCustomDialogP = new CustomDialog(this, "头像上传", CustomDialog.MENU_PICTURE, mPictureType, new CustomDialog.OnActionSheetItemClick() {
                    @Override
                    public void onClick(int position, String name) {
                        mCustomDialogP.dismiss();
                        switch (position) {
                            case 0://拍摄
                                PermissionUtils.requestPermission(MessageActivity.this, 4, permissionGrant, true);
                                break;
                            case 1:
                                // 到系统的图库选择图片
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
                                startActivityForResult(intent, 108);
                                break;
                            default:

                                break;
                        }
                    }
                });
                mCustomDialogP.show();
                break;
            case R.id.update_nickname:
                Intent intent = new Intent();
                intent.setClass(this, ModifyNickNameActivity.class);
                intent.putExtra("nickname", nickname.getText().toString());
                startActivityForResult(intent, 106);
                break;
            case R.id.button1:
                // Only the entry named "是" logs out. The steps run in order: clear the stored
                // login, blank the saved token, post arg1 1000 to the app's flush handler if one
                // is registered, log out of IM, re-request the sign switch and level state, then
                // finish. Any other entry just closes the dialog.
                customDialog = new CustomDialog(MessageActivity.this, "确认退出", CustomDialog.MENU_QUIT, videoTypes, new CustomDialog.OnActionSheetItemClick() {
                    @Override
                    public void onClick(int position, String name) {
                        if (name.equals("是")) {
                            VrLogininfo.getInstance().clear(getApplicationContext());
                            PreferencesUtils.getInstance(getApplicationContext()).putString("token", "");
                            Message msg = new Message();
                            msg.arg1 = 1000;
                            // The refresh message is dropped rather than queued when no flush
                            // handler is registered.
                            if (VrApplication.getFlushHandler() != null) {
                                VrApplication.getFlushHandler().sendMessage(msg);
                            }//刷新

                            /**退出IM**/
                            InitBusinessHelper.logoutTls();
                            /**退出后重新获取签到开关状态**/
                            new RequestEngine().getSignSwitchState(getApplicationContext());
                            /**请求用户等级权限接口**/
                            new RequestEngine().requestLevelState(getApplicationContext());
                            finish();
                        } else {
                            customDialog.dismiss();
                        }
                    }
                });
                customDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the results of the nickname editor (106), the camera (107), the gallery (108)
        // and the crop activity (109).
        switch (requestCode) {
            case 106: //修改昵称界面
                // On RESULT_OK the name is read back from VrLogininfo, not from the returned
                // intent, with the same username fallback as initData.
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(VrLogininfo.getInstance().getNickname())) {
                        nickname.setText(VrLogininfo.getInstance().getNickname());
                    } else if (!TextUtils.isEmpty(VrLogininfo.getInstance().getUsername())) {
                        nickname.setText(VrLogininfo.getInstance().getUsername());
                    }
                }
                break;
            case 107:
                // 拍照返回
                if (resultCode != RESULT_CANCELED) {
                    if (imageFileUri != null) {
                        startPicCut(imageFileUri);
                    } else if (data != null && data.getData() != null) {
                        String path = Utils.getPicPathFromUri(data.getData(), this);
                        Uri uri = Uri.fromFile(new File(path));
                        startPicCut(uri);
                    }

                }

                break;
            case 108:
                // resultCode is not checked here; a cancelled pick returns no data and is ignored,
                // while a picked image replaces imageFileUri and goes straight to cropping.
                if (data != null && data.getData() != null) {
                    imageFileUri = data.getData();
                    startPicCut(imageFileUri);
                }
                break;
            case 109:
                // Clearing file before setPicToView makes the existence check below reflect only
                // this crop result.
                if (data != null) {
                    try {
                        file = null;
                        setPicToView(data);
                        // file is only assigned when the crop result has extras. If the bundle was
                        // missing, file stays null.
                        if (file == null || !file.exists()) {
                            showToast("图片不存在");
                            return;
                        }
                        // Reached only when the cropped image was saved to an existing file.
                        uploadPicThread(); //上传头像的接口
                    } catch (IOException e) {
                        // A failure while saving the bitmap is only logged; the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * 裁剪图片的方法
     *
     * @param uri
     */
    public void startPicCut(Uri uri) {
        // Asks an external crop activity for a 1:1 selection scaled to 320x320. Because
        // return-data is true, the bitmap comes back inline in the "data" extra of the result
        // intent, which setPicToView reads when request 109 returns.
        Intent intentCarema = new Intent("com.android.camera.action.CROP");
        intentCarema.setDataAndType(uri, "image");
        intentCarema.putExtra("crop", "true");
        intentCarema.putExtra("aspectX", 1); //裁剪框比例
        intentCarema.putExtra("aspectY", 1);
        intentCarema.putExtra("outputX", 320); //输出图片分辨率大小
        intentCarema.putExtra("outputY", 320);
        intentCarema.putExtra("return-data", true);  //设置为返回数据
        startActivityForResult(intentCarema, 109);
    }

    /**
     * 处理裁剪好的信息
     *
     * @param picData
     */
    private void setPicToView(Intent picData) throws IOException {
        // Takes the cropped bitmap from the "data" extra and passes it to
        // AppContext.setHeadBitmap. It then writes the bitmap under imageFilaName through
        // ImageFileCache, creating the cache on first use, and points file at the cache path. When
        // the intent has no extras, file is left as it was.
        if (picData != null) {
            Bundle bundle = picData.getExtras();
            if (bundle != null) {
                Bitmap photo = (Bitmap) bundle.getParcelable("data");
                AppContext.setHeadBitmap(photo);
                if (imgCacheUtil == null) {
                    imgCacheUtil = new ImageFileCache();
                }
                imgCacheUtil.saveBitmap(photo, imageFilaName);
                String filepath = imgCacheUtil.getImagePath(imageFilaName);
                file = new File(filepath);
            }
        }
    }

    /**
     * 上传图片的方法
     **/
    private void uploadPicThread() {
        // The URL comes from the MODIFY_USERNICKNAME template filled with the product code and
        // device id, the same endpoint ModifyNickNameActivity posts to; the only parameter added
        // here is the stored token.
        String url = String.format(Constant.MODIFY_USERNICKNAME, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "修改头像url==" + url);
        ParamList paramList = new ParamList();
        paramList.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(this).getString("token", "")));
        // A non-cancellable dialog blocks input until one of the response callbacks dismisses it.
        mPd = new ProgressDialog(this);
        mPd.setMessage("请稍候...");
        mPd.setCancelable(false);
        mPd.setCanceledOnTouchOutside(false);
        mPd.show();

        RequestManager.getInstance().postRequest(this, url, paramList, RequestData2.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int resultCode, String message) {
                try {
                    mPd.dismiss();
                    mPd = null;
                    if (object != null) {
                        RequestData2 requestData = (RequestData2) object;
                        // A body status of "1" means success: the server message is shown and the
                        // login state is saved again. Any other status shows the server message
                        // only when it is non-empty, and exceptions in this handler are just
                        // logged.
                        if (requestData != null && requestData.getBody() != null && "1".equals(requestData.getBody().getStatus())) { //成功
                            showToast(requestData.getBody().getMessage());
                            VrLogininfo.getInstance().setIsLogin(true);
                            VrLogininfo.getInstance().saveInstance(MessageActivity.this);
                        } else if (requestData != null && requestData.getBody() != null && !TextUtils.isEmpty(requestData.getBody().getMessage())) {
                            showToast(requestData.getBody().getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                // On failure the message from the request layer is shown and the progress dialog
                // is dismissed.
                showToast(message);
                mPd.dismiss();
                mPd = null;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtils so permissionGrant receives the grant
        // callbacks; without this forwarding the camera chain would never advance past the system
        // prompt.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
    }
}
