/*
 * Shows a list of folders in a RecyclerView, one text row per FolderInfo, and reports taps back to
 * the owner. The owner passes folders in through setFolders, which sorts them by name before they
 * are drawn. Taps go from FolderViewHolder.onClick to FolderClickListener with the row position,
 * and the owner turns that position back into a FolderInfo with getFolder. Rows show text only:
 * the folder whose path is the external storage root is labelled with the parent marker instead of
 * its name.
 */
package com.zalvilor.android.gallery;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件夹adapter
 */

public class FolderAdapter extends RecyclerView.Adapter {


    /**
     * Compared against each folder's path in onBindViewHolder to decide which row is drawn as the
     * parent entry.
     */
    public static final String externalPath = Environment.getExternalStorageDirectory().getPath();
    public static final String PARENT_DIR = "../";
    public String currentPath;
    /**
     * Starts empty rather than null, so getItemCount returns 0 before setFolders is called;
     * setFolders replaces this reference with the caller's list.
     */
    private List<FolderInfo> folders = new ArrayList<>();

    private FolderClickListener listener;

    private Activity activity;

    private int coverSize;
    public String albumName = "instaSelfie";//文件夹名字



    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }


    public FolderAdapter(FolderClickListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        // Converted once here so each bind can reuse the pixel size; for example, at density 2.0
        // the 80 dp gives 160.5 truncated to 160 px.
        coverSize = SystemUtils.dpToPx(activity, 80);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_folder, parent, false);
        return new FolderViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderInfo folderInfo = folders.get(position);
        FolderViewHolder folderHolder = (FolderViewHolder) holder;
        // The comparison is exact and case-sensitive, so a path spelled differently, such as with
        // a trailing slash, shows its own name.
        if (externalPath.equals(folderInfo.path)) {
            //父文件目录
            folderHolder.folderName.setText(PARENT_DIR);
        } else {
            folderHolder.folderName.setText(folderInfo.name);
        }
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }


    private void loadCover(String path, ImageView imageView) {
    }

    /**
     * 文件夹的监听
     */
    public interface FolderClickListener {
        void onItemClick(View v, int position);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView folderName;

        public FolderViewHolder(View itemView) {
            super(itemView);
            folderName = (TextView) itemView.findViewById(R.id.tv_folderName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Position is -1 when the row has been removed or the adapter is mid-update; such
            // clicks are dropped rather than passed on as an invalid index.
            if (listener != null && -1 != position) {
                listener.onItemClick(v, position);
            }
        }
    }



    public FolderInfo getFolder(int position) {
        // Returns null only when the list is empty; with items present, an out-of-range position
        // still throws from List.get.
        return folders != null && folders.size() != 0 ? folders.get(position) : null;
    }


    /**
     * Orders folders by name with String.compareTo, so the order is case-sensitive and uppercase
     * ASCII letters sort before lowercase, e.g. "Zoo" before "apple".
     */
    private static Comparator<FolderInfo> sortComparator = new Comparator<FolderInfo>() {
        @Override
        public int compare(FolderInfo o1, FolderInfo o2) {
            return compareFolders(o1, o2);
        }

        public int compareFolders(FolderInfo media1, FolderInfo media2) {
            return media1.name.compareTo(media2.name);
        }
    };


    public void setFolders(List<FolderInfo> folders) {
        // A null or empty argument keeps the previous list, yet the adapter is still refreshed.
        if (folders != null && folders.size() > 0) {
            //以名字排序
            Collections.sort(folders, sortComparator);
            this.folders = folders;
        }

        notifyDataSetChanged();
    }

    public int findFolderPosition(String path) {
        int count = folders.size();
        for (int i = 0; i < count; i++) {
            FolderInfo folder = folders.get(i);
            // The argument is matched against folder names, not paths; when nothing matches the
            // result is 0, which looks the same as a match on the first row.
            if (folder.name.equals(path)) {
                return i;
            }
        }
        return 0;
    }


}
