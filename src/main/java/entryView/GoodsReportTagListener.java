/*
 * Adds the clicked tag's text to the report content only once, followed by a full-stop character.
 */
package entryView;

import android.view.View;
import android.widget.Toast;

import com.xg.jm.R;

final class GoodsReportTagListener implements View.OnClickListener {
	final GoodsReportActivity activity;

	GoodsReportTagListener(GoodsReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String content = activity.contentInput.getEditableText().toString();

		String text = (String) v.getTag();
		if (text != null) {
			// A tag that contains this text also shows a long warning toast, even when the text is
			// already in the content.
			if (text.contains("价格错误")) {
				Toast.makeText(activity.getBaseContext(),
						R.string.str_price_error_wanning, Toast.LENGTH_LONG)
						.show();
			}

			if (content != null && !content.contains(text)) {
				text = text + "。";
				activity.contentInput.append(text);
			}
		}
	}
}
