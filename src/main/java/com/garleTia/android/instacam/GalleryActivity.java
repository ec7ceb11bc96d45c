/*
 * Shows the device's images in three pager tabs: the camera folder, a list of the other folders,
 * and the collected pictures. Each onResume reloads collected paths from the collected_pics
 * preference and asks for storage permission with request id 2, at once while no page has been
 * selected and after 500 ms otherwise. A grant restarts the MediaStore loader. handleCursor then
 * rebuilds photos, the per-directory folders list and allFolder (the collected photos). After
 * that, setupPages trims and stores the collected paths, takes the camera folder out of folders,
 * and creates or updates the three fragments. currentPage gets key events first.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.HeadPanel;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.PhotoInfo;
import com.garleTia.android.instacam.adapter.TitledPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {
	private Context context = null;
	private TabLayout tabLayout;
	private ViewPager viewPager = null;
	private int itemWidth = 0;
	/**
	 * Holds the photos whose paths are in collectedPaths; handleCursor replaces it on every load.
	 */
	private FolderInfo allFolder;
	private CollectedPicPathArrayList<String> collectedPaths;
	private List<PhotoInfo> photos;

	/**
	 * True while handleCursor is building the lists.
	 */
	public boolean loading = false;
	private static final int ALL_IMAGES_LOADER = 0;
	/**
	 * Needs an args bundle carrying a path string, or onCreateLoader throws NullPointerException.
	 */
	private static final int FOLDER_IMAGES_LOADER = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		setContentView(R.layout.gallery_activity);
		pageName = this.getClass().getName();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tabLayout= (TabLayout) findViewById(R.id.tab_sticker);
		viewPager = (ViewPager)findViewById(R.id.vp_sticker);
	}

	@Override
	protected void initData() {
		super.initData();
		itemWidth = CameraUtils.getScreenSize(this).x / 3;
		allFolder = new FolderInfo();
		HeadPanel headPanel = getHeadPanel();
		headPanel.setTitle(getResources().getString(R.string.album));
		headPanel.setLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the folder tab shows one folder's photos, back returns to its folder list;
				// otherwise the activity finishes.
				if(currentPage != null && currentPage == otherAlbumPage && otherAlbumPage.isShowingPhotos())
					otherAlbumPage.backToFolders();
				else
					GalleryActivity.this.finish();
			}
		}, R.drawable.icon_goback);
	}

	/**
	 * Matches when getStoragePath equals the folder path plus a trailing slash, so folder
	 * /x/Camera matches /x/Camera/. Removes and returns only the first match, or null when none
	 * matches.
	 */
	private FolderInfo removeCameraFolder()
	{
		FolderInfo folder = null;
		for(int i=0; i< folders.size(); i++)
		{
			FolderInfo folderItem = folders.get(i);
			if(CameraUtils.getStoragePath(this).equals(folderItem.path+"/"))
			{
				folder = folders.remove(i);
				break;
			}
		}
		return folder;
	}

	private void removeUncollectedPaths()
	{
		// One probe is reused for every path; indexOf finds a match through PhotoInfo equality
		// with only the path set.
		PhotoInfo info = new PhotoInfo("");
		for(int i=0; i< collectedPaths.size(); i++)
		{
			info.path = collectedPaths.get(i);
			if(photos.indexOf(info)==-1)
			{
				collectedPaths.remove(info.path);
				// Steps back because remove shifts the next path into this index.
				i--;
			}
		}
	}

	FolderPhotoFragment myAlbumPage = null;
	FolderListFragment otherAlbumPage = null;
	FolderPhotoFragment collectionPage = null;
	BaseFragment[] pages = null;
	public void setupPages()
	{
		// Needs photos to be filled, so it only runs after handleCursor.
		removeUncollectedPaths();
	    // Stored as the list that PreviewActivity writes and getList reads back.
	    PreferenceHelper.putList(this, "collected_pics", collectedPaths);

		// handleCursor rebuilds folders on each load, so the camera folder is taken out anew every
		// time.
		FolderInfo folder = removeCameraFolder();

		// Later loads reuse the fragments and only hand them the new data.
		if(myAlbumPage != null && otherAlbumPage != null)
		{
			myAlbumPage.setPhotos(allFolder.photos);
			myAlbumPage.setFolder(folder);
			otherAlbumPage.setSelectedPhotos(allFolder.photos);
			otherAlbumPage.setFolders(folders);
			collectionPage.setFolder(allFolder);
		}
		else
		{
			String[] titles = {getResources().getString(R.string.gallery_my_album), getResources().getString(R.string.gallery_other_album), getResources().getString(R.string.gallery_collection)};
			myAlbumPage = FolderPhotoFragment.newInstance(folder);
			myAlbumPage.setPhotos(allFolder.photos);

			otherAlbumPage = FolderListFragment.newInstance(folders);
			otherAlbumPage.setSelectedPhotos(allFolder.photos);

			collectionPage = FolderPhotoFragment.newInstance(allFolder);
			pages = new BaseFragment[]{myAlbumPage, otherAlbumPage, collectionPage};
			TitledPagerAdapter pagerAdapter = new TitledPagerAdapter(getSupportFragmentManager(),
					titles,
					pages);


			viewPager.setAdapter(pagerAdapter);
			// Keeps one page on each side of the current one alive.
			viewPager.setOffscreenPageLimit(1);
			tabLayout.setupWithViewPager(viewPager);
			viewPager.setCurrentItem(0);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// This is the only place currentPage changes.
					currentPage = pages[position];
					if(position == 1)
					{
						// Switching to the folder tab always starts from its folder list.
						otherAlbumPage.backToFolders();
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	private BaseFragment currentPage = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		// The page gets the first chance at the key; the activity handles it only when the page
		// returns false.
		if(currentPage != null && currentPage.onKeyDown(keyCode, event))
		{
			status = true;
		}
		else
		{
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks() {
		// Order matters: the code reads path, name and modified date by index 0, 1 and 2, and
		// sorts by index 2 descending.
		private final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE };
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			if (id == ALL_IMAGES_LOADER) {
				return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, columns[2] + " DESC");
			} else if (id == FOLDER_IMAGES_LOADER) {
				// Builds a LIKE pattern with '/' as the escape character. '/' is doubled first so
				// later escapes are not doubled, and quotes are doubled for the SQL literal, e.g.
				// /sdcard/My_Pics becomes //sdcard//My/_Pics.
				String path = escapePath(args.getString("path"));
				String selection = columns[0] + " like '%" + path + "%' ESCAPE '/'";
				return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, columns[2] + " DESC");
			}
			// Unknown ids get no loader.
			return null;
		}

		public String escapePath(String text) {
			return text.replace("/", "//")
					.replace("'", "''")
					.replace("[", "/[")
					.replace("]", "/]")
					.replace("%", "/%")
					.replace("&", "/&")
					.replace("_", "/_")
					.replace("(", "/(")
					.replace(")", "/)");
		}

		public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
			// An existing list object is cleared and refilled rather than replaced.
			if(photos == null)
				photos = new ArrayList<PhotoInfo>();
			else
				photos.clear();
			if (cursor != null) {
				loading = true;
				allFolder = new FolderInfo();
				// When the cursor is null, photos ends up empty while folders and allFolder keep
				// the previous load's contents.
				folders.clear();
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String photoPath = cursor.getString(cursor.getColumnIndex(columns[0]));
						String photoName = cursor.getString(cursor.getColumnIndex(columns[1]));
						long photoCreated = cursor.getLong(cursor.getColumnIndex(columns[2]));
						// Rows without a path are skipped; continue in a do-while still runs
						// moveToNext, so the loop goes on.
						if(photoPath == null)
							continue;
						PhotoInfo photo = new PhotoInfo(photoPath, photoName, photoCreated);
						photos.add(photo);
						// Collected photos go into allFolder even when the file is gone, while
						// folders only take files that exist on disk.
						if(collectedPaths.contains(photo.path))
							allFolder.addPhoto(photo);
						File file = new File(photoPath);
						if(file.exists()) {
							File parentFile = file.getParentFile();
							FolderInfo folder = new FolderInfo();
							folder.name = parentFile.getName();
							folder.path = parentFile.getAbsolutePath();
							folder.cover = photo;
							// Folders are found through FolderInfo equality. A folder's cover
							// stays the first photo seen, which with the newest-first sort is its
							// most recently modified image.
							if (!folders.contains(folder)) {
								folder.addPhoto(photo);
								folders.add(folder);
							} else {
								FolderInfo item = folders.get(folders.indexOf(folder));
								item.addPhoto(photo);
							}
						}
						
					}
					while (cursor.moveToNext());
				}
			}
			// The loader is dropped after one delivery, so later MediaStore changes arrive only
			// when a new permission grant restarts it.
			getSupportLoaderManager().destroyLoader(ALL_IMAGES_LOADER);
			setupPages();
			loading = false;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			handleCursor(loader, (Cursor) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}
	};


	private void requestStoragePermission() {
		requestPermission(this, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				"permission_sdcard_is_first_request", getString(R.string.request_permission_title), getString(R.string.request_camera_permission));
	}

	private ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so changes made on other screens are picked up before the next
		// load.
		if(collectedPaths == null)
			collectedPaths = new CollectedPicPathArrayList<String>();
		collectedPaths.clear();
		collectedPaths.addAll(PreferenceHelper.getList(GalleryActivity.this, "collected_pics"));
		if (currentPage == null) {
			requestStoragePermission();
		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					requestStoragePermission();
				}
			}, 500);
		}
	}


	@Override
	protected void onPermissionGranted(int requestId) {
		super.onPermissionGranted(requestId);
		switch (requestId) {
			case 2:
				getSupportLoaderManager().restartLoader(ALL_IMAGES_LOADER, null, loaderCallbacks);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears Glide's memory cache whenever the screen goes to the background.
		com.bumptech.glide.Glide.get(this).clearMemory();
	}
}
