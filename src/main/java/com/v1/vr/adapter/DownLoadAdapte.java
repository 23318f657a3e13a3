/*
 * Lists download tasks in a ListView, drawing each task's cover, title, state badge and, while
 * downloading, its progress, size and speed. Binding a row attaches a cache listener tied to that
 * row's view. It also asks DownloadTaskManager to resume any waiting or downloading task that the
 * manager reports as not running. When the public flag is true the list is in edit mode: each row
 * shows a checkbox mirrored into the task's checked state. In that mode the host's delete button
 * removes checked tasks from the shared list, deletes their files and refreshes. SetReserverState
 * clears all checks.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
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
import com.v1.vr.downloadtask.DownloadState;
import com.v1.vr.downloadtask.DownloadTask;
import com.v1.vr.downloadtask.DownloadTaskManager;
import com.v1.vr.downloadtask.MyDownloadCacheListener;
import com.v1.vr.utils.Constant;

import java.util.Iterator;
import java.util.List;

public class DownLoadAdapte extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list, used directly. The delete action removes tasks from it, so the
     * caller sees those removals.
     */
    private List<DownloadTask> list;
    /**
     * Edit-mode switch read on every getView. It must be set before the list is drawn, since a
     * null value fails when it is unboxed.
     */
    public Boolean flag;
    /**
     * These are the host screen's delete button and select-all checkbox. Once no tasks remain, the
     * delete action hides the button and unchecks and disables the checkbox.
     */
    private Button button;
    private CheckBox mcheckBox;
    class Viewholder {
        RelativeLayout item_tag_view;
        //缓存状态
        ImageView gou_state;
        TextView state;
        //名字
        TextView name;
        //整个图片
        FrameLayout fl;
        //图片视频
        ImageView img_back1;
        RelativeLayout rldown;
        CheckBox check_box;
        RelativeLayout item_rl_down;
        ProgressBar progressBar;
        TextView videosize;
        TextView netspeed;
        RelativeLayout rl_check;
    }

    public DownLoadAdapte(Context context, List<DownloadTask> list, Button button, CheckBox mCheckBox) {
        this.context = context;
        this.list = list;
        this.button=button;
        this.mcheckBox=mCheckBox;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View converview, ViewGroup viewGroup) {

        final Viewholder vh;
        if (converview == null) {
            converview = View.inflate(context, R.layout.downvideoitem_layout, null);
            vh = new Viewholder();
            vh.item_tag_view = (RelativeLayout) converview.findViewById(R.id.item_tag_view);
            vh.gou_state = (ImageView) converview.findViewById(R.id.huanqun_state);
            vh.state = (TextView) converview.findViewById(R.id.tv_state_huan);
            vh.name = (TextView) converview.findViewById(R.id.video_name);
            vh.fl = (FrameLayout) converview.findViewById(R.id.imgview_video);
            vh.img_back1 = (ImageView) converview.findViewById(R.id.img_huan);
            vh.rldown = (RelativeLayout) converview.findViewById(R.id.huan_background);
            vh.check_box = (CheckBox) converview.findViewById(R.id.check_box);
            vh.item_rl_down = (RelativeLayout) converview.findViewById(R.id.item_rl_down);
            vh.progressBar = (ProgressBar) converview.findViewById(R.id.progress);
            vh.netspeed = (TextView) converview.findViewById(R.id.net_speed);
            vh.videosize = (TextView) converview.findViewById(R.id.video_size);
            vh.rl_check = (RelativeLayout) converview.findViewById(R.id.rl_check);
            // Progress is given in percent, so the bar's max is 100 and getPercent is expected to
            // fall between 0 and 100.
            vh.progressBar.setMax(100);
            converview.setTag(vh);
        } else {
        	vh = (Viewholder) converview.getTag();
        }
        final DownloadTask taskinfo = list.get(position);
        vh.name.setText("["+taskinfo.getVideoinfo()+"]"+taskinfo.getTitle());
        vh.progressBar.setProgress(taskinfo.getPercent());
        // A fresh listener is attached on each bind so the task reports to the view now showing
        // it, because converted views move between tasks.
        taskinfo.setMyDownloadCacheListener(new MyDownloadCacheListener(context,taskinfo,vh.item_tag_view));
        // A task marked INITIALIZE or DOWNLOADING with no running worker is resumed here. Merely
        // showing the list can therefore restart interrupted downloads.
        boolean flagThread = DownloadTaskManager.getInstance(context)
        		.existRunningTask(taskinfo);
        if (!flagThread && (taskinfo.getDownloadState() == DownloadState.INITIALIZE
        		|| taskinfo.getDownloadState() == DownloadState.DOWNLOADING)) {
        	DownloadTaskManager.getInstance(context).continueDownload(taskinfo);
        }
        // isDownloading is true only for DOWNLOADING, and only then are progress, size and speed
        // shown.
        boolean isDownloading = false;
        // Because views are recycled, each listed state sets the visibility of all three overlay
        // views itself. FINISHED hides the overlay entirely.
        switch (taskinfo.getDownloadState()) {
            case PAUSE:
                vh.rldown.setVisibility(View.VISIBLE);
                vh.gou_state.setVisibility(View.VISIBLE);
                vh.state.setVisibility(View.VISIBLE);
                vh.gou_state.setBackgroundResource(R.mipmap.huanpause);
                vh.state.setText("缓存暂停");
                vh.state.setTextColor(Color.parseColor("#cccccc"));
                break;
            case FAILED:
                vh.rldown.setVisibility(View.VISIBLE);
                vh.gou_state.setVisibility(View.VISIBLE);
                vh.state.setVisibility(View.VISIBLE);
                vh.gou_state.setBackgroundResource(R.mipmap.cache_fail);
                vh.state.setText("缓存失败");
                vh.state.setTextColor(Color.parseColor("#cccccc"));
                break;
            case DOWNLOADING:
                vh.rldown.setVisibility(View.VISIBLE);
                vh.gou_state.setVisibility(View.VISIBLE);
                vh.state.setVisibility(View.VISIBLE);
                vh.gou_state.setBackgroundResource(R.mipmap.my_download);
                vh.state.setText("缓存中");
                vh.state.setTextColor(Color.parseColor("#ffffff"));
                isDownloading = true;
                break;
            case FINISHED:
                vh.rldown.setVisibility(View.GONE);
                vh.gou_state.setVisibility(View.GONE);
                vh.state.setVisibility(View.GONE);
                break;
            case INITIALIZE:
            	vh.rldown.setVisibility(View.VISIBLE);
                vh.gou_state.setVisibility(View.VISIBLE);
                vh.state.setVisibility(View.VISIBLE);
                vh.gou_state.setBackgroundResource(R.mipmap.my_download);
                vh.state.setText("等待中");
                vh.state.setTextColor(Color.parseColor("#ffffff"));
                break;
			default:
				break;
        }
        ImageLoader.getInstance().displayImage(
        		taskinfo.getImgUrl(), 
        		vh.img_back1,
                Constant.IMAGE_OPTIONS_FOR_16_9);
        if (isDownloading) {
            vh.progressBar.setVisibility(View.VISIBLE);
            vh.videosize.setVisibility(View.VISIBLE);
            vh.netspeed.setVisibility(View.VISIBLE);
            vh.videosize.setText(formatSize(taskinfo.getFinishedSize(),taskinfo.getTotalSize()));
            vh.netspeed.setText(taskinfo.getSpeed()+"k/s");
        } else {
            vh.progressBar.setVisibility(View.GONE);
            vh.videosize.setVisibility(View.GONE);
            vh.netspeed.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind with the current position, so a recycled row acts
        // on the task it now shows.
        if (flag) {
            vh.rl_check.setVisibility(View.VISIBLE);
            vh.rl_check.setTag(vh.check_box);
            // Tapping the check area toggles the checkbox based on the task's stored state. The
            // checkbox listener below then writes the change back to the task.
            vh.rl_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox mchecked = (CheckBox) view.getTag();
                    if (list.get(position).ischecked()) {
                    	mchecked.setChecked(false);
                    } else {
                    	mchecked.setChecked(true);
                    }
                }
            });
            vh.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                    	list.get(position).setIschecked(true);
                    } else {
                    	list.get(position).setIschecked(false);
                    }
                }
            });
            // The checkbox listener is replaced before setChecked is called. This way the state
            // set here is written to this row's task and not to the task the view showed before.
            if (list.get(position).ischecked()) {
            	vh.check_box.setChecked(true);
            } else {
            	vh.check_box.setChecked(false);
            }
          // The single host button gets a new listener on each bind, and the last one set stays.
          // It behaves the same whichever row set it, because it scans the whole list and does not
          // use position.
          button.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Removing through the iterator keeps the loop valid while tasks are deleted.
                  // Each checked task is dropped from the list and its file is deleted through the
                  // manager. When the iterator is exhausted, the rows are refreshed and, if a
                  // flush handler exists, a message with arg1 1000 is sent to it.
                  Iterator<DownloadTask> iterator = list.iterator();
                  while (true) {
                      if (!iterator.hasNext()) {
                          // The manager's task count, not this list, decides whether the edit
                          // controls are hidden and disabled.
                          if (DownloadTaskManager.getInstance(context).getAllDownloadTask().size() ==0) {
                              button.setVisibility(View.GONE);
                              mcheckBox.setChecked(false);
                              mcheckBox.setClickable(false);
                          }
                          notifyDataSetChanged();
                          Message message = Message.obtain();
                          message.arg1 = 1000;
                      	  if (VrApplication.getFlushHandler() != null) {
                      		  VrApplication.getFlushHandler()
                      		  .sendMessage(message);
                      	  }
                          break;
                      }
                      DownloadTask task = iterator.next();
                      if (task.ischecked() == true) {
                          iterator.remove();
                          DownloadTaskManager.getInstance(context).deleteDownloadTaskFile(task);
                      }
                  }
              }
          });
        } else {
            vh.rl_check.setVisibility(View.GONE);
        }
        return converview;
    }

    /**
     * 字节转换
     */
    private String formatSize(long finishedSize,long totalSize) {
        // Each size is shown in K when below 1 MB and in M otherwise, with two decimals and
        // 1024-based units. For example, 524288 of 3145728 bytes gives "512.00 K / 3.00 M " with a
        // trailing space.
        StringBuilder sb = new StringBuilder(50);
        float finishedMb = (float)finishedSize/1024/1024;
        if(finishedMb < 1){
            sb.append(String.format("%1$.2f K / ",((float)finishedSize/1024)));
        }else {
            sb.append(String.format("%1$.2f M / ",finishedMb));
        }
        float totalMb = (float)totalSize/1024/1024;
        if(totalMb < 1){
            sb.append(String.format("%1$.2f K ",((float)totalSize/1024)));
        }else {
            sb.append(String.format("%1$.2f M ",totalMb));
        }
        return sb.toString();
    }

	/**
	 * 设置编辑的状态。
	 */
	public void SetReserverState() {
		// Unchecks every task and redraws the list. A null or empty list is left alone and no
		// refresh is triggered.
		if (list != null && list.size() > 0) {
			for (DownloadTask g : list) {
				if (g.ischecked())
					g.setIschecked(false);
			}
			notifyDataSetChanged();
		}
	}

}
