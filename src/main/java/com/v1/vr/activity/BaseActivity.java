/*
 * Base class for the app's activities. At creation it hides the title bar, locks the screen to
 * portrait, stores the subclass name as the shared log tag and marks itself active in the
 * application object. Between onStart and onStop it is registered with the force-offline manager,
 * whose callback shows a dialog that either clears the login state or opens the login screen. Each
 * setContentView overload runs the subclass hooks initView, initData and setListener right after
 * the layout is set, in an order that differs by overload. onStop schedules the active-state
 * removal half a second later, and a following onResume cancels it.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.observerle.ForceOfflineManager;
import com.v1.vr.observerle.ForceOfflineWatcher;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.view.CustomDialog;

public abstract class BaseActivity extends FragmentActivity implements ForceOfflineWatcher {
	/**
	 * Static, so it is shared by all subclasses: each onCreate overwrites it, and the first log
	 * line in onCreate still shows the previous activity's name, or null.
	 */
	protected static String TAG = null;
	private ProgressDialog progressDialog;

	private VrApplication app;
	/**
	 * Holds the delayed deactivation started in onStop, so that onResume can cancel it.
	 */
	private Thread mThread = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e(TAG, "onCreate start *************");
		app = VrApplication.getInstance();
		// Must come before any setContentView, which subclasses call after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TAG = getClass().getSimpleName();
		app.setActivityState(this, true);
		Logger.e(TAG, "onCreate end *************");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mThread != null) {
			mThread.interrupt();
		}
		app.setActivityState(this, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.d(TAG, "ForceOfflineManager add ");
		ForceOfflineManager.getInstance().add(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.d(TAG, "ForceOfflineManager delete ");
		ForceOfflineManager.getInstance().delete(this);
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					app.setActivityState(BaseActivity.this, false);
					app.removeActivityState(BaseActivity.this);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		mThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initView();
		// The title is set only when getActivityTitle returns a non-empty string, and the layout
		// must then contain a TextView with id tv_title.
		if (!TextUtils.isEmpty(getActivityTitle())) {
			((TextView) findViewById(R.id.tv_title)).setText(getActivityTitle());
		}
		setListener();
		initData();
	}

	/**
	 * 显示ProgressDialog
	 */
	protected void showBaseProgressDialog(String msg) {
		// One dialog is created and reused, with its message replaced on each call. Nothing is
		// shown while the activity is finishing.
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * 关闭ProgressDialog
	 */
	protected void closeBaseProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected String getActivityTitle() {
		return null;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		if (!TextUtils.isEmpty(getActivityTitle())) {
			((TextView) findViewById(R.id.tv_title)).setText(getActivityTitle());
		}
		initData();
		setListener();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Unlike the other two overloads, this one sets no title.
		super.setContentView(view, params);
		initView();
		initData();
		setListener();
	}

	protected void initView() {

	}

	protected void setListener() {

	}

	protected void initData() {

	}

	protected void showToast(String reason) {
		Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	public boolean isLandScape() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	void toLand() {
		// The sensor-based orientations exist from API 9, so older devices get the fixed
		// orientation.
		if (Build.VERSION.SDK_INT >= 9) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public void toPortrait() {
		// Acts only when the screen is currently landscape, whereas toLand always applies.
		if (isLandScape()) {
			if (Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void notifyForceOffline() {
		Logger.d(TAG, "notifyForceOffline");
		new CustomDialog(BaseActivity.this, new CustomDialog.OnActionSheetItemClick() {
			@Override
			public void onClick(int which, String result) {
				// FORCE_SURE clears the login data and then closes the immersive activity.
				// FORCE_RE_LOGIN opens LoginActivity without clearing anything, and any other
				// value does nothing.
				if (which == CustomDialog.FORCE_SURE) {
					refreshUI();// 刷新UI
					VRActivityManager.getInstance().destoryImerseActivity();
				} else if (which == CustomDialog.FORCE_RE_LOGIN) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		}).show();
	}

	/**
	 * Clears the stored login info, empties the saved token, then issues two requests, each
	 * through a new RequestEngine.
	 */
	public void refreshUI() {
		// 清除用户相关的信息
		VrLogininfo.getInstance().clear(getApplicationContext());
		PreferencesUtils.getInstance(getApplicationContext()).putString("token", "");
		new RequestEngine().getSignSwitchState(this);
		new RequestEngine().requestLevelState(this);
	}

}
