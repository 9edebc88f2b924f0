/*
 * Static about screen that sets its title and a support text, and closes itself on a right swipe
 * across the root layout.
 */
package entryView;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.jm.R;

public class AboutUsActivity extends CommonActivity implements View.OnTouchListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.layout_about_root);
		rootLayout.setOnTouchListener(this);
		
		TextView titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(R.string.str_about_us);
		
		TextView kefuText = (TextView) findViewById(R.id.text_kefu);
		kefuText.setText(getString(R.string.str_kefu_qq, "100000001"));
		
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event){

		trackTouch(event);

		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN: {
				rawDownX = event.getRawX();
				rawDownY = event.getRawY();
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				rawMoveX = event.getRawX();
				rawMoveY = event.getRawY();
				final int dX = (int) (rawMoveX - rawDownX);
				final int dY = (int) Math.abs(rawMoveY - rawDownY);
				final int dV = getVelocityX();
				// Finishes on a swipe of more than 150 px to the right, with velocity over 200 and
				// under 80 px of vertical drift; e.g. moving from x=50 to x=250 gives dX 200.
				if(dX >  150 && dV > 200 && dY < 80){
					finish();
				}
			}	
				break;
			case MotionEvent.ACTION_UP: {
				recycleVelocityTracker();
			}
				break;
			default: {
			}
				break;
		}
		// Always returning true keeps the MOVE and UP events of the gesture coming after
		// ACTION_DOWN.
		return true;
	}

	
}
