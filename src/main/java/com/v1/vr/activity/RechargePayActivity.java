/*
 * Confirms a recharge order and runs payment through Alipay or WeChat. initData reads the price,
 * base coin count, per-channel bonus rates, tip titles and allowed methods from the intent, then
 * shows the coin total with the bonus for whichever box is checked. The two checkboxes act as a
 * radio pair through mOnCheckedChangeListener. The OK button, for a logged-in user, calls
 * getPayOrder with "102" for Alipay or "101" for WeChat. The server's order goes either to the
 * Alipay task on a worker thread, whose result comes back through mHandler, or out as a WeChat
 * PayReq, whose result comes back through mOnPayListener; each success path refreshes user info,
 * sets RESULT_OK and finishes.
 */
package com.v1.vr.activity;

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
import com.ta.utdid2.android.utils.StringUtils;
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
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

import java.util.Map;

/**
 * 充值付款页面
 */
public class RechargePayActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private TextView mTvAccounts;
	private TextView mTvDuriancoinnum;
	private TextView mTvMoney;
	private CheckBox mCbxAlipay;
	private CheckBox mCbxWxpay;
	private View mLayWxpay;
	private View mLayAlipay;
	
	private TextView wechatTip;
	private TextView alipayTip;

	/**
	 * Shown after the currency sign and posted as "price"; getPayOrder also uses it to build the
	 * URL key.
	 */
	private String mMoney;
	/**
	 * Base coin count; Integer.parseInt is applied to it, so it must hold an integer string.
	 */
	private String mLicoin;
	private String alipayTitle;
	/**
	 * Bonus rate as a decimal string; the coin total shown is base + (int)(base * rate), so base
	 * "100" with rate "0.15" gives 115, and with "0.125" gives 112 because the product is
	 * truncated.
	 */
	private String alipayGive;
	private String wechatTitle;
	private String wechatGive;
	/**
	 * Created for each order request and set back to null by dismiss.
	 */
	private ProgressDialog pd;
	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargepay);

	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);//"订单详情"
		
		mTvAccounts = (TextView) findViewById(R.id.tv_accounts);//用户名
		mTvDuriancoinnum = (TextView) findViewById(R.id.tv_duriancoinnum);//充值金币
		wechatTip = (TextView) findViewById(R.id.wechat_tip);//充值金币赠送活动-微信提示
		alipayTip = (TextView) findViewById(R.id.alipay_tip);//充值金币赠送活动-支付宝提示
		mTvMoney = (TextView) findViewById(R.id.tv_money);//充值金额
		mCbxAlipay = (CheckBox) findViewById(R.id.rbn_alipay);//选择支付宝
		mCbxWxpay = (CheckBox) findViewById(R.id.rbn_wxpay);//选择微信
		mLayWxpay = (View) findViewById(R.id.lay_wxpay);//整个微信Lay
		mLayAlipay = (View) findViewById(R.id.lay_alipay);//整个支付宝Lay

		// The tags let the shared listener tell the boxes apart; WeChat starts checked, so
		// initData applies the WeChat rate at first.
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
	 * 微信和支付宝的监听事件: 如果有一个选中,则另一个不选中
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// CompoundButton fires this only when the state really changes. Checking one box
			// unchecks the other, which re-enters this listener through the else branch.
			if (isChecked) {
				int _tag = Integer.parseInt(buttonView.getTag().toString());
				switch (_tag) {
				case 1:// 微信
					mCbxAlipay.setChecked(false);
					break;
				case 2:// 支付宝
					mCbxWxpay.setChecked(false);
					break;
				default:
					break;
				}
			} else {
				// Runs for the box that just lost its check and updates the coin text for the
				// other box, which is now the chosen one. For example, ticking Alipay unchecks
				// WeChat, which lands in case 1 and shows the Alipay bonus. If that rate is empty,
				// the text keeps its previous value.
				int _tag = Integer.parseInt(buttonView.getTag().toString());
				switch (_tag) {
				case 1:// 微信
					mCbxAlipay.setChecked(true);
					if(!StringUtils.isEmpty(alipayGive) && !TextUtils.isEmpty(mLicoin)){
						Double db = Double.parseDouble(alipayGive);
						// Worked example: mLicoin "200" with a rate of "0.05" gives 200 +
						// (int)10.0 = 210.
						String licoin = String.valueOf((Integer.parseInt(mLicoin) + (int)(Integer.parseInt(mLicoin)*db)));
						mTvDuriancoinnum.setText("充值金币"+licoin);//充值金币
					}
					break;
				case 2:// 支付宝
					mCbxWxpay.setChecked(true);
					if(!StringUtils.isEmpty(wechatGive) && !TextUtils.isEmpty(mLicoin)){
						Double db = Double.parseDouble(wechatGive);
						String licoin = String.valueOf((Integer.parseInt(mLicoin) + (int)(Integer.parseInt(mLicoin)*db)));
						mTvDuriancoinnum.setText("充值金币"+licoin);//充值金币
					}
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
		case R.id.lay_wxpay://微信
			mCbxWxpay.setChecked(true);
			break;
		case R.id.lay_alipay://支付宝
			mCbxAlipay.setChecked(true);
			break;
		case R.id.btn_ok://确认按钮
			// The whole order step is skipped unless isLogin returns true.
			if (VrLogininfo.getInstance().isLogin(this)) {
				if(!mCbxAlipay.isChecked() && !mCbxWxpay.isChecked()){
					showToast("请选择支付方式");
				}else{
					if (mCbxAlipay.isChecked()) {//支付宝
						// An empty coin count or price makes the button do nothing, with no toast.
						if(!TextUtils.isEmpty(mLicoin) && !TextUtils.isEmpty(mMoney)){
							getPayOrder("102");
						}
					} else if (mCbxWxpay.isChecked()) {//微信
						// Both WeChat checks must pass before any order request is sent.
						if (isInstalledWechat() && isSupportWechatPay()) {
							if(!TextUtils.isEmpty(mLicoin) && !TextUtils.isEmpty(mMoney)){
								getPayOrder("101");
							}
						} else {
							showToast("请安装最新版微信!");
						}
					}
				}
			}
			break;
		case R.id.lay_result:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		mMoney = intent.getStringExtra("money");
		mLicoin = intent.getStringExtra("licoin");
		alipayTitle = intent.getStringExtra("alipayTitle");
		alipayGive = intent.getStringExtra("alipayGive");
		wechatTitle = intent.getStringExtra("wechatTitle");
		wechatGive = intent.getStringExtra("wechatGive");
		String paymethod = intent.getStringExtra("paymethod");
		
		// The API object is created here, but registerApp is called only just before a pay request
		// is sent.
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		mTvTitle.setText("订单详情");
		
		if(!TextUtils.isEmpty(VrLogininfo.getInstance().getUsername())){
			mTvAccounts.setText(VrLogininfo.getInstance().getUsername());
		}else{
			mTvAccounts.setText("");
		}
		if(!TextUtils.isEmpty(mMoney)){
			// The amount is prefixed with the fullwidth currency sign, and only the sign is shown
			// when no price was passed.
			mTvMoney.setText("\uffe5"+mMoney);//充值金额
		}else{
			mTvMoney.setText("\uffe5");//充值金额
		}
		
		if(!TextUtils.isEmpty(mLicoin)){
			String licoin = mLicoin;
			// At this point the Alipay box is unchecked (initView checked WeChat), so this branch
			// normally takes the WeChat rate.
			if(mCbxAlipay.isChecked()){
				if(!StringUtils.isEmpty(alipayGive)){
					Double db = Double.parseDouble(alipayGive);
					licoin = String.valueOf((Integer.parseInt(mLicoin) + (int)(Integer.parseInt(mLicoin)*db)));
				}
			}else{
				if(!StringUtils.isEmpty(wechatGive)){
					Double db = Double.parseDouble(wechatGive);
					licoin = String.valueOf((Integer.parseInt(mLicoin) + (int)(Integer.parseInt(mLicoin)*db)));
				}
			}
			mTvDuriancoinnum.setText("充值金币"+licoin);//充值金币
		}else{
			mTvDuriancoinnum.setText("充值金币X0");//充值金币
		}
		
		if(!TextUtils.isEmpty(wechatTitle)){
			wechatTip.setVisibility(View.VISIBLE);//充值金额赠送活动-微信提示
			wechatTip.setText(wechatTitle);
		}else{
			wechatTip.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(alipayTitle)){
			alipayTip.setVisibility(View.VISIBLE);//充值金额赠送活动-支付宝提示
			alipayTip.setText(alipayTitle);
		}else{
			alipayTip.setVisibility(View.GONE);
		}
		
		// Any "1" in the string shows the WeChat row and any "2" shows the Alipay row, so "1,2"
		// shows both; an empty or null string leaves both rows as the layout defines them.
		if(!TextUtils.isEmpty(paymethod)){
			if(paymethod.contains("1") && paymethod.contains("2")){
				mLayWxpay.setVisibility(View.VISIBLE);
				mLayAlipay.setVisibility(View.VISIBLE);
			}else if(paymethod.contains("1")){
				mLayWxpay.setVisibility(View.VISIBLE);
				mLayAlipay.setVisibility(View.GONE);
			}else if(paymethod.contains("2")){
				mLayWxpay.setVisibility(View.GONE);
				mLayAlipay.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 是否安装微信
	 */
	private boolean isInstalledWechat() {
		// Requires WeChat to be installed and to report API support.
		return mApi.isWXAppInstalled() && mApi.isWXAppSupportAPI();
	}

	/**
	 * 微信是否支持支付
	 */
	private boolean isSupportWechatPay() {
		// Compares the installed WeChat's supported API level with a fixed minimum.
		return mApi.getWXAppSupportAPI() >= 570425345;
	}
	
	/**
	 * 启动支付宝支付
	 * 
	 * @param alipaystr
	 */
	private void getAlipay(final String alipaystr) {
		// authV2 blocks, so it runs on a new thread, and its result map is posted to mHandler to
		// be handled on the UI thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask alipay = new AuthTask(RechargePayActivity.this);
				// 调用接口，获取结果
				Map<String, String> result = alipay.authV2(alipaystr, true);

				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * can safely update the UI.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					// Reloads the user's info by token so the new coin balance is picked up before
					// the page closes with RESULT_OK.
					new RequestEngine().getUserInfoByToken(RechargePayActivity.this);
					setResult(RESULT_OK);
					finish();
				} else {
					// Every status other than "9000", cancellation included, shows this same toast
					// and keeps the page open.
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
	 * payWay is "101" for WeChat or "102" for Alipay. It goes into the URL together with a key
	 * built from uid, coin count and price, while the body carries uid, device model, price and
	 * coin count.
	 */
	private void getPayOrder(final String payWay) {
		pd = new ProgressDialog(RechargePayActivity.this);
		pd.setMessage("正在支付订单...");
		pd.show();
		
		String uid = VrLogininfo.getInstance().getUid();
		final String url = String.format(Constant.RECHARGEPAY_ORDER,payWay,Constant.getRechargePayEncryptKey(uid,mLicoin,mMoney),Constant.PRODUCT_CODE,Constant.DEVICEID);
		Logger.i(TAG, "支付订单url=="+url);
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("uid",uid));
		params.add(new ParamList.Parameter("deviceModel",Utils.getPhoneModel()));
		params.add(new ParamList.Parameter("price", mMoney));//充值金额
		params.add(new ParamList.Parameter("llCoin", mLicoin));//要购买的金币
		RequestManager.getInstance().postRequest(this, url, params, PayOrderEntity.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message) {
				// The dialog is closed before any branch runs, so it never stays up once a
				// response arrives.
				dismiss();
				if(object != null){
					PayOrderEntity entity = (PayOrderEntity)object;
					if(entity != null && entity.getBody() != null && entity.getBody().getData() != null){
						PayOrderEntity.PayOrder payOrder = entity.getBody().getData();
						// An empty result means the order was created; a non-empty result is shown
						// as the error text.
						if(TextUtils.isEmpty(payOrder.getResult())){
							if ("102".equals(payWay)) {//支付宝
								if(!TextUtils.isEmpty(payOrder.getAlipaystr())){
									getAlipay(payOrder.getAlipaystr());//启动支付宝支付
								}else{
									showToast("服务器生成订单失败");
								}
							} else if ("101".equals(payWay)) {//微信
								if(mApi != null){
									PayReq req = WeixinUtils.getPayReq(payOrder);
									// The listener is set before sendReq so the WeChat result can
									// reach this activity; mOnPayListener clears it on its first
									// call.
									WeixinUtils.setmOnPayListener(mOnPayListener);
									mApi.registerApp("YOUR_WECHAT_APP_ID");
									mApi.sendReq(req);
								}
							}
						}else{
							showToast(payOrder.getResult());
						}
					}else{
						showToast("服务器生成订单失败");
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				// A failed request is only logged, and the user sees no message.
				dismiss();
				Logger.i(TAG, message);
			}
		});
	}
	
	private WeixinUtils.OnPayListener mOnPayListener = new WeixinUtils.OnPayListener() {
		@Override
		public void onPayListener(int errCode) {
			// Cleared first, so WeixinUtils holds no listener for a later result.
			WeixinUtils.setmOnPayListener(null);
			switch (errCode) {
			case 0:// 成功
				showToast("支付成功");
				new RequestEngine().getUserInfoByToken(RechargePayActivity.this);
				setResult(RESULT_OK);
				finish();
				break;
			case -1:// 失败
				showToast("支付失败");
				break;
			case -2:// 取消
				showToast("取消支付");
				break;
			// Any other error code is ignored, and the page stays open.
			default:
				break;
			}
		}
	};
	
	/**
	 * Null-checked and then set to null, so calling it twice or before any order does nothing.
	 */
	private void dismiss(){
		if(pd != null){
			if(pd.isShowing()){
				pd.dismiss();
			}
			pd = null;
		}
	}
	
}
