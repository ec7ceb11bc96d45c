package com.garleTia.android.instacam.bean;

import com.garleTia.android.instacam.FieldAnnotation;

import java.util.List;

/**
 * The store's material types as the server returns them; result 0 means the request succeeded.
 */
public class MaterialTitleData {
    /**
     * Any value other than 0 means the request failed.
     */
    private int result;
    @FieldAnnotation
    private List<MaterialItemTitleData> data;

    public int getResult() {
        return result;
    }

    public List<MaterialItemTitleData> getData() {
        return data;
    }
}
