package analytics;

public final class ShareItems {
	/**
	 * Holds the title, content and comment of one share, and the saved QQ login (token, expiry,
	 * open id) that ShareActivity reads from "com_tencent_qq"; every field starts null.
	 */
	public static final class ShareItem {
		public String title = null;
		public String content = null;
		public String comment = null;
		public String token = null;
		public String expiresTime = null;
		public String openId = null;
	}
}
