/*
 * Converts dp to pixels and rounds to nearest: 48 dp at density 1.5 gives 72.
 */
package com.ol.launcher.util;

import android.content.Context;

public final class UIUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
