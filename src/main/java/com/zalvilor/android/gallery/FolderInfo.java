/*
 * Groups the photos of one folder into a flat list in which a day header comes before each run of
 * photos from the same date, ready to be shown in order. addPhoto appends each photo and inserts a
 * header whenever its date differs from the last entry, while photoCount counts only real photos.
 * Two folders are equal when their paths match ignoring case.
 */
package com.zalvilor.android.gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储一个文件夹里面的所有图片信息。
 */

public class FolderInfo implements Serializable {

    private static final long serialVersionUID = 2L;

    public String name;//文件夹名字

    public String path;//文件夹路径

    public int photoCount;//图片的数量

    public PhotoInfo cover;//封面对象

    public List<PhotoInfo> photos;


    /**
     * Both fields start empty, so addPhoto can be called at once and the first call always begins
     * with a header.
     */
    public FolderInfo() {
        photoCount = 0;
        photos = new ArrayList<>();
    }

    public void addPhoto(PhotoInfo photo) {
        // Headers are not counted, so after n additions photos holds n entries plus one per header
        // inserted.
        photoCount++;

        int photoYear = photo.year;
        int photoMonth = photo.month;
        int photoDay = photo.day;

        if (photos.size() == 0) {
            DayPhotoInfo tip = new DayPhotoInfo();
            tip.year = photoYear;
            tip.month = photoMonth;
            tip.day = photoDay;
            photos.add(tip);
            photos.add(photo);
        } else {

            // Only the last entry is checked, so grouping relies on photos arriving sorted by
            // date; dates A, A, B, A give header A, two photos, header B, a photo, then a second
            // header A and its photo.
            PhotoInfo tail = photos.get(photos.size() - 1);

            if (photoYear == tail.year && photoMonth == tail.month && photoDay == tail.day) {
                photos.add(photo);
            } else {
                DayPhotoInfo tip = new DayPhotoInfo();
                tip.year = photoYear;
                tip.month = photoMonth;
                tip.day = photoDay;
                photos.add(tip);
                photos.add(photo);
            }
        }
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof FolderInfo) {
            FolderInfo b = (FolderInfo) o;
            // Letter case is ignored, so two paths differing only in case count as the same
            // folder.
            return path.equalsIgnoreCase(b.path);
        }
        return false;
    }
}
