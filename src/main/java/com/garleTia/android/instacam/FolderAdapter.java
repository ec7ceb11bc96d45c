/*
 * Binds a list of FolderInfo entries to a RecyclerView, with one cell per folder showing its cover
 * thumbnail and its name with photo count, and reports taps through FolderClickListener. The cell
 * size is computed once in the constructor. It is reused both to size each inflated cell and as
 * Glide's decode target, so thumbnails match their cells.
 */
package com.garleTia.android.instacam;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.gallery.FolderInfo;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.gallery.SystemUtils;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private List<FolderInfo> folders = null;

    private Context context = null;

    private FolderClickListener listener = null;

    /**
     * Side of the square thumbnail in pixels, a third of SystemUtils.getScreenWidth; a result of
     * 1080 gives 360.
     */
    private int itemSize = 0;

    public FolderAdapter(Context context, List<FolderInfo> folders, FolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        itemSize = SystemUtils.getScreenWidth(context) / 3;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every cell; passing null shows an empty list because
     * getItemCount treats null as zero.
     */
    public void setFolders(List<FolderInfo> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.item_gallerys, parent, false);

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Cells are itemSize wide and 40 dp taller than they are wide, so with itemSize 360 a cell
        // is 360 pixels wide and 360 plus SystemUtils.dpToPx of 40 dp high.
        params.height = itemSize + SystemUtils.dpToPx(context, 40.0F);
        params.width = itemSize;
        rootView.setLayoutParams(params);

        return new FolderViewHolder(rootView);
    }

    private void loadThumbnail(String path, ImageView ivThumb) {
        Glide.with(context).load("file://" + path)
                .override(itemSize, itemSize)
                .centerCrop()
                .dontAnimate().into(ivThumb);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        FolderInfo folder = folders.get(position);
        // Shows, for example, "Camera(12)" for a folder named Camera holding 12 photos.
        holder.nameText.setText(folder.name + "(" + folder.photoCount + ")");

        // A folder without a cover leaves the thumbnail empty, also in a recycled holder.
        Glide.clear(holder.thumbnail);
        PhotoInfo cover = folder.cover;
        if (cover != null) {
            loadThumbnail(cover.path, holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

     class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        TextView nameText;

        public FolderViewHolder(View rootView) {
            super(rootView);
            thumbnail = (ImageView) rootView.findViewById(R.id.iv_photo);
            nameText = (TextView) rootView.findViewById(R.id.tv_name);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so the folder comes from the current
                        // list even after setFolders; NO_POSITION during a pending update or
                        // removal drops the tap.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onFolderSelected(folders.get(position));
                        }
                    }
                }
            });
        }
    }

    interface FolderClickListener {

        void onFolderSelected(FolderInfo folder);
    }
}
