/*
 * Binds recommendation rows, each a named group with up to six videos, into a grid of two rows of
 * three slots, and handles taps on them. The constructor computes one image height that every
 * shown slot gets. Each bind first hides all slots and then reveals one slot per video, in order.
 * A row with four or more videos also shows the second row. Tap handlers look the row up again by
 * adapter position at click time, check the network, and then either open the full list for the
 * group or go to one video through transferVideoDetail.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lajin.recyclerviewlibrary.RecyclerViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.activity.VideoVipListActivity;
import com.v1.vr.entity.RecommendEntity;
import com.v1.vr.entity.Video;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class HomeVipAdapter extends ListBaseAdapter<RecommendEntity.RecommendClassify> {
	private Context mContext;
	private LayoutInflater mInflater;
	private RecyclerView mRecyclerView;
	/**
	 * Computed once in the constructor and written into the shared LayoutParams on every bind, so
	 * all image slots get the same height.
	 */
	private int mHeight;

	public HomeVipAdapter(Context context, RecyclerView recyclerView) {
		mContext = context;
		mRecyclerView = recyclerView;
		mInflater = LayoutInflater.from(context);
        // getDimension returns pixels as a float. Four times that margin is truncated to int and
        // passed with 3 to computeImageHeight3_4. For example, a 16 px margin gives 64.
        float margin = mContext.getResources().getDimension(R.dimen.vr_margin_8);
		mHeight = Utils.computeImageHeight3_4(context, (int) (4 * margin), 3);
	}

	/**
	 * Same append-and-notify logic as the live list. For example, a list of 4 rows plus 2 added
	 * notifies positions 4 and 5, and nothing is sent if no element is added.
	 */
	private void addAll(ArrayList<RecommendEntity.RecommendClassify> list) {
		int lastIndex = this.mDataList.size();
		if (this.mDataList.addAll(list)) {
			notifyItemRangeInserted(lastIndex, list.size());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.fragment_vip_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RecommendEntity.RecommendClassify info = mDataList.get(position);
		if (info == null)
			return;

		if (holder == null)
			return;

		ViewHolder viewHolder = (ViewHolder) holder;
		if (viewHolder == null)
			return;

		// The name is cleared to an empty string when missing, so a recycled holder does not show
		// the previous group's name.
		if (!TextUtils.isEmpty(info.getName())) {
			viewHolder.name.setText(info.getName());
		} else {
			viewHolder.name.setText("");
		}

		// Only an exact 0 hides the "more" link; any other value, including negative ones, shows
		// it.
		if (info.getIsmore() == 0)
			viewHolder.more.setVisibility(View.GONE);
		else
			viewHolder.more.setVisibility(View.VISIBLE);

		// The first image's LayoutParams object is changed in place to mHeight. The same object is
		// then handed to image2 to image6 as each slot is shown, so every shown slot takes this
		// height.
		ViewGroup.LayoutParams para = viewHolder.image.getLayoutParams();
		para.height = mHeight;
		viewHolder.image.setLayoutParams(para);

		// All six slots and the second row are hidden first. The loop below then shows only as many
		// slots as the list has videos. This reset is what keeps a recycled holder from showing
		// extra slots from a longer previous row.
		viewHolder.title.setVisibility(View.GONE);
		viewHolder.state.setVisibility(View.GONE);
		viewHolder.image.setVisibility(View.GONE);

		viewHolder.title2.setVisibility(View.GONE);
		viewHolder.state2.setVisibility(View.GONE);
		viewHolder.image2.setVisibility(View.GONE);

		viewHolder.title3.setVisibility(View.GONE);
		viewHolder.state3.setVisibility(View.GONE);
		viewHolder.image3.setVisibility(View.GONE);

		viewHolder.layitem4.setVisibility(View.GONE);
		viewHolder.title4.setVisibility(View.GONE);
		viewHolder.state4.setVisibility(View.GONE);
		viewHolder.image4.setVisibility(View.GONE);

		viewHolder.layitem5.setVisibility(View.GONE);
		viewHolder.title5.setVisibility(View.GONE);
		viewHolder.state5.setVisibility(View.GONE);
		viewHolder.image5.setVisibility(View.GONE);

		viewHolder.layitem6.setVisibility(View.GONE);
		viewHolder.title6.setVisibility(View.GONE);
		viewHolder.state6.setVisibility(View.GONE);
		viewHolder.image6.setVisibility(View.GONE);

		viewHolder.layRow.setVisibility(View.GONE);

		// A row with no videos stops here, after its name, "more" link and first image height are
		// set and all slots are hidden.
		if (info.getVideolist() == null || info.getVideolist().size() <= 0)
			return;

		// The loop index selects the slot, so video i always goes to slot i+1. Indexes above 5
		// match no case and are skipped. For example, with 8 videos only the first 6 are shown.
		for (int i = 0; i < info.getVideolist().size(); i++) {
			Video video = info.getVideolist().get(i);
			switch (i) {
			// Slot 1 becomes visible with its title. Its mark label is shown only when the mark is
			// non-empty, so a video without a mark shows no badge.
			case 0:
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.image.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(video.getTitle())) {
					viewHolder.title.setText(video.getTitle());
				} else {
					viewHolder.title.setText("");
				}

				if (!TextUtils.isEmpty(video.getMark())) {
					viewHolder.state.setVisibility(View.VISIBLE);
					viewHolder.state.setText(video.getMark());
				} else {
					viewHolder.state.setVisibility(View.GONE);
				}

				// The picture is loaded with the 3:4 options. With no URL the 3:4 placeholder is
				// set directly, so a recycled image view does not keep an old picture.
				if (!TextUtils.isEmpty(video.getPic()))
                    ImageLoader.getInstance().displayImage(video.getPic(), viewHolder.image, Constant.IMAGE_OPTIONS_FOR_3_4);
				else
					viewHolder.image.setImageResource(R.mipmap.icon_common_3_4);
				break;
			case 1:
				// Slot 2 shares the first image's LayoutParams so it matches that height.
				viewHolder.image2.setLayoutParams(para);
				viewHolder.title2.setVisibility(View.VISIBLE);
				viewHolder.image2.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(video.getTitle())) {
					viewHolder.title2.setText(video.getTitle());
				} else {
					viewHolder.title2.setText("");
				}

				if (!TextUtils.isEmpty(video.getMark())) {
					viewHolder.state2.setVisibility(View.VISIBLE);
					viewHolder.state2.setText(video.getMark());
				} else {
					viewHolder.state2.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(video.getPic()))
                    ImageLoader.getInstance().displayImage(video.getPic(), viewHolder.image2, Constant.IMAGE_OPTIONS_FOR_3_4);
				else
					viewHolder.image2.setImageResource(R.mipmap.icon_common_3_4);
				break;
			case 2:
				// Slot 3's container is made visible here; it is not among the views the reset
				// above hides.
				viewHolder.layitem3.setVisibility(View.VISIBLE);
				viewHolder.image3.setLayoutParams(para);
				viewHolder.title3.setVisibility(View.VISIBLE);
				viewHolder.image3.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(video.getTitle())) {
					viewHolder.title3.setText(video.getTitle());
				} else {
					viewHolder.title3.setText("");
				}

				if (!TextUtils.isEmpty(video.getMark())) {
					viewHolder.state3.setVisibility(View.VISIBLE);
					viewHolder.state3.setText(video.getMark());
				} else {
					viewHolder.state3.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(video.getPic()))
                    ImageLoader.getInstance().displayImage(video.getPic(), viewHolder.image3, Constant.IMAGE_OPTIONS_FOR_3_4);
				else
					viewHolder.image3.setImageResource(R.mipmap.icon_common_3_4);
				break;
			case 3:
				// The fourth video shows the second row and all three of its containers at once.
				// With exactly 4 videos, containers 5 and 6 are visible, but their image, title
				// and state stay gone from the reset. So they look empty, and tapping them does
				// nothing because of the size guard in their listeners.
				viewHolder.layRow.setVisibility(View.VISIBLE);
				viewHolder.layitem4.setVisibility(View.VISIBLE);
				viewHolder.layitem5.setVisibility(View.VISIBLE);
				viewHolder.layitem6.setVisibility(View.VISIBLE);
				viewHolder.image4.setLayoutParams(para);
				viewHolder.title4.setVisibility(View.VISIBLE);
				viewHolder.image4.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(video.getTitle())) {
					viewHolder.title4.setText(video.getTitle());
				} else {
					viewHolder.title4.setText("");
				}

				if (!TextUtils.isEmpty(video.getMark())) {
					viewHolder.state4.setVisibility(View.VISIBLE);
					viewHolder.state4.setText(video.getMark());
				} else {
					viewHolder.state4.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(video.getPic()))
                    ImageLoader.getInstance().displayImage(video.getPic(), viewHolder.image4, Constant.IMAGE_OPTIONS_FOR_3_4);
				else
					viewHolder.image4.setImageResource(R.mipmap.icon_common_3_4);
				break;
			case 4:
				// Slots 5 and 6 only set their own image, title and state, because their
				// containers were already shown by the case for the fourth video.
				viewHolder.image5.setLayoutParams(para);
				viewHolder.title5.setVisibility(View.VISIBLE);
				viewHolder.image5.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(video.getTitle())) {
					viewHolder.title5.setText(video.getTitle());
				} else {
					viewHolder.title5.setText("");
				}

				if (!TextUtils.isEmpty(video.getMark())) {
					viewHolder.state5.setVisibility(View.VISIBLE);
					viewHolder.state5.setText(video.getMark());
				} else {
					viewHolder.state5.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(video.getPic()))
                    ImageLoader.getInstance().displayImage(video.getPic(), viewHolder.image5, Constant.IMAGE_OPTIONS_FOR_3_4);
				else
					viewHolder.image5.setImageResource(R.mipmap.icon_common_3_4);
				break;
			case 5:
				viewHolder.image6.setLayoutParams(para);
				viewHolder.title6.setVisibility(View.VISIBLE);
				viewHolder.image6.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(video.getTitle())) {
					viewHolder.title6.setText(video.getTitle());
				} else {
					viewHolder.title6.setText("");
				}

				if (!TextUtils.isEmpty(video.getMark())) {
					viewHolder.state6.setVisibility(View.VISIBLE);
					viewHolder.state6.setText(video.getMark());
				} else {
					viewHolder.state6.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(video.getPic()))
                    ImageLoader.getInstance().displayImage(video.getPic(), viewHolder.image6, Constant.IMAGE_OPTIONS_FOR_3_4);
				else
					viewHolder.image6.setImageResource(R.mipmap.icon_common_3_4);
				break;
			}
		}
	}

	private class ViewHolder extends RecyclerView.ViewHolder {
		private TextView name;
		private TextView more;
		private ImageView image;
		private ImageView image2;
		private ImageView image3;
		private ImageView image4;
		private ImageView image5;
		private ImageView image6;
		private TextView title;
		private TextView title2;
		private TextView title3;
		private TextView title4;
		private TextView title5;
		private TextView title6;
		private TextView state;
		private TextView state2;
		private TextView state3;
		private TextView state4;
		private TextView state5;
		private TextView state6;
		/**
		 * Click targets for the six slots. Per bind, only layitem4 to layitem6 have their
		 * visibility reset. layitem and layitem2 are not changed here, and layitem3 is only set
		 * visible.
		 */
		private View layitem;
		private View layitem2;
		private View layitem3;
		private View layitem4;
		private View layitem5;
		private View layitem6;
		/**
		 * Container of the second row, hidden on every bind and shown only when a fourth video
		 * exists.
		 */
		private View layRow;

		public ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			more = (TextView) itemView.findViewById(R.id.tv_more);
			image = (ImageView) itemView.findViewById(R.id.iv_image);
			image2 = (ImageView) itemView.findViewById(R.id.iv_image2);
			image3 = (ImageView) itemView.findViewById(R.id.iv_image3);
			image4 = (ImageView) itemView.findViewById(R.id.iv_image4);
			image5 = (ImageView) itemView.findViewById(R.id.iv_image5);
			image6 = (ImageView) itemView.findViewById(R.id.iv_image6);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			title2 = (TextView) itemView.findViewById(R.id.tv_title2);
			title3 = (TextView) itemView.findViewById(R.id.tv_title3);
			title4 = (TextView) itemView.findViewById(R.id.tv_title4);
			title5 = (TextView) itemView.findViewById(R.id.tv_title5);
			title6 = (TextView) itemView.findViewById(R.id.tv_title6);
			state = (TextView) itemView.findViewById(R.id.tv_state);
			state2 = (TextView) itemView.findViewById(R.id.tv_state2);
			state3 = (TextView) itemView.findViewById(R.id.tv_state3);
			state4 = (TextView) itemView.findViewById(R.id.tv_state4);
			state5 = (TextView) itemView.findViewById(R.id.tv_state5);
			state6 = (TextView) itemView.findViewById(R.id.tv_state6);
			layitem = itemView.findViewById(R.id.lay_item);
			layitem2 = itemView.findViewById(R.id.lay_item2);
			layitem3 = itemView.findViewById(R.id.lay_item3);
			layitem4 = itemView.findViewById(R.id.lay_item4);
			layitem5 = itemView.findViewById(R.id.lay_item5);
			layitem6 = itemView.findViewById(R.id.lay_item6);
			layRow = itemView.findViewById(R.id.lay_row);

			// Opens VideoVipListActivity for the whole group, passing its name and id as the
			// "name" and "id" extras. When offline, it only shows a toast.
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendEntity.RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
					if (!Utils.checkConnection(mContext)) {
						Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, VideoVipListActivity.class);
						intent.putExtra("name", info.getName());
						intent.putExtra("id", info.getId());
						mContext.startActivity(intent);
					}
				}
			});
			// Each slot listener checks that its index exists before reading it. For example, the
			// first slot needs at least 1 video and layitem3 needs more than 2, so a tap on a slot
			// with no video does nothing.
			layitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendEntity.RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
					if (!Utils.checkConnection(mContext)) {
						Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
					} else {
						if (info.getVideolist() == null || info.getVideolist().size() <= 0)
							return;
						transferVideoDetail(info.getVideolist().get(0));
					}
				}
			});
			layitem2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendEntity.RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
					if (!Utils.checkConnection(mContext)) {
						Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
					} else {
						if (info.getVideolist() == null || info.getVideolist().size() <= 1)
							return;
						transferVideoDetail(info.getVideolist().get(1));
					}
				}
			});
			layitem3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendEntity.RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
					if (!Utils.checkConnection(mContext)) {
						Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
					} else {
						if (info.getVideolist() == null || info.getVideolist().size() <= 2)
							return;
						transferVideoDetail(info.getVideolist().get(2));
					}
				}
			});
			layitem4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendEntity.RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
					if (!Utils.checkConnection(mContext)) {
						Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
					} else {
						if (info.getVideolist() == null || info.getVideolist().size() <= 3)
							return;
						transferVideoDetail(info.getVideolist().get(3));
					}
				}
			});
			layitem5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendEntity.RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
					if (!Utils.checkConnection(mContext)) {
						Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
					} else {
						if (info.getVideolist() == null || info.getVideolist().size() <= 4)
							return;
						transferVideoDetail(info.getVideolist().get(4));
					}
				}
			});
			layitem6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendEntity.RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
					if (!Utils.checkConnection(mContext)) {
						Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
					} else {
						if (info.getVideolist() == null || info.getVideolist().size() <= 5)
							return;
						transferVideoDetail(info.getVideolist().get(5));
					}
				}
			});
		}
	}

	/**
	 * Checks the connection again before navigating, so it holds even when called without the
	 * listeners' own check. It passes the video's getVid, its at value, title and url to
	 * transferActivity.
	 */
	private void transferVideoDetail(Video info) {
		if (!Utils.checkConnection(mContext)) {
			Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
		} else {
			TransferUtils.getInstance().transferActivity(mContext, info.getVid(), info.getAt(), info.getTitle(), info
					.getUrl());
		}
	}
}
