/*
 * Shows the gallery's folders in a three-column grid and, once a folder is tapped, that folder's
 * photos in the same RecyclerView. showingPhotos records which of the two adapters is attached:
 * showFolder switches to photos, and onKeyDown or backToFolders swap the folder adapter back. The
 * hosting activity pushes fresh folder lists through setFolders and the chosen photos through
 * setSelectedPhotos. Both are kept in fields, so they are still there after a mode switch. While
 * the activity reports it is loading, touches on the grid are consumed.
 */
package com.garleTia.android.instacam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilor.android.gallery.DayPhotoInfo;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show folder list.
 * @hide
 */
public class FolderListFragment extends BaseFragment {
    private static final String folderListKey = "floder_list";
    private GalleryActivity galleryActivity = null;
    private RecyclerView folderRecycler = null;
    private FolderAdapter folderAdapter = null;
    /**
     * Starts as the list from the arguments and is replaced on every setFolders call.
     */
    private List<FolderInfo> folders = null;
    /**
     * Photos to mark as chosen in the photo grid; each new PhotoGridAdapter receives them.
     */
    private List<PhotoInfo> photos = null;
    private TextView emptyNotice = null;
    private PhotoGridAdapter photoAdapter = null;
    /**
     * Column count for both grids; a day header in the photo grid spans all three columns.
     */
    private final int spanCount = 3;
    private FolderInfo selectedFolder = null;
    private boolean showingPhotos = false;
    /**
     *@hide
     */
    public static FolderListFragment newInstance(ArrayList<FolderInfo> folders) {
        FolderListFragment listFragment = new FolderListFragment();
        Bundle args = new Bundle();
        args.putSerializable(folderListKey, folders);
        listFragment.setArguments(args);
        return listFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stored an ArrayList under this key, and it is read back here as a list of
        // FolderInfo.
        folders = (List<FolderInfo>) getArguments().getSerializable(folderListKey);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_gallerys);
    }
    @Override
    protected void initViews() {
        super.initViews();
        folderRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_gallerys);
        emptyNotice = (TextView) rootView.findViewById(R.id.tv_notice);
    }
    @Override
    protected void initData() {
        super.initData();
        galleryActivity = (GalleryActivity) activity;
        folderAdapter = new FolderAdapter(activity, folders, new FolderAdapter.FolderClickListener() {
            @Override
            public void onFolderSelected(FolderInfo folder) {
            showFolder(folder);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
        folderRecycler.setLayoutManager(gridLayoutManager);
        folderRecycler.setAdapter(folderAdapter);
        // The listener is set on the view, not the adapter, so it stays in effect across adapter
        // swaps.
        folderRecycler.setOnTouchListener(touchBlocker);
        updateFolderView();
    }
    /**
     *@hide
     */
    public void setFolders(List<FolderInfo> folders) {
        this.folders = folders;
        if (showingPhotos) {
            // Finds the selected folder in the new list by equality, so the grid shows the
            // refreshed instance and its current photos. If the folder is gone, the grid is
            // emptied and the no-photo notice appears.
            if (folders.contains(selectedFolder)) {
                selectedFolder = this.folders.get(this.folders.indexOf(selectedFolder));
                if (photoAdapter != null) {
                    photoAdapter.setSelectedPhotos(photos);
                    photoAdapter.setPhotos(selectedFolder.photos);
                }
            } else {
                selectedFolder = null;
                if (photoAdapter != null) {
                    photoAdapter.setSelectedPhotos(photos);
                    photoAdapter.setPhotos((List<PhotoInfo>) null);
                }
            }
            updatePhotoView();
        } else {
            // In folder mode only the folder adapter is updated. In photo mode it keeps the old
            // list until updateFolderView, run on the way back, reads this.folders.
            if (folderAdapter != null) {
                folderAdapter.setFolders(this.folders);
            }
        }
    }
    /**
     *@hide
     */
    public boolean isShowingPhotos() {
        return showingPhotos;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (showingPhotos) {
            updatePhotoView();
        } else {
            updateFolderView();
        }
    }
    private void updatePhotoView() {
        // Emptiness is decided by photoCount, not by the photos list.
        if (null == selectedFolder || selectedFolder.photoCount == 0) {
            folderRecycler.setVisibility(View.GONE);
            emptyNotice.setVisibility(View.VISIBLE);
            emptyNotice.setText(getResources().getString(R.string.gallery_no_photo));
        } else {
            folderRecycler.setVisibility(View.VISIBLE);
            emptyNotice.setVisibility(View.GONE);
            if (photoAdapter != null) {
                photoAdapter.setPhotos(selectedFolder.photos);
            }
        }
    }
    private void updateFolderView() {
        // A null or empty folder list shows the no-gallery text instead of the grid.
        if (null == folders || folders.size() == 0) {
            folderRecycler.setVisibility(View.GONE);
            emptyNotice.setVisibility(View.VISIBLE);
            emptyNotice.setText(getResources().getString(R.string.gallery_no_gallery));
        } else {
            folderRecycler.setVisibility(View.VISIBLE);
            emptyNotice.setVisibility(View.GONE);
            if (folderAdapter != null) {
                folderAdapter.setFolders(folders);
            }
        }
    }
    @Override
    public void onClick(View v) {

    }

    public void showFolder(FolderInfo folder) {
        // updatePhotoView runs before the new adapter is built. It sets visibility and updates the
        // older adapter if one exists, which is then replaced.
        selectedFolder = folder;
        updatePhotoView();
        photoAdapter = new PhotoGridAdapter(activity, selectedFolder.photos);
        photoAdapter.setSelectedPhotos(photos);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
        // A DayPhotoInfo header fills the whole row. For example, header, 3 photos, header, 1
        // photo lays out as header, a full row, header, then one cell. The lookup reads
        // selectedFolder at layout time.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (selectedFolder.photos.get(position) instanceof DayPhotoInfo) {
                    return spanCount;
                }
                return 1;
            }
        });
        folderRecycler.setLayoutManager(gridLayoutManager);
        folderRecycler.setAdapter(photoAdapter);
        showingPhotos = true;
    }
    /**
     *@hide
     */
    public void setSelectedPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        if (photoAdapter != null) {
            photoAdapter.setSelectedPhotos(photos);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In photo mode, every key that reaches this method returns the view to the folder grid
        // and is reported as handled. In folder mode the key goes to the base class.
        boolean handled = true;
        if (showingPhotos) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
            folderRecycler.setLayoutManager(gridLayoutManager);
            folderRecycler.setAdapter(folderAdapter);
            showingPhotos = false;
            updateFolderView();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    /**
     *@hide
     */
    public void backToFolders() {
        // Performs the same switch as the key path, for callers without a key event; in folder
        // mode it does nothing.
        if (showingPhotos) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
            folderRecycler.setLayoutManager(gridLayoutManager);
            folderRecycler.setAdapter(folderAdapter);
            updateFolderView();
            showingPhotos = false;
        }
    }
    View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so the grid ignores scrolling and taps while
            // galleryActivity.loading is set.
            return galleryActivity.loading;
        }
    };
}
