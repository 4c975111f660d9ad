/*
 * Full-screen image viewer that reads the "images" URL list and a "current_item" index from the
 * launching intent. It pages through one GalleryFragment per URL in a ViewPager with a zoom-out
 * transition, and keeps a CircleIndicator in step with the pager.
 */
package me.brivira.orientpressevents.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.animation.ZoomOutPageTransformer;
import me.brivira.orientpressevents.fragment.GalleryFragment;
import me.relex.circleindicator.CircleIndicator;

public class GalleryActivity extends AppActivity {

    private ViewPager pager;
    private CircleIndicator indicator;

    private ArrayList<String> imageUrls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);

        imageUrls = getIntent().getStringArrayListExtra("images");

        pager.setPageTransformer(true, new ZoomOutPageTransformer());

        GalleryPager adapter = new GalleryPager(getSupportFragmentManager(), imageUrls);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // Lets the indicator redraw its dots when the adapter reports a data set change.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

        // Defaults to the first page when no index was passed.
        pager.setCurrentItem(getIntent().getIntExtra("current_item", 0));
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the state of the
     * rest, which suits a long image list.
     */
    class GalleryPager extends FragmentStatePagerAdapter {

        private ArrayList<String> imageUrls;

        public GalleryPager(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public Fragment getItem(int position) {
            return GalleryFragment.newInstance(imageUrls.get(position));
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }
    }
}
