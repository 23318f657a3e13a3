/*
 * Lets the user pay for one item through WeChat Pay or Alipay. initData reads the item, the price
 * and the allowed methods from the Intent. Pressing OK while logged in asks the server for an
 * order through getPayOrder, with pay way "101" for WeChat or "102" for Alipay. The returned order
 * goes either to the Alipay SDK on a worker thread, whose result comes back through mHandler, or
 * to the WeChat API, whose result arrives through the WeixinUtils listener. Either success
 * refreshes the user info, returns RESULT_OK and closes the screen.
 */
package com.v1.vr.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.R;
import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.pay.PayResult;
import com.v1.vr.pay.WeixinUtils;
import com.v1.vr.utils.Logger;

import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvTitle;
	private TextView mTvName;
	private TextView mTvMoney;
	private String mName;
	private String mMoney;
	private String mCommodityType;
	private String mVideoId;
	private String mDetail;
	private String mAddress;
	private String mMobile;
	private String mContacts;
	private View mLayAlipay;
	private CheckBox mCbxAlipay;
	private CheckBox mCbxWxpay;
	private View mLayWxpay;
	private ProgressDialog pd;
	private IWXAPI mApi;
	/**
	 * Values compared with the Intent's "payflag". WEBPAY_FLAG selects the commodity-style order
	 * parameters in getPayOrder, and any other value uses the "lid" form.
	 */
	public static final String PAY_FLAG = "1";
	public static final String WEBPAY_FLAG = "2";
	private String mPayFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mCbxAlipay = (CheckBox) findViewById(R.id.rbn_alipay);
		mCbxWxpay = (CheckBox) findViewById(R.id.rbn_wxpay);
		mLayWxpay = findViewById(R.id.lay_wxpay);
		mLayAlipay = findViewById(R.id.lay_alipay);
		// The tags identify each box in mOnCheckedChangeListener: 1 is WeChat and 2 is Alipay.
		// WeChat starts checked.
		mCbxWxpay.setTag(1);
		mCbxAlipay.setTag(2);
		mCbxWxpay.setChecked(true);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(this);
		mLayAlipay.setOnClickListener(this);
		mLayWxpay.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mCbxAlipay.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mCbxWxpay.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	/**
	 * Keeps exactly one of the two boxes checked. Checking one unchecks the other. Unchecking one
	 * re-checks the other, so tapping the checked box swaps the choice. Each nested setChecked
	 * fires this listener again only when the state really changes, so the cascade ends after one
	 * extra call.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				int index = Integer.parseInt(buttonView.getTag().toString());
				switch (index) {
				case 1:
					mCbxAlipay.setChecked(false);
					break;
				case 2:
					mCbxWxpay.setChecked(false);
					break;
				default:
					break;
				}
			} else {
				int index = Integer.parseInt(buttonView.getTag().toString());
				switch (index) {
				case 1:
					mCbxAlipay.setChecked(true);
					break;
				case 2:
					mCbxWxpay.setChecked(true);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;
		// Nothing happens unless the user is logged in. An order is requested only when both the
		// video id and the money from the Intent are non-empty.
		case R.id.btn_ok:
			VrLogininfo logininfo = VrLogininfo.getInstance();
			if (logininfo.isLogin(this)) {
				if (!mCbxAlipay.isChecked() && !mCbxWxpay.isChecked()) {
					showToast("请选择支付方式");
					return;
				}
				String uid = VrLogininfo.getInstance().getUid();
				// 支付宝
				if (mCbxAlipay.isChecked()) {
					if (TextUtils.isEmpty(mVideoId) || TextUtils.isEmpty(mMoney)) {

					} else {
						getPayOrder("102");
					}
				} // WeiXin
				else if (mCbxWxpay.isChecked()) {
					// For WeChat, the app must be installed, must report API support, and must
					// meet the pay API level before any order is created.
					if (!isInstalledWechat() || !isSupportWechatPay()) {
						showToast("请安装最新版微信!");
						return;
					}
					if (TextUtils.isEmpty(mVideoId) || TextUtils.isEmpty(mMoney)) {

					} else {
						getPayOrder("101");
					}
				}
			}
			break;
		case R.id.lay_wxpay:
			mCbxWxpay.setChecked(true);
			break;
		case R.id.lay_alipay:
			mCbxAlipay.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mMoney = intent.getStringExtra("money");
		mVideoId = intent.getStringExtra("videoId");
		mDetail = intent.getStringExtra("detail");
		mCommodityType = intent.getStringExtra("commodityType");
		mAddress = intent.getStringExtra("address");
		mMobile = intent.getStringExtra("mobile");
		mContacts = intent.getStringExtra("contacts");
		mPayFlag = intent.getStringExtra("payflag");
		String paymethod = intent.getStringExtra("paymethod");
		// "paymethod" is matched by substring. A value containing both "1" and "2" shows both
		// rows, "1" alone shows only WeChat, and "2" alone shows only Alipay. An empty value, or
		// one with neither digit, leaves the layout's default visibility.
		if (!TextUtils.isEmpty(paymethod)) {
			if (paymethod.contains("1") && paymethod.contains("2")) {
				mLayWxpay.setVisibility(View.VISIBLE);
				mLayAlipay.setVisibility(View.VISIBLE);
			} else if (paymethod.contains("1")) {
				mLayWxpay.setVisibility(View.VISIBLE);
				mLayAlipay.setVisibility(View.GONE);
			} else if (paymethod.contains("2")) {
				mLayWxpay.setVisibility(View.GONE);
				mLayAlipay.setVisibility(View.VISIBLE);
			}
		}
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		mTvTitle.setText("订单详情");
		if (!TextUtils.isEmpty(mName)) {
			mTvName.setText(mName);
		} else {
			mTvName.setText("");
		}
		if (!TextUtils.isEmpty(mMoney)) {
			mTvMoney.setText("￥" + mMoney);
		} else {
			mTvMoney.setText("￥");
		}
	}

	private boolean isInstalledWechat() {
		return mApi.isWXAppInstalled() && mApi.isWXAppSupportAPI();
	}

	/**
	 * Compares the installed app's supported API level with a fixed minimum value.
	 */
	private boolean isSupportWechatPay() {
		return mApi.getWXAppSupportAPI() >= 570425345;
	}

	/**
	 * Called by WeixinUtils with the WeChat result code. The listener unregisters itself first, so
	 * one payment produces one reaction. Code 0 is success, -2 is a cancel, -1 is a failure, and
	 * other codes are ignored.
	 */
	private WeixinUtils.OnPayListener mOnPayListener = new WeixinUtils.OnPayListener() {
		@Override
		public void onPayListener(int errCode) {
			WeixinUtils.setmOnPayListener(null);
			switch (errCode) {
			case 0:
				showToast("支付成功");
				// 支付成功，刷新用户信息
				new RequestEngine().getUserInfoByToken(PayActivity.this);
				setResult(RESULT_OK);
				finish();
				break;
			case -2:
				showToast("取消支付");
				break;
			case -1:
				showToast("支付失败");
				break;
			default:
				break;
			}
		}
	};

	private static final int SDK_PAY_FLAG = 0;

	/**
	 * Created on the main thread with the activity, so the Alipay result posted from the worker
	 * thread is handled where toasts, setResult and finish are allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					// 支付成功，刷新用户信息
					new RequestEngine().getUserInfoByToken(PayActivity.this);
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * authV2 blocks until the Alipay flow returns, so it runs on a new thread. Its result map is
	 * sent back to mHandler as an SDK_PAY_FLAG message.
	 */
	private void getAlipay(final String alipaystr) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask(PayActivity.this);
				// 调用授权接口，获取结果
				Map<String, String> result = authTask.authV2(alipaystr, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Opens a progress dialog, which both callbacks close through dismiss(). It then requests an
	 * order with the uid and a quantity of 1. Web-pay orders send commodityid, the Intent's
	 * commodityType and any non-empty address, mobile and contact name. Other orders send lid with
	 * commodityType "3".
	 */
	private void getPayOrder(final String payWay) {
		pd = new ProgressDialog(this);
		pd.setMessage("正在支付订单...");
		pd.show();
		final String uid = VrLogininfo.getInstance().getUid();
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("uid", uid));
		params.add(new ParamList.Parameter("commodityNum", "1"));
		if (WEBPAY_FLAG.equals(mPayFlag)) {
			params.add(new ParamList.Parameter("commodityid", mVideoId));
			params.add(new ParamList.Parameter("commodityType", mCommodityType));
			if (!TextUtils.isEmpty(mAddress)) {
				params.add(new ParamList.Parameter("address", mAddress));
			}
			if (!TextUtils.isEmpty(mMobile)) {
				params.add(new ParamList.Parameter("mobile", mMobile));
			}
			if (!TextUtils.isEmpty(mContacts)) {
				params.add(new ParamList.Parameter("username", mContacts));
			}
			Logger.i(TAG, "getPayOrder---commodityid=" + mVideoId);
		} else {
			params.add(new ParamList.Parameter("lid", mVideoId));
			params.add(new ParamList.Parameter("commodityType", "3"));
			Logger.i(TAG, "getPayOrder---lid=" + mVideoId);
		}

		new RequestEngine().getPayOrder(this, uid, mVideoId, payWay, params, new RequestManager.OnResponseListener() {

			@Override
			public void onSuccess(Object object, int resultCode, String msg) {
				dismiss();
				if (null != object) {
					PayOrderEntity paybean = (PayOrderEntity) object;
					if (null != paybean && null != paybean.getBody() && null != paybean.getBody().getData()) {
						PayOrderEntity.PayOrder payOrder = paybean.getBody().getData();
						// A non-empty result field carries a server message. That message is shown
						// instead of starting any payment.
						if (TextUtils.isEmpty(payOrder.getResult())) {
							if ("102".equals(payWay)) {
								// 启动支付宝
								if (!TextUtils.isEmpty(payOrder.getAlipaystr())) {
									getAlipay(payOrder.getAlipaystr());
								} else {
									showToast("服务器生成订单失败");
								}
							} else if ("101".equals(payWay)) {
								if (mApi != null) {
									PayReq req = WeixinUtils.getPayReq(payOrder);
									// 设置微信支付回调监听
									WeixinUtils.setmOnPayListener(mOnPayListener);
									mApi.registerApp("YOUR_WECHAT_APP_ID");
									mApi.sendReq(req);
								}
							}
						} else {
							showToast(payOrder.getResult());
						}
					} else {
						showToast("服务器生成订单失败");
					}
				}
			}

			// A failure only closes the dialog and logs the message. The user sees no toast.
			public void onFailure(int errorCode, String msg) {
				dismiss();
				Logger.i(TAG, msg);
			}
		});
	}

	/**
	 * Setting pd to null makes repeat calls harmless. getPayOrder creates a new dialog for each
	 * attempt.
	 */
	private void dismiss() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			pd = null;
		}
	}
}
