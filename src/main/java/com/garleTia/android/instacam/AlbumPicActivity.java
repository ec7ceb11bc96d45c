package com.garleTia.android.instacam;

import android.support.v4.view.ViewPager;

import com.zalvilor.android.gallery.DayPhotoInfo;
import com.zalvilor.android.gallery.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the photos handed over in "files", starting at "CurrentPage". The day headers in
 * the list are left out, so each page is a photo.
 */
public class AlbumPicActivity extends BaseActivity {
    private ViewPager viewPager = null;
    private PhotoPagerAdapter pagerAdapter = null;

    @Override
    protected void initLayout() {
        super.initLayout();
        viewPager = new ViewPager(this);
        setContentView(viewPager);
    }

    @Override
    protected void initData() {
        super.initData();
        List<PhotoInfo> photos = new ArrayList<>();
        // The "files" extra must be a List of PhotoInfo. Day headers are dropped here, so page
        // numbers count photos only.
        for (PhotoInfo photo : (List<PhotoInfo>) getIntent().getSerializableExtra("files")) {
            if (!(photo instanceof DayPhotoInfo)) {
                photos.add(photo);
            }
        }
        pagerAdapter = new PhotoPagerAdapter(this, photos);
        viewPager.setAdapter(pagerAdapter);
        // indexOf compares with equals. A photo not in the list gives -1, which ViewPager takes as
        // the first page.
        viewPager.setCurrentItem(photos.indexOf(getIntent().getSerializableExtra("CurrentPage")));
    }

    /** The pages made before the read permission came stay empty, so they are made again. */
    @Override
    protected void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Setting the adapter again resets the pager, so the current page is saved first and
        // restored after.
        int current = viewPager.getCurrentItem();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(current);
    }
}
