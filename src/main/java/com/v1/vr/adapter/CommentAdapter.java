/*
 * Binds comment records to list rows that show an avatar, a nickname, a formatted time and the
 * comment body, with a highlighted prefix on replies. The host fills the list with setDataLst,
 * appends pages with setAddDataLst and empties it with clearAdapter, and each of these refreshes
 * the list. The flag given at construction picks which detail screen a row tap asks to open the
 * reply dialog.
 */
package com.v1.vr.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.activity.LiveDetailActivity;
import com.v1.vr.activity.VideoDetailActivity;
import com.v1.vr.entity.CommentEntity;
import com.v1.vr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	public static final String VIDEO_FLAG = "0";
	public static final String LIVE_FLAG = "1";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommentEntity.CommentInfo> mDataLst ;
	private String mFlag = VIDEO_FLAG;
	
	public CommentAdapter(Context context ,String flag){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataLst = new ArrayList<CommentEntity.CommentInfo>();
		mFlag = flag;
	}
	
	public List<CommentEntity.CommentInfo> getDataLst(){
		return mDataLst;
	}
	
	/**
	 * Keeps the caller's list object itself, so later appends through setAddDataLst also change
	 * that list. A null or empty argument is ignored and the old rows stay, so emptying the view
	 * needs clearAdapter.
	 */
	public void setDataLst(List<CommentEntity.CommentInfo> lst){
		if(lst != null && lst.size() > 0){
			mDataLst = lst;
			notifyDataSetChanged();
		}
	}
	
	public void setAddDataLst(List<CommentEntity.CommentInfo> lst){
		if(lst != null && lst.size() > 0){
			mDataLst.addAll(lst);
			notifyDataSetChanged();
		}
	}
	
	public void clearAdapter(){
		if(mDataLst != null){
			mDataLst.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mDataLst.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Holder holder = null;
		// Children are looked up once per inflated row and cached in a Holder kept as the view's
		// tag, so recycled rows only rebind their data.
		if(v == null){
			v = mInflater.inflate(R.layout.activity_comment_item, null);
			holder = new Holder();
			holder.userImg = (ImageView)v.findViewById(R.id.iv_user_image);
			holder.name = (TextView)v.findViewById(R.id.tv_name);
			holder.time= (TextView)v.findViewById(R.id.tv_time);
			holder.content = (TextView)v.findViewById(R.id.tv_content);
			v.setTag(holder);
		}else{
			holder = (Holder)v.getTag();
		}
		final CommentEntity.CommentInfo info = mDataLst.get(pos);
		Utils.setUserImg(info.getAvatar(), holder.userImg);
		if(!TextUtils.isEmpty(info.getNickname())){
			holder.name.setText(info.getNickname());
		} else{
			holder.name.setText("");
		}
		
		String replyname = "";
		// A reply shows the prefix followed by the reply nickname, or the bare prefix when only a
		// reply user id is set. An id of "0" counts as no reply.
		if(!TextUtils.isEmpty(info.getReply_nickname())){
			replyname = "\u56de\u590d"+info.getReply_nickname();
		} else{
			if(!TextUtils.isEmpty(info.getReply_user_id()) && !"0".equals(info.getReply_user_id())){
				replyname = "\u56de\u590d";
			}
		}
		if(!TextUtils.isEmpty(info.getTime())){
			String str = info.getTime();
			holder.time.setText(Utils.getTimeStampToFormatString(str, "MM-dd HH:mm"));
		} else{
			holder.time.setText("");
		}
		
		String content = replyname;
		if(!TextUtils.isEmpty(info.getContent())){
			if(!TextUtils.isEmpty(content)){
				content = content+" "+info.getContent();
			} else{
				content = info.getContent();
			}
		}
		SpannableString sp = new SpannableString(content) ;
		// The span runs from 0 to the reply part's length, so it is empty for a plain comment. For
		// example, a 6-character reply part before body text colors characters 0 to 5 and leaves
		// the space and the body uncolored.
		sp.setSpan(new ForegroundColorSpan(mContext.getResources()
				.getColor(R.color.color_videodetail_comment)), 0, replyname.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE) ;
		holder.content.setText(sp);
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The context must be a VideoDetailActivity when the flag is VIDEO_FLAG and a
				// LiveDetailActivity for any other flag, or the cast fails. The dialog receives
				// the tapped comment's id and nickname.
				if(VIDEO_FLAG.equals(mFlag)){
					((VideoDetailActivity)mContext).showSendCommentDialog(info.getId(),info.getNickname());
				}else{
					((LiveDetailActivity)mContext).showSendCommentDialog(info.getId(),info.getNickname());
				}
				
			}
		});
		return v;
	}
	
	private class Holder{
		public ImageView userImg;
		public TextView name;
		public TextView time;
		public TextView content;
	}

}
