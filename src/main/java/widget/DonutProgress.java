/*
 * Draws a ring-shaped progress meter: a finished arc from startingDegree sweeping progress/max of
 * a full turn, an unfinished arc for the rest, a filled inner circle, a centred label and an
 * optional lower label. The constructor reads every value from XML attributes with defaults, then
 * initPainters turns those fields into Paint objects. Because invalidate is overridden to rebuild
 * the paints, any field change shows on the next invalidate. onMeasure fixes the size and the
 * lower label's offset, onDraw lays everything out from the current size, and the instance-state
 * methods round-trip the fields through a Bundle.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.xg.jm.R;

public class DonutProgress extends View {

	private int finishedStrokeColor, unfinishedStrokeColor;
	private float finishedStrokeWidth, unfinishedStrokeWidth;
	/**
	 * Distance from the bottom edge used for the lower label; set in onMeasure to about a quarter
	 * of the measured height.
	 */
	private float bottomTextOffset;

	/**
	 * You add an inner text (first line).
	 */
	private String text;
	private float textSize;
	private int textColor;

	protected Paint textPaint;

	/**
	 * You can add inner bottom text by this variable. (Second line, below
	 * default text)
	 */
	protected Paint innerBottomTextPaint;
	private String innerBottomText;
	private float innerBottomTextSize;
	private int innerBottomTextColor;

	/**
	 * The default values of colors.
	 */
	private final int defaultFinishedColor = Color.rgb(66, 145, 241);
	private final int defaultUnfinishedColor = Color.rgb(204, 204, 204);
	private final int defaultTextColor = Color.rgb(66, 145, 241);
	private final int defaultInnerBottomTextColor = Color.rgb(66, 145, 241);

	private final int defaultProgress = 0;
	/**
	 * The default value of progress text.
	 */
	private String prefix = "";
	/**
	 * With no explicit text the label reads prefix + progress + suffix, for example 42%.
	 */
	private String suffix = "%";

	/**
	 * The max progress of the ProgressBar.
	 */
	private final int defaultMax = 100;
	/**
	 * Only positive values are accepted through setMax; it stays 0 until then.
	 */
	private int max;

	/**
	 * The default starting degree of the ProgressBar.
	 */
	private final int defaultStartingDegree = 0;
	/**
	 * Degrees at which the finished arc starts; Canvas measures 0 at the three o'clock position
	 * and sweeps clockwise.
	 */
	private int startingDegree;

	/**
	 * The paints and bounds of the arcs and the inner circle.
	 */
	private Paint finishedPaint, unfinishedPaint, innerCirclePaint;
	/**
	 * Rectangles are reused on every draw rather than allocated.
	 */
	private RectF finishedOuterRect = new RectF();
	private RectF unfinishedOuterRect = new RectF();

	/**
	 * The progress of the ProgressBar.
	 */
	private int progress = 0;

	/**
	 * The background color of the inner circle.
	 */
	private int innerBackgroundColor;

	/**
	 * The value of defaults.
	 */
	private final float defaultTextSize = common.DimenUtils.getDefaultTextSize(getResources());
	/**
	 * 100 dp, used when the parent does not fix the size; these defaults are computed from
	 * resources during construction, after the View constructor has run.
	 */
	private final int defaultSize = (int) common.DimenUtils.dpToPx(getResources(), 100);
	private final float defaultStrokeWidth = common.DimenUtils.dpToPx(getResources(), 10);
	private final float defaultInnerBottomTextSize = common.DimenUtils.getDefaultTextSize(getResources());

	public DonutProgress(Context context) {
		this(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DonutProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Get values from the xml.
		TypedArray attributes = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.DonutProgress, defStyle, 0);
		finishedStrokeColor = attributes.getColor(R.styleable.DonutProgress_donut_finished_color, defaultFinishedColor);
		unfinishedStrokeColor = attributes.getColor(R.styleable.DonutProgress_donut_unfinished_color, defaultUnfinishedColor);
		textColor = attributes.getColor(R.styleable.DonutProgress_donut_text_color, defaultTextColor);
		textSize = attributes.getDimension(R.styleable.DonutProgress_donut_text_size, defaultTextSize);
		// setMax runs before setProgress because setProgress reduces progress against max. Both
		// call invalidate, which already builds paints from the partly read fields; the call at
		// the end rebuilds them with everything read.
		setMax(attributes.getInt(R.styleable.DonutProgress_donut_max, defaultMax));
		setProgress(attributes.getInt(R.styleable.DonutProgress_donut_progress, defaultProgress));

		finishedStrokeWidth = attributes.getDimension(R.styleable.DonutProgress_donut_finished_stroke_width, defaultStrokeWidth);
		unfinishedStrokeWidth = attributes.getDimension(R.styleable.DonutProgress_donut_unfinished_stroke_width, defaultStrokeWidth);

		// Prefix, suffix and text replace their defaults only when the attribute is present.
		if (attributes.getString(R.styleable.DonutProgress_donut_prefix_text) != null) {
			prefix = attributes.getString(R.styleable.DonutProgress_donut_prefix_text);
		}

		if (attributes.getString(R.styleable.DonutProgress_donut_suffix_text) != null) {
			suffix = attributes.getString(R.styleable.DonutProgress_donut_suffix_text);
		}

		if (attributes.getString(R.styleable.DonutProgress_donut_text) != null) {
			text = attributes.getString(R.styleable.DonutProgress_donut_text);
		}

		// Default 0 is a fully transparent inner circle.
		innerBackgroundColor = attributes.getColor(R.styleable.DonutProgress_donut_background_color, 0);

		innerBottomTextSize = attributes.getDimension(R.styleable.DonutProgress_donut_inner_bottom_text_size,
				defaultInnerBottomTextSize);

		innerBottomTextColor = attributes.getColor(R.styleable.DonutProgress_donut_inner_bottom_text_color,
				defaultInnerBottomTextColor);

		// May be null, in which case onDraw skips the lower label.
		innerBottomText = attributes.getString(R.styleable.DonutProgress_donut_inner_bottom_text);

		startingDegree = attributes.getInt(R.styleable.DonutProgress_donut_circle_starting_degree, defaultStartingDegree);

		attributes.recycle();

		initPainters();
	}

	/**
	 * Creates the paints from the current attribute values.
	 */
	private void initPainters() {
		textPaint = new TextPaint();
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		innerBottomTextPaint = new TextPaint();
		innerBottomTextPaint.setColor(innerBottomTextColor);
		innerBottomTextPaint.setTextSize(innerBottomTextSize);
		innerBottomTextPaint.setAntiAlias(true);

		finishedPaint = new Paint();
		finishedPaint.setColor(finishedStrokeColor);
		finishedPaint.setStyle(Paint.Style.STROKE);
		finishedPaint.setAntiAlias(true);
		finishedPaint.setStrokeWidth(finishedStrokeWidth);

		unfinishedPaint = new Paint();
		unfinishedPaint.setColor(unfinishedStrokeColor);
		unfinishedPaint.setStyle(Paint.Style.STROKE);
		unfinishedPaint.setAntiAlias(true);
		unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);

		innerCirclePaint = new Paint();
		innerCirclePaint.setColor(innerBackgroundColor);
		innerCirclePaint.setAntiAlias(true);
	}

	@Override
	public void invalidate() {
		// Every invalidate rebuilds all paints, so colours, sizes and widths written to fields
		// take effect without a separate setter.
		initPainters();
		super.invalidate();
	}

	/**
	 * Sweep angle of the finished arc.
	 */

	private float getSweepAngle() {
		// progress 25 of max 100 gives 90 degrees.
		return (float) progress / (float) max * 360;
	}

	/**
	 * Get progress value.
	 */
	public final int getProgress() {
		return progress;
	}

	/**
	 * Set progress value.
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
		// Values above max wrap with modulo, so progress 250 with max 100 becomes 50; a value
		// equal to max stays and draws a full ring, and negative values are kept as given.
		if (this.progress > max)
			this.progress %= max;
		invalidate();
	}

	/**
	 * Set the max progress of the ProgressBar.
	 */
	private void setMax(int max) {
		// Non-positive values are ignored and keep the previous max.
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	/**
	 * The next functions are needed to set the sizes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureSize(widthMeasureSpec),
				measureSize(heightMeasureSpec));
		// The height just measured, so the first draw has it too. For a height of 200 the integer
		// result is 200 - 150 = 50.
		bottomTextOffset = getMeasuredHeight()
				- (getMeasuredHeight() * 3 / 4);
	}

	/**
	 * The next functions are needed to adjust view to his fit sizes.
	 */
	private int measureSize(int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);

		// EXACTLY uses the given size, AT_MOST caps the 100 dp default at the given size and
		// UNSPECIFIED uses the default; for example AT_MOST 200 with a 300 pixel default gives
		// 200.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = defaultSize;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Draws the inner circle, the progress arcs and the texts.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both rectangles are inset by the wider stroke width, so a stroke drawn centred on the
		// rectangle edge stays inside the view.
		float delta = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
		finishedOuterRect.set(delta, delta, getWidth() - delta,
				getHeight() - delta);
		unfinishedOuterRect.set(delta, delta,
				getWidth() - delta, getHeight() - delta);

		// With a 200 pixel width and both strokes 10, the radius is (200 - 10 + 0) / 2 = 95.
		float innerCircleRadius = (getWidth() - Math.min(finishedStrokeWidth,
				unfinishedStrokeWidth) + Math.abs(finishedStrokeWidth
				- unfinishedStrokeWidth)) / 2f;

		// Drawing inner unfinished background.
		canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f,
				innerCircleRadius, innerCirclePaint);

		// Drawing unfinished and finished semicircle
		float unfinishedStartAngle = getSweepAngle() + startingDegree;
		float unfinishedSweepAngle = 360 - getSweepAngle();
		float finishedStartAngle = startingDegree;
		float finishedSweepAngle = getSweepAngle();

		canvas.drawArc(finishedOuterRect, finishedStartAngle, finishedSweepAngle,
				false, finishedPaint);
		canvas.drawArc(unfinishedOuterRect, unfinishedStartAngle,
				unfinishedSweepAngle, false, unfinishedPaint);

		// Drawing the inner text
		// If you want to add your text do text variable.
		String text = this.text != null ? this.text : this.prefix + this.progress
				+ this.suffix;

		// An explicit text replaces the progress label; an empty result draws nothing.
		if (!TextUtils.isEmpty(text)) {

			// ascent is negative, so with ascent -30 and descent 8 the sum is -22 and a 200 pixel
			// wide view gets baseline (200 + 22) / 2 = 111, centring the glyphs vertically; the
			// baseline is computed from the width.
			float textHeight = textPaint.descent() + textPaint.ascent();
			float textBaseline = (getWidth() - textHeight) / 2.0f;

			// Drawing inner text.
			canvas.drawText(text,
					(getWidth() - textPaint.measureText(text)) / 2.0f,
					textBaseline, textPaint);
		}

		if (!TextUtils.isEmpty(innerBottomText)) {

			innerBottomTextPaint.setTextSize(innerBottomTextSize);

			// The lower baseline uses the main text paint's metrics: height 200, offset 50 and a
			// sum of -22 give 200 - 50 + 11 = 161.
			float bottomTextBaseline = getHeight() - bottomTextOffset
					- (textPaint.descent() + textPaint.ascent()) / 2.0f;

			// Drawing bottom text
			canvas.drawText(innerBottomText,
					(getWidth() - innerBottomTextPaint
							.measureText(innerBottomText)) / 2.0f,
					bottomTextBaseline, innerBottomTextPaint);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Saves the superclass state under saved_instance alongside the styling fields, max,
		// progress and the label strings.
		Bundle bundle = new Bundle();

		bundle.putParcelable("saved_instance", super.onSaveInstanceState());
		bundle.putInt("text_color", textColor);
		bundle.putFloat("text_size", textSize);
		bundle.putFloat("inner_bottom_text_size", innerBottomTextSize);
		bundle.putFloat("inner_bottom_text_color", innerBottomTextColor);
		bundle.putString("inner_bottom_text", innerBottomText);
		bundle.putInt("inner_bottom_text_color", innerBottomTextColor);
		bundle.putInt("finished_stroke_color", finishedStrokeColor);
		bundle.putInt("unfinished_stroke_color", unfinishedStrokeColor);
		bundle.putInt("max", max);
		bundle.putInt("starting_degree", startingDegree);
		bundle.putInt("progress", progress);
		bundle.putString("suffix", suffix);
		bundle.putString("prefix", prefix);
		bundle.putString("text", text);
		bundle.putFloat("finished_stroke_width", finishedStrokeWidth);
		bundle.putFloat("unfinished_stroke_width", unfinishedStrokeWidth);
		bundle.putInt("inner_background_color", innerBackgroundColor);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			final Bundle bundle = (Bundle) state;
			textColor = bundle.getInt("text_color");
			textSize = bundle.getFloat("text_size");
			innerBottomTextSize = bundle.getFloat("inner_bottom_text_size");
			innerBottomText = bundle.getString("inner_bottom_text");
			innerBottomTextColor = bundle.getInt("inner_bottom_text_color");
			finishedStrokeColor = bundle.getInt("finished_stroke_color");
			unfinishedStrokeColor = bundle.getInt("unfinished_stroke_color");
			finishedStrokeWidth = bundle.getFloat("finished_stroke_width");
			unfinishedStrokeWidth = bundle.getFloat("unfinished_stroke_width");
			innerBackgroundColor = bundle.getInt("inner_background_color");
			// Paints are rebuilt after colours and widths are restored, and max is restored before
			// progress so the modulo uses the saved max; prefix, suffix and text are set
			// afterwards and are read on the next draw.
			initPainters();
			setMax(bundle.getInt("max"));
			startingDegree = bundle.getInt("starting_degree");
			invalidate();
			setProgress(bundle.getInt("progress"));
			prefix = bundle.getString("prefix");
			suffix = bundle.getString("suffix");
			text = bundle.getString("text");
			super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
		} else {
			// Any state that is not a Bundle goes straight to the superclass.
			super.onRestoreInstanceState(state);
		}
	}
}
