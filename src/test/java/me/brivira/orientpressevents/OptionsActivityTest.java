/*
 * Checks the options screen opened from the drawer after logging in. It shows the loaded name,
 * phone and push switch, and saving edits updates both the App's current user and the user that
 * storedUser returns. A freshly started screen shows the saved values, and the change-password
 * button starts ChangePasswordActivity.
 */
package me.brivira.orientpressevents;

import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.brivira.orientpressevents.activity.ChangePasswordActivity;
import me.brivira.orientpressevents.activity.OptionsActivity;
import me.brivira.orientpressevents.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OptionsActivityTest extends AppTestBase {

    /**
     * Returns the current text of the EditText with the given id; a view of another type makes the
     * cast throw ClassCastException.
     */
    private static String text(OptionsActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheUserDataSavesItAndOpensChangePassword() throws Exception {
        logIn();
        OptionsActivity options = startFromDrawer(R.id.nav_options, OptionsActivity.class);
        // The test waits for a non-empty name field before comparing, so the assertions never run
        // against a form that has not been filled yet.
        waitFor(() -> text(options, R.id.et_name).length() > 0);
        assertEquals("Kovács Anna", text(options, R.id.et_name));
        assertEquals("+36 30 123 4567", text(options, R.id.et_phone));
        SwitchCompat push = options.findViewById(R.id.switch_push);
        assertTrue(push.isChecked());

        ((EditText) options.findViewById(R.id.et_name)).setText("Kovács-Tóth Anna");
        ((EditText) options.findViewById(R.id.et_phone)).setText("+36 70 555 1234");
        // The switch was checked just above, so this click turns push off and false is the value
        // expected after saving.
        push.performClick();
        options.findViewById(R.id.btn_save).performClick();
        waitFor(() -> App.getContext().getString(R.string.successful_save).equals(ShadowToast.getTextOfLatestToast()));

        // Both users must carry the edits, so a save that updates only the in-memory user or only
        // the stored one fails here.
        for (User user : new User[]{App.getCurrentUser(), storedUser()}) {
            assertEquals("Kovács-Tóth Anna", user.getName());
            assertEquals("+36 70 555 1234", user.getPhone());
            assertFalse(user.isPushActive());
        }
        // A new screen instance must read the saved values back rather than reuse the first
        // screen's field contents.
        OptionsActivity reopened = start(OptionsActivity.class);
        waitFor(() -> text(reopened, R.id.et_name).equals("Kovács-Tóth Anna"));
        assertEquals("+36 70 555 1234", text(reopened, R.id.et_phone));
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.switch_push)).isChecked());

        options.findViewById(R.id.btn_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(options));
    }
}
