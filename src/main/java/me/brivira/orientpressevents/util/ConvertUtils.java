/*
 * Converts density-independent pixels to physical pixels using the display density of the
 * application context.
 */
package me.brivira.orientpressevents.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.brivira.orientpressevents.App;

public class ConvertUtils {

    public static int convertDpToPixels(float dp) {
        Resources resources = App.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline where 1dp equals 1px, so 10dp at 480 dpi gives 30px; the int
        // cast truncates any fraction.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

}
