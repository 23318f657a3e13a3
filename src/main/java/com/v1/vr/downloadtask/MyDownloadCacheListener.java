/*
 * Binds one download task to one list item view and redraws that view on the UI thread as download
 * callbacks arrive. The constructor tags the view with the task title and looks up its child
 * views. Each callback checks that the tag still equals the title, so a view since tagged with
 * another title is left alone. The Context must be an Activity, because every update is posted
 * with runOnUiThread. Progress callbacks also copy the percent and speed back into the task.
 */
package com.v1.vr.downloadtask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;

public class MyDownloadCacheListener implements DownloadListener {
	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	private String TAG=this.getClass().getSimpleName();
	private DownloadTask task;
	private View contentView;
	private Context mContext;
	

	ImageView gou_state;
	TextView state;
	TextView name;
	FrameLayout fl;
	ImageView img_back1;
	RelativeLayout rldown;
	CheckBox check_box;
	RelativeLayout item_rl_down;
	ProgressBar progressBar;
	TextView netspeed;
	TextView videosize;
	RelativeLayout rl_check;
	/**
	 * The tag set here is what every later callback compares against; once the view is tagged with
	 * another title, this listener's UI updates do nothing.
	 */
	public MyDownloadCacheListener(Context context,DownloadTask task,View contentView){
		this.task=task;
		contentView.setTag(task.getTitle());
		this.contentView=contentView;
		this.mContext=context;
		 gou_state=(ImageView) contentView.findViewById(R.id.huanqun_state);//状态图标
		 state=(TextView)contentView.findViewById(R.id.tv_state_huan);//文字state描述
		 name=(TextView)contentView.findViewById(R.id.video_name);//显示文字的名称
		 fl=(FrameLayout)contentView.findViewById(R.id.imgview_video);
		 img_back1=(ImageView) contentView.findViewById(R.id.img_huan);//显示缓存图片
		 rldown=(RelativeLayout)contentView.findViewById(R.id.huan_background);//缓存中，等待中，暂停，缓存失败
		 check_box=(CheckBox)contentView.findViewById(R.id.check_box);
		 item_rl_down=(RelativeLayout)contentView.findViewById(R.id.item_rl_down);//整个item
		 progressBar=(ProgressBar)contentView.findViewById(R.id.progress);//显示进度
		 netspeed=(TextView)contentView.findViewById(R.id.net_speed);//网速
		 videosize=(TextView)contentView.findViewById(R.id.video_size);//已下载大小 / 总大小
		 rl_check=(RelativeLayout)contentView.findViewById(R.id.rl_check);
		// Progress is a whole percent from 0 to 100, matching the value onDownloadProgress
		// computes.
		progressBar.setMax(100);		 
	}
	/**
	 * Called by every non-progress state, so only the downloading state shows the bar, the size
	 * and the speed.
	 */
	private void hideDownloadingView(){
		progressBar.setVisibility(View.GONE);
		videosize.setVisibility(View.GONE);
		netspeed.setVisibility(View.GONE);
	}
	
	@Override
	public void onDownloadFinish(String filepath) {
		Log.d(TAG, "onDownloadFinish");
		if (task.getTitle().equals(contentView.getTag())) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rldown.setVisibility(View.GONE);
					gou_state.setVisibility(View.GONE);
					state.setVisibility(View.GONE);
					progressBar.setProgress(100);
					hideDownloadingView();
				}
			});
		}
	}

	@Override
	public void onDownloadStart() {
		if (task.getTitle().equals(contentView.getTag())) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rldown.setVisibility(View.VISIBLE);
					gou_state.setVisibility(View.VISIBLE);
					state.setVisibility(View.VISIBLE);
					gou_state.setBackgroundResource(R.mipmap.my_download);//等待中
					state.setText("等待中");
					state.setTextColor(Color.parseColor("#ffffff"));//白色
					hideDownloadingView();
				}
			});
		}
	}

	@Override
	public void onDownloadPause() {
		Log.d(TAG, "onDownloadPause");
		if (task.getTitle().equals(contentView.getTag())) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rldown.setVisibility(View.VISIBLE);
					gou_state.setVisibility(View.VISIBLE);
					state.setVisibility(View.VISIBLE);
					gou_state.setBackgroundResource(R.mipmap.huanpause);//缓存暂停
					state.setText("缓存暂停");
					state.setTextColor(Color.parseColor("#cccccc"));
					hideDownloadingView();

				}
			});
		}
	}

	@Override
	public void onDownloadStop() {
		Log.d(TAG, "onDownloadStop");
		if (task.getTitle().equals(contentView.getTag())) {
		}
		// The state is set to PAUSE whatever the tag holds, and no widget changes;
		// deleteDownloadTask calls this before it clears the listeners.
		task.setDownloadState(DownloadState.PAUSE);
	}

	@Override
	public void onDownloadFail() {
		Log.d(TAG, "onDownloadFail");
		if (task.getTitle().equals(contentView.getTag())) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rldown.setVisibility(View.VISIBLE);
					gou_state.setVisibility(View.VISIBLE);
					state.setVisibility(View.VISIBLE);
					gou_state.setBackgroundResource(R.mipmap.cache_fail);//缓存失败
					state.setText("缓存失败");
					state.setTextColor(Color.parseColor("#cccccc"));
					hideDownloadingView();
				}
			});
		}
	}

	@Override
	public void onDownloadProgress(int finishSize, int totalSize, int speed) {
		Log.d(TAG, "finishedSize" + finishSize);
		Log.d(TAG, "totalSize" + totalSize);
		Log.d(TAG, "speed" + speed);
		// Computed before the tag check, on the calling thread. Example: 512000 of 2048000 gives
		// 0.25 * 100 = 25. Float division means a totalSize of zero does not throw; casting NaN to
		// int gives 0 and casting infinity gives Integer.MAX_VALUE.
		final int percent = (int) (((float) finishSize / (float) totalSize) * 100);
		Log.d(TAG, "percent" + percent);
		if (task.getTitle().equals(contentView.getTag())) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rldown.setVisibility(View.VISIBLE);
					gou_state.setVisibility(View.VISIBLE);
					state.setVisibility(View.VISIBLE);
					gou_state.setBackgroundResource(R.mipmap.my_download);//缓存中
					state.setText("缓存中");
					state.setTextColor(Color.parseColor("#ffffff"));
					progressBar.setProgress(percent);
					// Percent and speed are stored on the task only when the view still matches
					// its title.
					task.setPercent(percent);
					task.setSpeed(speed);
					progressBar.setVisibility(View.VISIBLE);
					videosize.setVisibility(View.VISIBLE);
					netspeed.setVisibility(View.VISIBLE);
					videosize.setText(formatSize(finishSize, totalSize));
					// Speed is printed as given with a k/s suffix; no unit conversion happens
					// here.
					netspeed.setText(speed+"k/s");
				}
			});
		}
		
	}

	/**
	 * Each side picks K or M on its own: below 1048576 it prints size/1024 with K, otherwise
	 * size/1048576 with M, both with two decimals. Example: 512000 and 2097152 give "500.00 K /
	 * 2.00 M ". String.format uses the default locale, so the decimal separator can differ.
	 */
	private String formatSize(long finishSize, long totalSize){
		StringBuilder result = new StringBuilder(50);
		float finished = (float)finishSize/1024/1024;
		if(finished < 1){
			// K
			result.append(String.format("%1$.2f K", finishSize/1024.0f)).append(" / ");
		}else{
			// M
			result.append(String.format("%1$.2f M", finished)).append(" / ");
		}
		float total = (float)totalSize/1024/1024;
		if(total < 1){
			// K
			result.append(String.format("%1$.2f K", totalSize/1024.0f)).append(" ");
		}else{
			// M
			result.append(String.format("%1$.2f M", total)).append(" ");
		}
		return result.toString();
	}
}
