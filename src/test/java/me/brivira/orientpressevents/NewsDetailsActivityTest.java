/*
 * Tests the news details screen, opened with a News extra the way a tap in the feed opens it. The
 * texts come from the news. Images go into a ViewPager, which shows dots only when there is more
 * than one image. Documents go into a list where a tap opens the document's link, and a tap on an
 * image page starts the gallery at that image. The two tests that run native graphics compare the
 * bitmaps on screen with the backend's image files through shows and visiblePage.
 */
package me.brivira.orientpressevents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import me.brivira.orientpressevents.activity.GalleryActivity;
import me.brivira.orientpressevents.activity.NewsDetailsActivity;
import me.brivira.orientpressevents.model.News;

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
        // A news added at this point has no images or documents, so both the pager and the
        // document list must be hidden.
        long id = backend.addNews("Új hír", "A hír szövege.");
        details = openDetails(id);

        assertEquals("Új hír", text(R.id.tv_title));
        // The expected date is the model's own formatting of the same news, fetched again from the
        // feed.
        assertEquals(news(id).getDateSentFormatted(), text(R.id.tv_date));
        assertEquals("A hír szövege.", text(R.id.tv_content));
        assertEquals(View.GONE, visibility(R.id.vp_image));
        assertEquals(View.GONE, visibility(R.id.news_recycler_layout));
    }

    @Test
    public void severalImagesPageWithDotsAndATapOpensTheGalleryAtThatImage() throws Exception {
        logIn();
        // Seeded news 4 holds three images. Page 1 is selected without animation, and visiblePage
        // finds it once it has been laid out.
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
        // The gallery receives every image URL in order, together with the tapped index, rather
        // than just the tapped image.
        assertEquals(Arrays.asList(url + "hir-zold.png", url + "hir-barna.png", url + "hir-sarga.png"),
                intent.getStringArrayListExtra("images"));
        assertEquals(1, intent.getIntExtra("current_item", -1));

        GalleryActivity gallery = start(intent, GalleryActivity.class);
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void oneImageHasNoDotsAndADocumentTapOpensItsLink() throws Exception {
        logIn();
        // Seeded news 10 has a single image and a list of documents.
        details = openDetails(10);
        assertEquals(1, ((ViewPager) details.findViewById(R.id.vp_image)).getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(R.id.vp_image));
        assertEquals(View.GONE, visibility(R.id.indicator));

        assertEquals(View.VISIBLE, visibility(R.id.news_recycler_layout));
        RecyclerView docs = details.findViewById(R.id.recycler);
        // The wait ends once the document list has laid out two rows; the second row is the one
        // that is checked and tapped.
        waitFor(() -> docs.getChildCount() == 2);
        assertEquals("Jelentkezési lap", ((TextView) docs.getChildAt(1).findViewById(R.id.news_details_recycler_item_text)).getText().toString());
        docs.getChildAt(1).performClick();

        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tap starts a view intent for that document's URL on the backend.
        assertEquals(backend.baseUrl() + "docs/jelentkezesi-lap.pdf", intent.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aListCoverOtherThanTheGalleryGivesWayToItsFirstImage() throws Exception {
        logIn();
        // This news carries only an id, a title and a cover image that is not one of the details'
        // images. The screen must load the full details and then show their three images, starting
        // with the first.
        News listed = new Gson().fromJson("{\"id\": 4, \"title\": \"Hír\", \"imageUrl\": \"" + backend.baseUrl() + "images/hir-kek.png\"}", News.class);
        details = start(new Intent(App.getContext(), NewsDetailsActivity.class).putExtra("news", listed), NewsDetailsActivity.class);
        ViewPager pager = details.findViewById(R.id.vp_image);
        waitFor(() -> pager.getAdapter().getCount() == 3 && shows(visiblePage(pager), "hir-zold.png"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterARotationTheDetailsAndTheGalleryShowTheirImagesAgain() throws Exception {
        logIn();
        ActivityController<NewsDetailsActivity> rotated = Robolectric.buildActivity(NewsDetailsActivity.class,
                new Intent(App.getContext(), NewsDetailsActivity.class).putExtra("news", news(4))).setup();
        waitFor(() -> ((TextView) rotated.get().findViewById(R.id.tv_content)).length() > 0);
        // recreate rebuilds the activity, so the new instance must show the first image again.
        rotated.recreate();
        ViewPager pager = rotated.get().findViewById(R.id.vp_image);
        waitFor(() -> shows(visiblePage(pager), "hir-zold.png"));

        visiblePage(pager).performClick();
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(rotated.get()).getNextStartedActivity()).setup();
        // The gallery is recreated as well, and the iv_img of its visible page must show the first
        // image again.
        gallery.recreate();
        ViewPager pages = gallery.get().findViewById(R.id.pager);
        waitFor(() -> visiblePage(pages) != null && shows(visiblePage(pages).findViewById(R.id.iv_img), "hir-zold.png"));
    }

    /** Whether the view shows the backend's image file, judged by the colour at the centre. */
    private static boolean shows(View view, String image) throws IOException {
        // A null view, as before any page is visible, counts as not showing the image.
        Drawable shown = view == null ? null : ((ImageView) view).getDrawable();
        if (shown instanceof TransitionDrawable) { // Glide's cross-fade
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        if (!(shown instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        byte[] png = Files.readAllBytes(Paths.get("stubs/backend/images", image));
        Bitmap file = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Only the centre pixels are compared, so a scaled copy still matches its file as long as
        // the colour at the centre is the same.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == file.getPixel(file.getWidth() / 2, file.getHeight() / 2);
    }

    /** The page the pager shows, as the user sees it. */
    private static View visiblePage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as visible when it has a width and its left edge sits at the pager's
            // scroll offset. For example, with 1080-wide pages and no margin, item 1 is the page
            // at left 1080 when the scroll is 1080.
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        // Before layout no page qualifies, and callers wait this out.
        return null;
    }
}
