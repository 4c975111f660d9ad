/*
 * Base activity that hides the soft keyboard when a touch ends outside a focused text field. It
 * also has two window helpers: a reflective MIUI dark status-bar toggle and a lookup of the system
 * status bar height.
 */
package me.brivira.orientpressevents.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.brivira.orientpressevents.util.KeyboardUtils;

public class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses set this to false to keep the keyboard open on outside touches.
     */
    protected boolean hideKeyboardOnClick = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Focus is read before dispatch, so only touches that begin while an EditText has
            // focus can hide the keyboard.
            View focusedBefore = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);
            if (hideKeyboardOnClick && focusedBefore instanceof EditText) {
                View focused = getCurrentFocus();
                if (focused != null) {
                    int[] coordinates = new int[2];
                    focused.getLocationOnScreen(coordinates);
                    // Turns screen coordinates into the view's parent coordinates. For example, a
                    // view with left 10 at screen x 50, touched at raw x 60, gives 60 + 10 - 50 =
                    // 20, which lies inside the view's left..right range.
                    float x = ev.getRawX() + focused.getLeft() - coordinates[0];
                    float y = ev.getRawY() + focused.getTop() - coordinates[1];

                    if (ev.getAction() == MotionEvent.ACTION_UP && (x < focused.getLeft()
                            || x >= focused.getRight() || y < focused.getTop()
                            || y > focused.getBottom())) {
                        KeyboardUtils.hideKeyboard(focused);
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            // Any exception during dispatch is swallowed, and the event is reported as consumed.
            return true;
        }
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // The MIUI dark status bar flag is only reachable through reflection
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object argument is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField   = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is always the flag itself; the first is the flag when darkmode
            // is true and 0 otherwise.
            extraFlagField.invoke(activity.getWindow(),darkmode? darkModeFlag:0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when any reflective step throws, so false means the flag was not applied.
        return false;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The platform dimen is looked up by name, and result stays 0 when no id is found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);

        return result;
    }
}
