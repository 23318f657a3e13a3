/*
 * Runs a three-panel real-name verification screen: an intro panel, a form with name, ID number,
 * phone and two ID-card photos, and a success panel. Taking or picking a photo goes through a
 * choice dialog, then a camera-then-storage permission chain or the gallery, then
 * onActivityResult, and every route ends in setImageView. setImageView hands the file to the
 * presenter, which reports back through uploadEnd and the loading and toast methods of
 * ICertificationView. mCurrentIndex carries which card slot is being filled across these
 * asynchronous steps. submitData checks the fields and both upload flags in a fixed order before
 * asking the presenter to submit, and certificationSuccess switches to the final panel.
 */
package com.v1.vr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.datamodel.CertificationModel;
import com.v1.vr.entity.VideoType;
import com.v1.vr.present.RealNameCertificationPresent;
import com.v1.vr.utils.PermissionUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;
import com.v1.vr.viewmodel.ICertificationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证
 */
public class RealNameCertificationActivity extends BaseActivity implements View.OnClickListener, ICertificationView {
    public static final String TAG = RealNameCertificationActivity.class.getSimpleName();

    /**
     * The three panels of the flow; certificationSuccess hides the first two and shows the third.
     */
    private LinearLayout firstView;
    private ScrollView secondView;
    private LinearLayout thirdView;

    private Button startCerBut;
    private EditText realNameTv;
    private EditText idCodeTv;
    private EditText phoneNumTv;

    /**
     * Upload-prompt overlays for each card; they are hidden while the example image is shown and
     * after a successful upload.
     */
    private RelativeLayout idLayout1;
    private RelativeLayout idLayout2;
    private Button id_button1;
    private Button id_button2;
    private ImageView upload1Iv;
    private ImageView upload2Iv;
    private ImageView id_Image1;
    private ImageView id_Image2;

    private CheckBox agreement;
    private Button sendView;
    private Button successBtn; //认证成功页面

    //自定义dialog
    private CustomDialog mCustomDialogP;
    //进度框
    private ProgressDialog mPd;
    //拍照或者相册
    private List<VideoType> mPictureType;
    private RealNameCertificationPresent mRealNameCertificationPresent;

    /**
     * Holds the MediaStore entry created before a camera launch, or the uri of the last gallery
     * pick. Nothing clears it after use, so it keeps the previous value until the next capture or
     * pick.
     */
    private Uri imageFileUri = null;
    private File file;

    /**
     * Static, so every instance shares it and the value outlives a recreated activity in the same
     * process. It holds the presenter's ID_CODE_1 or ID_CODE_2 for the slot in progress and is
     * read by setImageView and uploadEnd.
     */
    private static int mCurrentIndex;

    /**
     * Each slot toggles between DEFAULT and EXAMPLE via its button. IMAGE is set only by a
     * successful upload, and after that tapping the card image reopens the photo dialog.
     */
    private ID_STATE state1 = ID_STATE.DEFAULT;// 控件默认状态-默认-示例-已经上传
    private ID_STATE state2 = ID_STATE.DEFAULT;// 控件默认状态-默认-示例-已经上传
    /**
     * Overwritten from the agreement checkbox in submitData, so its initial true value never
     * decides anything.
     */
    private boolean isChecked = true;
    /**
     * Set only by a successful uploadEnd; submitData refuses to submit until both flags are true.
     */
    private boolean isId1Upload = false;
    private boolean isId2Upload = false;

    /**
     * Local uris stored by setImageView before the upload starts, then displayed by uploadEnd once
     * the upload succeeds.
     */
    private Uri uri_1; //所选图片的Uri
    private Uri uri_2; //所选图片的Uri

    public enum ID_STATE {
        DEFAULT, EXAMPLE, IMAGE;
    }

    /**
     * Starts the screen with an explicit intent that carries no extras.
     */
    public static void launchRealNameCertificationActivity(Activity context) {
        Intent createLive = new Intent();
        createLive.setClass(context, RealNameCertificationActivity.class);
        context.startActivity(createLive);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_certification_layout);
    }

    @Override
    protected void initView() {
        super.initView();

        // The back area in the title bar closes the screen through onClick.
        findViewById(R.id.certification_title).findViewById(R.id.lay_result).setOnClickListener(this);

        firstView = (LinearLayout) findViewById(R.id.first_layout);
        secondView = (ScrollView) findViewById(R.id.second_layout);
        thirdView = (LinearLayout) findViewById(R.id.third_layout);

        startCerBut = (Button) findViewById(R.id.real_name_certification);
        realNameTv = (EditText) findViewById(R.id.real_name);
        idCodeTv = (EditText) findViewById(R.id.id_code);
        phoneNumTv = (EditText) findViewById(R.id.phone_num);

        idLayout1 = (RelativeLayout) findViewById(R.id.id_code_1_upload_layout);
        idLayout2 = (RelativeLayout) findViewById(R.id.id_code_2_upload_layout);

        id_button1 = (Button) findViewById(R.id.id_code_1_but);
        id_button2 = (Button) findViewById(R.id.id_code_2_but);

        upload1Iv = (ImageView) findViewById(R.id.id_code_1_upload_image);
        upload2Iv = (ImageView) findViewById(R.id.id_code_2_upload_image);

        id_Image1 = (ImageView) findViewById(R.id.id_code_1_image);
        id_Image2 = (ImageView) findViewById(R.id.id_code_2_image);

        agreement = (CheckBox) findViewById(R.id.createlive_service_agreement);
        sendView = (Button) findViewById(R.id.activity_createlive_button_create);

        successBtn = (Button) findViewById(R.id.success_sure);

        startCerBut.setOnClickListener(this);

        id_button1.setOnClickListener(this);
        id_button2.setOnClickListener(this);

        upload1Iv.setOnClickListener(this);
        upload2Iv.setOnClickListener(this);

        id_Image1.setOnClickListener(this);
        id_Image2.setOnClickListener(this);

        sendView.setOnClickListener(this);
        successBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter gets this activity as its view, so upload and submit results come back
        // through the ICertificationView methods below.
        mRealNameCertificationPresent = new RealNameCertificationPresent(this, new CertificationModel());
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.raal_name_title);
    }


    /**
     * 切换默认图和示例图
     */
    private void showImageLayout1() {
        // Only DEFAULT and EXAMPLE swap, so a slot already in IMAGE is left alone. For example,
        // DEFAULT → tap → EXAMPLE shows the detail picture with the overlay gone, and a second tap
        // restores the default picture and overlay.
        if (state1 == ID_STATE.DEFAULT) {
            state1 = ID_STATE.EXAMPLE;
            id_button1.setText(R.string.id_code_but_default2_text);
            id_Image1.setBackgroundResource(R.mipmap.id_code_1_detail);
            idLayout1.setVisibility(View.GONE);
        } else if (state1 == ID_STATE.EXAMPLE) {
            state1 = ID_STATE.DEFAULT;
            id_button1.setText(R.string.id_code_but_default_text);
            id_Image1.setBackgroundResource(R.mipmap.id_code_1_default);
            idLayout1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle as showImageLayout1, for the second card and its own state2.
     */
    private void showImageLayout2() {
        if (state2 == ID_STATE.DEFAULT) {
            state2 = ID_STATE.EXAMPLE;
            id_button2.setText(R.string.id_code_but_default2_text);
            id_Image2.setBackgroundResource(R.mipmap.id_code_2_detail);
            idLayout2.setVisibility(View.GONE);
        } else if (state2 == ID_STATE.EXAMPLE) {
            state2 = ID_STATE.DEFAULT;
            id_button2.setText(R.string.id_code_but_default_text);
            id_Image2.setBackgroundResource(R.mipmap.id_code_2_default);
            idLayout2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showImageDialog(int index) {
        // The slot is recorded before the dialog opens because the camera, gallery and upload
        // callbacks later read it instead of receiving it.
        mCurrentIndex = index;
        // The option list is built once and reused. Its order must match the switch below, with
        // entry 0 for the camera and entry 1 for the gallery.
        if (mPictureType == null) {
            mPictureType = new ArrayList<VideoType>();
            VideoType videot = new VideoType();
            videot.setName("拍摄图片");
            mPictureType.add(videot);

            VideoType videot1 = new VideoType();
            videot1.setName("从图片库选择");
            mPictureType.add(videot1);
        }
        mCustomDialogP = new CustomDialog(this, "上传照片", CustomDialog.MENU_PICTURE, mPictureType, new CustomDialog.OnActionSheetItemClick() {
            @Override
            public void onClick(int index, String actionName) {
                mCustomDialogP.dismiss();
                switch (index) {
                    case 0:
                        //先请求相机权限
                        PermissionUtils.requestPermission(RealNameCertificationActivity.this, 4, permissionGrant, true);
                        break;

                    case 1:
                        // The gallery pick returns to onActivityResult under request code 108.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/jpg");
                        startActivityForResult(intent, 108);
                        break;

                }

            }
        });
        mCustomDialogP.show();
    }

    @Override
    public void uploadEnd(boolean isSuccess, String url) {
        // A failed upload changes no view, state or flag, so submitData keeps rejecting until a
        // retry succeeds.
        if (isSuccess) {
            if (mCurrentIndex == RealNameCertificationPresent.ID_CODE_1) {
                id_Image1.setImageURI(uri_1);
                idLayout1.setVisibility(View.GONE);
                id_button1.setVisibility(View.GONE);
                state1 = ID_STATE.IMAGE;
                isId1Upload = true;
            } else if (mCurrentIndex == RealNameCertificationPresent.ID_CODE_2) {
                id_Image2.setImageURI(uri_2);
                // Slot 2 first shows the local uri, then loads the url returned by the upload into
                // the same view through ImageLoader.
                ImageLoader.getInstance().displayImage(url, id_Image2);
                idLayout2.setVisibility(View.GONE);
                id_button2.setVisibility(View.GONE);
                state2 = ID_STATE.IMAGE;
                isId2Upload = true;
            }
        }
    }


    @Override
    public void showLoading() {
        // A new dialog is created on each call, and finishLoading dismisses only the one
        // referenced last.
        mPd = new ProgressDialog(this);
        mPd.setMessage("请稍候...");
        mPd.setCancelable(false);// 设置是否可以通过点击Back键取消
        mPd.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        mPd.show();
    }

    @Override
    public void finishLoading() {
        // Clearing the reference after dismissing means a second finishLoading call does nothing.
        if (mPd != null) {
            mPd.dismiss();
            mPd = null;
        }
    }

    //拍照或者相册的 回调结果
    @Override
    public void setImageView(Uri uri) {
        // If the index matches neither slot, no uri is kept but the upload below still runs.
        if (mCurrentIndex == RealNameCertificationPresent.ID_CODE_1) {
            uri_1 = uri;
        } else if (mCurrentIndex == RealNameCertificationPresent.ID_CODE_2) {
            uri_2 = uri;
        }
        // The presenter uploads a File, so the content uri is first resolved to a filesystem path
        // by Utils.getRealPathFromURI.
        file = new File(Utils.getRealPathFromURI(this, uri));
        mRealNameCertificationPresent.uploadImage(file, mCurrentIndex);
    }

    @Override
    public void showMyToast(String msg) {
        showToast(msg);
    }

    @Override
    public void certificationSuccess() {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
        thirdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.activity_createlive_button_create://提交信息
                submitData();
                break;
            case R.id.lay_result:
                finish();
                break;

            case R.id.real_name_certification:
                // This case only hides the intro panel; it shows no other panel.
                firstView.setVisibility(View.GONE);//隐藏第一个View
                break;

            case R.id.id_code_1_image:
                // Tapping a card image reopens the picker only once that slot holds an uploaded
                // image. Before that, the overlay icon opens the picker and the button toggles the
                // example.
                if (state1 == ID_STATE.IMAGE) {
                    showImageDialog(RealNameCertificationPresent.ID_CODE_1);
                }
                break;
            case R.id.id_code_1_upload_image:
                showImageDialog(RealNameCertificationPresent.ID_CODE_1);
                break;
            case R.id.id_code_1_but:
                showImageLayout1();
                break;
            case R.id.id_code_2_image:
                if (state2 == ID_STATE.IMAGE) {
                    showImageDialog(RealNameCertificationPresent.ID_CODE_2);
                }
                break;
            case R.id.id_code_2_upload_image:
                showImageDialog(RealNameCertificationPresent.ID_CODE_2);
                break;
            case R.id.id_code_2_but:
                showImageLayout2();
                break;

            case R.id.success_sure:
                // After success, the screen opens the create-live screen and closes itself.
                CreateLiveActivity.launchCreateLiveActivity(this);
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 107 is the camera capture and 108 is the gallery pick.
        switch (requestCode) {
            //其中requestCode是一个唯一的int值，当调用startActivityForResult方法的时候，就给requestCode定义一个int值
            case 107:
                //拍照返回
                if (resultCode != Activity.RESULT_CANCELED) { //判断是否取消操作
                    // The capture was given imageFileUri as EXTRA_OUTPUT, so the photo is read
                    // from there. The returned data is only a fallback, resolved to a file path
                    // and then back to a file uri.
                    if (imageFileUri != null) {
                        setImageView(imageFileUri);
                    } else if (data != null && data.getData() != null) {
                        String picPath = Utils.getPicPathFromUri(data.getData(), RealNameCertificationActivity.this);
                        Uri uri = Uri.fromFile(new File(picPath));
                        setImageView(uri);
                    }
                }
                break;

            case 108:
                //从相册选择
                if (data != null && data.getData() != null) {
                    // The pick is also stored in imageFileUri, so a later camera result that finds
                    // it non-null would use this uri.
                    imageFileUri = data.getData();
                    setImageView(imageFileUri);
                }
                break;

        }
    }


    /**
     * 提交数据
     */
    private void submitData() {
        //检查数据
        if (StringUtils.isEmpty(realNameTv.getText().toString())) {
            // The first failing check shows its message and nothing else runs. For example, a
            // 10-digit phone like 1380013800 passes the empty check but fails the 11-character
            // check. A name fails if Utils.isNumeric accepts it, and an ID must be 18 characters
            // and pass Utils.isIdCard.
            showToast(getString(R.string.real_name_is_not_null));
        }else if (StringUtils.isEmpty(idCodeTv.getText().toString())) {
            showToast(getString(R.string.id_code_is_not_null));
        }else if(StringUtils.isEmpty(phoneNumTv.getText().toString())){
            showToast(getString(R.string.phonenum_is_not_null));
        }else if(phoneNumTv.getText().toString().length() != 11){
            showToast(getString(R.string.please_input_right_phonenum));
        }else if(Utils.isNumeric(realNameTv.getText().toString())){
            showToast(getString(R.string.please_input_right_name));
        }else if(idCodeTv.getText().toString().length() != 18 || !Utils.isIdCard(idCodeTv.getText().toString())){
            showToast(getString(R.string.please_input_right_id_code));
        }else if (!isId1Upload){
            showToast(getString(R.string.id_card_1_must_upload));
        }else if (!isId2Upload){
            showToast(getString(R.string.id_card_2_must_upload));
        }else{
            // The agreement box is checked last, after both uploads, and it is the only branch
            // that returns early before the submit call.
            isChecked = agreement.isChecked();
            if (!isChecked) {
                showToast(getString(R.string.must_agree_live_tro));
                return;
            }
            //提交后台
            mRealNameCertificationPresent.submitRealNameCertification(this, realNameTv.getText().toString(), idCodeTv.getText().toString(), phoneNumTv.getText().toString());
        }

    }

    /**
     * 相机请求权限回调
     */
    private PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {

        @Override
        public void onPermissionGranted(int requestCode) {
            // The permissions are requested in sequence: camera (4) first, then storage (8), and
            // the capture starts only after both are granted.
            switch (requestCode) {
                case 4:
                    //相机权限已授予，再请求存储权限
                    PermissionUtils.requestPermission(RealNameCertificationActivity.this, 8, permissionGrant, true);
                    break;
                case 8:
                    // The capture needs mounted external storage. An empty JPEG entry is inserted
                    // into MediaStore to receive the photo; if the insert returns null, no camera
                    // is launched and no message is shown.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ContentValues cv = new ContentValues();
                        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                        if (imageFileUri != null) {
                            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                            it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            startActivityForResult(it, 107);
                        }
                    } else {
                        showToast("SD卡不可用");
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPermissionDenyed(int requestCode) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtils, which calls permissionGrant with the
        // matching request code.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
    }
}
