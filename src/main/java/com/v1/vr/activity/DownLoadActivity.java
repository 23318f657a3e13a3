/*
 * Lists every download task that DownloadTaskManager returns, through the DownLoadAdapte adapter,
 * and lets a tap on a row act on that task according to its current state. The list object is
 * shared: the adapter draws it and the click listener indexes it by row position. initData uses
 * the views looked up in initView, so it must run after initView. The title check box switches the
 * adapter's flag and the visibility of button2. MyDownloadListener rewrites one task's state and
 * progress fields when the manager calls back, then posts a list redraw to the main thread.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.adapter.DownLoadAdapte;
import com.v1.vr.downloadtask.DownloadListener;
import com.v1.vr.downloadtask.DownloadState;
import com.v1.vr.downloadtask.DownloadTask;
import com.v1.vr.downloadtask.DownloadTaskManager;

import java.io.File;
import java.util.List;

public class DownLoadActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DownLoadActivity";
    /**
     * The adapter draws this same list object, so a clicked row position is also an index into it.
     */
    private List<DownloadTask> list;
    /**
     * Stays null when getAllDownloadTask returns null; onClick checks for that before use.
     */
    private DownLoadAdapte dla;
    private CheckBox checkBox;
    private Button button2;
    private String size;
    /**
     * Empty-state view, made visible only when the task list has zero entries.
     */
    private RelativeLayout rl_nothuan;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_loadlist);
    }

    @Override
    protected void initView() {
        // The title widgets are found inside the down_title container, so ids such as tv_title
        // resolve within that layout only.
        TextView tv_title = (TextView)findViewById(R.id.down_title).findViewById(R.id.tv_title);
        tv_title.setText(getTitle());
        findViewById(R.id.down_title).findViewById(R.id.lay_result).setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.down_title).findViewById(R.id.iv_check);
        rl_nothuan = (RelativeLayout) findViewById(R.id.rl_nothuan);

        checkBox.setVisibility(View.VISIBLE);
        button2 = (Button) findViewById(R.id.button2);
        // Checked sets the adapter flag to true and shows button2; unchecked sets it to false and
        // hides button2. notifyDataSetChanged then redraws the rows so they reflect the new flag.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    dla.flag = true;
                    button2.setVisibility(View.VISIBLE);
                } else {
                    dla.flag = false;
                    button2.setVisibility(View.GONE);
                }
                dla.notifyDataSetChanged();
            }
        });

        mListView = (ListView) findViewById(R.id.cachelist);
    }

    @Override
    protected void initData() {
        list = DownloadTaskManager.getInstance(this).getAllDownloadTask();
        if (list != null) {
            // The adapter also receives button2 and the check box, so it can change them as well.
            dla = new DownLoadAdapte(this, list, button2, checkBox);
            dla.flag = false;
            mListView.setAdapter(dla);

            // With no tasks, the box is unchecked and made unclickable. If it was checked,
            // unchecking fires the listener above, which sets the flag to false and hides button2.
            if (list.size() == 0) {
                rl_nothuan.setVisibility(View.VISIBLE);
                checkBox.setChecked(false);
                checkBox.setClickable(false);
            } else {
                checkBox.setClickable(true);
                rl_nothuan.setVisibility(View.GONE);
            }
        }


        //跳转全屏播放
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works only because the adapter and this listener share one list, so the row
                // position and the list index agree.
                DownloadTask item = list.get(position);
                // INITIALIZE and DOWNLOADING rows pause the task, PAUSE and FAILED rows resume it,
                // and FINISHED opens the player. Any other state does nothing.
                switch (item.getDownloadState()) {
                    //未开始下载
                    case INITIALIZE:
                        DownloadTaskManager.getInstance(DownLoadActivity.this).pauseDownload(item);
                        break;
                    //下载中
                    case DOWNLOADING:
                        Log.i("Tag", "DOWNLOADING pause " + item.getFileName());
                        DownloadTaskManager.getInstance(DownLoadActivity.this).pauseDownload(item);
                        break;
                    case PAUSE:
                        Log.i("Tag", "PAUSE continue " + item.getFileName());
                        DownloadTaskManager.getInstance(DownLoadActivity.this).continueDownload(item);
                        break;
                    //下载完成, 跳转到全屏播放
                    case FINISHED:
                        Intent intent = new Intent();
                        intent.setClass(DownLoadActivity.this, FullScreenPlayerActivity.class);
                        // The playable path is the directory plus the separator plus the file
                        // name; for example, "dir" and "a.mp4" become "dir/a.mp4" on Android.
                        intent.putExtra("url", item.getFilePath() + File.separator + item.getFileName());
                        intent.putExtra("title", item.getTitle());
                        Log.i("Tag", "DOWNLOADING pause " + item.getFilePath() + File.separator + item.getFileName());
                        DownLoadActivity.this.startActivity(intent);
                        break;
                    //下载失败
                    case FAILED:
                        Log.i("Tag", "FAILED continue " + item.getFileName());
                        DownloadTaskManager.getInstance(DownLoadActivity.this).continueDownload(item);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result:
                if (dla != null) {
                    // The adapter is told before the activity closes; this step is skipped when no
                    // adapter was built.
                    dla.SetReserverState();
                }
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * The new listener changes the fields of data itself, so the changes show in the list only
     * when data is one of the objects held in list.
     */
    public void addListener(DownloadTask data) {
        DownloadTaskManager.getInstance(this).registerListener(data,
                new MyDownloadListener(data));
    }

    /**
     * Each callback sets fields on its own task and then calls notifyDataSetChanged through
     * runOnUiThread. The redraw therefore happens on the main thread, whichever thread makes the
     * callback.
     */
    class MyDownloadListener implements DownloadListener {
        private DownloadTask task;

        public MyDownloadListener(DownloadTask d) {
            this.task = d;
        }

        @Override
        public void onDownloadFinish(String path) {
            Log.d(TAG, "onDownloadFinish");
            // 下载完成
            task.setDownloadState(DownloadState.FINISHED);
            task.setFinishedSize(task.getFinishedSize());
            // Finishing forces the percent to 100, whatever the last progress call reported.
            task.setPercent(100);
            DownLoadActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dla.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadStart() {
            // 开始下载
            task.setDownloadState(DownloadState.INITIALIZE);
            // The start callback marks the task as INITIALIZE, so a tap on that row pauses it.
            task.setPercent(task.getPercent());
            DownLoadActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dla.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadPause() {
            Log.d(TAG, "onDownloadPause");
            task.setDownloadState(DownloadState.PAUSE);
            task.setPercent(task.getPercent());
            DownLoadActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dla.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadStop() {
            Log.d(TAG, "onDownloadStop");
            // A stop is recorded as PAUSE, not as a separate state, so a tap on the row resumes
            // the download.
            task.setDownloadState(DownloadState.PAUSE);
            DownLoadActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dla.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadFail() {
            Log.d(TAG, "onDownloadFail");
            // Marking the task FAILED makes a later tap call continueDownload on it.
            task.setDownloadState(DownloadState.FAILED);
            task.setPercent(task.getPercent());
            DownLoadActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dla.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadProgress(int finishedSize, int totalSize, int speed) {
            // 下载中
            Log.d(TAG, "finishedSize" + finishedSize);
            Log.d(TAG, "finishedSize" + speed);
            // Every progress call re-marks the task as DOWNLOADING, so a tap on it pauses the
            // download.
            task.setDownloadState(DownloadState.DOWNLOADING);
            task.setFinishedSize(finishedSize);
            task.setTotalSize(totalSize);
            // Integer percent, truncated; for example, 250 of 1000 gives 250*100/1000 = 25. This
            // expects totalSize to be above zero.
            task.setPercent(finishedSize * 100 / totalSize);
            task.setSpeed(speed);
            DownLoadActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dla.notifyDataSetChanged();
                }
            });
        }

    }
}
