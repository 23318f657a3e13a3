/*
 * Feeds focus images to a looping gallery: with more than one item getCount reports
 * Integer.MAX_VALUE and getView reduces each position modulo the real size, so scrolling appears
 * endless. realCount is refreshed by getCount and setList and read by afreshPostion and the
 * overlay rule, so it reflects the list as of the last count or set. Each row loads the picture
 * and shows either the title or a bottom overlay, depending on showMengban. A click opens the
 * target described by the bean when a connection is available.
 */
package com.v1.vr.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.entity.FocusBean;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

/***
 * <p>
 * Title:，焦点图适配器 支持-顶部焦点图
 * </p>
 *
 */
public class FocusGalleryAdapter extends BaseAdapter {
	private int realCount;
	public static final int TYPE_LIVE_FOCUS = 1;// 直播焦点图
	public static final int TYPE_FULL_VIEW_FOCUS = 2;// VR全景焦点图
	public static final int TYPE_VIP_FOCUS = 3;// VIP频道焦点图

	private ArrayList<FocusBean> mFocusList;
	private Context mContext;
	private int itemType;
	private boolean showMengban = false;

	/**
	 * Without the overlay flag, rows show the title instead of the overlay.
	 */
	public FocusGalleryAdapter(ArrayList<FocusBean> list, int type,
			Context context) {
		mFocusList = list;
		mContext = context;
		this.itemType = type;
	}
	
	public FocusGalleryAdapter(ArrayList<FocusBean> list, int type,
			Context context,boolean showMengban) {
		mFocusList = list;
		mContext = context;
		this.itemType = type;
		this.showMengban = showMengban;
	}

	@Override
	public int getCount() {
		if (mFocusList == null) {
			realCount = 0;
		} else {
			realCount = mFocusList.size();
		}
		// A single item returns 1 so it does not loop, and an empty or null list returns 0.
		if (realCount == 1) {
			return 1;
		} else if (realCount > 0) {
			return Integer.MAX_VALUE;
		} else {
			return 0;
		}
	}

	public int getRealCount() {
		return realCount;
	}

	/**
	 * A null result keeps the current list but still recounts and redraws.
	 */
	public void setList(ArrayList<FocusBean> result) {
		if (result != null) {
			mFocusList = result;
		}
		realCount = mFocusList.size();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		if (mFocusList == null) {
			return null;
		}
		return mFocusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps a gallery position back to a list index, e.g. with 3 items position 7 gives 1; it
	 * returns 0 when there are no items, which avoids a division by zero.
	 */
	public int afreshPostion(int position) {
		return realCount == 0 ? 0 : position % realCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.focus_item_layout, null);

			holder.image = (ImageView) convertView
					.findViewById(R.id.focus_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.focus_title);
			holder.mengban = (ImageView) convertView.findViewById(R.id.focus_bottom_mengban);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		position = afreshPostion(position);

		final FocusBean bean = mFocusList != null && position < mFocusList.size() ? mFocusList
				.get(position) : null;
		// The context is cast to Activity, so it must be one; no image request is made once that
		// Activity is finishing.
		Activity activity = (Activity) mContext;
		if(activity!=null && !activity.isFinishing()){
			if (!TextUtils.isEmpty(bean.getPic())) {
				ImageLoader.getInstance().displayImage(bean.getPic(),
						holder.image, Constant.IMAGE_OPTIONS_FOR_PANORAMA);
			} else {
				holder.image.setImageResource(R.mipmap.icon_common_default);
			}
		}
		if(showMengban){
			// The overlay shows only when there is more than one item.
			if(realCount>1){
				holder.mengban.setVisibility(View.VISIBLE);
			}else{
				holder.mengban.setVisibility(View.GONE);
			}
			holder.title.setVisibility(View.GONE);
		}else{
			if(!TextUtils.isEmpty(bean.getTitle())){
				holder.title.setText(bean.getTitle());
			}
			holder.title.setVisibility(View.VISIBLE);
			holder.mengban.setVisibility(View.GONE);
		}
		
		//轮播item的点击事件：
		convertView.setOnClickListener(new View.OnClickListener() {

		@Override
			public void onClick(View v) {
				// An empty at field is passed as 0; otherwise it is parsed as an integer before
				// the transfer with tid, title and url.
				if (Utils.checkConnection(mContext)) {
					// tid,at,title,url
					int at = 0;
					if (!StringUtils.isEmpty(bean.getAt())) {
						at = Integer.parseInt(bean.getAt());
					}
					TransferUtils.getInstance().transferActivity(mContext,
							bean.getTid(), at, bean.getTitle(), bean.getUrl());
				} else {
					Toast.makeText(mContext, R.string.net_nonetwork,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView title;
		private ImageView mengban; //轮播图上的蒙版
	}
}
