/*
 * Builds one of several modal dialogs, chosen by which constructor is called and, for two
 * constructors, by a type code. Each constructor passes a window theme to the MyDialog superclass
 * and then calls one private builder. That builder inflates a layout, sets how the dialog may be
 * cancelled, installs the layout as content and wires its click listeners. Every user choice goes
 * through one OnActionSheetItemClick callback as an int plus a text, and what the int means
 * depends on the dialog: a list position, a MENU_/FORCE_/SIGN constant, a SHARE_ constant, or 0/1
 * for the two buttons. The watch, quit and picture menus show VideoType names through the shared
 * MyAdapter.
 */
package com.v1.vr.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.VideoType;
import com.v1.vr.utils.PreferencesUtils;

import java.util.List;

public class CustomDialog extends MyDialog {
	
	/** 播放 */
	public static final int MENU_WATCH = 1;
	/** 分享 */
	public static final int MENU_SHARE = 2;
	/** 退出 */
	public static final int MENU_QUIT = 3;
	/** 图片 */
	public static final int MENU_PICTURE = 4;
	/** 申请主播 */
	public static final int MENU_ANCHOR = 5;
	/** 验证码 */
	public static final int MENU_VERIFICATION = 6;
	/** 强制退出 */
	public static final int FORCE_SURE = 7;
	/**
	 * Reported by the re-login button of the forced-offline dialog, after it has dismissed itself.
	 */
	public static final int FORCE_RE_LOGIN = 8;
	/**
	 * Sent from the sign-state dialog only when it is built with state 0, while the dialog is
	 * still being constructed.
	 */
	public static final int SIGNING=9;
	/**
	 * Reported after the sign-state dialog's close button dismisses it.
	 */
	public static final int SIGN_CLOSE=10;
	/** 分享给微信好友 */
	public static final int SHARE_WEIXINFRIEND = 1;
	/** 分享到微信 */
	public static final int SHARE_WEIXIN = 2;
	/** 分享到微博 */
	public static final int SHARE_WEIBO = 3;
	/** 分享到QQ */
	public static final int SHARE_QQ = 4;
	/** 分享到QQ空间 */
	public static final int SHARE_QZONE = 5;
	/** 复制链接 */
	public static final int SHARE_LINK = 6;
	
	/**
	 * Builds only the watch, share, quit and picture menus; any other type, MENU_ANCHOR included,
	 * matches no case and leaves the dialog without a content view. The share menu ignores title
	 * and lst.
	 */
	public CustomDialog(Context context, String title, int type, List<VideoType> lst, OnActionSheetItemClick onActionSheetItemClick) {
		super(context, R.style.style_dialog_headsetting);
		switch (type) {
		case MENU_WATCH:
			showDialogWatch(context, title, lst, onActionSheetItemClick);
			break;
		case MENU_SHARE:
			showDialogShare(context, onActionSheetItemClick);
			break;
		case MENU_QUIT:
			showDialogQuit(context, title, lst, onActionSheetItemClick);
			break;
		case MENU_PICTURE:
			showDialogPicture(context, title, lst, onActionSheetItemClick);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the upgrade prompt, which cannot be cancelled; its buttons report 0 for cancel and 1
	 * for confirm.
	 */
	public CustomDialog(Context context, String title, String conent, String version, OnActionSheetItemClick onActionSheetItemClick){
		super(context, R.style.style_dialog_headsetting);
		showDialogUpgrade(context, title, conent, version, onActionSheetItemClick);
	}
	
	/**
	 * Builds the forced-offline dialog; only its two buttons can close it.
	 */
	public CustomDialog(Context context, OnActionSheetItemClick onActionSheetItemClick) {
		super(context, R.style.style_dialog_headsetting);
		showDialogForceOffline(context,onActionSheetItemClick);
	}

	/**
	 * Uses its own sign-state theme. state selects repeat (1) or first (0) sign-in, des fills the
	 * sign_des text, and explain_str is the tip shown while the first-sign-in animation plays.
	 */
	public CustomDialog(Context context,int state, String des,String explain_str, OnActionSheetItemClick onActionSheetItemClick) {
		super(context, R.style.style_dialog_sign_state);
		showDialogSignState(context,state,des,explain_str,onActionSheetItemClick);
	}

	/**
	 * Builds the anchor-application or verification-code dialog from phone; any other type leaves
	 * the dialog empty.
	 */
	public CustomDialog(Context context, String phone, int type, OnActionSheetItemClick onActionSheetItemClick){
		super(context, R.style.style_dialog_headsetting);
		switch (type) {
		case MENU_ANCHOR:
			showDialogAnchor(context, phone, onActionSheetItemClick);
			break;
		case MENU_VERIFICATION:
			showDialogVerificationCode(context, phone, onActionSheetItemClick);
			break;
		default:
			break;
		}
	}
	
	private void showDialogSignState(final Context context,int ifSign, String signCount, String count, final OnActionSheetItemClick onActionSheetItemClick) {
		final View view = LayoutInflater.from(context).inflate(R.layout.sign_state_dialog, null);
		// Requests a width far beyond any screen, so the window gives the view the full width it
		// allows; every builder here does the same.
		view.setMinimumWidth(10000);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(view);
		int duration = 0;
		//签到
		view.findViewById(R.id.sign_image).setBackgroundResource(R.drawable.sign_state_anim);
		((TextView) view.findViewById(R.id.sign_des)).setText(signCount);
		if(ifSign==1){
			//重复签到
			((TextView) view.findViewById(R.id.sign_tip)).setText(R.string.sign_tip);
			// A repeat sign-in skips the animation and shows the static final image at once.
			view.findViewById(R.id.sign_image).setBackgroundResource(R.mipmap.sign_state_anim8); 
		}else if(ifSign == 0){
			//第一次签到
			if (onActionSheetItemClick != null) {
				// Fires during construction, before show() is called, so the listener learns of
				// the sign-in as soon as the dialog is built.
				onActionSheetItemClick.onClick(SIGNING, "签到");
			}
			((TextView) view.findViewById(R.id.sign_tip)).setText(count);
			// The cast only works because the background was set to the sign_state_anim drawable
			// above.
			AnimationDrawable anim = (AnimationDrawable) view.findViewById(R.id.sign_image).getBackground();
			anim.start();

			// Sums every frame's duration to get the length of one pass through the animation. For
			// example, three frames of 100 ms each give 300 ms.
			for (int i = 0; i < anim.getNumberOfFrames();i++){
				duration += anim.getDuration(i);
			}

			// A Handler created without a Looper binds to the current thread's looper, so the
			// runnable runs on the thread that built the dialog. When that pass ends, it swaps in
			// the static image and the repeat-sign tip.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((TextView) view.findViewById(R.id.sign_tip)).setText(R.string.sign_tip);
					view.findViewById(R.id.sign_image).setBackgroundResource(R.mipmap.sign_state_anim8);
				}
			},duration);
		}

		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, so the listener runs with the dialog already closed.
				dismiss();
				if (onActionSheetItemClick != null) {
					onActionSheetItemClick.onClick(SIGN_CLOSE, "关闭");
				}
			}
		});

	}


	private void showDialogAnchor(final Context context, final String text, final OnActionSheetItemClick onActionSheetItemClick) {
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_anchor, null);
		view.setMinimumWidth(10000);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(view);
		
		final TextView mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
		if (!TextUtils.isEmpty(text)) {
			// A null or empty text falls back to the built-in number. Only the displayed label
			// changes.
			mTvPhone.setText("申请主播联系电话" + text);
		} else {
			mTvPhone.setText("申请主播联系电话8610-55501234");
		}
		
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		view.findViewById(R.id.btn_immediatecontact).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onActionSheetItemClick != null) {
					// Reports code 0 with the raw text, which can still be empty when the fallback
					// number is displayed. The dialog stays open.
					onActionSheetItemClick.onClick(0, text);
				}
			}
		});
	}

	private void showDialogVerificationCode(final Context context, final String text, final OnActionSheetItemClick onActionSheetItemClick) {
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_verificationcode, null);
		view.setMinimumWidth(10000);
		// Cannot be cancelled by back or an outside touch; only iv_close dismisses it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		
		final EditText mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		final EditText mEtVerificationcode = (EditText) view.findViewById(R.id.et_verificationcode);
		final TextView mTvVerificationcode = (TextView) view.findViewById(R.id.tv_verificationcode);
		
		mEtPhone.setText(text);
		
		mTvVerificationcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads whatever is currently in the phone field, so the user may have edited the
				// prefilled number.
				final String phone = mEtPhone.getText().toString().trim();

				if (onActionSheetItemClick != null) {
					onActionSheetItemClick.onClick(0, phone);
					// Saves the phone to preferences only when a callback exists.
					PreferencesUtils.getInstance(context).putString("phone",phone);
				}
				// Counts down from 61000 ms in 1000 ms steps. Integer division turns the first
				// tick's value, just under 61000, into "60s".
				CountDownTimer countDownTimer = new CountDownTimer(61000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						// Keeps the link unclickable on every tick until onFinish restores it.
						mTvVerificationcode.setClickable(false);
						mTvVerificationcode.setText(millisUntilFinished / 1000 + "s");
					}

					@Override
					public void onFinish() {
						// Restores the label and makes the link clickable again so another code
						// can be requested.
						mTvVerificationcode.setText("获取语音验证码");
						mTvVerificationcode.setClickable(true);
					}

				};

				countDownTimer.start();
				
			}
		});
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mEtPhone.getText().toString().trim();
				String code = mEtVerificationcode.getText().toString().trim();
				
				if (onActionSheetItemClick != null) {
					// Joins phone and code with an underscore, so phone 123 and code 456 give
					// "123_456". The dialog stays open for the listener to decide.
					onActionSheetItemClick.onClick(1, phone + "_" + code);
				}
			}
		});
	}
	
	private void showDialogUpgrade(Context context, String title, String conent, String version, OnActionSheetItemClick onActionSheetItemClick){
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);
		view.setMinimumWidth(10000);
		// Cannot be dismissed by back or an outside touch, and neither button dismisses it, so the
		// listener must close it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		
		TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView mTvContent = (TextView) view.findViewById(R.id.tv_content);
		TextView mTvVersion = (TextView) view.findViewById(R.id.tv_version);
		
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		} else {
			// Empty or null values blank the field instead of keeping the layout's text.
			mTvTitle.setText("");
		}
		
		if (!TextUtils.isEmpty(conent)) {
			mTvContent.setText(conent);
		} else {
			mTvContent.setText("");
		}
		
		if (!TextUtils.isEmpty(version)) {
			// Prefixes the version, so "2.1" is shown as "版本:V2.1".
			mTvVersion.setText("版本:V" + version);
		} else {
			mTvVersion.setText("");
		}

		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if (onActionSheetItemClick != null) {
					 // Reports 0 with the cancel label string.
					 onActionSheetItemClick.onClick(0, context.getResources().getString(R.string.app_upgrade_cancel_text));
				 }
			}
		});
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onActionSheetItemClick!=null){
					// Reports 1 with the confirm label string.
					onActionSheetItemClick.onClick(1, context.getResources().getString(R.string.app_upgrade_ok_text));
				}
			}
		});
	}
	
	private void showDialogPicture(final Context context, String title, final List<VideoType> lst, final OnActionSheetItemClick onActionSheetItemClick) {
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_menu_picture, null);
		view.setMinimumWidth(10000);
		// Changes the window's own attributes: gravity BOTTOM anchors the sheet to the lower
		// screen edge and alpha 1.0 keeps it fully opaque. onWindowAttributesChanged applies these
		// settings before the content is set.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.x = 0;
		localLayoutParams.y = -1000;
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.alpha = 1.0F;
		onWindowAttributesChanged(localLayoutParams);
		setCanceledOnTouchOutside(true);
		setContentView(view);
		
		// Without a title, the layout's own tv_title text is left unchanged.
		if (!TextUtils.isEmpty(title)) {
			TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
			mTvTitle.setText(title);
		}
		
		ListView mLvList = (ListView) view.findViewById(R.id.lv_listview);
		// lst must be non-null, because the adapter calls size() on it directly.
		mLvList.setAdapter(new MyAdapter(context, lst));
		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onActionSheetItemClick != null) {
					// The clicked position indexes lst directly, and the item's name is sent as
					// the text. The sheet is not dismissed.
					onActionSheetItemClick.onClick(position, lst.get(position).getName());
				}
			}
		});
		
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Has no cancel button, so besides an item choice only an outside touch or back closes it.
	 */
	private void showDialogQuit(Context context, String title, final List<VideoType> lst, final OnActionSheetItemClick onActionSheetItemClick) {
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_menu_quit, null);
		view.setMinimumWidth(10000);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.x = 0;
		localLayoutParams.y = -1000;
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.alpha = 1.0F;
		onWindowAttributesChanged(localLayoutParams);
		setCanceledOnTouchOutside(true);
		setContentView(view);
		
		if (!TextUtils.isEmpty(title)) {
			TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
			mTvTitle.setText(title);
		}
		
		ListView mLvList = (ListView) view.findViewById(R.id.lv_listview);
		mLvList.setAdapter(new MyAdapter(context, lst));
		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onActionSheetItemClick != null) {
					onActionSheetItemClick.onClick(position, lst.get(position).getName());
				}
			}
		});
	}
	
	/**
	 * Six buttons each report their own SHARE_ constant with a label string, and none of them
	 * dismisses the sheet. Only tv_cancel and an outside touch close it.
	 */
	private void showDialogShare(final Context context, final OnActionSheetItemClick onActionSheetItemClick) {
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_menu_share, null);
		view.setMinimumWidth(10000);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.x = 0;
		localLayoutParams.y = -1000;
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.alpha = 1.0F;
		onWindowAttributesChanged(localLayoutParams);
		setCanceledOnTouchOutside(true);
		setContentView(view);
		
		view.findViewById(R.id.tv_weixinfriend).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if (onActionSheetItemClick != null) {
					 onActionSheetItemClick.onClick(SHARE_WEIXINFRIEND, context.getResources().getString(R.string.menu_share_weixinfriend_text));
				 }
			}
		});
		view.findViewById(R.id.tv_weixin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onActionSheetItemClick!=null){ 
					onActionSheetItemClick.onClick(SHARE_WEIXIN, context.getResources().getString(R.string.menu_share_weixin_text));
				}
			}
		});
		view.findViewById(R.id.tv_weibo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onActionSheetItemClick!=null){ 
					onActionSheetItemClick.onClick(SHARE_WEIBO, context.getResources().getString(R.string.menu_share_weibo_text));
				}
			}
		});
		view.findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onActionSheetItemClick!=null){ 
					onActionSheetItemClick.onClick(SHARE_QQ, context.getResources().getString(R.string.menu_share_qq_text));
				}
			}
		});
		view.findViewById(R.id.tv_qzone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onActionSheetItemClick!=null){ 
					onActionSheetItemClick.onClick(SHARE_QZONE, context.getResources().getString(R.string.menu_share_qzone_text));
				}
			}
		});
		view.findViewById(R.id.tv_link).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onActionSheetItemClick!=null){ 
					onActionSheetItemClick.onClick(SHARE_LINK, context.getResources().getString(R.string.menu_share_link_text));
				}
			}
		});
		
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Works the same as the picture menu but uses the watch layout. An item click reports the
	 * position and name, while tv_cancel and an outside touch dismiss the sheet.
	 */
	private void showDialogWatch(Context context, String title, final List<VideoType> lst, final OnActionSheetItemClick onActionSheetItemClick) {
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_menu_watch, null);
	    view.setMinimumWidth(10000);
	    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
	    localLayoutParams.x = 0;
	    localLayoutParams.y = -1000;
	    localLayoutParams.gravity = Gravity.BOTTOM;
	    localLayoutParams.alpha = 1.0F;
	    onWindowAttributesChanged(localLayoutParams);
	    setCanceledOnTouchOutside(true);
	    setContentView(view);
	    
	    if (!TextUtils.isEmpty(title)) {
	    	TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
	    	mTvTitle.setText(title);
		}
	    
	    ListView mLvList = (ListView) view.findViewById(R.id.lv_listview);
	    mLvList.setAdapter(new MyAdapter(context, lst));
	    mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 if (onActionSheetItemClick != null) {
					 onActionSheetItemClick.onClick(position, lst.get(position).getName());
				 }
			}
		});
	    
	    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	/**
	 * Shows the name of each VideoType in lst, one row per element, and keeps a reference to the
	 * caller's list rather than a copy.
	 */
	private class MyAdapter extends BaseAdapter {
	    
		private LayoutInflater mInflater;
		private List<VideoType> mLstData;

		public MyAdapter(Context context, List<VideoType> lst) {
	        mInflater = LayoutInflater.from(context);
	        mLstData = lst;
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
	        // The row id is simply its position, matching the position that the item listeners
	        // report.
	        return position;
	    }
	    
	    @Override
	    public View getView(int position, View converView, ViewGroup parent) {
	    	// Recycles rows: a new row is inflated only when convertView is null, and its TextView
	    	// is cached in a Holder tag so later binds skip findViewById.
	    	Holder holder = null;
	    	if (converView == null) {
	    		converView = mInflater.inflate(R.layout.dialog_menu_watch_item, null);
	    		holder = new Holder();
	    		
	    		holder.name = (TextView) converView.findViewById(R.id.tv_name);
	    		converView.setTag(holder);
			} else {
				holder = (Holder) converView.getTag();
			}
	    	
	    	holder.name.setText(mLstData.get(position).getName());
	    	
	    	return converView;
	    }
	    
	    
	    private class Holder {
	    	private TextView name;
		}
	}
	
	
	/**
	 * The single channel out of every dialog here; the meaning of position and text depends on
	 * which builder installed the listener.
	 */
	public interface OnActionSheetItemClick {

	    void onClick(int position, String text);
	}
	
	private void showDialogForceOffline(final Context context, final OnActionSheetItemClick onActionSheetItemClick){
		final View view = LayoutInflater.from(context).inflate(R.layout.force_offline_layout, null);
		view.setMinimumWidth(10000);
		// Cannot be cancelled; each of the two buttons dismisses the dialog first and then reports
		// its FORCE_ code.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(view);
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onActionSheetItemClick != null) {
					onActionSheetItemClick.onClick(FORCE_SURE, "确定");
				}
			}
		});

		view.findViewById(R.id.re_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onActionSheetItemClick != null) {
					onActionSheetItemClick.onClick(FORCE_RE_LOGIN, "重新登录");
				}
			}
		});
	}
}
