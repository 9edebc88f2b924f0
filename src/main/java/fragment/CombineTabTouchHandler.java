/*
 * Moves the FragmentCombine pager when one of the three built-in top tab layouts is pressed: first
 * to page 0, second to page 1, third to page 2.
 */
package fragment;

import android.view.MotionEvent;
import android.view.View;

import com.xg.jm.R;

// FragmentCombine - OnTouchListener for the built-in tabs, used when the menu table gives no tabs
final class CombineTabTouchHandler implements View.OnTouchListener {
    final FragmentCombine owner;

    CombineTabTouchHandler(FragmentCombine fragment) {
        owner = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        int action = event.getAction();

        // Only a press (ACTION_DOWN) acts, so the page changes as soon as a finger lands on a tab;
        // move, up and cancel events pass straight through.
        if (action == MotionEvent.ACTION_DOWN) {
            switch (id) {
            case R.id.layout_top_first: {
                owner.viewPager.setCurrentItem(0);
            }
                break;
            case R.id.layout_top_second: {
                owner.viewPager.setCurrentItem(1);
            }
                break;
            case R.id.layout_top_third: {
                owner.viewPager.setCurrentItem(2);
            }
                break;
            default:
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the tab view's own touch and click
        // handling still run after the page switch.
        return false;
    }
}
