/*
 * Turns a list of PhotoInfo into a grid in which DayPhotoInfo entries become date header rows and
 * all other entries become square thumbnails. Thumbnails load through Glide at one third of the
 * screen width and show a mark when the photo is in the selected list. Tapping a thumbnail opens
 * AlbumPicActivity with the whole list and the tapped entry. The owning fragments set the span
 * sizes that make headers fill a row; this adapter only chooses the view type.
 */
package com.garleTia.android.instacam;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.gallery.DayPhotoInfo;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.gallery.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter to show photos in a RecyclerView.
 *@hide
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int TYPE_DAY = 1;
    private final static int TYPE_PHOTO = 2;
    /**
     * May be null, in which case getItemCount returns 0. It includes the header entries, so
     * adapter positions index it directly.
     */
    List<PhotoInfo> photos = null;
    /**
     * The adapter's own list; setSelectedPhotos copies into it rather than keeping the caller's
     * list.
     */
    List<PhotoInfo> selectedPhotos = null;
    private LayoutInflater inflater;
    private Context context = null;
    private int itemSize = 0;

    /**
     *@hide
     */
    public PhotoGridAdapter(Context context, List<PhotoInfo> photos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.photos = photos;
        // Screen width split into three cells, so 1080 px gives 360 px squares. The value sets
        // both the cell size and the Glide decode size.
        this.itemSize = SystemUtils.getScreenWidth(context) / 3;
        this.selectedPhotos = new ArrayList<>();
    }
    /**
     *@hide
     */
    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        // Rebinds every row, which also refreshes the selected marks.
        notifyDataSetChanged();
    }
    /**
     *@hide
     */
    public void setSelectedPhotos(List<PhotoInfo> selectedPhotos) {
        // Clears first, so passing null removes every mark. No change notice is sent, so marks
        // update on the next bind, such as after setPhotos.
        this.selectedPhotos.clear();
        if (selectedPhotos != null) {
            this.selectedPhotos.addAll(selectedPhotos);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_DAY) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_gallery, viewGroup, false);
            // Header holders get no click listener, so tapping a date row does nothing.
            viewHolder = new DateViewHolder(view);
        } else if (viewType == TYPE_PHOTO) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_photo, viewGroup, false);
            viewHolder = new PhotoViewHolder(view, new OnPhotoClickListener() {
                @Override
                public void onPhotoClick(int position) {
                    Intent intent=new Intent();
                    intent.setClass(context,AlbumPicActivity.class);
                    // The whole list, headers included, is sent as "files", and the tapped entry
                    // as "CurrentPage". The cast requires the list object itself to implement
                    // Serializable.
                    intent.putExtra("files", (Serializable) photos);
                    intent.putExtra("CurrentPage", photos.get(position));
                    context.startActivity(intent);
                }
                @Override
                public void onPhotoLongClick(int position) {
                }
            });
            // Forces each photo cell to an itemSize square, whatever size the layout file gives
            // it.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = itemSize;
            lp.width = itemSize;
            view.setLayoutParams(lp);
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        PhotoInfo info = photos.get(position);
        // A null entry leaves the recycled holder showing its previous content.
        if (info != null) {
            if (viewHolder instanceof DateViewHolder) {
                bindDateHolder(info, (DateViewHolder) viewHolder);
            } else {
                bindPhotoHolder(info, (PhotoViewHolder) viewHolder);
            }
        }
    }
    private void bindDateHolder(PhotoInfo photo, DateViewHolder holder) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before comparing; a value of 2 from Calendar
        // matches a header with month 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        if (photo.year == year && month == photo.month && photo.day == day) {
            holder.dateText.setText(context.getResources().getString(R.string.today));
        } else {
            // Other days show year-month-day as plain numbers, without zero padding.
            holder.dateText.setText(photo.year+"-"+photo.month+"-"+photo.day);
        }
    }
    private void loadThumbnail(String path, ImageView view) {
        Glide.with(context)
                .load("file://" + path)
                .override(itemSize, itemSize)
                .centerCrop()
                .dontAnimate().into(view);
    }
    private void bindPhotoHolder(PhotoInfo photo, PhotoViewHolder holder) {
        loadThumbnail(photo.path, holder.thumbnail);
        // contains compares with PhotoInfo's equals method.
        boolean isCollected = selectedPhotos.contains(photo);
        if (isCollected) {
            holder.collectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.collectedMark.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }
    @Override
    public int getItemViewType(int position) {
        int type;
        // Only DayPhotoInfo entries become headers; the fragments' span lookups apply the same
        // test.
        if (photos.get(position) instanceof DayPhotoInfo) {
            type = TYPE_DAY;
        } else {
            type = TYPE_PHOTO;
        }
        return type;
    }
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnail;
        ImageView collectedMark;
        OnPhotoClickListener listener = null;
        public PhotoViewHolder(View itemView, OnPhotoClickListener listener) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_photo);
            collectedMark = (ImageView) itemView.findViewById(R.id.iv_collected);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder has no adapter position, for example during a layout
            // change, so the click is ignored.
            if (null != listener && RecyclerView.NO_POSITION != position)
                listener.onPhotoClick(getAdapterPosition());
        }
        @Override
        public boolean onLongClick(View v) {
            if (null != listener) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onPhotoLongClick(position);
                }
            }
            // Returning false leaves the long press unconsumed; the listener built in
            // onCreateViewHolder does nothing on long press.
            return false;
        }
    }
    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
    interface OnPhotoClickListener {
        void onPhotoClick(int position);
        void onPhotoLongClick(int position);
    }
}
