/*
 * Turns an integer target code and its parameters into a screen launch. transferActivity switches
 * on the code and calls one transfer method. Each transfer method builds an explicit Intent for
 * one Activity, puts string, int or boolean extras on it and starts it from the given context.
 * Immersive playback also checks for a gyroscope and then for a login. Unknown codes only show a
 * toast. The singleton holds no state.
 */
package com.v1.vr.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.v1.vr.activity.CategoryActivity;
import com.v1.vr.activity.ImmerseLivePlayerActivity;
import com.v1.vr.activity.LiveDetailActivity;
import com.v1.vr.activity.LoginActivity;
import com.v1.vr.activity.MainActivity;
import com.v1.vr.activity.PartnerListActivity;
import com.v1.vr.activity.ShowLiveDetailActivity;
import com.v1.vr.activity.VideoDetailActivity;
import com.v1.vr.activity.VrShopActivity;
import com.v1.vr.activity.WebViewActivity;
import com.v1.vr.entity.VrLogininfo;

public class TransferUtils {
	/**
	 * Created lazily on the first getInstance call; the class keeps no other fields.
	 */
	private static TransferUtils mInstance;

	private TransferUtils() {

	}

	public static TransferUtils getInstance() {
		if (mInstance == null) {
			mInstance = new TransferUtils();
		}
		return mInstance;
	}

	/**
	 * Passes empty strings for imgurl and desc, so a code 6 target reached this way gets an empty
	 * image URL and description.
	 */
	public void transferActivity(Context context, String id, int at,
			String title, String url) {
		transferActivity(context, id, at, title, url, "", "");
	}

	public void transferActivity(final Context context, String id, int at,
			String title, String url, String imgurl, String desc) {
		switch (at) {
		// Code 0 does nothing at all, whereas an unlisted code shows an upgrade toast.
		case 0:
			break;
		case 1:
			// Code 1 starts VideoDetailActivity with an empty lid and no at extra, while code 12
			// adds at set to 12.
			transferVideo(context,id,"");
			break;
		case 2:
			// Codes 2 and 13 both open LiveDetailActivity, and the at extra tells it which code
			// was used.
			transferLive(context,id,at);
			break;
		case 3:
			//转跳网页h5(url)
			getInstance().transferWebView(context,url,title,id);
			break;
		case 4:
			//转跳应用内直播
			getInstance().transferMainLive(context);
			break;
		case 5:
			//VR商城
			getInstance().transferShop(context);
			break;
		case 6:
			//主播列表
			getInstance().transferPartner(context,id,title,imgurl,desc);
			break;
		case 7:
			//秀场详情
			getInstance().transferShowLive(context,id,title);
			break;
		case 13:// vr直播
			transferLive(context,id,at);
			break;
		case 12:// vr 视频
			transferVideo(context,id,"",12);
			break;
		case 100:// vr直播浸入
			// Code 100 opens the immersive player in live mode; code 102 passes isLive false and
			// opens it with TYPE_HUIKAN.
			transferImmerseLive(context,id);
			break;
		case 101:// 分类别的直播列表
			// The id is passed as the category id cid.
			transferCategory(context,title,id);
			break;
		case 102:
			getInstance().transferImmerseLive(context,id,false);
			break;
		default:// 未知类型时提示升级客户端
			Toast.makeText(context, "请升级最新版本客户端", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * The three video overloads all put vid and lid; they differ only in the extra they add: none,
	 * at, or url.
	 */
	public void transferVideo(Context context,String vid,String lid){
		Intent intent = new Intent();
		intent.setClass(context,VideoDetailActivity.class);
		intent.putExtra("vid", vid);
		intent.putExtra("lid", lid);
		context.startActivity(intent);
	}
	
	
	public void transferVideo(Context context,String vid,String lid,int at){
		Intent intent = new Intent();
		intent.setClass(context,VideoDetailActivity.class);
		intent.putExtra("vid", vid);
		intent.putExtra("lid", lid);
		intent.putExtra("at", at);
		context.startActivity(intent);
	}

	public void transferVideo(Context context,String vid,String lid,String url){
		Intent intent = new Intent();
		intent.setClass(context,VideoDetailActivity.class);
		intent.putExtra("vid", vid);
		intent.putExtra("lid", lid);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * The at value is forwarded unchanged, so the Activity receives 2 or 13 from transferActivity.
	 */
	public void transferLive(Context context,String id,int at){
		Intent intent = new Intent();
		intent.setClass(context,LiveDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("at", at);
		context.startActivity(intent);
	}

	/* immerse live */
	public void transferImmerseLive(Context context,String lid){
		// Defaults isLive to true.
		transferImmerseLive(context,lid,true);
	}

	/**
	 * The gyroscope check comes first, so a device without one shows the unsupported-hardware
	 * toast even when logged out. With a gyroscope but no login, LoginActivity opens instead of
	 * the player. Otherwise isLive true launches with type 3 and false with TYPE_HUIKAN.
	 */
	public void transferImmerseLive(Context context,String lid,boolean isLive){
		if (Utils.getfeatureSensorGyroscope(context)) {
			if (VrLogininfo.getInstance().isLogin(context)) {
				if(isLive){
					ImmerseLivePlayerActivity.launchImmerseLivePlayerActivity(context, 3, lid);
				}else{
					ImmerseLivePlayerActivity.launchImmerseLivePlayerActivity(context, ImmerseLivePlayerActivity.TYPE_HUIKAN, lid);
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
			}
		} else {
			Toast.makeText(context, "硬件设备不支持", Toast.LENGTH_SHORT).show();
		}
	}

	public void transferCategory(Context context,String title,String cid){
		Intent intent = new Intent();
		intent.setClass(context,CategoryActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("cid", cid);
		context.startActivity(intent);
	}

	public void transferShowLive(Context context,String id,String title){
		Intent intent = new Intent();
		intent.setClass(context, ShowLiveDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title",title);
		context.startActivity(intent);
	}

	/**
	 * Sets canShare to true and passes the id through.
	 */
	public void transferWebView(Context context,String url, String title,String id) {
		Intent intent;
		intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("canShare",true);
		context.startActivity(intent);
	}

	/**
	 * Sends an empty title and sets canShare to false.
	 */
	public void transferWebView(Context context,String url,String id) {
		Intent intent;
		intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title","");
		intent.putExtra("id", id);
		intent.putExtra("canShare",false);
		context.startActivity(intent);
	}

	/**
	 * Unlike the other two overloads, puts no id extra and takes canShare from the caller.
	 */
	public void transferWebView(Context context,String url,String title,boolean canShare){
		Intent intent = new Intent();
		intent.setClass(context,WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title",title);
		intent.putExtra("canShare", canShare);
		context.startActivity(intent);
	}

	public void transferMainLive(Context context){
		Intent intent = new Intent();
		intent.setClass(context,MainActivity.class);
		// tag TAG_LIVE and index FLAG_HOME are read by MainActivity to choose the tab it opens.
		intent.putExtra("tag",MainActivity.TAG_LIVE);
		intent.putExtra("index",MainActivity.FLAG_HOME);
		context.startActivity(intent);
	}

	/**
	 * Starts VrShopActivity without any extras.
	 */
	public void transferShop(Context context){
		Intent intent = new Intent();
		intent.setClass(context, VrShopActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The title from transferActivity arrives here as name and is stored under the name extra.
	 */
	public void transferPartner(Context context, String id, String name, String imgurl, String desc){
		Intent intent = new Intent();
		intent.setClass(context,PartnerListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("imgurl", imgurl);
		intent.putExtra("desc", desc);
		context.startActivity(intent);
	}
}
