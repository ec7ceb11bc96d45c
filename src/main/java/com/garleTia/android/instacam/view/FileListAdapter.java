/*
 * Lists names inside one directory as folder rows, each with an optional tap-to-toggle selection
 * mark. A row's full path is the directory's absolute path, a slash and the name. The single
 * selection is kept as such a path in selectedPath; tapping a mark sets or clears it and rebinds
 * the list. The three row icons are loaded on the first getView, shared by all rows, and recycled
 * when setFileNames receives null.
 */
package com.garleTia.android.instacam.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleTia.android.instacam.CommonUtils;
import com.garleTia.android.instacam.R;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {

    private ArrayList<String> fileNames;
    private boolean selectionEnabled = true;
    /**
     * Must be set before rows are shown, since getView and the click handler build paths from it.
     */
    public File directory;
    /**
     * Full path of the selected entry; after a deselect it holds an empty string, which matches no
     * row.
     */
    public String selectedPath;
    private Bitmap folderIcon, selectedIcon, unselectedIcon;

    @Override
    public Object getItem(int position) {
        return getFileName(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested until names are set.
        return fileNames == null ? 0 : fileNames.size();
    }

    public String getFileName(int position) {
        return fileNames.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and caches child lookups in a ViewHolder only for new rows; reused rows take
        // the holder from their tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.item_filelist, viewGroup, false);
            holder = new ViewHolder();
            holder.fileName = (TextView) view.findViewById(R.id.tv_item_filename);
            holder.folderImage = (ImageView) view.findViewById(R.id.iv_folder);
            holder.selectedMark = (ImageView) view.findViewById(R.id.iv_folder_selected);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All three icons are loaded together, so checking folderIcon covers them; after
        // setFileNames(null) clears them they are loaded again here.
        if (folderIcon == null) {
            folderIcon = CommonUtils.loadRawBitmap(viewGroup.getContext(), R.drawable.icon_folder);
            selectedIcon = CommonUtils.loadRawBitmap(viewGroup.getContext(), R.drawable.icon_circle_selected);
            unselectedIcon = CommonUtils.loadRawBitmap(viewGroup.getContext(), R.drawable.icon_circle_unselected);
        }
        holder.folderImage.setImageBitmap(folderIcon);
        String fileName = fileNames.get(position);
        String fullPath = directory.getAbsolutePath() + "/" + fileName;
        holder.fileName.setText(fileName);
        if (selectionEnabled) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            if (fullPath.equals(selectedPath)) holder.selectedMark.setImageBitmap(selectedIcon);
            else holder.selectedMark.setImageBitmap(unselectedIcon);
            // The tag holds this row's name, so the click handler rebuilds the path from the
            // clicked view itself and stays correct after the view is reused for another position.
            holder.selectedMark.setTag(fileName);
            holder.selectedMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String newPath = directory.getAbsolutePath() + "/" + view.getTag();
                    // Tapping the selected row clears the selection; tapping any other row makes
                    // it the only selection.
                    if (newPath.equals(selectedPath)) selectedPath = "";
                    else selectedPath = newPath;
                    // Rebinds the visible rows, so the previously selected mark returns to the
                    // unselected icon.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        return view;
    }

    public void setFileNames(ArrayList<String> fileNames) {
        this.fileNames = fileNames;
        // Null releases the shared icon bitmaps; getCount is then 0, so no row uses them.
        if (fileNames == null) {
            if (folderIcon != null && !folderIcon.isRecycled()) {
                folderIcon.recycle();
                folderIcon = null;
            }
            if (selectedIcon != null && !selectedIcon.isRecycled()) {
                selectedIcon.recycle();
                selectedIcon = null;
            }
            if (unselectedIcon != null && !unselectedIcon.isRecycled()) {
                unselectedIcon.recycle();
                unselectedIcon = null;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView fileName;
        ImageView folderImage;
        ImageView selectedMark;
    }
}
