/*
 * Drives the screen where a logged-in user applies to host a live broadcast. On start it renders
 * the application status from a cached server response, requesting a fresh one when none is
 * cached, and shows either the application form or a review-result panel. The cover image goes
 * from camera or album to a 16:9 crop, then to an upload, and the returned URL is kept in vrBgUrl,
 * which must be present before the form can be submitted. Submitting posts the form and, whatever
 * the outcome, fetches the status again, which rewrites the cache and redraws the panels.
 */
package com.v1.vr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.datamodel.CertificationModel;
import com.v1.vr.entity.CreateLiveData;
import com.v1.vr.entity.RequestData;
import com.v1.vr.entity.RequestData7;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.ACache;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PermissionUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.MyDialog;
import com.v1.vr.view.datepicker.CustomDatePicker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//直播创建管理
public class CreateLiveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult: camera capture, album pick and crop.
	 * onActivityResult sends a camera or album result to the crop and the crop result to
	 * setPicToView.
	 */
	public static final int STATE_PAIZHAO = 101;
	public static final int STATE_ALBUM = 102;
	private final int STATE_CAIJIAN = 103;

	/**
	 * These values are compared only inside startPicCut's fromState check.
	 */
	public static final int STATE_PAIZHAO_BACK = 210;
	public static final int STATE_ALBUM_BACK = 211;
	private final int STATE_CAIJIAN_BACK = 212;

	private final int HAND_BACK = 213;

	private CheckBox agreement;
	private ProgressDialog mPd;
	private CustomDatePicker startCustomDatePicker;
	private CustomDatePicker endCustomDatePicker;

	private EditText title;
	private EditText describe;
	private ImageView surface;

	private EditText phoneNumber;
	private TextView startDate;
	private TextView endDate;
	private TextView userName;
	private ImageView userIcon;
	private Button buttonCreate;

	private Button reNewLive;
	private ProgressDialog mProgressBar;

	/**
	 * Server URL of the uploaded cover, set by the upload callback in setPicToView; submission is
	 * refused while it is empty.
	 */
	private String vrBgUrl;
	private TextView imageTip;
	private MyDialog dialogCommon;

	/**
	 * Image source: the pre-inserted MediaStore row for camera shots or the picked album item. The
	 * create check requires it to resolve to a real file path.
	 */
	private Uri imageFileUri = null;
	private File file;
	/**
	 * Current time as yyyy-MM-dd HH:mm, captured once in initDatePicker and used as the start
	 * picker's initial value.
	 */
	private String now;

	private RelativeLayout reviewResult;
	private ScrollView newLayout;
	private LinearLayout reviewing;
	private LinearLayout reviewSuccess;
	private LinearLayout reviewFailed;

	private Button failedReNewLive;
	private TextView liveXieyi;
	private String protocolurl = "http://static.app.example/act/app2.0/liveagreement.html";
	/**
	 * Fixed temp file on external storage; each crop overwrites it before the upload.
	 */
	private String uploadTempFilePath = Environment.getExternalStorageDirectory().toString()
			+ File.separator + "VrTmp.png";

	// 4: camera permission, 8: storage permission requested after the camera one
	private PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {

		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
			case 4:
				PermissionUtils.requestPermission(CreateLiveActivity.this, 8, permissionGrant, true);
				break;
			case 8:
				// Camera capture needs mounted external storage for the MediaStore row; otherwise
				// only a toast is shown.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ContentValues cv = new ContentValues();
					cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					// Pre-inserting an image row gives the camera a target through EXTRA_OUTPUT; a
					// null insert result means nothing is launched.
					imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
					if (imageFileUri != null) {
						Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

						i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//输出画质

						startActivityForResult(i, STATE_PAIZHAO);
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

	/**
	 * Starts this screen from any activity without extras.
	 */
	public static void launchCreateLiveActivity(Activity context) {
		Intent createLive = new Intent();
		createLive.setClass(context, CreateLiveActivity.class);
		context.startActivity(createLive);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_live);
	}

	@Override
	protected void initView() {
		findViewById(R.id.lay_result).setOnClickListener(this);
		surface = (ImageView) findViewById(R.id.activity_createlive_surface);
		imageTip = (TextView) findViewById(R.id.activity_createlive_surface_tip);
		startDate = (TextView) findViewById(R.id.activity_createlive_startdate);
		endDate = (TextView) findViewById(R.id.activity_createlive_enddate);
		createlive_start_rl = (RelativeLayout) findViewById(R.id.createlive_start_rl);
		createlive_end_rl = (RelativeLayout) findViewById(R.id.createlive_end_rl);
		title = (EditText) findViewById(R.id.activity_createlive_title);
		describe = (EditText) findViewById(R.id.activity_createlive_describe);
		agreement = (CheckBox) findViewById(R.id.createlive_service_agreement);
		userName = (TextView) findViewById(R.id.activity_createlive_username);
		userIcon = (ImageView) findViewById(R.id.activity_createlive_usericon);

		phoneNumber = (EditText) findViewById(R.id.activity_createlive_bundle_phonenumber);
		buttonCreate = (Button) findViewById(R.id.activity_createlive_button_create);
		reNewLive = (Button) findViewById(R.id.activity_createlive_success_newlive);
		failedReNewLive = (Button) findViewById(R.id.activity_createlive_failed_newlive);
		liveXieyi = (TextView) findViewById(R.id.activity_live_xieyi);

		reviewResult = (RelativeLayout) findViewById(R.id.activity_createlive_review_result);
		newLayout = (ScrollView) findViewById(R.id.activity_createlive_newlayout);
		reviewing = (LinearLayout) findViewById(R.id.activity_createlive_reviewing);
		reviewSuccess = (LinearLayout) findViewById(R.id.activity_createlive_review_success);
		reviewFailed = (LinearLayout) findViewById(R.id.activity_createlive_review_failed);
		tel = (TextView) findViewById(R.id.createlive_tel);
		serviceTitle = (TextView) findViewById(R.id.activity_createlive_service_title);
		serviceDesc = (TextView) findViewById(R.id.activity_createlive_service_des);

		// Both branches go through Utils.setUserImg, so the icon is always set by the same helper,
		// with an empty string when there is no picture.
		if (!TextUtils.isEmpty(VrLogininfo.getInstance().getPicture())) {
			Utils.setUserImg(VrLogininfo.getInstance().getPicture(), userIcon);
		} else {
			Utils.setUserImg("", userIcon);
		}

	}

	@Override
	protected void setListener() {
		surface.setOnClickListener(this);
		createlive_start_rl.setOnClickListener(this);
		createlive_end_rl.setOnClickListener(this);
		buttonCreate.setOnClickListener(this);
		reNewLive.setOnClickListener(this);
		failedReNewLive.setOnClickListener(this);
		liveXieyi.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The dialog must exist before requestCreateLive shows it. The date pickers are built
		// before getStatus so the form works whichever panel the status selects.
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setMessage("直播创建中请稍后...");

		userName.setText(VrLogininfo.getInstance().getLocalUserName());
		initDatePicker();

		getStatus();

	}

	@Override
	protected String getActivityTitle() {
		return "我要直播";
	}

	/**
	 * Builds both pickers limited to 2010-01-01 00:00 through 2030-01-01 00:00; each picker writes
	 * its choice straight into its TextView.
	 */
	private void initDatePicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		now = sdf.format(new Date());
		startCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				startDate.setText(time);
			}
		}, "2010-01-01 00:00", "2030-01-01 00:00");

		startCustomDatePicker.showSpecificTime(true);
		startCustomDatePicker.setIsLoop(true);
		endCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				// The end time is stored even when the check below warns. The warning appears when
				// Utils.daysBetween from start to end returns zero or less, and a ParseException
				// is only logged.
				endDate.setText(time);
				try {
					if (Utils.daysBetween(startDate.getText().toString().trim(), time) <= 0)
						showToast("结束时间不能小于开始时间");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, "2010-01-01 00:00", "2030-01-01 00:00");

		endCustomDatePicker.showSpecificTime(true);
		endCustomDatePicker.setIsLoop(true);
	}

	/**
	 * Shows a chooser anchored at the bottom of the window that offers camera, album or cancel for
	 * the cover.
	 */
	private void selectSurface() {
		if (dialogCommon != null)
			dialogCommon = null;

		final MyDialog dialogCommon = new MyDialog(this, R.style.dialog_headsetting);
		LinearLayout linearlayout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_select_photo, null);
		// The very large minimum width makes the inflated layout fill the dialog window's width.
		linearlayout.setMinimumWidth(10000);
		WindowManager.LayoutParams layoutparams = dialogCommon.getWindow().getAttributes();
		layoutparams.x = 0;
		layoutparams.y = -1000;
		layoutparams.gravity = Gravity.BOTTOM;
		dialogCommon.onWindowAttributesChanged(layoutparams);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);

		dialogCommon.findViewById(R.id.dialog_headimg_use_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCommon.dismiss();
				// The camera path starts the permission chain at request code 4; the capture
				// itself is launched from permissionGrant once code 8 is granted.
				PermissionUtils.requestPermission(CreateLiveActivity.this, 4, permissionGrant, true);
			}
		});
		dialogCommon.findViewById(R.id.dialog_headimg_use_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCommon.dismiss();
				// The album path requests no runtime permission here and comes back to
				// onActivityResult under STATE_ALBUM.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
				startActivityForResult(intent, STATE_ALBUM);
			}
		});

		dialogCommon.findViewById(R.id.dialog_headimg_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCommon.dismiss();
			}
		});
		dialogCommon.show();
	}

	/**
	 * Launches the system crop activity on uri with a 16:9 aspect and a 480 by 270 output (both 30
	 * times 16 by 9). It asks for the bitmap in the result's data extra rather than a file. The
	 * result comes back under resultCode, which callers pass as STATE_CAIJIAN. Either branch
	 * builds the same request, so fromState does not change it.
	 */
	public void startPicCut(Uri uri, int resultCode, int fromState) {
		if (fromState == STATE_PAIZHAO_BACK || fromState == STATE_ALBUM_BACK) {
			Intent intentCarema = new Intent("com.android.camera.action.CROP");
			intentCarema.setDataAndType(uri, "image/*");
			intentCarema.putExtra("crop", "true");
			intentCarema.putExtra("aspectX", 16);
			intentCarema.putExtra("aspectY", 9);
			intentCarema.putExtra("outputX", 480);
			intentCarema.putExtra("outputY", 270);
			intentCarema.putExtra("return-data", true);
			startActivityForResult(intentCarema, resultCode);
		} else {
			Intent intentCarema = new Intent("com.android.camera.action.CROP");
			intentCarema.setDataAndType(uri, "image/*");
			intentCarema.putExtra("crop", "true");
			intentCarema.putExtra("aspectX", 16);
			intentCarema.putExtra("aspectY", 9);
			intentCarema.putExtra("outputX", 480);
			intentCarema.putExtra("outputY", 270);
			intentCarema.putExtra("return-data", true);
			startActivityForResult(intentCarema, resultCode);
		}
	}

	/**
	 * Takes the cropped bitmap from the data extra, shows it, saves it to uploadTempFilePath and
	 * uploads that file under the coverpic field. A null intent or missing extras does nothing.
	 */
	private void setPicToView(Intent picData) throws IOException {
		if (picData != null) {
			Bundle extras = picData.getExtras();
			if (extras != null) {
				Bitmap photo = (Bitmap) extras.getParcelable("data");
				surface.setImageBitmap(photo);
				imageTip.setVisibility(View.GONE);
				//设置背景图片
				Utils.saveOutput(photo, uploadTempFilePath);
				file = new File(uploadTempFilePath);
				showLoading();
				CertificationModel mModel = new CertificationModel();
				mModel.uploadImage(file, "coverpic", new CertificationModel.ServerCallBack() {
					@Override
					public void fail(String message) {
						showToast(message);
						finishLoading();
					}

					@Override
					public void success(String url) {
					}

					@Override
					public void returnImageUrl(String url) {
						// Storing the URL here is what allows submission; on failure vrBgUrl keeps
						// its earlier value.
						vrBgUrl = url;
						finishLoading();
					}
				});

			}
		}
	}

	/**
	 * Each call creates a new dialog and replaces mPd, and the dialog does not close on an outside
	 * touch while a request runs.
	 */
	public void showLoading() {
		mPd = new ProgressDialog(this);
		mPd.setMessage("请稍候...");
		mPd.setCanceledOnTouchOutside(false);
		mPd.show();
	}

	public void finishLoading() {
		// Nulling mPd makes repeated calls do nothing.
		if (mPd != null) {
			mPd.dismiss();
			mPd = null;
		}
	}

	/**
	 * Removes the temp cover file if it exists.
	 */
	private void deleteTempFile() {
		File f = new File(uploadTempFilePath);
		if (f.exists()) {
			f.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case STATE_PAIZHAO:
			// A result code other than RESULT_CANCELED here means the camera did not cancel.
			// The pre-inserted MediaStore URI is preferred because EXTRA_OUTPUT makes the camera
			// write to it; the returned data URI is only a fallback when no row was inserted.
			if (resultCode != RESULT_CANCELED) {
				if (imageFileUri != null) {
					startPicCut(imageFileUri, STATE_CAIJIAN, STATE_PAIZHAO);
				} else if (data != null && data.getData() != null) {
					imageFileUri = data.getData();
					startPicCut(imageFileUri, STATE_CAIJIAN, STATE_PAIZHAO);
				}
			}
			break;
		case STATE_ALBUM:
			// A picked item replaces imageFileUri, so the create check tests the last chosen
			// source.
			if (data != null && data.getData() != null) {
				imageFileUri = data.getData();
				startPicCut(imageFileUri, STATE_CAIJIAN, STATE_ALBUM);
			}
			break;
		case STATE_CAIJIAN:
			// Null data leaves the previous cover and vrBgUrl unchanged.
			if (data != null) {
				try {
					setPicToView(data);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	private RelativeLayout createlive_start_rl;
	private RelativeLayout createlive_end_rl;
	private TextView tel;
	private TextView serviceTitle;
	private TextView serviceDesc;
	/**
	 * Set by requestGetStatus before any response arrives, so getStatus starts a network request
	 * at most once per activity instance.
	 */
	private boolean statusRequested;

	/**
	 * Reads the cached status response and, when there is no cached entry or its status is empty,
	 * fires a fresh status request once; with no cache entry only the description is hidden, so
	 * the form's default visibility from the layout stays as is until the response arrives.
	 */
	private void getStatus() {
		// With nothing cached, Gson returns null for the null string, which leads to the request
		// path and the final else branch.
		String createLiveCache = ACache.get(this).getAsString("createLiveCache");
		CreateLiveData createLiveData = new Gson().fromJson(createLiveCache, CreateLiveData.class);

		if (createLiveData == null || StringUtils.isEmpty(createLiveData.getBody().getStatus())) {
			if (!statusRequested) {
				requestGetStatus();
			}
		}

		if (createLiveData != null) {
			String status = createLiveData.getBody().getStatus();

			// All panels are hidden first so that only the branch below decides what shows; a
			// status outside 0 to 4, including an empty one, leaves everything hidden. Example:
			// status 2 shows reviewResult with reviewSuccess inside, while status 4 shows
			// reviewResult with none of its three inner panels.
			reviewResult.setVisibility(View.GONE);
			newLayout.setVisibility(View.GONE);
			reviewing.setVisibility(View.GONE);
			reviewSuccess.setVisibility(View.GONE);
			reviewFailed.setVisibility(View.GONE);

			if ("0".equals(status)) {//未申请
				reviewResult.setVisibility(View.GONE);
				newLayout.setVisibility(View.VISIBLE);
			} else if ("1".equals(status)) {//提交申请后审核中
				newLayout.setVisibility(View.GONE);
				reviewResult.setVisibility(View.VISIBLE);
				reviewing.setVisibility(View.VISIBLE);
			} else if ("2".equals(status)) {//审核成功
				newLayout.setVisibility(View.GONE);
				reviewResult.setVisibility(View.VISIBLE);
				reviewSuccess.setVisibility(View.VISIBLE);
			} else if ("3".equals(status)) {//审核失败
				newLayout.setVisibility(View.GONE);
				reviewResult.setVisibility(View.VISIBLE);
				reviewFailed.setVisibility(View.VISIBLE);
			} else if ("4".equals(status)) {
				newLayout.setVisibility(View.GONE);
				reviewResult.setVisibility(View.VISIBLE);
			}

			// Server values replace the defaults only when non-empty. The description is hidden
			// instead when empty, and tel is set as given.
			if (!TextUtils.isEmpty(createLiveData.getBody().getProtocolurl()))
				protocolurl = createLiveData.getBody().getProtocolurl();

			if (!TextUtils.isEmpty(createLiveData.getBody().getTitle()))
				serviceTitle.setText(createLiveData.getBody().getTitle());

			if (!TextUtils.isEmpty(createLiveData.getBody().getForeword()))
				serviceDesc.setText(createLiveData.getBody().getForeword());
			else
				serviceDesc.setVisibility(View.GONE);

			String phoneNum = createLiveData.getBody().getTel();

			tel.setText(phoneNum);

		} else {
			serviceDesc.setVisibility(View.GONE);
		}

	}

	/**
	 * @param timeEnd
	 * @param timeStart
	 * @throws UnsupportedEncodingException 请求创建直播
	 */
	private void requestCreateLive(String title, String describe, String phone, String timeStart, String timeEnd) throws UnsupportedEncodingException {
		// The create URL is the formatted endpoint with the device id appended. Only the title is
		// URL-encoded as UTF-8; the other values are passed as given.
		mProgressBar.show();
		String url = String.format(Constant.VR_CREATE_LIVE_URL, Constant.PRODUCT_CODE)
				+ Constant.DEVICEID;
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
		params.add(new ParamList.Parameter("token", Utils.getUserToken(this)));
		params.add(new ParamList.Parameter("mobile", phone));
		params.add(new ParamList.Parameter("title", URLEncoder.encode(title, "UTF-8")));
		params.add(new ParamList.Parameter("content", describe));
		params.add(new ParamList.Parameter("coverpic", vrBgUrl));
		params.add(new ParamList.Parameter("starttime", timeStart));
		params.add(new ParamList.Parameter("endtime", timeEnd));

		RequestManager.getInstance().postRequest(this, url, params, RequestData7.class,
				new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int requestCode, String message) {
						mProgressBar.dismiss();
						RequestData requestData = (RequestData) object;
						String status = requestData.getBody().getStatus();
						// Both outcomes fetch the status again, so the panels show what the server
						// recorded rather than this response.
						requestGetStatus();
					}

					@Override
					public void onFailure(int status, String errormsg) {
						mProgressBar.dismiss();
						requestGetStatus();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_createlive_surface:
			selectSurface();
			break;
		case R.id.createlive_start_rl://开始时间
			// The label still holding its placeholder text means no start was chosen, so the
			// picker opens at now.
			if ("开始时间".equals(startDate.getText().toString())) {
				startCustomDatePicker.show(now);
			} else {
				startCustomDatePicker.show(startDate.getText().toString());
			}
			startCustomDatePicker.setTvTitle("选择开始时间");
			break;
		case R.id.createlive_end_rl:
			if ("结束时间".equals(endDate.getText().toString())) {
				// With no end chosen yet, the end picker opens at the start label's text.
				endCustomDatePicker.show(startDate.getText().toString());
			} else {
				endCustomDatePicker.show(endDate.getText().toString());
			}
			endCustomDatePicker.setTvTitle("选择结束时间");

			break;
		case R.id.activity_live_xieyi:
			// Opens the agreement page, using the server-provided URL when getStatus supplied one.
			Intent protocol = new Intent(this, ProtocolActivity.class);
			protocol.putExtra("protocolurl", protocolurl);
			startActivity(protocol);
			break;
		case R.id.activity_createlive_button_create:

			String liveTitle = title.getText().toString().trim();
			// Title length is measured in UTF-8 bytes: ten CJK characters take 3 bytes each, 30 in
			// all, and pass, while eleven take 33 and are rejected. num stays 0 if the encoding
			// throws.
			int num = 0;
			try {
				num = liveTitle.getBytes("utf-8").length;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			String stime = startDate.getText().toString().trim();
			String etime = endDate.getText().toString().trim();
			String mobile = phoneNumber.getText().toString().trim();
			String strDescribe = describe.getText().toString().trim();
			boolean ischeck = agreement.isChecked();

			// Checks run in a fixed order, and each failure shows one toast and stops: agreement,
			// title, title length, description, phone, cover source, uploaded cover URL.
			if (!ischeck) {
				showToast("你还没有同意直播协议");
				break;
			}
			if (TextUtils.isEmpty(liveTitle)) {
				showToast("直播标题不能为空");
				break;
			}
			if (num > 30) {
				showToast("直播标题不能超过30个字节");
				break;
			}

			if (TextUtils.isEmpty(strDescribe)) {
				showToast("直播内容描述不能为空");
				break;
			}

			if (TextUtils.isEmpty(mobile)) {
				showToast("手机号码不能为空");
				break;
			}

			// Both a chosen source and a finished upload are required, since the request sends
			// only vrBgUrl.
			if (imageFileUri == null || TextUtils.isEmpty(Utils.getRealFilePath(this, imageFileUri))) {
				showToast("封面图不能为空");
				break;
			}
			if (StringUtils.isEmpty(vrBgUrl)) {
				showToast("封面图上传失败");
				break;
			}
			try {
				requestCreateLive(liveTitle, strDescribe, mobile, stime, etime);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			break;

		case R.id.lay_result:
			// Tapping lay_result closes the screen.
			finish();
			break;
		case R.id.activity_createlive_failed_newlive:
		case R.id.activity_createlive_success_newlive:
			// Either retry button swaps back to the form; only the view changes, and the cached
			// status is left as it is.
			newLayout.setVisibility(View.VISIBLE);
			reviewResult.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 申请之后请求状态
	 */
	private void requestGetStatus() {
		// The flag is set before the request so getStatus never starts a second one, even if this
		// one fails.
		statusRequested = true;
		showLoading();
		String url = String.format(Constant.VR_CREATE_LIVE_STATUS_URL, Constant.PRODUCT_CODE)
				+ Constant.DEVICEID;

		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
		params.add(new ParamList.Parameter("token", Utils.getUserToken(this)));

		RequestManager.getInstance().postRequest(this, url, params, CreateLiveData.class,
				new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int requestCode, String message) {
						CreateLiveData createLiveData = (CreateLiveData) object;
						// A null body skips caching, so the current panels stay as they are.
						if (createLiveData != null && createLiveData.getBody() != null) {
							String createLiveJson = new Gson().toJson(object);
							ACache.get(CreateLiveActivity.this).put("createLiveCache", createLiveJson);

							// Re-entering getStatus after caching refreshes the view; since a
							// status request has already been made, an empty status from the
							// server does not start another one.
							getStatus();
						}
						finishLoading();

					}

					@Override
					public void onFailure(int status, String errormsg) {
						// On failure the cache and the panels stay unchanged.
						showToast(getString(R.string.server_exception));
						finishLoading();
					}

				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes results to PermissionUtils, which reports grants to permissionGrant and so drives
		// the chain from code 4 to code 8.
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
	}
}
