/*
 * Holds app-wide constants and static helpers: date formatting and comparison, byte-size text, MD5
 * hex digests, raw bitmap loading, event reporting as nested JSON, opening the feedback and
 * live-wallpaper screens, zip extraction into a folder, and Gson parsing with a null check on
 * annotated fields. The only mutable shared state is the public static photoList and storageRoot,
 * and nothing in this class assigns either one. getSelfieDir reads storageRoot, so that field must
 * be set before the path is used. unzipMaterial passes every entry path through resolveZipEntry
 * before it creates anything on disk.
 */
package com.garleTia.android.instacam;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.logsdk.client.report.LogReporter;
import com.google.gson.Gson;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.gallery.PhotoInfo;
import com.garleTia.android.instacam.wallpaper.AliceWallPaper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Shared static list with no initializer, so it stays null until some caller assigns it.
     */
    public static List<PhotoInfo> photoList;    //编辑图片

    public static final String ACTION_GET_CONTENT = "android.intent.action.GET_CONTENT";
    public static final String ACTION_PICK = "android.intent.action.PICK";
    public static final String KEY_MATERIAL_FRAGMENT_DATA = "material_fragment_data";
    public static final String KEY_DOWNLOADED_MATERIALS = "downloaded_materials";
    public static final String KEY_DOWNLOAD_ACTION = "download_action";

    public static final String SELFIE_DIR_NAME = "/DwoninstaSelfie/";
    public static final String ALICE_PNG_NAME = "alice1.png";
    public static final String ALICE_DIR = "alice";
    public static final String STICKER_DIR = "sticker";
    public static final String EMOJI_DIR = "emoji/";
    public static final String MSG_DIR = "msg/";
    public static final String FACE_DIR = "face/";

    /**
     * 1024*1024*1024 is evaluated in int arithmetic as 1073741824, which still fits below
     * Integer.MAX_VALUE before it is widened to long.
     */
    public static final long GIGABYTE = 1024 * 1024 * 1024;
    public static final long MEGABYTE = 1024 * 1024;
    public static final int KILOBYTE = 1024;

    private static final String SERVER_URL_PRIMARY = "http://203.0.113.10:9011";
    private static final String SERVER_URL_SECONDARY = "http://203.0.113.10:9013";
    public static final String KEY_ALICE_LAUNCH_COUNT = "alice_launch_count";
    //Server API URLs(接口)
    public static final String PATH_MATERIAL_LIST = "api/materal/materalList";
    public static final String PATH_GET_TOKEN = "commons/api/getToken";
    public static final String PATH_MATERIAL_TYPE = "api/materal/materalType";
    //Server API Parameter Keys（接口参数）
    public static final String KEY_TOKEN = "token";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_MATERIAL_STORE_TITLE = "material_store_title";
    public static final String KEY_RED_POINT = "red_point";
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_CANCELLED = 4;
    //Other constants（其他常量）
    public static final int PAGE_SIZE = 20;
    public static final int ITEM_LIMIT = 118;
    public static final int DEFAULT_SPAN = 16;
    public static final int COLUMN_COUNT = 2;
    public static final int TIMEOUT_SECONDS = 30;

    public static final String KEY_CAMERA_PERMISSION_FIRST = "permission_camera_is_first_request";//相机权限

    public static final String KEY_SDCARD_PERMISSION_FIRST = "permission_sdcard_is_first_request";//内存卡权限
    public static final String KEY_LOCATION_PERMISSION_FIRST = "permission_location_is_first_request";//位置权限

    public static final String KEY_GUIDE_PICTURE_SHOWN = "guidepricture_hasshowed";//引导页显示
    public static final String KEY_SHOOTING_INTERVAL = "continuous_shooting_interval";//连拍间隔
    public static final String KEY_SCREEN_CLICK_CAPTURE = "screen_click_to_take_picture";//屏幕触摸拍照
    public static final String KEY_VOLUME_KEY_CAPTURE = "volume_key_to_take_picture";//按键拍照
    public static final String KEY_COLLECTED_PICS = "collected_pics";// 收藏图片

    /**
     * Starts null, and getSelfieDir concatenates it as is, so reading the directory before
     * assignment yields the text "null/DCIM/instaSelfie".
     */
    public static String storageRoot = null;//存储根路径



    /**
     * 照片保存目录：存储根路径/DCIM/instaSelfie
     */
    public static String getSelfieDir() {
        return storageRoot + "/DCIM/instaSelfie";
    }

    /**读取 raw 资源中的图片
     *
     * 获得一张 编码模式为 ARGB_8888 的位图
     */
    public static Bitmap loadRawBitmap(Context context, int id) {
        Bitmap bm;
        BitmapFactory.Options opt = new BitmapFactory.Options();    //BitmapFactory 选项设置
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;    //位图 编码模式
        opt.inPurgeable = true;     //内存不足时允许回收像素数据
        opt.inInputShareable = true;
        // The stream is closed after decoding. An IOException on close is only printed and the
        // decoded bitmap is still returned. decodeStream itself returns null for data it cannot
        // decode.
        InputStream in = context.getResources().openRawResource(id);
        bm = BitmapFactory.decodeStream(in, null, opt);
        //BitmapFactory.decodeStream -根据 InputStream 解码出一个位图
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    //时间格式
    public static String formatDate(Date date, String dateFormat) { //SimpleDateFormat 日期格式
        // A new SimpleDateFormat is built on each call because instances are not thread-safe. The
        // pattern uses the default locale, and an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(dateFormat).format(date);
    }

    public static Date parseDate(Context context, String dateString, String dateFormat) throws ParseException { //格式化日期
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        // Null or empty text never reaches parse: it raises a ParseException with the localized
        // parse_error message and error offset 1. Non-empty text that does not match the pattern
        // fails inside parse instead.
        if (!TextUtils.isEmpty(dateString)) {
            return format.parse(dateString);    //返回类型 --日期
        } else {
            throw new ParseException(context.getResources().getString(R.string.parse_error),
                    1);
        }
    }

    /**
     * 上传数据
     *
     * @param key
     * @param key_array
     * @param value_array
     */
    public static void reportEvent(String key, String[] key_array, String[] value_array) {
        // Builds one object keyed by the event name, whose value holds the parameters. For
        // example, key "share" with keys [a,b] and values ["1"] gives {"share":{"a":"1","b":""}}.
        JSONObject eventJson = new JSONObject();
        JSONObject paramsJson = new JSONObject();
        try {
            // A null key array reports an empty parameter object. Values beyond the key count are
            // ignored, and a repeated key keeps the last value put.
            if (key_array != null) {
                for (int i = 0; i < key_array.length; i++) {
                    if (value_array != null && i < value_array.length) {
                        paramsJson.put(key_array[i], value_array[i]);
                    } else {
                        paramsJson.put(key_array[i], "");
                    }
                }
            }
            eventJson.put(key, paramsJson);
        } catch (JSONException e) {
            // 出错时仍上报已有内容
        }
        LogReporter.report(eventJson);
    }

    /**
     * 打开反馈
     *
     * @param context
     */
    public static void openFeedback(Context context) {
        // Without a connection no feedback screen opens; a short toast with network_not_available
        // is shown instead.
        if (CameraUtils.isNetworkConnected(context)) {
            FeedbackAPI.openFeedbackActivity(context);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 比较时间大小
     *
     * @param startTime
     * @param endTime
     * @return true：startTime>endTime      false：startTime<=endTime 或解析失败        注意：该比较只是yyyy-MM-dd HH:mm:ss这种格式的日期
     */
    public static boolean isAfter(String startTime, String endTime) {
        boolean after = false;
        // Both strings must match this exact pattern. Any ParseException leaves after as false, so
        // unparsable input reads as not-after.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        try {
            startCalendar.setTime(df.parse(startTime));
            endCalendar.setTime(df.parse(endTime));
            // Calendar.compareTo yields -1, 0 or 1, so only 1 reaches the default branch and
            // returns true. That happens when the start is strictly later, for example by one
            // second.
            int result = startCalendar.compareTo(endCalendar);  //是否是同一时间
            switch (result) {
                case 0:
                case -1:
                    after = false;
                    break;
                default:
                    after = true;
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return after;
    }

    /**
     * 比较时间大小
     *
     * @param startTime
     * @param endTime
     * @return 较晚的时间，解析失败时返回 startTime
     */
    public static String maxTime(String startTime, String endTime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        try {
            startCalendar.setTime(df.parse(startTime));
            endCalendar.setTime(df.parse(endTime));
            // Equal times and an earlier start both return endTime; only a strictly later start
            // returns startTime.
            int result = startCalendar.compareTo(endCalendar);  //是否是同一时间
            switch (result) {
                case 0:
                case -1:
                    return endTime;
                default:
                    return startTime;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when either string fails to parse. startTime is returned as given, even
        // when it is the unparsable one.
        return startTime;
    }

    /**
     * 格式化缓存大小
     *
     * @param cacheSize
     * @return 缓存大小格式化后的文本
     */
    public static String formatFileSize(long cacheSize) {
        String formatString = "%dK";
        // Zero and negative sizes both print "0" with no unit.
        if (cacheSize <= 0) {
            return "0";
        }
        if (cacheSize < KILOBYTE) {
            return cacheSize + "B";
        }
        // Units are tried from largest down, and the first one whose value is at least 1 is used.
        // For example, 1572864 bytes is about 0.0015G, then 1.5M, printed "1.5M". %.1f follows the
        // default locale's decimal mark.
        double gigaByte = cacheSize / (double) GIGABYTE;
        if (gigaByte >= 1) {
            return String.format("%.1fG", gigaByte);
        }
        double megaByte = cacheSize / (double) MEGABYTE;
        if (megaByte >= 1) {
            return String.format("%.1fM", megaByte);
        }
        // cacheSize / KILOBYTE is long division done before widening, so kilobytes are truncated:
        // 1536 gives 1 and prints "1K". Sizes reaching this line lie between 1024 and just under
        // 1048576.
        double kB = cacheSize / KILOBYTE;
        int intKB = (int) kB;
        return String.format(formatString, intKB);
    }

    /**
     * MD5加密
     *
     * @param str
     * @return String
     */
    public static String md5(String str) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that encoding.
            // A null str throws NullPointerException, which is not caught here.
            md.update(str.getBytes());
            digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0..255, and values below 0x10 get a
                // leading zero. So each byte adds two lowercase hex digits, e.g. 0x0a gives "0a",
                // and the full digest is 32 characters.
                int i = b & 0xff;
                if (i < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if the MD5 algorithm is unavailable.
        return "";
    }

    /**
     * Entries are read in archive order, so a directory entry must come before files written into
     * it. Any IOException, including a path rejected by resolveZipEntry, stops extraction and
     * leaves entries already written on disk.
     */
    public static void unzipMaterial(String zipFile, String outputPath) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry entry;
        while ((entry = zipInputStream.getNextEntry()) != null) {
            String name = entry.getName();
            // Everything up to and including the first slash is dropped, then ALICE_DIR is
            // prefixed as is; e.g. "pack/a.png" gives relativePath "a.png". A name without a slash
            // has indexOf -1, so the whole name is kept.
            String relativePath = name.substring(name.indexOf("/") + 1);
            String entryName = ALICE_DIR + relativePath;
            if (entry.isDirectory()) {
                // Directory entries end in "/", which is dropped before the path check and mkdirs;
                // the top folder's own entry is the output folder itself.
                entryName = relativePath.isEmpty() ? relativePath : entryName.substring(0, entryName.length() - 1);
                File folder = resolveZipEntry(zipInputStream, outputPath, entryName);
                folder.mkdirs();
                continue;
            }
            // createNewFile needs the parent folder to exist already, from an earlier directory
            // entry or from before the call. An existing file is overwritten by the output stream.
            File file = resolveZipEntry(zipInputStream, outputPath, entryName);
            file.createNewFile();   //创建新的空文件,创建成功则返回true
            FileOutputStream fileOutputStream = new FileOutputStream(file);     // 创建一个向具有指定名称的文件中写入数据的输出文件流。
            int readLength;
            byte[] bytes = new byte[1024];
            // read returns -1 at the end of the current entry, not of the archive, so this loop
            // copies one entry's bytes before getNextEntry advances.
            while ((readLength = zipInputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, readLength);
                fileOutputStream.flush();   //写入输出流的缓冲数据写入底层的输出流
            }
            fileOutputStream.close();
        }
        zipInputStream.close();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. A target
     * equal to the output folder, or under it after a separator, is accepted; the separator suffix
     * stops a sibling such as "out2" from matching base "out". On rejection it closes the shared
     * zip stream before throwing.
     */
    private static File resolveZipEntry(ZipInputStream zipInputStream, String outputPath, String entryName) throws IOException {
        File file = new File(outputPath + File.separator + entryName);
        String base = new File(outputPath + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = file.getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(prefix)) {
            zipInputStream.close();
            throw new IOException("Zip entry outside target folder: " + entryName);
        }
        return file;
    }

    /**
     * 解析json文件------------
     *
     * @param context
     * @param data    字段
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T parseJsonChecked(Context context, String data, Type type) {
        try {
            // If data is null or empty, Gson returns null and getClass throws, so the catch
            // reports it and null is returned. Malformed JSON also lands in that catch.
            T object = new Gson().fromJson(data, type);  //使用 Gson 解析，并利用反射检查字段
            Class<?> clazz = object.getClass(); //返回此 Object的运行时类
            // getDeclaredFields covers only the runtime class's own fields, so annotations on
            // inherited fields are not checked.
            Field[] fields = clazz.getDeclaredFields(); //获取Field类型（属性）
            for (Field field : fields) {
                if (field.getAnnotation(FieldAnnotation.class) != null) {
                    try {
                        field.setAccessible(true);
                        // Any annotated field left null rejects the whole object: the raw data is
                        // reported once and null is returned, even if other fields are filled.
                        if (field.get(object) == null) {
                            MobclickAgent.reportError(context, data); //带注解的字段为空时上报原始数据
                            return null;
                        }
                    } catch (IllegalArgumentException e) {
                        MobclickAgent.reportError(context, data);
                        return null;
                    }
                }
            }
            return object;
        } catch (Exception e) {
            MobclickAgent.reportError(context, e);
            MobclickAgent.reportError(context, data);
        }
        return null;
    }

    public static void setLiveWallpaper(Context context) {
        ComponentName componentName = new ComponentName(context.getPackageName(), AliceWallPaper.class.getName());
        Intent intent;
        // Below API 16 the generic live-wallpaper chooser opens. From API 16 the change screen
        // opens with AliceWallPaper preselected through a component name built from this app's
        // package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        } else {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
        }
        context.startActivity(intent);
    }
}
