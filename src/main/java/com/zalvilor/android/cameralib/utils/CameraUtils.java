/*
 * Static helpers for a camera app that share a little cached state: settings read through
 * PreferenceHelper sit in static fields that are loaded on first use and written through by their
 * setters, and screen size and density are measured once. Bitmap loading runs as a pipeline:
 * decode only the bounds, pick a sample size from the memory-level limit, decode sampled pixels
 * through a content stream, then scale and rotate by EXIF orientation. The other helpers size
 * preview views to an aspect ratio, slide panels with 200 ms translations, and wrap package,
 * store, network and file-deletion calls, reporting caught errors to the crash and analytics
 * services.
 */
package com.zalvilor.android.cameralib.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.BitmapHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/**
 * Utility
 *
 */
public class CameraUtils {

    /**
     * Preference keys and extras shared with callers; EXTRA_SDCARD_ROOT_KEY is the one read here
     * to decide whether a path lies on the extra SD card.
     */
    public static final String FAVORITE_FILTER_KEY = "filter_favorite";
    public static final String LOCATION_LATITUDE_KEY = "location_latitude";
    public static final String LOCATION_LONGITUDE_KEY = "location_longitude";
    public static final String STORAGE_PATH_KEY = "storage_path";
    public static final String EXIF_SAVED_KEY = "exif_info_saved_in_picture";
    public static final String CHARGE_LOCK_SCREEN_KEY = "charge_lock_screen";
    public static final String PREVIEW_ACTIVITY_CLASS = "com.garleTia.android.instacam.PreviewActivity";
    public static final String SHUTTER_SOUND_KEY = "camera_shutter";
    public static final String EXTRA_SDCARD_URI_KEY = "extra_sdcard_uri";
    public static final String EXTRA_SDCARD_ROOT_KEY = "extra_sdcard_root";
    public static final String REQUEST_EXTRA_SDCARD_KEY = "request_extra_sdcard";

    public static String ASPECT_RATIO = "4/3";
    private static Point screenSize;
    private static float screenDensity;
    /**
     * "0" marks the mute setting as not yet loaded; isMute replaces it with the stored value,
     * default "1", and only "2" counts as muted.
     */
    private static String muteState = "0";
    /**
     * Same cache scheme as muteState: "0" means unread, the stored default is "1", and only "2"
     * turns original-photo saving on.
     */
    private static String originalPhotoSaveState = "0";
    /**
     * 0 marks the ratio as unread, so getPhotoRatio loads the stored value, default 1, on its
     * first call.
     */
    private static float photoRatio = 0;

    /**
     * Lower-case language code of the default locale, taken once when the class loads, so a later
     * locale change is not seen here.
     */
    public static String language = Locale.getDefault().getLanguage().toLowerCase();

    public static boolean isMute(Context context) {
        // The preference is read only while the cache still holds "0"; setMute updates cache and
        // store together so they stay in step.
        if("0".equals(muteState)) {
            muteState = PreferenceHelper.getString(context, "isMute", "1");
        }
        return "2".equals(muteState);
    }

    /**
     * Cached storage directory, null until getStoragePath first loads it.
     */
    public static String storagePath = null;

    /**
     * Built when the class loads from the public DCIM directory plus a fixed subfolder, with a
     * trailing slash so file names can be appended directly.
     */
    public static final String DEFAULT_STORAGE_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/instaSelfie/";

    public static String getStoragePath(Context context) {
        if(storagePath == null) {
            storagePath = PreferenceHelper.getString(context.getApplicationContext(), STORAGE_PATH_KEY, DEFAULT_STORAGE_PATH);
        }

        //check if extra sdcard is exist. if not exist, storage path should reset to default path.
        String extraSDCardRoot = PreferenceHelper.getString(context, EXTRA_SDCARD_ROOT_KEY, "");
        // A path under the recorded extra SD card root is kept only if the card's current root
        // from StorageHelper is non-empty and still appears in it; otherwise the path falls back
        // to the default. Example: a saved root is recorded but the current root comes back empty,
        // so the path reverts to DEFAULT_STORAGE_PATH.
        if(!TextUtils.isEmpty(extraSDCardRoot) && storagePath.contains(extraSDCardRoot)) {
            String root = StorageHelper.getExtraSdCardPath();
            if(TextUtils.isEmpty(root) || !storagePath.contains(root)) {
                //If extra sdcard is not exist, reset to default storage path
                PreferenceHelper.putString(context.getApplicationContext(), STORAGE_PATH_KEY, DEFAULT_STORAGE_PATH);
                storagePath = DEFAULT_STORAGE_PATH;
            }
        }
        return storagePath;
    }

    /**
     * Writes the cache and the preference together; pass "2" to mute, since isMute tests for that
     * string alone.
     */
    public static void setMute(Context context, String value) {
        muteState = value;
        PreferenceHelper.putString(context, "isMute", value);
    }

    public static boolean isOriginalPhotoSave(Context context) {
        if("0".equals(originalPhotoSaveState)) {
            originalPhotoSaveState = PreferenceHelper.getString(context, "original_photo_save", "1");
        }
        return "2".equals(originalPhotoSaveState);
    }

    /**
     * Same write-through as setMute; only "2" makes isOriginalPhotoSave return true.
     */
    public static void setOriginalPhotoSave(Context context, String value) {
        originalPhotoSaveState = value;
        PreferenceHelper.putString(context, "original_photo_save", value);
    }

    public static float getPhotoRatio(Context context) {
        // Float 0 is the unread marker, so a stored ratio of 0 makes every call read preferences
        // again.
        if(photoRatio == 0) {
            photoRatio = PreferenceHelper.getFloat(context, "photo_ratio", 1f);
        }
        return photoRatio;
    }

    public static String getPhotoQuality(Context context) {
        // Exact float comparison: only a ratio of 1 gives "high" and only 0.8 gives "middle"; any
        // other ratio, such as 0.6, gives "low".
        return getPhotoRatio(context) == 1f ? "high" : getPhotoRatio(context) == 0.8f ? "middle" : "low";
    }

    public static void setPhotoRatio(Context context, float value) {
        photoRatio = value;
        PreferenceHelper.putFloat(context, "photo_ratio", value);
    }

    public static Point getScreenSize(Context context) {
        // Measured once from the default display on the first call; later calls return the same
        // Point object, so a caller that changes it changes it for every caller.
        if (CameraUtils.screenSize == null) {
            CameraUtils.screenSize = new Point();
            WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            winMgr.getDefaultDisplay().getMetrics(displayMetrics);
            CameraUtils.screenSize.x = displayMetrics.widthPixels;
            CameraUtils.screenSize.y = displayMetrics.heightPixels;
        }
        return CameraUtils.screenSize;
    }

    public static float getScreenDensity(Context context) {
        // 0 means unmeasured; density is read once from the default display and reused after that.
        if (CameraUtils.screenDensity == 0.0f) {
            WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            winMgr.getDefaultDisplay().getMetrics(displayMetrics);
            CameraUtils.screenDensity = displayMetrics.density;
        }
        return CameraUtils.screenDensity;
    }

    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 is 27.5, giving 28 px.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static <V> boolean isEmpty(Collection<V> collection) {
        // Treats null as empty, so callers need no separate null check.
        return collection == null || collection.size() == 0;
    }

    public static int pxToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same rounding in the other direction: 100 px at density 3 is 33.3, giving 33 dp.
        return (int) (px / metrics.density + 0.5f);
    }

    /**
     * Zero-padded fields, e.g. 20170105_093007042, so each moment gives its own string and the
     * strings sort in time order.
     */
    public static String createTimestamp() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // Month gets 1 added because Calendar months start at 0; Locale.US keeps the digits ASCII
        // whatever the device locale is.
        return String.format(Locale.US, "%04d%02d%02d_%02d%02d%02d%03d", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
                cal.get(Calendar.MILLISECOND));
    }

    public static int spToPx(Context context, float sp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses scaledDensity, which includes the user's font scale, so text sizes follow the
        // font-size setting.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    public static void recycleImage(ImageView img) {
        if (img != null) {
            Drawable d = img.getDrawable();
            // Only a BitmapDrawable exposes a bitmap to free; other drawables are left alone.
            if (d != null && d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                if (b != null && !b.isRecycled()) {
                    // The view is cleared before recycling so it never draws a recycled bitmap.
                    img.setImageDrawable(null);
                    b.recycle();
                }
            }
        }
    }

    public static Bitmap bitmap;

    /**
     * Longest-side limit by memory level: "3" gives 1280, "2" gives 960 and anything else 800,
     * each times the photo ratio and truncated, so "2" at ratio 0.8 gives 768.
     */
    public static int getScaledMaxSize(Context context, String memoryLevel) {
        int scaledMaxSize = 0;
        if ("3".equals(memoryLevel)) {
            scaledMaxSize = (int) (1280 * CameraUtils.getPhotoRatio(context));
        } else if("2".equals(memoryLevel)) {
            scaledMaxSize = (int) (960 * CameraUtils.getPhotoRatio(context));
        } else {
            scaledMaxSize = (int) (800 * CameraUtils.getPhotoRatio(context));
        }
        return scaledMaxSize;
    }

    /**
     * Same level table as getScaledMaxSize, without the photo ratio.
     */
    public static int getMaxPixelSize(String memoryLevel) {
        int max = 0;
        if ("3".equals(memoryLevel)) {
            max = 1280;
        } else if("2".equals(memoryLevel)) {
            max = 960;
        } else {
            max = 800;
        }
        return max;
    }

    /**
     * Returns the factor that shrinks origMax down to the scaled limit, and never enlarges. For
     * example, memory level "3" at ratio 1 with origMax 2560 gives 0.5.
     */
    public static float getScaleFactor(Context context, String memoryLevel, int origMax) {
        float newMax = 0;
        if ("3".equals(memoryLevel)) {
            newMax = 1280 * CameraUtils.getPhotoRatio(context);
        } else if("2".equals(memoryLevel)) {
            newMax = 960 * CameraUtils.getPhotoRatio(context);
        } else {
            newMax = 800 * CameraUtils.getPhotoRatio(context);
        }

        // The no-enlarge case: level "2" at ratio 0.8 gives 768, and with origMax 600 the result
        // is 1.
        return newMax < (float) origMax ? newMax / (float) origMax : 1f;
    }

    public static Bitmap loadAssetBitmap(Context context, String folder, String name) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // folder is joined straight to the name, so it must end with a separator, and only
            // ".png" assets are found; on failure the error is reported and null returned.
            inputStream = assetManager.open(folder + name + ".png");
            bitmap = BitmapFactory.decodeStream(inputStream);

            inputStream.close();
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
        }
        return bitmap;

    }

    public static Bitmap decodeAssetBitmap(Context context, String filePath) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        try {
            // Unlike loadAssetBitmap, the path is used as given and the stream is closed in
            // finally even when decoding throws.
            try {
                inputStream = assetManager.open(filePath);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                MobclickAgent.reportError(context, e);
            }
        } finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                MobclickAgent.reportError(context, e);
            }
        }
        return bitmap;
    }

    public static void loadImageFromAsset(Context context, String folder, String name, ImageView imageView, String imageType) {
        // Glide reads this asset URI scheme; the same folder plus name plus ".png" rule as
        // loadAssetBitmap applies.
        String uri = "file:///android_asset/" + folder + name + ".png";

        // "crop" fills the view and trims the overflow, while any other type fits the whole image
        // inside; dontAnimate skips the fade when the image arrives.
        if ("crop".equals(imageType)) {
            Glide.with(context).load(uri).asBitmap().centerCrop().dontAnimate().into(imageView);
        } else {
            Glide.with(context).load(uri).asBitmap().fitCenter().dontAnimate().into(imageView);
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        // A null name and an unknown package both give false; flags 0 asks for no extra package
        // details.
        if (pkg == null) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Callback that showPanel hands the panel to once its slide ends, so listeners are attached
     * only when the panel is fully shown.
     */
    public interface ViewListener {
        void setListener(View view);
    }

    public static int fitSquareLayout(View layout, View child) {
        // Uses measured sizes, so the parent must already be measured or the length is 0. Only
        // LinearLayout and FrameLayout parents get new params; for any other parent the child is
        // untouched, but the length is still returned.
        int length = Math.min(layout.getMeasuredWidth(), layout.getMeasuredHeight());

        if (layout instanceof LinearLayout) {
            LinearLayout.LayoutParams glParams = new LinearLayout.LayoutParams(length, length);
            glParams.gravity = Gravity.CENTER;
            child.setLayoutParams(glParams);
        } else if (layout instanceof FrameLayout) {
            FrameLayout.LayoutParams glParams = new FrameLayout.LayoutParams(length, length);
            glParams.gravity = Gravity.CENTER;
            child.setLayoutParams(glParams);
        }

        return length;
    }

    public static void applyInsetLayout(View layout, View child) {
        // Margin of one tenth of the measured width on every side, so 1080 px wide gives 108 px;
        // FrameLayout params are set whatever the parent type.
        int inset = layout.getMeasuredWidth() / 10;

        FrameLayout.LayoutParams glParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        glParams.gravity = Gravity.CENTER;
        glParams.setMargins(inset, inset, inset, inset);
        child.setLayoutParams(glParams);

    }

    /**
     * Preview dimensions must be nonzero, as they are divisors, and integer division truncates the
     * derived side.
     */
    public static int fitAspectLayout(int screenWidth, int screenHeight, View layout, View child, int previewWidth, int previewHeight) {
        int shortsideLength;
        // Landscape preview: the screen width is kept and the height derived, so width 1080 with a
        // 1280x720 preview gives 1080*720/1280 = 607.
        if (previewWidth > previewHeight) {
            screenHeight = screenWidth * previewHeight / previewWidth;
        } else {
            // Portrait or square preview: if the screen is narrower than the preview, the width is
            // kept and the height derived; otherwise the height is kept. Example: a 1080x1920
            // screen and a 720x1280 preview have equal ratios, so the width becomes 1920*720/1280
            // = 1080.
            if ((float) screenWidth / screenHeight < (float) previewWidth / previewHeight) {
                screenHeight = screenWidth * previewHeight / previewWidth;
            } else {
                screenWidth = screenHeight * previewWidth / previewHeight;
            }
        }

        if (layout instanceof LinearLayout) {
            LinearLayout.LayoutParams glParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            glParams.gravity = Gravity.CENTER;
            child.setLayoutParams(glParams);
        } else if (layout instanceof FrameLayout) {
            FrameLayout.LayoutParams glParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            glParams.gravity = Gravity.CENTER;
            child.setLayoutParams(glParams);
        }
        // Returns the shorter side of the fitted area, not of the screen.
        shortsideLength = Math.min(screenWidth, screenHeight);
        return shortsideLength;
    }

    public static float getPinchDistance(MotionEvent event) {
        // Uses pointer indices 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public static void showPanel(final View v, final ViewListener listener) {

        // Starts one view-height below its place and slides up to it over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, v.getHeight(), 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Made visible only once the slide ends, then handed to the listener, which may be
                // null.
                v.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.setListener(v);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }



        });
        v.startAnimation(animation);
    }

    public static void toggleSlideOut(final View v) {
        // The view's tag holds the running slide-out; while it is set, further calls do nothing,
        // so the tag must not hold other data.
        TranslateAnimation animation = (TranslateAnimation) v.getTag();
        if (animation == null) {

            // Set invisible first so the view stays hidden after the slide, while the running
            // animation still draws it in the meantime.
            v.setVisibility(View.INVISIBLE);

            // Moves down by the view's own height.
            animation = new TranslateAnimation(0, 0, 0, v.getHeight());

            v.setTag(animation);

            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the tag lets the next call start a new slide-out.
                    v.setTag(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(animation);
        }
    }

    public static void slideInFromTop(final View v) {


        // Starts one view-height above its place; visibility is set only when the slide ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -v.getHeight(), 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


        });
        v.startAnimation(animation);
    }

    public static void slideOutToTop(final View v) {
        // Moves up by the view's height; the view is made invisible as soon as the animation
        // starts, and the animation keeps drawing it until it ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -v.getHeight());

        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.INVISIBLE);
            }


            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animation);
    }

    /**
     * By given package name , to get its icon .
     *
     * @return return null if package not found
     */
    public static Drawable getAppIcon(Context context, String pkg) {
        // A null or empty name gives null without asking the package manager.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            return null;
        }
        // The icon comes from the package's application info, loaded by the same package manager.
        return packageInfo.applicationInfo.loadIcon(packageManager);
    }

    public static BitmapFactory.Options decodeBoundsFromFile(Context context, String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            // With inJustDecodeBounds set, only outWidth, outHeight and the MIME type are filled
            // and no pixels are allocated; errors go to both reporting services and the options
            // are still returned.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            MobclickAgent.reportError(context, e);
        }
        return opts;
    }

    public static BitmapFactory.Options decodeBoundsFromStream(Context context, InputStream is) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        try {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            // The method owns the stream and closes it, so callers must not reuse it afterwards.
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            MobclickAgent.reportError(context, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return opts;

    }

    public static InputStream openFileStream(Context context, String path) {

        InputStream is = null;
        try {
            // The path is wrapped as a file URI and opened through the content resolver; null
            // comes back on failure, and the caller must close any stream returned.
            Uri source = Uri.fromFile(new File(path));
            is = context.getContentResolver().openInputStream(source);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            MobclickAgent.reportError(context, e);
        }

        return is;

    }

    public static int[] computeScaledSize(BitmapFactory.Options op, int maxSize) {
        int[] size = new int[2];
        int origW = op.outWidth;
        int origH = op.outHeight;
        // Keeps the aspect ratio while capping the longer side and returns {width, height}:
        // 4000x3000 with maxSize 1280 gives 1280 and 3000*1280/4000 = 960. A square image takes
        // the else branch and gets maxSize on both sides.
        int biggest = Math.max(origW, origH);
        if (biggest <= maxSize) {
            size[0] = origW;
            size[1] = origH;
        } else {
            if (origW > origH) {
                size[0] = maxSize;
                size[1] = origH * maxSize / origW;
            } else {
                size[1] = maxSize;
                size[0] = origW * maxSize / origH;
            }
        }

        return size;
    }

    public static Bitmap loadScaledBitmap(Context context, String path, int maxSize) {

        Bitmap result = null;
        Bitmap temp = null;
        // Bounds, then a sample size, then a sampled decode, then BitmapHelper.scaleAndRotate with
        // the EXIF rotation, which is -1 when the EXIF data cannot be read.
        BitmapFactory.Options op = decodeBoundsFromFile(context, path);

        int sampleSize = calculateInSampleSize(op.outWidth, op.outHeight, maxSize);
        temp = loadSampledBitmap(context, path, sampleSize);
        result = BitmapHelper.scaleAndRotate(temp, maxSize, getExifRotation(path));

        return result;
    }

    /**
     * Returns 1 when both sides fit in maxSize, otherwise the larger of the
     * two rounded side-to-maxSize ratios.
     */
    public static int calculateInSampleSize(int srcWidth, int srcHeight, int maxSize) {

        int inSampleSize = 1;
        if (srcHeight > maxSize || srcWidth > maxSize) {
            final float heightRatio = (float) srcWidth / (float) maxSize;
            final float widthRatio = (float) srcHeight / (float) maxSize;

            // Example: 4000x3000 with maxSize 1280 gives rounded ratios 3 and 2, so 3. Math.round
            // turns 1.4 into 1, so a side can stay above maxSize after sampling.
            inSampleSize = Math.round(widthRatio);
            if (inSampleSize <= Math.round(heightRatio)) {
                inSampleSize = Math.round(heightRatio);
            }
        }

        return inSampleSize;
    }

    public static Bitmap loadSampledBitmap(Context context, String path, int sampleSize) {
        Bitmap result = null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // An inSampleSize of n decodes about one pixel in n along each side; failures are
            // reported and give null.
            op.inSampleSize = sampleSize;
            result = decodeFileWithOptions(context, path, op);
        } catch (Exception e) {
            MobclickAgent.reportError(context, e);
        }
        return result;
    }

    public static int getExifRotation(String filePath) {
        // -1 remains only when reading the EXIF data throws.
        int result = -1;
        ExifInterface exif;
        try {
            int orientation = 1;
            exif = new ExifInterface(filePath);

            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                result = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                result = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                result = 270;
            } else {
                // A normal or missing orientation, and any other value including mirrored ones,
                // give 0.
                result = 0;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static Bitmap decodeFileWithOptions(Context context, String path, BitmapFactory.Options op) {

        Bitmap result = null;
        InputStream is = null;
        try {
            is = openFileStream(context, path);
            result = BitmapFactory.decodeStream(is, null, op);
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            MobclickAgent.reportError(context, e);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Open Google Play Store if device has installed. Otherwise, open browser
     * play store website.
     */
    public static void openInPlayStore(Context context, String pkg) {


        // The Play Store package is checked first; without it the web page opens instead.
        boolean isPlayInstalled = isPackageInstalled(context, "com.android.vending");

        if (isPlayInstalled) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (intent == null) {
                    openInBrowserPlayStore(context, pkg);
                } else {
                    // Keeps the launch intent but points it at the store's URL-handling activity,
                    // with a market details URI for pkg.
                    intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent.setData(Uri.parse("market://details?id=" + pkg));
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException anfe) {
                // Only ActivityNotFoundException is caught here, and it falls back to the web
                // page.
                openInBrowserPlayStore(context, pkg);
            }
        } else {
            openInBrowserPlayStore(context, pkg);
        }
    }

    /**
     * By give package name, open it's play store in browser
     *
     * @param pkg     package name for play store .
     */
    public static void openInBrowserPlayStore(Context context, String pkg) {
        // No new-task flag is added, so context should be an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + pkg));
        context.startActivity(intent);
    }

    public static String getDeviceId(Context context) {
        // Reading the device ID needs the phone-state permission.
        return ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static void deleteImageFile(Context context, String path) {

        // Only above KitKat, and only for paths under the recorded extra SD card root, is the file
        // removed through a DocumentFile from BitmapHelper.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            String extraSDCardRoot = PreferenceHelper.getString(context, EXTRA_SDCARD_ROOT_KEY, "");

            if (!TextUtils.isEmpty(extraSDCardRoot) && path.contains(extraSDCardRoot)) {
                //saved on the extra sdcard, delete through its document file
                android.support.v4.provider.DocumentFile documentFile = BitmapHelper.getDocumentFile(context, path, false);
                if (documentFile != null) {
                    documentFile.delete();
                }
            }
        }

        // The plain File delete still runs afterwards for every path; the exists check skips it
        // when nothing is there.
        File f = new File(path);
        if (f.exists()) {

            f.delete();
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Removes the media-store row whose _data column equals the path, so galleries stop
        // listing the image.
        context.getContentResolver().delete(uri, "_data=?", new String[]{path});

    }

    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Needs an active network that reports both isConnected and the CONNECTED state.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

}
