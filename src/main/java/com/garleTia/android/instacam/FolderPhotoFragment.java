/*
 * Shows one folder's photos in a three-column grid where date headers span the full row, or a
 * notice when the folder is missing or has no photos. The folder arrives through newInstance or
 * setFolder and is held only in a field, not in the arguments Bundle. The chosen photos arrive
 * through setPhotos and go to the adapter so they can be marked. refreshView chooses between the
 * grid and the notice, and runs from initData, onResume and setFolder.
 */
package com.garleTia.android.instacam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilor.android.gallery.DayPhotoInfo;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.PhotoInfo;

import java.util.List;

/**
 * Fragment to show photo list.
 * @hide
 */
public class FolderPhotoFragment extends BaseFragment {
    private static final String folderInfoKey = "floder_info";
    private GalleryActivity galleryActivity = null;
    private RecyclerView photoList = null;
    private PhotoGridAdapter photoAdapter = null;
    private FolderInfo folder = null;
    private TextView emptyNotice = null;
    private List<PhotoInfo> photos = null;
    public static FolderPhotoFragment newInstance(FolderInfo folderInfo) {
        FolderPhotoFragment photoFragment = new FolderPhotoFragment();
        photoFragment.setFolder(folderInfo);
        return photoFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_gallery);
    }
    @Override
    protected void initViews() {
        super.initViews();
        photoList = (RecyclerView) rootView.findViewById(R.id.lv_photos);
        emptyNotice = (TextView) rootView.findViewById(R.id.tv_notice);
    }
    public void setFolder(FolderInfo folder) {
        this.folder = folder;
        // Refreshes only when the adapter exists and the fragment is resumed; otherwise initData
        // or onResume applies the new folder later.
        if (null != photoAdapter && isResumed()) {
            refreshView();
        }
    }
    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        if (photoAdapter != null) {
            photoAdapter.setSelectedPhotos(photos);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }
    private void refreshView() {
        if (null == folder || folder.photoCount == 0) {
            // A folder with an empty path gets the no-collection text. Other empty cases keep
            // whatever text the notice already has.
            if (null != folder && TextUtils.isEmpty(folder.path)) {
                String title = getResources().getString(R.string.gallery_no_collection);
                emptyNotice.setText(title);
            }
            photoList.setVisibility(View.GONE);
            emptyNotice.setVisibility(View.VISIBLE);
        } else {
            photoList.setVisibility(View.VISIBLE);
            emptyNotice.setVisibility(View.GONE);
            photoAdapter.setPhotos(folder.photos);
        }
    }
    @Override
    protected void initData() {
        super.initData();
        galleryActivity = (GalleryActivity) activity;
        photoList.setOnTouchListener(touchBlocker);
        if (null != folder) {
            // With no folder, the adapter starts with a null list and reports zero items.
            photoAdapter = new PhotoGridAdapter(activity, folder.photos);
        } else {
            photoAdapter = new PhotoGridAdapter(activity, null);
        }
        photoAdapter.setSelectedPhotos(photos);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        // Headers take all 3 columns. The lookup reads the folder field at layout time, so it
        // follows later setFolder calls.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (folder.photos.get(position) instanceof DayPhotoInfo) {
                    return 3;
                }
                return 1;
            }
        });
        photoList.setLayoutManager(gridLayoutManager);
        photoList.setAdapter(photoAdapter);
        refreshView();
    }
    @Override
    public void onClick(View v) {
    }
    View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes touches while the gallery activity is loading.
            return galleryActivity.loading;
        }
    };
}
