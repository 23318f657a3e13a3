/*
 * Lists the user's purchase orders. requestData builds a GET URL from the uid, a key derived from
 * the uid and the current time in seconds, that time, the product code and the device id. It hands
 * a non-empty result list to MyOrdersAdapter and switches between the list container and the
 * empty-state layout. Pull to refresh checks connectivity first and then either requests again or
 * shows the no-network layout. The adapter renders each order into a recycled row whose subviews
 * are cached in a Holder.
 */
package com.v1.vr.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.MyBillEntity;
import com.v1.vr.entity.MyOrdersEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyOrdersAdapter mAdapter;
	private ListView listview;
	private RelativeLayout nobills;
	private View loadingView;
	private RelativeLayout rl_notnetbill;
	private LinearLayout billslinearlayout;
	private List<MyBillEntity.MyBillInfo> list ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybills);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.bills_title).findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.bills_title).findViewById(R.id.lay_result).setOnClickListener(this);
		loadingView = findViewById(R.id.view_empty_tip_progress);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		listview = (ListView) findViewById(R.id.mybills);
		nobills = (RelativeLayout) findViewById(R.id.rl_nobills);
		rl_notnetbill = (RelativeLayout)findViewById(R.id.rl_notnetbill);
		billslinearlayout = (LinearLayout)findViewById(R.id.billslineatlayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		Utils.setColorSchemeResources(mSwipeRefreshLayout);

	}

	@Override
	protected void initData() {
		mAdapter = new MyOrdersAdapter(this);
		listview.setAdapter(mAdapter);
		// The loading view is shown only for this first load. Refreshes do not show it again.
		loadingView.setVisibility(View.VISIBLE);

		requestData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.lay_result:
				finish();
				break;
		}
	}

	public  void requestData(){
		// This is the time in seconds as text, so 1234567 ms becomes "1234". The key is computed
		// from this same value and both go into the URL, so they must come from one reading of the
		// clock.
		String timeStamp = (System.currentTimeMillis()/1000) +"";
		String uid =  VrLogininfo.getInstance().getUid();
		String key = Constant.getMyOrderEncryptKey(uid,timeStamp);
		String url = String.format(Constant.MYORDERS_LIST,uid,key,timeStamp, Constant.PRODUCT_CODE, Constant.DEVICEID);
		Logger.i(TAG, "我的订单url=" + url);
		RequestManager.getInstance().getRequest(this, url, MyOrdersEntity.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int statusCode, String succeedMsg) {
				loadingView.setVisibility(View.GONE);
				MyOrdersEntity vrbills = (MyOrdersEntity) object;
				// A missing level or an empty list counts as no orders. The adapter ignores empty
				// lists, so old rows stay in it while the container is hidden.
				if(vrbills!=null&&vrbills.getBody()!=null&&vrbills.getBody().getResult()!=null&&vrbills.getBody().getResult().size()>0){
					nobills.setVisibility(View.GONE);
					billslinearlayout.setVisibility(View.VISIBLE);
					if (mAdapter != null){
						mAdapter.setDataLst(vrbills.getBody().getResult());
					}

				}else{
					//TODO 需要判断是网络的问题还是数据的问题
					billslinearlayout.setVisibility(View.GONE);
					nobills.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode, String errMsg) {
				// Only the loading view changes on failure. List and empty-state visibility stay
				// as they were.
				loadingView.setVisibility(View.GONE);
				showToast(errMsg);
			}
		});


	}

	@Override
	public void onRefresh() {
		//SwipeRefreshLayout刷新
		if(Utils.checkConnection(MyOrdersActivity.this)){
			rl_notnetbill.setVisibility(View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
			requestData();
		}
		else{
			rl_notnetbill.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Adapter over the order rows. It starts with an empty list, so getCount returns 0 before data
	 * arrives.
	 */
	private class MyOrdersAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mLayoutInflater;
		private List<MyOrdersEntity.MyOrdersInfo> mDataLst;

		public MyOrdersAdapter(Context context) {
			this.mContext = context;
			mLayoutInflater = LayoutInflater.from(context);
			mDataLst = new ArrayList<MyOrdersEntity.MyOrdersInfo>();
		}

		public List<MyOrdersEntity.MyOrdersInfo> getDataLst() {
			return mDataLst;
		}

		/**
		 * Null or empty input is ignored and the previous rows remain. A non-empty list is held by
		 * reference, not copied, and the list view is told to redraw.
		 */
		public void setDataLst(List<MyOrdersEntity.MyOrdersInfo> dataLst) {
			if (dataLst != null && dataLst.size() > 0) {
				mDataLst = dataLst;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mDataLst.size();
		}

		@Override
		public Object getItem(int i) {
			return mDataLst.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position is used as the item id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder = null;
			// A row is inflated, and its subviews cached in a Holder tag, only when there is no
			// recycled view to reuse.
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.vr_bills_layout, null);
				holder = new Holder();
				holder.bill_order_code = (TextView)view.findViewById(R.id.bill_order_code);
				holder.bill_order_img = (ImageView) view.findViewById(R.id.bill_order_img);
				holder.bill_order_date =(TextView)view.findViewById(R.id.bill_Order_date);
				holder.bill_order_name = (TextView)view.findViewById(R.id.bill_order_name);
				holder.bill_order_price = (TextView)view.findViewById(R.id.bill_order_price);
				holder.bill_order_ship_state = (TextView)view.findViewById(R.id.bill_order_ship_state);
				holder.bill_order_num = (TextView)view.findViewById(R.id.bill_order_num);
				holder.bill_order_state = (RelativeLayout) view.findViewById(R.id.bill_order_state);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			MyOrdersEntity.MyOrdersInfo myOrdersInfo = mDataLst.get(i);
			// Each field is set or reset on every call, because a recycled row still carries the
			// previous order's text, visibility and image.
			if(!TextUtils.isEmpty(myOrdersInfo.getTitle())){
				holder.bill_order_name.setText(myOrdersInfo.getTitle());
			}else
				holder.bill_order_name.setText("");
			holder.bill_order_code.setText("订单号:"+myOrdersInfo.getOrderNumber());
			holder.bill_order_price.setText("¥"+myOrdersInfo.getPrice());
			// payTime is turned into readable text by Utils.timeStampToDate.
			holder.bill_order_date.setText("购买日期:"+ Utils.timeStampToDate(myOrdersInfo.getPayTime()));
			//商品数量
			holder.bill_order_num.setText("X"+myOrdersInfo.getCommodityNum());
			// The shipping block is hidden when the status is empty and shown with the status
			// otherwise.
			if (!TextUtils.isEmpty(myOrdersInfo.getShipStatus())){
				holder.bill_order_state.setVisibility(View.VISIBLE);
				holder.bill_order_ship_state.setText(myOrdersInfo.getShipStatus());
			}
			else
				holder.bill_order_state.setVisibility(View.GONE);
			// Images load through Universal Image Loader with the order-list display options.
			// Without a URL, the default icon is set instead.
			if (!TextUtils.isEmpty(myOrdersInfo.getPic())){
				ImageLoader.getInstance().displayImage(myOrdersInfo.getPic(),holder.bill_order_img,Constant.IMAGE_OPTIONS_FOR_MY_ORDER);
			}
			else
				holder.bill_order_img.setImageResource(R.mipmap.icon_common_default);
			return view;
		}
	}

	/**
	 * Per-row cache of subviews, stored as the row's tag so that getView avoids repeated lookups.
	 */
	private class Holder {
		public TextView bill_order_code;
		public ImageView bill_order_img;
		public TextView bill_order_date;
		public TextView bill_order_name;
		public TextView bill_order_num;
		public TextView bill_order_price;
		public TextView bill_order_ship_state;
		public RelativeLayout bill_order_state;
	}
}
