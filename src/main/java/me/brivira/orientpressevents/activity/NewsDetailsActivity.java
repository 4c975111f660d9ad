/*
 * Shows one news item passed in the intent under the "news" extra. Title and date appear at once,
 * and a GetNewsDetails request then fills in the content, the image pager and a list of linked
 * documents. The header collapses only while there are images: disableCollapse and enableCollapse
 * switch the app bar between a toolbar-height bar set below the status bar and a collapsing image
 * header. imageUrls is the same list object the inner PagerAdapter reads, so the pager shows
 * whatever it holds after notifyDataSetChanged. Refresh events for this news id either request the
 * details again or close the screen.
 */
package me.brivira.orientpressevents.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.PushType;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.adapter.NewsLinkAdapter;
import me.brivira.orientpressevents.event.RefreshNewsEvent;
import me.brivira.orientpressevents.fragment.ImageFragment;
import me.brivira.orientpressevents.interfaces.NewsLinkClickedListener;
import me.brivira.orientpressevents.model.News;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.GetNewsDetails;
import me.brivira.orientpressevents.util.AppcompatUtils;
import me.brivira.orientpressevents.util.ConvertUtils;
import me.brivira.orientpressevents.util.InternetConnectionUtil;
import me.brivira.orientpressevents.widget.FontTextView;
import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;

public class NewsDetailsActivity extends AppActivity implements NewsLinkClickedListener {

    private FontTextView tvTitle;
    private FontTextView tvContent;
    private FontTextView tvDate;
    /**
     * Shared with the pager adapter, which holds this same list object from construction on.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Read from the intent without a null check, so the "news" extra must be present.
     */
    private News news;
    private ViewPager vpImage;
    private CircleIndicator indicator;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private PagerAdapter adapter;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private NewsLinkAdapter linkAdapter;
    private RecyclerView recycler;
    private View newsRecyclerLayout;

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details_2);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));

        news = (News) getIntent().getSerializableExtra("news");
        indicator = findViewById(R.id.indicator);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        vpImage = findViewById(R.id.vp_image);
        progressBar = findViewById(R.id.progressBar);
        appBarLayout = findViewById(R.id.appbar);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvDate = findViewById(R.id.tv_date);
        recycler = findViewById(R.id.recycler);
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        newsRecyclerLayout = findViewById(R.id.news_recycler_layout);
        newsRecyclerLayout.setVisibility(View.GONE);

        tvTitle.setText(news.getTitle());
        tvDate.setText(news.getDateSentFormatted());
        toolbar.setTitle(news.getTitle());

        // Alpha 00 makes the expanded title fully transparent, so the title is seen only once the
        // header has collapsed.
        collapsingToolbarLayout.setExpandedTitleColor(Color.parseColor("#00FFFFFF"));

        // A cover image, when present, is the pager's only page until details arrive, so the
        // indicator is hidden. Without one the header starts fixed.
        if (news.getImageUrl() != null && news.getImageUrl().length() != 0) {
            imageUrls.add(news.getImageUrl());
            indicator.setVisibility(View.GONE);
        } else {
            disableCollapse();
        }

        // The adapter keeps this very list, which the details listener later clears and refills.
        adapter = new PagerAdapter(getSupportFragmentManager(), imageUrls);
        vpImage.setAdapter(adapter);
        indicator.setViewPager(vpImage);
        // Registered so the circle indicator redraws its dots when the page count changes.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

        //get news details
        new GetNewsDetails(App.getApi(), App.getCurrentUser().getToken(), news.getId()).addResponseListener(getNewsDetailsListener).startIfNotRun();
    }

    /**
     * Turns the header into a plain toolbar: nested scrolling and scroll flags are switched off,
     * and the collapsing title is disabled so the toolbar's own title shows. The app bar is then
     * given the toolbar's height and a top margin equal to the status bar height.
     */
    private void disableCollapse() {
        appBarLayout.setExpanded(false);
        ViewCompat.setNestedScrollingEnabled(findViewById(R.id.nested_scrollview), false);
        appBarLayout.setActivated(false);
        collapsingToolbarLayout.setTitleEnabled(false);
        AppBarLayout.LayoutParams collapseParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        collapseParams.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(collapseParams);
        collapsingToolbarLayout.setActivated(false);

        //change appbar height according to status bar and toolbar
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        coordinatorLayoutParams.setMargins(0, AppcompatUtils.getStatusBarHeight(this), 0, 0);
        coordinatorLayoutParams.height = AppcompatUtils.getToolBarHeight(this);
        appBarLayout.requestLayout();
    }

    /**
     * Reverses disableCollapse. SCROLL together with EXIT_UNTIL_COLLAPSED lets the image header
     * shrink down to the toolbar as content scrolls, and the app bar returns to the
     * collapsing_toolbar_height dimension with no margin.
     */
    private void enableCollapse() {
        appBarLayout.setExpanded(true);
        ViewCompat.setNestedScrollingEnabled(findViewById(R.id.nested_scrollview), true);
        appBarLayout.setActivated(true);
        collapsingToolbarLayout.setTitleEnabled(true);
        AppBarLayout.LayoutParams collapseParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        collapseParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbarLayout.setLayoutParams(collapseParams);
        collapsingToolbarLayout.setActivated(true);

        //restore appbar margin and collapsing height
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        coordinatorLayoutParams.setMargins(0, 0, 0, 0);
        coordinatorLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.collapsing_toolbar_height);
        appBarLayout.requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        new GetNewsDetails().removeResponseListener(getNewsDetailsListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onEventReceived(Object o) {
        if (o instanceof RefreshNewsEvent) {
            RefreshNewsEvent event = (RefreshNewsEvent) o;
            // Only events for the news shown here are handled.
            if (event.getNewsId() == news.getId()) {
                // MODIFY clears the content and asks for the details again, and the reply
                // refreshes the whole screen; DELETE tells the user and closes the screen.
                if (event.getPushType().equals(PushType.MODIFY)) {
                    progressBar.setVisibility(View.VISIBLE);
                    //                clear for details
                    tvContent.setText("");
                    //                request for details again
                    new GetNewsDetails(App.getApi(), App.getCurrentUser().getToken(), news.getId()).addResponseListener(getNewsDetailsListener).startIfNotRun();
                } else if (event.getPushType().equals(PushType.DELETE)) {
                    Toast.makeText(this, R.string.news_not_exists_yet, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * Each callback runs the superclass callback first and then hides the progress bar, so the
     * spinner goes away on every outcome.
     */
    private ResponseListener getNewsDetailsListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<News>>() {
        @Override
        public void onSuccess(Call<BaseResponse<News>> call, BaseResponse<News> response) {
            super.onSuccess(call, response);
            progressBar.setVisibility(View.GONE);
            // Title, content and images from the reply are copied into news, and the shown fields
            // then read the updated values.
            if (!response.hasError() && response.getData() != null) {
                //set title and content
                news.setTitle(response.getData().getTitle());
                news.setContent(response.getData().getContent());
                news.setImages(response.getData().getImages());
                tvTitle.setText(news.getTitle());
                tvContent.setText(news.getContent());

                // With images, the pager is refilled from the reply and the header made
                // collapsible; without them, the pager is hidden and the header fixed.
                if (news.getImages() != null && news.getImages().size() > 0) {
                    // The cover image added in onCreate is dropped here, and the reply's images
                    // take its place.
                    imageUrls.clear();
                    vpImage.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    // The adapter is notified after each added url, so the page count grows one at
                    // a time. setImageUrls passes back the same list the adapter already holds.
                    for (String url : news.getImages()) {
                        imageUrls.add(url);
                        adapter.setImageUrls(imageUrls);
                        adapter.notifyDataSetChanged();
                    }
                    // Dots appear only for two or more images.
                    if (news.getImages().size() > 1) {
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                    enableCollapse();
                    // The view returns to the first image after the refill.
                    vpImage.setCurrentItem(0);
                } else {
                    vpImage.setVisibility(View.GONE);
                    disableCollapse();
                    indicator.setVisibility(View.GONE);
                }

                //set link news to recycler view
                if (response.getData().getDoc() != null && response.getData().getDoc().size() > 0) {
                    // The adapter gets this activity as its click listener, so taps arrive in
                    // onLinkClicked.
                    linkAdapter = new NewsLinkAdapter(NewsDetailsActivity.this, response.getData().getDoc(), NewsDetailsActivity.this);
                    recycler.setAdapter(linkAdapter);
                    // The link box is sized by count: 70 dp for one document and 130 dp for two or
                    // more, converted to pixels. The recycler's nested scrolling is off, so it
                    // sits inside the page's own scrolling.
                    if (response.getData().getDoc().size() == 1) {
                        newsRecyclerLayout.getLayoutParams().height = ConvertUtils.convertDpToPixels(70);
                    } else {
                        newsRecyclerLayout.getLayoutParams().height = ConvertUtils.convertDpToPixels(130);
                    }
                    newsRecyclerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(NewsDetailsActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<BaseResponse<News>> call, Throwable t) {
            // The toast appears only while a connection exists; offline failures only hide the
            // progress bar.
            super.onFailure(call, t);
            progressBar.setVisibility(View.GONE);
            if (InternetConnectionUtil.check(NewsDetailsActivity.this))
                Toast.makeText(NewsDetailsActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onLinkClicked(String link) {
        // The link is parsed as a URI and handed to whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Pages are built on demand from the url list, and each ImageFragment receives the whole list
     * plus its own position. As a FragmentStatePagerAdapter, it saves and destroys the fragments
     * of pages that leave the kept range.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<String> imageUrls;

        public PagerAdapter(FragmentManager fm, ArrayList<String> urls) {
            super(fm);
            this.imageUrls = urls;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(imageUrls, position);
        }

        @Override
        public int getCount() {
            // The count follows the shared list, but the pager learns of a change only through
            // notifyDataSetChanged.
            return imageUrls.size();
        }

        /**
         * Every page is built again after a change, so a page kept from before (the list's cover)
         * shows the image now at its position.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Replaces the list the pages read; the activity passes the list the adapter already
         * shares.
         */
        public void setImageUrls(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }
    }

}
