/*
 * Shows the user's recharge screen. It posts uid and token to the recharge-info endpoint, then
 * fills a grid of amounts, the total, a description and the payment method, and keeps the
 * per-channel payment copy. The amount picked in the grid arrives through updateDurianCoinNum and
 * must be set before the confirm button opens RechargePayActivity with request code 106. A
 * RESULT_OK return from that screen fetches the data again. The back area returns the last fetched
 * total to the caller as the "money" extra.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.adapter.MyRechargeAdapter;
import com.v1.vr.entity.MoneyEntity;
import com.v1.vr.entity.MyRechargeEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class MyRechargeActivity extends BaseActivity implements View.OnClickListener {

	private GridView mGridView;
	private MyRechargeAdapter mAdapter;
	private MoneyEntity mMoneyInfo;
	/**
	 * Both come from the latest response, and a response whose code is not "1" resets them to
	 * empty strings. mTotal stays null until a response arrives.
	 */
	private String mPaymethod,mTotal;
	private TextView mTvTitle, mTvRight,mTvTotal,mTvDurianCoinNum,mTvDescription,rechargeTroText;
    /**
     * Filled from a successful response and read only when the confirm button builds the payment
     * intent.
     */
    private ArrayList<MyRechargeEntity.MyRechargeInfo.PaymentTypeCopy> paymentTypeCopyList;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecharge);
	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvRight = (TextView) findViewById(R.id.tv_right);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		mGridView = (GridView) findViewById(R.id.gv_gridview);
		mTvDurianCoinNum = (TextView) findViewById(R.id.tv_durianCoinnum);
		mTvDescription = (TextView) findViewById(R.id.tv_description);
		rechargeTroText = (TextView) findViewById(R.id.recharge_tro);
		mTvRight.setTextColor(getResources().getColor(R.color.color_404040));
	}

	@Override
	protected void setListener() {
		this.findViewById(R.id.lay_result).setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		this.findViewById(R.id.btn_ok).setOnClickListener(this);
		rechargeTroText.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.lay_result:
			intent = new Intent();
			// Hands the caller the total from the last fetch, which is null if no response has
			// come back yet.
			intent.putExtra("money", mTotal);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.btn_ok:
			if(mMoneyInfo != null){
				intent = new Intent();
				intent.setClass(this, RechargePayActivity.class);
				intent.putExtra("money", mMoneyInfo.getAmount());
				intent.putExtra("licoin", mMoneyInfo.getLlCoin());
				intent.putExtra("paymethod", mPaymethod);
				String alipayTitle,wechatTitle,alipayGive,wechatGive;
				// Each field starts as an empty string, so a channel the server did not describe
				// is still sent as an extra.
				alipayTitle=wechatTitle=alipayGive=wechatGive="";
				// Pay type "1" feeds the WeChat fields and "2" the Alipay fields. If a type
				// appears twice the later entry wins, and other types are ignored.
				for (int i = 0; i < paymentTypeCopyList.size(); i++) {
					if(paymentTypeCopyList.get(i).getPayType().equals("1")){
						wechatTitle=paymentTypeCopyList.get(i).getPayTitle();
						wechatGive=paymentTypeCopyList.get(i).getPayGive();
					}
					if(paymentTypeCopyList.get(i).getPayType().equals("2")){
						alipayTitle=paymentTypeCopyList.get(i).getPayTitle();
						alipayGive=paymentTypeCopyList.get(i).getPayGive();
					}
				}
				intent.putExtra("alipayTitle", alipayTitle);
				intent.putExtra("alipayGive", alipayGive);
				intent.putExtra("wechatTitle", wechatTitle);
				intent.putExtra("wechatGive", wechatGive);
				// Request code 106 is matched in onActivityResult, which refreshes the account
				// after paying.
				this.startActivityForResult(intent,106);
			}else{
				this.showToast("请选择充值金额");
			}
			break;
		case R.id.recharge_tro:
			TransferUtils.getInstance().transferWebView(this, "http://static.vendor.example/act/app/recharge_agreement.html", "", false);
			break;
		case R.id.tv_right:
			intent = new Intent();
			intent.setClass(this, RechargeListActivity.class);
			intent.putExtra("from", RechargeListActivity.RECHARGE_FLAG);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		mTvTitle.setText("我要充值");
		mTvRight.setText("充值账单");
		mTvRight.setVisibility(View.VISIBLE);
		
		mAdapter = new MyRechargeAdapter(this);
		mGridView.setAdapter(mAdapter);
		
		// Offline, only a toast is shown and no request is made, so the grid stays empty for this
		// visit.
		if (!Utils.checkConnection(this)) {
			this.showToast(R.string.net_nonetwork);
		} else {
			getServerData();
		}
	}
	
    /**
     * Records the grid selection that the confirm button requires and shows its coin count.
     * Passing null clears the selection and shows a count of 0.
     */
    public void updateDurianCoinNum(MoneyEntity moneyinfo) {
		mMoneyInfo = moneyinfo;
		if(moneyinfo != null){
			mTvDurianCoinNum.setText("金币数量：" + moneyinfo.getLlCoin());
		}else {
			mTvDurianCoinNum.setText("金币数量：0");
		}
	}
    
	private void getServerData() {
		String url = String.format(Constant.MYRECHARGEINFO , Constant.PRODUCT_CODE, Constant.DEVICEID);
		Logger.i(TAG, "获取充值账户信息url=" + url);
		String token = Utils.getUserToken(this);
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
		params.add(new ParamList.Parameter("token", token));
		
		RequestManager.getInstance().postRequest(this, url, params, MyRechargeEntity.class, new RequestManager.OnResponseListener() {

			@Override
			public void onSuccess(Object object, int code, String message) {
				try {
					if (object != null) {
						MyRechargeEntity entity = (MyRechargeEntity) object;
						if (entity != null) {
							if (entity.getBody() != null) {
								if ("1".equals(entity.getBody().getCode())) {//1为成功
									mPaymethod = entity.getBody().getPaymethod();
									paymentTypeCopyList = entity.getBody().getPaymentTypeCopy();

									
									if(mAdapter != null){
										// The adapter's list is replaced only by a non-empty list,
										// so an empty list keeps whatever amounts were shown
										// before.
										if(entity.getBody().getList() != null && entity.getBody().getList().size() > 0){
											mAdapter.setLstData(entity.getBody().getList());
										}
									}
									
									// mTotal keeps the raw value, possibly empty, while the label
									// falls back to "0" for display.
									mTotal = entity.getBody().getAmount();
									if(!TextUtils.isEmpty(entity.getBody().getAmount())){
										mTvTotal.setText(entity.getBody().getAmount());
									}else {
										mTvTotal.setText("0");
									}
									
									if(!TextUtils.isEmpty(entity.getBody().getDescription())){
										mTvDescription.setText("(" + entity.getBody().getDescription() + ")");
									}else {
										mTvDescription.setText("");
									}
										
								}else {
									// On a non-success code only the total and pay method are
									// cleared. The grid items and payment copy from an earlier
									// success stay in place.
									mTotal = "";
									mPaymethod = "";
									if(!TextUtils.isEmpty(entity.getBody().getMessage())){
										showToast(entity.getBody().getMessage());
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception while reading the response is printed and dropped, leaving the
					// screen as it was.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int code, String message) {
				showToast(message);
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 106:
			if(resultCode == RESULT_OK){
				// Only a successful payment triggers a refetch, so the total and amount list
				// reflect the new balance.
				getServerData();
			}
			break;
		default:
			break;
		}
	}

}
