package com.zalvilor.android.cameralib.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Storage roots: the primary (phone) storage and a removable SD card, if one is mounted.
 */
public class StorageHelper {

    /**
     * Returns the root of a mounted removable card, or null when there is none. The card is looked
     * for in SECONDARY_STORAGE and then among the volumes under /storage.
     */
    public static String getExtraSdCardPath() {
        String primary = getPrimaryStoragePath();
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // The variable may hold several paths joined by colons. The first existing directory
            // that is not the primary storage wins.
            for (String path : secondary.split(":")) {
                File dir = new File(path);
                // Skips the primary path, since the variable can list the phone storage too.
                if (dir.isDirectory() && !path.equals(primary)) {
                    return dir.getAbsolutePath();
                }
            }
        }
        // Volumes are mounted as /storage/XXXX-XXXX; "emulated" and "self" point at the phone.
        File[] volumes = new File("/storage").listFiles();
        // listFiles gives null when /storage is missing or cannot be read.
        if (volumes != null) {
            for (File volume : volumes) {
                String name = volume.getName();
                if (volume.isDirectory() && !"emulated".equals(name) && !"self".equals(name)
                        && !volume.getAbsolutePath().equals(primary)) {
                    return volume.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * True when a file can be created in the folder; a card mounted read-only fails here even
     * though the folder exists.
     */
    public static boolean hasWriteAccess(String path) {
        // The timestamp keeps the name clear of existing files, because createNewFile returns
        // false for a file that already exists.
        File probe = new File(path, ".write_test_" + System.currentTimeMillis());
        try {
            if (probe.createNewFile()) {
                probe.delete();
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        // Reached when the file already existed, so nothing was created.
        return false;
    }

    public static String getPrimaryStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
