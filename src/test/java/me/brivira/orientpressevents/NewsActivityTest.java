/*
 * Tests the news feed against the backend's thirteen seeded news, which arrive ten at a time. The
 * first page keeps a LoadingItem footer, while the short last page drops it and ends paging. A
 * screen tall enough fetches further pages without any scroll, and pull-to-refresh replaces the
 * whole list. openFeed logs in, registers a listener that counts successful push-token replies,
 * and then starts the screen. The rows are read back through newsIds.
 */
package me.brivira.orientpressevents;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import me.brivira.orientpressevents.activity.NewsActivity;
import me.brivira.orientpressevents.activity.NewsDetailsActivity;
import me.brivira.orientpressevents.adapter.items.LoadingItem;
import me.brivira.orientpressevents.model.News;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.GetNews;
import me.brivira.orientpressevents.network.requests.SetPushToken;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsActivityTest extends AppTestBase {

    /** The seed's news, newest first, as the feed orders them. */
    private static final List<Long> FIRST_PAGE = Arrays.asList(13L, 12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L);
    /**
     * After the first ten rows, the last page holds three, which is fewer than a full page of ten.
     */
    private static final List<Long> ALL = Arrays.asList(13L, 12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L, 2L, 1L);

    private NewsActivity feed;
    /**
     * Kept as a one-element array so the anonymous listener can increment it.
     */
    private final int[] pushTokensSent = {0};

    private void openFeed() throws Exception {
        logIn();
        // The listener is registered through a throwaway SetPushToken before the screen starts, so
        // it sees the push-token request the feed sends.
        new SetPushToken(null, null, null).addResponseListener(new ResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(Call<BaseResponse<Object>> call, BaseResponse<Object> response) {
                if (!response.hasError()) {
                    pushTokensSent[0]++;
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
            }
        });
        feed = start(NewsActivity.class);
    }

    private RecyclerView list() {
        return feed.findViewById(R.id.list);
    }

    private boolean hasFooter() {
        FlexibleAdapter adapter = (FlexibleAdapter) list().getAdapter();
        return adapter.getItem(adapter.getItemCount() - 1) instanceof LoadingItem;
    }

    @Test
    public void firstPageKeepsTheFooterAndARowTapOpensItsDetails() throws Exception {
        openFeed();
        // The wait also covers the single push-token send, so the count is settled before the
        // checks.
        waitFor(() -> !newsIds(feed).isEmpty() && pushTokensSent[0] == 1);

        assertEquals(FIRST_PAGE, newsIds(feed));
        assertTrue(hasFooter());
        assertEquals(View.GONE, feed.findViewById(R.id.tv_empty).getVisibility());

        waitFor(() -> list().getChildCount() > 0);
        list().getChildAt(0).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13L, ((News) next.getSerializableExtra("news")).getId());
    }

    @Test
    public void scrollingLoadsTheShortLastPageWhichDropsTheFooterAndEndsPaging() throws Exception {
        openFeed();
        waitFor(() -> newsIds(feed).size() == 10 && list().getChildCount() > 0);

        // A large scroll reaches the footer, which asks for the next page.
        list().scrollBy(0, 100000);
        waitFor(() -> newsIds(feed).size() == 13);
        assertEquals(ALL, newsIds(feed));
        assertFalse(hasFooter());

        // A news added after paging has ended must not appear. Scrolling to the end again fetches
        // nothing, and no second push token is sent.
        backend.addNews("Későbbi hír", "Tartalom");
        list().scrollBy(0, -100000);
        list().scrollBy(0, 100000);
        // The pause and one idle give any request started by the scrolls time to answer before the
        // list is compared.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(ALL, newsIds(feed));
        assertEquals(1, pushTokensSent[0]);

        // A refresh while offline leaves the shown list unchanged.
        setNetwork(null);
        feed.onRefresh();
        assertEquals(ALL, newsIds(feed));
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void pagesFollowWithoutScrollWhileTheListDoesNotFillTheScreen() throws Exception {
        openFeed();
        waitFor(() -> newsIds(feed).size() == 13 && !hasFooter());
        assertEquals(ALL, newsIds(feed));
    }

    @Test
    public void pullToRefreshReplacesTheList() throws Exception {
        openFeed();
        waitFor(() -> newsIds(feed).size() == 10);
        long added = backend.addNews("Friss hír", "Tartalom");
        // After the refresh, the added news comes first and 13 is gone, followed by 12 down to 4,
        // with the footer back because the page is full.
        backend.deleteNews(13);

        feed.onRefresh();
        waitFor(() -> newsIds(feed).contains(added));
        assertEquals(Arrays.asList(added, 12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L), newsIds(feed));
        assertTrue(hasFooter());
    }

    @Test
    public void pullToRefreshWhileTheNextPageLoadsShowsTheFirstPage() throws Exception {
        openFeed();
        waitFor(() -> newsIds(feed).size() == 10 && list().getChildCount() > 0);

        list().scrollBy(0, 100000); // the next page is asked for
        list().scrollBy(0, -100000); // back at the top, where a pull refreshes
        feed.onRefresh();
        // Both the next-page request and the first-page request must have ended before the list is
        // checked.
        waitFor(() -> !new GetNews(null, null, 10, 10).isRunning() && !new GetNews(null, null, 10, 0).isRunning());
        // Whatever the next-page reply held, the refreshed list must be the first page alone, with
        // its footer.
        assertEquals(FIRST_PAGE, newsIds(feed));
        assertTrue(hasFooter());
    }

    @Test
    public void emptyFeedShowsNoNews() throws Exception {
        // Deleting every seeded news before the feed opens makes the first reply empty.
        for (long id : ALL) {
            backend.deleteNews(id);
        }
        openFeed();
        waitFor(() -> feed.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // The adapter holds no item at all, not even the footer.
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
