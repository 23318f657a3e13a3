/*
 * Supplies carousel pages, each showing a Carousel image with its title layer hidden. With more
 * than one entry it reports Integer.MAX_VALUE items and maps every position back onto the list by
 * modulo, so the pages can keep scrolling round. A tap opens the entry through TransferUtils when
 * the device is online.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.Carousel;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends BaseAdapter {

    private final String TAG = "CarouselAdapter";
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Starts empty and is replaced only by setLstData, so every lookup works on the list set most
     * recently.
     */
    private List<Carousel> mLstData;

    /**
     * 构造方法
     * @param context
     */
    public AdAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLstData = new ArrayList<Carousel>();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made to it alter what the adapter
     * serves.
     */
    public List<Carousel> getLstData() {
        return mLstData;
    }

    /**
     * 设置列表数据
     * @param mLst ArrayList<Carousel>
     */
    public void setLstData(List<Carousel> mLst) {
        // A null or empty list is ignored and the previous data is kept, so this method never
        // empties the adapter.
        if(mLst == null || mLst.size() <= 0){
            return;
        }
        this.mLstData = mLst;
        this.notifyDataSetChanged();
    }




    @Override
    public int getCount() {
        // A single entry reports a count of 1, so one page does not scroll round.
        return mLstData.size() > 1? Integer.MAX_VALUE : mLstData.size(); // 由于要实现循环滑动这里去最大设置为Integer的最大值
    }

    @Override
    public Object getItem(int position) {
        Logger.i(TAG, "arg0==" + position);
        // For example, position 7 with three entries maps to 7 % 3 = 1, the second entry.
        return mLstData.get(position % mLstData.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view carries its Holder in its tag, so findViewById runs only when a view is
        // first inflated.
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.fragment_recommend_carousel_item, null);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.laytitle = convertView.findViewById(R.id.lay_title);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }

        final Carousel info  = mLstData.get(position % mLstData.size());
        holder.laytitle.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(info.getPic())){
            ImageLoader.getInstance().displayImage(info.getPic(), holder.image, Constant.IMAGE_OPTIONS_FOR_PANORAMA);
        }else{
            holder.image.setImageResource(R.mipmap.icon_carousel_default);
        }
        // The listener is set again on each bind, so a recycled view opens the entry it now shows
        // rather than the one it was first bound to.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a tap only shows a toast and goes no further.
                if(!Utils.checkConnection(mContext)) {
                    Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    return;
                }
                TransferUtils.getInstance().transferActivity(mContext,
                        info.getTid(),
                        info.getAt(),
                        info.getTitle(),
                        info.getUrl());

            }
        });


        return convertView;
    }

    /**
     * 内部类，封装以上界面元素
     *
     */
    private class Holder {
        public ImageView image;
        public View laytitle;
    }
}
