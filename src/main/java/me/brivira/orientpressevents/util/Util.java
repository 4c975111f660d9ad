/*
 * Stateless helpers for an email format check, a connectivity check and hiding the soft keyboard.
 */
package me.brivira.orientpressevents.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.Window;

public class Util {

    public static boolean isValidEmail(String email) {
        // null gives false without reaching the matcher; the whole string must match
        // Patterns.EMAIL_ADDRESS.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Hides the keyboard of the window's focused view, or of the window itself when nothing has
     * focus.
     */
    public static void hideKeyboard(Window window) {
        View view = window.getCurrentFocus();
        // The decor view belongs to the window, so it supplies a window token when no view has
        // focus.
        KeyboardUtils.hideKeyboard(view != null ? view : window.getDecorView());
    }
}
