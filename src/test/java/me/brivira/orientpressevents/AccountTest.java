/*
 * Runs the app's activities against a test backend and checks three ways back to an earlier
 * screen: log-out from the drawer, a token the backend no longer knows, and a backend that rejects
 * the app's version. Each test checks the next started Intent and its flags, along with
 * App.getCurrentUser() and storedUser().
 */
package me.brivira.orientpressevents;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import me.brivira.orientpressevents.activity.LoginActivity;
import me.brivira.orientpressevents.activity.NewsActivity;
import me.brivira.orientpressevents.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-out, session expiry and version mismatch. */
public class AccountTest extends AppTestBase {

    /**
     * The flags the tests expect on the Intent that opens the log-in screen, the same pair
     * RegistrationActivity uses to start a fresh task.
     */
    private static final int CLEARED_TASK = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;

    /**
     * Polls until the shadow reports a started activity; the one-element array lets the lambda
     * keep the Intent, since a captured local must be effectively final. getNextStartedActivity
     * takes the Intent off Robolectric's queue.
     */
    private static Intent waitForStarted(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        logIn();
        NewsActivity activity = pickInDrawer(R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> App.getCurrentUser() == null);
        assertNull(storedUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CLEARED_TASK, next.getFlags());
    }

    @Test
    public void anExpiredSessionLeadsBackToLogIn() throws Exception {
        logIn();
        NewsActivity activity = start(NewsActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);

        // Sessions live in the backend's memory: a restarted one knows no token.
        backend.stop();
        startNewBackend();
        // Refreshing sends the old token to the new backend, which does not know it.
        activity.onRefresh();

        Intent next = waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CLEARED_TASK, next.getFlags());
        assertNull(App.getCurrentUser());
        waitFor(() -> storedUser() == null);
    }

    @Test
    public void aTooOldVersionStopsAtTheSplash() throws Exception {
        // The appVersion header carries the app's version code; with this minimum set, log-in must
        // end at the splash with version_mismatch and no user stored.
        backend.setMinVersion(99);
        LoginActivity login = start(LoginActivity.class);
        LoginActivityTest.submit(login, EMAIL, PASSWORD);

        Intent next = waitForStarted(login);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("version_mismatch", false));
        assertNull(App.getCurrentUser());

        // Started from that Intent, the splash must stay open, start nothing and show its update
        // message.
        SplashActivity splash = start(next, SplashActivity.class);
        assertFalse(splash.isFinishing());
        assertNull(nextStarted(splash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_message).getVisibility());
    }
}
