/*
 * Supplies carousel pages, each with a Carousel image and its title. With two or more entries the
 * count is Integer.MAX_VALUE, and positions wrap onto the list by modulo. The layout params given
 * to the constructor are applied to each page's pointWidth view. A tap opens the entry through
 * TransferUtils when the device is online.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.Carousel;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 无数次循环的 图片轮播适配器
 */
public class CarouselAdapter extends BaseAdapter {

	private final String TAG = "CarouselAdapter";
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * The same instance is set on the pointWidth view of every inflated page.
	 */
	private LinearLayout.LayoutParams mParams;

	private List<Carousel> mLstData;

	/**
	 * 构造方法
	 * @param context
	 */
    public CarouselAdapter(Context context, LinearLayout.LayoutParams params) {
	    mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mLstData = new ArrayList<Carousel>();
		mParams = params;
	}

	public List<Carousel> getLstData() {
		return mLstData;
	}

	/**
	 * 设置列表数据
	 * @param mLst ArrayList<Carousel>
	 */
    public void setLstData(List<Carousel> mLst) {
		// Null or empty input is ignored, so the earlier data stays in place.
		if(mLst == null || mLst.size() <= 0){
			return;
		}
		this.mLstData = mLst;
		this.notifyDataSetChanged();
	}




	@Override
	public int getCount() {
		// A single entry gives a count of 1, so one page does not wrap.
		return mLstData.size() > 1? Integer.MAX_VALUE : mLstData.size(); // 由于要实现循环滑动这里去最大设置为Integer的最大值
	}

	@Override
	public Object getItem(int position) {
		Logger.i(TAG, "arg0==" + position);
		return mLstData.get(position % mLstData.size()); // 通过取模实现无限循环滑动
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// pointWidth gets its params only when a page is inflated; recycled pages keep the params
		// already set.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.fragment_recommend_carousel_item, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.pointWidth = (TextView) convertView.findViewById(R.id.tv_pointWidth);
			holder.pointWidth.setLayoutParams(mParams);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}

		// For example, with four entries, position 10 shows entry 10 % 4 = 2.
		final Carousel info  = mLstData.get(position % mLstData.size());
        holder.title.setText(info.getTitle());
		// An empty pic URL shows the bundled default image instead of loading one.
		if(!TextUtils.isEmpty(info.getPic())){
		    ImageLoader.getInstance().displayImage(info.getPic(), holder.image, Constant.IMAGE_OPTIONS_FOR_PANORAMA);
		}else{
			holder.image.setImageResource(R.mipmap.icon_carousel_default);
		}
		// The listener is set again on each call, so a recycled page opens the entry it currently
		// shows. When offline, a tap only shows a toast.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!Utils.checkConnection(mContext)) {
					Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
					return;
				}
				TransferUtils.getInstance().transferActivity(mContext,
						info.getTid(),
						info.getAt(),
						info.getTitle(),
						info.getUrl());

			}
		});


		return convertView;
	}

	/**
	 * 内部类，封装以上界面元素
	 */
	private class Holder {
		public ImageView image;
		public TextView title;
		public TextView pointWidth;
	}
}
