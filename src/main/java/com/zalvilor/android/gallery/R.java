package com.zalvilor.android.gallery;

public final class R {
    public static final class anim {
        public static final int photo_folder_list_in = 2130968593;
    }
    public static final class attr {
        public static final int layoutManager = 0x7f01015e;
        public static final int reverseLayout = 0x7f010160;
        public static final int spanCount = 0x7f01015f;
        public static final int stackFromEnd = 0x7f010161;
    }
    public static final class color {
        public static final int color_DBDBDB = 0x7f0d0039;
        public static final int color_ff212121 = 0x7f0d003e;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0900b5;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0900b6;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0900b7;
    }
    public static final class drawable {
        public static final int icon_alice = 0x7f020189;
        public static final int icon_item_collected = 0x7f020200;
        public static final int photo_selected = 0x7f0202b4;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0f0013;
        public static final int iv_collected = 0x7f0f0157;
        public static final int iv_photo = 0x7f0f0154;
        public static final int iv_select = 0x7f0f0156;
        public static final int iv_selectBg = 0x7f0f0155;
        public static final int recycler_folder = 0x7f0f0291;
        public static final int root_view = 0x7f0f0290;
        public static final int tv_folderName = 0x7f0f0153;
    }
    public static final class layout {
        public static final int adapter_folder = 0x7f03002e;
        public static final int adapter_photo = 0x7f03002f;
        public static final int recycler_photo_folder = 0x7f0300a2;
    }
    public static final class string {
        public static final int app_name = 0x7f08008d;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a RecyclerView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_android_descendantFocusability android:descendantFocusability}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_layoutManager com.zalvilor.android.gallery:layoutManager}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_spanCount com.zalvilor.android.gallery:spanCount}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_reverseLayout com.zalvilor.android.gallery:reverseLayout}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_stackFromEnd com.zalvilor.android.gallery:stackFromEnd}</code></td><td></td></tr>
         * </table>
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_android_descendantFocusability
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {
                0x010100c4, 0x010100f1, 0x7f01015e, 0x7f01015f,
                0x7f010160, 0x7f010161
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RecyclerView_android_descendantFocusability = 1;
        /**
         * <p>This symbol is the offset where the {@link com.zalvilor.android.gallery.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         * @attr name com.zalvilor.android.gallery:reverseLayout
         */
        public static final int RecyclerView_reverseLayout = 4;
        /**
         * <p>This symbol is the offset where the {@link com.zalvilor.android.gallery.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         * @attr name com.zalvilor.android.gallery:layoutManager
         */
        public static final int RecyclerView_layoutManager = 2;
    }
}
