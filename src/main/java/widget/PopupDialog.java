/*
 * Dialog with a dimmed background that shows one bitmap. A tap on the picture only sends a message
 * to the given handler, and a touch outside the dialog cancels it.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.xg.jm.R;

/**
 * The popup ad of the home screen: shows the ad picture; a tap on it is reported to the owner's
 * handler as message 55, where the owner opens the ad and dismisses this dialog.
 */
public class PopupDialog extends Dialog implements View.OnClickListener {
    private final Handler handler;

    public PopupDialog(Context context, Handler handler, Bitmap bitmap) {
	super(context, R.style.dialog_bg_dim_enabled);
	this.handler = handler;
	setContentView(R.layout.dlg_popup_ad);
	setCanceledOnTouchOutside(true);
	ImageView image = (ImageView) findViewById(R.id.popup_ad_image);
	image.setImageBitmap(bitmap);
	image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	// With a null handler a tap does nothing; the dialog stays open until the owner dismisses it.
	if (handler != null) {
	    handler.sendEmptyMessage(55);
	}
    }
}
