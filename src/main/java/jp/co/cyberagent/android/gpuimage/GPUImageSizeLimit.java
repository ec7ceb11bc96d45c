package jp.co.cyberagent.android.gpuimage;

/**
 * Picture size limits of the app's GPUImage use.
 */
public class GPUImageSizeLimit {
    /** The largest side, in pixels, of a picture the app processes; set at start from the memory class. */
    public static int maxPictureSide;
}
