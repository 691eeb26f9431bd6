package com.drararen.mall.ui.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.images.VolleyLib;
import com.drararen.mall.ui.adapters.GalleryProductIndexAdapter;
import com.drararen.mall.ui.components.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's large images, one per page, each zoomable; it opens at the image the user tapped on
 * the product page. URL_LIST holds the image addresses and POSITION the page to start at.
 */
public class FullScreenGalleryActivity extends AppCompatActivity {

    public static final String URL_LIST = "url_list";
    public static final String POSITION = "position";

    private GalleryProductIndexAdapter mIndexAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_gallery_activity);

        List<String> urlList = getIntent().getStringArrayListExtra(URL_LIST);
        if (urlList == null) {
            urlList = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(POSITION, 0);
        if (position < 0 || position >= urlList.size()) {
            position = 0;
        }

        ViewPager pager = (ViewPager) findViewById(R.id.full_screen_gallery_pager);
        pager.setAdapter(new ImagePagerAdapter(urlList));
        pager.setCurrentItem(position);

        // The dots only help when there is more than one image.
        Gallery indexGallery = (Gallery) findViewById(R.id.full_screen_gallery_index);
        if (urlList.size() > 1) {
            mIndexAdapter = new GalleryProductIndexAdapter(this, urlList.size(), position);
            indexGallery.setAdapter(mIndexAdapter);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int selected) {
                    mIndexAdapter.setPosition(selected);
                    mIndexAdapter.notifyDataSetChanged();
                }
            });
        } else {
            indexGallery.setVisibility(View.GONE);
        }

        findViewById(R.id.full_screen_gallery_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TrackingFeature.getInstance().sendViewEvent("FullScreenGalleryView");
    }

    /**
     * One zoomable image per page; pages are made as the pager needs them and dropped after.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final List<String> mUrlList;

        ImagePagerAdapter(List<String> urlList) {
            mUrlList = urlList;
        }

        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView imageView = (TouchImageView) LayoutInflater.from(FullScreenGalleryActivity.this)
                    .inflate(R.layout.full_screen_gallery_item, container, false);
            VolleyLib.setImageViewUrl(imageView, mUrlList.get(position), true);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
