package me.brivira.orientpressevents.util;

import android.content.Context;
import android.content.res.TypedArray;

import me.brivira.orientpressevents.activity.BaseActivity;

/**
 * Heights of the system bars and of the AppCompat toolbar, in pixels.
 */
public class AppcompatUtils {

    public static int getStatusBarHeight(BaseActivity activity) {
        return activity.getStatusBarHeight();
    }

    public static int getToolBarHeight(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        int height = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
        return height;
    }

    /**
     * Returns 0 when the platform has no navigation_bar_height dimension.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
