package analytics;

public final class ShareItems {
	/**
	 * Holds the title, content and comment of one share; every field starts null.
	 */
	public static final class ShareItem {
		public String title = null;
		public String content = null;
		public String comment = null;
	}
}
