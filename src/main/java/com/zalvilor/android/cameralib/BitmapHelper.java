package com.zalvilor.android.cameralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Bitmap work of the camera and the editor: preparing shots, building and saving the mosaic,
 * filtering, loading, and the square editor's effects.
 */
public class BitmapHelper {

    public interface FilterCallback {
        /**
         * Gets the filtered bitmap, or null when filtering failed.
         */
        void onFilterApplied(Bitmap bitmap);
    }

    public interface SaveCallback {
        /**
         * Gets the saved bitmap, or null when saving failed.
         */
        void onSaved(Bitmap bitmap);
    }

    /**
     * Opens a file for writing, creating its folder. A path on the extra SD card is written through
     * the card's document tree, which is the only way to write there above API 19.
     */
    public static OutputStream openOutputStream(Context context, String path) throws FileNotFoundException {
        String extraSDCardRoot = PreferenceHelper.getString(context, CameraUtils.EXTRA_SDCARD_ROOT_KEY, "");
        // A card path above API 19 goes through the granted tree; any other path uses plain file
        // IO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(extraSDCardRoot) && path.contains(extraSDCardRoot)) {
            DocumentFile documentFile = getDocumentFile(context, path, false);
            if (documentFile == null) {
                throw new FileNotFoundException(path);
            }
            return context.getContentResolver().openOutputStream(documentFile.getUri());
        }
        File parent = new File(path).getParentFile();
        // The mkdirs result is ignored; if it fails, FileOutputStream throws
        // FileNotFoundException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(path);
    }

    /**
     * Finds the document for a path on the extra SD card in the tree the user granted, creating the
     * missing folders and, unless isDirectory, the file. Null when no tree was granted.
     */
    public static DocumentFile getDocumentFile(Context context, String path, boolean isDirectory) {
        String root = PreferenceHelper.getString(context, CameraUtils.EXTRA_SDCARD_ROOT_KEY, "");
        String treeUri = PreferenceHelper.getString(context, CameraUtils.EXTRA_SDCARD_URI_KEY, "");
        if (TextUtils.isEmpty(root) || TextUtils.isEmpty(treeUri) || !path.contains(root)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        // With root "/r" and path "/r/Pics/a.jpg" the parts are "", "Pics" and "a.jpg"; the empty
        // part is skipped.
        String[] parts = path.substring(path.indexOf(root) + root.length()).split("/");
        // A null document, from an unreadable tree or a failed create, ends the walk and the
        // method returns null.
        for (int i = 0; i < parts.length && document != null; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            DocumentFile next = document.findFile(parts[i]);
            if (next == null) {
                // Only the last part becomes a file, typed image/jpeg, unless isDirectory; every
                // earlier part is a folder.
                next = (i < parts.length - 1 || isDirectory) ? document.createDirectory(parts[i])
                        : document.createFile("image/jpeg", parts[i]);
            }
            document = next;
        }
        return document;
    }

    /**
     * Turns a decoded shot upright, mirrors a front-camera shot as the preview showed it when the
     * settings' mirror switch is on, and crops its centre to one cell of a cols x rows mosaic
     * whose whole has CameraUtils.ASPECT_RATIO (height/width). The cell is scaled down so the
     * mosaic fits the picture size of the memory level.
     */
    public static Bitmap processBitmap(Context context, Bitmap bitmap, String memLevel, int orientation,
                                       int cameraId, int cols, int rows) {
        CameraHelper.CameraInfoHolder info = new CameraHelper.CameraInfoHolder();
        new CameraHelper().readCameraInfo(cameraId, info);
        // At 90 or 270 degrees the upright width and height are the bitmap's height and width.
        boolean rotated = orientation % 180 != 0;
        int width = rotated ? bitmap.getHeight() : bitmap.getWidth();
        int height = rotated ? bitmap.getWidth() : bitmap.getHeight();

        String[] ratio = CameraUtils.ASPECT_RATIO.split("/");
        // This is the cell's height/width: mosaic height/width is the ratio, so cellH/cellW =
        // ratio*cols/rows. With "4/3", 2 cols and 1 row it is 2.667.
        float cellRatio = Float.parseFloat(ratio[0]) / Float.parseFloat(ratio[1]) * cols / rows;
        int cropWidth = width;
        // The crop takes the full width first and falls back to the full height if that is too
        // tall. For 1000x1500 at 1.333 the crop is 1000x1333.
        int cropHeight = Math.round(width * cellRatio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height / cellRatio);
        }
        int maxSize = CameraUtils.getScaledMaxSize(context, memLevel);
        // The scale is never above 1, so shots are never enlarged. With maxSize 2000, a 2x2 grid
        // and a 1000x1333 crop: min(1, 0.75) = 0.75, giving 750x1000 cells.
        float scale = Math.min(1f, Math.min((float) maxSize / cols / cropWidth, (float) maxSize / rows / cropHeight));
        int cellWidth = Math.max(1, Math.round(cropWidth * scale));
        int cellHeight = Math.max(1, Math.round(cropHeight * scale));

        // Maps the source into the cell: rotate about the centre, mirror, then scale around the
        // cell's centre so the crop is centred.
        Matrix matrix = new Matrix();
        // The translation to the source centre must come first so that rotating and mirroring
        // happen about the centre. The parts outside the cell are clipped, which is the centred
        // crop.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                && !"N".equals(PreferenceHelper.getString(context, "mirror", "N"))) {
            matrix.postScale(-1, 1);
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(cellWidth / 2f, cellHeight / 2f);
        Bitmap cell = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
        new Canvas(cell).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The input is recycled, so the caller must not use it afterwards.
        bitmap.recycle();
        return cell;
    }

    /**
     * Scales a bitmap down so its longer side is at most maxSize and turns it by rotation degrees
     * (0 or -1 leave it unturned). Null in, null out.
     */
    public static Bitmap scaleAndRotate(Bitmap bitmap, int maxSize, int rotation) {
        if (bitmap == null) {
            return null;
        }
        // A 4000x3000 bitmap with maxSize 2000 gives a scale of 0.5.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Negative rotations, as well as 0, leave the bitmap unturned.
        if (rotation > 0) {
            matrix.postRotate(rotation);
        }
        // With no change, the same object comes back, not a copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the source itself; recycling it then would kill the result.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Decodes an image Uri at the picture size of the memory level, upright by its EXIF
     * orientation. Null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, String memLevel) {
        int maxSize = CameraUtils.getScaledMaxSize(context, memLevel);
        try {
            BitmapFactory.Options bounds = CameraUtils.decodeBoundsFromStream(context,
                    context.getContentResolver().openInputStream(uri));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = CameraUtils.calculateInSampleSize(bounds.outWidth, bounds.outHeight, maxSize);
            InputStream in = context.getContentResolver().openInputStream(uri);
            // If decoding fails this is null, and scaleAndRotate passes the null on.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Sampling only brings the size near maxSize; scaleAndRotate trims the rest and
            // applies the EXIF turn.
            return scaleAndRotate(bitmap, maxSize, readRotation(context, uri));
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            MobclickAgent.reportError(context, e);
            return null;
        }
    }

    private static int readRotation(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return CameraUtils.getExifRotation(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            // Only plain rotations are mapped; flipped or transposed orientations count as 0.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } finally {
            in.close();
        }
    }

    /**
     * Filters a copy of the bitmap off the UI thread and hands the result to the callback on the
     * main thread. With a file name, the result is also saved under dir.
     */
    public static void applyFilter(final Bitmap bitmap, final Context context, final String dir, final String fileName,
                                   final GPUImageFilter filter, final FilterCallback callback) {
        // The handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread calls this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    GPUImage gpuImage = new GPUImage(context);
                    gpuImage.setFilter(filter);
                    result = gpuImage.getBitmapWithFilterApplied(bitmap);
                    if (result != null && !TextUtils.isEmpty(fileName)) {
                        // The save runs on the worker thread, and a failed save does not change
                        // what the callback gets.
                        saveBitmap(result, context, dir, fileName, null);
                    }
                } catch (RuntimeException | OutOfMemoryError e) {
                    MobclickAgent.reportError(context, e);
                }
                final Bitmap filtered = result;
                // The callback runs exactly once, with null after any caught failure.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFilterApplied(filtered);
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the bitmap as a JPEG to dir + fileName and has the media scanner index it. Returns the
     * path, or null on failure; the callback, if given, gets the bitmap or null.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, String dir, String fileName, SaveCallback callback) {
        // Plain concatenation, so dir must end with a separator: "/a/b/" + "c.jpg".
        String path = dir + fileName;
        OutputStream out = null;
        boolean saved = false;
        try {
            out = openOutputStream(context, path);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            MobclickAgent.reportError(context, e);
            saved = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // A failed close counts as a failed save, because the data may not have reached
                // the file.
                saved = false;
            }
        }
        if (saved) {
            // The scan runs only after the stream has closed successfully.
            new MediaScanHelper(context, path);
        }
        if (callback != null) {
            callback.onSaved(saved ? bitmap : null);
        }
        return saved ? path : null;
    }

    /**
     * Lays the shots out left to right, top to bottom in a cols x rows grid, each filtered and
     * carrying the emoji (emoji/N.png) shown while it was taken, in the corner the camera screen
     * showed it. With automatic saving on, the mosaic is saved under fileName in the storage
     * folder. Runs on the calling thread; null when there are no shots or memory runs out.
     */
    public static Bitmap createMosaic(Context context, GPUImageFilter filter, List<Bitmap> bitmaps,
                                      List<Integer> emojiIndexes, int cols, int rows, String fileName) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        try {
            // Every cell takes the first shot's size; shots of another size are stretched into the
            // cell's Rect.
            int cellWidth = bitmaps.get(0).getWidth();
            int cellHeight = bitmaps.get(0).getHeight();
            Bitmap mosaic = Bitmap.createBitmap(cellWidth * cols, cellHeight * rows, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mosaic);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            GPUImage gpuImage = new GPUImage(context);
            if (filter != null) {
                gpuImage.setFilter(filter);
            }
            // A 600 px wide cell gets a 100 px emoji with a 12 px margin.
            int emojiSize = cellWidth / 6;
            int margin = cellWidth / 50;
            // Shots beyond cols*rows are dropped, and cells without a shot stay transparent.
            for (int i = 0; i < bitmaps.size() && i < cols * rows; i++) {
                Bitmap cell = filter != null ? gpuImage.getBitmapWithFilterApplied(bitmaps.get(i)) : bitmaps.get(i);
                int left = (i % cols) * cellWidth;
                int top = (i / cols) * cellHeight;
                canvas.drawBitmap(cell, null, new Rect(left, top, left + cellWidth, top + cellHeight), paint);
                // Only the filtered copy is recycled; the caller's shots are left intact.
                if (cell != bitmaps.get(i)) {
                    cell.recycle();
                }
                if (emojiIndexes != null && i < emojiIndexes.size()) {
                    Bitmap emoji = CameraUtils.loadAssetBitmap(context, "emoji/", "" + emojiIndexes.get(i));
                    if (emoji != null) {
                        // The emoji sits in the cell's bottom-left corner, inset by the margin.
                        int bottom = top + cellHeight - margin;
                        canvas.drawBitmap(emoji, null, new Rect(left + margin, bottom - emojiSize, left + margin + emojiSize, bottom), paint);
                    }
                }
            }
            if (CameraUtils.isOriginalPhotoSave(context)) {
                saveBitmap(mosaic, context, CameraUtils.getStoragePath(context), fileName, null);
            }
            return mosaic;
        } catch (OutOfMemoryError e) {
            MobclickAgent.reportError(context, e);
            return null;
        }
    }

    /**
     * Turns the picture in space, skewX degrees about its vertical axis and skewY about its
     * horizontal axis, and projects it as seen from a distance of twice its longer side. A preview
     * is drawn from a copy at most half the screen width wide.
     */
    public static Bitmap createPerspectiveBitmap(Context context, Bitmap bitmap, float skewX, float skewY, boolean preview) {
        Bitmap source = bitmap;
        if (preview) {
            // The preview works on a scaled copy, which is recycled at the end, so the caller's
            // bitmap is never recycled.
            source = scaleAndRotate(bitmap.copy(Bitmap.Config.ARGB_8888, false), CameraUtils.getScreenSize(context).x / 2, 0);
        }
        float w = source.getWidth();
        float h = source.getHeight();
        // For 1000x800 the distance is 2000; a corner pushed back by 500 shrinks by 2000/2500 =
        // 0.8.
        float distance = 2 * Math.max(w, h);
        double ax = Math.toRadians(skewX);
        double ay = Math.toRadians(skewY);
        float[] src = {0, 0, w, 0, w, h, 0, h};
        float[] dst = new float[8];
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i += 2) {
            double x = src[i] - w / 2;
            double y = src[i + 1] - h / 2;
            // about the vertical axis, then about the horizontal one
            double z = x * Math.sin(ax);
            x = x * Math.cos(ax);
            double z2 = z * Math.cos(ay) - y * Math.sin(ay);
            y = z * Math.sin(ay) + y * Math.cos(ay);
            // |z2| is at most half the diagonal, below distance, so the divisor stays positive and
            // no corner flips.
            double projection = distance / (distance + z2);
            dst[i] = (float) (x * projection);
            dst[i + 1] = (float) (y * projection);
            minX = Math.min(minX, dst[i]);
            maxX = Math.max(maxX, dst[i]);
            minY = Math.min(minY, dst[i + 1]);
            maxY = Math.max(maxY, dst[i + 1]);
        }
        // Shifting by the minimum moves the projected quad into the result's bounds, starting at
        // 0,0.
        for (int i = 0; i < 8; i += 2) {
            dst[i] -= minX;
            dst[i + 1] -= minY;
        }
        Matrix matrix = new Matrix();
        // The four corner pairs fully define the projective mapping.
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        // createBitmap rejects a zero size, so each side is at least 1 pixel.
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(maxX - minX)), Math.max(1, Math.round(maxY - minY)),
                Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        if (source != bitmap) {
            source.recycle();
        }
        return result;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /**
     * Blurs a copy of the bitmap with a radius in its own pixels: three box-blur passes on a copy
     * shrunk so the radius is at most 4 pixels there, then scaled back up. Null on failure.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        try {
            if (radius < 1) {
                // Even with no blur, a new mutable copy is returned, so the caller always owns
                // what it gets.
                return bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // With radius 20, shrink is 5: a 1000x800 bitmap becomes 200x160 and the blur radius
            // becomes 4.
            float shrink = Math.max(1f, radius / 4f);
            int width = Math.max(1, Math.round(bitmap.getWidth() / shrink));
            int height = Math.max(1, Math.round(bitmap.getHeight() / shrink));
            Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int r = Math.max(1, Math.round(radius / shrink));
            int[] buffer = new int[pixels.length];
            // Three box passes approximate a Gaussian. Each pass goes rows into buffer, then
            // columns back into pixels, so the result ends in pixels.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, width, height, r, 1, width);
                // With length and lines swapped and the steps swapped, the same routine runs down
                // the columns.
                boxBlur(buffer, pixels, height, width, r, width, 1);
            }
            Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (small != bitmap) {
                small.recycle();
            }
            Bitmap result = Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
            if (result != blurred) {
                blurred.recycle();
            }
            return result;
        } catch (RuntimeException | OutOfMemoryError e) {
            MobclickAgent.reportError(context, e);
            return null;
        }
    }

    /**
     * One box-blur pass along lines: each line starts lineStep apart and its pixels are step apart.
     * Edges repeat the last pixel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        // With r = 4 the window is 9 pixels; truncating division can darken each pass slightly.
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int alpha = 0, red = 0, green = 0, blue = 0;
            // The starting sum clamps indices -r..r, so the first pixel counts r+1 times.
            for (int i = -r; i <= r; i++) {
                int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                // The unsigned shift keeps an alpha above 127 from turning negative.
                alpha += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (alpha / window) << 24 | (red / window) << 16 | (green / window) << 8 | blue / window;
                // After pixel i is written, the window slides: i-r leaves and i+r+1 enters, both
                // clamped to the line.
                int removed = in[start + Math.max(i - r, 0) * step];
                int added = in[start + Math.min(i + r + 1, length - 1) * step];
                alpha += (added >>> 24) - (removed >>> 24);
                red += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                green += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                blue += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    /**
     * Pixelates the bitmap into square blocks that show level pixels wide on a view viewWidth
     * pixels wide (level pixels of the bitmap itself when the view is not measured yet).
     */
    public static Bitmap mosaic(Bitmap bitmap, int level, int viewWidth) {
        // Level 10 on a 2000 px bitmap shown 500 px wide gives 40 px blocks.
        int block = viewWidth > 0 ? level * bitmap.getWidth() / viewWidth : level;
        block = Math.max(1, block);
        // The small image is at least 1x1, since createScaledBitmap rejects zero sizes.
        int width = Math.max(1, bitmap.getWidth() / block);
        int height = Math.max(1, bitmap.getHeight() / block);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Without filtering, the upscale repeats pixels, which gives hard block edges.
        Bitmap result = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        // small can be the source (block 1) or the result itself, and neither may be recycled.
        if (small != bitmap && small != result) {
            small.recycle();
        }
        // The caller recycles what it gets, so it never gets the source itself.
        return result == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : result;
    }
}
