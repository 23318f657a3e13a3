/*
 * Binds Video items from the inherited mDataList to rows of activity_videolist_item, each showing
 * an image, title, subtitle and an optional mark label, and opens the video when a row is clicked.
 * The image height is computed once in the constructor and forced onto every bound image, so all
 * rows share it. On each bind, title and subtitle are cleared when empty, the mark label is hidden
 * when empty, and the image falls back to a default icon, so a recycled holder keeps none of the
 * earlier row's values. Clicks check connectivity first and then pass the video's fields to
 * TransferUtils.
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
import com.v1.vr.entity.Video;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class VideoListAdapter extends ListBaseAdapter<Video> {

    private LayoutInflater mInflater;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private int mHeight;

    public VideoListAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
        // getDimension returns pixels as a float, and the cast truncates, so 10.5 px reaches
        // computeImageHeight as 10, together with the value 2.
        float margin = mContext.getResources().getDimension(R.dimen.vr_margin_2);
        mHeight = Utils.computeImageHeight(mContext, (int) margin, 2);
    }

    /**
     * Appends after the current last index and notifies only that range. With an empty argument,
     * Collection.addAll reports no change and nothing is notified.
     */
    private void addAll(ArrayList<Video> data) {
        int start = mDataList.size();
        if (mDataList.addAll(data)) {
            notifyItemRangeInserted(start, data.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.activity_videolist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position RecyclerView supplies indexes mDataList directly, so the list must change
        // only together with a matching notify call.
        final Video info = mDataList.get(position);
        if (info != null && holder != null) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            if(viewHolder!=null){
                if (!TextUtils.isEmpty(info.getTitle())) {
                    viewHolder.title.setText(info.getTitle());
                }else {
                    viewHolder.title.setText("");
                }

                if (!TextUtils.isEmpty(info.getSub_title())) {
                    viewHolder.subtitle.setText(info.getSub_title());
                }else {
                    viewHolder.subtitle.setText("");
                }

                if (!TextUtils.isEmpty(info.getMark())) {
                    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.state.setText(info.getMark());
                } else {
                    viewHolder.state.setVisibility(View.GONE);
                }

                // The cached height replaces the image's layout height on every bind.
                // setLayoutParams is called so that the changed height is applied on the next
                // layout pass.
                ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
                params.height = mHeight;
                viewHolder.image.setLayoutParams(params);

                // An empty pic URL shows the bundled default icon instead, which also replaces any
                // image left from an earlier bind.
                if (!TextUtils.isEmpty(info.getPic())) {
                    ImageLoader.getInstance().displayImage(info.getPic(), viewHolder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
                } else {
                    viewHolder.image.setImageResource(R.mipmap.icon_common_default);
                }
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView subtitle;
        private TextView state;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            state = (TextView) itemView.findViewById(R.id.tv_state);

            // Registered once per holder. The clicked Video is fetched at click time through
            // RecyclerViewUtils with the stored RecyclerView, so it matches the row currently
            // shown. Without a connection only a toast appears. Otherwise vid, at, title and url
            // go to TransferUtils.transferActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Video info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    } else {
                        TransferUtils.getInstance().transferActivity(mContext, info.getVid(), info.getAt(), info.getTitle(), info.getUrl());
                    }
                }
            });
        }
    }
}
