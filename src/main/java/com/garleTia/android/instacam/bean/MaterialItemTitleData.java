package com.garleTia.android.instacam.bean;

/**
 * One material type: a store tab. createTime is "yyyy-MM-dd HH:mm:ss", the type's newest change.
 */
public class MaterialItemTitleData {
    private String typeName;
    private int materialType;
    /**
     * The fixed-width format keeps text order the same as time order.
     */
    private String createTime;

    public String getTypeName() {
        return typeName;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getCreateTime() {
        return createTime;
    }
}
