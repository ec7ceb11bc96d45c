/*
 * Holds one server reply for a material list: getData gives the Page, which carries the packs of
 * that page, the pack count over all pages and the page size, read only through getters.
 */
package com.garleTia.android.instacam.bean;

import com.zalvilor.android.cameralib.MaterialItemData;
import com.garleTia.android.instacam.FieldAnnotation;

import java.util.ArrayList;

/**
 * One page of a material type's packs; total counts the packs of all pages.
 */
public class MaterialData {
    @FieldAnnotation
    private Page data;

    public Page getData() {
        return data;
    }

    public static class Page {
        /**
         * getItems hands out this list itself, so changes a caller makes to it show in the Page.
         */
        private ArrayList<MaterialItemData> items;
        private int total;
        private int pageSize;

        public ArrayList<MaterialItemData> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }

        public int getPageSize() {
            return pageSize;
        }
    }
}
