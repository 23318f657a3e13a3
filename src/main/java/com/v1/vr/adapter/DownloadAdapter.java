/*
 * Shows download records as list rows with a title, cover image, state icon and text, progress bar
 * and byte counts, and lets the user tick rows and delete them. The caller owns the list and
 * passes in a delete button and a master check box. getView rewires both the row controls and that
 * shared button on every bind. setProgressbar updates one record in place by vid and redraws, so
 * progress reported from elsewhere flows into the same list that getView reads. The tick state
 * lives on each DownLoadTB through setIschecked, not on the views, so it survives row recycling.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.activity.UtoVRActivity;
import com.v1.vr.db.DownLoadDB;
import com.v1.vr.db.dao.DownLoadTB;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * 下载adapter
 */
public class DownloadAdapter extends BaseAdapter {
    private Context context;
    /**
     * Edit mode switch that getView reads to show or hide the tick area; it is a boxed Boolean
     * that getView unboxes, so it must be assigned before the list is first drawn.
     */
    public Boolean flag;
    /**
     * Shared with the caller: the delete handler removes entries from this same list object.
     */
    private List<DownLoadTB> list;
    /**
     * Master check box owned by the screen; the delete handler unticks and disables it once the
     * database holds no records.
     */
    private CheckBox mcheckBox;

    /**
     * Delete button owned by the screen; getView replaces its click handler on each bind while in
     * edit mode, and every handler removes all ticked rows across the whole list, so whichever
     * handler was set last behaves the same.
     */
    private Button button;


    public DownloadAdapter(Context context, List<DownLoadTB> list,
                           Button button, CheckBox checkBox) {
        this.context = context;
        this.list = list;
        this.button = button;
        this.mcheckBox = checkBox;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Rows are recycled, so every branch below must reset what another state set; state "1" hides
     * rldown and the progress bar, and the progress block shows rldown again for the other states.
     */
    @Override
    public View getView(final int position, View converview, ViewGroup parent) {
        Viewholder vh;
        // A row's first use inflates the layout and caches its children in a Viewholder stored as
        // the tag, so recycled rows skip the lookups.
        if (converview == null) {
            vh = new Viewholder();
            converview = View.inflate(context, R.layout.downvideoitem_layout,
                    null);
            vh.gou_state = (ImageView) converview
                    .findViewById(R.id.huanqun_state);
            vh.state = (TextView) converview.findViewById(R.id.tv_state_huan);
            vh.name = (TextView) converview.findViewById(R.id.video_name);
            vh.fl = (FrameLayout) converview.findViewById(R.id.imgview_video);
            vh.img_back1 = (ImageView) converview.findViewById(R.id.img_huan);
            vh.rldown = (RelativeLayout) converview
                    .findViewById(R.id.huan_background);

            vh.check_box = (CheckBox) converview.findViewById(R.id.check_box);
            vh.item_rl_down = (RelativeLayout) converview.findViewById(R.id.item_rl_down);
            vh.progressBar = (ProgressBar) converview.findViewById(R.id.progress);
            vh.netspeed = (TextView) converview.findViewById(R.id.net_speed);
            vh.videosize = (TextView) converview.findViewById(R.id.video_size);
            vh.rl_check = (RelativeLayout) converview.findViewById(R.id.rl_check);
            converview.setTag(vh);
        } else {
            vh = (Viewholder) converview.getTag();
        }

        final DownLoadTB info = list.get(position);
        vh.name.setText(info.getTitle());
        boolean isFlag = false;
        // State codes as handled here are "0" failed, "1" finished, "2" downloading and "3"
        // paused, and an empty state is drawn the same as "2"; isFlag marks the states that show
        // the progress block.
        if (!TextUtils.isEmpty(info.getState())) {
            // parseInt throws NumberFormatException for a state that is not a number.
            switch (Integer.parseInt(info.getState())) {
                case 0:
                    vh.gou_state.setBackgroundResource(R.mipmap.cache_fail);
                    vh.state.setText("缓存失败");
                    vh.state.setTextColor(Color.parseColor("#cccccc"));
                    vh.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar1));
                    isFlag = true;
                    break;
                case 1:
                    vh.rldown.setVisibility(View.GONE);
                    vh.progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    vh.gou_state.setBackgroundResource(R.mipmap.my_download);
                    vh.state.setText("缓存中");
                    vh.state.setTextColor(Color.parseColor("#ffffff"));
                    vh.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar));
                    isFlag = true;
                    break;
                case 3:
                    vh.gou_state.setBackgroundResource(R.mipmap.huanpause);
                    vh.state.setText("缓存暂停");
                    vh.state.setTextColor(Color.parseColor("#cccccc"));
                    vh.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar1));
                    isFlag = true;
                    break;
            }
        } else {

            vh.gou_state.setBackgroundResource(R.mipmap.my_download);
            vh.state.setText("缓存中");
            vh.state.setTextColor(Color.parseColor("#ffffff"));
            vh.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar));
            isFlag = true;
        }

        // The cover is loaded asynchronously for every state with the shared 16:9 display options.
        ImageLoader.getInstance()
                .displayImage(
                        info.getImgUrl(),
                        vh.img_back1,
                        Constant.IMAGE_OPTIONS_FOR_16_9);

        if (isFlag) {
            vh.rldown.setVisibility(View.VISIBLE);
            vh.gou_state.setVisibility(View.VISIBLE);
            vh.state.setVisibility(View.VISIBLE);
            vh.progressBar.setVisibility(View.VISIBLE);
            vh.videosize.setVisibility(View.VISIBLE);
            vh.netspeed.setVisibility(View.VISIBLE);
            vh.progressBar.setProgress(info.getProgress());
            // Builds "downloaded/total"; each side falls back to "0M" when its byte count is zero
            // or negative, so a record with no sizes yet shows "0M/0M".
            String s = "";
            if (info.getDownsize() > 0) {
                s = Utils.computeByteToM(info.getDownsize()) + "/";
            } else {
                s = "0M/";
            }
            if (info.getFilesize() > 0) {
                s += Utils.computeByteToM(info.getFilesize());
            } else {
                s += "0M";
            }
            vh.videosize.setText(s);
            // The speed is shown as stored with "k/s" appended, e.g. "120" gives "120k/s".
            vh.netspeed.setText(info.getDownspeed() + "k/s");
        } else {
            vh.gou_state.setVisibility(View.GONE);
            vh.state.setVisibility(View.GONE);
            vh.progressBar.setVisibility(View.GONE);
            vh.videosize.setVisibility(View.GONE);
            vh.netspeed.setVisibility(View.GONE);
        }
        if (flag) {
            vh.rl_check.setVisibility(View.VISIBLE);
            // The tick area carries its own check box as the tag so the click handler can reach it
            // without the holder.
            vh.rl_check.setTag(vh.check_box);
            vh.rl_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v.getTag();
                    // Toggles from the model value rather than the view; setting the box then
                    // fires the listener below, which writes the new value back to the record.
                    if (list.get(position).ischecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });
            // The listener is replaced before setChecked below, so restoring the tick on a
            // recycled row updates this position's record, not the record the row last showed.
            vh.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        list.get(position).setIschecked(true);
                    } else {
                        list.get(position).setIschecked(false);
                    }
                }
            });
            if (list.get(position).ischecked()) {
                vh.check_box.setChecked(true);
            } else {
                vh.check_box.setChecked(false);
            }
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Iterator.remove is used because removing through the list inside a for-each
                    // loop would throw ConcurrentModificationException.
                    Iterator<DownLoadTB> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DownLoadTB g = iterator.next();
                        if (g.ischecked()) {
                            iterator.remove();
                            DownLoadDB.getInstance().delete(g.getVid());
                        }
                    }
                    // The empty check uses the database count after deletion, not the size of the
                    // list.
                    int mcount = DownLoadDB.getInstance().queryAllData().size();// 从数据库中查看是否还有存储的数据
                    if (mcount == 0) {// 如果没有存储的数据
                        button.setVisibility(View.INVISIBLE);
                        mcheckBox.setChecked(false);
                        mcheckBox.setClickable(false);
                    }
                    notifyDataSetChanged();
                    // Notifies the application's flush handler, if one is registered, with arg1
                    // set to 1000; no other field of the message is set.
                    Message msg = Message.obtain();
                    msg.arg1 = 1000;
                    if (VrApplication.getFlushHandler() != null) {
                        VrApplication.getFlushHandler().sendMessage(msg);
                    }
                }
            });

        } else {
            vh.rl_check.setVisibility(View.GONE);
        }
        vh.item_rl_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finished records (state "1") open the player, passing the local file path
                // as the "url" extra; other states and an empty state do nothing.
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getState())) {
                        if ("1".equals(info.getState())) {
                            Intent intent = new Intent();
                            intent.setClass(context, UtoVRActivity.class);
                            intent.putExtra("url", info.getFilepath());
                            context.startActivity(intent);
                        } else {
                            return;
                        }
                    }
                }
            }
        });
        return converview;
    }

    // 取消所有选中状态
    public void SetReserverState() {
        // Clears every record's tick and redraws; a null or empty list returns without a redraw.
        if (list != null && list.size() > 0) {
            for (DownLoadTB tvi : list) {
                if (tvi.ischecked()) {
                    tvi.setIschecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first record whose vid matches by linear search and overwrites its progress,
     * sizes, state and speed; no match means no change and no redraw. When downloaded bytes equal
     * the total, the state is set to "1" whatever netstate says, so 5000/5000 becomes finished;
     * two zero sizes are also equal and also give "1".
     */
    public void setProgressbar(String vid, long videosize, int currprogress, long downsize, String netstate, String netspeed) {
        if (list != null && list.size() > 0) {
            DownLoadTB info = null;
            for (int i = 0; i < list.size(); i++) {
                if (vid.equals(list.get(i).getVid())) {
                    info = list.get(i);
                    break;
                }
            }
            if (info != null) {
                info.setProgress(currprogress);
                info.setFilesize(videosize);
                info.setDownsize(downsize);
                if (videosize == downsize) {
                    info.setState("1");
                } else {
                    info.setState(netstate);
                }
                info.setDownspeed(netspeed);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Row view cache attached as the tag in getView.
     */
    class Viewholder {

        ImageView img_back1;

        ImageView gou_state;
        RelativeLayout rldown;

        CheckBox check_box;

        TextView name;
        TextView state;
        FrameLayout fl;
        RelativeLayout item_rl_down;

        TextView videosize;
        TextView netspeed;
        ProgressBar progressBar;
        RelativeLayout rl_check;
    }
}
