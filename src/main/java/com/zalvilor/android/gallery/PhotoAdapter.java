/*
 * Shows photos in a grid of square cells a third of the screen wide, with an optional selection
 * mode and a marker on photos found in a separate collected list. Taps reach
 * PhotoViewHolder.onClick, which in selection mode toggles the photo in selectedPhotos and redraws
 * that cell, then forwards the position to OnPhotoActionListener. Select-all, clear and delete
 * work on the shared photos and selectedPhotos lists; the delete methods remove existing files
 * from storage and ask the media scanner to rescan each path. Membership checks rely on
 * PhotoInfo.equals, so photos are matched by case-insensitive path.
 */
package com.zalvilor.android.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {


    private List<PhotoInfo> photos = new ArrayList<>(); // 所有的照片

    private int itemSize;

    private OnPhotoActionListener listener;

    /**
     * Cleared whenever the photo list is replaced or normal mode is restored.
     */
    private List<PhotoInfo> selectedPhotos = new ArrayList<>(); // 选中的照片
    /**
     * When true, selection marks are hidden and clicks do not change selectedPhotos.
     */
    private boolean normalMode = true; //是否是通常的模式。通常指非选中模式

    private Context context;

    /**
     * May be null, in which case no cell shows the collected marker.
     */
    private ArrayList<PhotoInfo> collectedPhotos;

    public PhotoAdapter(OnPhotoActionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // Integer division gives three equal square cells per row, e.g. a 1080 px screen gives 360
        // px and a 1081 px screen still gives 360.
        itemSize = SystemUtils.getScreenWidth(this.context) / 3;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_photo, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Forcing both dimensions to itemSize makes every cell square whatever sizes the layout
        // file declares.
        lp.height = itemSize;
        lp.width = itemSize;
        view.setLayoutParams(lp);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoInfo photo = photos.get(position);
        if (photo == null) return;
        // 设置是否选择
        if (!normalMode) {
            // contains uses PhotoInfo.equals, so each bound cell scans the whole selection.
            if (selectedPhotos.contains(photo)) {
                ((PhotoViewHolder) holder).selectBgView.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).selectView.setVisibility(View.VISIBLE);
            } else {
                ((PhotoViewHolder) holder).selectBgView.setVisibility(View.GONE);
                ((PhotoViewHolder) holder).selectView.setVisibility(View.GONE);
            }
        } else {
            ((PhotoViewHolder) holder).selectBgView.setVisibility(View.GONE);
            ((PhotoViewHolder) holder).selectView.setVisibility(View.GONE);
        }

        loadThumbnail(photo.path, ((PhotoViewHolder) holder).photoView);

        if (collectedPhotos != null) {
            // Matched by path ignoring case, like the selection check.
            if (collectedPhotos.contains(photo)) {
                ((PhotoViewHolder) holder).collectedView.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).collectedView.setImageResource(R.drawable.icon_item_collected);
            } else {
                ((PhotoViewHolder) holder).collectedView.setVisibility(View.GONE);
            }
        } else {
            ((PhotoViewHolder) holder).collectedView.setVisibility(View.GONE);
        }
    }

    // 加载略缩图像
    private void loadThumbnail(String path, ImageView imageView) {
        // The scheme prefix makes Glide load a local file; the image is requested at exactly the
        // cell size and centre-cropped, and dontAnimate skips the fade when a recycled cell gets a
        // new image.
        Glide.with(context).load("file://" + path).override(itemSize, itemSize).centerCrop().dontAnimate().into(imageView);
    }

    /**************************
     * 相片操作的监听
     ***************************/
    public interface OnPhotoActionListener {
        void onItemClick(View view, int position);

        void onSelectionModeChanged(boolean normalMode);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView photoView;
        ImageView selectView;
        ImageView selectBgView;


        ImageView collectedView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
            selectBgView = (ImageView) itemView.findViewById(R.id.iv_selectBg);
            collectedView = (ImageView) itemView.findViewById(R.id.iv_collected);
            itemView.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // -1 means the row no longer has a valid adapter position, e.g. it was just removed;
            // such clicks are ignored entirely.
            if (-1 != pos) {
                //如果编辑状态
                if (!normalMode) {
                    PhotoInfo photo = getPhoto(pos);
                    if (selectedPhotos.contains(photo)) {
                        selectedPhotos.remove(photo);
                    } else {
                        selectedPhotos.add(photo);
                    }
                    // Only the tapped cell is rebound, which updates its marks without redrawing
                    // the grid.
                    PhotoAdapter.this.notifyItemChanged(pos);
                }
                // The listener is called in both modes, after the selection has changed, so it can
                // read getSelectedCount for the new total.
                if (listener != null) {
                    listener.onItemClick(v, pos);
                }
            }
        }
    }

    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
        // Leaving selection mode clears the selection and redraws every cell to hide marks;
        // entering it triggers no redraw here, so cells pick up the mode when next bound.
        if (this.normalMode) {
            selectedPhotos.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Empties both lists without notifying, leaving the refresh to the caller.
     */
    public void clearAll() {
        selectedPhotos.clear();
        photos.clear();
    }

    /**
     * Replaces any earlier selection with every current photo.
     */
    public void selectAll() {
        selectedPhotos.clear();
        for (PhotoInfo photo : photos) {
            selectedPhotos.add(photo);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPhotos.clear();
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        if (selectedPhotos.size() > 0) {
            // Removing from photos while iterating selectedPhotos works because they are different
            // lists; photos.remove drops the first entry equal by path.
            for (PhotoInfo photo : selectedPhotos) {
                if (photos.contains(photo)) {
                    File file = new File(photo.path);
                    // The scanner is told only about files that existed; the entry leaves the list
                    // whether or not the file was there.
                    if (file.exists()) {
                        file.delete();
                        scanMediaFile(photo.path);
                    }
                    photos.remove(photo);
                }
            }
            selectedPhotos.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike deleteSelected, this neither touches the selection nor notifies the adapter, so the
     * caller must refresh the view.
     */
    public void deletePhoto(PhotoInfo photo) {
        if (photos.contains(photo)) {
            File file = new File(photo.path);
            if (file.exists()) {
                file.delete();
                scanMediaFile(photo.path);
            }
            photos.remove(photo);
        }
    }

    /**
     * 通知系统刷新媒体库
     * */
    private void scanMediaFile(String path) {
        // A scan request for the deleted path lets the system media store drop its entry.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * The given list is kept by reference, so deletes made here also change the caller's list;
     * null or empty input becomes a new empty list.
     */
    public void setPhotos(List<PhotoInfo> photos) {
        if (this.photos != null && this.selectedPhotos != null) {
            this.selectedPhotos.clear();
            if (photos != null && photos.size() > 0) {
                this.photos = photos;
            } else {
                this.photos = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }

    public void clearPhotos() {
        photos = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<PhotoInfo> getPhotos() {
        // Returns the live list, not a copy.
        return photos;
    }

    public PhotoInfo getPhoto(int position) {
        // Throws for a position outside the list, as List.get does.
        return photos.get(position);
    }

    public void setCollectedPhotos(ArrayList<PhotoInfo> collectedPhotos) {
        // Kept by reference; null hides every collected marker.
        this.collectedPhotos = collectedPhotos;
        notifyDataSetChanged();
    }


}
