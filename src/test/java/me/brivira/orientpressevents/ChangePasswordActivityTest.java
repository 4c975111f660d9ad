/*
 * Checks the change-password screen against the backend with a user who is already logged in. Each
 * test fills the three fields, taps the change button and then reads the outcome from the latest
 * toast, the progress overlay and whether the screen finishes. The last test proves that the
 * backend holds the change: it logs in through the log-in screen afterwards, first with the new
 * password and then with the old one.
 */
package me.brivira.orientpressevents;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.brivira.orientpressevents.activity.ChangePasswordActivity;
import me.brivira.orientpressevents.activity.LoginActivity;
import me.brivira.orientpressevents.activity.NewsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChangePasswordActivityTest extends AppTestBase {

    private ChangePasswordActivity screen;

    @Before
    public void openScreen() throws Exception {
        logIn();
        screen = start(ChangePasswordActivity.class);
    }

    private void change(String current, String password, String again) {
        // Resetting first means a tap that shows no toast leaves null for the check, rather than
        // the toast from an earlier call in the same test.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_password_again)).setText(again);
        screen.findViewById(R.id.btn_change_password).performClick();
    }

    /** Logs in through the log-in screen; true when it opened the news. */
    private static boolean logsIn(String password) throws Exception {
        ShadowToast.reset();
        LoginActivity login = start(LoginActivity.class);
        LoginActivityTest.submit(login, EMAIL, password);
        // Either outcome ends the wait: a successful log-in finishes the screen, and a refused one
        // shows a toast.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return NewsActivity.class.getName().equals(nextStarted(login));
    }

    @Test
    public void emptyOrNotMatchingPasswordsAreRefused() {
        // Each row leaves one of the three fields empty, and every one of them must give the same
        // empty-passwords toast.
        for (String[] empty : new String[][]{{"", "uj-jelszo1", "uj-jelszo1"}, {PASSWORD, "", "uj-jelszo1"}, {PASSWORD, "uj-jelszo1", ""}}) {
            change(empty[0], empty[1], empty[2]);
            assertToast(R.string.empty_passwords);
        }
        change(PASSWORD, "uj-jelszo1", "uj-jelszo2");
        assertToast(R.string.passwords_not_match);

        // After these local refusals the overlay is still hidden and the screen stays open.
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wrongCurrentPasswordIsReported() throws Exception {
        change("nem-ez-az", "uj-jelszo1", "uj-jelszo1");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertToast(R.string.wrong_current_pass);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        change(PASSWORD, "uj-jelszo1", "uj-jelszo1");
        waitFor(screen::isFinishing);
        assertToast(R.string.successful_changing_pass);

        assertTrue(logsIn("uj-jelszo1"));
        // The old password must now fail, and the toast from this second attempt shows the
        // refusal.
        assertFalse(logsIn(PASSWORD));
        assertToast(R.string.wrong_email_or_pass);
    }
}
