/*
 * Grid that sizes itself to its full content height and draws divider lines around its cells after
 * the children are drawn. onMeasure runs the normal pass, then measures again with a
 * near-unlimited AT_MOST height. dispatchDraw infers the column count from the first child's
 * width, draws right and bottom edges for each cell, then draws vertical lines for the empty slots
 * of a short last row.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.xg.jm.R;

public class SettingGridView extends GridView {

    public SettingGridView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public SettingGridView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public SettingGridView(Context context) {
	super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// measure again with an unbounded height so every row is shown
	heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	super.dispatchDraw(canvas);

	View cellView = this.getChildAt(0);
	if (cellView == null || cellView.getWidth() == 0) {
	    return;
	}
	// The column count is inferred from the grid width and the first cell's width, e.g. a width of
	// 300 with cells 100 wide gives 3.
	int numColumns = this.getWidth() / cellView.getWidth();

	int count = getChildCount();
	Paint p = new Paint();
	p.setStyle(Paint.Style.STROKE);
	p.setColor(this.getContext().getResources().getColor(R.color.setting_line_color));

	int i;
	for (i = 0; i < count; i++) {
	    View childView = getChildAt(i);
	    // With 7 cells in 3 columns, indices 2 and 5 end a row and get only a bottom line, index 6
	    // exceeds 7 - 1 = 6 and gets only a right line, and the rest get both.
	    if ((i + 1) % numColumns == 0) {
		canvas.drawLine(childView.getLeft(), childView.getBottom(), childView.getRight(), childView.getBottom(), p);
	    } else if ((i + 1) > (count - (count % numColumns))) {
		canvas.drawLine(childView.getRight(), childView.getTop(), childView.getRight(), childView.getBottom(), p);
	    } else {
		canvas.drawLine(childView.getRight(), childView.getTop(), childView.getRight(), childView.getBottom(), p);
		canvas.drawLine(childView.getLeft(), childView.getBottom(), childView.getRight(), childView.getBottom(), p);
	    }
	}

	if ((count % numColumns) != 0) {
	    // In the 7-cell, 3-column case, 3 - 1 = 2 lines are drawn: one at the last cell's right
	    // edge and one a cell width further right.
	    for (i = 0; i < (numColumns - count % numColumns); i++) {
		View lastView = getChildAt(count - 1);
		canvas.drawLine(lastView.getRight() + lastView.getWidth() * i, lastView.getTop(), lastView.getRight() + lastView.getWidth() * i,
		        lastView.getBottom(), p);
	    }
	}
    }
}
