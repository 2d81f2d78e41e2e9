package util;

import android.content.Context;

public final class DisplayUtils {
    /** Density-independent pixels to pixels, rounded: 150dp at density 3.0 is 450. */
    public static int dpToPx(Context context, float dp) {
        // Math.round takes halves up, so 1.5 pixels becomes 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
