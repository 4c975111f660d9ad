/*
 * Checks the events item of the news screen's drawer. With no app able to view an http link,
 * picking the item shows the can-not-open toast and starts nothing. Once a viewer activity with a
 * matching ACTION_VIEW filter is registered in the shadow package manager, the same pick starts a
 * view intent for the calendar document on the backend.
 */
package me.brivira.orientpressevents;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import me.brivira.orientpressevents.activity.NewsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppTestBase {

    @Test
    public void calendarOpensInAViewerOrSaysNothingCanOpenIt() throws Exception {
        logIn();
        NewsActivity news = pickInDrawer(R.id.nav_events);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertToast(R.string.can_not_open_pdf);
        assertEquals(null, shadowOf(news).getNextStartedActivity());

        ComponentName viewer = new ComponentName("hu.example.viewer", "hu.example.viewer.ViewerActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The component exists only in the shadow package manager. Its filter needs
        // CATEGORY_DEFAULT and the http scheme so that an implicit view intent for an http link
        // resolves to it.
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packages.addIntentFilterForActivity(viewer, filter);

        NewsActivity again = pickInDrawer(R.id.nav_events);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(backend.baseUrl() + "docs/esemenynaptar.pdf"), opened.getData());
    }
}
