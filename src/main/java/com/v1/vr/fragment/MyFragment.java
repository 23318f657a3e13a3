/*
 * Builds the profile tab: onCreateView binds views, registers this fragment as their click
 * listener, then runs setData, which reads login info, the cached sign-in and user-level entities
 * and the download task count, and writes them into the views. setData runs again on resume, on
 * every hide or show change, and whenever the application-wide flush handler gets a message with
 * arg1 1000. Clicks open other activities, and several of them send logged-out users to
 * LoginActivity based on the flag that setData stores. Signing in goes through a dialog and a
 * signed GET request, and on success the sign switch state is fetched again. onDestroy clears the
 * handler.
 */
package com.v1.vr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.activity.AboutUsActivity;
import com.v1.vr.activity.DownLoadActivity;
import com.v1.vr.activity.FeedbackActivity;
import com.v1.vr.activity.LiveTicketActivity;
import com.v1.vr.activity.LoginActivity;
import com.v1.vr.activity.MessageActivity;
import com.v1.vr.activity.MyAccountActivity;
import com.v1.vr.activity.MyOrdersActivity;
import com.v1.vr.activity.MyRedeemCodeActivity;
import com.v1.vr.activity.MyVideosActivity;
import com.v1.vr.activity.OpenVipActivity;
import com.v1.vr.activity.ProtocolActivity;
import com.v1.vr.activity.UpLoadActivity;
import com.v1.vr.activity.VrGoodInfoActivity;
import com.v1.vr.activity.VrShopActivity;
import com.v1.vr.downloadtask.DownloadTaskManager;
import com.v1.vr.entity.MyAccountEntity;
import com.v1.vr.entity.RequestData;
import com.v1.vr.entity.SignStateEntity;
import com.v1.vr.entity.UserLevelEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;

import java.util.Random;

/**
 * 我的
 * 
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	public static int NOLOGIN = 0x01;

	private TextView Islogin, signInView;
	private ImageView openviplogo, vip_flag;
	private TextView vipinfodate;
	private View mView;
	private TextView bills;
	/**
	 * Login state as of the last setData call; onClick reads this field instead of asking
	 * VrLogininfo, so it is only as fresh as the last refresh.
	 */
	private Boolean flag;// 判断是否登录
	private TextView downloadinfo, mianzeshengming;
	private RelativeLayout Vrshop, vipInfo, lixian, AboutUs, zhiboliv,
			lay_acquire, lay_myvideos, lay_feedback, lay_myredeemcode,
			lay_upload, lay_liveProtocol;
	private ImageView HeadIcon;
	private TextView mTvAccounts;
	private LinearLayout levelLayout;
	private TextView userLevel;
	private TextView toastLevel;
	private RelativeLayout userLevelLayout, toastLevelLayout;
	private String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initView assigns the view fields, and setListener and initData
		// (through setData) dereference them.
		mView = inflater.inflate(R.layout.fragment_my, container, false);
		initView();
		setListener();
		initData();
		return mView;
	}

	@Override
	protected void initView() {
		Islogin = (TextView) mView.findViewById(R.id.Islogin);
		openviplogo = (ImageView) mView.findViewById(R.id.open_vip_logo);
		vipinfodate = (TextView) mView.findViewById(R.id.vip_info_date);
		signInView = (TextView) mView.findViewById(R.id.sign_in);
		bills = (TextView) mView.findViewById(R.id.zbnum);
		// 判断有无下载任务
		downloadinfo = (TextView) mView.findViewById(R.id.downloadsize);
		mianzeshengming = (TextView) mView.findViewById(R.id.mianzeshengming);
		//vip标识
		vip_flag = (ImageView) mView.findViewById(R.id.vip_flag);
		Vrshop = (RelativeLayout) mView.findViewById(R.id.vrshop);
		vipInfo = (RelativeLayout) mView.findViewById(R.id.vipInfo);
		zhiboliv = (RelativeLayout) mView.findViewById(R.id.living);
		lixian = (RelativeLayout) mView.findViewById(R.id.lixian);
		AboutUs = (RelativeLayout) mView.findViewById(R.id.about_us);
		HeadIcon = (ImageView) mView.findViewById(R.id.iconhead);
		lay_acquire = (RelativeLayout) mView.findViewById(R.id.lay_myacquire);
		lay_myvideos = (RelativeLayout) mView.findViewById(R.id.lay_myvideos);
		lay_feedback = (RelativeLayout) mView.findViewById(R.id.lay_feedback);
		lay_upload = (RelativeLayout) mView.findViewById(R.id.lay_upload);
		lay_myredeemcode = (RelativeLayout) mView
				.findViewById(R.id.lay_myredeemcode);
		lay_liveProtocol = (RelativeLayout) mView
				.findViewById(R.id.lay_live_protocol);
		mTvAccounts = (TextView) mView.findViewById(R.id.tv_accounts);
		levelLayout = (LinearLayout) mView.findViewById(R.id.level_layout);
		userLevelLayout = (RelativeLayout) mView.findViewById(R.id.user_level_image);
		toastLevelLayout = (RelativeLayout) mView.findViewById(R.id.toast_level_image);
		userLevel = (TextView) mView.findViewById(R.id.user_level);
		toastLevel = (TextView) mView.findViewById(R.id.toast_level);

	}

	@Override
	protected void setListener() {
		Islogin.setOnClickListener(this);
		Vrshop.setOnClickListener(this);
		signInView.setOnClickListener(this);
		AboutUs.setOnClickListener(this);
		HeadIcon.setOnClickListener(this);
		vipInfo.setOnClickListener(this);
		zhiboliv.setOnClickListener(this);
		lixian.setOnClickListener(this);
		mianzeshengming.setOnClickListener(this);
		lay_myredeemcode.setOnClickListener(this);
		lay_acquire.setOnClickListener(this);
		lay_upload.setOnClickListener(this);
		lay_feedback.setOnClickListener(this);
		lay_myvideos.setOnClickListener(this);
		lay_liveProtocol.setOnClickListener(this);
		mView.findViewById(R.id.lay_myOrders).setOnClickListener(this);

	}

	@Override
	protected void initData() {
		setData();
		// The Handler is created on the thread that runs onCreateView, so handleMessage and the
		// refresh it triggers run there too; a message whose arg1 is not 1000 is ignored.
		VrApplication.setFlushHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1000) {
					setData();
				}
				super.handleMessage(msg);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on resume lets the screen show a login, sign-in or VIP change made in an
		// activity started from here.
		setData();
		if(VrLogininfo.getInstance().isLogin(getActivity())){
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show, since the hidden value is not checked.
		setData();

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; cases that test flag send a logged-out user to login instead of
		// the target screen.
		switch (v.getId()) {

		case R.id.iconhead:
			if (!flag) {
				GotoLogin();
			} else {
				Intent it = new Intent(getActivity(), MessageActivity.class);
				startActivity(it);
			}
			break;
		case R.id.sign_in:
			// 登录后才能签到
			if (flag) {
				// 判断网络状态
				if (!Utils.checkConnection(getActivity())) {
					showToast(R.string.net_nonetwork);
					return;
				}
				final SignStateEntity signStateEntity = VrApplication
						.getInstance().getSignStateEntity();
				if (signStateEntity == null) {
					return;
				}

				// The dialog is fed the state, give-copy and explanation text from the cached
				// entity's body.
				new CustomDialog(getActivity(), signStateEntity.getBody()
						.getSign_state(), signStateEntity.getBody()
						.getSign_give_copy(), signStateEntity.getBody()
						.getSign_copy_explain(),
						new CustomDialog.OnActionSheetItemClick() {

							@Override
							public void onClick(int actionSheetItem,
									String text) {
								// SIGNING submits a sign-in request. SIGN_CLOSE only rebinds the
								// sign button from the cached state.
								if (actionSheetItem == CustomDialog.SIGNING) {
									requestSign();
								} else if (actionSheetItem == CustomDialog.SIGN_CLOSE) {
									// 刷新用户签到状态
									refreshSignState();
								}

							}

						}).show();

			} else {
				GotoLogin();
			}

			break;
		case R.id.living:
			if (!flag) {
				GotoLogin();
			} else {
				Intent zhibo = new Intent(getActivity(),
						LiveTicketActivity.class);
				startActivity(zhibo);
			}
			break;
		// Opens without any login check.
		case R.id.vipInfo:
			Intent it = new Intent(getActivity(), OpenVipActivity.class);
			startActivity(it);

			break;
		case R.id.lay_myOrders:
			if (flag) {
				Intent orders = new Intent(getActivity(),
						MyOrdersActivity.class);
				startActivity(orders);
			} else {
				GotoLogin();
			}
			break;
		case R.id.lay_myredeemcode:
			// Checks VrLogininfo directly rather than flag, so a login made since the last setData
			// is already seen here.
			if(VrLogininfo.getInstance().isLogin(getActivity())){
				Intent redeemCode = new Intent(getActivity(), MyRedeemCodeActivity.class);
				startActivity(redeemCode);
			}else {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.lay_myacquire:
			if (flag) {
				Intent myincome = new Intent(getActivity(),
						MyAccountActivity.class);
				startActivity(myincome);
			} else {
				GotoLogin();
			}
			break;
		case R.id.lay_myvideos:
			if (flag) {
				Intent videos = new Intent(getActivity(),
						MyVideosActivity.class);
				startActivity(videos);
			} else {
				GotoLogin();
			}
			break;
		case R.id.vrshop:
			Intent it2 = new Intent(getActivity(), VrShopActivity.class);
			startActivity(it2);
			break;
		case R.id.lixian:

			Intent huancun = new Intent(getActivity(), DownLoadActivity.class);
			startActivity(huancun);

			break;
		case R.id.lay_upload:

			Intent upload = new Intent(getActivity(), UpLoadActivity.class);
			startActivity(upload);

			break;
		case R.id.about_us:
			Intent i = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(i);
			break;
		case R.id.lay_feedback:
			Intent feedback = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(feedback);
			break;
		// The protocol page address goes under the extra key "protocolurl", while the disclaimer
		// case below uses "url" for VrGoodInfoActivity.
		case R.id.lay_live_protocol:
			Intent protocol = new Intent(getActivity(), ProtocolActivity.class);
			protocol.putExtra("protocolurl",
					"http://static.vrapp.example/act/app2.0/liveagreement.html");
			startActivity(protocol);
			break;

		case R.id.mianzeshengming:
			Intent its = new Intent(getActivity(), VrGoodInfoActivity.class);
			// 这个不用判断是否登录了
			its.putExtra("url",
					"http://static.vrapp.example/act/app2.0/declaration.html");
			startActivity(its);
			break;
		}
	}

	public void GotoLogin() {
		Intent it = new Intent(getActivity(), LoginActivity.class);
		startActivity(it);
	}

	/**
	 * 刷新用户签到状态
	 */
	private void refreshSignState() {
		// Does nothing when no sign state is cached.
		if (VrApplication.getInstance().getSignStateEntity() != null) {
			// 签到开关
			int sign_switch_state = VrApplication.getInstance()
					.getSignStateEntity().getBody().getSign_switch_state();
			// Only a switch value of 1 makes the button visible; any other value returns before
			// the icon and text are set, and the view keeps whatever visibility it already had.
			if (sign_switch_state == 1) {
				signInView.setVisibility(View.VISIBLE);
			} else {
				return;
			}
			// 签到状态
			int sign_state = VrApplication.getInstance().getSignStateEntity()
					.getBody().getSign_state();
			// A state of 1 selects the sign_in_2 icon and text, and any other value selects
			// sign_in_1.
			if (sign_state == 1) {
				Utils.setDrawable(getActivity(), signInView, R.mipmap.sign_in_2);
				signInView.setText(R.string.sign_in_2);
			} else {
				Utils.setDrawable(getActivity(), signInView, R.mipmap.sign_in_1);
				signInView.setText(R.string.sign_in_1);
			}
		}
	}

	public void setData() {
		// 刷新签到状态
		refreshSignState();
		// 判断有无下载任务
		if (DownloadTaskManager.getInstance(getActivity()).getAllDownloadTask()
				.size() == 0) {
			downloadinfo.setText("");
		} else {
			downloadinfo.setText(DownloadTaskManager.getInstance(getActivity())
					.getAllDownloadTask().size()
					+ "");
		}
		// The only place flag is assigned, so every click check depends on setData having run
		// first.
		flag = VrLogininfo.getInstance().isLogin(getActivity());
		if (flag) {
			Islogin.setText(VrLogininfo.getInstance().getLocalUserName());
			Islogin.setEnabled(false);
			// An empty picture path is passed to Utils.setUserImg as "".
			if (!TextUtils.isEmpty(VrLogininfo.getInstance().getPicture())) {

				// 赋值用户头像
				Utils.setUserImg(VrLogininfo.getInstance().getPicture()
						, HeadIcon);
			} else {
				Utils.setUserImg("", HeadIcon);
			}
			// Shows the remaining live ticket count, e.g. 3 tickets gives "剩余3张".
			bills.setText("剩余"
					+ VrLogininfo.getInstance().getLiveTicket()+"张");
			//设置vip标识
			if(VrLogininfo.getInstance().getVip() == 0){
				vip_flag.setVisibility(View.GONE);
				vipinfodate.setVisibility(View.GONE);
				openviplogo.setImageResource(R.mipmap.openvipx2);
			}else{
				vipinfodate.setVisibility(View.VISIBLE);
				vipinfodate.setText(getActivity().getResources().getString(R.string.vip_info_date, VrLogininfo.getInstance().getVipExpires()));
				openviplogo.setImageResource(R.mipmap.addvipx2);
				vip_flag.setVisibility(View.VISIBLE);
			}
			UserLevelEntity userLevelEntity = VrApplication.getInstance().getUserLevelEntity();
			// When no level entity is cached, the level views keep their previous state.
			if (userLevelEntity != null) {
				levelLayout.setVisibility(View.VISIBLE);
				// The toastmaster level is shown only when the flag is "1"; a level of "0" is
				// displayed as "1", so "0" shows "1" and "4" shows "4".
				if (userLevelEntity.getBody().getIsToastmaster().equals("1")) {
					toastLevelLayout.setVisibility(View.VISIBLE);
					if (userLevelEntity.getBody().getLevelToastmaster().equals("0")) {
						toastLevel.setText("1");
					} else {
						toastLevel.setText(userLevelEntity.getBody().getLevelToastmaster());
					}

				} else {
					toastLevelLayout.setVisibility(View.GONE);

				}
				userLevelLayout.setVisibility(View.VISIBLE);
				// The same rule applies to the user level: "0" is shown as "1".
				if (userLevelEntity.getBody().getLevel().equals("0")) {
					userLevel.setText("1");
				} else {
					userLevel.setText(userLevelEntity.getBody().getLevel());
				}
			}

		} else {
			// The logged-out branch resets every login-dependent view, so a logout clears what the
			// previous user saw.
			levelLayout.setVisibility(View.GONE);
			openviplogo.setImageResource(R.mipmap.openvipx2);
			vip_flag.setVisibility(View.GONE);
			vipinfodate.setVisibility(View.GONE);
			Islogin.setText("请登录");
			Islogin.setEnabled(true);
			Utils.setUserImg("", HeadIcon);
			bills.setText("");
		}
	}


	/**
	 * 请求签到
	 */
	public void requestSign() {
		// Builds a signed GET URL, sends it, and on success asks for the sign switch state again.
		String uid = VrLogininfo.getInstance().getUid();
		String phone_model_temp = Utils.getPhoneModel();
		Random rand = new Random();
		// Sums five values from 0 to 8, giving 0 to 40, and appends that one- or two-digit number
		// to the current milliseconds to form the timestamp that is signed together with the uid.
		String rand5 = "" + (rand.nextInt(9) + rand.nextInt(9)
				+ rand.nextInt(9) + rand.nextInt(9) + rand.nextInt(9));
		String timeStamp = System.currentTimeMillis() + rand5;
		String key = Constant.getMD5SignKey(uid, timeStamp);
		// Spaces in the phone model become hyphens, so "Model X 2" is sent as "Model-X-2".
		String phone_model = phone_model_temp.replace(" ", "-");
		// The argument order uid, phone model, key, timestamp, product code, device id has to
		// match the placeholders in Constant.SET_SIGN.
		String url = String.format(Constant.SET_SIGN, uid, phone_model, key,
				timeStamp, Constant.PRODUCT_CODE, Constant.DEVICEID);
		Logger.i("MyFragment", "签到url=" + url);
		RequestManager.getInstance().getRequest(getActivity(), url,
				RequestData.class, new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code,
										  String message) {
						try {
							RequestData request = (RequestData) object;
							if(request==null||request.getBody()==null){
								return;
							}
							// Only a body code of "1" triggers the switch-state request; a null
							// response or body returns early, any exception is printed, and
							// onFailure does nothing.
							if (request.getBody().getCode().equals("1")) {
								// 请求签到状态开关
								RequestEngine engine = new RequestEngine();
								engine.getSignSwitchState(getActivity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int code, String message) {
					}
				});

	}

	private void getAccountsBalance(){
		// Posts uid and token; a body code of "1" shows the amount after "我的账户 ", while any other
		// code, and onFailure, show 0 and toast the message when there is one.
		String url = String.format(Constant.ACCOUNTSBALANCE,
				Constant.PRODUCT_CODE,Constant.DEVICEID);
		Logger.i("MyFragment","获取账户余额url="+url);
		String token = Utils.getUserToken(getActivity());
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("uid",VrLogininfo.getInstance().getUid()));
		params.add(new ParamList.Parameter("token",token));
		RequestManager.getInstance().postRequest(
				getActivity(),
				url,
				params, MyAccountEntity.class,
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int code, String message) {
						if(object == null){
							return;
						}
						MyAccountEntity entity = (MyAccountEntity) object;
						if(entity == null || entity. getBody() == null){
							return;
						}
						if("1".equals(entity.getBody().getCode())){
							mTvAccounts.setText("我的账户 "+entity.getBody().getAmount());
						}else{
							mTvAccounts.setText("我的账户 "+0);
							if(!TextUtils.isEmpty(entity.getBody().getMessage())){
								showToast(entity.getBody().getMessage());
							}
						}
					}
					@Override
					public void onFailure(int code, String message) {
						mTvAccounts.setText("我的账户 "+0);
						showToast(message);
					}
				});
	}

	@Override
	public void onDestroy() {
		// Clears the application-wide handler so that later flush messages no longer reach this
		// fragment's views.
		VrApplication.setFlushHandler(null);
		super.onDestroy();
	}
}
