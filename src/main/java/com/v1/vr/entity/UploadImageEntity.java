package com.v1.vr.entity;

/**
 * Result of an image upload, with the stored picture's URL.
 */
public class UploadImageEntity extends BaseEntity<UploadImageEntity.UploadBody> {

	public class UploadBody {

		private String code;
		private String msg;
		private UploadPic pic;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public UploadPic getPic() {
			return pic;
		}

		public void setPic(UploadPic pic) {
			this.pic = pic;
		}
	}

	public class UploadPic {

		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
