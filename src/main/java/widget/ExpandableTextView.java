package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.xg.jm.R;

/**
 * TextView that animates its height between collapsedLines lines and the full text. The two
 * heights are cached by onMeasure.
 */
public class ExpandableTextView extends TextView {
    /**
     * The View is not collapsed
     */
    private boolean expanded = false;

    /**
     * The full height of the text. The value is used as the height of the View while expanded.
     */
    private int expandedHeight;

    /**
     * The height of the View when showing only the collapsed lines.
     */
    private int collapsedHeight;

    /**
     * Number of lines shown while collapsed.
     */
    private int collapsedLines = 3;

    /**
     * Indicates that the text view has finally measured
     */
    private boolean measured;

    /**
     * Indicates that the text view is on animation
     */
    private boolean animating;

    /**
     * The measured width of the View.
     */
    private int fullWidth;

    /**
     * Animation duration
     */
    private long animationDuration = 400;

    /**
     * Listener responsible for callbacks triggered by collapse and expand events
     */
    private OnExpandListener onExpandListener;

    private OnCollapseListener onCollapseListener;

    public ExpandableTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        expanded = attributes.getBoolean(R.styleable.ExpandableTextView_expandable_expanded, false);
        collapsedLines = attributes.getInteger(R.styleable.ExpandableTextView_expandable_lines, collapsedLines);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // On the first pass, the full-text height is captured, then the line limit is applied and
        // the view re-measured to get the collapsed height. Later passes keep these cached values.
        if (!measured) {
            fullWidth = getMeasuredWidth();
            expandedHeight = getMeasuredHeight();
            setMaxLines(collapsedLines);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            collapsedHeight = getMeasuredHeight();
            if (expanded) {
                setMaxLines(Integer.MAX_VALUE);
            }
            measured = true;
            setMeasuredDimension(fullWidth, expanded ? expandedHeight : collapsedHeight);
        } else if(getTag(R.id.tag_expandable_text_view_reused) != null && animating == false) {
            setTag(R.id.tag_expandable_text_view_reused, null);
            fullWidth = getMeasuredWidth();
            int lineHeight = getLineHeight();
            expandedHeight = lineHeight * getLineCount() + 1;
            collapsedHeight = lineHeight * collapsedLines + 1;
            StringBuilder testMsgBuilder = new StringBuilder();
            testMsgBuilder.append("test--->text,originalHeight=").append(expandedHeight);
            testMsgBuilder.append("test--->text,mCollapseHeight=").append(collapsedHeight);
            setMeasuredDimension(fullWidth, expanded ? expandedHeight : collapsedHeight);
        }
    }
    
    /**
     * Calls made while animating are ignored. The animation is created before the flag flips,
     * because ExpandAnimation picks its direction from the current state.
     */
    public final void toggle() {
           if(this.expanded) {
               if (animating == false) {
                   animating = true;
                   startAnimation(new ExpandAnimation());
                   this.expanded = false;
               }
           } else {
               if(animating == false) {
                   animating = true;
                   startAnimation(new ExpandAnimation());
                   this.expanded = true;
               }
           }
    }

    private final class ExpandAnimation extends Animation {

        private final int startHeight;

        private final int heightDelta;

        public ExpandAnimation() {
            if (expanded) {
                this.startHeight = expandedHeight;
                int endHeight = collapsedHeight;
                this.heightDelta = endHeight - startHeight;
            } else {
                this.startHeight = collapsedHeight;
                int endHeight = expandedHeight;
                this.heightDelta = endHeight - startHeight;

                // The line limit is lifted before growing so the hidden lines can appear. After a
                // collapse, onAnimationEnd puts the limit back.
                ExpandableTextView.this.setMaxLines(Integer.MAX_VALUE);
            }

            this.setDuration(animationDuration);
            this.setAnimationListener(new ExpandAnimationListener());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams layoutParams = ExpandableTextView.this.getLayoutParams();
            layoutParams.width = fullWidth;
            // Going from 121 to 401, the height at interpolatedTime 0.5 is 121 + 140 = 261.
            layoutParams.height = this.startHeight + Math.round(this.heightDelta * interpolatedTime);
            ExpandableTextView.this.setLayoutParams(layoutParams);
        }
    }

    private final class ExpandAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // ignored
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The flag is cleared first, so a listener may call toggle again straight away.
            animating = false;
            if (!expanded) {
                ExpandableTextView.this.setMaxLines(collapsedLines);
                if (onCollapseListener != null) {
                    onCollapseListener.onCollapse();
                }
            } else {
                if (onExpandListener != null) {
                    onExpandListener.onExpand();
                }
            }
        }
    }

    public final ExpandableTextView setOnExpandListener(OnExpandListener listener) {
        this.onExpandListener = listener;
        return this;
    }

    public final ExpandableTextView setOnCollapseListener(OnCollapseListener listener) {
        this.onCollapseListener = listener;
        return this;
    }

    /**
     * Sets whether the TextView is expanded
     *
     * @param expanded true to expand, false to collapse
     */
    public final void setExpanded(boolean expanded) {
        // Changes the state without animating and clears the animating flag. The line limit is
        // lifted when expanded and put back when collapsed.
        this.expanded = expanded;
        animating = false;
        this.setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
    }

    /**
     * Listener that is called when a collapsible TextView collapses. See: {@link #setOnCollapseListener}.
     */
    public interface OnCollapseListener {
        void onCollapse();
    }

    /**
     * Listener that is called when a collapsible TextView expands. See: {@link #setOnExpandListener}.
     */
    public interface OnExpandListener {
        void onExpand();
    }
}
