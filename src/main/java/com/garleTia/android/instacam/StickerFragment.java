/*
 * Lets the user place sticker bitmaps over the bitmap held by EditImageActivity and save the
 * result back to it. initData shows that bitmap in a preview sized to its aspect ratio. It builds
 * one ViewPager page per downloaded material, plus three asset pages (emoji, msg, face), each with
 * a matching tab, and asks the server for material types to decide whether the store's red dot
 * shows. Tapping a tab slides the pager in; choosing a material adds a sticker to the
 * SnapBitmapView and slides the pager out. Once closeEditor sets the closed flag, clicks, the back
 * key and late network replies are ignored.
 */
package com.garleTia.android.instacam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvilor.android.cameralib.MaterialItemData;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.ToolbarHelper;
import com.zalvilor.android.gallery.SystemUtils;
import com.garleTia.android.instacam.adapter.FragmentListStatePagerAdapter;
import com.garleTia.android.instacam.bean.MaterialItemTitleData;
import com.garleTia.android.instacam.bean.MaterialTitleData;
import com.garleTia.android.instacam.view.ImageItem;
import com.garleTia.android.instacam.view.SnapBitmapView;
import com.garleTia.android.instacam.view.StickerCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, StickerCallback, StickerMaterialFragment.OnMaterialSelectedListener {

    /**
     * Short form-field names shared by the token request and the material-type request.
     */
    private static final String KEY_USER = "u";
    private static final String KEY_PACKAGE_NAME = "pn";
    private static final String KEY_VERSION = "v";
    private static final String KEY_DEVICE_INFO_TYPE = "dit";
    private static final String KEY_TOKEN = "tk";
    private static final String KEY_MACHINE_ID = "mi";
    private static final String KEY_LANGUAGE = "lc";

    /**
     * Request code for the material store; onActivityResult rebuilds the pages only for this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE_STORE = 1;
    private static final int DEFAULT_PAGE_INDEX = 1;

    private SnapBitmapView snapView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept in the same order as the tabs, so a tab's tag also serves as its page index.
     */
    private ArrayList<StickerMaterialFragment> pages = new ArrayList<>();

    private String token;
    private String deviceId;

    private ArrayList<String> materialNames;

    /**
     * Icon file paths for the downloaded-material pages only, indexed like the pages that come
     * before the three asset pages.
     */
    private ArrayList<String> iconPaths;

    private DownLoadMaterialArrayList<MaterialItemData> materials;

    private Bitmap editBitmap = null;
    private FrameLayout previewFrame = null;
    private LinearLayout previewContainer = null;
    private ToolbarHelper toolbar = null;
    private int bitmapHeight, bitmapWidth = 0;
    private EditImageActivity editActivity = null;
    private ImageView previewImage;
    private View stickerPanel = null;
    private ImageView redDot;


    /**
     * Set once by closeEditor and never reset; the click handlers, the back key and the network
     * callbacks check it first.
     */
    private boolean closed = false;
    /**
     * True while the slide-out in hideMaterialPanel runs; the back key is ignored during that
     * time.
     */
    private boolean animating = false;
    /**
     * Blocks a second save; it is not cleared, because saving closes the editor.
     */
    private boolean saving = false;

    /**
     * Returns the root view cached by BaseFragment, so later calls get the same view object.
     */
    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_stricker);
    }

    @Override
    protected void initViews() {
        super.initViews();
        previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);

        previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        previewContainer = (LinearLayout) rootView.findViewById(R.id.ll_preView);
        snapView = (SnapBitmapView) rootView.findViewById(R.id.rl_snapBitmap);
        stickerPanel = rootView.findViewById(R.id.ll_sticker);

        rootView.findViewById(R.id.ll_sticker_template).setBackgroundColor(Color.BLACK);

        rootView.findViewById(R.id.iv_material_store).setOnClickListener(this);
        redDot = (ImageView) rootView.findViewById(R.id.iv_red_point);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_sticker_material);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_sticker_material);
    }

    @Override
    protected void initData() {
        super.initData();
        toolbar = getToolbarHelper();

        // Assumes the host is EditImageActivity; the cast fails for any other host.
        editActivity = (EditImageActivity) activity;
        editBitmap = editActivity.getBitmap();

        // The left button discards the stickers and closes; the guard keeps a second tap from
        // closing twice.
        toolbar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed) {
                    closeEditor();
                }
            }
        }, R.drawable.selector_unsaved);
        // With no usable bitmap the fragment stops here: only the close button is wired, and there
        // are no pages, tabs, save button or requests.
        if (editBitmap == null || editBitmap.isRecycled()) {
            return;
        }
        snapView.initView();
        snapView.setStickerCallBack(this);

        previewImage.setImageBitmap(editBitmap);
        bitmapWidth = editBitmap.getWidth();
        bitmapHeight = editBitmap.getHeight();
        // Posting waits until the container has been laid out, so its measured size is real when
        // the preview frame is fitted to the bitmap's aspect ratio.
        previewContainer.post(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUtils.fitAspectLayout(previewContainer.getMeasuredWidth(), previewContainer.getMeasuredHeight(),
                                previewContainer, previewFrame, bitmapWidth, bitmapHeight);
                    }
                });
            }
        });
        toolbar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        }, R.drawable.selector_right);

        iconPaths = new ArrayList<>();
        materialNames = new ArrayList<>();
        materials = new DownLoadMaterialArrayList<>();


        loadMaterials();

        CameraUtils.showPanel(stickerPanel, null);
        // The token is stored per version name: the key is "token" plus the saved version_name,
        // which defaults to the installed version, so a different version name reads a different
        // entry.
        token = PreferenceHelper.getString(HiApplication.getAppContext(),
                "token" + PreferenceHelper.getString(HiApplication.getAppContext(), "version_name", SystemUtils.getAppVersionName(HiApplication.getAppContext())), "");
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Falls back to a fixed id when the platform returns none.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "014603000001235";
        }

        requestMaterialTypes();
    }


    /**
     * Builds pages and tabs from the downloaded_materials preference. Callers must first clear
     * pages, iconPaths, materials and the tabs, as onActivityResult does, or entries are added
     * twice.
     */
    private void loadMaterials() {
        materials.addAll(PreferenceHelper.getMaterialList(HiApplication.getAppContext(), "downloaded_materials"));

        MaterialItemData data;
        for (int i = 0; i < materials.size(); i++) {
            data = materials.get(i);
            // Only materials with a fragment number of 1 get a page. Each one uses the directory
            // under the app files dir named by the md5 of its cover URL, and takes alice1.png in
            // that directory as its tab icon.
            if (1 == data.getFragmentNum()) {
                String path = getActivity().getFilesDir().getAbsolutePath() + CommonUtils.SELFIE_DIR_NAME
                        + CommonUtils.md5(data.getCoverImgUrl()) + "/";
                iconPaths.add(path + "alice1.png");

                StickerMaterialFragment page = StickerMaterialFragment.newInstance(path, 0);
                page.setOnMaterialSelectedListener(this);
                pages.add(page);
            }
        }

        //add emoji
        StickerMaterialFragment emojiPage = StickerMaterialFragment.newInstance(null, 1);
        emojiPage.setOnMaterialSelectedListener(this);
        pages.add(emojiPage);
        //add msg
        StickerMaterialFragment msgPage = StickerMaterialFragment.newInstance(null, 2);
        msgPage.setOnMaterialSelectedListener(this);
        pages.add(msgPage);
        //add face
        StickerMaterialFragment facePage = StickerMaterialFragment.newInstance(null, 3);
        facePage.setOnMaterialSelectedListener(this);
        pages.add(facePage);

        // A new adapter is set on each call, so a reload replaces the old page set.
        viewPager.setAdapter(new FragmentListStatePagerAdapter(getChildFragmentManager(), pages));
        viewPager.setOffscreenPageLimit(1);

        //set up material selector
        int count = pages.size();

        // Tab tags hold the index that onClick passes to the pager. The last three indices are the
        // asset pages: face is last, msg before it, emoji before that. For example, with two
        // downloaded materials count is 5: tabs 0 and 1 load iconPaths entries, 2 is emoji, 3 is
        // msg and 4 is face.
        for (int i = 0; i < count; i++) {
            View item = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_stricker_material_icon, null);
            item.setTag(i);
            item.setOnClickListener(this);


            ImageView icon = (ImageView) item
                    .findViewById(R.id.iv_material_icon);
            if (i == count - 1) {
                CameraUtils.loadImageFromAsset(activity, "face/", String.valueOf(49), icon, "");
            }
            else if (i == count - 2) {
                CameraUtils.loadImageFromAsset(activity, "msg/", String.valueOf(1), icon, "");
            }
            else if (i == count - 3) {
                CameraUtils.loadImageFromAsset(activity, "emoji/", String.valueOf(1), icon, "");
            }
            else {
                // Glide shows icon_alice when the icon file cannot be loaded.
                com.bumptech.glide.Glide.with(this).load(new File(iconPaths.get(i)))
                        .error(R.drawable.icon_alice).into(icon);
            }
            tabLayout.addTab(tabLayout.newTab().setCustomView(item));
        }
        viewPager.addOnPageChangeListener(this);

    }
    /**
     * Posts version, device type 0, machine id and user 0 to the commons getToken endpoint, tagged
     * with this fragment so that closeEditor can cancel it. A reply containing the tk field is
     * parsed and stored under the same per-version key that initData reads. Material types are not
     * requested again from here.
     */
    private void requestToken() {
        OkHttpUtils.post()
                .url(getResources().getString(R.string.common_url)
                        + "commons/api/getToken").tag(this)
                .addParams(KEY_VERSION, PreferenceHelper.getString(HiApplication.getAppContext(), "version_name", SystemUtils.getAppVersionName(HiApplication.getAppContext())))
                .addParams(KEY_DEVICE_INFO_TYPE, String.valueOf(0))
                .addParams(KEY_MACHINE_ID,
                        deviceId)
                .addParams(KEY_USER, String.valueOf(0))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {

                        handleTokenResponse(response, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!closed) {
                            redDot.setVisibility(View.GONE);
                        }

                    }

                    public void handleTokenResponse(String response, int id) {
                        // The contains check skips replies without the tk text before any JSON
                        // parsing; a parse error is only logged and leaves token unchanged.
                        if (closed || TextUtils.isEmpty(response)
                                || !response.contains(KEY_TOKEN))
                            return;
                        try {
                            JSONObject object = new JSONObject(response);
                            token = object.getString(KEY_TOKEN);
                            PreferenceHelper.putString(HiApplication.getAppContext(),
                                    "token" + PreferenceHelper.getString(HiApplication.getAppContext(), "version_name", SystemUtils.getAppVersionName(HiApplication.getAppContext())), token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Without a token this only starts the token request and returns. Otherwise it posts user,
     * package, version, device type, token, machine id and language to the material-type endpoint,
     * also tagged with this fragment.
     */
    private void requestMaterialTypes() {
        if (TextUtils.isEmpty(token)) {
            requestToken();
            return;
        }
        OkHttpUtils.post()
                .url(getResources().getString(R.string.server_url)
                        + "api/materal/materalType").tag(this)
                .addParams(KEY_USER, String.valueOf(0))
                .addParams(KEY_PACKAGE_NAME, HiApplication.getAppContext().getPackageName())
                .addParams(KEY_VERSION,
                        PreferenceHelper.getString(HiApplication.getAppContext(), "version_name", SystemUtils.getAppVersionName(HiApplication.getAppContext())))
                .addParams(KEY_DEVICE_INFO_TYPE, String.valueOf(0))
                .addParams(KEY_TOKEN, token)
                .addParams(KEY_MACHINE_ID,
                        deviceId)
                .addParams(
                        KEY_LANGUAGE,
                        getResources().getString(
                                R.string.material_url_param_language)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleMaterialTypes(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!closed) {
                            redDot.setVisibility(View.GONE);
                        }

                    }

                    // Compares the newest creation time in the reply with the one stored under
                    // red_point, shows the dot only when the reply's time is newer, and then
                    // stores the reply's time. A null reply, a nonzero result or a missing list
                    // hides the dot.
                    public void handleMaterialTypes(String response, int id) {
                        if (closed) {
                            return;
                        }

                        String time = PreferenceHelper.getString(HiApplication.getAppContext(), "red_point", "");
                        MaterialTitleData data = CommonUtils.parseJsonChecked(HiApplication.getAppContext(), response, MaterialTitleData.class);

                        // For the first reply ever, the dot is shown no matter what and the newest
                        // time is stored, so later replies have a value to compare against. If
                        // this reply is unusable, nothing is stored and the next reply is treated
                        // as the first again.
                        if (TextUtils.isEmpty(time)) {
                            redDot.setVisibility(View.VISIBLE);
                            //save first request
                            if (data != null && data.getResult() == 0
                                    && data.getData() != null
                                    && data.getData().size() > 0) {
                                // Folds the times pairwise through CommonUtils.maxTime, starting
                                // from the first entry.
                                String max = data.getData().get(0).getCreateTime();
                                for (int i = 1; i < data.getData().size(); i++) {
                                    max = CommonUtils.maxTime(max, data.getData().get(i).getCreateTime());
                                }
                                PreferenceHelper.putString(HiApplication.getAppContext(), "red_point", max);
                            }
                            return;
                        }

                        if (data == null || data.getResult() != 0
                                || data.getData() == null) {
                            redDot.setVisibility(View.GONE);
                            return;
                        }

                        if (data.getData().size() < 1) {
                            //no data
                            redDot.setVisibility(View.GONE);
                            return;
                        } else if (data.getData().size() == 1) {
                            if (CommonUtils.isAfter(data.getData().get(0).getCreateTime(), time)) {
                                redDot.setVisibility(View.VISIBLE);
                            } else {
                                redDot.setVisibility(View.GONE);
                            }
                            PreferenceHelper.putString(HiApplication.getAppContext(), "red_point", data.
                                    getData().get(0).getCreateTime());
                        } else {
                            String max = data.getData().get(0).getCreateTime();
                            for (int i = 1; i < data.getData().size(); i++) {
                                max = CommonUtils.maxTime(max, data.getData().get(i).getCreateTime());
                            }
                            if (CommonUtils.isAfter(max, time)) {
                                redDot.setVisibility(View.VISIBLE);
                            } else {
                                redDot.setVisibility(View.GONE);
                            }
                            PreferenceHelper.putString(HiApplication.getAppContext(), "red_point", max);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (closed) return;
        switch (v.getId()) {
            case R.id.iv_add_snap:
                CameraUtils.showPanel(stickerPanel, null);
                break;
            case R.id.iv_material_store:
                // Opening the store hides the dot; the result comes back through onActivityResult.
                redDot.setVisibility(View.GONE);
                startActivityForResult(new Intent(getActivity(), MaterialStoreActivity.class).
                        putExtra("sticker", true), REQUEST_CODE_STORE);
                break;
            default:
                // Any other clicked view is a tab item, whose tag is its page index. If the pager
                // is hidden, it is shown and slides down over 500 ms from one of its own heights
                // above, and the tab indicator is given height 5 and the sticker tab color.
                int position = (Integer) v.getTag();
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                            0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1
                            , Animation.RELATIVE_TO_SELF, 0);
                    animation.setDuration(500);
                    viewPager.startAnimation(animation);
                    tabLayout.setSelectedTabIndicatorHeight(5);
                    tabLayout.setSelectedTabIndicatorColor(getResources().
                            getColor(R.color.bg_sticker_material_tab));

                }
                viewPager.setCurrentItem(position);
                tabLayout.setScrollPosition(position, 0, false);
                break;
        }
    }


    /**
     * Order matters. closed is set first so pending callbacks and clicks bail out. Then requests
     * tagged with this fragment are cancelled, page adapters are released and stickers cleared,
     * and only after that is this fragment removed, the back stack popped and the edit fragment
     * shown again.
     */
    private void closeEditor() {
        closed = true;

        OkHttpUtils.getInstance().cancelTag(this);

        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).releaseAdapter();
        }
        if (pages != null) {
            pages.clear();
            pages = null;
        }

        clearStickers();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.remove(StickerFragment.this);
        fragmentManager.popBackStackImmediate(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // editActivity must be read here, before it is set to null.
        fragmentTransaction.show(editActivity.getEditFragment());
        editActivity = null;
        fragmentTransaction.commit();
        System.gc();
    }

    private void clearStickers() {
        snapView.clearSelection();
        snapView.invalidate();
    }

    /**
     * Draws the preview frame (picture plus stickers) into a new bitmap at the source size, hands
     * it to the activity, then closes. The canvas is scaled by source width over frame width: a
     * 1080-pixel bitmap shown in a 540-pixel frame gives ratio 2, so the frame's drawing fills the
     * whole output.
     */
    private void saveImage() {
        if (saving) return;
        saving = true;
        // Without a source bitmap, the output is a square at the scaled maximum size for the
        // device's memory level.
        if (editBitmap == null) {
            bitmapWidth = bitmapHeight = CameraUtils.getScaledMaxSize(activity, HiApplication.memoryLevel);
        }

        // Runs before drawing, so the captured stickers reflect a cleared selection.
        clearStickers();
        Bitmap output = Bitmap.createBitmap(bitmapWidth,
                bitmapHeight, Bitmap.Config.ARGB_8888);
        float ratio = (float) bitmapWidth / (float) previewFrame.getMeasuredWidth();


        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(matrix);
        previewFrame.draw(canvas);
        // The preview drops its reference to the old bitmap once the capture is done.
        previewImage.setImageDrawable(null);

        editActivity.setBitmap(output);
        editBitmap = null;

        closeEditor();
    }

    @Override
    public void onStickerAdded(ImageItem sticker) {
    }
    ImageItem removeSticker;

    @Override
    public void onStickerRemoveRequest() {
        removeSticker = snapView.getCurRemoveSticker();
        if (removeSticker != null) {
            snapView.removeCurrentSticker();
            removeSticker = null;
        }
        System.gc();
    }

    @Override
    public void onStickerSelected(ImageItem sticker) {
    }

    @Override
    public void onStickerTouchStart() {
    }

    @Override
    public void onStickerTouchEnd() {
        snapView.setTouchResult(false);
    }

    /**
     * Wraps the bitmap in an ImageItem sized from the screen width and places it at a random point
     * in the sticker view. randomX falls in 1 to w. If the bitmap would run past the right edge,
     * it is moved left by its own width: w 1000, width 300 and randomX 800 give 1100 > 1000, so
     * tranX is 500. Y is handled the same way.
     */
    private void addSticker(Bitmap bitmap) {
        ImageItem sticker = new ImageItem(CameraUtils.getScreenSize(activity).x);
        sticker.setBitmap(bitmap);

        Matrix matrix = new Matrix();
        Matrix touchMatrix = new Matrix();
        Matrix flipMatrix = new Matrix();

        int w = snapView.getWidth();
        int h = snapView.getHeight();

        int randomX = (int) (Math.random() * w) + 1;
        int randomY = (int) (Math.random() * h) + 1;

        int tranX = randomX + bitmap.getWidth() > w ? randomX - bitmap
                .getWidth() : randomX;
        int tranY = randomY + bitmap.getHeight() > h ? randomY - bitmap
                .getHeight() : randomY;

        // Only the touch matrix carries the offset; the other two matrices start as identity.
        touchMatrix.postTranslate(tranX, tranY);
        snapView.addSticker(sticker, matrix, touchMatrix, flipMatrix);

        if (snapView.getVisibility() != View.VISIBLE) {
            snapView.setVisibility(View.VISIBLE);
        }

        snapView.invalidate();
        snapView.refreshStickers();
    }

    /**
     * The back key is always consumed. It hides the material pager if the pager is showing,
     * otherwise it closes the editor, and it does nothing while closed or mid-animation. Other
     * keys go to the base, which returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!closed && !animating) {
                if (viewPager.getVisibility() == View.VISIBLE) {
                    hideMaterialPanel();
                } else {
                    closeEditor();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the store returns OK the downloaded list may have changed, so all tabs, pages and
        // lists are cleared and rebuilt.
        if (requestCode == REQUEST_CODE_STORE && resultCode == Activity.RESULT_OK) {
            if (iconPaths == null) {
                iconPaths = new ArrayList<>();
            }
            if (materials == null) {
                materials = new DownLoadMaterialArrayList<>();
            }
            iconPaths.clear();
            materials.clear();
            tabLayout.removeAllTabs();
            pages.clear();
            loadMaterials();
        }
    }

    //tab listener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the tab indicator following the pager during swipes.
        tabLayout.setScrollPosition(position, positionOffset, false);
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Type 0 is a file path decoded from storage; types 1 to 3 name a bitmap in the emoji, msg or
     * face asset folder. try-with-resources closes the stream, and on IOException a toast shows
     * and no sticker is added. Any other type adds nothing, and the panel hides in every case.
     */
    @Override
    public void onMaterialSelected(String path, int type) {
        System.gc();
        switch (type) {
            case 0:
                try (FileInputStream in = new FileInputStream(path)) {
                    addSticker(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    Toast.makeText(getContext(), getResources().getString(R.string.material_load_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                addSticker(CameraUtils.loadAssetBitmap(activity, "emoji/", path));
                break;
            case 2:
                addSticker(CameraUtils.loadAssetBitmap(activity, "msg/", path));
                break;
            case 3:
                addSticker(CameraUtils.loadAssetBitmap(activity, "face/", path));
                break;
        }
        hideMaterialPanel();
    }

    /**
     * Slides the pager up by its own height over 500 ms and hides it at the end. animating stays
     * true from start to end, so the back key waits until the slide finishes.
     */
    public void hideMaterialPanel() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(500);
        viewPager.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewPager.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
