/*
 * A GridView that measures tall enough to show all of its items at once rather than scrolling
 * them.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class LeftMenuGridView extends GridView {

    public LeftMenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);  
    }

    public LeftMenuGridView(Context context) {
        super(context);
    }

    public LeftMenuGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
    {  
        // 通过重新测量，生成一个让GridView所有子view的高度都能完全展开的heightMeasureSpec  
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);  
        // AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits beside the two mode bits
        // of a MeasureSpec, lets GridView measure every row, so its height covers all items.
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }   

}
