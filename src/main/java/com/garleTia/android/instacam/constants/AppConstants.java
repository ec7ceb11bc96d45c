/*
 * Shared string and int constants: colours, labels, language codes, filter names, quality levels,
 * flag values and key names. All are static final compile-time constants, so the compiler inlines
 * them into the code that uses them, and changing a value means recompiling its users.
 */
package com.garleTia.android.instacam.constants;

public class AppConstants {
    /**
     * In "#RRGGBB" form, the format android.graphics.Color.parseColor accepts.
     */
    public static final String GRAY_COLOR_HEX = "#757575";
    public static final String EDIT_LABEL = "Edit";
    public static final String SUPPORT_EMAIL = "support@camera-app.example";
    /**
     * Built at compile time from SUPPORT_EMAIL; the mailto scheme makes it usable as the data of a
     * send-to intent.
     */
    public static final String SUPPORT_EMAIL_URI = "mailto:" + SUPPORT_EMAIL;
    public static final int PHOTO_LIMIT = 3;
    public static final String CURRENT_PAGE_KEY = "CurrentPage";
    public static final String FILES_DIR = "files";
    public static final String URI_EXTRA = "uri";
    public static final String VERSION_NAME_KEY = "version_name";
    /**
     * Two-letter language codes; Indonesian is "in", the legacy code java.util.Locale has long
     * reported in place of "id".
     */
    public static final String LANG_FRENCH = "fr";
    public static final String LANG_INDONESIAN = "in";
    public static final String LANG_PORTUGUESE = "pt";
    public static final String LANG_THAI = "th";
    /**
     * MODE_ and OPTION_ are plain indices 0 to 3; both groups use the same numbers, so a value
     * alone doesn't tell which group it came from.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
    public static final String HASH_SEPARATOR = "#";
    public static final String DEVELOPER_EMAIL = "developer@studio.example";
    public static final String BLUR_FILTER = "blur";
    public static final String WATERMARK_DIR = "watermark/";
    public static final String WATERMARK_KEY = "watermark";
    public static final String SECOND_ONE_TEXT = "1";
    public static final String ABOUT_TITLE = "company info & version";
    public static final String TYPE_KEY = "type";
    public static final String QUALITY_HIGH = "high";
    public static final String MIRROR_FILTER = "mirror";
    public static final String QUALITY_MIDDLE = "middle";
    public static final String QUALITY_LOW = "low";
    /**
     * A fully qualified class name held as text, so renaming or moving that class won't update
     * this string.
     */
    public static final String WALLPAPER_CLASS = "com.garleTia.android.instacam.wallpaper.AliceWallPaper";
    /**
     * The platform's live-wallpaper chooser action and the extra naming the component to preselect
     * in it.
     */
    public static final String ACTION_CHANGE_LIVE_WALLPAPER = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
    public static final String EXTRA_LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";
    public static final String DONATE_URL = "http://donate.example/Donate.html";
    public static final String DONATE_URL_ALT = "http://donate.example/Donate.html";
    public static final String DONATE_URL_BACKUP = "http://donate.example/Donate.html";
    public static final String DEVELOPER_STORE_URL = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
    public static final String DEVELOPER_STORE_URL_ALT = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
    public static final String DEVELOPER_STORE_URL_BACKUP = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
    public static final String MOSAIC_FILTER = "mosaic";
    public static final String MOTION_FILTER = "motion";
    public static final String OIL_FILTER = "oil";
    public static final String RADIAL_FILTER = "radial";
    public static final String COLOR_FILTER = "color";
    public static final String SQUARE_FILTER = "square";
    /**
     * FLAG_YES, FLAG_NO, ZERO_TEXT and ONE_TEXT are one-character strings, not booleans or ints.
     */
    public static final String FLAG_YES = "Y";
    public static final String FLAG_NO = "N";
    public static final String ZERO_TEXT = "0";
    public static final String ONE_TEXT = "1";
    public static final String CAMERA_SOURCE = "camera";
    public static final String URI_ARG = "uri";
    public static final String GALLERY_SOURCE = "gallery";
    /**
     * Key names from here on are exact strings: changing one stops it matching any value put under
     * the old text.
     */
    public static final String PHOTO_PATH_KEY = "photoPath";
    public static final String DELETE_PHOTO_PATH_KEY = "delete_photopath";
    public static final String DIR_NAME_KEY = "dirName";
    public static final String FILE_NAME_KEY = "fileName";
    public static final String NEED_RECYCLE_KEY = "needRecycle";
    public static final String ORIGIN_FILE_NAME_KEY = "orginFileName";
    public static final String SOURCE_KEY = "source";
    public static final String WATERMARK_VALUE = "watermark";
    public static final String SHOW_WATERMARK_KEY = "show_Watermark";
    public static final String DELETE_WATERMARK_KEY = "delete_watermark";
    public static final String HAS_NEW_FILTER_KEY = "hasNewFilter";
    public static final String HAS_USED_MIRROR_FILTER_KEY = "hasUsedMirrorFilter";
    public static final String ENCRYPTED_TOKEN = "JHRRnkJA32V9Rip9CBWRmM";
    public static final String CLICK_EDIT_EVENT = "clickEdit";
}
