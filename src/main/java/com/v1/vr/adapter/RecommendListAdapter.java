/*
 * Supplies the grid cells for a list of recommended videos. Each cell shows a title, an image at a
 * shared precomputed height, and a marker when the item's vip flag is non-zero. setLstData
 * replaces the data and setAddLstData appends to it, and both ignore null or empty input. Tapping
 * a cell opens the video through TransferUtils when a connection exists, and otherwise shows a
 * toast. Each inflated cell registers a layout listener that, at odd positions, evens out its
 * height with the cell before it in the grid passed to the constructor.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.VideoRecommendInfo;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页面视频列表适配器
 */
public class RecommendListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/** 数据 */
	private List<VideoRecommendInfo> mLstData;

	/**
	 * Image height computed once in the constructor and written into every cell's image layout
	 * params, so all images in the grid get the same height.
	 */
	private int mHeight;
	/**
	 * The grid showing this adapter; the Holder's layout listener looks up the neighbouring cell
	 * among this grid's children.
	 */
	private GridView mGv;

	public RecommendListAdapter(Context context, GridView gv) {
		this.mContext = context;
		this.mGv = gv;
		this.mInflater = LayoutInflater.from(context);
		mLstData = new ArrayList<VideoRecommendInfo>();
		float padding = mContext.getResources().getDimension(
				R.dimen.vr_margin_2);
		mHeight = Utils.computeImageHeight(mContext, (int) padding, 2);
	}

	/**
	 * 设置数据
	 *
	 */
	public void setLstData(List<VideoRecommendInfo> data) {
		if (data != null && data.size() > 0) {
			// The caller's list is kept by reference, not copied, so later setAddLstData calls add
			// into that same list; null or empty input leaves the current data unchanged, so this
			// cannot clear the grid.
			mLstData = data;
			notifyDataSetChanged();
		}

	}

	/**
	 * 加载更多数据
	 *
	 */
	public void setAddLstData(List<VideoRecommendInfo> data) {
		if (data != null && data.size() > 0) {
			mLstData.addAll(data);
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return mLstData.size();
	}

	@Override
	public Object getItem(int position) {
		return mLstData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.activity_videolist_item, null);
			holder = new Holder();
			holder.image = (ImageView) view.findViewById(R.id.iv_image);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.state = (TextView) view.findViewById(R.id.tv_state);
			// The layout listener is registered only when a view is inflated; recycled views keep
			// it, and it reads the tags that are reset on every bind below.
			holder.update();
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		final VideoRecommendInfo info = mLstData.get(position);
		if (!TextUtils.isEmpty(info.getTitle())) {
			holder.title.setText(info.getTitle());
		} else {
			holder.title.setText("");
		}
		if (info.getIsvip() == 0) {
			holder.state.setVisibility(View.GONE);
		} else {
			holder.state.setVisibility(View.VISIBLE);
		}
		// These tags feed the layout listener: the state view carries the current position and the
		// title carries the cell's root view.
		holder.state.setTag(position);
		holder.title.setTag(view);
		ViewGroup.LayoutParams ivParams = holder.image.getLayoutParams();
		ivParams.height = mHeight;
		holder.image.setLayoutParams(ivParams);
		if (!TextUtils.isEmpty(info.getImgUrl())) {
			ImageLoader.getInstance().displayImage(info.getImgUrl(),
					holder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
		} else {
			holder.image.setImageResource(R.mipmap.icon_common_default);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.checkConnection(mContext)) {
					Toast.makeText(mContext, R.string.net_nonetwork,
							Toast.LENGTH_SHORT).show();
				} else {
					TransferUtils.getInstance().transferActivity(mContext,
							info.getVideoId(), info.getAt(), info.getTitle(), info.getUrl());
				}
			}
		});
		return view;
	}

	private class Holder {
		public ImageView image;

		public TextView title;

		public TextView state;

		/** 让同一行的两个条目高度一致 */
		public void update() {
			title.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							int position = (Integer) state.getTag();
							// Only odd positions act, each comparing itself with the cell just
							// before it; position 3 pairs with position 2, and position 1 pairs
							// with position 0.
							if (position > 0 && position % 2 == 1 && title.getTag()!= null) {
								View view = (View) title.getTag();
								int height = view.getHeight();
								// The child index is relative to the first visible cell: for
								// position 5 with first visible position 2, child 2 is taken; an
								// index past the shown children gives null and nothing changes.
								View lastView = mGv.getChildAt(position - 1 - mGv.getFirstVisiblePosition());
								if (lastView != null) {
									int lastheight = lastView.getHeight();
									// The shorter of the two cells gets the taller height with
									// full width; equal heights are left alone.
									if (height > lastheight) {
										lastView.setLayoutParams(new AbsListView.LayoutParams(
												AbsListView.LayoutParams.MATCH_PARENT,
												height));
									} else if (height < lastheight) {
										view.setLayoutParams(new AbsListView.LayoutParams(
												AbsListView.LayoutParams.MATCH_PARENT,
												lastheight));
									}
								}
							}

						}
					});

		}

	}
}
