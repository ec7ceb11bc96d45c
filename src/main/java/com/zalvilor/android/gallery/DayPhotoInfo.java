package com.zalvilor.android.gallery;

/**
 * Day header inserted into a folder's photo list ahead of the photos taken that day; only year,
 * month and day are set.
 */
public class DayPhotoInfo extends PhotoInfo {

    /**
     * A fixed id keeps stored headers readable while the class's fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public DayPhotoInfo() {
        // An empty path keeps PhotoInfo.equals from dereferencing null.
        super("");
    }
}
