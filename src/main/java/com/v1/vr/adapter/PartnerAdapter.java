/*
 * Feeds partner entries to a RecyclerView, one row each with a round logo, a name and a tap that
 * opens the partner through TransferUtils. setLstData swaps in the caller's list.
 * onCreateViewHolder inflates a row and looks up its views once in ViewHolder, and
 * onBindViewHolder fills them for each position.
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

import com.v1.vr.R;
import com.v1.vr.entity.PartnerEntity;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PartnerEntity> mLstData;

    public PartnerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLstData = new ArrayList<PartnerEntity>();
    }

    /**
     * Keeps the given list itself; null or empty input is ignored, so this method cannot clear the
     * adapter.
     */
    public void setLstData(List<PartnerEntity> lstData) {
        if (lstData != null && lstData.size() > 0) {
            mLstData = lstData;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mLstData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PartnerEntity info = mLstData.get(position);

        // Position 0 gets its own background and text colour here. No other branch in this method
        // sets either, so other rows keep the look of the inflated or recycled row.
        if (position == 0) {
            holder.view.setBackgroundResource(R.mipmap.icon_recommend_partner_bg_default);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.color_404040));
        }
        Utils.setRoundImg(info.getLogo(), holder.image);
        // Set even when empty, so a recycled row drops its old name.
        if (!TextUtils.isEmpty(info.getName())) {
            holder.name.setText(info.getName());
        } else {
            holder.name.setText("");
        }

        // Set on every bind, capturing this position's entry. With no connection only a toast is
        // shown; otherwise pid, at, name, URL, image URL and description go to transferActivity.
        holder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.checkConnection(mContext)) {
                    Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                } else {
                    TransferUtils.getInstance().transferActivity(mContext, info.getPid(), info.getAt(), info.getName(), info.getUrl(), info.getImgurl(), info.getDesc());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_recommend_partner_item, null);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private View layItem;
        private View view;
        private ImageView image;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            layItem = itemView.findViewById(R.id.lay_item);
            view = itemView.findViewById(R.id.lay_view);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
