/*
 * Binds Video items from the inherited mDataList to rows of activity_videoviplist_item, showing an
 * image, a title and an optional mark label, and opens the video on click. The image height comes
 * from computeImageHeight3_4 once in the constructor and is applied to every bound image. Each
 * bind sets or clears every field: an empty title becomes "", an empty mark hides its label, and
 * an empty picture shows the 3:4 default icon. A recycled holder therefore shows nothing from an
 * earlier row. Clicks check connectivity and then pass the video's fields to TransferUtils.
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

public class VideoVipListAdapter extends ListBaseAdapter<Video> {

    private LayoutInflater mInflater;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private int mHeight;

    public VideoVipListAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
        // The margin is multiplied by four before the cast, so its fraction is truncated only
        // once. For example, 8.5 px gives 34, where casting first would give 32. The result is
        // passed to computeImageHeight3_4 with the value 3.
        float margin = mContext.getResources().getDimension(R.dimen.vr_margin_8);
        mHeight = Utils.computeImageHeight3_4(mContext, (int) (4 * margin), 3);
    }

    /**
     * Reads the start index before appending so the insert notification begins at the first new
     * item. An empty argument leaves the list unchanged, addAll returns false, and no notification
     * is sent.
     */
    private void addAll(ArrayList<Video> data) {
        int start = mDataList.size();
        if (mDataList.addAll(data)) {
            notifyItemRangeInserted(start, data.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.activity_videoviplist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Video info = mDataList.get(position);
        if (info != null && holder != null) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            if(viewHolder!=null){
                if (!TextUtils.isEmpty(info.getTitle())) {
                    viewHolder.title.setText(info.getTitle());
                }else {
                    viewHolder.title.setText("");
                }

                if (!TextUtils.isEmpty(info.getMark())) {
                    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.state.setText(info.getMark());
                } else {
                    viewHolder.state.setVisibility(View.GONE);
                }


                // The shared height is written into the image's layout params on every bind, and
                // setLayoutParams makes the change take effect.
                ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
                params.height = mHeight;
                viewHolder.image.setLayoutParams(params);
                // Loads with the 3:4 image options. The local 3:4 icon is used when no picture URL
                // is present, so the same proportion is kept.
                if (!TextUtils.isEmpty(info.getPic())) {
                    ImageLoader.getInstance().displayImage(info.getPic(), viewHolder.image, Constant.IMAGE_OPTIONS_FOR_3_4);
                }else {
                    viewHolder.image.setImageResource(R.mipmap.icon_common_3_4);
                }
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView state;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            state = (TextView) itemView.findViewById(R.id.tv_state);

            // The listener is set once per holder and fetches the Video by the holder's current
            // adapter position at click time. When online it opens the item through TransferUtils
            // with vid, at, title and url. When offline it only shows the no-network toast.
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
