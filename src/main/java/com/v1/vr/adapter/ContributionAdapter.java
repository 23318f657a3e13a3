/*
 * Shows a ranked list of contributors in a RecyclerView, with the data list held by the base
 * adapter. onBindViewHolder gives the first two positions a badge image, a larger avatar and a
 * coin count whose number is colored. All later positions get a text rank, a smaller avatar and
 * grey coin text. Every row also shows the avatar, a level background chosen by the toastmaster
 * flag, the nickname, the level and the formatted coin total.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.entity.ContributionBean;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class ContributionAdapter extends ListBaseAdapter<ContributionBean> {

	private Context mContext;
	private RecyclerView mRecyclerView;
	private LayoutInflater mInflater;

	public ContributionAdapter(Context context, RecyclerView mRecyclerView) {
		mContext = context;
		this.mRecyclerView = mRecyclerView;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends after the current last item and notifies only the inserted range, so existing rows
	 * are not rebound. Nothing is notified when addAll reports no change, as with an empty input.
	 */
	private void addAll(ArrayList<ContributionBean> dataList) {
		int lastIndex = mDataList.size();
		if (mDataList.addAll(dataList)) {
			notifyItemRangeInserted(lastIndex, dataList.size());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated against the parent without being attached, so the parent's layout
		// params apply to the item root.
		View view = mInflater.inflate(R.layout.contribution_item_layout, parent, false);
		return new ViewHoldler(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		ContributionBean mContributionBean = mDataList.get(position);
		if (mContributionBean != null) {
			if (holder == null) {
				return;
			}
			ViewHoldler viewHoldler = (ViewHoldler) holder;
			if (viewHoldler != null) {
				// Holders are recycled, so each branch sets both rank views' visibility and the
				// avatar size. Without this, a row could keep the top-row look of the row it last
				// showed.
				if (position < 2) {
					viewHoldler.topImage.setVisibility(View.VISIBLE);
					viewHoldler.topText.setVisibility(View.GONE);
					if (position == 0) {
						viewHoldler.topImage.setBackgroundResource(R.mipmap.contribution_top_two);
					} else if (position == 1) {
						viewHoldler.topImage.setBackgroundResource(R.mipmap.contribution_top_three);
					}
					ViewGroup.LayoutParams viewParams = viewHoldler.userIcon.getLayoutParams();
					viewParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_116_dip);
					viewParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_116_dip);
					viewHoldler.userIcon.setLayoutParams(viewParams);
				} else {
					viewHoldler.topText.setVisibility(View.VISIBLE);
					viewHoldler.topImage.setVisibility(View.GONE);
					viewHoldler.topText.setText(String.valueOf(position + 2));
					ViewGroup.LayoutParams viewParams = viewHoldler.userIcon.getLayoutParams();
					viewParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_96_dip);
					viewParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_96_dip);
					viewHoldler.userIcon.setLayoutParams(viewParams);
				}
			}
			if (!StringUtils.isEmpty(mContributionBean.getHeadpic())) {
				Utils.setUserImg(mContributionBean.getHeadpic(), viewHoldler.userIcon);
			}
			// Only the exact string "1" selects the toastmaster background. getIsToastmaster must
			// not return null here, because equals is called on its result.
			if (mContributionBean.getIsToastmaster().equals("1")) {
				viewHoldler.userLevelLayout.setBackgroundResource(R.mipmap.toast_level);
			} else {
				viewHoldler.userLevelLayout.setBackgroundResource(R.mipmap.user_level);
			}
			if (!StringUtils.isEmpty(mContributionBean.getNickname())) {
				viewHoldler.nickName.setText(mContributionBean.getNickname());
			}
			if (!StringUtils.isEmpty(mContributionBean.getLevel())) {
				// A level of "0" is displayed as "1". Any other non-empty level is shown as given.
				if (mContributionBean.getLevel().equals("0")) {
					viewHoldler.levelText.setText("1");
				} else {
					viewHoldler.levelText.setText(mContributionBean.getLevel());
				}
			}

			if (!StringUtils.isEmpty(mContributionBean.getLlCoin())) {
				viewHoldler.jinbiText.setVisibility(View.VISIBLE);
				// The coin value's length sets where the colored span ends. The span starts at
				// offset 3, which assumes the formatted contribution_jinbi string places the value
				// after three characters. For example, a coin value "250" has len 3 and colors
				// characters 3 to 5.
				int len = mContributionBean.getLlCoin().length();
				String str = mContext.getString(R.string.contribution_jinbi, mContributionBean.getLlCoin());
				if (position < 2) {
					Logger.e("ContributionAdapter", "llcoin length = "+len + " ,text = "+str+" ,text length = "+str.length());
					SpannableStringBuilder ssb = new SpannableStringBuilder(str);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ffc600)), 3, len+3,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					viewHoldler.jinbiText.setText(ssb);
				} else {
					// Later rows show the whole string in one grey color instead of a partial
					// span.
					viewHoldler.jinbiText.setText(str);
					viewHoldler.jinbiText.setTextColor(mContext.getResources().getColor(R.color.color_929292));
				}
			} else {
				viewHoldler.jinbiText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holds one row's child views, which are looked up once when the holder is created so that
	 * binding needs no further findViewById calls.
	 */
	private class ViewHoldler extends RecyclerView.ViewHolder {
		// 排位图标 第一，第二
		private ImageView topImage;
		// 排位 第三及后面
		private TextView topText;
		// 用户头像
		private ImageView userIcon;
		// 用户等级背景
		private RelativeLayout userLevelLayout;
		// 等级
		private TextView levelText;
		// 用户昵称
		private TextView nickName;
		// 金币总量
		private TextView jinbiText;

		public ViewHoldler(View view) {
			super(view);
			userLevelLayout = (RelativeLayout) view.findViewById(R.id.user_level_image);
			topImage = (ImageView) view.findViewById(R.id.user_paiwei);
			topText = (TextView) view.findViewById(R.id.user_paiwei_text);
			userIcon = (ImageView) view.findViewById(R.id.top_one_icon);
			levelText = (TextView) view.findViewById(R.id.user_level);
			nickName = (TextView) view.findViewById(R.id.nickname);
			jinbiText = (TextView) view.findViewById(R.id.jinbi);
		}
	}
}
