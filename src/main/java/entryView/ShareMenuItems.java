/*
 * Share menu rows as drawable and label string resource pairs; a row's index is the position
 * ShareMenuItemClickListener switches on.
 */
package entryView;

import com.xg.jm.R;

public interface ShareMenuItems {
	public static final int menuItems[][] = {
		{
			R.drawable.btn_selector_weixin_circle, R.string.str_share_weixin_circle
		}, {
			R.drawable.btn_selector_weixin_friend, R.string.str_share_weixin_friend
		}, {
			R.drawable.btn_selector_qzone, R.string.str_share_qzone
		}, {
			R.drawable.btn_selector_qq_friend, R.string.str_share_qq_friend
		}
	}; 
}
