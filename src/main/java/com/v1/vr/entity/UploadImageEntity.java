package com.v1.vr.entity;

/**
 * Result of an image upload, with the stored picture's URL.
 */
public class UploadImageEntity extends BaseEntity<UploadImageEntity.UploadBody> {

	public class UploadBody {

		private String code;
		private String msg;
		/**
		 * pic stays null unless the reply carries it. code and msg sit beside it inside the body,
		 * not on the outer entity.
		 */
		private UploadPic pic;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public UploadPic getPic() {
			return pic;
		}
	}

	public class UploadPic {

		private String url;

		public String getUrl() {
			return url;
		}
	}
}
