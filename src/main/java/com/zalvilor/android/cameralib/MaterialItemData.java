package com.zalvilor.android.cameralib;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * One sticker pack of the material store, parsed from the server's list by its field names. The
 * store's list ends with a footer entry that carries only the load-more state. Packs are the same
 * when their cover urls are, since the cover url also names the unpacked folder.
 */
public class MaterialItemData {
    /**
     * Renaming a field changes the JSON key that Gson reads and writes.
     */
    private String id;
    private String materialName;
    private String coverImgUrl;
    private String resPackageUrl;
    /**
     * 1 free, 2 free with ad, 3 score, 4 money.
     */
    private int priceType;
    private String price;
    private long packageSize;
    private String createTime;
    /**
     * The store tab (material type) the pack was downloaded from.
     */
    private int fragmentNum;
    /**
     * 0 none, 1 downloading, 2 done.
     */
    private int downLoadState;
    private int downLoadProgress;
    private int footViewPbVisibilty;
    private String loadMoreText;

    /**
     * When present, Gson uses this constructor, so field defaults here apply to parsed packs.
     */
    public MaterialItemData() {
    }

    /**
     * A footer row; the visibility is that of its progress bar.
     */
    public MaterialItemData(int footViewPbVisibility, String loadMoreText) {
        this.footViewPbVisibilty = footViewPbVisibility;
        this.loadMoreText = loadMoreText;
    }

    /**
     * An entry of the downloaded list.
     */
    public MaterialItemData(String id, int materialType, String materialName, String coverImgUrl) {
        this.id = id;
        // The material type is kept as the store tab number.
        this.fragmentNum = materialType;
        this.materialName = materialName;
        this.coverImgUrl = coverImgUrl;
    }

    public String getId() {
        return id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getResPackageUrl() {
        return resPackageUrl;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFragmentNum() {
        return fragmentNum;
    }

    public int getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(int downLoadState) {
        this.downLoadState = downLoadState;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public int getFootViewPbVisibilty() {
        return footViewPbVisibilty;
    }

    public String getLoadMoreText() {
        return loadMoreText;
    }

    @Override
    public boolean equals(Object o) {
        // Two null cover urls count as equal, so all footers equal each other and any pack without
        // a cover url.
        return o instanceof MaterialItemData && TextUtils.equals(coverImgUrl, ((MaterialItemData) o).coverImgUrl);
    }

    @Override
    public int hashCode() {
        // Equal cover urls give equal hashes, matching equals; a null url hashes to 0.
        return coverImgUrl == null ? 0 : coverImgUrl.hashCode();
    }

    /**
     * The item as JSON, so a list printed with its toString is a JSON array.
     */
    @Override
    public String toString() {
        // The output includes the footer and download-state fields, not just the server's.
        return new Gson().toJson(this);
    }
}
