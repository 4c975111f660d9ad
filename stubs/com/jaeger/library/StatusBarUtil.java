// Stand-in for Jaeger's com.jaeger.library.StatusBarUtil: the library is not served; colours the
// status bar or makes it transparent over a DrawerLayout, on API 21 and up only.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Gives the status bar a solid colour.
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < 21) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Makes the status bar transparent and lets the drawer layout draw beneath it: the content
     * (first child) is padded below the status bar but draws its background under it, and any
     * drawer child reaches the top of the screen.
     */
    public static void setTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout) {
        if (Build.VERSION.SDK_INT < 21) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // The drawer layout passes the insets on to its children instead of painting its own
        // status bar background.
        drawerLayout.setFitsSystemWindows(false);
        ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, null);
        drawerLayout.setStatusBarBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            child.setFitsSystemWindows(i == 0);
            if (i == 0 && child instanceof ViewGroup) {
                ((ViewGroup) child).setClipToPadding(false);
            }
        }
        ViewCompat.requestApplyInsets(drawerLayout);
    }
}
