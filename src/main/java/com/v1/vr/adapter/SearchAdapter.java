/*
 * Fills a grid of search results. Each cell shows an image at a shared height, a title, a subtitle
 * and an optional mark label. The cells at positions 0 and 1 also carry a header slot: position 0
 * shows the result count taken from size, and position 1 keeps an invisible copy so both cells
 * line up. SetGridData replaces the results, SetMoreGridData appends to them, and setSize changes
 * the count and redraws. Tapping a cell's image opens that video.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.SerachEntity;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Context mcontext;
    private List<SerachEntity.SerachData> list;

    /**
     * Image height computed once from the margin dimension and applied on every bind, so recycled
     * cells never keep a stale height.
     */
    private int mHeight;

    /**
     * Count text shown in the header of the cell at position 0; it is kept as a string, and null
     * or empty shows as 0.
     */
    private String size;

    public SearchAdapter(Context context){
        this.mcontext = context;
        this.list = new ArrayList<SerachEntity.SerachData>();
        float padding = context.getResources().getDimension(
                R.dimen.vr_margin_2);
        mHeight = Utils.computeImageHeight(context, (int) padding, 2);
    }

    public void SetGridData(List<SerachEntity.SerachData> mlist){
        if (mlist != null && mlist.size() > 0) {
            // The list is kept by reference; null or empty input keeps the current results, so
            // this cannot empty the grid.
            this.list = mlist;
            notifyDataSetChanged();
        }
    }

    public void SetMoreGridData(List<SerachEntity.SerachData> mlist){
        if (mlist != null && mlist.size() > 0){
            list.addAll(mlist);
            notifyDataSetChanged();
        }
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the SerachData entry; code that needs the entry must
        // index the data itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.search_grid_view, null);
            holder = new Holder();
            holder.image = (ImageView) view.findViewById(R.id.img_search);
            holder.count = (TextView) view.findViewById(R.id.tv);
            holder.title = (TextView) view.findViewById(R.id.img_name);
            holder.subtitle = (TextView) view.findViewById(R.id.search_subtitle);
            holder.state = (TextView) view.findViewById(R.id.tv_state);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final SerachEntity.SerachData info = list.get(i);
        // INVISIBLE still takes up space, so the cell at position 1 keeps the same header offset
        // as position 0; from position 2 on, GONE removes the header and its space.
        if(i == 0){
            holder.count.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(size)){
                holder.count.setText("相关视频("+size+")");
            }else{
                holder.count.setText("相关视频(0)");
            }

        }else if(i == 1){
            holder.count.setVisibility(View.INVISIBLE);
        }else{
            holder.count.setVisibility(View.GONE);
        }
        // Set on every bind because a recycled view would otherwise show the previous entry's
        // text.
        holder.title.setText(info.getTitle());
        ViewGroup.LayoutParams ivParams = holder.image.getLayoutParams();
        ivParams.height = mHeight;
        holder.image.setLayoutParams(ivParams);

        if (!TextUtils.isEmpty(info.getPic())) {
            ImageLoader.getInstance().displayImage(info.getPic(),
                    holder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
        } else {
            holder.image.setImageResource(R.mipmap.icon_common_default);
        }
        holder.subtitle.setText(list.get(i).getSub_title());

        // Only the image is clickable, not the whole cell; no connection check is made here, and
        // the url argument is always an empty string.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransferUtils.getInstance()
                        .transferActivity(mcontext, info.getVid(), info.getAt(), info.getTitle(), "");
            }
        });

        // The label shows the mark text only when it is non-empty, and is hidden otherwise so a
        // recycled view drops an earlier mark.
        if(!TextUtils.isEmpty(info.getMark())){
            holder.state.setText(info.getMark());
            holder.state.setVisibility(View.VISIBLE);
        }else{
            holder.state.setVisibility(View.GONE);
        }

        return view;
    }
    private class Holder {
        public ImageView image;
        public TextView count;
        public TextView title;
        public TextView subtitle;
        public TextView state;
    }
}
