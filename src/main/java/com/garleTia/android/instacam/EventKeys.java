/*
 * Holds the string constants used as analytics event names and parameter keys, plus one store web
 * address. The string values, not the Java names, are what reach the reporting calls. The
 * focus-blur editor passes editorBtnAdjust as the event name and position as a parameter key to
 * three reporting calls. Renaming a field therefore changes nothing that is recorded, while
 * changing a value changes the recorded name. The class has no state or behaviour beyond these
 * compile-time constants.
 */
package com.garleTia.android.instacam;

public class EventKeys {
    /**
     * Event names for button presses. Prefixed values are separate strings, so btn_delete and
     * gallery_btn_delete are distinct events and are counted apart.
     */
    public final static String settingRateBtnLater = "setting_rate_btn_later";
    public static final String settingRateBtnRate = "setting_rate_btn_rate";
    public static final String rateBtnLater = "rate_btn_later";
    public static final String rateBtnRate = "rate_btn_rate";
    public static final String btnOriginalphotoOpen = "btn_originalphoto_open";
    public static final String btnPhotosize = "btn_photosize";
    public static final String btnRate = "btn_rate";
    public static final String btnContactus = "btn_contactus";
    public static final String editBtnStickerAdd = "edit_btn_sticker_add";
    public static final String btnWatermarkAdd = "btn_watermark_add";
    public static final String editBtnSnapwordAdd = "edit_btn_snapword_add";
    public static final String btnWatermarkRemove = "btn_watermark_remove";
    public static final String btnSnapwordRemove = "btn_snapword_remove";
    public static final String galleryBtnShare = "gallery_btn_share";
    public static final String galleryBtnSnapwordAdd = "gallery_btn_snapword_add";
    public static final String galleryBtnStickerAdd = "gallery_btn_sticker_add";
    public static final String galleryBtnWatermarkAdd = "gallery_btn_watermark_add";
    public static final String galleryBtnSave = "gallery_btn_save";
    public static final String btnDelete = "btn_delete";
    public static final String galleryBtnDelete = "gallery_btn_delete";
    public static final String btnEdit = "btn_edit";
    public static final String galleryBtnWatermarkRemove = "gallery_btn_watermark_remove";
    public static final String galleryBtnVignette = "gallery_btn_vignette";
    public static final String galleryBtnSnapwordRemove = "gallery_btn_snapword_remove";
    public static final String editSquare = "edit_square";
    public static final String btnBlur = "btn_blur";
    public static final String btnMosaic = "btn_mosaic";
    public static final String likeAlice = "like_alice";
    public static final String btnCollected = "btn_collected";
    public static final String galleryBtnPicStorage = "gallery_btn_pic_storage";
    public static final String galleryBtnPicStoragePvw = "gallery_btn_pic_storage_pvw";
    public static final String changeStoragePath = "change_storage_path";
    public static final String updateApk = "update_apk";
    /**
     * These values start with eidt_, while editBtnStickerAdd and similar keys start with edit_.
     * The two prefixes never match each other when reports are grouped by name.
     */
    public static final String eidtBtnRotate = "eidt_btn_rotate";
    public static final String eidtBtnCrop = "eidt_btn_crop";
    public static final String eidtBtnScrawl = "eidt_btn_scrawl";
    public static final String previewPhotoInfo = "preview_photo_info";
    public static final String albumPhotoInfo = "album_photo_info";
    public static final String removeWaterMark = "remove_water_mark";
    public static final String cameraBeautyFilter = "camera_beauty_filter";
    public static final String setWallPaper = "set_wall_paper";
    public static final String chargeLockScreen = "charge_lock_screen";
    public static final String chargeLockScreenClose = "charge_lock_screen_close";
    public static final String cameraChargeLockScreen = "camera_charge_lock_screen";
    public static final String appMemoryLimit = "app_memory_limit";
    public static final String keepAppActive = "keep_app_active";
    /**
     * position is sent as a parameter key rather than an event name. The focus-blur editor pairs
     * it with "1" for the blur bar and "2" for the feather bar.
     */
    public static final String shareTime = "share_time";
    public static final String shareType = "share_type";
    public static final String position = "position";
    /**
     * Unlike most values here, mosaicPosition, filterType and channelName are camelCase strings,
     * so a lookup by a snake_case spelling will not find them.
     */
    public static final String mosaicPosition = "mosaicPosition";
    public static final String filterType = "filterType";
    /**
     * channelNameKey ("channel_name") and channelName ("channelName") hold different strings and
     * cannot be used in place of each other.
     */
    public static final String channelNameKey = "channel_name";
    public  static final String interval = "interval";
    public static final String btnMasaike = "btn_masaike";
    public static final String btnColor = "btn_color";
    public static final String btnSquareRemove = "btn_square_remove";
    public static final String btnSquareAdd = "btn_square_add";
    public static final String galleryBtnSquare = "gallery_btn_square";
    public static final String editBtnBlur = "edit_btn_blur";
    public static final String editBtnMasaike = "edit_btn_masaike";
    public static final String galleryBtnColor = "gallery_btn_color";
    public static final String gallerySquareBtnSave = "gallery_square_btn_save";
    public static final String btnAdjust = "btn_adjust";
    public static final String btnSaturation = "btn_saturation";
    public static final String btnExposure = "btn_exposure";
    public static final String btnContrast = "btn_contrast";
    public static final String galleryBtnAdjust = "gallery_btn_adjust";
    public static final String galleryBtnSaturation = "gallery_btn_saturation";
    public static final String galleryBtnExposure = "gallery_btn_exposure";
    public static final String galleryBtnContrast = "gallery_btn_contrast";
    public static final String switchMirror = "switch_mirror";
    public static final String switchMute = "switch_mute";
    public static final String switchClickScreenTakePhoto = "switch_click_screen_take_photo";
    public static final String switchVolumeTakePhoto = "switch_volume_take_photo";
    public static final String btnShareAlice = "btn_share_alice";
    public static final String switchStamp = "switch_stamp";
    public static final String btnStamp = "btn_stamp";
    public static final String editFilter = "edit_filter";
    public static final String shareChannel = "share_channel";
    public static final String btnRandom = "btn_random";
    /**
     * The value is all lower case even though the field name is camelCase.
     */
    public static final String colorValue = "colorvalue";
    public static final String channelName = "channelName";
    public static final String limitSize = "limit_size";
    /**
     * Unlike every other constant in this class, this holds a web address rather than an event or
     * parameter key.
     */
    public static final String appStoreUrl = "https://play.google.com/store/apps/details?id=com.example.camera";
    /**
     * Each beauty level is its own event name rather than one event carrying a level parameter.
     */
    public static final String cameraBeautyZero = "camera_beauty_zero";
    public static final String cameraBeautyOne = "camera_beauty_one";
    public static final String cameraBeautyTwo = "camera_beauty_two";
    public static final String cameraBeautyThree = "camera_beauty_three";
    public static final String btnFilter = "btn_filter";
    public static final String btnShare = "btn_share";
    public static final String btnSave = "btn_save";
    public static final String btnSwitchCamera = "btn_switch_camera";
    public static final String cancelFilter = "cancel_filter";
    public static final String switchFilter = "switch_filter";
    public static final String btnSetting = "btn_setting";
    public static final String btnFlash = "btn_flash";
    public static final String btnTakephotoInterval = "btn_takephoto_interval";
    public static final String btnVignette = "btn_vignette";
    public static final String btnTakephoto = "btn_takephoto";
    public static final String cameraBtnTakephoto = "camera_btn_takephoto";
    public static final String cameraVolumeTakephoto = "camera_volume_takephoto";
    public static final String cameraMenu = "camera_menu";
    public static final String cameraEmoji = "camera_emoji";
    public static final String editorBtnAdjust = "editor_btn_adjust";
    public static final String btnGallery = "btn_gallery";
    public static final String btnMosaicItem = "btn_mosaic_item";
    public static final String btnFilterItem = "btn_filter_item";
    /**
     * Reports under this key match only this exact value, spelling included.
     */
    public static final String btnFilterItemFavriote = "btn_filter_item_favriote";
    public static final String galleryBtnFolderItem = "gallery_btn_folder_item";
    public static final String galleryBtnDel = "gallery_btn_del";
    public static final String galleryBtnMultiselect = "gallery_btn_multiselect";
    public static final String galleryBtnLcMultiselect = "gallery_btn_lc_multiselect";


}
