/*
 * Lets the user lay text captions, with optional inline emoji images, over the bitmap held by
 * EditImageActivity, then renders the preview frame into a new bitmap and hands it back to the
 * activity. initViews only looks views up. initData wires the toolbar, the emoji grid, the click
 * handlers and a keyboard listener, but only when the activity's bitmap is present and not
 * recycled. The click handler, the keyboard listener and the back-key handler share flags
 * (keyboardVisible, emojiShown, snapEditing, editorClosed) that decide whether the action bar sits
 * above the keyboard, above the emoji panel or at the bottom. Committing moves the typed text into
 * SnapWordsView, and closing detaches listeners and shows the edit fragment again.
 */
package com.garleTia.android.instacam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.EmojiAdapter;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DrawableSpan;
import com.zalvilor.android.cameralib.utils.KeyboardUtils;
import com.zalvilor.android.cameralib.view.ToolbarHelper;
import com.garleTia.android.instacam.view.SnapWordsItemView;
import com.garleTia.android.instacam.view.SnapWordsView;
import com.umeng.analytics.MobclickAgent;

public class SnapFragment extends BaseFragment {

    /**
     * Source image taken from the activity in initData and dropped once the edited result has been
     * handed back.
     */
    private Bitmap bitmap = null;
    private ImageView previewImage;
    private FrameLayout previewFrame = null;
    private LinearLayout previewLayout = null;
    private ToolbarHelper toolbar = null;
    /**
     * Pixel size of the output image, copied from the source bitmap; it is used both to fit the
     * preview frame's aspect and as the size of the saved bitmap.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private EditImageActivity editActivity = null;

    private ImageView emojiButton;
    private ImageView keyboardButton;
    private RecyclerView emojiRecycler;
    private LinearLayout emojiLayout = null;
    private View emojiContainer = null;
    private EmojiAdapter emojiAdapter = null;
    /**
     * Asset names for the emoji grid; both the adapter and emojiClickListener index this array by
     * grid position.
     */
    private int[] emojiIds = null;
    /**
     * Soft keyboard height from the first report made while it is visible. It sizes the emoji
     * panel and the action bar's raised margin, and stays 0 until the keyboard has been shown
     * once.
     */
    private int keyboardHeight = 0;
    /**
     * Last visibility reported by the keyboard listener; the emoji and keyboard buttons use it to
     * decide whether to hide or show the keyboard.
     */
    private boolean keyboardVisible;
    /**
     * Set when the emoji panel is requested; when the keyboard hides, the listener reads it to put
     * the panel in the keyboard's place.
     */
    private boolean emojiShown;
    /**
     * Set in onPause when the keyboard was open, so that onResume raises it again, once.
     */
    private boolean resumeKeyboard = false;

    private LinearLayout actionBar = null;

    private EditText snapEdit;
    private SnapWordsView snapWordsView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_sanp);
    }

    /**
     * Position i maps to asset name i + 1: position 0 passes "1" to the asset loader and position
     * 117 passes "118".
     */
    private void initEmojiIds() {
        emojiIds = new int[118];
        for (int i = 0, length = emojiIds.length; i < length; i++) {
            emojiIds[i] = i + 1;
        }
    }

    /**
     * Only looks up views; every listener is attached in initData.
     */
    @Override
    protected void initViews() {
        super.initViews();
        previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);
        previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        previewLayout = (LinearLayout) rootView.findViewById(R.id.ll_preView);
        emojiButton = (ImageView) rootView.findViewById(R.id.iv_emoji);
        keyboardButton = (ImageView) rootView.findViewById(R.id.iv_keybord);
        emojiRecycler = (RecyclerView) rootView.findViewById(R.id.emoji_recyclerview);
        emojiLayout = (LinearLayout) rootView.findViewById(R.id.ll_emoji_templte);
        snapEdit = (EditText) rootView.findViewById(R.id.ed_snap);
        snapWordsView = (SnapWordsView) rootView.findViewById(R.id.rl_snap);
        actionBar = (LinearLayout) rootView.findViewById(R.id.ll_action_bar1);
        emojiContainer = rootView.findViewById(R.id.ll_emoji);
    }

    /**
     * The host must be an EditImageActivity or the cast throws. The left toolbar button closes
     * without saving in every case, while the preview, the save button, the emoji grid and the
     * keyboard handling are set up only for a usable bitmap.
     */
    @Override
    protected void initData() {
        super.initData();
        initEmojiIds();
        toolbar = getToolbarHelper();

        editActivity = (EditImageActivity) activity;
        bitmap = editActivity.getBitmap();

        toolbar.setLeftButton(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSnapFragment();
                    }
                }, R.drawable.selector_unsaved);


        // A recycled bitmap cannot be drawn, so it is handled like a missing one and none of the
        // editing controls get listeners.
        if (bitmap != null && !bitmap.isRecycled()) {
            previewImage.setImageBitmap(bitmap);

            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            // Posting to the layout defers the fit until the view has been measured, so the
            // measured width and height are available to size the frame to the bitmap's aspect
            // ratio.
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CameraUtils.fitAspectLayout(
                                    previewLayout.getMeasuredWidth(),
                                    previewLayout.getMeasuredHeight(),
                                    previewLayout, previewFrame,
                                    bitmapWidth, bitmapHeight);
                        }
                    });

                }
            });

            toolbar.setRightButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveEditedImage();
                        }
                    }, R.drawable.selector_right);

            snapWordsView.setRemoveSnapListener(removeSnapListener);
            snapEdit.setOnEditorActionListener(editorActionListener);

            // Kept so that commitSnapWord can hide the keyboard through the window token.
            inputMethodManager = (InputMethodManager) snapEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // 初始化 Emoji
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
            emojiRecycler.setLayoutManager(layoutManager);

            emojiAdapter = new EmojiAdapter(activity, emojiIds);
            emojiRecycler.setAdapter(emojiAdapter);

            emojiAdapter.setListener(emojiClickListener);


            // All five views go to onClick, which switches on the view id; the emoji container has
            // no case there, so a tap on it falls through to the default.
            rootView.findViewById(R.id.iv_add_snap).setOnClickListener(this);
            rootView.findViewById(R.id.iv_right).setOnClickListener(this);
            keyboardButton.setOnClickListener(this);
            emojiButton.setOnClickListener(this);
            emojiContainer.setOnClickListener(this);

            // Resize mode makes the window shrink, rather than pan, when the keyboard opens.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // When the keyboard opens, the action bar gets a bottom margin of keyboardHeight and
            // the emoji panel hides. When it closes, one of three things happens: the emoji panel
            // takes the keyboard's place at the same height if emojiShown is set; the controls
            // drop to the bottom with the container invisible if editing was closed; or the bar
            // keeps its raised margin while a caption is being re-edited.
            KeyboardUtils.setKeyboardListener(activity, new KeyboardUtils.OnKeyboardChangeListener() {
                @Override
                public void onKeyboardChanged(int reportedHeight, boolean visible) {
                    keyboardVisible = visible;
                    if (visible) {
                        // Only the first height is kept: if the first report is 800 px and a later
                        // one gives 760, the panel and margin stay at 800.
                        if (keyboardHeight == 0) {
                            keyboardHeight = reportedHeight;
                        }
                        emojiContainer.setVisibility(View.VISIBLE);
                        keyboardButton.setImageResource(R.drawable.icon_keybord_selected);
                        emojiButton.setImageResource(R.drawable.icon_emoji_unselected);

                        LinearLayout.LayoutParams layoutParamsAction = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
                        // The bottom margin lifts the bar to sit just above the keyboard.
                        layoutParamsAction.setMargins(0, 0, 0, keyboardHeight);
                        actionBar.setLayoutParams(layoutParamsAction);

                        emojiLayout.setVisibility(View.GONE);
                    } else {
                        keyboardButton.setImageResource(R.drawable.icon_keybord_unselected);
                        emojiButton.setImageResource(R.drawable.icon_emoji_unselected);
                        if (emojiShown) {
                            emojiLayout.setVisibility(View.VISIBLE);
                            emojiButton.setImageResource(R.drawable.icon_emoji_selected);

                            LinearLayout.LayoutParams layoutParamsAction = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
                            layoutParamsAction.setMargins(0, 0, 0, 0);
                            actionBar.setLayoutParams(layoutParamsAction);

                            // Making the panel as tall as the keyboard and zeroing the bar margin
                            // leaves the bar at the same height as when the keyboard was open.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emojiLayout.getLayoutParams();
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            layoutParams.height = keyboardHeight;

                            emojiLayout.setLayoutParams(layoutParams);

                            emojiContainer.setVisibility(View.VISIBLE);

                        } else {

                            // 255 is full opacity on the integer scale that ImageView.setAlpha
                            // takes.
                            emojiButton.setAlpha(255);
                            // The caption was committed or closed, so the bar returns to the
                            // bottom and the panel and container leave the screen.
                            if (editorClosed) {
                                LinearLayout.LayoutParams layoutParamsAction = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
                                layoutParamsAction.setMargins(0, 0, 0, 0);
                                actionBar.setLayoutParams(layoutParamsAction);
                                emojiLayout.setVisibility(View.GONE);
                                emojiContainer.setVisibility(View.INVISIBLE);
                            } else if (snapEditing && !editorClosed) {
                                emojiContainer.setVisibility(View.VISIBLE);
                                emojiLayout.setVisibility(View.GONE);
                                LinearLayout.LayoutParams layoutParamsAction = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
                                layoutParamsAction.setMargins(0, 0, 0, keyboardHeight);
                                actionBar.setLayoutParams(layoutParamsAction);
                            }
                        }
                    }
                }
            });

            snapWordsView.setOnEditSnapWordListener(editSnapListener);
        }
    }

    /**
     * Makes an existing caption editable again. Its item view is removed from SnapWordsView, and
     * its text goes into snapEdit with the cursor at the end, so committing adds it back as a new
     * word. The back and confirm icons stay hidden until commitSnapWord shows them again.
     */
    private SnapWordsView.OnEditSnapWordListener editSnapListener = new SnapWordsView.OnEditSnapWordListener() {
        @Override
        public void onEditSnapWord(TextView textView) {
            rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_right1).setVisibility(View.GONE);
            snapEditing = true;
            editorClosed = false;
            CharSequence text = textView.getText();
            // The tapped text view's parent must be a SnapWordsItemView or this cast throws.
            SnapWordsItemView parent = (SnapWordsItemView) textView.getParent();
            ((ViewGroup) parent.getParent()).removeView(parent);
            snapEdit.setText(text);
            snapEdit.setFocusableInTouchMode(true);
            snapEdit.requestFocus();
            snapEdit.setSelection(text.length());
            snapEdit.setVisibility(View.VISIBLE);
            KeyboardUtils.showKeyboard(snapEdit, activity);
        }
    };

    /**
     * Only logs the removal, under one event name, to the three event trackers.
     */
    private SnapWordsView.OnRemoveSnapWordListener removeSnapListener = new SnapWordsView.OnRemoveSnapWordListener() {
        @Override
        public void onRemoveSnapWord() {
            MobclickAgent.onEvent(activity, "gallery_btn_snapword_remove");
            analytics.logEvent("gallery_btn_snapword_remove", null);
            CommonUtils.reportEvent("gallery_btn_snapword_remove", null, null);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the caption box. Opening it shows, focuses and raises the keyboard; a second
            // tap hides the box and the keyboard without committing the text.
            case R.id.iv_add_snap:
                rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_right1).setVisibility(View.GONE);
                emojiShown = false;
                if (snapEdit.getVisibility() == View.GONE) {
                    editorClosed = false;
                    snapEdit.setVisibility(View.VISIBLE);
                    snapEdit.setFocusableInTouchMode(true);
                    snapEdit.requestFocus();
                    KeyboardUtils.showKeyboard(snapEdit, activity);
                } else {
                    snapEdit.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(snapEdit, activity);
                }
                break;
            case R.id.iv_right:
                // Commit runs before the clear because commitSnapWord reads snapEdit's text to add
                // the word.
                commitSnapWord();
                snapEdit.setText("");
                emojiShown = false;
                CameraUtils.toggleSlideOut(emojiContainer);
                break;
            // If the keyboard is open, this only hides it, and the keyboard listener then sees
            // emojiShown and shows the panel. Otherwise the panel is shown directly, with the same
            // layout the listener would apply.
            case R.id.iv_emoji:
                emojiShown = true;
                if (keyboardVisible) {
                    KeyboardUtils.hideKeyboard(snapEdit, activity);
                    emojiButton.setImageResource(R.drawable.icon_emoji_unselected);
                } else {

                    emojiLayout.setVisibility(View.VISIBLE);
                    emojiButton.setImageResource(R.drawable.icon_emoji_selected);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    actionBar.setLayoutParams(layoutParams);

                    LinearLayout.LayoutParams emojiParams = (LinearLayout.LayoutParams) emojiLayout.getLayoutParams();
                    emojiParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // Before the keyboard has ever opened, keyboardHeight is 0, which gives the
                    // panel a height of 0.
                    emojiParams.height = keyboardHeight;

                    emojiLayout.setLayoutParams(emojiParams);
                    emojiContainer.setVisibility(View.VISIBLE);

                }

                break;

            // Toggles the keyboard; opening it clears emojiShown so the panel does not come back
            // when the keyboard later hides.
            case R.id.iv_keybord:
                if (keyboardVisible) {
                    KeyboardUtils.hideKeyboard(snapEdit, activity);
                } else {
                    emojiShown = false;
                    KeyboardUtils.showKeyboard(snapEdit, activity);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Inserts one emoji at the cursor as a DrawableSpan covering a placeholder string. The string
     * is the emoji_description resource formatted with the grid position, and the image is the
     * asset named by emojiIds at that position, scaled to 30 dp square. For example, position 4
     * loads asset "5" and formats the description with 4.
     */
    private EmojiAdapter.EmojiClickListener emojiClickListener = new EmojiAdapter.EmojiClickListener() {

        @Override
        public void onClick(int position) {
            String description = String.format(SnapFragment.this.getResources().getString(R.string.emoji_description), position);
            SpannableString spannableString = new SpannableString(description);
            Bitmap bitmap = CameraUtils.loadAssetBitmap(activity, "emoji/", "" + emojiIds[position]);
            int dpSize = CameraUtils.dpToPx(activity, 30.0F);
            bitmap = BitmapHelper.scaleBitmap(bitmap, dpSize, dpSize, true);
            Drawable drawable = new BitmapDrawable(bitmap);
            // An ImageSpan-style span takes its size from the drawable's bounds, which here match
            // the scaled bitmap.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            DrawableSpan imageSpan = new DrawableSpan(drawable);
            // The span covers the whole placeholder, so it shows as one image; exclusive ends keep
            // text typed next to it out of the span.
            spannableString.setSpan(imageSpan, 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Insertion goes at the selection start, so with a selection the emoji lands before
            // the selected text, which stays.
            int index = snapEdit.getSelectionStart();
            snapEdit.getText().insert(index, spannableString);
        }
    };

    private InputMethodManager inputMethodManager;
    /**
     * Done on the keyboard commits the caption and clears the box; because it returns true for
     * every action id, other editor actions are consumed as well.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitSnapWord();
                snapEdit.setText("");
            }
            return true;
        }
    };

    /**
     * Set by the first save and not reset anywhere here, so later taps on the save button return
     * at once.
     */
    private boolean saving = false;

    /**
     * Hides the delete button on each caption item so that it is not drawn into the saved image;
     * children of any other type are skipped.
     */
    private void clearSnapWords() {
        for (int j = 0, count = snapWordsView.getChildCount(); j < count; j++) {
            View child = snapWordsView.getChildAt(j);
            if (child instanceof SnapWordsItemView) {
                ((SnapWordsItemView) child).hideDeleteButton();
            }
        }
    }

    /**
     * Renders the on-screen frame at the bitmap's pixel size, drawing it into a new ARGB_8888
     * bitmap through a scale matrix of bitmapWidth over the frame's measured width. For example, a
     * 1080-px-wide bitmap shown in a 540-px frame gives a scale of 2, so captions land at doubled
     * coordinates. The result replaces the activity's bitmap and the fragment closes.
     */
    private void saveEditedImage() {
        if (saving) return;
        saving = true;
        // Without a source bitmap, the output is a square of the size CameraUtils picks for the
        // app's memory level.
        if (bitmap == null) {
            int size = CameraUtils.getScaledMaxSize(activity, HiApplication.memoryLevel);
            bitmapWidth = size;
            bitmapHeight = size;
        }
        /* 首先清空所有贴图的删除按钮 */
        clearSnapWords();

        Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // The width ratio is used for both axes, which relies on the frame having been fitted to
        // the bitmap's aspect ratio in initData.
        float scale = bitmapWidth / (float) previewFrame.getMeasuredWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(matrix);
        previewFrame.draw(canvas);
        // The preview lets go of the old image before the activity receives the new one.
        previewImage.setImageDrawable(null);
        editActivity.setBitmap(output);
        bitmap = null;
        closeSnapFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeKeyboard) {
            resumeKeyboard = false;
            KeyboardUtils.showKeyboard(snapEdit, activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardVisible) {
            resumeKeyboard = true;
            KeyboardUtils.hideKeyboard(snapEdit, activity);
        }
    }

    /**
     * Removes this fragment and shows the edit fragment again. editActivity is nulled near the end
     * and checked first, so any later call returns at once. Before the transaction, the adapter is
     * released and every listener is detached and nulled.
     */
    private void closeSnapFragment() {
        if (editActivity == null) {
            return;
        }
        if (emojiAdapter != null) {
            emojiAdapter.release();
            emojiAdapter.setListener(null);
        }

        if (snapWordsView != null) {
            clearSnapWords();
            snapWordsView.setOnEditSnapWordListener(null);
            snapWordsView.setRemoveSnapListener(null);
            snapWordsView.clear();
            snapWordsView = null;
        }

        if (snapEdit != null) {
            snapEdit.setOnEditorActionListener(null);
        }
        emojiClickListener = null;
        editorActionListener = null;
        editSnapListener = null;
        removeSnapListener = null;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(SnapFragment.this);
        // A null name with the inclusive flag pops every back-stack entry, immediately, before
        // this transaction commits.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // This reads editActivity, so it has to come before that field is cleared.
        ft.show(editActivity.getEditFragment());
        editActivity = null;
        ft.commit();
        System.gc();
    }

    /**
     * editorClosed is set when a caption is committed or back closes the panel, and cleared when
     * editing starts. snapEditing is true only while an existing caption is being re-edited. The
     * keyboard listener reads both when the keyboard hides.
     */
    private boolean editorClosed = false;
    private boolean snapEditing = false;

    /**
     * Ends editing: it hides the box and the keyboard, logs the add and passes the current text to
     * SnapWordsView if it is not empty. It leaves the text in place, and each caller clears it
     * afterwards. The box is made unfocusable until a handler calls setFocusableInTouchMode(true)
     * again.
     */
    private void commitSnapWord() {
        snapEditing = false;
        editorClosed = true;
        snapEdit.setFocusable(false);
        snapEdit.setFocusableInTouchMode(false);
        snapEdit.setVisibility(View.GONE);
        if (inputMethodManager != null && inputMethodManager.isActive())
            inputMethodManager.hideSoftInputFromWindow(snapEdit.getApplicationWindowToken(), 0);


        // These events are logged before the emptiness check, so a commit of an empty box is
        // counted too.
        MobclickAgent.onEvent(activity, "edit_btn_snapword_add");
        analytics.logEvent("edit_btn_snapword_add", null);
        CommonUtils.reportEvent("edit_btn_snapword_add", null, null);

        // Only non-empty text becomes a caption, and the Editable itself, with any emoji spans, is
        // passed on.
        if (snapEdit.getText().toString() != null && !snapEdit.getText().toString().equals("")) {
            snapWordsView.addWord(snapEdit.getText());
        }

        // Restores the icons that the edit handlers hid.
        rootView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_right1).setVisibility(View.VISIBLE);
    }

    /**
     * Back is always reported as handled. If the emoji and input container is visible, back closes
     * it instead of leaving: it commits typed text, or hides an empty box. Otherwise back closes
     * the fragment, and other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = true;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            back = super.onKeyDown(keyCode, event);
        } else {
            if(emojiContainer.getVisibility() == View.VISIBLE){
                emojiShown = false;
                editorClosed = true;
                CameraUtils.toggleSlideOut(emojiContainer);

                rootView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_right1).setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(snapEdit.getText().toString())) {
                    snapEdit.setVisibility(View.GONE);
                } else {
                    commitSnapWord();
                    snapEdit.setText("");
                    emojiShown = false;
                }

            } else {
                closeSnapFragment();
            }
        }
        return back;
    }
}
