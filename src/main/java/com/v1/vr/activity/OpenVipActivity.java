/*
 * Screen for buying VIP plans and live tickets. One GET fills the ListView with VIP plans through
 * OpenVipAdapter and fills a footer row from the first live ticket. initView wires the title bar,
 * the swipe refresh and the footer, and initData attaches the adapter and calls requestdata, which
 * onRefresh calls again. Tapping the footer row opens a dialog of four ticket counts. transfer
 * then starts BillVipActivity with the chosen count and the loaded ticket when logged in, or
 * LoginActivity when not.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.adapter.OpenVipAdapter;
import com.v1.vr.entity.OpenVipInfo;
import com.v1.vr.entity.VideoType;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通vip页面
 *
 */
public class OpenVipActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Footer holding the ticket row. It is removed from the list when a response carries no ticket
	 * list.
	 */
	private View mrootview;
	private ListView lv;
	private CustomDialog customDialog;
	private OpenVipAdapter openVipAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private RelativeLayout tao3;// 购券按钮
	private TextView guanyingjuan, guanyinginfo,
			guanyingprice;// 官影卷,过期时间,价格
	private List<VideoType> videoTypes;
	/**
	 * First ticket from the latest response that listed one. transfer passes it to BillVipActivity
	 * as "type2".
	 */
	private OpenVipInfo.Live_tikt live_tikt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_vip);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.openvip_title).findViewById(
				R.id.tv_title)).setText(getTitle());
		findViewById(R.id.openvip_title).findViewById(R.id.lay_result)
				.setOnClickListener(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		lv = (ListView) findViewById(R.id.mrefreshlistview);

		// The footer is added here, before initData sets the adapter, an order that older ListView
		// versions require.
		mrootview = View.inflate(this, R.layout.open_vip_footer, null);
		lv.addFooterView(mrootview);

		tao3 = (RelativeLayout) mrootview.findViewById(R.id.tao3);
		guanyingjuan = (TextView) mrootview
				.findViewById(R.id.guanyingquan);
		guanyinginfo = (TextView) mrootview
				.findViewById(R.id.guanyinginfo);
		guanyingprice = (TextView) mrootview
				.findViewById(R.id.guanquanprice);

		tao3.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		Utils.setColorSchemeResources(mSwipeRefreshLayout);

	}

	@Override
	protected void initData() {
		openVipAdapter = new OpenVipAdapter(this);
		if (openVipAdapter != null) {
			lv.setAdapter(openVipAdapter);
		}
		requestdata();
	}

	public void requestdata() {
		// The product code fills the format string, and the device id is appended after it.
		String url = String.format(Constant.OPRN_VIP_LIST_URL,
				Constant.PRODUCT_CODE)
				+ Constant.DEVICEID;
		RequestManager.getInstance().getRequest(this, url,
				OpenVipInfo.class, new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code,
							String message) {
						OpenVipInfo ovipinfo = (OpenVipInfo) object;
						// A null object or body leaves the screen unchanged.
						if (ovipinfo != null && ovipinfo.getBody() != null) {
							// ovipinfo.getBody() is checked for null before it is cast and used.
							// The ticket list and the vip list are also tested for null.
							if (((OpenVipInfo.VipBody) ovipinfo
									.getBody()).getLive_ticket() != null) {
								if (((OpenVipInfo.VipBody) ovipinfo
										.getBody())
										.getLive_ticket().size() != 0) {
									// Only the first ticket is shown. An empty list keeps the
									// footer with its texts as inflated.
									live_tikt = ((OpenVipInfo.VipBody) ovipinfo
											.getBody()).getLive_ticket()
											.get(0);
									if (live_tikt != null) {
										guanyingprice.setText("¥"
												+ live_tikt.getPrice());
										// An empty or missing expiry text shows a usage hint
										// instead of a validity date.
										if (live_tikt.getExpiretime_text() == null
												|| live_tikt.getExpiretime_text()
												.equals("")) {
											guanyinginfo
													.setText("使用此商品支持观看付费直播");
										} else {
											guanyinginfo.setText("有效期:"
													+ live_tikt
															.getExpiretime_text());
										}
										guanyingjuan.setText(live_tikt
												.getName());
									}
								}
							} else {
								// With no ticket list the footer goes away, so tao3 can no longer
								// be tapped.
								lv.removeFooterView(mrootview);
							}

							if (openVipAdapter != null
									&& ((OpenVipInfo.VipBody) ovipinfo
											.getBody()).getVip() != null) {
								// An empty VIP list leaves the adapter's earlier data in place.
								if (((OpenVipInfo.VipBody) ovipinfo
										.getBody()).getVip().size() != 0) {
									openVipAdapter
											.SetData(((OpenVipInfo.VipBody) ovipinfo
													.getBody()).getVip());
									openVipAdapter.notifyDataSetChanged();
								}
							}

						}
					}

					@Override
					public void onFailure(int code, String message) {
						showToast(message);
					}
				});
		// Built outside the callback, so the dialog options exist as soon as requestdata returns,
		// and they are rebuilt on each refresh. Their order must match the index switch in
		// onClick: 0 to 1, 1 to 5, 2 to 15, 3 to 25.
		videoTypes = new ArrayList<>();
		VideoType v1 = new VideoType();
		v1.setName("1张");
		VideoType v2 = new VideoType();
		v2.setName("5张");
		VideoType v3 = new VideoType();
		v3.setName("15张");
		VideoType v4 = new VideoType();
		v4.setName("25张");
		videoTypes.add(v1);
		videoTypes.add(v2);
		videoTypes.add(v3);
		videoTypes.add(v4);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_result:
			finish();
			break;
		case R.id.tao3:
			customDialog = new CustomDialog(OpenVipActivity.this,
					"选择购买张数", 1, videoTypes,
					new CustomDialog.OnActionSheetItemClick() {

						@Override
						public void onClick(int index, String actionName) {
							customDialog.dismiss();
							// The index follows the order of videoTypes. For example, picking the
							// third option, "15张", gives index 2 and calls transfer(15).
							switch (index) {
							case 0:
								transfer(1);
								break;
							case 1:
								transfer(5);
								break;
							case 2:
								transfer(15);
								break;
							case 3:
								transfer(25);
								break;
							default:
								break;
							}
						}
					});
			customDialog.show();
			break;
		}
	}

	private void transfer(int num) {
		// A logged-in user goes straight to BillVipActivity with the count. Otherwise
		// LoginActivity starts for a result with request code 1234, and the chosen count is not
		// passed on.
		if (VrLogininfo.getInstance().isLogin(OpenVipActivity.this)) {
			Intent it = new Intent(this, BillVipActivity.class);
			it.putExtra("type", 10002);
			it.putExtra("type2", live_tikt);
			it.putExtra("num", num);
			startActivity(it);
		} else {
			Intent it = new Intent(OpenVipActivity.this,
					LoginActivity.class);
			startActivityForResult(it, 1234);
		}
	}

	@Override
	public void onRefresh() {
		// The spinner stops before the reload starts, so it does not follow the request. When
		// offline, the footer root is made non-clickable and the spinner is not reset here.
		if (Utils.checkConnection(this)) {
			mSwipeRefreshLayout.setRefreshing(false);
			requestdata();
		} else {
			showToast("请判断网络连接！");
			mrootview.setClickable(false);
		}
	}

}
