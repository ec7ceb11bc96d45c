/*
 * Static helpers that pick and show ads in the share flow: house promotions for other apps,
 * Facebook Audience Network native, banner and multi-ad loads, and another provider reached
 * through AdViewFactory, marked by admobType. House promotions come from the fixed list in
 * getShareApps. The choosers skip this app, installed apps and apps whose package name is stored
 * as shown in PreferenceHelper, and they store that flag after showing. Native ads created here,
 * and those taken in NativeAdHolder.onAdsLoaded, go into nativeAds, which destroyAds empties after
 * destroying each one. Ad unit ids are read from manifest meta-data under the key constants.
 */
package com.seltezo.sweet.selfie.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Display;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareHelper {


    /**
     * Keys of manifest meta-data entries that hold ad unit ids, read through getMetaData.
     */
    public static final String edmobIndexIdKey="edmob_index_id";
    public static final String edmobShareIdKey="edmob_share_id";
    public static final String edmobEditIdKey="edmob_edit_id";
    public static final String admobAppIdKey="admob_appid";
    public static final String facebookEditIdKey="facebook_edit_id";
    public static final String facebookShareIdKey="facebook_share_id";
    public static final String facebookIndexIdKey="facebook_index_id";


    /**
     * bannerType is appended to an activity's class name to form a preference key; admobType and
     * facebookType are the values stored under such keys.
     */
    public static final String bannerType = "banner";
    public static final String dialogType = "dialog";
    public static final String admobType = "admob";
    public static final String facebookType = "facebook";

    /**
     * Holds every NativeAd created by loadNativeAd or loadNativeAdWithListener, plus those
     * NativeAdHolder takes from a manager, until destroyAds destroys them.
     */
    public static List<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Builds a new list of eight promotion items on each call; texts come from string resources
     * and titles are literal. Several items share one package name, so marking that package as
     * shown skips all of them.
     */
    public static List<ShareItem> getShareApps(Context context){
        List<ShareItem> apps = new ArrayList<>();
        apps.clear();

        {
            ShareItem item = new ShareItem();
            item.callToAction = context.getResources().getString(R.string.share_click_to_install);
            item.iconRes = R.drawable.share_icon_man_hair;
            item.packageName = "club.selfie.camera.photo.sweet.editor.candy.bananacan";
            item.title = "insta Snappy";
            item.imageRes = R.drawable.ad_manhair;
            item.socialContext = context.getResources().getString(R.string.share_get_on_googleplay);
            item.body = "";
            apps.add(item);
        }

        {
            ShareItem item = new ShareItem();
            item.callToAction = context.getResources().getString(R.string.share_click_to_install);
            item.iconRes = R.drawable.share_icon_alice;
            item.imageRes = R.drawable.ad_alice;
            item.packageName = "com.example.sweet_selfie_camera_photo";
            item.title = "Selfie Candy";
            item.socialContext = context.getResources().getString(R.string.share_get_on_googleplay);
            item.body = "selfie camera";
            apps.add(item);
        }

        {
            ShareItem item = new ShareItem();
            item.callToAction = context.getResources().getString(R.string.share_click_to_install);
            item.iconRes = R.drawable.icon_suite;
            item.packageName = "com.example.sweet_selfie_camera_photo";
            item.title = "sweet Selfie";
            item.imageRes = R.drawable.ad_mansuit;
            item.socialContext = context.getResources().getString(R.string.share_get_on_googleplay);
            apps.add(item);
        }

        {
            ShareItem item = new ShareItem();
            item.callToAction = context.getResources().getString(R.string.share_click_to_install);
            item.iconRes = R.drawable.icon_squarequick;
            item.imageRes = R.drawable.ad_square;
            item.packageName = "mobi.example.instaSquare_editor";
            item.title = "Squarequick";
            item.socialContext = context.getResources().getString(R.string.share_get_on_googleplay);
            apps.add(item);
        }
        {
            ShareItem item = new ShareItem();
            item.callToAction = context.getResources().getString(R.string.share_click_to_install);
            item.iconRes = R.drawable.icon_selfie;
            item.packageName = "com.example.sweet_selfie_camera_photo";
            item.title = "instaCam";
            item.socialContext = context.getResources().getString(R.string.share_get_on_googleplay);
            item.body = "";
            apps.add(item);
        }

        {
            ShareItem item = new ShareItem();
            item.callToAction = context.getResources().getString(R.string.share_click_to_install);
            item.iconRes = R.drawable.icon_blur;
            item.packageName = "mobi.example.SnapPhoto";
            item.title = "SnapPic";
            item.socialContext = context.getResources().getString(R.string.share_get_on_googleplay);
            item.imageRes = R.drawable.ad_blur;
            item.body = "";
            apps.add(item);
        }
        {
            ShareItem item = new ShareItem();
            item.callToAction = context.getResources().getString(R.string.share_click_to_install);
            item.iconRes = R.drawable.icon_collage;
            item.packageName = "mobi.example.SnapPhoto";
            item.title = "SnapPic Square";
            item.socialContext = context.getResources().getString(R.string.share_get_on_googleplay);
            item.imageRes = R.drawable.ad_collage;
            item.body = "";
            apps.add(item);
        }
        {
            ShareItem item = new ShareItem();
            item.callToAction = context.getResources().getString(R.string.share_click_to_install);
            item.iconRes = R.drawable.icon_haricolor;
            item.packageName = "mobi.example.instaSquare_editor";
            item.title = "Square Quick";
            item.socialContext = context.getResources().getString(R.string.share_get_on_googleplay);
            item.imageRes = R.drawable.ad_haircolor;
            item.body = "";
            apps.add(item);
        }
        return apps;
    }

    public static boolean showShareDialog(Context context, ShareAdView shareAdView){
        // Takes the last app that is not this one, not shown before and not installed
        ShareItem shareItem = null;
        List<ShareItem> shareItems = getShareApps(context);
        // There is no break: each eligible item overwrites the previous one, and if every item is
        // skipped the method returns false and stores nothing.
        for(ShareItem item : shareItems){
            if(item.packageName.equals(context.getPackageName()))continue;
            // A true preference under the package name means this promotion was already shown.
            if(PreferenceHelper.getBoolean(context,item.packageName,false))continue;
            if(ShareActivity.isAppInstalled(context,item.packageName))continue;
            shareItem = item;

        }
        if(shareItem != null) {
            shareAdView.setShareItem(shareItem);
            // Only the container of a new ShareNativeAdView is passed on; the view object itself
            // is not stored.
            shareAdView.setAdView(new ShareNativeAdView(context,shareItem).getContainer());

            // Marked as shown right away, so the next call skips every item with this package.
            PreferenceHelper.putBoolean(context, shareItem.packageName, true);
            return true;
        }
        return false;
    }

    /**
     * Marks an item as shown without displaying it; null is ignored.
     */
    public static void markAppShown(Context context,ShareItem item){
        if(item!=null){
            PreferenceHelper.putBoolean(context, item.packageName, true);
        }
    }

    public static ShareNativeAdView getShareAdView(Activity activity){
        ShareItem shareItem = null;
        // Same choice as showShareDialog, but nothing is marked as shown; the caller can do that
        // with markAppShown.
        List<ShareItem> shareItems = getShareApps(activity.getApplicationContext());
        if (shareItems != null) {
            for (ShareItem item : shareItems) {
                if (activity.getPackageName().equals(item.packageName)) continue;
                if (PreferenceHelper.getBoolean(activity, item.packageName, false)) continue;
                if (ShareActivity.isAppInstalled(activity, item.packageName)) continue;
                shareItem = item;
            }
        }

        if(shareItem!=null)
            return new ShareNativeAdView(activity,shareItem);
        return null;
    }

    /**
     * The NativeAdHolder acts as listener, so the ad fills the holder's container and reaches
     * shareAdView only when loading succeeds.
     */
    public static void loadNativeAd(Context context,final ShareAdView shareAdView,String unitId){
        final NativeAd nativeAd = new NativeAd(context,unitId);
        nativeAds.add(nativeAd);
        nativeAd.setAdListener(new NativeAdHolder(context,nativeAd,shareAdView));
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    public static AdView loadBannerAd(Activity activity, final ShareAdView shareAdView, String unitId){
         // The banner is returned at once, but shareAdView receives it only in onAdLoaded; load
         // errors are ignored.
         final AdView adView =
                new  AdView(activity.getApplicationContext(), unitId, AdSize.BANNER_HEIGHT_50);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                shareAdView.setAdView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        adView.loadAd();
        return adView;
    }

    /**
     * Unlike loadNativeAd, the caller's listener handles the result; the returned ad is also kept
     * in nativeAds.
     */
    public static NativeAd loadNativeAdWithListener(Context context, String unitId, AdListener adListener){
        final NativeAd nativeAd = new NativeAd(context,unitId);
        nativeAds.add(nativeAd);
        nativeAd.setAdListener(adListener);
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        return nativeAd;
    }

    public static void showNativeAd(Context context, ShareAdView shareAdView, NativeAd nativeAd){
        // Null ads and ads not yet loaded are ignored; a loaded ad is filled straight away without
        // waiting for a callback.
        if(nativeAd != null && nativeAd.isAdLoaded()) {
            NativeAdHolder holder = new NativeAdHolder(context,nativeAd,shareAdView);
            holder.fillAd(nativeAd);
        }
    }

    /**
     * Asks the manager for count ads for the caller's listener; unlike
     * loadInterstitialWithListener, no media cache flag is passed.
     */
    public static NativeAdsManager loadInterstitial(Context context, String unitId, int count, NativeAdsManager.Listener l){
        NativeAdsManager adsManager = new NativeAdsManager(context,unitId,count);
        adsManager.setListener(l);
        adsManager.loadAds();
        return adsManager;
    }


    public static NativeAdsManager loadInterstitialWithListener(Context context, ShareAdView shareAdView, String unitId, int count){
        NativeAdsManager adsManager = new NativeAdsManager(context,unitId,count);
        NativeAdHolder holder = new NativeAdHolder(context,adsManager,shareAdView);

        // The still-hidden container is handed over before loading, and the holder, as the
        // manager's listener, fills it in onAdsLoaded.
        shareAdView.setAdView(holder.getContainer());
        adsManager.setListener(holder);
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        return adsManager;
    }


    // Alternates between the Facebook and the AdMob banner on each call
    public static Object toggleBanner(Activity activity,ShareAdView shareAdView){
        
        // The stored value defaults to admobType, so the first call per activity class stores
        // facebookType and loads the Facebook banner; the next call stores admobType and builds
        // the other banner, and so on. Returns whatever banner object the chosen branch creates.
        if(admobType.equals(PreferenceHelper.getString(activity,activity.getClass().getName() + bannerType,admobType))){
            PreferenceHelper.putString(activity,activity.getClass().getName() + bannerType,facebookType);
            return loadBannerAd(activity,shareAdView,getMetaData(activity,facebookEditIdKey) );
        }else{
            PreferenceHelper.putString(activity,activity.getClass().getName() + bannerType,admobType);
            return AdViewFactory.createBannerAd(activity.getApplicationContext(),shareAdView,getMetaData(activity,edmobEditIdKey) );
        }
    }

    public static void showShareAd(Context context,ShareAdView shareAdView){
        // Same alternation as toggleBanner, keyed by the bare class name of the context: the
        // default admobType leads to the Facebook native ad first, then the other provider on the
        // next call.
        if(admobType.equals(PreferenceHelper.getString(context,context.getClass().getName(),admobType))) {
            loadNativeAd(context,shareAdView, getMetaData(context,facebookShareIdKey));
            PreferenceHelper.putString(context,context.getClass().getName(),facebookType);
        }else {
            AdViewFactory.createNativeAd(context.getApplicationContext(), true, false, shareAdView, getMetaData(context,edmobShareIdKey), null);
            PreferenceHelper.putString(context,context.getClass().getName(),admobType);
        }
    }

    public static String getMetaData(Context context,String metaKey){
        try {
            // Reads the application's manifest meta-data; the empty string is returned only when
            // the package lookup throws NameNotFoundException.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean showAppDialog(Activity activity){
        ShareItem shareItem = null;
        List<ShareItem> shareItems = getShareApps(activity);
        if(shareItems != null) {
            // Same choice as showShareDialog: the last item not skipped by package, shown flag or
            // install check.
            for (ShareItem item : shareItems) {
                if(activity.getPackageName().equals(item.packageName))continue;
                if(PreferenceHelper.getBoolean(activity,item.packageName,false))continue;
                if(ShareActivity.isAppInstalled(activity,item.packageName))continue;
                shareItem = item;

            }
        }
        if(shareItem != null){
            final ShareAdDialog dialog = new ShareAdDialog(activity,shareItem);
            Display display = activity.getWindowManager().getDefaultDisplay();
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dialog is 80% of the display width, for example 864 pixels on a 1080-pixel
            // display.
            lp.width = (int) (display.getWidth() * 0.8);
            dialog.getWindow().setAttributes(lp);
            // A separate final variable is needed because the anonymous dismiss listener can
            // capture only effectively final locals, and shareItem is reassigned in the loop.
            final ShareItem selectedItem = shareItem;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    selectedItem.markDone();
                }
            });
            dialog.show();

            // The shown flag is stored as soon as the dialog opens; markDone runs separately when
            // it is dismissed.
            PreferenceHelper.putBoolean(activity,shareItem.packageName,true);
            return true;
        }
        return false;
    }

    public static void openPlayStore(final Context ctx, String packageName) {

        // When the Play Store app is installed, its launch intent is redirected to the store's
        // URL-handling activity with a market URI; a null intent or an ActivityNotFoundException
        // falls back to the web page.
        if (ShareActivity.isAppInstalled(ctx, "com.android.vending")) {
            try {
                Intent i = ctx.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (i == null) {
                    openPlayStoreWeb(ctx, packageName);
                } else {
                    i.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    i.setData(Uri.parse("market://details?id=" + packageName));
                    ctx.startActivity(i);
                }
            } catch (ActivityNotFoundException anfe) {
                openPlayStoreWeb(ctx, packageName);
            }
        } else {
            openPlayStoreWeb(ctx, packageName);
        }
    }

    public static void openPlayStoreWeb(final Context ctx, String packageName) {
        // Opens the store's web page for the package in whatever app handles ACTION_VIEW.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
    }


    public static void destroyAds(){
        // Removing through the iterator avoids ConcurrentModificationException while emptying the
        // list; each ad is destroyed before it is removed.
        Iterator iterator = ShareHelper.nativeAds.iterator();
        while (iterator.hasNext()) {
            ((NativeAd) iterator.next()).destroy();
            iterator.remove();
        }
    }
}
