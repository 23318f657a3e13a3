/*
 * Maps share settings for a live stream: ShareBody, the BaseEntity payload, wraps one ShareObject,
 * which holds a separate ShareItem for each share channel. Each ShareItem carries the title, brief
 * text, logo and link for that channel, so a caller picks the channel's getter and reads the four
 * strings from it.
 */
package com.v1.vr.entity;

public class LiveShareData extends BaseEntity<LiveShareData.ShareBody>{
	public  class ShareBody{
		private ShareObject sharedata;

		public ShareObject getSharedata() {
			return sharedata;
		}

		public void setSharedata(ShareObject sharedata) {
			this.sharedata = sharedata;
		}
	}
	
	/**
	 * A channel that was never set leaves its getter returning null, so each ShareItem must be
	 * checked before its strings are read.
	 */
	public class ShareObject {
		
		private ShareItem weibo;
		private ShareItem wxfriend;
		private ShareItem qqfriend;
		private ShareItem qqzone;
		private ShareItem wxquan;
		private ShareItem copyurl;
		
		public ShareItem getWeibo() {
			return weibo;
		}
		public void setWeibo(ShareItem weibo) {
			this.weibo = weibo;
		}
		public ShareItem getWxfriend() {
			return wxfriend;
		}
		public void setWxfriend(ShareItem wxfriend) {
			this.wxfriend = wxfriend;
		}
		public ShareItem getQqfriend() {
			return qqfriend;
		}
		public void setQqfriend(ShareItem qqfriend) {
			this.qqfriend = qqfriend;
		}
		public ShareItem getQqzone() {
			return qqzone;
		}
		public void setQqzone(ShareItem qqzone) {
			this.qqzone = qqzone;
		}
		public ShareItem getWxquan() {
			return wxquan;
		}
		public void setWxquan(ShareItem wxquan) {
			this.wxquan = wxquan;
		}
		public ShareItem getCopyurl() {
			return copyurl;
		}
		public void setCopyurl(ShareItem copyurl) {
			this.copyurl = copyurl;
		}
		
		
	}
	
	/**
	 * Plain holder with no defaults; all four strings stay null until set.
	 */
	public class ShareItem {
		private String title;
		private String brief;
		private String logo;
		private String link;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getBrief() {
			return brief;
		}
		public void setBrief(String brief) {
			this.brief = brief;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		
	}
}
