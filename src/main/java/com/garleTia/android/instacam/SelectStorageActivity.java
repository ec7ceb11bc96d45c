/*
 * Lets the user choose the folder where photos are stored, browsing internal storage and, when
 * present, an external SD card. A breadcrumb bar in pathHolder and a folder list are driven by two
 * parallel lists: pathNames holds one label per breadcrumb item and folderLists one folder listing
 * per level. Index i of each belongs to the same level, and folderAdapter.directory is the folder
 * whose listing is shown last. initData decides whether SD access must first be granted through
 * the document-tree picker, then loadStorage builds the starting state. Row and breadcrumb clicks
 * grow or shrink all three together, and back saves the selection and finishes.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.utils.StorageHelper;
import com.garleTia.android.instacam.view.FileListAdapter;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SelectStorageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView folderList;
    private LinearLayout pathHolder;
    private HorizontalScrollView pathScroll;
    private FileListAdapter folderAdapter;

    /**
     * Breadcrumb labels, root first; kept the same length as pathHolder's child views and, outside
     * the SD view, as folderLists.
     */
    private ArrayList<String> pathNames;
    /**
     * Folder names per breadcrumb level; index 0 is the storage-choice list and the last entry is
     * the listing currently displayed.
     */
    private ArrayList<ArrayList<String>> folderLists;
    /**
     * Parent of the public DCIM directory, treated as the top of internal storage.
     */
    private String rootPath;
    private Drawable arrowDrawable;
    /**
     * Set by exitWithResult; click and result handlers return early once it is true, because the
     * lists have been released by then.
     */
    private boolean finished = false;

    private static final int REQUEST_OPEN_DOCUMENT_TREE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_select_storage);
        getWindow().setBackgroundDrawable(null);
        pageName = getClass().getSimpleName();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_new_folder).setOnClickListener(this);
        pathHolder = (LinearLayout) findViewById(R.id.ll_dire_holder);
        folderList = (ListView) findViewById(R.id.lv_folders);
        pathScroll = (HorizontalScrollView) findViewById(R.id.hsv_dire_holder);

        folderAdapter = new FileListAdapter();
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // storageRoot is shared through CommonUtils and read throughout this class; an empty or
        // null value means no SD card is offered.
        CommonUtils.storageRoot = StorageHelper.getExtraSdCardPath();
        if (!TextUtils.isEmpty(CommonUtils.storageRoot)
                && !StorageHelper.hasWriteAccess(CommonUtils.storageRoot)) {
            // With an SD card that is not writable, builds above KitKat ask the user once for
            // document-tree access, tracked by the request_extra_sdcard preference, while KitKat
            // drops the card. Above KitKat with the preference already set, storageRoot is kept
            // and the listing loads directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !PreferenceHelper.getBoolean(this, "request_extra_sdcard", false)) {
                showSdCardPermissionDialog();
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    CommonUtils.storageRoot = null;
                }

                loadStorage();
            }
        } else {
            loadStorage();
        }

    }

    private void showSdCardPermissionDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(false);

        // Consuming every key, back included, together with no cancel on outside touch forces a
        // choice between the two buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog.setTitleText(getString(R.string.dialog_sdcard_write_permisssion_title));
        dialog.setContentText(Html.fromHtml(getString(R.string.dialog_sdcard_write_permisssion_content)));
        dialog.setLaterButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining drops the SD card before storage is listed.
                CommonUtils.storageRoot = null;
                loadStorage();
            }
        });
        dialog.setConfirmButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The chosen tree comes back through onActivityResult, which then calls
                // loadStorage.
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_OPEN_DOCUMENT_TREE);
            }
        });
        dialog.show();
    }

    /**
     * Builds the starting breadcrumb and folder list around the saved storage path in one of two
     * shapes: the SD view when the saved folder lies on the SD card, or a walk up through its
     * ancestors to the storage root otherwise.
     */
    private void loadStorage() {
        folderLists = new ArrayList<>();
        pathNames = new ArrayList<>();
        arrowDrawable = getResources().getDrawable(R.drawable.icon_next);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());

        // Example: a DCIM path of /storage/emulated/0/DCIM gives rootPath /storage/emulated/0.
        rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        rootPath = rootPath.substring(0, rootPath.lastIndexOf("/"));

        /* Load storage path */
        folderAdapter.selectedPath = CameraUtils.getStoragePath(this);
        // Without an SD card, a saved path outside primary storage cannot be browsed to, so it is
        // reset to the default and persisted.
        if (TextUtils.isEmpty(CommonUtils.storageRoot) && !folderAdapter.selectedPath.startsWith(StorageHelper.getPrimaryStoragePath())) {
            PreferenceHelper.putString(this, "storage_path", CameraUtils.DEFAULT_STORAGE_PATH);
            CameraUtils.storagePath = CameraUtils.DEFAULT_STORAGE_PATH;
            folderAdapter.selectedPath = CameraUtils.DEFAULT_STORAGE_PATH;
        }

        // exitWithResult stores the path with a trailing slash; dropping it lets the last segment
        // be cut out after the final slash when scrolling to it at the end.
        if (folderAdapter.selectedPath.endsWith("/")) {
            folderAdapter.selectedPath = folderAdapter.selectedPath.substring(0, folderAdapter.selectedPath.length() - 1);
        }

        /* Make sure the path is exist. */
        File folder = new File(folderAdapter.selectedPath);
        // Creating it up front makes the selected folder appear as a row in its parent's listing.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        /* Create full path */
        folderAdapter.directory = new File(folderAdapter.selectedPath).getParentFile();
        // Saved folder on the SD card: the selection moves to the app's SD folder and the SD view
        // is shown, where folderLists holds only the storage choices while the breadcrumb shows
        // the full SD path.
        if (!TextUtils.isEmpty(CommonUtils.storageRoot)
                && folderAdapter.directory.getAbsolutePath().startsWith(CommonUtils.storageRoot)) {
            folderAdapter.selectedPath = CommonUtils.getSelfieDir();
            folder = new File(folderAdapter.selectedPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            folderAdapter.directory = folder;
            // Walks up until storageRoot is reached, so the SD folder must lie below it. Example
            // with root /sd and folder /sd/DCIM/Pics: Pics, DCIM, then the SD and root labels,
            // reversed to root, SD, DCIM, Pics.
            do {
                pathNames.add(folder.getName());
                folder = folder.getParentFile();
            } while (!folder.getAbsolutePath().equals(CommonUtils.storageRoot));
            pathNames.add(getResources().getString(R.string.sd_storage));
            pathNames.add(getResources().getString(R.string.root_storage));
            Collections.reverse(pathNames);

            // The last breadcrumb item is the current level: opaque, no arrow, not clickable.
            // Earlier items get an arrow, their own index as tag for pathClickListener, and half
            // alpha.
            for (int i = 0; i < pathNames.size(); i ++) {
                TextView tPath = createPathItem(i);
                if (i == pathNames.size() - 1) {
                    tPath.setAlpha(1.f);
                } else {
                    tPath.setCompoundDrawables(null, null, arrowDrawable, null);
                    tPath.setOnClickListener(pathClickListener);
                    tPath.setTag(i);
                    tPath.setAlpha(0.5f);
                }
            }

            ArrayList<String> checkedList = new ArrayList<>();
            checkedList.add(getResources().getString(R.string.mobile_storage));
            checkedList.add(getResources().getString(R.string.sd_storage));

            folderLists.add(checkedList);
            folderAdapter.setFileNames(checkedList);
            // Selection is turned off for the storage-choice list; onItemClick turns it back on.
            folderAdapter.setSelectionEnabled(false);
            return;
        }

        // Walks upward from the selected folder, adding one label and one listing per ancestor,
        // until rootPath, storageRoot or the file-system top is reached. Example:
        // /storage/emulated/0/DCIM/Camera with that rootPath. Step 1 reaches DCIM: label DCIM and
        // DCIM's listing. Step 2 reaches rootPath: the root listing, the mobile label, the
        // storage-choice list, then the root label. After reversal pathNames is root, mobile, DCIM
        // and folderLists is choices, root listing, DCIM listing.
        while (true) {
            folder = folder.getParentFile();
            String dirPath = "";

            // A null parent leaves dirPath empty, which ends the walk in the third branch.
            if (folder != null) dirPath = folder.getAbsolutePath();

            if (dirPath.equals(rootPath)) {
                addFolderNames(new File(rootPath).listFiles());
                pathNames.add(getResources().getString(R.string.mobile_storage));
                ArrayList<String> checkedList = new ArrayList<>();
                checkedList.clear();
                checkedList.add(getResources().getString(R.string.mobile_storage));
                // The SD choice is listed only when an SD root is known.
                if (!TextUtils.isEmpty(CommonUtils.storageRoot)) {
                    checkedList.add(getResources().getString(R.string.sd_storage));
                }
                folderLists.add(checkedList);
                pathNames.add(getResources().getString(R.string.root_storage));
                break;
            } else if (dirPath.equals(CommonUtils.storageRoot)) {
                addFolderNames(new File(CommonUtils.storageRoot).listFiles());
                pathNames.add(getResources().getString(R.string.sd_storage));
                ArrayList<String> checkedList = new ArrayList<>();
                checkedList.add(getResources().getString(R.string.mobile_storage));
                if (new File(rootPath).listFiles() != null) {
                    checkedList.add(getResources().getString(R.string.sd_storage));
                }
                folderLists.add(checkedList);
                pathNames.add(getResources().getString(R.string.root_storage));
                break;
            } else if (TextUtils.isEmpty(dirPath)) {
                break;
            } else {
                pathNames.add(folder.getName());
                addFolderNames(folder.listFiles());
            }
        }

        // Both lists were built deepest level first; reversing puts the root at index 0 and the
        // displayed level last, keeping their indices paired.
        Collections.reverse(folderLists);
        Collections.reverse(pathNames);
        // The last listing belongs to folderAdapter.directory, the parent of the selected folder.
        ArrayList<String> checkedList = folderLists.get(folderLists.size() - 1);

        int size = pathNames.size();
        for (int i = 0; i < size; i++) {
            TextView tPath = createPathItem(i);
            if (i == size - 1) {
                tPath.setAlpha(1.f);
            } else {
                tPath.setCompoundDrawables(null, null, arrowDrawable, null);
                tPath.setOnClickListener(pathClickListener);
                tPath.setTag(i);
                tPath.setAlpha(0.5f);
            }
        }
        // Deferred with post so the scroll runs once the new breadcrumb items are in place,
        // bringing the deepest level into view.
        pathScroll.post(new Runnable() {
            @Override
            public void run() {
                pathScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });

        folderAdapter.setFileNames(checkedList);
        // Scrolls to the row named by the last segment of selectedPath, for example Camera in the
        // walk example above.
        folderList.smoothScrollToPosition(checkedList.indexOf(folderAdapter.selectedPath.substring
                (folderAdapter.selectedPath.lastIndexOf("/") + 1)));
    }

    @android.support.annotation.NonNull
    private TextView createPathItem(int index) {
        final TextView tPath = new TextView(this);
        tPath.setText(pathNames.get(index));
        tPath.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tPath.setGravity(Gravity.CENTER);
        tPath.setPadding(CameraUtils.dpToPx(this, 8.0F), 0, CameraUtils.dpToPx(this, 8.0F), 0);
        tPath.setCompoundDrawablePadding(CameraUtils.dpToPx(this, 10.0F));
        tPath.setTextSize(14);
        tPath.setTextColor(getResources().getColor(R.color.setting_text_color));
        pathHolder.addView(tPath);
        return tPath;
    }

    /**
     * Appends exactly one list to folderLists per call, keeping it paired with pathNames: the
     * non-hidden subfolder names sorted with an English collator, or an empty list when listFiles
     * returned null.
     */
    private void addFolderNames(File[] fileList) {
        if (fileList != null) {
            ArrayList<String> folderNames = new ArrayList<>();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    String fileName = fileList[i].getName();
                    if (!fileName.startsWith(".")) folderNames.add(fileName);
                }
            }
            Collections.sort(folderNames, Collator.getInstance(Locale.ENGLISH));
            folderLists.add(folderNames);
        } else {
            folderLists.add(new ArrayList<String>());
        }
    }

    /**
     * Same deferred scroll as in loadStorage, for callers that have just extended the breadcrumb.
     */
    public void scrollPathToEnd() {
        pathScroll.post(new Runnable() {
            @Override
            public void run() {
                pathScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignored after exitWithResult has released the lists.
        if (finished) return;
        switch (v.getId()) {
            case R.id.iv_back: {
                exitWithResult();
                break;
            }
            case R.id.tv_new_folder: {
                // A single level means the storage choices are shown, where no folder can be
                // created.
                if (folderLists != null && folderLists.size() == 1) {
                    Toast.makeText(this, getResources().getString(R.string.root_not_create), Toast.LENGTH_SHORT).show();
                    return;
                }

                final Dialog dialog = new Dialog(this, R.style.Dialog);
                dialog.setCancelable(true);
                View dialogView = View.inflate(this, R.layout.dialog_create_folder, null);
                final EditText folderNameInput = (EditText) dialogView.findViewById(R.id.et_dialog_newfolder);
                dialogView.findViewById(R.id.tv_dailog_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank or whitespace-only names are refused with a toast and the dialog
                        // stays open.
                        String newFolderName = folderNameInput.getText().toString().trim();
                        if (TextUtils.isEmpty(newFolderName)) {
                            Toast.makeText(SelectStorageActivity.this, getResources().getString(R.string.dir_name_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        createFolder(newFolderName);
                        dialog.dismiss();
                    }
                });

                dialogView.findViewById(R.id.tv_dailog_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(dialogView);
                Display display = getWindowManager().getDefaultDisplay();
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Dialog width is 80% of the display width, e.g. 864 px on a screen 1080 px wide.
                lp.width = (int) (0.8 * display.getWidth());
                dialogWindow.setAttributes(lp);
                dialog.show();
                break;
            }
        }
    }

    /**
     * Creates the folder inside the displayed level, adds it to the last folderLists entry in
     * sorted order, selects it and scrolls to its row; an existing name or a failed mkdirs only
     * shows a toast.
     */
    private void createFolder(String folderName) {
        File newFolder = new File(folderAdapter.directory.getAbsolutePath() + "/" + folderName);
        if (!newFolder.exists()) {
            if (newFolder.mkdirs()) {
                folderLists.get(folderLists.size() - 1).add(folderName);
                Collections.sort(folderLists.get(folderLists.size() - 1), Collator.getInstance(Locale.ENGLISH));
                folderAdapter.selectedPath = folderAdapter.directory.getAbsolutePath() + "/" + newFolder.getName();
                folderAdapter.setFileNames(folderLists.get(folderLists.size() - 1));
                folderList.smoothScrollToPosition(folderLists.get(folderLists.size() - 1).indexOf(newFolder.getName()));
                scrollPathToEnd();
            } else {
                Toast.makeText(this, getResources().getString(R.string.create_dir_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.dir_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * At the storage-choice level, the mobile entry opens rootPath's listing and the SD entry
     * opens the SD view. At any deeper level the tapped folder becomes the displayed level,
     * extending pathNames, folderLists and the breadcrumb by one each.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (finished) return;
        // Turned on for every tap; the paths that end on the storage choices turn it off again.
        folderAdapter.setSelectionEnabled(true);
        if (folderLists.size() == 1) {
            // With one entry only the mobile choice is listed, so any position means mobile; with
            // two, position 0 is mobile and 1 is SD.
            if (folderLists.get(0).size() == 1 || (folderLists.get(0).size() == 2 && position == 0)){
                folderAdapter.directory = new File(rootPath);
                addFolderNames(folderAdapter.directory.listFiles());
                folderAdapter.setFileNames(folderLists.get(folderLists.size() - 1));
                // Trims the breadcrumb back to its first item, the root label; coming from the SD
                // view it can hold more items than folderLists.
                for (int i = pathHolder.getChildCount() - 1; i > 0 ; i--) {
                    pathHolder.removeViewAt(i);
                    pathNames.remove(i);
                }

                // pathNames is now root, mobile, matching folderLists of choices plus the root
                // listing.
                pathNames.add(getResources().getString(R.string.mobile_storage));

                // The former last item becomes clickable with tag pathNames.size() - 2, the index
                // of its own level.
                TextView lastPath = (TextView) pathHolder.getChildAt(pathHolder.getChildCount() - 1);
                lastPath.setCompoundDrawables(null, null, arrowDrawable, null);
                lastPath.setTag(pathNames.size() - 2);
                lastPath.setOnClickListener(pathClickListener);

                TextView tPath = createPathItem(pathNames.size() - 1);
                tPath.setAlpha(1.f);

                if (pathHolder.getChildCount() >= 2) {
                    pathHolder.getChildAt(pathHolder.getChildCount() - 2).setAlpha(0.5f);
                }
            } else {
                // From API 23, READ_EXTERNAL_STORAGE is requested first; onPermissionGranted then
                // opens the SD view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(this, 0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            "permission_sdcard_is_first_request", getString(R.string.request_permission_title), getString(R.string.request_gallery_permission));
                } else {
                    showSdCardStorage();
                }
            }
        } else {
            // Descends into the tapped folder; e.g. at DCIM, tapping Camera makes directory
            // DCIM/Camera and appends its listing and label.
            folderAdapter.directory = new File(folderAdapter.directory.getAbsolutePath()
                    + "/" + folderAdapter.getFileName(position));
            addFolderNames(folderAdapter.directory.listFiles());
            pathNames.add(folderAdapter.getFileName(position));
            folderAdapter.setFileNames(folderLists.get(folderLists.size() - 1));

            TextView lastPath = (TextView) pathHolder.getChildAt(pathHolder.getChildCount() - 1);
            lastPath.setCompoundDrawables(null, null, arrowDrawable, null);
            lastPath.setTag(pathNames.size() - 2);
            lastPath.setOnClickListener(pathClickListener);

            TextView tPath = createPathItem(pathNames.size() - 1);
            tPath.setAlpha(1.f);

            if (pathHolder.getChildCount() >= 2) {
                pathHolder.getChildAt(pathHolder.getChildCount() - 2).setAlpha(0.5f);
            }

            scrollPathToEnd();
        }
    }

    /**
     * Shows the SD view: selects and, if needed, creates the app's SD folder, rebuilds the
     * breadcrumb from storageRoot down to it and lists the two storage choices. folderLists is
     * left as it is, holding only the choice list when reached from onItemClick, so the next row
     * tap is still handled as a storage choice.
     */
    private void showSdCardStorage() {
        folderAdapter.selectedPath = CommonUtils.getSelfieDir();
        folderAdapter.directory = new File(CommonUtils.getSelfieDir());
        if (!folderAdapter.directory.exists()) {
            folderAdapter.directory.mkdirs();
        }

        File folder = folderAdapter.directory;
        pathHolder.removeAllViews();
        pathNames.clear();
        do {
            pathNames.add(folder.getName());
            folder = folder.getParentFile();
        } while (!folder.getAbsolutePath().equals(CommonUtils.storageRoot));
        pathNames.add(getResources().getString(R.string.sd_storage));
        pathNames.add(getResources().getString(R.string.root_storage));
        Collections.reverse(pathNames);

        for (int i = 0; i < pathNames.size(); i ++) {
            TextView tPath = createPathItem(i);
            if (i == pathNames.size() - 1) {
                tPath.setAlpha(1.f);
            } else {
                tPath.setCompoundDrawables(null, null, arrowDrawable, null);
                tPath.setOnClickListener(pathClickListener);
                tPath.setTag(i);
                tPath.setAlpha(0.5f);
            }
        }

        ArrayList<String> checkedList = new ArrayList<>();
        checkedList.add(getResources().getString(R.string.mobile_storage));
        checkedList.add(getResources().getString(R.string.sd_storage));

        folderAdapter.setFileNames(checkedList);
        folderAdapter.setSelectionEnabled(false);
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        showSdCardStorage();
    }

    /**
     * Persists the selection with a trailing slash, e.g. /storage/emulated/0/DCIM/Camera/, in the
     * storage_path preference and CameraUtils.storagePath, reports RESULT_OK and releases the
     * lists. finished is set first so handlers that still fire return early.
     */
    private void exitWithResult() {
        finished = true;
        if (!TextUtils.isEmpty(folderAdapter.selectedPath)) {
            PreferenceHelper.putString(this, "storage_path", folderAdapter.selectedPath + "/");
            CameraUtils.storagePath = folderAdapter.selectedPath + "/";
        }

        setResult(Activity.RESULT_OK, new Intent(this, SettingActivity.class));

        folderAdapter.setFileNames(null);
        if (folderLists != null) {
            folderLists.clear();
            folderLists = null;
        }

        if (pathNames != null) {
            pathNames.clear();
            pathNames = null;
        }
        arrowDrawable = null;
        finish();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back arrow: it saves the choice and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Breadcrumb click handler; the tag set when an item was made clickable is the index of the
     * level to return to.
     */
    private View.OnClickListener pathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (finished) return;
            int position = (int) v.getTag();

            // In the SD view folderLists does not mirror the breadcrumb, so only the root item at
            // position 0 acts, resetting to the single storage-choice level; other items do
            // nothing.
            if (folderAdapter.directory == null || CommonUtils.getSelfieDir().equals(folderAdapter.directory.getAbsolutePath())) {
                if (folderAdapter.directory == null || position == 0) {
                    pathHolder.removeAllViews();
                    pathNames.clear();
                    pathNames.add(getResources().getString(R.string.root_storage));
                    createPathItem(0);

                    ArrayList<String> checkedList = new ArrayList<>();
                    checkedList.add(getResources().getString(R.string.mobile_storage));
                    checkedList.add(getResources().getString(R.string.sd_storage));

                    folderLists.clear();
                    folderLists.add(checkedList);
                    folderAdapter.setFileNames(checkedList);
                    folderAdapter.setSelectionEnabled(false);
                }
                return;
            }

            // Drops every level above the clicked one from folderLists, pathNames and the
            // breadcrumb, moving directory up once per level. Example: with root, mobile, DCIM,
            // Camera and a click on mobile (1), levels 3 and 2 go and directory moves up twice.
            for (int i = folderLists.size() - 1; i > position; i--) {
                folderLists.remove(i);
                pathNames.remove(i);
                pathHolder.removeView(pathHolder.getChildAt(i));
                folderAdapter.directory = folderAdapter.directory.getParentFile();
            }

            ArrayList<String> checkedList = folderLists.get(position);
            folderAdapter.setFileNames(checkedList);

            TextView tPath = (TextView) v;
            // The clicked item is now last, so its arrow is removed.
            tPath.setCompoundDrawables(null, null, null, null);

            // Only the root item left means the storage choices are shown, where selection is off.
            if (pathHolder.getChildCount() == 1) {
                folderAdapter.setSelectionEnabled(false);
            }else {
                folderAdapter.setSelectionEnabled(true);
            }

            pathHolder.getChildAt(pathHolder.getChildCount() - 1).setAlpha(1.f);
            if (pathHolder.getChildCount() >= 2) {
                pathHolder.getChildAt(pathHolder.getChildCount() - 2).setAlpha(0.5f);
            }
        }
    };

    /**
     * Handles the document-tree picker opened from the SD dialog. The root tree of a non-primary
     * volume enables the SD card and stores its URI, root path and the requested flag, so initData
     * does not ask again; any other outcome drops the SD card. Either way storage is then listed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped once exitWithResult has run.
        if (finished) return;

        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Accept only the root of a non-primary volume (tree path ending with ':')
            if (uri != null && (":").equals(uri.getPath().substring(uri.getPath().length() -1))
                    && !uri.getPath().contains("primary")) {
                CommonUtils.storageRoot = StorageHelper.getExtraSdCardPath();
                PreferenceHelper.putString(this, "extra_sdcard_uri", uri.toString());
                PreferenceHelper.putString(this, "extra_sdcard_root", CommonUtils.storageRoot);
                PreferenceHelper.putBoolean(this, "request_extra_sdcard", true);
            } else {
                CommonUtils.storageRoot = null;
            }
        } else {
            CommonUtils.storageRoot = null;
        }
        loadStorage();
    }
}
