/*
 * Share screen for a saved photo. initViews reads the photo path and toolbar styling from intent
 * extras, applies the colors and hosts a ShareAdView. It turns the path into a FileProvider
 * content Uri on Android N and later, or a file Uri before that. Each social button checks that
 * its app is installed, then has shareToApp send an image ACTION_SEND intent aimed at that
 * package. The more button sends the same intent with no package set, and back finishes the
 * activity.
 */
package com.seltezo.sweet.selfie.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garleTia.android.instacam.R;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra keys read in initViews; callers must use the same strings.
     */
    public static final String EXTRA_PHOTO_PATH = "photoPath";
    public static final String EXTRA_TOOLBAR_BG_COLOR = "toolbarbgcolor";
    public static final String EXTRA_TOOLBAR_TEXT_COLOR = "toolbartextcolor";
    public static final String EXTRA_TITLE_LOCATION_CENTER = "titlelocationcenter";
    public static final String EXTRA_IS_ALICE= "isalice";

    /**
     * Package names used both for the installed check and as the explicit target of the share
     * intent.
     */
    public static final String
            INSTAGRAM_PACKAGE = "com.instagram.android",
            FACEBOOK_PACKAGE = "com.facebook.katana",
            TWITTER_PACKAGE = "com.twitter.android",
            TUMBLR_PACKAGE = "com.tumblr",
            WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * Appended to the app's package name to form the FileProvider authority, which must match a
     * provider declared for the app or getUriForFile throws.
     */
    protected static final String FILE_PROVIDER_SUFFIX = ".fileProvider";
    /**
     * Stays null when no path was passed; shareToApp then shares nothing and returns false.
     */
    private Uri photoUri = null;
    /**
     * 0 means not set for both colors, so the layout's own colors stay.
     */
    private int toolbarBgColor = 0;
    private int toolbarTextColor = 0;
    private boolean titleCenter = false;
    private boolean isAlice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout_resource);
        initViews();
    }

    public void initViews() {
        final String photoPath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
        toolbarBgColor = getIntent().getIntExtra(EXTRA_TOOLBAR_BG_COLOR, 0);
        toolbarTextColor = getIntent().getIntExtra(EXTRA_TOOLBAR_TEXT_COLOR, 0);
        titleCenter = getIntent().getBooleanExtra(EXTRA_TITLE_LOCATION_CENTER, false);
        isAlice = getIntent().getBooleanExtra(EXTRA_IS_ALICE, false);
        if (!TextUtils.isEmpty(photoPath)) {
            File file = new File(photoPath);
            if (file != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + FILE_PROVIDER_SUFFIX, file);
                } else {
                    photoUri = Uri.fromFile(file);
                }
            }
        }
        findViewById(R.id.ll_facebook).setOnClickListener(this);
        findViewById(R.id.ll_ins).setOnClickListener(this);
        findViewById(R.id.ll_twittier).setOnClickListener(this);
        findViewById(R.id.ll_tumblr).setOnClickListener(this);
        findViewById(R.id.ll_whatsapp).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // custom toolbar color
        if (toolbarBgColor != 0) {
            findViewById(R.id.title).setBackgroundColor(toolbarBgColor);
        }
        if (toolbarTextColor != 0) {
            ((TextView)findViewById(R.id.tv_title)).setTextColor(toolbarTextColor);
            ((TextView)findViewById(R.id.iv_right1)).setTextColor(toolbarTextColor);
        }
        findViewById(R.id.iv_right1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string concatenation shows null as the text when no path was passed.
                Toast.makeText(ShareActivity.this,"" + photoPath,Toast.LENGTH_SHORT).show();
            }
        });
        if (titleCenter) {
            ((TextView)findViewById(R.id.tv_title)).setGravity(Gravity.CENTER);
        }
        ShareAdView admobView = new ShareAdView(this);
        ((ViewGroup)findViewById(R.id.native_ad_container)).addView(admobView.getView());
        // The ad is requested only when showShareDialog returns false and the isalice extra was
        // true.
        if(!ShareHelper.showShareDialog(this,admobView) && isAlice){
            ShareHelper.showShareAd(getApplicationContext(),admobView);
        }
    }
    @Override
    public void onClick(View v) {
        // Stays empty for any other id, which falls through to the not-installed toast.
        String packageName = "";

        int id = v.getId();
        if (id == R.id.ll_ins) {
            packageName = INSTAGRAM_PACKAGE;
        } else if (id == R.id.ll_facebook) {
            packageName = FACEBOOK_PACKAGE;
        } else if (id == R.id.ll_twittier) {
            packageName = TWITTER_PACKAGE;
        } else if (id == R.id.ll_tumblr) {
            packageName = TUMBLR_PACKAGE;
        } else if (id == R.id.ll_whatsapp) {
            packageName = WHATSAPP_PACKAGE;
        } else if (id == R.id.ll_more) {
            // A null package sends the intent to no fixed app and skips the installed check.
            shareToApp( ShareActivity.this,null, "", "", photoUri);
            return;
        } else if (id == R.id.iv_back) {
            finish();
            return;
        }
        // error
        if (TextUtils.isEmpty(packageName) || !isAppInstalled(ShareActivity.this,packageName)) {
            Toast.makeText(ShareActivity.this, getResources().getString(R.string.share_not_install), Toast.LENGTH_SHORT).show();
        } else {
            shareToApp(ShareActivity.this,packageName, "", "", photoUri);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which leaves installed
     * false; a null name also gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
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
     * 分享图片
     * @param packageName 如指定目标app
     * @param title 标题
     * @param path 分享文本
     */
    public boolean shareToApp(Activity context,String packageName, String title, String path, Uri uri) {
        try {
            // Returns true only after startActivity. A null uri, an app that is not installed, or
            // any exception, including no activity to handle the intent, returns false.
            if (uri != null && (packageName == null || isAppInstalled(context, packageName))) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TITLE, title);
                // Only targeted shares get text and a package; the intent from the more button has
                // neither.
                if (packageName != null) {
                    switch (packageName) {
                        // Facebook and Instagram replace the path text with a fixed store link,
                        // and Instagram also copies that link to the clipboard and shows a tip
                        // toast. Other apps get the path argument, which onClick passes as empty.
                        case FACEBOOK_PACKAGE:
                            path = "https://play.google.com/store/apps/dev?id=1234567890123456789";
                            break;
                        case INSTAGRAM_PACKAGE:
                            copyToClipboard(context, path = "https://play.google.com/store/apps/dev?id=1234567890123456789");
                            Toast.makeText(context, context.getResources().getString(R.string.share_ins_clip_tips), Toast.LENGTH_LONG).show();
                            break;
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, path);
                    intent.setPackage(packageName);
                }
                context.startActivity(intent);
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }


    public void copyToClipboard(Activity context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores the text as plain text under the label alice_clip, replacing the current clip.
        ClipData clip = ClipData.newPlainText("alice_clip", text);
        clipboard.setPrimaryClip(clip);
    }


}
