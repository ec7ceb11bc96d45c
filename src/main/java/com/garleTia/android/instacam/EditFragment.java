/*
 * Runs the main edit screen. It loads the picture to edit into the hosting activity and fits the
 * preview to the picture's aspect ratio. Each tool button opens a new tool fragment in place of
 * this one. initViews finds the views, starts a banner, and prepares one native ad for the exit
 * dialog: a ShareHelper ad if one exists, otherwise Facebook and AdMob taken in turn across
 * visits. Two flags gate input. A tool click sets clickLocked until this fragment is shown again,
 * and sharing or leaving sets exiting. exitEditor releases the ads, may recycle the bitmap,
 * removes this fragment and finishes the activity.
 */
package com.garleTia.android.instacam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.zalvilor.android.cameralib.BitmapHelper;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.seltezo.sweet.selfie.share.AdListener;
import com.seltezo.sweet.selfie.share.AdViewFactory;
import com.seltezo.sweet.selfie.share.ShareActivity;
import com.seltezo.sweet.selfie.share.ShareAdView;
import com.seltezo.sweet.selfie.share.ShareNativeAdView;
import com.seltezo.sweet.selfie.share.ShareHelper;
import com.seltezo.sweet.selfie.share.ShareItem;
import com.umeng.analytics.MobclickAgent;

/**
 * 这里实现的上方工具栏，下方的工具选择条，暂存的bitmap
 */
public class EditFragment extends BaseFragment implements com.facebook.ads.AdListener, AdListener {
    /**
     * The ten tool buttons get click listeners only in bindPreview, once a bitmap is on screen,
     * and exitEditor removes those listeners again.
     */
    private ImageView squareButton       = null;
    private ImageView textButton       = null;
    private ImageView stickerButton     = null;
    private ImageView filterButton      = null;
    private ImageView rangeButton        = null;
    private ImageView rotateButton     = null;
    private ImageView cropButton        = null;
    private ImageView scrawlButton    = null;
    private ImageView focusButton     = null;
    private ImageView perspectiveButton = null;

    private ImageView previewImage = null;
    /**
     * Copied from editBitmap in bindPreview so the posted layout runnable can read them after
     * layout.
     */
    private int imageWidth, imageHeight;
    /**
     * The picture being edited. It is set by loadImage or refreshBitmap, and exitEditor may
     * recycle it.
     */
    private Bitmap editBitmap;
    final private int requestCode        = 2;

    private FrameLayout previewFrame    = null;
    private TitleBar titleBar       = null;
    private LinearLayout previewContainer  = null; // 这里是预览图片布局中的一个，修改图片是时，这个就是背景

    private EditImageActivity editActivity = null;
    /**
     * These three are read from the activity in initData, and loadImage chooses a source from
     * them. They start empty, so the TextUtils.isEmpty checks treat them as absent.
     */
    private String photoPath               = "";
    private String photoSource             = "";
    private String photoUri = "";
    /**
     * The open tool fragment. While it is non-null, onKeyDown forwards keys to it, and
     * clearCurrentFragment or exitEditor sets it back to null.
     */
    private BaseFragment currentFragment   = null;

    private LinearLayout adContainer = null;
    // Here is  for ads
    private ShareAdView topAdHolder = null, bottomAdHolder = null;
    /**
     * Holds whatever toggleBanner returned. exitEditor destroys it only if it is a Facebook or
     * Google AdView.
     */
    private Object adObject;
    private NativeAd facebookAd = null;
    private com.google.android.gms.ads.formats.NativeAppInstallAd admobNativeAd = null;
    private com.google.android.gms.ads.AdLoader.Builder admobAdLoader;

    /**
     * A ShareHelper ad takes priority: when it exists, no Facebook or AdMob native ad is
     * requested.
     */
    private ShareNativeAdView shareAd = null;
    private ShareItem shareItem = null;

    String savedFileName = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateRootView(inflater, R.layout.fragment_edit);
    }

    // 这里，能够给各种按钮赋值
    @Override
    protected void initViews() {
        super.initViews();
        squareButton = (ImageView) rootView.findViewById(R.id.iv_square);
        textButton = (ImageView) rootView.findViewById(R.id.iv_text);
        stickerButton = (ImageView) rootView.findViewById(R.id.iv_sticker);
        filterButton = (ImageView) rootView.findViewById(R.id.iv_filter);
        rangeButton = (ImageView) rootView.findViewById(R.id.iv_range);
        rotateButton = (ImageView) rootView.findViewById(R.id.iv_rotate);
        cropButton = (ImageView) rootView.findViewById(R.id.iv_crop);
        scrawlButton = (ImageView) rootView.findViewById(R.id.iv_scrawl);
        focusButton = (ImageView) rootView.findViewById(R.id.iv_focus);
        perspectiveButton = (ImageView) rootView.findViewById(R.id.iv_perspective);

        previewContainer = (LinearLayout) rootView.findViewById(R.id.ll_preView);
        adContainer = (LinearLayout) rootView.findViewById(R.id.ad_container);
        previewFrame = (FrameLayout) rootView.findViewById(R.id.rl_preView);
        previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);

        // The banner holder goes into adContainer before toggleBanner fills it.
        topAdHolder = new ShareAdView(getActivity().getApplicationContext());
        adContainer.addView(topAdHolder.getView());
        adObject = ShareHelper.toggleBanner(getActivity(), topAdHolder);

        // Chooses the exit-dialog ad. The preference key is the activity class name plus "dialog"
        // and defaults to "admob". On the first visit the stored or default "admob" leads to
        // writing "facebook" and loading a Facebook ad. On the next visit the stored "facebook"
        // leads to writing "admob" and building an AdMob loader.
        shareAd = ShareHelper.getShareAdView(getActivity());
        if (shareAd != null) {
            shareItem = shareAd.getShareItem();
        } else if ("admob".equals(PreferenceHelper.getString(getActivity(),
                getActivity().getClass().getName() + "dialog", "admob"))) {
            // 上次用的是admob，这次换成facebook
            PreferenceHelper.putString(getActivity(),
                    getActivity().getClass().getName() + "dialog", "facebook");
            facebookAd = ShareHelper.loadNativeAdWithListener(getActivity().getApplicationContext(),
                    ShareHelper.getMetaData(getActivity(), "facebook_edit_id"), this);
        } else {
            PreferenceHelper.putString(getActivity(),
                    getActivity().getClass().getName() + "dialog", "admob");
            // The AdMob result comes back through onAdLoaded(T, ViewGroup), which stores it in
            // admobNativeAd for showExitDialog.
            admobAdLoader = AdViewFactory.createNativeAd(getActivity().getApplicationContext(), true, false, null,
                    ShareHelper.getMetaData(getActivity(), "edmob_edit_id"), this);
        }
    }

    /**
     * Follows the same rule as the title bar's left button: the save warning appears only when the
     * activity reports the bitmap as changed.
     */
    public void onBackPressed() {
        if (editActivity != null && editActivity.isBitmapChanged()) {
            showExitDialog();
        } else {
            exitEditor();
        }
    }

    /**
     * exiting blocks every further action once the screen is leaving or sharing; onResume and
     * onActivityResult clear it, and so does a share whose save fails. clickLocked is set while a
     * tool fragment is open and cleared in onHiddenChanged. exitEditor refuses to run while either
     * flag is set.
     */
    private boolean exiting = false;
    private boolean clickLocked = false;

    @Override
    protected void initData() {
        super.initData();

        // Assumes the host activity is an EditImageActivity; any other host fails this cast.
        editActivity = (EditImageActivity) activity;

        photoPath = editActivity.getPhotoPath();
        photoSource = editActivity.getSource();
        photoUri = editActivity.getUri();
        titleBar = getToolbarHelper();
        // 返回键的点击事件
        titleBar.setLeftButton(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                // 如果图片上有了改变change返回true，就知道这里已经有新的图片，需要提醒客户要不要把图片保存下来，所以弹出一个选项
                           if (editActivity != null && editActivity.isBitmapChanged()) {
                               showExitDialog();
                           } else {
                               exitEditor();
                           }
                       }
                   }
                , R.drawable.selector_unsaved);
        // 分享键的点击事件
        titleBar.setRightButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                           // exiting is set before shareImage runs, so a second tap cannot save a
                           // second file while the first share is starting.
                           if (!exiting && !clickLocked) {
                                exiting = true;
                                shareImage();
                            }
                            }
                         }
                , R.drawable.selector_right);


        // 设置底部按钮的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( (int) ( activity.getWindowManager().getDefaultDisplay().getWidth() / 5.5 ), LinearLayout.LayoutParams.WRAP_CONTENT);
        // All ten buttons share one params object, each one screen width divided by 5.5. For
        // example, a 1080 px wide display gives (int)(1080 / 5.5) = 196 px, so five and a half
        // buttons fit on screen.
        squareButton.setLayoutParams(params);
        textButton.setLayoutParams(params);
        stickerButton.setLayoutParams(params);
        filterButton.setLayoutParams(params);
        rangeButton.setLayoutParams(params);
        rotateButton.setLayoutParams(params);
        cropButton.setLayoutParams(params);
        scrawlButton.setLayoutParams(params);
        focusButton.setLayoutParams(params);
        perspectiveButton.setLayoutParams(params);


    }
    // 这里就是加载编辑后的图片显示
    public void loadImage() {
        // Loads only when the activity holds no bitmap yet. Otherwise nothing happens here, not
        // even bindPreview. Sources are checked in this order: the camera, then any non-empty path
        // whatever the source, then a uri. With any other source and an empty path, editBitmap
        // keeps its earlier value, which is null on a first load, so the activity finishes.
        if (editActivity.getBitmap() == null) {
            showProgress();

            if ("camera".equals(photoSource)) {
                // Takes the bitmap held in the static CameraUtils field.
                editBitmap = CameraUtils.bitmap;
            } else if (!TextUtils.isEmpty(photoPath)) {
                loadBitmapFromFile();
            } else if ("uri".equals(photoSource)) {
                if (!TextUtils.isEmpty(photoUri)) {
                    // Decodes the uri with a size limit chosen by the application's memory level.
                    editBitmap = BitmapHelper.loadBitmap(editActivity,
                            Uri.parse(photoUri), HiApplication.memoryLevel);
                } else {
                    editBitmap = CameraUtils.bitmap;
                }
            }
            // 如果是空，表示没有可用的图片，结束编辑，退出
            if (editBitmap == null || editBitmap.isRecycled()) {
                // No usable bitmap, including one that is already recycled, ends the edit session.
                editActivity.finish();
            } else {
                // Storing the bitmap in the activity is what lets tool fragments read it through
                // getBitmap.
                editActivity.setBitmap(editBitmap);
                bindPreview();
            }

            // Runs on both paths, so the progress view is hidden even when the activity finishes.
            hideProgress();
        }
    }

    // 从本地文件加载图片
    private void loadBitmapFromFile() {
        // The largest decode size depends on the memory level, so low-memory devices load a
        // smaller bitmap.
        int maxSize = CameraUtils.getScaledMaxSize(activity, HiApplication.memoryLevel);
        editBitmap = CameraUtils.loadScaledBitmap(activity, photoPath, maxSize);
    }


    // 分享键的点击事件
    private void shareImage() {
        // A timestamp name gives each share its own file.
        savedFileName = CameraUtils.createTimestamp() + ".jpg";
        // ShareActivity only starts when saveBitmap returns non-null. The path passed to it is the
        // storage directory joined directly with the file name. A failed save leaves the changes
        // unsaved and the screen usable.
        if (BitmapHelper.saveBitmap(editBitmap, activity, CameraUtils.getStoragePath(activity), savedFileName, null) != null) {
            // The changed flag is cleared once saved, so leaving after a share does not ask to
            // save again.
            editActivity.setBitmapChanged(false);

            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("photoPath", CameraUtils.getStoragePath(activity) + savedFileName);
            intent.putExtra("isalice", true);
            // The edited bitmap is also placed in the static CameraUtils field before
            // ShareActivity starts.
            CameraUtils.bitmap = editBitmap;
            startActivity(intent);
        } else {
            // Saving failed, so the share guard is released and buttons work again.
            exiting = false;
        }
    }

    @Override
    public void onDestroy() {
        ShareHelper.destroyAds();
        super.onDestroy();
    }

    public void bindPreview() {
        // 预览布局要跟随图片的比例调整，所以这里需要动态获取editBitmap的宽高
        imageWidth = editBitmap.getWidth();
        imageHeight = editBitmap.getHeight();
        // The post waits until previewContainer has been laid out, so getMeasuredWidth and
        // getMeasuredHeight hold real sizes. fitAspectLayout then sizes the frame to the
        // imageWidth to imageHeight ratio.
        previewContainer.post(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUtils.fitAspectLayout(previewContainer.getMeasuredWidth(), previewContainer.getMeasuredHeight(), previewContainer, previewFrame, imageWidth, imageHeight);
                    }
                });
            }
        });
        previewImage.setImageBitmap(editBitmap);
        // Listeners are attached only here, so no tool can open before a bitmap is shown.
        squareButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        rangeButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        scrawlButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        perspectiveButton.setOnClickListener(this);
    }

    // 点击各种特效的时候，每次都new一个对应的Fragment显示出来
    @Override
    public void onClick(View view) {
        // Sets clickLocked for any clicked id. Once a tool fragment is open, no second tool, share
        // or exit can start. onHiddenChanged(false) unlocks when this fragment becomes visible
        // again.
        if (!exiting && !clickLocked) {
            clickLocked = true;
            switch (view.getId()) {
                case R.id.iv_square:
                    // Every click creates a new tool fragment; none is reused.
                    currentFragment = new SquareFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_text:
                    currentFragment = new SnapFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_filter:
                    currentFragment = new FilterFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_sticker:
                    currentFragment = new StickerFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_range:
                    currentFragment = new RangeFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_crop:
                    currentFragment = new CropFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_rotate:
                    currentFragment = new RotateFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_scrawl:
                    currentFragment = new GraffitiFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_focus:
                    currentFragment = new FocusBlurFragment();
                    showFragment(currentFragment);
                    break;
                case R.id.iv_perspective:
                    currentFragment = new PerspectiveFragment();
                    showFragment(currentFragment);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the save warning and fills its ad slot. initViews picks only one ad source per visit,
     * so at most one of the three blocks below adds bottomAdHolder to the dialog. With no ad
     * loaded, the holder is created but never added.
     */
    private void showExitDialog() {
        final CommonDialog dialog = new CommonDialog(activity, false);

        dialog.setTitleWithColor(getResources().getString(R.string.warn_to_save_title), getResources().getColor(R.color.setting_text_color));
        dialog.setContentWithColor(getResources().getString(R.string.warn_to_save_content), getResources().getColor(R.color.setting_text_color));
        dialog.setIconVisibility(View.GONE);

        // This local adContainer is the dialog's container and hides the field of the same name.
        LinearLayout adContainer = (LinearLayout) dialog.findViewById(R.id.ad_containter);
        // Each dialog gets a new holder, and the one from an earlier dialog is released first.
        if (bottomAdHolder != null) {
            bottomAdHolder.release();
        }
        bottomAdHolder = new ShareAdView(getActivity().getApplicationContext());
        // A Facebook ad is shown only once loaded. onAdLoaded(Ad) does nothing, so this check is
        // the only readiness test.
        if (facebookAd != null && facebookAd.isAdLoaded()) {
            adContainer.addView(bottomAdHolder.getView());
            ShareHelper.showNativeAd(getActivity(), bottomAdHolder, facebookAd);
        }
        if (admobNativeAd != null) {
            adContainer.addView(bottomAdHolder.getView());
            NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(getActivity()).inflate(R.layout.admob_ad_view, null);
            bottomAdHolder.setAdView(adView);
            AdViewFactory.populateInstallAd(admobNativeAd, adView);
        }
        if (shareAd != null) {
            // An Android view can have only one parent, and the same ad view may still sit in an
            // earlier dialog. It is detached first so addView does not throw.
            ViewGroup parent = ((ViewGroup) shareAd.getAdView().getParent());
            if (parent != null) {
                parent.removeView(shareAd.getAdView());
            }
            ShareHelper.markAppShown(getActivity(), shareItem);
            adContainer.addView(bottomAdHolder.getView());
            bottomAdHolder.setAdView(shareAd.getAdView());
        }

        dialog.setLaterButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. Both flags stay as they were, so editing
                // continues.
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getResources().getString(R.string.exit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exits first, then logs the same event to three analytics channels, then
                // dismisses.
                exitEditor();
                MobclickAgent.onEvent(activity, "btn_delete");
                analytics.logEvent("btn_delete", null);
                CommonUtils.reportEvent("btn_delete", null, null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 点击进入各种子Fragment
    public void showFragment(BaseFragment entity) {
        // Hides this fragment rather than removing it, so its views and bitmap stay alive. The
        // tool fragment is added to R.id.content under its class name as tag. The back-stack entry
        // lets Back undo the switch. Showing this fragment again calls onHiddenChanged(false),
        // which clears clickLocked.
        FragmentTransaction transaction;
        FragmentManager manager = getFragmentManager();
        transaction = manager.beginTransaction();
        // 隐藏当前的Fragment
        transaction.hide(this);
        // 然后在对应的content加入新的Fragment
        transaction.add(R.id.content, entity, entity.getClass().getName());
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Re-reads the bitmap from the activity after a tool has changed it, then rebinds the preview
     * and the listeners.
     */
    public void refreshBitmap() {
        if (editActivity != null) {
            editBitmap = editActivity.getBitmap();
            bindPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the share guard when the screen comes back, for example on return from
        // ShareActivity.
        exiting = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if (!hidden) {
            clickLocked = false; // 子Fragment退出的时候，它就会调用原来界面的onHiddenChanged()，在这里解锁
        }
    }

    // 退出编辑界面，释放广告和图片
    public void exitEditor() {
        // Runs once. exiting stays true afterwards, and nothing else is allowed while a tool
        // fragment is open.
        if (!exiting && !clickLocked) {
            exiting = true;
            // Listeners are removed first so no tool can open while teardown is in progress.
            squareButton.setOnClickListener(null);
            textButton.setOnClickListener(null);
            stickerButton.setOnClickListener(null);
            filterButton.setOnClickListener(null);
            rangeButton.setOnClickListener(null);
            rotateButton.setOnClickListener(null);
            cropButton.setOnClickListener(null);
            scrawlButton.setOnClickListener(null);
            focusButton.setOnClickListener(null);
            perspectiveButton.setOnClickListener(null);

            // The banner is destroyed by its concrete type. Other types returned by toggleBanner
            // are left alone.
            if (adObject != null && adObject instanceof com.facebook.ads.AdView) {
                ((com.facebook.ads.AdView) adObject).destroy();
                adObject = null;
            }
            if (adObject != null && adObject instanceof com.google.android.gms.ads.AdView) {
                ((com.google.android.gms.ads.AdView) adObject).destroy();
                adObject = null;
            }

            if (admobAdLoader != null) {
                // Clearing the loader's callbacks keeps an AdMob load that finishes later from
                // reaching this fragment.
                admobAdLoader.forAppInstallAd(null);
                admobAdLoader.forContentAd(null);
                admobAdLoader.withAdListener(null);
            }
            if (facebookAd != null) {
                facebookAd.setAdListener(null);
                facebookAd.destroy();
                facebookAd = null;
            }
            // adContainer is set to null together with the holder it contained.
            if (topAdHolder != null) {
                topAdHolder.release();
                topAdHolder = null;
                adContainer = null;
            }
            if (bottomAdHolder != null) {
                bottomAdHolder.release();
                bottomAdHolder = null;
            }

            // 这里能够看出来，当退出编辑的时候，是Camera的bitmap，就是不需要释放
            if (((!"camera".equals(photoSource) && editActivity.isOwnsBitmap())
                    || !editActivity.isOwnsBitmap()) && (editBitmap != null && !editBitmap.isRecycled())) {
                // This block is reached unless the source is "camera" and the activity owns the
                // bitmap. Camera with ownership keeps the bitmap. Camera without ownership, or any
                // other source, recycles it if it is still live. The drawable is cleared first so
                // the ImageView never draws a recycled bitmap, which Android rejects at draw time.
                previewImage.setImageDrawable(null);
                editBitmap.recycle();
                editBitmap = null;
            }

            currentFragment = null;

            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // The activity drops its reference to this fragment before the removal is committed.
            editActivity.clearEditFragment();

            transaction.remove(this);

            transaction.commit();
            // After finish, editActivity is set to null. exiting stays true, so later back presses
            // stop at exitEditor's guard.
            editActivity.finish();
            editActivity = null;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled; any other result leaves the
        // screen as it is.
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case 2:
                    // exiting is cleared so exitEditor's guard lets the exit run, and the data
                    // goes back to the caller through setResult.
                    exiting = false;
                    activity.setResult(Activity.RESULT_OK, data);
                    // The preview is emptied after 500 ms, whatever exitEditor did with the
                    // bitmap.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (previewImage != null) {
                                previewImage.setImageDrawable(null);
                            }
                        }
                    }, 500);
                    exitEditor();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 有子Fragment的时候，交给子Fragment处理
        if (currentFragment != null) {
            // While a tool is open, its answer is returned and this fragment's own handling is
            // skipped.
            return currentFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    /*
 * admob load callback
 */
    @Override
    public <T> void onAdLoaded(T admobAd, ViewGroup parent) {
        // A load that ends after this fragment has left its activity is ignored. Only a
        // NativeAppInstallAd is kept, and showExitDialog uses it the next time the dialog opens.
        if (getActivity() == null) {
            return;
        }
        if (admobAd == null) {
            return;
        }
        if (admobAd instanceof com.google.android.gms.ads.formats.NativeAppInstallAd) {
            admobNativeAd = (com.google.android.gms.ads.formats.NativeAppInstallAd) admobAd;
        }
    }

    /*
     * Facebook广告的回调，这里不需要处理
     */
    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
    }

    /**
     * Left empty because showExitDialog checks facebookAd.isAdLoaded itself.
     */
    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
    }

    /**
     * Lets onKeyDown stop forwarding keys once the tool has closed.
     */
    public void clearCurrentFragment() {
        currentFragment = null;
    }
}
