/*
 * Shows a partner's video list in a RecyclerView on top of ListBaseAdapter, whose mDataList holds
 * the rows. Each row gets a title, a subtitle, a state label shown when isvip is non-zero, and an
 * image sized to one height computed in the constructor. Taps are wired once per ViewHolder. They
 * look up the tapped entry by its adapter position at click time, which is why the RecyclerView is
 * kept.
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
import com.v1.vr.entity.PartnerListEntity;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class PartnerListAdapter extends ListBaseAdapter<PartnerListEntity.PartnerInfo> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Used only to resolve a tapped holder's adapter position.
     */
    private RecyclerView mRecyclerView;

    private int mHeight;

    public PartnerListAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;

        // The vr_margin_2 dimension and 2 are passed to Utils.computeImageHeight, and the result
        // is reused for every row.
        float width = mContext.getResources().getDimension(R.dimen.vr_margin_2);
        mHeight = Utils.computeImageHeight(mContext, (int) width, 2);
    }

    /**
     * Appends and notifies only the new range, e.g. 4 rows plus 3 new ones report 3 items inserted
     * at index 4. If addAll changes nothing, no notice is sent.
     */
    private void addAll(ArrayList<PartnerListEntity.PartnerInfo> lstDatas) {
        int lastIndex = this.mDataList.size();
        if (this.mDataList.addAll(lstDatas)) {
            notifyItemRangeInserted(lastIndex, lstDatas.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row gets the parent's layout
        // params and the RecyclerView attaches it itself.
        return new ViewHolder(mInflater.inflate(R.layout.activity_videolist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartnerListEntity.PartnerInfo info = mDataList.get(position);
        if (info != null && holder != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (viewHolder != null) {
                // Title and subtitle are always set, even to empty, so recycled rows drop their
                // old text.
                if (!TextUtils.isEmpty(info.getTitle())) {
                    viewHolder.title.setText(info.getTitle());
                } else {
                    viewHolder.title.setText("");
                }
                if (!TextUtils.isEmpty(info.getSub_title())) {
                    viewHolder.subtitle.setText(info.getSub_title());
                } else {
                    viewHolder.subtitle.setText("");
                }
                // An isvip of 0 hides the state label; any other value shows it.
                if (info.getIsvip() == 0) {
                    viewHolder.state.setVisibility(View.GONE);
                } else {
                    viewHolder.state.setVisibility(View.VISIBLE);
                }

                ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
                params.height = mHeight;
                viewHolder.image.setLayoutParams(params);

                // An empty image URL falls back to the default play image, which also replaces any
                // picture left on a recycled row.
                if (!TextUtils.isEmpty(info.getImgUrl())) {
                    ImageLoader.getInstance().displayImage(info.getImgUrl(), viewHolder.image, Constant.IMAGE_OPTIONS_FOR_VR_FOR_PLAY);
                } else {
                    viewHolder.image.setImageResource(R.mipmap.icon_image_paly_default);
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
            // Set once per holder, so the entry is read at click time from the holder's current
            // position rather than captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartnerListEntity.PartnerInfo info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    // With no connection only a toast is shown; otherwise the video id, at, title
                    // and URL go to transferActivity.
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    } else {
                        TransferUtils.getInstance().transferActivity(mContext, info.getVideoId(), info.getAt(), info.getTitle(), info.getUrl());
                    }
                }
            });
        }
    }
}
