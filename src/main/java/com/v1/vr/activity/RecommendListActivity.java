/*
 * Shows a paged grid of recommended videos for the video ID passed in the intent extra "vid",
 * loaded from the server through pull-to-refresh. A pull-down resets the page index to 0, and its
 * response replaces the adapter's data. A pull-up requests the page held in mCurIndex, and its
 * response is appended. After each successful response the index advances, and pull-up stays
 * enabled only while the server reports more pages. initData needs the views found in initView,
 * and it starts the first load.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.adapter.RecommendListAdapter;
import com.v1.vr.entity.RecommendListEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshGridView;

/**
 * 列表
 */
public class RecommendListActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle; // 标题
	private PullToRefreshGridView mRefreshGridView;
	private GridView mGridView; // 列表控件
	private RecommendListAdapter mAdapter; // 适配器

	private String mVid; // 当前视频ID
	/**
	 * Page index sent with the next request. It is advanced only in onSuccess, and only when more
	 * pages exist, so it always names the next page to fetch.
	 */
	private int mCurIndex = 0; // 当前加载的页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendlist);

	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_gridview);
		mGridView = mRefreshGridView.getRefreshableView();
		// Only pull-down is allowed at first; pull-up is enabled once a response shows that
		// further pages exist.
		mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(this);

		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (Utils.checkConnection(RecommendListActivity.this)) {
					// A reset to 0 makes onSuccess replace the grid contents instead of appending
					// to them.
					mCurIndex = 0;
					getServerData();
				} else {
					if (null != mRefreshGridView) {
						// No request is sent while offline, so the refresh indicator has to be
						// closed here or it would keep spinning.
						mRefreshGridView.onRefreshComplete();
					}
					showToast(R.string.net_nonetwork);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (Utils.checkConnection(RecommendListActivity.this)) {
					// mCurIndex is not changed here because onSuccess already moved it to the next
					// page.
					getServerData();
				} else {
					if (null != mRefreshGridView) {
						mRefreshGridView.onRefreshComplete();
					}
					showToast(R.string.net_nonetwork);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;
		}
	}

	@Override
	protected void initData() {
		mVid = getIntent().getStringExtra("vid");
		mTvTitle.setText(R.string.videodetail_recommend_text);
		mAdapter = new RecommendListAdapter(this, mGridView);
		mGridView.setAdapter(mAdapter);
		if (null != mRefreshGridView) {
			// Triggers the pull-down path, so the first load gets the same network check and page
			// reset as a manual refresh.
			mRefreshGridView.doPullRefreshing(100);
		}
	}

	/**
	 * 获取服务器的数据
	 */
	private void getServerData() {
		// The template is filled in this order: video ID, page index, product code, device ID.
		String url = String.format(Constant.RECOMMENDVIDEO_LIST, mVid, mCurIndex, Constant.PRODUCT_CODE, Constant.DEVICEID);
		Logger.i(TAG, "推荐视频列表url=" + url);
		RequestManager.getInstance().getRequest(this, url, RecommendListEntity.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message) {
				if (null != mRefreshGridView) {
					mRefreshGridView.onRefreshComplete();
				}
				if (null != object) {
					RecommendListEntity entity = (RecommendListEntity) object;
					if (null != entity && null != entity.getBody()) {
						if (null != mAdapter) {
							if (mCurIndex == 0) {
								mAdapter.setLstData(entity.getBody().getData());
							} else {
								mAdapter.setAddLstData(entity.getBody().getData());
							}
						}
						// getPageNum acts as the total page count. With 3 pages: after page 0, 1<3
						// gives index 1 and BOTH; after page 1, 2<3 gives index 2; after page 2,
						// 3<3 fails and only pull-down is left.
						if (mCurIndex + 1 < entity.getBody().getPageNum()) {
							mCurIndex++;
							if (null != mRefreshGridView) {
								mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} else {
							if (null != mRefreshGridView) {
								mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				if (null != mRefreshGridView) {
					mRefreshGridView.onRefreshComplete();
				}
				// mCurIndex is left unchanged, so the next pull requests the same page again.
				showToast(message);
			}
		});
	}
}
