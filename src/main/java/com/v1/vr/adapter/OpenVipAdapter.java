/*
 * Lists VIP packages, each row showing a name, expiry text, a price and, when the package has
 * gifts, a nested MylistView of those gifts. The nested list is fed by an inner VipAdapter built
 * for that package. A tap on a package row or on any of its gift rows does the same thing. A
 * logged-in user goes to BillVipActivity with type 10001 and the package under type1; anyone else
 * goes to LoginActivity. ViewHolder and ViewChild cache the child views of outer and inner rows on
 * each row's tag.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.activity.BillVipActivity;
import com.v1.vr.activity.LoginActivity;
import com.v1.vr.entity.OpenVipInfo;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.view.autoview.MylistView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpenVipAdapter extends BaseAdapter {
	private Context context;
	private List<OpenVipInfo.Vipinfo> list;
	private List<OpenVipInfo.Vipinfo.GiftGood> giftGoods;

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	public OpenVipAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<>();

	}

	/**
	 * Keeps the given list itself and refreshes; null or empty input is ignored, so the current
	 * packages stay.
	 */
	public void SetData(List<OpenVipInfo.Vipinfo> mlist) {
		if (mlist != null && mlist.size() > 0) {
			list = mlist;
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		if (view == null) {
			view = View.inflate(context, R.layout.taocan_style_item, null);
			vh = new ViewHolder();
			vh.vip_type_title = (TextView) view.findViewById(R.id.vip_type_title);
			vh.vip_type_info_price = (TextView) view.findViewById(R.id.vip_type_info_price);
			vh.middle_content = (FrameLayout) view.findViewById(R.id.middle_content);
			vh.vip_type_date = (TextView) view.findViewById(R.id.vip_type_info_date);
			vh.lv_gift = (MylistView) view.findViewById(R.id.lv_gift);
			vh.middle_view=view.findViewById(R.id.middle_view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		final OpenVipInfo.Vipinfo vipinfo = list.get(i);
		// Holds the gifts of the package bound last. Only a null list hides the gift section and
		// its divider view; an empty list still shows the section, with no rows.
		giftGoods=vipinfo.getGift();
		if (giftGoods==null){
			vh.middle_content.setVisibility(View.GONE);
			vh.middle_view.setVisibility(View.GONE);
		} else {
			vh.middle_content.setVisibility(View.VISIBLE);
			vh.middle_view.setVisibility(View.VISIBLE);
			// A new VipAdapter on each bind, so a recycled row shows only the gifts of the package
			// it now holds.
			vh.lv_gift.setAdapter(new VipAdapter(vipinfo));
		}
		vh.vip_type_title.setText(vipinfo.getName());
		// A fixed Chinese label comes before the expiry text, and the price is prefixed with ¥.
		vh.vip_type_date.setText("会员有效期:"+vipinfo.getExpiretime_text());
		vh.vip_type_info_price.setText("¥"+vipinfo.getPrice());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (VrLogininfo.getInstance().isLogin(context)) {
					Intent it1 = new Intent(context, BillVipActivity.class);
					it1.putExtra("type", 10001);
					it1.putExtra("type1", vipinfo);
					context.startActivity(it1);
				} else {
					Intent it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				}
			}
		});
		return view;
	}
	class ViewHolder{
		TextView vip_type_title;
		TextView vip_type_info_price;
		FrameLayout middle_content;
		TextView vip_type_date;
		View middle_view;
		MylistView lv_gift;
	}
	/**
	 * Adapter for one package's gift list; its count is zero when the package has no gift list.
	 */
	class VipAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView, so it holds a meaningful value only during a single call.
         */
        ViewChild viewChild = null;
        OpenVipInfo.Vipinfo vipinfo;

        public VipAdapter(OpenVipInfo.Vipinfo vipinfo){
            this.vipinfo = vipinfo;
        }
		@Override
		public int getCount() {
			return vipinfo.getGift()==null?0:vipinfo.getGift().size();
		}

		@Override
		public Object getItem(int i) {
			return vipinfo.getGift().get(i)==null?0:(Serializable)vipinfo.getGift().get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View conview, ViewGroup viewGroup) {
			if (conview ==null){
				conview = View.inflate(context, R.layout.open_vip_item,null);
				viewChild = new ViewChild();
				viewChild.icon = (ImageView) conview.findViewById(R.id.logo_type);
				viewChild.title = (TextView) conview.findViewById(R.id.vip_type_info_title);
				viewChild.num = (TextView) conview.findViewById(R.id.vip_type_info_nums);
				conview.setTag(viewChild);
			}else {
				viewChild = (ViewChild) conview.getTag();
			}
			final OpenVipInfo.Vipinfo.GiftGood giftGood = vipinfo.getGift().get(position);
			// Icon codes 1 and 2 pick their own images, and any other code gets the fallback
			// image. The code must not be null, since equals is called on it.
			if (giftGood.getIcon().equals("1")){
				viewChild.icon.setImageResource(R.mipmap.openvipiconx2);
			} else if (giftGood.getIcon().equals("2")){
				viewChild.icon.setImageResource(R.mipmap.glassiconx2);
			} else {
				viewChild.icon.setImageResource(R.mipmap.openvip_other);
			}
			viewChild.title.setText(giftGood.getName());
			viewChild.num.setText("X"+giftGood.getNum());
			// Same action as the package row, so tapping a gift acts the same as tapping its
			// package.
			conview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (VrLogininfo.getInstance().isLogin(context)) {
						Intent it1 = new Intent(context, BillVipActivity.class);
						it1.putExtra("type", 10001);
						it1.putExtra("type1", vipinfo);
						context.startActivity(it1);
					} else {
						Intent it = new Intent(context, LoginActivity.class);
						context.startActivity(it);
					}
				}
			});
			return conview;
		}
	}
	class ViewChild{
		ImageView icon;
		TextView title;
		TextView num;
	}
}
