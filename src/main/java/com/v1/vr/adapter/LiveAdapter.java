/*
 * Binds LiveInfo entries to list rows, each with a title, a state label, a cover image and a tap
 * action. getView reuses row views through a Holder kept on each row's tag. It sets the image and
 * the lay_glview container to one height computed at construction, and picks the label and cover
 * from the entry's live state. For the row at the current index it also loads a panorama picture.
 * Once that arrives, a Panorama object is posted to the Handler given to the constructor. Taps are
 * routed through TransferUtils according to the entry's at value.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.v1.vr.R;
import com.v1.vr.entity.LiveInfo;
import com.v1.vr.entity.Panorama;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends BaseAdapter {

    private Context mContext;
    private List<LiveInfo> mLstData;
    private LayoutInflater mInflater;
    /**
     * Row height for both the image and the lay_glview container, computed once in the constructor
     * and reused for every row.
     */
    private int mHeight;

    /**
     * Index of the row whose panorama picture is loaded; -1 means no row.
     */
    private int mCurIndex = -1;

    /**
     * Receives what=1 messages carrying a Panorama once a panorama picture has loaded.
     */
    private Handler mHandler;

    public LiveAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mInflater = LayoutInflater.from(mContext);
        mLstData = new ArrayList<LiveInfo>();
        mHeight = Utils.computeImageHeight(mContext);
    }

    /**
     * Keeps the given list itself, not a copy, and refreshes. A null or empty list is ignored and
     * the old rows stay, so an empty list cannot clear the adapter.
     */
    public void setLstData(List<LiveInfo> lstData) {
        if (lstData != null && lstData.size() > 0) {
            mLstData = lstData;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list, which after setLstData is the caller's own list, so that list
     * grows too. Null or empty input is ignored.
     */
    public void setAddLstData(List<LiveInfo> lstData) {
        if (lstData != null && lstData.size() > 0) {
            mLstData.addAll(lstData);
            notifyDataSetChanged();
        }
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    /**
     * Only stores the index and does not refresh the list, so the change shows the next time
     * getView binds that row, e.g. after notifyDataSetChanged.
     */
    public void setCurIndex(int mCurIndex) {
        this.mCurIndex = mCurIndex;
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
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A fresh row is inflated and its child views are cached in a Holder on the row's tag. A
        // recycled row hands its Holder back, which skips the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_live_item, null);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.view = (LinearLayout) convertView.findViewById(R.id.lay_glview);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final LiveInfo info = mLstData.get(position);
        // The title is always set, even to empty, so a recycled row never shows the previous
        // entry's title.
        if (!TextUtils.isEmpty(info.getTitle())) {
            holder.title.setText(info.getTitle());
        } else {
            holder.title.setText("");
        }

        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = mHeight;
        holder.image.setLayoutParams(params);

        params = holder.view.getLayoutParams();
        params.height = mHeight;
        holder.view.setLayoutParams(params);

        String imgUrl = info.getCoverpic();
        // State 0 shows the not-live text and swaps the cover for the forecast picture. States 1,
        // 2 and 3 show their own texts over the cover picture, and any other value hides the
        // label. For example, state 2 with a cover URL shows the live-end text and loads that URL.
        switch (info.getLivestate()) {
            case 0:
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText(R.string.live_item_notlive_text);
                imgUrl = info.getForecastpic();
                break;
            case 1:
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText(R.string.live_item_livein_text);
                break;
            case 2:
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText(R.string.live_item_liveend_text);
                break;
            case 3:
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setText(R.string.live_item_review_text);
                break;
            default:
                holder.state.setVisibility(View.GONE);
                break;
        }
        // An empty URL falls back to the default icon, which also replaces any picture left on a
        // recycled row.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
        } else {
            holder.image.setImageResource(R.mipmap.icon_common_default);
        }

        // Hidden first on every bind so a recycled row that showed a panorama before does not keep
        // it visible; nothing in this adapter makes it visible again.
        holder.view.setVisibility(View.GONE);
        // Only the current row with a non-empty panorama URL loads it, using the panorama image
        // options, into the same ImageView as the cover.
        if (mCurIndex != -1 && position == mCurIndex && !TextUtils.isEmpty(info.getPanorama_pic())) {
            // The Holder is stored on the ImageView so the listener can reach this row's views
            // from the view it is handed.
            holder.image.setTag(holder);
            ImageLoader.getInstance().displayImage(info.getPanorama_pic(), holder.image, Constant.IMAGE_OPTIONS_FOR_PANORAMA, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Logger.i("onLoadingComplete()", "onLoadingComplete()");
                    // A null bitmap sends nothing. Otherwise the bitmap, the row's layout and its
                    // image go to the Handler as a Panorama in a what=1 message.
                    if (loadedImage != null) {
                        Holder mHolder = (Holder) view.getTag();

                        Panorama panorama = new Panorama();
                        panorama.bitmap = loadedImage;
                        panorama.layout = mHolder.view;
                        panorama.image = mHolder.image;

                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = panorama;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }

        // The listener is set on every bind and captures this position's entry, so a recycled row
        // acts on the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection only a toast is shown. Otherwise, at values 2 and 13 open a
                // playback video when the state is 3 and a live page in any other state. They
                // differ only in the transferVideo arguments: the id for 2, an empty string and 12
                // for 13. An at of 100 opens the immersive live page, and any other at value goes
                // to transferActivity with id, at, title and URL.
                if (!Utils.checkConnection(mContext)) {
                    Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                } else if (info.getAt() == 2) {
                    if (info.getLivestate() == 3) {
                        TransferUtils.getInstance().transferVideo(mContext, info.getBackvid(), info.getId());
                    } else {
                        TransferUtils.getInstance().transferLive(mContext, info.getId(), info.getAt());
                    }
                } else if (info.getAt() == 13) {
                    if (info.getLivestate() == 3) {
                        TransferUtils.getInstance().transferVideo(mContext, info.getBackvid(), "", 12);
                    } else {
                        TransferUtils.getInstance().transferLive(mContext, info.getId(), info.getAt());
                    }
                } else if (info.getAt() == 100) {
                    TransferUtils.getInstance().transferImmerseLive(mContext, info.getId());
                } else {
                    TransferUtils.getInstance().transferActivity(mContext, info.getId(), info.getAt(), info.getTitle(), info.getUrl());
                }
            }
        });
        return convertView;
    }

    private class Holder {
        public ImageView image;
        public TextView title;
        public TextView state;
        public LinearLayout view;
    }
}
