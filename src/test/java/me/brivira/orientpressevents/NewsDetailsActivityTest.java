package me.brivira.orientpressevents;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import me.brivira.orientpressevents.activity.GalleryActivity;
import me.brivira.orientpressevents.activity.NewsDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsDetailsActivityTest extends AppTestBase {

    private NewsDetailsActivity details;

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return details.findViewById(id).getVisibility();
    }

    @Test
    public void detailsFillTheTextsAndWithoutImagesTheBarCollapses() throws Exception {
        logIn();
        long id = backend.addNews("Új hír", "A hír szövege.");
        details = openDetails(id);

        assertEquals("Új hír", text(R.id.tv_title));
        assertEquals(news(id).getDateSentFormatted(), text(R.id.tv_date));
        assertEquals("A hír szövege.", text(R.id.tv_content));
        assertEquals(View.GONE, visibility(R.id.vp_image));
        assertEquals(View.GONE, visibility(R.id.news_recycler_layout));
    }

    @Test
    public void severalImagesPageWithDotsAndATapOpensTheGalleryAtThatImage() throws Exception {
        logIn();
        details = openDetails(4);
        ViewPager pager = details.findViewById(R.id.vp_image);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(R.id.indicator));

        pager.setCurrentItem(1, false);
        waitFor(() -> visiblePage(pager) != null);
        visiblePage(pager).performClick();

        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        String url = backend.baseUrl() + "images/";
        assertEquals(Arrays.asList(url + "hir-zold.png", url + "hir-barna.png", url + "hir-sarga.png"),
                intent.getStringArrayListExtra("images"));
        assertEquals(1, intent.getIntExtra("current_item", -1));

        GalleryActivity gallery = start(intent, GalleryActivity.class);
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void oneImageHasNoDotsAndADocumentTapOpensItsLink() throws Exception {
        logIn();
        details = openDetails(10);
        assertEquals(1, ((ViewPager) details.findViewById(R.id.vp_image)).getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(R.id.vp_image));
        assertEquals(View.GONE, visibility(R.id.indicator));

        assertEquals(View.VISIBLE, visibility(R.id.news_recycler_layout));
        RecyclerView docs = details.findViewById(R.id.recycler);
        waitFor(() -> docs.getChildCount() == 2);
        assertEquals("Jelentkezési lap", ((TextView) docs.getChildAt(1).findViewById(R.id.news_details_recycler_item_text)).getText().toString());
        docs.getChildAt(1).performClick();

        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(backend.baseUrl() + "docs/jelentkezesi-lap.pdf", intent.getDataString());
    }

    /** The page the pager shows, as the user sees it. */
    private static View visiblePage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        return null;
    }
}
