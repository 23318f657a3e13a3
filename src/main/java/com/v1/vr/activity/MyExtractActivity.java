/*
 * Runs the withdrawal screen. It fetches the user's withdrawable balance and limits, lets the user
 * enter an amount and payout account details, checks them locally and posts a withdrawal request.
 * getServerData fills mExtractInfo and the balance views, and submitData reads mExtractInfo for
 * the lower limit and the cash ceiling, so a submit before a successful fetch does nothing. Two
 * sibling layouts, the form and the success panel, are swapped by visibility: a successful submit
 * shows the success panel, and the again button returns to the form and fetches again. Both
 * requests send the uid and the stored user token in the POST body.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.MyExtractEntity;
import com.v1.vr.entity.ResultEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

/**
 * 类说明 ：我要提现
 */
public class MyExtractActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvRight;
	private TextView mTvTitle;
	private TextView mTvTotal;
	private TextView mTvMoney;
	private TextView mTvTip;
	private EditText mEtExtractnum,mEtAlipay,mEtName,mEtPhone;

	/**
	 * Holds the last info block whose code was "1". It is null until such a response arrives and
	 * stays unchanged when a later fetch fails or returns another code. submitData uses its
	 * lowLimit and cash.
	 */
	private MyExtractEntity.MyExtractInfo mExtractInfo;

	/**
	 * These are the form panel and the success panel. Every path that changes them leaves exactly
	 * one visible, and initView starts with the form.
	 */
	private View mLayExtract,mLayExtractsuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myextract);
	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvRight = (TextView) findViewById(R.id.tv_right);
		mTvTotal = (TextView) findViewById(R.id.tv_total);

		mEtExtractnum = (EditText) findViewById(R.id.et_extractnum);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mEtAlipay = (EditText) findViewById(R.id.et_alipay);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtPhone = (EditText) findViewById(R.id.et_phone);

		mLayExtract = findViewById(R.id.lay_extract);
		mLayExtractsuccess = findViewById(R.id.lay_extractsuccess);

		mLayExtract.setVisibility(View.VISIBLE);
		mLayExtractsuccess.setVisibility(View.GONE);

		mTvTip = (TextView) findViewById(R.id.tv_tip);

		mTvRight.setTextColor(getResources().getColor(R.color.color_404040));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_againextract).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.lay_result:
				// Returns RESULT_OK on any exit through this button, whether or not a withdrawal
				// was made.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.tv_right:
				Intent mIntent = new Intent();
				mIntent.setClass(this,RechargeListActivity.class);
				// EXTRACT_FLAG tells the record list it was opened from this screen; its meaning is
				// defined by RechargeListActivity.
				mIntent.putExtra("from",RechargeListActivity.EXTRACT_FLAG);
				startActivity(mIntent);
				break;
			case R.id.btn_ok:
				submitData();
				break;
			case R.id.btn_againextract:
				//再次提现
				mLayExtract.setVisibility(View.VISIBLE);
				mLayExtractsuccess.setVisibility(View.GONE);
				// Fetches again so that the balance and limits on screen, and the ones submitData
				// checks against, reflect the completed withdrawal.
				getServerData();
				break;
			default:
				break;
		}
	}

	@Override
	protected void initData() {
		mTvTitle.setText("我要提现");
		mTvRight.setText("提现记录");
		mTvRight.setVisibility(View.VISIBLE);
		getServerData();
	}

	/**
	 * 从服务器获取数据
	 */
	private void getServerData() {
		// The endpoint template takes only the product code and the device id. The user identity
		// goes in the POST body.
		String url = String.format(Constant.MYEXTRACTINFO,Constant.PRODUCT_CODE,Constant.DEVICEID);
		Logger.i(TAG,"获取提现信息url="+url);
		String uToken = Utils.getUserToken(this);
		ParamList paramList = new ParamList();
		paramList.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
		paramList.add(new ParamList.Parameter("token",uToken));
		RequestManager.getInstance().postRequest(this, url,paramList,MyExtractEntity.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object o, int i, String s) {
				if (o != null) {
					MyExtractEntity myExtractEntity = (MyExtractEntity) o;
					if (myExtractEntity != null && myExtractEntity.getBody() != null) {
						// This response signals success with the string "1". Any other code keeps
						// the previous mExtractInfo and only shows the server message when one is
						// present.
						if ("1".equals(myExtractEntity.getBody().getCode())) {
							mExtractInfo = myExtractEntity.getBody();
							// An empty amount is displayed as 0 instead of leaving the total
							// blank.
							if (!TextUtils.isEmpty(myExtractEntity.getBody().getAmount())) {
								mTvTotal.setText(myExtractEntity.getBody().getAmount());
							}else
								mTvTotal.setText("0");
							String tempMoney = "可提现金额"+myExtractEntity.getBody().getCash()+"元";
							mTvMoney.setText(tempMoney);
							if (!TextUtils.isEmpty(myExtractEntity.getBody().getRemark()))
								mTvTip.setText(myExtractEntity.getBody().getRemark());
						} else {
							if (!TextUtils.isEmpty(myExtractEntity.getBody().getMessage()))
								showToast(myExtractEntity.getBody().getMessage());
						}
					}
				}
			}
			@Override
			public void onFailure(int i, String s) {
				showToast(s);
			}
		});
	}

	/**
	 * 提交提现数据
	 */
	private void submitData() {
		final String extractnum = mEtExtractnum.getText().toString().trim();
		String alipay = mEtAlipay.getText().toString().trim();
		String username = mEtName.getText().toString().trim();
		String phonenumber = mEtPhone.getText().toString().trim();

		// Checks stop at the first failure, and each failure shows at most one toast. The order
		// is: empty amount, then missing info (a silent return), then the numeric limits, then
		// Alipay account, name and phone.
		if (TextUtils.isEmpty(extractnum))
			showToast("请输入提现金额");
		else if (mExtractInfo == null || TextUtils.isEmpty(mExtractInfo.getAmount()))
			return;
		else {
			try {
				// Decimal amounts such as "10.5" are checked against the limits too; input that is
				// not a number, such as "abc", stops the request. With lowLimit 10 and cash 50,
				// input 5 or 60 is rejected and 10 to 50 passes.
				double que = Double.parseDouble(extractnum);
				// NaN fails both the < and > comparisons, so it has to be rejected explicitly
				// here.
				if (Double.isNaN(que) || que<mExtractInfo.getLowLimit()) {
					showToast("提现金额不少于"+mExtractInfo.getLowLimit()+"元");
					return;
				}else if (que>mExtractInfo.getCash()) {
					showToast("金额已超出可提现余额");
					return;
				}
			}catch (Exception e) {
				e.printStackTrace();
				showToast("请输入提现金额");
				return;
			}

			if (TextUtils.isEmpty(alipay))
				showToast("请输入支付宝账号");
			else if (TextUtils.isEmpty(username))
				showToast("请输入本人姓名");
			else if (TextUtils.isEmpty(phonenumber))
				showToast("请输入手机号码");
			else {
				// The amount is posted as the trimmed text the user typed, not the parsed double,
				// so "10.50" goes out unchanged.
				String url = String.format(Constant.MYEXTRACT_SUBMIT,Constant.PRODUCT_CODE,Constant.DEVICEID);
				Logger.i(TAG,"获取提现信息url="+url);
				String uToken = Utils.getUserToken(this);
				ParamList paramList = new ParamList();
				paramList.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
				paramList.add(new ParamList.Parameter("token",uToken));
				paramList.add(new ParamList.Parameter("amount",extractnum));
				paramList.add(new ParamList.Parameter("alipay",alipay));
				paramList.add(new ParamList.Parameter("accountName",username));
				paramList.add(new ParamList.Parameter("mobile",phonenumber));
				paramList.add(new ParamList.Parameter("deviceModel", Utils.getPhoneModel()));
				RequestManager.getInstance().postRequest(this, url,paramList,ResultEntity.class, new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object o, int i, String s) {
						if (o != null) {
							ResultEntity resultEntity = (ResultEntity) o;
							if (resultEntity != null && resultEntity.getBody() != null) {
								// Unlike the info call, this result code is compared as a number.
								// On 1 the form is swapped for the success panel, and the entered
								// values stay in the fields for the next attempt.
								if (resultEntity.getBody().getCode()==1) {
									//提现成功
									mLayExtract.setVisibility(View.GONE);
									mLayExtractsuccess.setVisibility(View.VISIBLE);
								} else {
									if (!TextUtils.isEmpty(resultEntity.getBody().getMsg()))
										showToast(resultEntity.getBody().getMsg());
								}
							}
						}
					}
					@Override
					public void onFailure(int i, String s) {
						// Network or parse failures only show the message as a toast. The form
						// stays visible so the user can retry.
						showToast(s);
					}
				});
			}
		}
	}
}
