/*
 * Builds one row per category on the member page: the category name, a more link when ismore is
 * non-zero, and up to six video tiles laid out as two rows of three. For each bind, getView hides
 * tiles two to six and the second row, then reveals tile i+1 for each video index i from 0 to 5;
 * videos after the sixth are ignored. Every tile image shares one layout-params object sized to a
 * 3:4 height. The more link opens VideoVipListActivity with the category name and id, and tile
 * taps go through transferVideoDetail, which checks the connection first.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.activity.VideoVipListActivity;
import com.v1.vr.entity.RecommendEntity;
import com.v1.vr.entity.Video;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员页面适配器
 */
public class TabVipAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * 数据
	 */
	private List<RecommendEntity.RecommendClassify> mLstData;

	/**
	 * 图片高度（3:4）
	 */
	private int mHeight;

	public TabVipAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		mLstData = new ArrayList<RecommendEntity.RecommendClassify>();
		float padding = mContext.getResources().getDimension(R.dimen.vr_margin_8);
		// Four times the vr_margin_8 dimension, truncated to an int, is passed along with 3 to
		// produce the shared height.
		mHeight = Utils.computeImageHeight3_4(mContext, (int) (padding * 4), 3);
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setLstData(List<RecommendEntity.RecommendClassify> data) {
		if (data != null && data.size() > 0) {
			// The caller's list is kept by reference; null or empty input leaves the current
			// categories as they were.
			mLstData = data;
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
			view = mInflater.inflate(R.layout.fragment_vip_item, null);
			holder = new Holder();
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.more = (TextView) view.findViewById(R.id.tv_more);
			holder.image = (ImageView) view.findViewById(R.id.iv_image);
			holder.image2 = (ImageView) view.findViewById(R.id.iv_image2);
			holder.image3 = (ImageView) view.findViewById(R.id.iv_image3);
			holder.image4 = (ImageView) view.findViewById(R.id.iv_image4);
			holder.image5 = (ImageView) view.findViewById(R.id.iv_image5);
			holder.image6 = (ImageView) view.findViewById(R.id.iv_image6);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.title2 = (TextView) view.findViewById(R.id.tv_title2);
			holder.title3 = (TextView) view.findViewById(R.id.tv_title3);
			holder.title4 = (TextView) view.findViewById(R.id.tv_title4);
			holder.title5 = (TextView) view.findViewById(R.id.tv_title5);
			holder.title6 = (TextView) view.findViewById(R.id.tv_title6);
			holder.state = (TextView) view.findViewById(R.id.tv_state);
			holder.state2 = (TextView) view.findViewById(R.id.tv_state2);
			holder.state3 = (TextView) view.findViewById(R.id.tv_state3);
			holder.state4 = (TextView) view.findViewById(R.id.tv_state4);
			holder.state5 = (TextView) view.findViewById(R.id.tv_state5);
			holder.state6 = (TextView) view.findViewById(R.id.tv_state6);
			holder.layitem = view.findViewById(R.id.lay_item);
			holder.layitem2 = view.findViewById(R.id.lay_item2);
			holder.layitem3 = view.findViewById(R.id.lay_item3);
			holder.layitem4 = view.findViewById(R.id.lay_item4);
			holder.layitem5 = view.findViewById(R.id.lay_item5);
			holder.layitem6 = view.findViewById(R.id.lay_item6);
			holder.layRow = view.findViewById(R.id.lay_row);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		final RecommendEntity.RecommendClassify info = mLstData.get(position);
		if (!TextUtils.isEmpty(info.getName())) {
			holder.name.setText(info.getName());
		} else {
			holder.name.setText("");
		}
		// A zero ismore hides the more link; any other value shows it.
		if (info.getIsmore() == 0) {
			holder.more.setVisibility(View.GONE);
		} else {
			holder.more.setVisibility(View.VISIBLE);
		}
		// This params object belongs to the first image; the same instance is later passed to
		// images two to six, so all six share one object and one height.
		ViewGroup.LayoutParams ivParams = holder.image.getLayoutParams();
		ivParams.height = mHeight;
		holder.image.setLayoutParams(ivParams);
		
		// When the video list is null or empty, this block is skipped entirely, and the tiles keep
		// whatever a recycled view last showed.
		if (info.getVideolist() != null && info.getVideolist().size() > 0) {
			holder.title2.setVisibility(View.GONE);
			holder.state2.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.title3.setVisibility(View.GONE);
			holder.state3.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			// Containers four to six and the second row are hidden here; the containers of tiles
			// two and three and all of tile one are not touched.
			holder.layitem4.setVisibility(View.GONE);
			holder.title4.setVisibility(View.GONE);
			holder.state4.setVisibility(View.GONE);
			holder.image4.setVisibility(View.GONE);
			holder.layitem5.setVisibility(View.GONE);
			holder.title5.setVisibility(View.GONE);
			holder.state5.setVisibility(View.GONE);
			holder.image5.setVisibility(View.GONE);
			holder.layitem6.setVisibility(View.GONE);
			holder.title6.setVisibility(View.GONE);
			holder.state6.setVisibility(View.GONE);
			holder.image6.setVisibility(View.GONE);
			holder.layRow.setVisibility(View.GONE);
			// Slot choice follows the list index: with eight videos, indices 0 to 5 fill the six
			// tiles, and indices 6 and 7 fall into the default branch and are skipped.
			for (int i = 0; i < info.getVideolist().size(); i++) {
				final Video video = info.getVideolist().get(i);
				switch (i) {
				case 0:
					// The first tile's views are made visible, but its container's visibility is
					// never changed here.
					holder.title.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(video.getTitle())) {
						holder.title.setText(video.getTitle());
					} else {
						holder.title.setText("");
					}
					// The mark label is shown only for non-empty text; otherwise it is hidden.
					if (!TextUtils.isEmpty(video.getMark())) {
						holder.state.setVisibility(View.VISIBLE);
						holder.state.setText(video.getMark());
					} else {
						holder.state.setVisibility(View.GONE);
					}
					// A missing picture falls back to the bundled 3:4 placeholder.
					if (!TextUtils.isEmpty(video.getPic())) {
						ImageLoader.getInstance().displayImage(video.getPic(),
								holder.image, Constant.IMAGE_OPTIONS_FOR_3_4);
					} else {
						holder.image
								.setImageResource(R.mipmap.icon_common_3_4);
					}
					break;
				case 1:
					// Reuses the first image's params object, so this tile gets the same 3:4
					// height.
					holder.image2.setLayoutParams(ivParams);
					holder.title2.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(video.getTitle())) {
						holder.title2.setText(video.getTitle());
					} else {
						holder.title2.setText("");
					}
					if (!TextUtils.isEmpty(video.getMark())) {
						holder.state2.setVisibility(View.VISIBLE);
						holder.state2.setText(video.getMark());
					} else {
						holder.state2.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(video.getPic())) {
						ImageLoader.getInstance().displayImage(video.getPic(),
								holder.image2, Constant.IMAGE_OPTIONS_FOR_3_4);
					} else {
						holder.image2
								.setImageResource(R.mipmap.icon_common_3_4);
					}
					break;
				case 2:
					// Only the third tile sets its container visible; the second tile's container
					// visibility is not set in this method.
					holder.layitem3.setVisibility(View.VISIBLE);
					holder.image3.setLayoutParams(ivParams);
					holder.title3.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(video.getTitle())) {
						holder.title3.setText(video.getTitle());
					} else {
						holder.title3.setText("");
					}
					if (!TextUtils.isEmpty(video.getMark())) {
						holder.state3.setVisibility(View.VISIBLE);
						holder.state3.setText(video.getMark());
					} else {
						holder.state3.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(video.getPic())) {
						ImageLoader.getInstance().displayImage(video.getPic(),
								holder.image3, Constant.IMAGE_OPTIONS_FOR_3_4);
					} else {
						holder.image3
								.setImageResource(R.mipmap.icon_common_3_4);
					}
					break;
				case 3:
					// A fourth video reveals the whole second row, all three of its containers at
					// once; with exactly four videos, containers five and six are visible but
					// their image, title and label stay hidden from the reset above.
					holder.layRow.setVisibility(View.VISIBLE);
					holder.layitem4.setVisibility(View.VISIBLE);
					holder.layitem5.setVisibility(View.VISIBLE);
					holder.layitem6.setVisibility(View.VISIBLE);
					holder.image4.setLayoutParams(ivParams);
					holder.title4.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(video.getTitle())) {
						holder.title4.setText(video.getTitle());
					} else {
						holder.title4.setText("");
					}
					if (!TextUtils.isEmpty(video.getMark())) {
						holder.state4.setVisibility(View.VISIBLE);
						holder.state4.setText(video.getMark());
					} else {
						holder.state4.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(video.getPic())) {
						ImageLoader.getInstance().displayImage(video.getPic(),
								holder.image4, Constant.IMAGE_OPTIONS_FOR_3_4);
					} else {
						holder.image4
								.setImageResource(R.mipmap.icon_common_3_4);
					}
					break;
				case 4:
					holder.image5.setLayoutParams(ivParams);
					holder.title5.setVisibility(View.VISIBLE);
					holder.image5.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(video.getTitle())) {
						holder.title5.setText(video.getTitle());
					} else {
						holder.title5.setText("");
					}
					if (!TextUtils.isEmpty(video.getMark())) {
						holder.state5.setVisibility(View.VISIBLE);
						holder.state5.setText(video.getMark());
					} else {
						holder.state5.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(video.getPic())) {
						ImageLoader.getInstance().displayImage(video.getPic(),
								holder.image5, Constant.IMAGE_OPTIONS_FOR_3_4);
					} else {
						holder.image5
								.setImageResource(R.mipmap.icon_common_3_4);
					}
					break;
				case 5:
					holder.image6.setLayoutParams(ivParams);
					holder.title6.setVisibility(View.VISIBLE);
					holder.image6.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(video.getTitle())) {
						holder.title6.setText(video.getTitle());
					} else {
						holder.title6.setText("");
					}
					if (!TextUtils.isEmpty(video.getMark())) {
						holder.state6.setVisibility(View.VISIBLE);
						holder.state6.setText(video.getMark());
					} else {
						holder.state6.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(video.getPic())) {
						ImageLoader.getInstance().displayImage(video.getPic(),
								holder.image6, Constant.IMAGE_OPTIONS_FOR_3_4);
					} else {
						holder.image6
								.setImageResource(R.mipmap.icon_common_3_4);
					}
					break;
				default:
					break;
				}

			}

		}
		// Listeners are rebound on every bind so each captures this row's category rather than the
		// one a recycled view last held.
		holder.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, VideoVipListActivity.class);
				// The list screen receives the category under the extra keys name and id.
				intent.putExtra("name", info.getName());
				intent.putExtra("id", info.getId());
				mContext.startActivity(intent);
			}
		});
		holder.layitem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The size is checked again at click time, so a tile beyond the list does nothing;
				// with two videos, tapping the third tile fails the size check and nothing opens.
				if (info.getVideolist() != null
						&& info.getVideolist().size() > 0) {
					transferVideoDetail(info.getVideolist().get(0));

				}
			}
		});
		// Same pattern as the first tile, using index 1; each later tile below uses the next
		// index.
		holder.layitem2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getVideolist() != null
						&& info.getVideolist().size() > 1) {
					transferVideoDetail(info.getVideolist().get(1));

				}
			}
		});
		holder.layitem3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getVideolist() != null
						&& info.getVideolist().size() > 2) {
					transferVideoDetail(info.getVideolist().get(2));

				}
			}
		});
		holder.layitem4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getVideolist() != null
						&& info.getVideolist().size() > 3) {
					transferVideoDetail(info.getVideolist().get(3));

				}
			}
		});
		holder.layitem5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getVideolist() != null
						&& info.getVideolist().size() > 4) {
					transferVideoDetail(info.getVideolist().get(4));

				}
			}
		});
		holder.layitem6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getVideolist() != null
						&& info.getVideolist().size() > 5) {
					transferVideoDetail(info.getVideolist().get(5));

				}
			}
		});
		return view;
	}

	/**
	 * Holds one group of four views (container, image, title, state label) for each of the six
	 * tiles, plus the second-row wrapper, the more link and the name.
	 */
	private class Holder {
		public View layitem;

		public ImageView image;

		public TextView title;

		public TextView state;

		public View layitem2;

		public ImageView image2;

		public TextView title2;

		public TextView state2;

		public View layitem3;

		public ImageView image3;

		public TextView title3;

		public TextView state3;

		/**
		 * Wraps the second row; it is shown only when a fourth video exists and hidden again at
		 * the start of each bind that has videos.
		 */
		public View layRow;

		public View layitem4;

		public ImageView image4;

		public TextView title4;

		public TextView state4;

		public View layitem5;

		public ImageView image5;

		public TextView title5;

		public TextView state5;

		public View layitem6;

		public ImageView image6;

		public TextView title6;

		public TextView state6;

		public TextView more;

		public TextView name;

	}

	/**
	 * 转跳到详情页面
	 * @param info
	 */
	private void transferVideoDetail(Video info) {
		// With no connection, only a short toast appears; otherwise the video's vid, at, title and
		// url are passed to TransferUtils to open it.
		if (!Utils.checkConnection(mContext)) {
			Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT)
					.show();
		} else {
			TransferUtils.getInstance().transferActivity(mContext,
					info.getVid(), info.getAt(), info.getTitle(), info.getUrl());
		}
	}
}
