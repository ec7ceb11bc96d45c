/*
 * Builds the list of installed sharing apps for an image and sends image share intents, optionally
 * aimed at one app's package. getShareTargets probes each known package with isPackageInstalled
 * and fills a bean with its package name and label. For some apps it also reads a stored priority,
 * then sorts by that priority and appends a catch-all entry. shareImage uses the same installed
 * check before sending. For two packages it replaces the caller's text with a fixed store link,
 * and for one of those it also copies the link to the clipboard.
 */
package com.garleTia.android.instacam;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.zalvilor.android.cameralib.utils.PackeInfoBean;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PackageChecker {
    /**
     * Package names used both as install probes and as intent targets. These two are final, which
     * lets them serve as case labels in the switch of shareImage.
     */
    public static final String facebookPackage = "com.facebook.katana";
    public static final String instagramPackage = "com.instagram.android";
    /**
     * The remaining names are non-final statics, so none of them can appear as a switch case
     * label.
     */
    public static String skypePackage = "com.skype.raider";
    public static String twitterPackage = "com.twitter.android";
    public static String whatsappPackage = "com.whatsapp";
    public static String pinterestPackage = "com.pinterest";
    public static String linePackage = "jp.naver.line.android";
    public static String linkedinPackage = "com.linkedin.android";
    public static String wechatPackage = "com.tencent.mm";
    public static String weiboPackage = "com.sina.weibo";
    public static String qqPackage = "com.tencent.mobileqq";
    public static String qzonePackage = "com.qzone";
    public static String snapchatPackage = "com.snapchat.android";
    public static String googlePlusPackage = "com.google.android.apps.plus";
    public static String tumblrPackage = "com.tumblr";
    public static String messengerPackage = "com.facebook.orca";
    public static String pathPackage = "com.path";

    /**
     * Returns true only when startActivity was reached without throwing. It returns false when uri
     * is null, when the target package is not installed, or when anything throws while building or
     * starting the intent, for example when no activity handles it. A null packageGiven sends an
     * untargeted intent with neither EXTRA_TEXT nor a package set, leaving the choice of app to
     * the system.
     */
    public static boolean shareImage(Activity activity, String packageGiven, String title, String subject, Uri uri) {
        boolean isShared = false;
        if (uri != null) {
            try {
                if (packageGiven == null || isPackageInstalled(activity, packageGiven)) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.putExtra(Intent.EXTRA_TITLE, title);
                    if (packageGiven != null) {
                        // For the two final package names the caller's subject is replaced by a
                        // fixed store link. For instagramPackage the link is also placed on the
                        // clipboard and a tip toast is shown. Every other package keeps the
                        // subject it was given.
                        switch (packageGiven) {
                            case instagramPackage:
                                subject = "https://play.google.com/store/apps/dev?id=0000000000000000000";
                                copyToClipboard(activity, "https://play.google.com/store/apps/dev?id=0000000000000000000");
                                Toast.makeText(activity, activity.getResources().getString(R.string.share_ins_clip_tips),
                                        Toast.LENGTH_LONG).show();
                                break;
                            case facebookPackage:
                                subject = "https://play.google.com/store/apps/dev?id=0000000000000000000";
                                break;
                        }
                        // Text and an explicit package are set only for a targeted share.
                        // setPackage limits intent resolution to that one app.
                        share.putExtra(Intent.EXTRA_TEXT, subject);
                        share.setPackage(packageGiven);
                    }
                    activity.startActivity(share);
                    isShared = true;
                }
            } catch (Exception e) {
            }
        }
        return isShared;
    }

    /**
     * Replaces the primary clip with a plain-text clip labelled photo_clip, overwriting whatever
     * the user had copied before.
     */
    public static void copyToClipboard(Activity activity, String copiedText) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("photo_clip", copiedText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns one bean per installed app in a fixed probe order. The four wechat/weibo/qq/qzone
     * probes run only when the default locale's language is zh. The list is then stably sorted by
     * descending priority, and a final more entry is appended. That entry has a label and icon but
     * no package name.
     */
    public static List<PackeInfoBean> getShareTargets(Activity activity) {
        List<PackeInfoBean> packeInfoList = new ArrayList();
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
            if (isPackageInstalled(activity, wechatPackage)) {
                PackeInfoBean packeInfoBean = new PackeInfoBean();
                packeInfoBean.packageName = wechatPackage;
                packeInfoBean.appName = activity.getResources().getString(R.string.wechat);
                // Priority is stored as a string keyed by package name and defaults to "0". A
                // stored value that is not a decimal int makes parseInt throw
                // NumberFormatException out of this method.
                packeInfoBean.priority = Integer.parseInt(PreferenceHelper.getString(activity, packeInfoBean.packageName, "0"));
                packeInfoList.add(packeInfoBean);
            }
            if (isPackageInstalled(activity, weiboPackage)) {
                PackeInfoBean packeInfoBean = new PackeInfoBean();
                packeInfoBean.packageName = weiboPackage;
                packeInfoBean.appName = activity.getResources().getString(R.string.weibo);
                packeInfoBean.priority = Integer.parseInt(PreferenceHelper.getString(activity, packeInfoBean.packageName, "0"));
                packeInfoList.add(packeInfoBean);
            }
            if (isPackageInstalled(activity, qqPackage)) {
                PackeInfoBean packeInfoBean = new PackeInfoBean();
                packeInfoBean.packageName = qqPackage;
                packeInfoBean.appName = activity.getResources().getString(R.string.qq);
                packeInfoBean.priority = Integer.parseInt(PreferenceHelper.getString(activity, packeInfoBean.packageName, "0"));
                packeInfoList.add(packeInfoBean);
            }
            // The qzone, googlePlus, messenger, whatsapp, line, snapchat, tumblr, pinterest, path,
            // skype and linkedin entries never read a stored priority, so they keep whatever
            // priority a new bean starts with.
            if (isPackageInstalled(activity, qzonePackage)) {
                PackeInfoBean packeInfoBean = new PackeInfoBean();
                packeInfoBean.packageName = qzonePackage;
                packeInfoBean.appName = activity.getResources().getString(R.string.qzone);
                packeInfoList.add(packeInfoBean);
            }
        }
        // Only this entry and the facebook one set iconResId.
        if (isPackageInstalled(activity, instagramPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.iconResId = R.drawable.icon_ins;
            packeInfoBean.packageName = instagramPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.instagram);
            packeInfoBean.priority = Integer.parseInt(PreferenceHelper.getString(activity, packeInfoBean.packageName, "0"));
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, googlePlusPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = googlePlusPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.googleplus);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, facebookPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.iconResId = R.drawable.icon_facebook;
            packeInfoBean.packageName = facebookPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.facebook);
            packeInfoBean.priority = Integer.parseInt(PreferenceHelper.getString(activity, packeInfoBean.packageName, "0"));
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, messengerPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = messengerPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.messenger);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, twitterPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = twitterPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.twitter);
            packeInfoBean.priority = Integer.parseInt(PreferenceHelper.getString(activity, packeInfoBean.packageName, "0"));
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, whatsappPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = whatsappPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.whatsapp);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, linePackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = linePackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.line);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, snapchatPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = snapchatPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.snapchat);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, tumblrPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = tumblrPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.tumblr);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, pinterestPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = pinterestPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.pinterest);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, pathPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = pathPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.path);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, skypePackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = skypePackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.skype);
            packeInfoList.add(packeInfoBean);
        }
        if (isPackageInstalled(activity, linkedinPackage)) {
            PackeInfoBean packeInfoBean = new PackeInfoBean();
            packeInfoBean.packageName = linkedinPackage;
            packeInfoBean.appName = activity.getResources().getString(R.string.linkedin);
            packeInfoList.add(packeInfoBean);
        }
        // Collections.sort is stable, so apps with equal priority keep the probe order above. For
        // example, wechat 0, instagram 3 and twitter 3 sort to instagram, twitter, wechat.
        Collections.sort(packeInfoList, new PriorityComparator());
        // The "more" entry always stays last, after sorting
        PackeInfoBean other = new PackeInfoBean();
        other.appName = activity.getResources().getString(R.string.more);
        other.iconResId = R.drawable.selector_share_more;
        packeInfoList.add(other);
        return packeInfoList;
    }

    /**
     * Asks the package manager for packageName with no flags and treats NameNotFoundException as
     * not installed. A null name returns false without any lookup.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (packageName != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (packageInfo != null) {
                installed = true;
            }
        }
        return installed;
    }


    /**
     * Raw Comparator that casts both arguments to PackeInfoBean, so the list it sorts must hold
     * only those beans.
     */
    static class PriorityComparator implements Comparator {
        PriorityComparator() {
        }

        public int compare(Object first, Object second) {
            return compareByPriority((PackeInfoBean) first, (PackeInfoBean) second);
        }

        public int compareByPriority(PackeInfoBean packeInfoA, PackeInfoBean packeInfoB) {
            // Orders by priority, highest first. A lower priority on the left returns 1, which
            // moves it later: 2 vs 5 gives 1, 5 vs 2 gives -1, and equal values give 0. Using <
            // and > rather than subtraction keeps extreme int values from overflowing.
            return packeInfoA.priority < packeInfoB.priority ? 1 : packeInfoA.priority > packeInfoB.priority ? -1 : 0;
        }
    }
}
