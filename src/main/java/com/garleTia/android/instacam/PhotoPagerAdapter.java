/*
 * Supplies ViewPager pages that each show one photo from a list of PhotoInfo entries, loading the
 * file with Glide only when storage read permission is granted and otherwise asking the hosting
 * activity for that permission. Page views are pooled in cachedViews and handed out again once
 * they are detached, so instantiateItem, destroyItem and obtainView together decide which views
 * get reused. The context must be an Activity, and a BaseActivity on the permission-request path,
 * because instantiateItem casts it to both.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.gallery.PhotoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Identifies the storage read permission request made from instantiateItem.
     */
    private static final int REQUEST_CODE_READ_PERMISSION = 11;
    private List<PhotoInfo> photos = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Every view ever inflated stays in this list, and a view counts as free while it has no
     * parent.
     */
    private List<View> cachedViews = null;

    /**
     * maxMemory is in bytes, so dividing by 1024 gives kilobytes; a 256 MB heap gives 262144, and
     * thumbCacheSize is an eighth of that, 32768.
     */
    final int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
    final int thumbCacheSize = maxCacheSize / 8;

    public PhotoPagerAdapter(Context context, List<PhotoInfo> photos) {
        this.photos = photos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cachedViews = new ArrayList<>();
    }

    /**
     * A null list is replaced by an empty one so getCount and instantiateItem never see null;
     * notifyDataSetChanged makes the pager ask for the count again.
     */
    public void setPhotos(List<PhotoInfo> photos) {
        if (photos == null) {
            this.photos = new ArrayList<>();
        } else {
            this.photos = photos;
        }
        notifyDataSetChanged();
    }

    /**
     * From API 12 the bitmap reports its own size; before that it is rows times row bytes, e.g. an
     * ARGB_8888 image 1000 px wide and 750 high has 4000-byte rows, giving 3,000,000.
     */
    public long getBitmapSize(Bitmap bitmap){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
            return bitmap.getByteCount();//API 12
        }else{
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }


    @Override
    public int getCount() {
        // The constructor stores whatever list it is given, including null, so this check is still
        // needed.
        return this.photos == null ? 0 : this.photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rowView = this.obtainView();
        PhotoViewHolder holder = (PhotoViewHolder) rowView.getTag();
        // A reused view may still hold an image or a pending request for an earlier photo;
        // clearing it first stops the old picture from showing or arriving late.
        com.bumptech.glide.Glide.clear(holder.image);

        if(android.support.v4.app.ActivityCompat.checkSelfPermission((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // The returned options feed computeScaledSize, which caps the size using the limit for
            // the current memory level.
            android.graphics.BitmapFactory.Options dimens = CameraUtils.decodeBoundsFromFile(context, this.photos.get(position).path);
            int[] scaledDimens = CameraUtils.computeScaledSize(dimens,CameraUtils.getScaledMaxSize(context,HiApplication.memoryLevel));
            int rotation = CameraUtils.getExifRotation(this.photos.get(position).path);
            // A 90 or 270 degree EXIF rotation shows the photo sideways, so width and height are
            // swapped, e.g. 800x600 becomes 600x800.
            if (rotation == 90 || rotation == 270) {
                int temp = scaledDimens[0];
                scaledDimens[0] = scaledDimens[1];
                scaledDimens[1] = temp;
            }
            // Integer halving yields 0 when a side is below 2 px (1 / 2 == 0), and such a size
            // cannot be used as the override.
            if(scaledDimens[0]/2 == 0 || scaledDimens[1]/2 == 0) {
                Toast.makeText(context,context.getResources().getString(R.string.read_failed), Toast.LENGTH_LONG).show();
            }else{
                // Glide request for the photo at half the scaled size, without disk caching
                com.bumptech.glide.Glide.with(context)
                        .load("file://" + this.photos.get(position).path)
                        .override(scaledDimens[0] / 2, scaledDimens[1] / 2)
                        .dontAnimate()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.image);
                // Runs every time a page is bound, in addition to skipping the memory cache for
                // this request.
                com.bumptech.glide.Glide.get(context).clearMemory();
            }

        }else{
            // The page is still added below, but its image stays cleared until the permission is
            // granted.
            BaseActivity activity = (BaseActivity) context;
            activity.requestPermission((Activity) context, REQUEST_CODE_READ_PERMISSION,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    "permission_sdcard_is_first_request",
                    context.getString(R.string.request_permission_title),
                    context.getString(R.string.request_gallery_permission));
        }

        // Added on every path so the pager always gets a view for the position it asked for.
        container.addView(rowView);
        return rowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching the view makes obtainView treat it as free again.
        container.removeView((View)object);
    }

    // Reuses a page view that is no longer attached, otherwise inflates a new one
    private View obtainView() {
        // The pool only grows when every pooled view is attached, so its size follows the most
        // pages attached at once.
        for(View view : cachedViews) {
            if(view.getParent() == null) {
                return view;
            }
        }
        View view = null;
        if(view == null) {
            PhotoViewHolder holder = new PhotoViewHolder();
            // Inflated without a parent so it stays free until instantiateItem adds it to the
            // container.
            view = this.inflater.inflate(R.layout.item_album_pic_pager, null);
            holder.image = (ImageView) view.findViewById(R.id.iv_album_pic);
            view.setTag(holder);
            cachedViews.add(view);
        }
        return view;
    }

    class PhotoViewHolder {
        ImageView image;
    }
}
