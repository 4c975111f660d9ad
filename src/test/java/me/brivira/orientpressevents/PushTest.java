/*
 * Feeds data messages to MessagingService the way a push would, each one a map with an "id" and a
 * "type", and checks what they cause. The news feed reloads on "new" and "modify" and loses a
 * single item on "delete". An open details screen reloads on "modify" and finishes on a delete of
 * its own id. Notifications are checked in three cases: none while a feed screen is set up, none
 * for a delete after it stops, and one for a modify after it stops.
 */
package me.brivira.orientpressevents;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.brivira.orientpressevents.activity.NewsActivity;
import me.brivira.orientpressevents.activity.NewsDetailsActivity;
import me.brivira.orientpressevents.firebase.MessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /**
     * Each call sets up a fresh MessagingService through Robolectric and hands it a RemoteMessage
     * whose data holds the id as a decimal string next to the type.
     */
    private static void push(String type, long id) {
        Map<String, String> data = new HashMap<>();
        data.put("id", String.valueOf(id));
        data.put("type", type);
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Reads every notification posted so far through the Robolectric shadow of the
     * NotificationManager.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void newAndModifyReloadTheFeed() throws Exception {
        logIn();
        NewsActivity feed = start(NewsActivity.class);
        waitFor(() -> newsIds(feed).size() == 10);

        // For both types the item just added must come first while the feed still holds exactly
        // ten items; id is a new local in each pass, so each lambda sees its own value.
        for (String type : new String[]{"new", "modify"}) {
            long id = backend.addNews("Hír: " + type, "Tartalom");
            push(type, id);
            waitFor(() -> !newsIds(feed).isEmpty() && newsIds(feed).get(0) == id);
            assertEquals(10, newsIds(feed).size());
        }
    }

    @Test
    public void deleteRemovesOnlyThatItemFromTheFeed() throws Exception {
        logIn();
        NewsActivity feed = start(NewsActivity.class);
        waitFor(() -> newsIds(feed).size() == 10);

        // Only the push is sent and the backend is left unchanged, so a feed that reloaded would
        // show 12 again. The expected list is the first ten ids 13 down to 4 with 12 left out,
        // which shows the item is dropped without a reload.
        push("delete", 12);
        // No condition marks the removal as done, so the test pauses for a fixed time before
        // reading; the exact list below still catches a wrong removal.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(Arrays.asList(13L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L), newsIds(feed));
    }

    @Test
    public void openDetailsReloadOnModifyAndCloseOnDelete() throws Exception {
        logIn();
        NewsDetailsActivity details = openDetails(4);
        TextView content = details.findViewById(R.id.tv_content);
        String text = content.getText().toString();

        // Right after the modify push the content must be empty, and the reloaded text must then
        // match the text shown before.
        push("modify", 4);
        assertEquals("", content.getText().toString());
        waitFor(() -> content.length() > 0);
        assertEquals(text, content.getText().toString());

        // A delete for another id (5) must leave the screen open; only the delete for its own id 4
        // finishes it and shows the news_not_exists_yet toast.
        push("delete", 5);
        assertFalse(details.isFinishing());
        push("delete", 4);
        assertTrue(details.isFinishing());
        assertToast(R.string.news_not_exists_yet);
    }

    @Test
    public void notificationShowsOnlyWhenNoScreenRunsAndNotForDelete() throws Exception {
        logIn();
        // Built through an ActivityController so that the same screen can be paused and stopped
        // later in the test.
        ActivityController<NewsActivity> feed = Robolectric.buildActivity(NewsActivity.class).setup();
        push("new", 13);
        waitFor(() -> true);
        assertTrue(notifications().isEmpty());

        // With the feed paused and stopped, a delete still posts nothing, while a modify posts a
        // notification titled news_arrived.
        feed.pause().stop();
        push("delete", 13);
        waitFor(() -> true);
        assertTrue(notifications().isEmpty());

        push("modify", 12);
        waitFor(() -> !notifications().isEmpty());
        assertEquals(App.getContext().getString(R.string.news_arrived),
                notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
