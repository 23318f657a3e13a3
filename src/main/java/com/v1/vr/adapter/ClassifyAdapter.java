/*
 * Binds Video entries from the base class's mDataList into RecyclerView rows. Each row has a
 * title, an optional mark label and an image sized to one height computed once from the context.
 * Each bind gives the image and the lay_glview container the same height, then shows the image and
 * hides the container. A tap on a row looks up its entry at click time through RecyclerViewUtils.
 * When the device is online, it opens that entry through TransferUtils by its vid.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 分类
 *
 */
public class ClassifyAdapter extends ListBaseAdapter<Video> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept so that a click can resolve its holder's position through RecyclerViewUtils.
     */
    private RecyclerView mRecyclerView;
    /**
     * Computed once in the constructor and applied to every bound image and lay_glview container.
     */
    private int mHeight;


    public ClassifyAdapter(Context context, RecyclerView recyclerView) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
        mHeight = Utils.computeImageHeight(mContext);

    }

    private void addAll(ArrayList<Video> list) {
        // The old size is the index of the first new row. For example, adding three items to four
        // notifies an insert at index 4 with a count of 3. Nothing is notified when addAll reports
        // no change.
        int lastIndex = this.mDataList.size();
        if (this.mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.fragment_classify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The base class binding runs first; the rest of this method then fills in the Video at
        // this position.
        super.onBindViewHolder(holder, position);
        final Video info = mDataList.get(position);
        // Binding stops early on a null entry, so the row keeps whatever it showed before.
        if(info==null){
            return;
        }
        if(holder==null){
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        if(viewHolder==null){
            return;
        }
        // The title is cleared when empty, because a reused holder may still show a previous row's
        // text.
        if(!TextUtils.isEmpty(info.getTitle())){
            viewHolder.title.setText(info.getTitle());
        }else{
            viewHolder.title.setText("");
        }
        // The mark label is shown only when it has text and hidden otherwise, for the same reuse
        // reason.
        if(!TextUtils.isEmpty(info.getMark())) {
            viewHolder.state.setVisibility(View.VISIBLE);
            viewHolder.state.setText(info.getMark());
        } else{
            viewHolder.state.setVisibility(View.GONE);
        }
        // The image and the container take the same precomputed height, so each row's image area
        // has a fixed height whatever the picture's size.
        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
        params.height = mHeight;
        viewHolder.image.setLayoutParams(params);

        ViewGroup.LayoutParams param = viewHolder.view.getLayoutParams();
        param.height = mHeight;
        viewHolder.view.setLayoutParams(param);
        if(!TextUtils.isEmpty(info.getPic())){
            ImageLoader.getInstance().displayImage(info.getPic(), viewHolder.image, Constant.IMAGE_OPTIONS_FOR_VR_FOR_PLAY);
        }else{
            viewHolder.image.setImageResource(R.mipmap.icon_image_paly_default);
        }
        // Every bind leaves the image visible and the container hidden.
        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.view.setVisibility(View.GONE);
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView state;
        private LinearLayout view;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_image);
            title = (TextView) view.findViewById(R.id.tv_title);
            state = (TextView) view.findViewById(R.id.tv_state);
            this.view = (LinearLayout) view.findViewById(R.id.lay_glview);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up when the row is clicked rather than captured at
                    // bind time, so the entry matches the row's current place in the list.
                    final Video info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Unlike the carousel adapters, this opens the entry by getVid rather than
                    // getTid.
                    TransferUtils.getInstance().transferActivity(mContext, info.getVid(), info.getAt(),
                            info.getTitle(), info.getUrl());

                }
            });
        }
    }

}
