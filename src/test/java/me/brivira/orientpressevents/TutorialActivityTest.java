/*
 * Opens the tutorial from the drawer after logging in and compares its pager and indicator with
 * the tutorial_pages string array. It then checks that the toolbar's Up button and Back each
 * finish the screen.
 */
package me.brivira.orientpressevents;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;

import me.brivira.orientpressevents.activity.TutorialActivity;
import me.relex.circleindicator.CircleIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TutorialActivityTest extends AppTestBase {

    @Test
    public void showsThePagesAndUpOrBackCloseIt() throws Exception {
        logIn();
        TutorialActivity tutorial = startFromDrawer(R.id.nav_tutorial, TutorialActivity.class);
        String[] pages = tutorial.getResources().getStringArray(R.array.tutorial_pages);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals(pages.length, pager.getAdapter().getCount());
        // Only the first page's text is compared, read from the pager's child 0 while page 0 is
        // current.
        assertEquals(pages[0], ((TextView) pager.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
        // The indicator is expected to hold one child dot per page.
        assertEquals(pages.length, ((CircleIndicator) tutorial.findViewById(R.id.indicator)).getChildCount());
        pager.setCurrentItem(pages.length - 1, false);
        assertEquals(pages.length - 1, pager.getCurrentItem());

        Toolbar toolbar = tutorial.findViewById(R.id.toolbar);
        // The Up button is found as an ImageButton child of the toolbar, and every such child gets
        // a click.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // Up
            }
        }
        assertTrue(tutorial.isFinishing());

        // A second instance is started from the same intent to check Back on its own, since the
        // first one is already finishing.
        TutorialActivity again = start(tutorial.getIntent(), TutorialActivity.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
