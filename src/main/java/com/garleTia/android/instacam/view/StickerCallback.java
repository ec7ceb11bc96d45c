package com.garleTia.android.instacam.view;

/**
 * Events of the sticker layer: a sticker added, selected, or its delete handle pressed, and the
 * start and end of a touch on the stickers.
 */
public interface StickerCallback {
    void onStickerAdded(ImageItem sticker);

    /**
     * This only asks for the deletion. The listener does the removal, for example through
     * SnapBitmapView.removeCurrentSticker.
     */
    void onStickerRemoveRequest();

    void onStickerSelected(ImageItem sticker);

    void onStickerTouchStart();

    /**
     * Also sent for a down that hits no sticker, with no start sent before it.
     */
    void onStickerTouchEnd();
}
