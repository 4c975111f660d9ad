/*
 * Detects once whether the device shows an on-screen navigation bar, then sizes a placeholder view
 * to match. install must run first, because it sets the static flag that init and hasNavigationBar
 * read; until then the flag is false. On API 17 and later, install compares the real display size
 * with the usable size. On older versions it assumes a bar only when there is neither a permanent
 * menu key nor a hardware back key. Any exception during detection leaves the answer as no bar.
 */
package me.brivira.orientpressevents.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class NavigationBarUtils {

    private static View navigationView;
    private static boolean hasNavBar = false;

    public static void install(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display d = windowManager.getDefaultDisplay();

                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                d.getRealMetrics(realDisplayMetrics);

                int realHeight = realDisplayMetrics.heightPixels;
                int realWidth = realDisplayMetrics.widthPixels;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                d.getMetrics(displayMetrics);

                int displayHeight = displayMetrics.heightPixels;
                int displayWidth = displayMetrics.widthPixels;

                // The usable metrics exclude system decorations, so a gap in either dimension
                // counts as a bar; for example, a real height of 1920 against a usable 1794 gives
                // true.
                hasNavBar =  (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
            } else if (hasPermanentMenuKey(context)) {
                hasNavBar = false;
            } else if (hasHardKeyButtons()) {
                hasNavBar = false;
            } else {
                hasNavBar = true;
            }
        } catch (Exception e) {
            hasNavBar = false;
        }
    }

    /**
     * Keeps the view statically and sets its height to the bar height from AppcompatUtils when a
     * bar was detected, otherwise to 0; a null view is ignored, and a non-null one must already
     * have layout params.
     */
    public static void init(View view) {
        navigationView = view;
        if (navigationView != null) {
            if (hasNavigationBar()) {
                int h = AppcompatUtils.getNavigationBarHeight(navigationView.getContext());
                navigationView.getLayoutParams().height = h;
            } else {
                navigationView.getLayoutParams().height = 0;
            }
        }
    }

    public static boolean hasNavigationBar() {
        return hasNavBar;
    }

    private static boolean hasPermanentMenuKey(Context context) {
        return ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    private static boolean hasHardKeyButtons() {
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

}
