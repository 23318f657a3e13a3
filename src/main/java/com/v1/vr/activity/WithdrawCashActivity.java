/*
 * Shows a cash-withdrawal screen that first asks the server for the user's current withdrawal
 * status. The reply reveals one matching panel, or the input form when no withdrawal is pending.
 * The amount field's text watcher keeps the submit button enabled only while the typed amount is a
 * number no greater than the total passed in the launching intent under "total". Pressing submit
 * checks the fields in a fixed order, then posts them with the user id, the stored token and the
 * phone model; a reply code of "1" replaces the form with the submitted panel. The retry buttons
 * on the success and failure panels hide the status panels and bring the form back.
 */
package com.v1.vr.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.RequestData;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.entity.WithDrawFindData;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;

/**
 * 提现
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {

	private EditText withcash_jiner;        //提现金额
	private EditText alipayAccount;		 	//支付宝账户
	private EditText alipayAccount2;        //再次输入支付宝账户
	private EditText userName;              //真实姓名
	private EditText phoneNumber;           //手机号码
	private Button withcash_inputcode_button;
	private LinearLayout myexchangecode_inputcode_ll;
	private LinearLayout withCashFailed;   //提现失败
	private LinearLayout withCashSuccess;  //提现成功
	private LinearLayout withCashWaitting; //提现待审核
	private LinearLayout tijiaoSuccess;    //提交成功
	private Button successButton;          //提现成功-再来一次
	private Button failedButton;		   //提现失败-再来一次
	private TextView toast;                //提示 文案（最多提现多少元）

	/**
	 * Holds the maximum amount as text. initData replaces it with the intent extra, and every edit
	 * of the amount field parses it as a float.
	 */
	private String totalAmount = "0";      //传递的总额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawcash);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.lay_result).setOnClickListener(this);
		myexchangecode_inputcode_ll = (LinearLayout) findViewById(R.id.myexchangecode_inputcode_ll);
		withCashFailed = (LinearLayout) findViewById(R.id.withcash_failed);
		withCashSuccess = (LinearLayout) findViewById(R.id.withcash_success);
		withCashWaitting = (LinearLayout) findViewById(R.id.withcash_waitting);
		tijiaoSuccess = (LinearLayout) findViewById(R.id.tijiao_success);

		withcash_inputcode_button = (Button) findViewById(R.id.withcash_inputcode_button);
		withcash_jiner = (EditText) findViewById(R.id.withcash_jiner);
		alipayAccount = (EditText) findViewById(R.id.withcash_alipay_account);
		alipayAccount2 = (EditText) findViewById(R.id.withcash_alipay_account2);
		userName = (EditText) findViewById(R.id.withcash_username);
		phoneNumber = (EditText) findViewById(R.id.withcash_phonenumber);
		toast = (TextView) findViewById(R.id.withcash_toast);
		successButton = (Button) findViewById(R.id.withdrawcash_again);
		failedButton = (Button) findViewById(R.id.withdrawcash_fialed_again);
		// 初始时提交按钮不可点击
		setInputButtonEnable(false);
	}

	@Override
	protected void setListener() {
		// Relies on initView having already assigned these fields, since they are null until then.
		withcash_inputcode_button.setOnClickListener(this);
		failedButton.setOnClickListener(this);
		successButton.setOnClickListener(this);

		withcash_jiner.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String inputAmout = s.toString();
				try {
					// Empty text, or an amount above totalAmount, disables submit. For example,
					// with a total of "50", typing "50.5" disables the button and "50" enables it.
					if (TextUtils.isEmpty(inputAmout)
							|| Float.parseFloat(inputAmout) > Float
							.parseFloat(totalAmount)) {   //大于 最多提现金额
						setInputButtonEnable(false);
					} else {
						setInputButtonEnable(true);
					}
				} catch (NumberFormatException e) {
					withcash_jiner.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 设置提交按钮的状态，未填写内容时不可点击
	 */
	private void setInputButtonEnable(boolean enable) {
		// Text colour and background change together with the enabled flag, so the button looks
		// inactive whenever it cannot be pressed.
		withcash_inputcode_button.setEnabled(enable);
		if (!enable) {
			withcash_inputcode_button
					.setTextColor(getResources().getColor(R.color.white_0_2));
			withcash_inputcode_button
					.setBackgroundResource(R.drawable.button_shape_notenable);
		} else {
			withcash_inputcode_button
					.setTextColor(getResources().getColor(R.color.white));
			withcash_inputcode_button
					.setBackgroundResource(R.drawable.button_shape);
		}
	}

	@Override
	protected void initData() {
		// Starts the asynchronous status query; its reply later decides which panel becomes
		// visible.
		requestFindData();
		totalAmount = getIntent().getStringExtra("total");
		toast.setText("本次最多可提现"+totalAmount+"元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;
			
		case R.id.withcash_inputcode_button:  //申请
			String amount = withcash_jiner.getText().toString().trim();
			String alipay = alipayAccount.getText().toString().trim();
			String alipay2 = alipayAccount2.getText().toString().trim();
			String username = userName.getText().toString().trim();
			String phonenumber = phoneNumber.getText().toString().trim();
			// The fields are checked in this order, and break leaves the switch at the first
			// failure, so each press shows at most one message. The amount is not compared with
			// the total here; only the watcher that enables this button does that.
			if(TextUtils.isEmpty(username)){
				showToast("请输入本人姓名");
				break;
			}
			if (TextUtils.isEmpty(amount)) {
				showToast("请输入提现金额");
				break;
			}
			if (TextUtils.isEmpty(alipay)||TextUtils.isEmpty(alipay2)) {
				showToast("请输入支付宝账户");
				break;
			}
			if (!alipay.equals(alipay2)) {
				showToast("两次输入的支付宝账户不一致");
				break;
			}
			if (TextUtils.isEmpty(phonenumber)) {
				showToast("请输入手机号码");
				break;

			}
			String devicemodel = Utils.getPhoneModel();
			requestWithDrawCash(amount,alipay,username,phonenumber,devicemodel);
			break;
		case R.id.withdrawcash_again:
		case R.id.withdrawcash_fialed_again:
			// The three status panels are hidden and the form is shown; tijiaoSuccess is not
			// touched here.
			withCashWaitting.setVisibility(View.GONE);
			withCashSuccess.setVisibility(View.GONE);
			withCashFailed.setVisibility(View.GONE);
			myexchangecode_inputcode_ll.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * 查询提现状态
	 */
	private void requestFindData(){
		// The endpoint template is filled with the product code, and the device id is appended
		// after it. The uid and the stored token go as POST parameters; the token is "" when none
		// is saved.
		String url = String.format(Constant.WITHDRAW_CRSH_FIND, Constant.PRODUCT_CODE) + Constant.DEVICEID;
		ParamList paramList = new ParamList();
		paramList.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
		paramList.add(new ParamList.Parameter("token",PreferencesUtils.getInstance(this).getString("token","")));
		Log.d(this.getClass().getSimpleName(),"====uid===>"+VrLogininfo.getInstance().getUid());
		RequestManager.getInstance().postRequest(this,url,paramList, WithDrawFindData.class,
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int id, String message) {
						WithDrawFindData withDrawFindData = (WithDrawFindData) object;
						String code = withDrawFindData.getBody().getWithdraw().getStatus();

						// Status "0" or "1" shows the waiting panel, "2" shows success, "3" or "4"
						// shows failure, and "-1" shows the input form. Any other value leaves
						// every panel as it was.
						if("0".equals(code)||"1".equals(code)){
							withCashWaitting.setVisibility(View.VISIBLE);
						} else if("2".equals(code)){
							withCashSuccess.setVisibility(View.VISIBLE);
						} else if("3".equals(code)||"4".equals(code)){
							withCashFailed.setVisibility(View.VISIBLE);
						} else if("-1".equals(code)) {
							myexchangecode_inputcode_ll.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(int id, String message) {

					}
				});

	}

	/**
	 * 用户输入提交
	 */
	private void requestWithDrawCash(String amount, String alipay, String accountName,
									 String mobile, String deviceModel){
		// The submit URL is built the same way as the status URL. It is sent with the same uid and
		// token plus the five values that passed the checks in onClick.
		String url = String.format(Constant.WITHDRAW_CRSH_DO, Constant.PRODUCT_CODE) + Constant.DEVICEID;
		ParamList paramList = new ParamList();
		paramList.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
		paramList.add(new ParamList.Parameter("token",PreferencesUtils.getInstance(this).getString("token","")));

		paramList.add(new ParamList.Parameter("amount",amount));
		paramList.add(new ParamList.Parameter("alipay",alipay));
		paramList.add(new ParamList.Parameter("accountName",accountName));
		paramList.add(new ParamList.Parameter("mobile",mobile));
		paramList.add(new ParamList.Parameter("deviceModel",deviceModel));

		RequestManager.getInstance().postRequest(this,url,paramList, RequestData.class,
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int id, String message) {
						RequestData requestData = (RequestData) object;
						String code = requestData.getBody().getCode();    // 1:成功

						// Only code "1" counts as accepted: the form is hidden, the submitted
						// panel is shown and the keyboard is closed. Otherwise the server's msg is
						// shown when it is not empty.
						if("1".equals(code)){  //提交成功
							tijiaoSuccess.setVisibility(View.VISIBLE);
							myexchangecode_inputcode_ll.setVisibility(View.GONE);
							hideSoftInput();
						} else {
							if(!TextUtils.isEmpty(requestData.getBody().getMsg())) {
								showToast(requestData.getBody().getMsg());
							}
						}
					}

					@Override
					public void onFailure(int id, String message) {

					}
				});
	}



	private void hideSoftInput() {
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the focused view's window token, so nothing happens when
		// no view has focus.
		if (getCurrentFocus() != null) {
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
