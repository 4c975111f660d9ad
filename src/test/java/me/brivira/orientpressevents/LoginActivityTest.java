/*
 * Drives the log-in screen through its form. submit types the email and password and taps the
 * button, and the change-password tests reuse it. The tests cover a refused password followed by
 * the correct one, the order of the form's local checks, and the forgotten-password dialog. That
 * dialog's OK button is enabled only for a well-formed address, and the backend confirms that it
 * received the reset request.
 */
package me.brivira.orientpressevents;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.brivira.orientpressevents.activity.LoginActivity;
import me.brivira.orientpressevents.activity.NewsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    /** Types the form and taps the log-in button. */
    static void submit(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void logsInAfterAWrongPassword() throws Exception {
        LoginActivity activity = start(LoginActivity.class);

        submit(activity, EMAIL, "rossz");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertToast(R.string.wrong_email_or_pass);
        // A refused log-in must leave no stored user, so that the later wait on getCurrentUser
        // proves the second attempt succeeded.
        assertNull(App.getCurrentUser());

        submit(activity, EMAIL, PASSWORD);
        waitFor(() -> App.getCurrentUser() != null);
        assertNotNull(App.getCurrentUser().getToken());
        assertEquals(NewsActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksEmailThenFormatThenPassword() {
        LoginActivity activity = start(LoginActivity.class);

        // Each submit fixes one more fault, so the toasts show the order of the checks: empty
        // email before format, and format before empty password. The toasts are asserted right
        // away, without waiting on the looper.
        submit(activity, "", "");
        assertToast(R.string.empty_email);
        submit(activity, "kovacs.anna", "");
        assertToast(R.string.wrong_email_format);
        submit(activity, EMAIL, "");
        assertToast(R.string.empty_password);
        assertNull(nextStarted(activity));
    }

    @Test
    public void forgottenPasswordSendsTheTypedEmail() throws Exception {
        LoginActivity activity = start(LoginActivity.class);

        activity.findViewById(R.id.tv_forgotten_pass).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_text);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        // An address cut off after the at sign still leaves the button disabled.
        email.setText("kovacs.anna@");
        assertFalse(ok.isEnabled());
        email.setText(EMAIL);
        assertTrue(ok.isEnabled());

        ok.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertToast(R.string.forgotten_email_sent);
        // The backend records a reset request for the address typed into the dialog.
        assertTrue(backend.resetRequested(EMAIL));
    }
}
