package com.witness.utils.display;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    /** dp to pixels, rounded. */
    public static int dpToPx(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
