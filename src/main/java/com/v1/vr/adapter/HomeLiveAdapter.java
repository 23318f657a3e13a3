/*
 * Binds a list of LiveInfo entries to a live-stream row layout and opens the right screen when a
 * row is tapped. onBindViewHolder reads the entry at the row position from the inherited mDataList
 * and fills the avatar, cover image, state label and text fields. The click listener set up in
 * ViewHolder looks up the same list again at tap time. It checks for a network connection, then
 * picks a TransferUtils call from the entry's live state and its getAt value.
 */
package com.v1.vr.adapter;

import android.content.Context;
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
import com.v1.vr.entity.LiveInfo;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class HomeLiveAdapter extends ListBaseAdapter<LiveInfo> {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept so a holder's click listener can turn itself back into an adapter position through
	 * RecyclerViewUtils.
	 */
	private RecyclerView mRecyclerView;
	public HomeLiveAdapter(Context context,RecyclerView recyclerView) {
		mContext=context;
		mRecyclerView=recyclerView;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends after the current end and announces only the new range. For example, with 5 items
	 * and 3 added, it notifies an insert of 3 items starting at position 5. If addAll reports no
	 * change, as for an empty list, no notification is sent.
	 */
	private void addAll(ArrayList<LiveInfo> list) {
        int lastIndex = this.mDataList.size();
        if (this.mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.home_live_item_layout, parent, false));
	}
	
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The position indexes mDataList directly; a null entry returns early and leaves the
		// holder showing whatever it was last bound to.
		LiveInfo info = mDataList.get(position);
		if (info == null)
			return;

		if (holder == null)
			return;

		ViewHolder viewHolder = (ViewHolder) holder;
		if (viewHolder == null)
			return;

		// A null or empty head picture is passed to setUserImg as an empty string rather than
		// skipped.
		if(!TextUtils.isEmpty(info.getHeadpic())){		
			Utils.setUserImg(info.getHeadpic(),viewHolder.head);
		}else{
			Utils.setUserImg("",viewHolder.head);
		}
		
        // The cover picture is the default; only state 0 swaps it for the forecast picture before
        // the image is loaded.
        String picUrl = info.getCoverpic();
        switch (info.getLivestate()) {
            case 0:
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setText(R.string.live_item_notlive_text);
                picUrl = info.getForecastpic();
                break;
            case 1:
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setText(R.string.live_item_livein_text);
                break;
            case 2:
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setText(R.string.live_item_liveend_text);
                break;
            case 3:
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setText(R.string.live_item_review_text);
                break;
            // Any state outside 0 to 3 hides the label entirely instead of showing stale text from
            // a recycled holder.
            default:
                viewHolder.state.setVisibility(View.GONE);
                break;
        }

        // With no URL the default image is set directly, so a recycled holder does not keep the
        // previous row's picture.
        if (!TextUtils.isEmpty(picUrl))
            ImageLoader.getInstance().displayImage(picUrl, viewHolder.image, Constant.IMAGE_OPTIONS_FOR_VR_FOR_PLAY);
        else
            viewHolder.image.setImageResource(R.mipmap.icon_image_paly_default);
		
		// Each text field is set visible or gone in both branches, so a recycled holder never
		// keeps a field from an earlier row.
		if (!TextUtils.isEmpty(info.getNickname())) {
			viewHolder.name.setText(info.getNickname());
			viewHolder.name.setVisibility(View.VISIBLE);
		} else
			viewHolder.name.setVisibility(View.GONE);
		
		if(!TextUtils.isEmpty(info.getOnlinemember())){
            viewHolder.watchNum.setText(info.getOnlinemember());
            viewHolder.watchNum.setVisibility(View.VISIBLE);
		}else{
			viewHolder.watchNum.setVisibility(View.GONE);
		}

        if (!TextUtils.isEmpty(info.getTitle())) {
            viewHolder.title.setText(info.getTitle());
            viewHolder.title.setVisibility(View.VISIBLE);
        } else
            viewHolder.title.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(info.getLiveTime())) {
            // The live time is passed as the format argument of the show_time string resource.
            viewHolder.showTime.setText(mContext.getString(R.string.show_time, info.getLiveTime()));
            viewHolder.showTime.setVisibility(View.VISIBLE);
        } else
            viewHolder.showTime.setVisibility(View.GONE);
	}
	
	private class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView head;
		private ImageView image;
		private TextView name,showTime;
		private TextView title;
		private TextView state,watchNum;
		public ViewHolder(View itemView) { 
			super(itemView);
			head=(ImageView)itemView.findViewById(R.id.head);
			image=(ImageView)itemView.findViewById(R.id.image);
			title=(TextView)itemView.findViewById(R.id.title);
			state=(TextView)itemView.findViewById(R.id.type);
			name=(TextView)itemView.findViewById(R.id.name);
			watchNum=(TextView)itemView.findViewById(R.id.watch_num);
            showTime = (TextView) itemView.findViewById(R.id.showtime);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved at tap time rather than captured at bind time; a
                    // negative result means the holder is no longer bound, so the tap is ignored.
                    int position = RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this);
                    if (position < 0)
                        return;
                    LiveInfo info = mDataList.get(position);
                    // When offline, the tap only shows a toast and no screen is opened.
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    } else {
                        // States 0 to 2 are routed by getAt. Values 2 and 13 go to transferLive
                        // with the at value, and 100 goes to transferImmerseLive with just the id.
                        // Anything else goes to transferActivity with title and url. For example,
                        // state 1 with at 13 calls transferLive(context, id, 13).
                        if (info.getLivestate() == 0 || info.getLivestate() == 1 || info.getLivestate() == 2) {
                            if(info.getAt() == 2){
                                TransferUtils.getInstance().transferLive(mContext, info.getId(),info.getAt());
                            }else if(info.getAt() == 13){
                                TransferUtils.getInstance().transferLive(mContext, info.getId(),info.getAt());
                            }else if(info.getAt() == 100){
                                TransferUtils.getInstance().transferImmerseLive(mContext, info.getId());
                            }else{
                                TransferUtils.getInstance().transferActivity(mContext, info.getId(), info.getAt(),
                                        info.getTitle(), info.getUrl());
                            }

                        } else if (info.getLivestate() == 3) {
                            // State 3 opens the immersive live screen with false. Any state other
                            // than 0 to 3 does nothing after the connection check.
                            TransferUtils.getInstance().transferImmerseLive(mContext, info.getId(), false);
                        }
                    }
                }
            });
		}
	}
}
