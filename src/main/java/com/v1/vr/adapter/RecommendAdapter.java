/*
 * Fills a list of recommendation sections. Each section is a row with a heading, an optional
 * "more" link, an optional banner ad and up to four video tiles laid out two per row. Tile and
 * banner heights are computed once in the constructor and applied on every bind. When a section
 * has videos, each bind first hides tiles two to four and the second row, then reveals only as
 * many tiles as the section has videos. Click listeners that capture that section are re-attached
 * on every bind, and tile taps go through judgeTransfer, which routes by section id, the video's
 * at code and its live state to a TransferUtils screen.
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
import com.v1.vr.activity.MainActivity;
import com.v1.vr.activity.VideoListActivity;
import com.v1.vr.entity.RecommendEntity;
import com.v1.vr.entity.Video;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Sections currently shown. The list is replaced whole by setLstData and is never modified in
     * place here.
     */
    private List<RecommendEntity.RecommendClassify> mLstData;
    private LayoutInflater mInflater;
    /**
     * Height applied to every video tile image, computed from the vr_margin_1 dimension with 2
     * passed to Utils.computeImageHeight.
     */
    private int mHeight;
    /**
     * Height applied to the banner image, taken from Utils.computeImageHeight16_5.
     */
    private int mHeight16_5;

    /**
     * Both heights depend only on the context's resources, so they are computed here once rather
     * than for each row.
     */
    public RecommendAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLstData = new ArrayList<>();
        float margin = mContext.getResources().getDimension(R.dimen.vr_margin_1);
        mHeight = Utils.computeImageHeight(mContext, (int) margin, 2);
        mHeight16_5 = Utils.computeImageHeight16_5(mContext);
    }

    /**
     * Null or empty input is ignored, and the old sections stay on screen. Otherwise the given
     * list becomes the backing list and the view is refreshed.
     */
    public void setLstData(List<RecommendEntity.RecommendClassify> lstData) {
        if (lstData != null && lstData.size() > 0) {
            mLstData = lstData;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated without a parent and all its child views are cached in a Holder.
        // Recycled rows take the holder from their tag, so every visibility and text below must be
        // set again on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_recommend_item, null);
            holder = new Holder();
            holder.banner = (ImageView) convertView.findViewById(R.id.iv_banner);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.more = (TextView) convertView.findViewById(R.id.tv_more);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
            holder.image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
            holder.image4 = (ImageView) convertView.findViewById(R.id.iv_image4);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.title2 = (TextView) convertView.findViewById(R.id.tv_title2);
            holder.title3 = (TextView) convertView.findViewById(R.id.tv_title3);
            holder.title4 = (TextView) convertView.findViewById(R.id.tv_title4);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.subtitle2 = (TextView) convertView.findViewById(R.id.tv_subtitle2);
            holder.subtitle3 = (TextView) convertView.findViewById(R.id.tv_subtitle3);
            holder.subtitle4 = (TextView) convertView.findViewById(R.id.tv_subtitle4);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.state2 = (TextView) convertView.findViewById(R.id.tv_state2);
            holder.state3 = (TextView) convertView.findViewById(R.id.tv_state3);
            holder.state4 = (TextView) convertView.findViewById(R.id.tv_state4);
            holder.layitem = convertView.findViewById(R.id.lay_item);
            holder.layitem2 = convertView.findViewById(R.id.lay_item2);
            holder.layitem3 = convertView.findViewById(R.id.lay_item3);
            holder.layitem4 = convertView.findViewById(R.id.lay_item4);
            holder.layRow = convertView.findViewById(R.id.lay_row);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final RecommendEntity.RecommendClassify info = mLstData.get(position);
        if (!TextUtils.isEmpty(info.getName())) {
            holder.name.setText(info.getName());
        } else {
            holder.name.setText("");
        }
        // An ismore of 0 hides the "more" link; any other value shows it.
        if (info.getIsmore() == 0) {
            holder.more.setVisibility(View.GONE);
        } else {
            holder.more.setVisibility(View.VISIBLE);
        }
        // This LayoutParams object from the first tile is later handed to tiles two to four, so
        // all four tiles share this one height.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = mHeight;
        holder.image.setLayoutParams(params);
        ViewGroup.LayoutParams parambanner = holder.banner.getLayoutParams();
        parambanner.height = mHeight16_5;
        holder.banner.setLayoutParams(parambanner);

        // The banner shows only when the ad has a non-empty at_content. Without an image URL it
        // falls back to a bundled placeholder.
        if (info.getAds() != null && !TextUtils.isEmpty(info.getAds().getAt_content())) {
            holder.banner.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.getAds().getImgurl())) {
                ImageLoader.getInstance().displayImage(info.getAds().getImgurl(), holder.banner, Constant.IMAGE_OPTIONS_FOR_16_5);
            } else {
                holder.banner.setImageResource(R.mipmap.icon_banner_bg);
            }
        } else {
            holder.banner.setVisibility(View.GONE);
        }
        // Tiles two to four and the second row are hidden first, because a recycled row may still
        // show them from a section with more videos. The loop then turns back on only the slots
        // that have a video.
        if (info.getVideolist() != null && info.getVideolist().size() > 0) {
            holder.title2.setVisibility(View.GONE);
            holder.subtitle2.setVisibility(View.GONE);
            holder.state2.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);

            holder.layitem3.setVisibility(View.GONE);
            holder.title3.setVisibility(View.GONE);
            holder.subtitle3.setVisibility(View.GONE);
            holder.state3.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);

            holder.layitem4.setVisibility(View.GONE);
            holder.title4.setVisibility(View.GONE);
            holder.subtitle4.setVisibility(View.GONE);
            holder.state4.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.layRow.setVisibility(View.GONE);

            // The switch covers indices 0 to 3, so videos past the fourth are not shown.
            for (int i = 0; i < info.getVideolist().size(); i++) {
                Video video = info.getVideolist().get(i);
                switch (i) {
                    case 0:
                        holder.title.setVisibility(View.VISIBLE);
                        holder.subtitle.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video.getTitle())) {
                            holder.title.setText(video.getTitle());
                        } else {
                            holder.title.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getSub_title())) {
                            holder.subtitle.setText(video.getSub_title());
                        } else {
                            holder.subtitle.setText("");
                        }
                        // A non-empty mark is shown as the label and takes priority over the
                        // live-state text from setState. The same rule holds for every tile.
                        if (!TextUtils.isEmpty(video.getMark())) {
                            holder.state.setVisibility(View.VISIBLE);
                            holder.state.setText(video.getMark());
                        } else {
                            setState(info, video, holder.state);
                        }
                        if (!TextUtils.isEmpty(video.getPic())) {
                            ImageLoader.getInstance().displayImage(video.getPic(), holder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
                        } else {
                            holder.image.setImageResource(R.mipmap.icon_common_default);
                        }
                        break;
                    case 1:
                        holder.image2.setLayoutParams(params);
                        holder.title2.setVisibility(View.VISIBLE);
                        holder.subtitle2.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video.getTitle())) {
                            holder.title2.setText(video.getTitle());
                        } else {
                            holder.title2.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getSub_title())) {
                            holder.subtitle2.setText(video.getSub_title());
                        } else {
                            holder.subtitle2.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getMark())) {
                            holder.state2.setVisibility(View.VISIBLE);
                            holder.state2.setText(video.getMark());
                        } else {
                            setState(info, video, holder.state2);
                        }
                        if (!TextUtils.isEmpty(video.getPic())) {
                            ImageLoader.getInstance().displayImage(video.getPic(), holder.image2, Constant.IMAGE_OPTIONS_FOR_16_9);
                        } else {
                            holder.image2.setImageResource(R.mipmap.icon_common_default);
                        }
                        break;
                    case 2:
                        // The third video reveals the whole second row, including both its
                        // containers. With exactly three videos, the fourth container is visible
                        // while its image and texts stay hidden.
                        holder.layRow.setVisibility(View.VISIBLE);
                        holder.layitem3.setVisibility(View.VISIBLE);
                        holder.layitem4.setVisibility(View.VISIBLE);
                        holder.image3.setLayoutParams(params);
                        holder.title3.setVisibility(View.VISIBLE);
                        holder.subtitle3.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video.getTitle())) {
                            holder.title3.setText(video.getTitle());
                        } else {
                            holder.title3.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getSub_title())) {
                            holder.subtitle3.setText(video.getSub_title());
                        } else {
                            holder.subtitle3.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getMark())) {
                            holder.state3.setVisibility(View.VISIBLE);
                            holder.state3.setText(video.getMark());
                        } else {
                            setState(info, video, holder.state3);
                        }
                        if (!TextUtils.isEmpty(video.getPic())) {
                            ImageLoader.getInstance().displayImage(video.getPic(), holder.image3, Constant.IMAGE_OPTIONS_FOR_16_9);
                        } else {
                            holder.image3.setImageResource(R.mipmap.icon_common_default);
                        }
                        break;
                    case 3:
                        holder.image4.setLayoutParams(params);
                        holder.title4.setVisibility(View.VISIBLE);
                        holder.subtitle4.setVisibility(View.VISIBLE);
                        holder.image4.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video.getTitle())) {
                            holder.title4.setText(video.getTitle());
                        } else {
                            holder.title4.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getSub_title())) {
                            holder.subtitle4.setText(video.getSub_title());
                        } else {
                            holder.subtitle4.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getMark())) {
                            holder.state4.setVisibility(View.VISIBLE);
                            holder.state4.setText(video.getMark());
                        } else {
                            setState(info, video, holder.state4);
                        }
                        if (!TextUtils.isEmpty(video.getPic())) {
                            ImageLoader.getInstance().displayImage(video.getPic(), holder.image4, Constant.IMAGE_OPTIONS_FOR_16_9);
                        } else {
                            holder.image4.setImageResource(R.mipmap.icon_common_default);
                        }
                        break;
                }
            }
        }
        // Listeners are set on every bind, not only on inflation, because each anonymous class
        // captures this row's info, and a recycled view must act on its new section.
        holder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //轮播图点击响应
                TransferUtils.getInstance().transferActivity(mContext, info.getAds().getAt_content(), info.getAds().getAt(), info.getAds().getTitle(), info.getAds().getAt_content());
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Section id "0" marks the live tab, per the comments. Other sections open
                // VideoListActivity, passing the section's name and id as the "name" and "id"
                // extras.
                if (info.getId().equals("0")) {
                    //直播tab
                    if (mContext instanceof MainActivity) {
                        MainActivity activity = (MainActivity) mContext;
                    }
                } else {
                    //视频tab
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoListActivity.class);
                    intent.putExtra("name", info.getName());
                    intent.putExtra("id", info.getId());
                    mContext.startActivity(intent);
                }
            }
        });
        holder.layitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile listener checks the list size before indexing, so a tap on a slot
                // without a video does nothing instead of throwing.
                if (info.getVideolist() != null && info.getVideolist().size() > 0) {
                    Video video = info.getVideolist().get(0);
                    judgeTransfer(info, video);
                }
            }
        });
        holder.layitem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getVideolist() != null && info.getVideolist().size() > 1) {
                    Video video = info.getVideolist().get(1);
                    judgeTransfer(info, video);
                }
            }
        });
        holder.layitem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getVideolist() != null && info.getVideolist().size() > 2) {
                    Video video = info.getVideolist().get(2);
                    judgeTransfer(info, video);
                }
            }
        });
        holder.layitem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getVideolist() != null && info.getVideolist().size() > 3) {
                    Video video = info.getVideolist().get(3);
                    judgeTransfer(info, video);
                }
            }
        });
        return convertView;
    }

    /**
     * Routes a tapped video. In the live section, at codes 2 and 13 go to replay when livestate is
     * 3 and to the live room otherwise. At code 100 opens the immersive live room, and any other
     * code goes to the generic transferActivity with the video id. Outside the live section the
     * tap goes to transferVideoDetail.
     */
    private void judgeTransfer(RecommendEntity.RecommendClassify info, Video video) {
        if (info.getId().equals("0")) {
            //0-直播tab
            if (video.getAt() == 2) {
                // For at code 2, the replay gets backvid plus the video id.
                if (video.getLivestate() == 3) {
                    //视频回看
                    TransferUtils.getInstance().transferVideo(mContext, video.getBackvid(), video.getId());
                } else {
                    //跳转直播间
                    TransferUtils.getInstance().transferLive(mContext, video.getId(), video.getAt());
                }
            } else if (video.getAt() == 13) {
                // For at code 13, the replay gets backvid, an empty id and a fixed type argument
                // instead of the video id.
                if (video.getLivestate() == 3) {
                    //视频回看
                    TransferUtils.getInstance().transferVideo(mContext, video.getBackvid(), "", 12);
                } else {
                    //跳转直播间
                    TransferUtils.getInstance().transferLive(mContext, video.getId(), video.getAt());
                }
            } else if (video.getAt() == 100) {
                //跳转沉浸式直播间
                TransferUtils.getInstance().transferImmerseLive(mContext, video.getId());
            } else {
                //其他都按照转场中配置处理
                TransferUtils.getInstance().transferActivity(mContext, video.getId(), video.getAt(), video.getTitle(), video.getUrl());
            }
        } else {
            //视频tab
            transferVideoDetail(video);
        }
    }

    private void transferVideoDetail(Video info) {
        // Without a connection only a toast is shown and no navigation happens. This check applies
        // to the video-tab path alone.
        if (!Utils.checkConnection(mContext)) {
            Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
            return;
        }
        // The video tab navigates by vid, while the live path in judgeTransfer passes id.
        TransferUtils.getInstance().transferActivity(mContext, info.getVid(), info.getAt(), info.getTitle(), info.getUrl());
    }

    /**
     * Sets the live-state label used when a video has no mark. Only the live section shows it:
     * livestate 0 to 3 each map to one string resource, and any other value, or any other section,
     * hides the label.
     */
    private void setState(RecommendEntity.RecommendClassify info, Video video, TextView state) {
        if (info.getId().equals("0")) {
            switch (video.getLivestate()) {
                //2D和VR直播
                case 0:
                    //未开播
                    state.setVisibility(View.VISIBLE);
                    state.setText(R.string.live_item_notlive_text);
                    break;
                case 1:
                    //直播中
                    state.setVisibility(View.VISIBLE);
                    state.setText(R.string.live_item_livein_text);
                    break;
                case 2:
                    //直播结束
                    state.setVisibility(View.VISIBLE);
                    state.setText(R.string.live_item_liveend_text);
                    break;
                case 3:
                    //回看中
                    state.setVisibility(View.VISIBLE);
                    state.setText(R.string.live_item_review_text);
                    break;
                default:
                    state.setVisibility(View.GONE);
            }
        } else {
            state.setVisibility(View.GONE);
        }
    }

    /**
     * Cached child views of one section row. There are four tile slots, each with an image, title,
     * subtitle and state label, plus the heading, the more link, the banner, the tile containers
     * used as click targets and the second-row container.
     */
    private class Holder {

        public TextView name;
        public TextView more;

        public ImageView image;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public TextView title;
        public TextView title2;
        public TextView title3;
        public TextView title4;
        public TextView subtitle;
        public TextView subtitle2;
        public TextView subtitle3;
        public TextView subtitle4;
        public TextView state;
        public TextView state2;
        public TextView state3;
        public TextView state4;
        public ImageView banner;
        public View layitem;
        public View layitem2;
        public View layitem3;
        public View layitem4;
        public View layRow;
    }
}
