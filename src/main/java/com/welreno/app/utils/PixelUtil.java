/*
 * Converts dp to whole pixels by display density: 10 dp at 1.5 gives 15.
 */
package com.welreno.app.utils;

import android.content.Context;

public class PixelUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
