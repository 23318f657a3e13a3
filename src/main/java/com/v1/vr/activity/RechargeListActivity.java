/*
 * Shows one of two transaction lists, chosen by the "from" intent extra: with RECHARGE_FLAG it
 * uses the recharge-list request and a RechargeListAdapter, and with any other value it uses the
 * extract-list request and an ExtractListAdapter. initData sets the title and adapter, then
 * getServerData puts the empty view into its loading state and sends the matching request. Each
 * response callback moves the empty view to normal, empty or error. Pull-to-refresh resets the
 * page index and repeats the same dispatch, so the mode chosen at start holds for the activity's
 * whole life.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.adapter.ExtractListAdapter;
import com.v1.vr.adapter.RechargeListAdapter;
import com.v1.vr.entity.MyExtractListEntity;
import com.v1.vr.entity.MyRechargeListEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;

/**
 * 充值账单/提现记录页面
 */
public class RechargeListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	public final static String RECHARGE_FLAG = "1";//充值
	public final static String EXTRACT_FLAG = "2";//提现
	private TextView mTvTitle;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private EmptyView emptyView;
	private RechargeListAdapter mAdapter;
	private ExtractListAdapter mExtractAdapter;
	/**
	 * Sent as the "page" parameter; nothing here sets it to anything but 0, so every request asks
	 * for the first page.
	 */
	private int mCurIndex = 0;
	/**
	 * Any value other than RECHARGE_FLAG, null included, selects the extract list, and only the
	 * adapter for that mode is created.
	 */
	private String mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargelist);
	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		mListView  = (ListView) findViewById(R.id.lv_listview);
		emptyView = (EmptyView) findViewById(R.id.emptyview);
		
		// Pulling the list down calls onRefresh on this activity.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		Utils.setColorSchemeResources(mSwipeRefreshLayout);

		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// mTvTitle and mListView are used below, so initView must already have bound them.
		mFrom = getIntent().getStringExtra("from");
		
		// Calling equals on the constant keeps a missing extra from throwing and sends it to the
		// else branch.
		if(RECHARGE_FLAG.equals(mFrom)){
			mTvTitle.setText("充值账单");
			mAdapter = new RechargeListAdapter(this);
			mListView.setAdapter(mAdapter);
		}else{
			mTvTitle.setText("提现记录");
			mExtractAdapter = new ExtractListAdapter(this);
			mListView.setAdapter(mExtractAdapter);
		}
		
		getServerData();
	}
	
	/**
	 * 获取网络数据
	 */
	private void getServerData(){
		// The response callbacks replace this loading state with normal, empty or error.
		emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING);
		if(RECHARGE_FLAG.equals(mFrom)){
			getRechargeData();
		}else{
			getExtractData();
		}
	}
	
	/**
	 * 获取充值数据
	 */
	private void getRechargeData(){
		// The product code and device id go into the URL through format placeholders, while uid,
		// token and page travel in the POST body.
		final String url = String.format(Constant.MYRECHARGE_LIST, Constant.PRODUCT_CODE, Constant.DEVICEID);
		Logger.i(TAG, "获取充值列表url="+url);
		String token = Utils.getUserToken(this);
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("uid",VrLogininfo.getInstance().getUid()));
		params.add(new ParamList.Parameter("token",token));
		params.add(new ParamList.Parameter("page",""+mCurIndex));
		RequestManager.getInstance().postRequest(this, url, params, MyRechargeListEntity.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message) {
				// The state is set to normal first so the empty branch below can override it; a
				// null body or a non-"1" code leaves it at normal.
				emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
				if(object != null){
					MyRechargeListEntity entity = ((MyRechargeListEntity)object);
					if(entity != null && entity.getBody() != null){
						// The string "1" is the success code; any other code shows the server's
						// message, but only if that message is non-empty.
						if("1".equals(entity.getBody().getCode())){
							if(mAdapter != null){
								// A missing or zero-length list shows the empty state without
								// calling setLstData, so the adapter keeps whatever rows it held
								// before.
								if(entity.getBody().getList() != null && entity.getBody().getList().size() != 0){
									mAdapter.setLstData(entity.getBody().getList());
								}else{
									emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
								}
							}
						}else{
							if(!TextUtils.isEmpty(entity.getBody().getMessage())){
								showToast(entity.getBody().getMessage());
							}
						}
					}
				}
			}
			@Override
			public void onFailure(int code, String message) {
				emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
				showToast(message);
			}
		});
	}
	
	/**
	 * 获取提现数据
	 */
	private void getExtractData(){
		// Same flow as getRechargeData, but with the extract URL, entity class and adapter.
		final String url = String.format(Constant.MYEXTRACT_LIST, Constant.PRODUCT_CODE, Constant.DEVICEID);
		Logger.i(TAG, "获取提现列表url="+url);
		String token = Utils.getUserToken(this);
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("uid",VrLogininfo.getInstance().getUid()));
		params.add(new ParamList.Parameter("token",token));
		params.add(new ParamList.Parameter("page",""+mCurIndex));
		RequestManager.getInstance().postRequest(this, url, params, MyExtractListEntity.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message) {
				emptyView.setLoadingState(TAG, EmptyView.LoadingState.NORMAL);
				if(object != null){
					MyExtractListEntity entity = ((MyExtractListEntity)object);
					if(entity != null && entity.getBody() != null){
						if("1".equals(entity.getBody().getCode())){
							// mExtractAdapter exists only in extract mode, and getServerData only
							// routes here in that mode.
							if(mExtractAdapter != null){
								if(entity.getBody().getList() != null && entity.getBody().getList().size() != 0){
									mExtractAdapter.setLstData(entity.getBody().getList());
								}else{
									emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
								}
							}
						}else{
							if(!TextUtils.isEmpty(entity.getBody().getMessage())){
								showToast(entity.getBody().getMessage());
							}
						}
					}
				}
			}
			@Override
			public void onFailure(int code, String message) {
				emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
				showToast(message);
			}
		});
	}

	@Override
	public void onRefresh() {
		// With no connection only a toast is shown, and no request is sent.
		if(Utils.checkConnection(this)){
			mCurIndex = 0;
			// The swipe spinner stops at once; progress is then shown by the empty view's loading
			// state.
			mSwipeRefreshLayout.setRefreshing(false);
			getServerData();
		}else{
			showToast(R.string.net_nonetwork);
		}
	}
}
