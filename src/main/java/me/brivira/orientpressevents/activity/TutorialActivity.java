/*
 * Shows one pager page per string in the tutorial_pages array, with a circle indicator tied to the
 * pager. The back_enabled extra, read once in onCreate, decides both whether the Up arrow is shown
 * and whether Back does anything.
 */
package me.brivira.orientpressevents.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.widget.FontTextView;
import me.relex.circleindicator.CircleIndicator;

/**
 * The tutorial's pages in a pager with dots. Up and Back close it only when started with
 * "back_enabled".
 */
public class TutorialActivity extends AppActivity {

    private boolean backEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        backEnabled = getIntent().getBooleanExtra("back_enabled", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Without back_enabled the Up arrow is not shown, so the home branch below cannot be
        // reached.
        getSupportActionBar().setDisplayHomeAsUpEnabled(backEnabled);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TutorialPager(getResources().getStringArray(R.array.tutorial_pages)));
        ((CircleIndicator) findViewById(R.id.indicator)).setViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When back_enabled is false Back is swallowed, so the screen can only be left some other
        // way.
        if (backEnabled)
            super.onBackPressed();
    }

    /**
     * Each page's key object is its own view: instantiateItem returns it, destroyItem removes it,
     * and isViewFromObject compares by identity.
     */
    private class TutorialPager extends PagerAdapter {

        private String[] pages;

        TutorialPager(String[] pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false, so the page is added to the container by hand
            // below; without that step the page would not be attached.
            View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_tutorial, container, false);
            ((FontTextView) page.findViewById(R.id.tv_text)).setText(pages[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
