/*
 * Both methods delegate to TypedValue.applyDimension with the resources' display metrics, so dp
 * results follow screen density and sp results also follow the user's font scale.
 */
package common;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp and sp sizes to pixels for the given resources' display metrics.
 */
public final class DimenUtils {

    /**
     * Example: 10dp at density 2.0 gives 20.0 pixels.
     */
    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * 18sp in pixels.
     */
    public static float getDefaultTextSize(Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, resources.getDisplayMetrics());
    }
}
