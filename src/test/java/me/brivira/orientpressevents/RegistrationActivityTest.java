/*
 * Drives the registration screen in three ways. Registering a new email after reaching the screen
 * from the login screen sets a current user with a token and starts the news screen as a new task
 * over a cleared one. Submitting an email already registered only shows a toast. Submitting blank
 * or bad fields shows the form checks in their order.
 */
package me.brivira.orientpressevents;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.brivira.orientpressevents.activity.LoginActivity;
import me.brivira.orientpressevents.activity.NewsActivity;
import me.brivira.orientpressevents.activity.RegistrationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationActivityTest extends AppTestBase {

    /**
     * Sets all three fields before each click, so every call replaces the earlier input; an empty
     * string stands for a blank field.
     */
    private static void submit(RegistrationActivity activity, String name, String email, String password) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_registration).performClick();
    }

    @Test
    public void registersFromLogInAndOpensTheNews() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_registration).performClick();
        // Robolectric records started intents instead of launching them, so the test reads that
        // intent and starts the registration screen from it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        RegistrationActivity activity = start(next, RegistrationActivity.class);

        submit(activity, "Tóth Gábor", "toth.gabor@example.com", "uj123");
        // The test waits until App holds a current user before reading its name and token.
        waitFor(() -> App.getCurrentUser() != null);
        assertEquals("Tóth Gábor", App.getCurrentUser().getName());
        assertNotNull(App.getCurrentUser().getToken());
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        // getFlags must equal exactly these two flags, so any extra flag on the intent also fails
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, news.getFlags());
    }

    @Test
    public void aSeededEmailIsAlreadyRegistered() throws Exception {
        RegistrationActivity activity = start(RegistrationActivity.class);

        // EMAIL from AppTestBase is expected to be registered already, so the reply is a toast, no
        // current user is set and the screen stays open.
        submit(activity, "Kovács Anna", EMAIL, "masik");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertToast(R.string.already_registred);
        assertNull(App.getCurrentUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checksNameThenEmailThenFormatThenPassword() {
        RegistrationActivity activity = start(RegistrationActivity.class);

        // Each submit fixes the field that failed before, so each toast shows which check comes
        // next: name, then email, then its format, then password. The value "toth.gabor" is a
        // non-empty email that must fail the format check.
        submit(activity, "", "", "");
        assertToast(R.string.empty_name);
        submit(activity, "Tóth Gábor", "", "");
        assertToast(R.string.empty_email);
        submit(activity, "Tóth Gábor", "toth.gabor", "");
        assertToast(R.string.wrong_email_format);
        submit(activity, "Tóth Gábor", "toth.gabor@example.com", "");
        assertToast(R.string.empty_password);
        // None of the four invalid submits may start another screen.
        assertNull(nextStarted(activity));
    }
}
