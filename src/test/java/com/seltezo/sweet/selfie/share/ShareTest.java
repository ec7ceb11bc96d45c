/*
 * Exercises the share screen and ShareHelper's promotion dialog, native ads, banners and native-ad
 * manager on Robolectric. install registers a package with the shadow package manager so the
 * tested code finds it, and idle runs the main looper so ad-load callbacks are delivered and views
 * get bound. ShareHelper keeps loaded native ads in its static nativeAds list, which the tests
 * inspect and destroyAds empties. Expected ad texts are built from the same manifest meta-data
 * values ShareHelper reads, so they do not depend on the configured ids.
 */
package com.seltezo.sweet.selfie.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share screen, the cross-promotion dialog and the ads ShareHelper loads, on the stand-in ad
 * SDKs (a load reports on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.setUp();
    }

    /**
     * Only the package name is set; installing through the shadow makes PackageManager lookups in
     * the tested code find it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with a ClassCastException or NullPointerException if id is not a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shareScreenSendsThePhotoAsContentUriToTheChosenApp() throws Exception {
        install(ShareActivity.INSTAGRAM_PACKAGE);
        // The photo is a 3-byte file under external storage, so the size read back through the
        // provider can be checked exactly.
        File photo = new File(Environment.getExternalStorageDirectory(), "InstaCam/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The provider is created from the manifest entry for the package's .fileProvider
        // authority; GET_META_DATA brings along the paths meta-data it uses to map the file to a
        // content uri.
        Robolectric.buildContentProvider(FileProvider.class).create(context.getPackageManager()
                .resolveContentProvider(context.getPackageName() + ".fileProvider", PackageManager.GET_META_DATA));
        // The photo path goes in as the photoPath extra, and setup takes the activity through
        // create, start and resume so its views exist.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(context, ShareActivity.class).putExtra("photoPath", photo.getPath())).setup().get();

        // The ad slot holds the last app still to promote, with a bitmap media.
        View ad = activity.findViewById(R.id.native_ad_container);
        assertEquals("Square Quick", text(ad, R.id.native_ad_title));
        assertTrue(((ImageView) ad.findViewById(R.id.native_ad_media)).getDrawable() instanceof BitmapDrawable);

        // Instagram is installed, so this click starts an ACTION_SEND aimed at that package.
        activity.findViewById(R.id.ll_ins).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(ShareActivity.INSTAGRAM_PACKAGE, sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The provider maps the uri back to that file.
        try (Cursor file = context.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("photo.jpg", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Instagram gets the store link as text and on the clipboard.
        String link = sent.getStringExtra(Intent.EXTRA_TEXT);
        // Only the prefix of the link is fixed here; the text and the clipboard's first item must
        // be the same string.
        assertTrue(link.startsWith("https://play.google.com/store/apps/dev?id="));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An app that is not installed gets a toast, "More" an intent open to any app.
        activity.findViewById(R.id.ll_twittier).performClick();
        // For a package that is absent no activity is started, only the share_not_install toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(context.getString(R.string.share_not_install), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_more).performClick();
        sent = shadowOf(activity).getNextStartedActivity();
        // The More intent carries no package, so any app can take it, yet it carries the same
        // content uri.
        assertNull(sent.getPackage());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void appDialogOffersEachPackageNotInstalledOnce() {
        // With this package installed, the dialog must offer exactly the three titles below, in
        // order, one per call.
        install("mobi.example.instaSquare_editor");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] expected = {"SnapPic Square", "instaCam", "insta Snappy"};
        for (String title : expected) {
            assertTrue(ShareHelper.showAppDialog(activity));
            ShareAdDialog dialog = (ShareAdDialog) ShadowDialog.getLatestDialog();
            // showAppDialog returns true when it showed a dialog, and the latest dialog must be
            // showing with the expected title.
            assertTrue(dialog.isShowing());
            assertEquals(title, dialog.title.getText().toString());
            dialog.dismiss();
        }
        // Once every remaining app has been offered, the call shows nothing and returns false.
        assertFalse(ShareHelper.showAppDialog(activity));

        // Install opens the store page of the promoted app (no store app here: the web page).
        ((ShareAdDialog) ShadowDialog.getLatestDialog()).callToAction.performClick();
        // getLatestDialog returns the third dialog, already dismissed, so the page expected is
        // that of the last app offered.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=club.selfie.camera.photo.sweet.editor.candy.bananacan",
                store.getDataString());
    }

    @Test
    public void shareAdAlternatesFacebookAndAdMobNativeAds() {
        // The first share ad comes from the Facebook network and, after idle, fills the title,
        // body, call-to-action and a bitmap media in the native_ad_ views.
        ShareAdView first = new ShareAdView(context);
        ShareHelper.showShareAd(context, first);
        idle();
        View fan = first.getView();
        assertEquals("Ad 1", text(fan, R.id.native_ad_title));
        assertEquals("Sponsored by " + ShareHelper.getMetaData(context, "facebook_share_id"), text(fan, R.id.native_ad_body));
        assertEquals("Install Now", text(fan, R.id.native_ad_call_to_action));
        assertTrue(((ImageView) fan.findViewById(R.id.native_ad_media)).getDrawable() instanceof BitmapDrawable);
        // The loaded Facebook ad is kept in nativeAds, one entry so far.
        assertEquals(1, ShareHelper.nativeAds.size());

        ShareAdView second = new ShareAdView(context);
        // The second call switches to the AdMob app-install layout: the headline carries the
        // edmob_share_id meta-data, the price view is INVISIBLE so it keeps its space, and the
        // rating is 4.5.
        ShareHelper.showShareAd(context, second);
        idle();
        View admob = second.getView();
        assertEquals("App for " + ShareHelper.getMetaData(context, "edmob_share_id"), text(admob, R.id.appinstall_headline));
        assertEquals(View.INVISIBLE, admob.findViewById(R.id.appinstall_price).getVisibility());
        assertEquals(4.5f, ((RatingBar) admob.findViewById(R.id.appinstall_stars)).getRating(), 0f);

        // destroyAds must leave no kept ads behind.
        ShareHelper.destroyAds();
        assertTrue(ShareHelper.nativeAds.isEmpty());
    }

    @Test
    public void bannerAlternatesNetworksAndShowsOnceLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareAdView holder = new ShareAdView(activity);
        ViewGroup slot = (ViewGroup) holder.getView().findViewById(R.id.ad_container);
        // toggleBanner returns the banner it created; the slot stays empty until idle delivers the
        // load and the banner is added.
        Object facebook = ShareHelper.toggleBanner(activity, holder);
        assertTrue(facebook instanceof com.facebook.ads.AdView);
        assertEquals(0, slot.getChildCount());
        idle();
        assertSame(facebook, slot.getChildAt(0));

        // The AdMob banner gets its listener only after loadAd, and still shows.
        Object admob = ShareHelper.toggleBanner(activity, holder);
        assertTrue(admob instanceof com.google.android.gms.ads.AdView);
        idle();
        // After the second load the slot's first child is the AdMob banner, no longer the Facebook
        // one.
        assertSame(admob, slot.getChildAt(0));
    }

    @Test
    public void nativeAdsManagerHandsOutEachAdThenCopies() {
        ShareAdView holder = new ShareAdView(context);
        // Asks for two ads under this placement; once idle delivers the load, the holder has
        // already been bound with the first of them.
        NativeAdsManager manager = ShareHelper.loadInterstitialWithListener(context, holder, "placement", 2);
        idle();
        assertTrue(manager.isLoaded());
        assertEquals("Ad 1", text(holder.getView(), R.id.native_ad_title));
        NativeAd second = manager.nextNativeAd();
        assertEquals("Ad 2", second.getAdTitle());
        // With both ads handed out the manager starts over at the first, but returns a loaded
        // copy, not the instance kept in nativeAds.
        NativeAd again = manager.nextNativeAd();
        assertEquals("Ad 1", again.getAdTitle());
        assertTrue(again.isAdLoaded());
        assertNotSame(ShareHelper.nativeAds.get(0), again);

        // A placement missing from the manifest loads nothing and the holder toasts the error.
        ShareHelper.loadInterstitialWithListener(context, new ShareAdView(context),
                ShareHelper.getMetaData(context, "no_such_id"), 2);
        // Idling delivers the error callback, and its message is the latest toast.
        idle();
        assertEquals("No fill", ShadowToast.getTextOfLatestToast());
    }
}
