/*
 * Binds a list of recommendation categories into a RecyclerView. Each category gets one card with
 * a header name, an optional "more" link, an optional banner ad and up to four video slots.
 * onBindViewHolder fills each card from mDataList, which the base class holds. The ViewHolder sets
 * its click listeners once, when the holder is created, and each listener looks the category up
 * again by adapter position when tapped. Every tap first checks connectivity and shows a toast if
 * offline; otherwise judgeTransfer and transferVideoDetail pick a destination through
 * TransferUtils. Category id "0" gets the live-specific handling both there and in setState.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.v1.vr.activity.VideoListActivity;
import com.v1.vr.entity.RecommendEntity.RecommendClassify;
import com.v1.vr.entity.Video;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class FullViewAdapter extends ListBaseAdapter<RecommendClassify> {

    /**
     * Kept for inflating, for resource lookups and as the context for toasts and for starting
     * activities from click handlers.
     */
    private Context mContext;
    /**
     * Needed only so click handlers can turn a holder back into a data index through
     * RecyclerViewUtils.getAdapterPosition at tap time.
     */
    private RecyclerView mRecyclerView;
    private LayoutInflater mInflater;
    /**
     * Pixel height applied to all four video thumbnails. It is computed once here rather than per
     * bind, so every card shares the same value.
     */
    private int mHeight;
    /**
     * Pixel height for the banner image, which is loaded with the 16_5 image options.
     */
    private int mHeight16_5;



    public FullViewAdapter(Context context, RecyclerView recycle) {
        this.mContext = context;
        this.mRecyclerView = recycle;
        this.mInflater = LayoutInflater.from(mContext);
        // getDimension returns pixels as a float, and the cast below truncates any fraction before
        // the value is passed on.
        float margin = mContext.getResources().getDimension(R.dimen.vr_margin_1);
        // Derived from the vr_margin_1 dimension and the literal 2; the result is stored and
        // reused for every thumbnail.
        mHeight = Utils.computeImageHeight(mContext, (int) margin, 2);
        mHeight16_5 = Utils.computeImageHeight16_5(mContext);
    }

    /**
     * Appends categories and notifies only the inserted range, so existing cards are not rebound.
     * With 3 items already present and 2 added, this notifies an insert at position 3 with count
     * 2.
     */
    private void addAll(ArrayList<RecommendClassify> elements) {
        // The old size must be read before adding, because it becomes the first inserted position.
        int starPosition = mDataList.size();
        // The notification is sent only when the list reports it changed, so adding an empty list
        // triggers no update.
        if (mDataList.addAll(elements)) {
            notifyItemRangeInserted(starPosition, elements.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same category-card layout, so viewType is ignored.
        return new ViewHolder(mInflater.inflate(R.layout.fragment_recommend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read before the null checks; a null entry in the list simply leaves the
        // recycled card as it was.
        RecommendClassify info = mDataList.get(position);
        if (info == null || holder == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder == null) {
            return;
        }
        // An empty name explicitly clears the text, because a recycled holder may still show the
        // previous category's name.
        if (!TextUtils.isEmpty(info.getName())) {
            viewHolder.name.setText(info.getName());
        } else {
            viewHolder.name.setText("");
        }
        // getIsmore 0 hides the "more" link; any other value shows it.
        if (info.getIsmore() == 0) {
            viewHolder.more.setVisibility(View.GONE);
        } else {
            viewHolder.more.setVisibility(View.VISIBLE);
        }
        // This LayoutParams object is also handed to image2, image3 and image4 below. All four
        // thumbnails therefore share one params instance and the height mHeight.
        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
        params.height = mHeight;
        viewHolder.image.setLayoutParams(params);
        ViewGroup.LayoutParams parambanner = viewHolder.banner.getLayoutParams();
        parambanner.height= mHeight16_5;
        viewHolder.banner.setLayoutParams(parambanner);
        // The banner appears only when the ad has a non-empty at_content, the same value the
        // banner click passes on. An ad without an image URL falls back to the icon_banner_bg
        // placeholder.
        if (info.getAds() != null && !TextUtils.isEmpty(info.getAds().getAt_content())) {
            viewHolder.banner.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.getAds().getImgurl())) {
                ImageLoader.getInstance().displayImage(info.getAds().getImgurl(),
                        viewHolder.banner, Constant.IMAGE_OPTIONS_FOR_16_5);
            } else {
                viewHolder.banner.setImageResource(R.mipmap.icon_banner_bg);
            }
        } else {
            viewHolder.banner.setVisibility(View.GONE);
        }
        // When the video list is null or empty, none of the slot views below are touched, so the
        // card keeps whatever slot visibility and content the recycled holder last had.
        if (info.getVideolist() != null && info.getVideolist().size() > 0) {

            // Slots two to four and the second row are hidden first, and the loop then re-shows
            // only the slots that have a video. This stops a recycled card from showing stale
            // items. Slot one is not reset here because case 0 always makes it visible.
            viewHolder.title2.setVisibility(View.GONE);
            viewHolder.subtitle2.setVisibility(View.GONE);
            viewHolder.state2.setVisibility(View.GONE);
            viewHolder.image2.setVisibility(View.GONE);
            viewHolder.layitem3.setVisibility(View.GONE);
            viewHolder.title3.setVisibility(View.GONE);
            viewHolder.subtitle3.setVisibility(View.GONE);
            viewHolder.state3.setVisibility(View.GONE);
            viewHolder.image3.setVisibility(View.GONE);
            viewHolder.layitem4.setVisibility(View.GONE);
            viewHolder.title4.setVisibility(View.GONE);
            viewHolder.subtitle4.setVisibility(View.GONE);
            viewHolder.state4.setVisibility(View.GONE);
            viewHolder.image4.setVisibility(View.GONE);
            viewHolder.layRow.setVisibility(View.GONE);
            // Only indices 0 to 3 have a case, so any videos after the fourth are ignored.
            // Example: a list of 2 videos shows slots one and two, while layRow and slots three
            // and four stay hidden.
            for (int i = 0; i < info.getVideolist().size(); i++) {
                Video video = info.getVideolist().get(i);
                switch (i) {
                    case 0:
                        viewHolder.title.setVisibility(View.VISIBLE);
                        viewHolder.subtitle.setVisibility(View.VISIBLE);
                        viewHolder.image.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video.getTitle())) {
                            viewHolder.title.setText(video.getTitle());
                        } else {
                            viewHolder.title.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getSub_title())) {
                            viewHolder.subtitle.setText(video.getSub_title());
                        } else {
                            viewHolder.subtitle.setText("");
                        }
                        // A non-empty mark takes precedence over the live-state label; only when
                        // it is empty does setState decide the label text and visibility.
                        if (!TextUtils.isEmpty(video.getMark())) {
                            viewHolder.state.setVisibility(View.VISIBLE);
                            viewHolder.state.setText(video.getMark());
                        } else {
                            setState(info, video, viewHolder.state);
                        }
                        // A missing picture URL sets the default icon explicitly, so the recycled
                        // ImageView cannot keep an older video's image.
                        if (!TextUtils.isEmpty(video.getPic())) {
                            ImageLoader.getInstance().displayImage(video.getPic(),
                                    viewHolder.image, Constant.IMAGE_OPTIONS_FOR_16_9);
                        } else {
                            viewHolder.image.setImageResource(R.mipmap.icon_common_default);
                        }
                        break;
                    case 1:
                        // The first slot's params are reused, so this thumbnail gets the same
                        // height as the first.
                        viewHolder.image2.setLayoutParams(params);
                        viewHolder.title2.setVisibility(View.VISIBLE);
                        viewHolder.subtitle2.setVisibility(View.VISIBLE);
                        viewHolder.image2.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video.getTitle())) {
                            viewHolder.title2.setText(video.getTitle());
                        } else {
                            viewHolder.title2.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getSub_title())) {
                            viewHolder.subtitle2.setText(video.getSub_title());
                        } else {
                            viewHolder.subtitle2.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getMark())) {
                            viewHolder.state2.setVisibility(View.VISIBLE);
                            viewHolder.state2.setText(video.getMark());
                        } else {
                            setState(info, video, viewHolder.state2);
                        }
                        if (!TextUtils.isEmpty(video.getPic())) {
                            ImageLoader.getInstance().displayImage(video.getPic(),
                                    viewHolder.image2, Constant.IMAGE_OPTIONS_FOR_16_9);
                        } else {
                            viewHolder.image2.setImageResource(R.mipmap.icon_common_default);
                        }
                        break;
                    case 2:
                        // The second row and both of its containers become visible as soon as a
                        // third video exists. Example: with exactly 3 videos, layitem4 is visible
                        // but its title, subtitle, state and image stay hidden from the reset
                        // above.
                        viewHolder.layRow.setVisibility(View.VISIBLE);
                        viewHolder.layitem3.setVisibility(View.VISIBLE);
                        viewHolder.layitem4.setVisibility(View.VISIBLE);
                        viewHolder.image3.setLayoutParams(params);
                        viewHolder.title3.setVisibility(View.VISIBLE);
                        viewHolder.subtitle3.setVisibility(View.VISIBLE);
                        viewHolder.image3.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video.getTitle())) {
                            viewHolder.title3.setText(video.getTitle());
                        } else {
                            viewHolder.title3.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getSub_title())) {
                            viewHolder.subtitle3.setText(video.getSub_title());
                        } else {
                            viewHolder.subtitle3.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getMark())) {
                            viewHolder.state3.setVisibility(View.VISIBLE);
                            viewHolder.state3.setText(video.getMark());
                        } else {
                            setState(info, video, viewHolder.state3);
                        }
                        if (!TextUtils.isEmpty(video.getPic())) {
                            ImageLoader.getInstance().displayImage(video.getPic(),
                                    viewHolder.image3, Constant.IMAGE_OPTIONS_FOR_16_9);
                        } else {
                            viewHolder.image3.setImageResource(R.mipmap.icon_common_default);
                        }
                        break;
                    case 3:
                        // The fourth slot's container was already shown by case 2; this case only
                        // fills in and reveals its contents.
                        viewHolder.image4.setLayoutParams(params);
                        viewHolder.title4.setVisibility(View.VISIBLE);
                        viewHolder.subtitle4.setVisibility(View.VISIBLE);
                        viewHolder.image4.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(video.getTitle())) {
                            viewHolder.title4.setText(video.getTitle());
                        } else {
                            viewHolder.title4.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getSub_title())) {
                            viewHolder.subtitle4.setText(video.getSub_title());
                        } else {
                            viewHolder.subtitle4.setText("");
                        }
                        if (!TextUtils.isEmpty(video.getMark())) {
                            viewHolder.state4.setVisibility(View.VISIBLE);
                            viewHolder.state4.setText(video.getMark());
                        } else {
                            setState(info, video, viewHolder.state4);
                        }
                        if (!TextUtils.isEmpty(video.getPic())) {
                            ImageLoader.getInstance().displayImage(video.getPic(),
                                    viewHolder.image4, Constant.IMAGE_OPTIONS_FOR_16_9);
                        } else {
                            viewHolder.image4.setImageResource(R.mipmap.icon_common_default);
                        }
                        break;
                }
            }
        }
    }


    /**
     * Holds the card's views, looked up once, and sets click listeners that read the current item
     * at tap time. Because lookup happens at click time, a holder rebound to another position acts
     * on its new category.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView banner;
        private TextView name;
        private TextView more;
        private ImageView image;
        private ImageView image2;
        private ImageView image3;
        private ImageView image4;
        private TextView title;

        private TextView title2;
        private TextView title3;
        private TextView title4;
        private TextView subtitle;
        private TextView subtitle2;
        private TextView subtitle3;
        private TextView subtitle4;
        private TextView state;
        private TextView state2;
        private TextView state3;
        private TextView state4;
        /**
         * The four slot containers are the click targets; their indices match the slots filled in
         * onBindViewHolder.
         */
        private View layitem;
        private View layitem2;
        private View layitem3;
        private View layitem4;
        /**
         * Wrapper for the second row (slots three and four), shown only when at least three videos
         * exist.
         */
        private View layRow;

        public ViewHolder(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.iv_banner);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            more = (TextView) itemView.findViewById(R.id.tv_more);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            image2 = (ImageView) itemView.findViewById(R.id.iv_image2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_image3);
            image4 = (ImageView) itemView.findViewById(R.id.iv_image4);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            title2 = (TextView) itemView.findViewById(R.id.tv_title2);
            title3 = (TextView) itemView.findViewById(R.id.tv_title3);
            title4 = (TextView) itemView.findViewById(R.id.tv_title4);
            subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            subtitle2 = (TextView) itemView.findViewById(R.id.tv_subtitle2);
            subtitle3 = (TextView) itemView.findViewById(R.id.tv_subtitle3);
            subtitle4 = (TextView) itemView.findViewById(R.id.tv_subtitle4);
            state = (TextView) itemView.findViewById(R.id.tv_state);
            state2 = (TextView) itemView.findViewById(R.id.tv_state2);
            state3 = (TextView) itemView.findViewById(R.id.tv_state3);
            state4 = (TextView) itemView.findViewById(R.id.tv_state4);
            layitem = itemView.findViewById(R.id.lay_item);
            layitem2 = itemView.findViewById(R.id.lay_item2);
            layitem3 = itemView.findViewById(R.id.lay_item3);
            layitem4 = itemView.findViewById(R.id.lay_item4);
            layRow = itemView.findViewById(R.id.lay_row);
            // The banner's destination uses the ad's at_content as both the id and url arguments
            // of transferActivity, with its at value and title in between.
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved through RecyclerViewUtils with the owning
                    // RecyclerView rather than taken from a value captured at bind time.
                    RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        TransferUtils.getInstance().transferActivity(mContext,
                                info.getAds().getAt_content(), info.getAds().getAt(),
                                info.getAds().getTitle(), info.getAds().getAt_content());
                    }
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Category id "0" leads to the main live screen. Any other category opens
                        // VideoListActivity with its name and id as the "name" and "id" extras.
                        if (info.getId().equals("0")) {
                            TransferUtils.getInstance().transferMainLive(mContext);
                        } else {
                            Intent listIntent = new Intent();
                            listIntent.setClass(mContext, VideoListActivity.class);
                            listIntent.putExtra("name", info.getName());
                            listIntent.putExtra("id", info.getId());
                            mContext.startActivity(listIntent);

                        }
                    }
                }
            });
            layitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Each slot checks the list size before indexing, so tapping a slot whose
                        // video is absent does nothing. layitem4 is visible with only three
                        // videos, so that case can happen.
                        if (info.getVideolist() != null && info.getVideolist().size() > 0) {
                            judgeTransfer(info, info.getVideolist().get(0));
                        }
                    }
                }
            });
            layitem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (info.getVideolist() != null && info.getVideolist().size() > 1) {
                            judgeTransfer(info, info.getVideolist().get(1));
                        }
                    }
                }
            });
            layitem3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (info.getVideolist() != null && info.getVideolist().size() > 2) {
                            judgeTransfer(info, info.getVideolist().get(2));
                        }
                    }
                }
            });
            layitem4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendClassify info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (info.getVideolist() != null && info.getVideolist().size() > 3) {
                            judgeTransfer(info, info.getVideolist().get(3));
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses where a tapped video leads. For category "0" the choice depends first on livestate
     * and then on the at value; other categories go to transferVideoDetail.
     */
    private void judgeTransfer(RecommendClassify info, Video video) {
        if (info.getId().equals("0")) {
            // Live states 0, 1 and 2 share one routing by at. Values 2 and 13 go to transferLive
            // with the at value, 100 goes to the immersive live screen, and anything else uses the
            // generic transferActivity with the video's id and url.
            if (video.getLivestate() == 0 || video.getLivestate() == 1 || video.getLivestate() == 2) {
                if (video.getAt() == 2) {
                    TransferUtils.getInstance().transferLive(mContext, video.getId(),
                            video.getAt());
                } else if (video.getAt() == 13) {
                    TransferUtils.getInstance().transferLive(mContext, video.getId(),
                            video.getAt());
                } else if (video.getAt() == 100) {
                    TransferUtils.getInstance().transferImmerseLive(mContext, video.getId());
                } else {
                    TransferUtils.getInstance().transferActivity(mContext, video.getId(),
                            video.getAt(), video.getTitle(), video.getUrl());
                }
            } else if (video.getLivestate() == 3) {
                TransferUtils.getInstance().transferImmerseLive(mContext, video.getId(), false);
            }
        } else {
            transferVideoDetail(video);
        }
    }

    /**
     * Opens a non-live video through transferActivity, passing getVid rather than getId as the
     * identifier. It checks connectivity itself and shows the same offline toast.
     */
    private void transferVideoDetail(Video info) {
        if (!Utils.checkConnection(mContext)) {
            Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT)
                    .show();
        } else {
            TransferUtils.getInstance().transferActivity(mContext, info.getVid(),
                    info.getAt(), info.getTitle(), info.getUrl());
        }
    }

    /**
     * Sets the label only for the live category "0", mapping livestate 0 to 3 onto the not-live,
     * live-in, live-end and review strings. Other states and all other categories hide the label,
     * so a recycled label never keeps stale text visible.
     */
    private void setState(RecommendClassify info, Video video, TextView state) {
        // equals is called on the category id, so this path relies on getId returning a non-null
        // value.
        if (info.getId().equals("0")) {
            switch (video.getLivestate()) {
                case 0:
                    state.setVisibility(View.VISIBLE);
                    state.setText(R.string.live_item_notlive_text);
                    break;
                case 1:
                    state.setVisibility(View.VISIBLE);
                    state.setText(R.string.live_item_livein_text);
                    break;
                case 2:
                    state.setVisibility(View.VISIBLE);
                    state.setText(R.string.live_item_liveend_text);
                    break;
                case 3:
                    state.setVisibility(View.VISIBLE);
                    state.setText(R.string.live_item_review_text);
                    break;
                default:
                    state.setVisibility(View.GONE);
                    break;
            }
        } else {
            state.setVisibility(View.GONE);
        }
    }
}
