/*
 * Binds task-wall entries to rows of a RecyclerView. Each row shows the task's gift image, name,
 * brief, a progress line and up to three ranked users. Items come from the inherited mDataList.
 * onBindViewHolder reads it by the position RecyclerView passes, and the row click handler reads
 * it by the holder's current adapter position. onCreateViewHolder inflates live_task_item, and the
 * ViewHolder looks up every child view once, so binding only sets values. Binding resets the three
 * user slots to default icons and hidden labels, then fills as many slots as the task's user list
 * allows.
 */
package com.v1.vr.adapter;

import android.content.Context;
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
import com.v1.vr.entity.TaskWallEntity;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;

public class TaskWallAdapter extends ListBaseAdapter<TaskWallEntity.TaskBody.TaskItem> {

    private LayoutInflater mInflater;
    private Context mContext;
    private RecyclerView mRecyclerView;

    /**
     * The inflater is built once from the given context and reused for every row. The RecyclerView
     * is kept so the click handler can resolve a holder's position against it.
     */
    public TaskWallAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
    }

    /**
     * Reads the start index before appending, so with 4 existing items and 3 new ones the insert
     * notification covers positions 4 to 6. Collection.addAll returns false when the list did not
     * change, as with an empty argument, and then no notification is sent.
     */
    private void addAll(ArrayList<TaskWallEntity.TaskBody.TaskItem> data) {
        int start = mDataList.size();
        if (mDataList.addAll(data)) {
            notifyItemRangeInserted(start, data.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.live_task_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes mDataList directly, so the list must only change together with a
        // matching notify call, or the position may point at the wrong item or past the end.
        final  TaskWallEntity.TaskBody.TaskItem info = mDataList.get(position);
        if (info != null && holder != null) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            if(viewHolder!=null){
                    // Logo, name and brief are each written only when non-empty; an empty value
                    // leaves that view as it is.
                    if (!TextUtils.isEmpty(info.getGiftLogo())) {
                        ImageLoader.getInstance().displayImage(info.getGiftLogo(), viewHolder.taskImage, Constant.IMAGE_OPTIONS_FOR_TASK_GIFT);
                    }
                    if (!TextUtils.isEmpty(info.getTaskName())) {
                        viewHolder.taskTitle.setText(info.getTaskName());
                    }
                    if (!TextUtils.isEmpty(info.getTaskBrief())) {
                        viewHolder.taskDesc.setText(info.getTaskBrief());
                    }

                    // Only the exact string "1" counts as completed, and any other value takes the
                    // in-progress branch. Both branches print a label followed by
                    // completeValue/taskValue, so 3 and 5 give 3/5. They differ in the label, the
                    // text colour, and whether the done icon is shown.
                    if(info.getIsCompleted().equals("1")){
                        viewHolder.taskDoneIcon.setVisibility(View.VISIBLE);
                        viewHolder.taskProgress.setText("已完成"+info.getCompleteValue() +"/"+info.getTaskValue());
                        viewHolder.taskProgress.setTextColor(mContext.getResources().getColor(R.color.color_ffc600));
                    }else{
                        viewHolder.taskDoneIcon.setVisibility(View.GONE);
                        viewHolder.taskProgress.setText("进度"+info.getCompleteValue() +"/"+info.getTaskValue());
                        viewHolder.taskProgress.setTextColor(mContext.getResources().getColor(R.color.color_9c9c9c));
                    }

                    ArrayList<TaskWallEntity.TaskBody.TUser>  users = info.getUserList();

                    // Holders are recycled, so every slot is put back to its rank icon with tip
                    // and description hidden before filling. Without this, a task with one user
                    // could still show the second and third users of a row bound earlier.
                    viewHolder.champtionImageHead.setBackgroundResource(R.mipmap.champion_icon);
                    viewHolder.charpTip.setVisibility(View.GONE);
                    viewHolder.charpDesc.setVisibility(View.GONE);
                    viewHolder.twoImageHead.setBackgroundResource(R.mipmap.two_icon);
                    viewHolder.twoTip.setVisibility(View.GONE);
                    viewHolder.twoDesc.setVisibility(View.GONE);
                    viewHolder.threeImageHead.setBackgroundResource(R.mipmap.three_icon);
                    viewHolder.threeTip.setVisibility(View.GONE);
                    viewHolder.threeDesc.setVisibility(View.GONE);

                    if (users != null && users.size() > 0) {
                        // Slots fill in order: slot one needs at least one user, slot two needs at
                        // least two. Slot three needs at least three; users after the third are
                        // not shown.
                        if (users.size() >= 1) {
                            // The head image goes through Utils.setRoundImg, and the nickname
                            // label is made visible only now, so slots without a user keep their
                            // hidden state from the reset.
                            Utils.setRoundImg(users.get(0).getHeadpic(), viewHolder.champtionImageHead);
                            viewHolder.charpDesc.setVisibility(View.VISIBLE);
                            viewHolder.charpDesc.setText(users.get(0).getNickname());

                            // The count is compared as text, so only the exact string "0" keeps
                            // the tip hidden, and any other string, such as "12", is shown as is.
                            if(!users.get(0).getCount().equals("0")){
                                viewHolder.charpTip.setVisibility(View.VISIBLE);
                                viewHolder.charpTip.setText(users.get(0).getCount());
                            }

                            // Nested inside the first-slot branch, so the second and third slots
                            // are filled only after the slots before them.
                            if (users.size() >= 2) {
                                Utils.setRoundImg(users.get(1).getHeadpic(), viewHolder.twoImageHead);
                                viewHolder.twoDesc.setVisibility(View.VISIBLE);
                                viewHolder.twoDesc.setText(users.get(1).getNickname());
                                if(!users.get(1).getCount().equals("0")){
                                    viewHolder.twoTip.setVisibility(View.VISIBLE);
                                    viewHolder.twoTip.setText(users.get(1).getCount());
                                }
                                if (users.size() >= 3) {
                                    Utils.setRoundImg(users.get(2).getHeadpic(), viewHolder.threeImageHead);
                                    viewHolder.threeDesc.setVisibility(View.VISIBLE);
                                    viewHolder.threeDesc.setText(users.get(2).getNickname());
                                    if(!users.get(2).getCount().equals("0")){
                                        viewHolder.threeTip.setVisibility(View.VISIBLE);
                                        viewHolder.threeTip.setText(users.get(2).getCount());
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Caches the fourteen child views of live_task_item so onBindViewHolder does no lookups. It
     * registers the row click listener once per holder rather than on every bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView taskImage;
        private ImageView taskDoneIcon;
        private TextView taskTitle;
        private TextView taskDesc;
        private TextView taskProgress;
        private ImageView champtionImageHead;
        private TextView charpTip;
        private TextView charpDesc;
        private ImageView twoImageHead;
        private TextView twoTip;
        private TextView twoDesc;
        private ImageView threeImageHead;
        private TextView threeTip;
        private TextView threeDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            taskImage = (ImageView) itemView.findViewById(R.id.task_icon);
            taskDoneIcon = (ImageView) itemView.findViewById(R.id.task_done_icon);
            taskTitle = (TextView) itemView.findViewById(R.id.task_topic);
            taskDesc = (TextView) itemView.findViewById(R.id.task_desc);
            taskProgress = (TextView) itemView.findViewById(R.id.task_progress);
            champtionImageHead = (ImageView) itemView.findViewById(R.id.chamption_icon);
            charpTip = (TextView) itemView.findViewById(R.id.chap_tip);
            charpDesc = (TextView) itemView.findViewById(R.id.chap_desc);
            twoImageHead = (ImageView) itemView.findViewById(R.id.two_icon);
            twoTip = (TextView) itemView.findViewById(R.id.two_tip);
            twoDesc = (TextView) itemView.findViewById(R.id.two_desc);
            threeImageHead = (ImageView) itemView.findViewById(R.id.three_icon);
            threeTip = (TextView) itemView.findViewById(R.id.three_tip);
            threeDesc = (TextView) itemView.findViewById(R.id.three_desc);

            // The item is looked up at click time through RecyclerViewUtils with the stored
            // RecyclerView. The lookup therefore follows the row the holder currently shows, not
            // the one it was first bound to. Without a connection a short toast reports that there
            // is no network.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskWallEntity.TaskBody.TaskItem info = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                    if (!Utils.checkConnection(mContext)) {
                        Toast.makeText(mContext, R.string.net_nonetwork, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
