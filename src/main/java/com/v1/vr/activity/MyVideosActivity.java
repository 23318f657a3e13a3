/*
 * Shows, as a paged list, the videos for the uid held by VrLogininfo, and opens a tapped video in
 * the full-screen player. requestData takes refresh and load-more flags and passes them to
 * getRequestData. getRequestData fetches one page, merges it into mVideos and keeps the next page
 * index in mCurIndex. updateVideosListData hands mVideos to MyVideosAdapter, which binds the
 * title, duration, play count and cover image. A tap asks RequestEngine for the video's file info,
 * and FullScreenPlayerActivity starts only when both a url and a title come back.
 */
package com.v1.vr.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.v1.vr.adapter.ListBaseAdapter;
import com.v1.vr.entity.MyVideosEntity;
import com.v1.vr.entity.VideoFileEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.EmptyView;

import java.util.ArrayList;

public class MyVideosActivity extends AbsRecycleViewActivity implements View.OnClickListener{
    private MyVideosAdapter mVideosAdapter;
    /**
     * Rows gathered across pages. A successful refresh empties it before adding, a load-more
     * appends, and updateVideosListData passes it to the adapter.
     */
    private ArrayList<MyVideosEntity.VideoBody.VideoITem> mVideos = new ArrayList<>();
    /**
     * Page index sent as p on the next request that is not a refresh. It starts at 0, and after
     * each non-empty page it becomes the server's page number plus one.
     */
    private int mCurIndex = 0;
    /**
     * Sets the title bar text from the activity title and routes taps on lay_result to onClick,
     * which finishes the activity.
     */
    protected void initVideosData(){
        TextView mTitle = (TextView)findViewById(R.id.tv_title);
        mTitle.setText(getTitle());
        findViewById(R.id.lay_result).setOnClickListener(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_my_videos;
    }

    @Override
    protected void requestData(boolean isRefresh,boolean isLoadMore) {
        getRequestData(isRefresh,isLoadMore);
    }

    @Override
    protected void initMainData() {
        initVideosList();
    }
    private void initVideosList() {
        // The adapter is built only on the first call and is seeded with whatever mVideos already
        // holds. Later calls only set the layout manager again and redo the title bar.
        if (mVideosAdapter == null) {
            mVideosAdapter = new MyVideosAdapter(this,mRecyclerView);
            mVideosAdapter.addAll(mVideos);
            setAdapter(mVideosAdapter);
        }
        setRecyclerViewLayoutManager(getLayoutManager());
        initVideosData();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }
    private void getRequestData(final boolean isRefresh ,final boolean isLoaderMore){
        // A refresh restarts from page 0 whatever mCurIndex holds. A first load and a load-more
        // both ask for page mCurIndex.
        int start = mCurIndex;
        if(isRefresh){
        	 start = 0;
        }
        // The query adds uid, page p and pcode after the device id, and the reply is parsed into
        // MyVideosEntity.
        RequestManager.getInstance().getRequest(this,
										        Constant.MYVIDEOS_LIST + Constant.DEVICEID + "&uid=" +
										        VrLogininfo.getInstance().getUid()+"&p=" + start + "&pcode=" +
										        Constant.PRODUCT_CODE,
												MyVideosEntity.class,
										        new RequestManager.OnResponseListener() {
									            
									            @Override
									            public void onSuccess(Object object, int code, String message) {
									                // The empty view leaves its loading state on every
									                // success, before the body is checked. A null object
									                // changes nothing else.
									                emptyView.setLoadingState(TAG,
									                			EmptyView.LoadingState.NORMAL);
									                	if(object!=null){
									                		MyVideosEntity entity = (MyVideosEntity) object;
									                		if(entity != null && entity.getBody() != null 
									                				&& entity.getBody().getData() != null && entity.getBody().getData().size() > 0 ){
									                			// Resetting the flag lets load-more run again after
									                			// a refresh that follows the end of the list.
									                			isNoMoreData = false;
									                			// The page number the server returns, not the start
									                			// value that was sent, decides the next index.
									                			mCurIndex = entity.getBody().getPage();
									                			if(isRefresh){
									                				// Old rows are cleared only once a non-empty page
									                				// has arrived, so they stay on screen while a
									                				// refresh runs and after it fails.
									                				mVideos.clear();
									                			}else if(isLoaderMore){
									                				mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_NORMAL);
									                			}
									                			mVideos.addAll(entity.getBody().getData());
									                			// Example: page 2 with pageNum 3 gives 2+1 >= 3, so
									                			// isNoMoreData is set and mCurIndex becomes 3. Page
									                			// 0 of 3 gives 1 < 3, so loading continues with
									                			// mCurIndex 1.
									                			if(mCurIndex+1 >= entity.getBody().getPageNum()){
									                				isNoMoreData = true;
									                			}
									                			mCurIndex = mCurIndex +1;
									                			updateVideosListData();
									                		}else{
									                			// An empty or missing page on load-more marks the
									                			// end of the list. On a first load or a refresh it
									                			// shows the empty state, and a refresh leaves
									                			// mVideos holding its earlier rows.
									                			if(isLoaderMore){
									                				isNoMoreData = true;
									                				mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_END);
									                			}else{
									                				emptyView.setLoadingState(TAG, EmptyView.LoadingState.EMPTY);
									                			}
									                		}
									                	}
									            }
									
									            @Override
									            public void onFailure(int code, String message) {
									                // Only the first load switches to the error state. A
									                // failed refresh keeps the current rows. A failed
									                // load-more sends REQUEST_LOAD_MORE_ERROR to the handler.
									                if(!isRefresh && !isLoaderMore){
									                	emptyView.setLoadingState(TAG, EmptyView.LoadingState.LOADING_ERROR);
									                }else if(isLoaderMore){
									            		mHandler.sendEmptyMessage(REQUEST_LOAD_MORE_ERROR);
									            	}
									                if(!TextUtils.isEmpty(message)){
									                	showToast(message);
									                }
									            }
									        });
    }

    private void updateVideosListData(){
        // The change is announced through mHeaderAndFooterRecyclerViewAdapter rather than through
        // mVideosAdapter directly.
        mVideosAdapter.setDataList(mVideos);
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }
    
    /**
     * Adapter for the video rows. It keeps the RecyclerView so that a click can turn its holder
     * back into a position in mDataList.
     */
    private class MyVideosAdapter extends ListBaseAdapter<MyVideosEntity.VideoBody.VideoITem>{
    	 private Context mContext;
         private LayoutInflater mInflater;
         private RecyclerView mRecyclerView;
         public MyVideosAdapter(Context context,RecyclerView recyclerView){
             mContext = context;
             mInflater = LayoutInflater.from(context);
             mRecyclerView = recyclerView;
         }

         /**
          * Appends the rows and announces only the new range. For example, 5 existing rows plus 3
          * gives notifyItemRangeInserted(5, 3). An empty list makes addAll return false, so no
          * notification is sent.
          */
         private void addAll(ArrayList<MyVideosEntity.VideoBody.VideoITem> videos) {
            int lastIndex = this.mDataList.size();
            if (this.mDataList.addAll(videos)) {
                    notifyItemRangeInserted(lastIndex, videos.size());
            }
         }
         @Override
         public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         	return new ViewHolder(mInflater.inflate(R.layout.item_myvideos_layout, parent, false));
         }

         @Override
         public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
             MyVideosEntity.VideoBody.VideoITem info = mDataList.get(position);
             if(info != null && holder != null){
            	 ViewHolder viewHolder = (ViewHolder)holder;
            	 if(viewHolder != null){
            		 // Each field also has a fallback branch, so a recycled holder does not keep
            		 // the title, time, count or image of the row it showed before.
            		 if(!TextUtils.isEmpty(info.getTitle())){
            			 viewHolder.video_title.setText(info.getTitle());
            		 }else{
            			 viewHolder.video_title.setText("");
            		 }
            		 if(!TextUtils.isEmpty(info.getDuration())){
            			 viewHolder.tv_time.setText(Utils.getDuration(info.getDuration()));
            		 }else{
            			 viewHolder.tv_time.setText("00:00");
            		 }
            		 if(!TextUtils.isEmpty(info.getPlayNum())){
            			 viewHolder.tv_playnums.setText(Utils.getNum(info.getPlayNum())+"次播放");
            		 }else{
            			 viewHolder.tv_playnums.setText("0次播放");
            		 }
            		 if(!TextUtils.isEmpty(info.getPic())){
                      ImageLoader.getInstance().displayImage(info.getPic(),viewHolder.iv_bk, Constant.IMAGE_OPTIONS_FOR_16_9);
      				 }else{
                      viewHolder.iv_bk.setImageResource(R.mipmap.icon_common_default);
      				 }
            	 }
             }
         }
         private class ViewHolder extends RecyclerView.ViewHolder{
             private ImageView iv_bk;
             private TextView tv_time,video_title,tv_playnums;


             public ViewHolder(View itemView) {
                 super(itemView);
                 iv_bk = (ImageView)itemView.findViewById(R.id.iv_bk);
                 tv_time = (TextView)itemView.findViewById(R.id.tv_time);
                 video_title = (TextView)itemView.findViewById(R.id.video_title);
                 tv_playnums = (TextView)itemView.findViewById(R.id.tv_playnums);
                 itemView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                      // The row is found at click time from the holder's adapter position through
                      // RecyclerViewUtils, not fixed when the holder was bound.
                      MyVideosEntity.VideoBody.VideoITem entity = mDataList.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, ViewHolder.this));
                     // With no connection, only a toast is shown and no request is sent.
                     if (!Utils.checkConnection(mContext)) {
                 		Toast.makeText(mContext,R.string.net_nonetwork,Toast.LENGTH_SHORT).show();
                 	}else{
                 		// Requests the file info for this row's vid, passing the fixed arguments
                 		// "0" and "". The response is parsed as VideoFileEntity.
                 		new RequestEngine().getVideoFile(MyVideosActivity.this,
                 									  VrLogininfo.getInstance().getUid(),
                 									  entity.getVid(), "0", "", new RequestManager.OnResponseListener() {
                             
                             @Override
                             public void onSuccess(Object object, int code, String message) {
                                 if(object != null){
                                     VideoFileEntity entity = (VideoFileEntity)object;
                                     if(entity != null && entity.getBody() != null 
                                     		&& entity.getBody().getData() != null){
                                         VideoFileEntity.VideoFileInfo videoFileInfo = entity.getBody().getData();
                                         // The player starts only when both url and title are
                                         // non-empty. Otherwise the tap ends without any message.
                                         if((!TextUtils.isEmpty(videoFileInfo.getUrl()) && !TextUtils.isEmpty(videoFileInfo.getTitle()))){
                                             Intent intent = new Intent();
                                             intent.setClass(MyVideosActivity.this, FullScreenPlayerActivity.class);
                                             intent.putExtra("url", videoFileInfo.getUrl());
                                             intent.putExtra("title", videoFileInfo.getTitle());
                                             startActivity(intent);
                                         }
                                     }
                                 }
                             }
                             
                             @Override
                             public void onFailure(int code, String message) {
                             	showToast(message);
                             }
                         });
                 	}
                     }
                 });
             }
         }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result:
                finish();
                break;

            default:
                break;
        }

    }

    

}
