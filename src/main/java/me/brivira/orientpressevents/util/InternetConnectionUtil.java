/*
 * Checks connectivity through Util.isOnline and, when offline, shows a short toast before
 * returning false, so callers only need to stop on false.
 */
package me.brivira.orientpressevents.util;

import android.content.Context;
import android.widget.Toast;

import me.brivira.orientpressevents.R;

public abstract class InternetConnectionUtil {

    public static boolean check(Context context) {
        if (!Util.isOnline(context)) {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
}
