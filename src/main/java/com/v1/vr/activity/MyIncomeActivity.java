/*
 * Shows the user's income summary. It posts the uid and the stored token, then fills the total,
 * yesterday's income, the latest income and the instructions text from the response. The total and
 * the minimum withdrawal amount from the same response are kept in fields and gate the top-right
 * withdraw button. That button opens WithdrawCashActivity with the total only when the total is
 * not below the minimum. The detail row opens ShouZhiActivity, and IncomeRequestData with its
 * nested classes gives the response shape the request manager parses into.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.BaseEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout shouzhi;
	private TextView myincome_total_income;
	private TextView myincome_yesterday_income;
	private TextView myincome_income_detail;
	private TextView myincome_instructions;
	private TextView withDraw;
	/**
	 * Both hold strings from the last response that carried data. They are null until then, so the
	 * withdraw button does nothing before the first load.
	 */
	private String totalAmount;
	private  String limitedAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincome);
		
	}
	
	@Override
	protected void initView() {
		withDraw = (TextView)findViewById(R.id.tv_right);
		
		((TextView)findViewById(R.id.tv_title)).setText(getTitle());
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("我要提现");
		tv_right.setTextColor(getResources().getColor(R.color.white));
		tv_right.setTextSize(14);
		findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
		// Clicks on tv_right and lay_result are registered here, while setListener registers only
		// the detail row. All three are handled in onClick.
		findViewById(R.id.tv_right).setOnClickListener(this);

		findViewById(R.id.lay_result).setOnClickListener(this);
		
		shouzhi=(LinearLayout)findViewById(R.id.shouzhi_mingxi);
		myincome_total_income = (TextView)findViewById(R.id.myincome_total_income);
		myincome_yesterday_income = (TextView)findViewById(R.id.myincome_yesterday_income);
		myincome_income_detail = (TextView)findViewById(R.id.myincome_income_detail);
		myincome_instructions = (TextView)findViewById(R.id.myincome_instructions);
	}

	private void requestData(){
		// Only the product code goes through the template. The device id is appended after the
		// formatted string.
		String MY_INCOMES = String.format(Constant.MY_INCOME,Constant.PRODUCT_CODE)+Constant.DEVICEID;

		ParamList paramList = new ParamList();
		paramList.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
		// The token is read from the preferences key "token", and the given default is sent when
		// none is stored.
		paramList.add(new ParamList.Parameter("token",PreferencesUtils.getInstance(MyIncomeActivity.this).getString("token", "")));

		Logger.d(TAG, "======uid======>"+ VrLogininfo.getInstance().getUid()+" ==========>"+PreferencesUtils.getInstance(MyIncomeActivity.this).getString("token", ""));

		RequestManager.getInstance().postRequest(this, MY_INCOMES, paramList, IncomeRequestData.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int i, String s) {

				// A response missing body or data leaves the screen as it is.
				IncomeRequestData data = (IncomeRequestData)object;
				if (data.getBody() == null || data.getBody().getData() == null)
					return;
				String total = data.getBody().getData().getTotal();
				String yesterday = data.getBody().getData().getYesterday();
				String latest = data.getBody().getData().getLatest();
				String limited = data.getBody().getData().getLimited();
				// These are cached for the withdraw check in onClick.
				limitedAmount = limited;
				totalAmount = total;

				// Instructions sit on the body, next to data rather than inside it.
				String instructions = data.getBody().getInstructions();
				myincome_total_income.setText(total);
				myincome_yesterday_income.setText(yesterday);
				// A latest value of exactly "0" is shown as 无. Any other string, including "0.00",
				// is shown as it is.
				myincome_income_detail.setText("0".equals(latest)?"无":latest);
				myincome_instructions.setText(instructions);
			}

			@Override
			public void onFailure(int i, String s) {

			}
		});
	}

	@Override
	protected void setListener() {
		shouzhi.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		requestData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.lay_result:
				finish();
				break;

			case R.id.shouzhi_mingxi:
				Intent intent = new Intent(MyIncomeActivity.this, ShouZhiActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_right:

				// Both amounts must be present, and then they are compared as floats. A total of
				// "5" against a limited of "10" shows the toast, while "10" against "10" passes
				// because equal is not less.
				if(!TextUtils.isEmpty(totalAmount)&&!TextUtils.isEmpty(limitedAmount)){
					if(Float.parseFloat(totalAmount)<Float.parseFloat(limitedAmount)){
						showToast("总金额小于最低提现金额 "+limitedAmount+"元，无法提现!");
					}else{
						Intent intent1 = new Intent(MyIncomeActivity.this, WithdrawCashActivity.class);
						// The total is passed on as the raw string under the extra "total".
						intent1.putExtra("total",totalAmount);
						startActivity(intent1);
					}

				}
				break;
		}
	}

	/**
	 * Typed response for the income request. BaseEntity carries a BodyEntity, which holds the
	 * result code and message, a Data block of amounts and the instructions text. onSuccess reads
	 * only data and instructions.
	 */
	public class IncomeRequestData extends BaseEntity<IncomeRequestData.BodyEntity>{

		public class BodyEntity {

			private String code;
			private String msg;

			private Data data;
			private String instructions;

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public String getMsg() {
				return msg;
			}

			public void setMsg(String msg) {
				this.msg = msg;
			}

			public Data getData() {
				return data;
			}

			public void setData(Data data) {
				this.data = data;
			}

			public String getInstructions() {
				return instructions;
			}

			public void setInstructions(String instructions) {
				this.instructions = instructions;
			}

			/**
			 * All amounts are kept as strings. onClick parses total and limited as floats only
			 * when the withdraw button is tapped.
			 */
			public class Data {
				private String limited;
				private String total;
				private String yesterday;
				private String latest;

				public String getLimited() {
					return limited;
				}

				public void setLimited(String limited) {
					this.limited = limited;
				}

				public String getTotal() {
					return total;
				}

				public void setTotal(String total) {
					this.total = total;
				}

				public String getYesterday() {
					return yesterday;
				}

				public void setYesterday(String yesterday) {
					this.yesterday = yesterday;
				}

				public String getLatest() {
					return latest;
				}

				public void setLatest(String latest) {
					this.latest = latest;
				}
			}
		}
	}
}
