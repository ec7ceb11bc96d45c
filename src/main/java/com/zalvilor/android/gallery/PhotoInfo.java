/*
 * Describes one image by path, name and timestamp, and splits the timestamp into calendar year,
 * month and day so folders can group photos by date. Identity is the path alone: equals and
 * hashCode both compare it ignoring letter case, so list lookups treat two spellings of one path
 * as the same photo.
 */
package com.zalvilor.android.gallery;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * 存储一个图片的路径，名字，时间戳和拍照日期
 */

public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name; //图片的名字

    public long timestamp;//时间戳

    public String path;//图片的路径

    public int year;
    public int month;
    public int day;

    public PhotoInfo(String path, String name, long timestamp) {
        this.path = path;
        this.name = name;
        this.timestamp = timestamp;
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in seconds and is scaled to milliseconds; the date fields follow the
        // device's default time zone.
        calendar.setTimeInMillis(this.timestamp * 1000);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 stores January as 1 and December as 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Only path is set; name stays null and timestamp, year, month and day stay 0, which is enough
     * for equality checks.
     */
    public PhotoInfo(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof PhotoInfo) {
            PhotoInfo b = (PhotoInfo) o;
            return path.equalsIgnoreCase(b.path);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Lowercasing with Locale.ROOT keeps the hash independent of the device language, matching
        // the case-insensitive equals.
        return path.toLowerCase(Locale.ROOT).hashCode();
    }
}
