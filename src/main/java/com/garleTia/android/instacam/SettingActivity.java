/*
 * Shows the camera settings screen and keeps each control in step with a stored preference.
 * initViews looks up the views, restores most switches from storage before attaching their
 * listeners, and routes taps to onClick, which dispatches on the view id to a popup, dialogs,
 * other activities or outside apps. Turning a switch on generally writes its preference and
 * reports an event through MobclickAgent, analytics and CommonUtils.reportEvent. The location
 * switch instead requests a permission and writes its preference only in onPermissionGranted.
 * onResume re-reads the watermark and location state, and onActivityResult refreshes the storage
 * label when the storage picker returns.
 */
package com.garleTia.android.instacam;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.view.RippleView;
import com.zalvilor.android.cameralib.view.SlideSwitch;
import com.garleTia.android.instacam.screenlock.ChargeLockService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Toggles backed by preferences. Each is given its saved state and then a listener in its own
	 * init method, except exifSwitch, which is set up from onResume.
	 */
	private SlideSwitch autoSaveSwitch, mirrorSwitch,muteSwitch, volumeKeySwitch,screenClickSwitch,chargeLockSwitch, exifSwitch;


	private TextView photoSizeText;


	private TextView titleText,versionText,storagePathText;
	private ImageView backButton,watermarkImage;
	private RippleView rateLayout,feedbackLayout,wallpaperLayout,
			photoSizeLayout;
	/**
	 * Created on the first showPhotoSizeMenu call and reused afterwards; the size choices in
	 * onClick dismiss it.
	 */
	private PopupWindow photoSizePopup;

	/**
	 * Request code for the storage picker; onActivityResult matches it to refresh storagePathText.
	 */
	private static final int defaultRequestCode = 0;
	private final int initialMode = 1;
	/**
	 * Number of the watermark asset shown in the preview, reloaded in onResume.
	 */
	private String watermarkType = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		pageName = "SettingActivity";
		setContentView(R.layout.activity_setting);
		// With the window background cleared, the screen shows only what the layout set just above
		// draws.
		getWindow().setBackgroundDrawable(null);

	}

	/**
	 * Relies on initViews having assigned exifSwitch and watermarkImage. Re-running initExifSwitch
	 * here lets the switch drop to off when the location permission was revoked while the screen
	 * was away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initExifSwitch();
		// The watermark number defaults to "1" and names the asset file loaded into the preview;
		// it is read on every resume, so a watermark chosen in WatermarkActivity shows on return.
		watermarkType = PreferenceHelper.getString(SettingActivity.this,"watermark","1");
		CameraUtils.loadImageFromAsset(this,"watermarkwidthoutshadow/", "watermark" + watermarkType, watermarkImage, "");
		// Only the exact value "Y" shows the preview. A missing preference counts as "Y", and any
		// other value hides it.
		if ("Y".equals(PreferenceHelper.getString(this,"show_Watermark","Y"))
				){
			watermarkImage.setVisibility(View.VISIBLE);	
		}
		else{
			watermarkImage.setVisibility(View.GONE);	
		}
		
	}

	/**
	 * Finds and wires every view on the screen. Each init helper reads its switch field, which is
	 * why each assignment comes directly before its helper.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		watermarkImage = (ImageView) findViewById(R.id.iv_watermark);	


		findViewById(R.id.iv_contact_facebook).setOnClickListener(this);
		findViewById(R.id.iv_contact_instagram).setOnClickListener(this);
		findViewById(R.id.iv_contact_email).setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setImageResource(R.drawable.icon_goback);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(R.string.setting));


		photoSizeText = (TextView) findViewById(R.id.tv_photo_size);

		photoSizeLayout = (RippleView) findViewById(R.id.ll_photo_size);
		photoSizeLayout.setOnClickListener(this);

		wallpaperLayout = (RippleView) findViewById(R.id.ll_wallpaper);
		wallpaperLayout.setOnClickListener(this);
		

		feedbackLayout = (RippleView) findViewById(R.id.rl_feedBack);
		feedbackLayout.setOnClickListener(this);


		updatePhotoSizeText();
		autoSaveSwitch = (SlideSwitch) findViewById(R.id.switch_auto_save);
		initAutoSaveSwitch();

		mirrorSwitch = (SlideSwitch) findViewById(R.id.switch_mirror);
		initMirrorSwitch();

		muteSwitch = (SlideSwitch) findViewById(R.id.switch_mute);
		initMuteSwitch();

		screenClickSwitch = (SlideSwitch) findViewById(R.id.switch_screenClick);
		initScreenClickSwitch();

		volumeKeySwitch = (SlideSwitch) findViewById(R.id.switch_volume_key);
		initVolumeKeySwitch();

		chargeLockSwitch = (SlideSwitch) findViewById(R.id.switch_charge_lock);
		initChargeLockSwitch();

		// Only looked up here; its state and listener are set in onResume through initExifSwitch.
		exifSwitch = (SlideSwitch) findViewById(R.id.switch_exif);

		versionText = (TextView) findViewById(R.id.tv_version);
		// The version name is appended directly after the fixed label text.
		versionText.setText("company info & version" + getAppVersion());
		rateLayout = (RippleView) findViewById(R.id.ll_rate);
		rateLayout.setOnClickListener(this);

		findViewById(R.id.fl_watermark).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.ll_update).setOnClickListener(this);
		findViewById(R.id.ll_change_storage).setOnClickListener(this);
		storagePathText = (TextView) findViewById(R.id.tv_storage_path);
		// Show only the last segment of the storage path
		String storagePath = CameraUtils.getStoragePath(this);
		// The trailing slash is dropped first so the last segment is not empty:
		// "/storage/emulated/0/DCIM/" becomes "/storage/emulated/0/DCIM", lastIndexOf picks the
		// final slash, and the label reads ".../DCIM".
		if (storagePath.endsWith("/")) {
			storagePath = storagePath.substring(0, storagePath.length() - 1);
		}
		storagePathText.setText("..." + storagePath.substring(storagePath.lastIndexOf("/")));
	}

	/**
	 * Shows whether original photos are saved and stores the choice as a string code: "2" when
	 * turned on, "1" when turned off.
	 */
	private void initAutoSaveSwitch() {
		boolean isChecked = CameraUtils.isOriginalPhotoSave(this);
		if (isChecked) {
			autoSaveSwitch.setState(true);
		}
		else {
			autoSaveSwitch.setState(false);
		}
		autoSaveSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void open() {
				// The map feeds MobclickAgent and the bundle feeds analytics, both tagged "high",
				// while reportEvent gets "2" under the same key.
				HashMap<String, String> map = new HashMap<String, String>();
				Bundle bundle = new Bundle();
				map.put("type", "high");
				bundle.putString("type", "high");
				MobclickAgent.onEvent(SettingActivity.this, "btn_originalphoto_open", map);
				analytics.logEvent("btn_originalphoto_open", bundle);
				CameraUtils.setOriginalPhotoSave(SettingActivity.this, "2");

				CommonUtils.reportEvent("btn_originalphoto_open", new String[] { "type" }, new String[] { "2" });
			}

			@Override
			public void close() {
				CameraUtils.setOriginalPhotoSave(SettingActivity.this, "1");
			}
		});
	}

	/**
	 * Mirrors the "charge_lock_screen" preference and starts or stops ChargeLockService to match.
	 */
	private void initChargeLockSwitch() {
		// Detaching any listener first keeps the restore below from starting or stopping the
		// service if setState notifies listeners.
		chargeLockSwitch.setSlideListener(null);
		boolean isChecked = PreferenceHelper.getBoolean(SettingActivity.this, "charge_lock_screen", false);
		if (isChecked) {
			chargeLockSwitch.setState(true);
		} else {
			chargeLockSwitch.setState(false);
		}
		chargeLockSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void open() {
				// On enable, the service is started before the flag is saved; on disable, the flag
				// is cleared before the stop is sent.
				ChargeLockService.ensureRunning(getApplication());
				MobclickAgent.onEvent(SettingActivity.this, "charge_lock_screen");
				analytics.logEvent("charge_lock_screen", null);
				CommonUtils.reportEvent("charge_lock_screen", null, null);
				PreferenceHelper.putBoolean(SettingActivity.this, "charge_lock_screen", true);
			}

			@Override
			public void close() {
				MobclickAgent.onEvent(SettingActivity.this, "charge_lock_screen_close");
				analytics.logEvent("charge_lock_screen_close", null);
				CommonUtils.reportEvent("charge_lock_screen_close", null, null);
				PreferenceHelper.putBoolean(SettingActivity.this, "charge_lock_screen", false);
				ChargeLockService.sendStop(getApplication());
			}
		});
	}

	/**
	 * Stored as the strings "Y" or "N" under "mirror".
	 */
	private void initMirrorSwitch() {
		// Any stored value other than "N" counts as on, so an unexpected value shows the switch as
		// on.
		boolean isChecked = "N".equals(PreferenceHelper.getString(this, "mirror", "N")) ? false : true;
		if (isChecked) {
			mirrorSwitch.setState(true);
		}
		else {
			mirrorSwitch.setState(false);
		}

		// As with the other switches, the saved state is applied before the listener is attached,
		// so restoring it writes no preference or event.
		mirrorSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void open() {
				PreferenceHelper.putString(SettingActivity.this, "mirror", "Y");
				MobclickAgent.onEvent(SettingActivity.this, "switch_mirror");
				analytics.logEvent("switch_mirror", null);
				CommonUtils.reportEvent("switch_mirror", null, null);

			}

			@Override
			public void close() {
				PreferenceHelper.putString(SettingActivity.this, "mirror", "N");
			}
		});
	}

	/**
	 * Stores mute as the string code "2" when on and "1" when off.
	 */
	private void initMuteSwitch() {
		boolean isChecked = CameraUtils.isMute(this);
		if (isChecked) {
			muteSwitch.setState(true);
		}
		else {
			muteSwitch.setState(false);
		}
		muteSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void open() {
				CameraUtils.setMute(SettingActivity.this, "2");
				MobclickAgent.onEvent(SettingActivity.this, "switch_mute");
				analytics.logEvent("switch_mute", null);
				CommonUtils.reportEvent("switch_mute", null, null);
			}

			@Override
			public void close() {
				CameraUtils.setMute(SettingActivity.this, "1");

			}
		});
	}

	/**
	 * Tap-to-shoot is off when no preference is saved, unlike the volume key option below.
	 */
	private void initScreenClickSwitch() {
		
		boolean isChecked = PreferenceHelper.getBoolean(this,
				"screen_click_to_take_picture", false);
		if (isChecked) {
			screenClickSwitch.setState(true);
		} else {
			screenClickSwitch.setState(false);
		}

		screenClickSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void open() {
				PreferenceHelper.putBoolean(SettingActivity.this,
						"screen_click_to_take_picture", true);
				MobclickAgent.onEvent(SettingActivity.this,
						"switch_click_screen_take_photo");
				analytics.logEvent("switch_click_screen_take_photo", null);
				CommonUtils.reportEvent("switch_click_screen_take_photo", null,
						null);
			}

			@Override
			public void close() {
				PreferenceHelper.putBoolean(SettingActivity.this,
						"screen_click_to_take_picture", false);
			}

		});

	}

	/**
	 * Volume-key shooting defaults to on when no preference has been saved.
	 */
	private void initVolumeKeySwitch() {
		boolean isChecked = PreferenceHelper.getBoolean(this,
				"volume_key_to_take_picture", true);
		if (isChecked) {
			volumeKeySwitch.setState(true);
		} else {
			volumeKeySwitch.setState(false);
		}

		volumeKeySwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void open() {
				PreferenceHelper.putBoolean(SettingActivity.this,
						"volume_key_to_take_picture", true);
				MobclickAgent.onEvent(SettingActivity.this,
						"switch_volume_take_photo");
				analytics.logEvent("switch_volume_take_photo", null);
				CommonUtils.reportEvent("switch_volume_take_photo", null, null);
			}

			@Override
			public void close() {
				PreferenceHelper.putBoolean(SettingActivity.this,
						"volume_key_to_take_picture", false);
			}
		});
	}

	/**
	 * Called from each onResume, so it builds a new listener every time. It sets the switch only
	 * when the state shown differs from the one required.
	 */
	private void initExifSwitch() {
		boolean isChecked = exifSwitch.getState();
		// The switch is on only if enabled and the location permission is still granted
		if (PreferenceHelper.getBoolean(SettingActivity.this, "exif_info_saved_in_picture", false)
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			if (!isChecked) {
				exifSwitch.setState(true);
			}
		} else {
			if (isChecked) {
				exifSwitch.setState(false);
			}
		}
		// Turning on only asks for the permission with request code 4. The preference is written
		// in onPermissionGranted, and onPermissionDenied turns the switch back off. Turning off
		// clears the preference at once, with no permission call.
		exifSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				requestPermission(SettingActivity.this, 4, new
						String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, "permission_location_is_first_request", getString(R.string.request_permission_title), getString(R.string.request_location_permission));
			}

			@Override
			public void close() {
				Toast.makeText(SettingActivity.this, getResources().getString(R.string.toast_location_close),
						Toast.LENGTH_SHORT).show();
				PreferenceHelper.putBoolean(SettingActivity.this, "exif_info_saved_in_picture", false);
			}
		});
	}

	/**
	 * Only request code 4, the location request for EXIF, is handled here. A refusal flips the
	 * switch back to off and leaves the preference as it was.
	 */
	@Override
	protected void onPermissionDenied(int requestCode) {
		super.onPermissionDenied(requestCode);
		switch (requestCode) {
			case 4:
				exifSwitch.setState(false);
				break;
		}
	}

	/**
	 * Code 1 is the camera request sent from the wallpaper row and sets the live wallpaper. Code 4
	 * is the location request from the EXIF switch and saves its preference as on.
	 */
	@Override
	protected void onPermissionGranted(int requestCode) {
		super.onPermissionGranted(requestCode);
			switch (requestCode) {
				case 1:
					CommonUtils.setLiveWallpaper(SettingActivity.this);
					break;
				case 4:
					Toast.makeText(SettingActivity.this, getResources().getString(R.string.toast_location_open),
							Toast.LENGTH_SHORT).show();
					PreferenceHelper.putBoolean(SettingActivity.this, "exif_info_saved_in_picture", true);
					break;
			}
	}
	/**
	 * Reads this package's versionName, falling back to "1.0" when the package info cannot be
	 * found.
	 */
	private String getAppVersion() {
		String versionName = "1.0";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi;

			pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			versionName = "1.0";
		}
		return versionName;
	}

	/**
	 * Maps the stored quality to a label. "high" and "middle" get their own strings, and any other
	 * value, null included, shows the low label.
	 */
	private void updatePhotoSizeText() {
		String photoSize = CameraUtils.getPhotoQuality(SettingActivity.this);
		if ("high".equals(photoSize)) {
			photoSizeText.setText(getResources().getString(R.string.photo_size_high));
		} else if ("middle".equals(photoSize)) {
			photoSizeText.setText(getResources().getString(R.string.photo_size_middle));
		} else {
			photoSizeText.setText(getResources().getString(R.string.photo_size_low));
		}
	}

	/**
	 * Dispatches every click on this screen by view id, including the three size choices inside
	 * the popup.
	 */
	@Override
	public void onClick(View view) {
		// Both stay null unless a photo size choice fills them; the check after the switch uses
		// that to send one shared event.
		Bundle bundle = null;
		HashMap<String, String> map = null;

		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.ll_share:
				shareContent(getResources().getString(R.string.share_alice_text), null);
				break;
			
			case R.id.ll_change_storage:
				startActivityForResult(new Intent(this, SelectStorageActivity.class), defaultRequestCode);
				MobclickAgent.onEvent(this, "change_storage_path");
				analytics.logEvent("change_storage_path", null);
				CommonUtils.reportEvent("change_storage_path", null, null);
				break;
			case R.id.ll_photo_size:
				showPhotoSizeMenu();
				break;
			case R.id.tv_high:
					map = new HashMap<String, String>();
					bundle = new Bundle();
					map.put("type", "high");
					bundle.putString("type", "high");
					// Each size choice stores a ratio: 1 for high, 0.8 for middle and 0.5 for low.
					// It sets the label directly rather than reading it back through
					// updatePhotoSizeText.
					CameraUtils.setPhotoRatio(SettingActivity.this, 1f);
					photoSizeText.setText(getResources().getString(R.string.photo_size_high));
					// These ids exist only in the popup layout, so photoSizePopup has already been
					// created when they are clicked.
					photoSizePopup.dismiss();
				break;
			case R.id.tv_middle:
					map = new HashMap<String, String>();
					bundle = new Bundle();
					map.put("type", "middle");
					bundle.putString("type", "middle");
					CameraUtils.setPhotoRatio(SettingActivity.this, 0.8f);
					photoSizeText.setText(getResources().getString(R.string.photo_size_middle));
					photoSizePopup.dismiss();
				break;
			case R.id.tv_low:
					map = new HashMap<String, String>();
					bundle = new Bundle();
					map.put("type", "low");
					bundle.putString("type", "low");
					CameraUtils.setPhotoRatio(SettingActivity.this, 0.5f);
					photoSizeText.setText(getResources().getString(R.string.photo_size_low));
					photoSizePopup.dismiss();
				break;
			case R.id.ll_wallpaper:
					finishOnPermissionDenied = false;
					// Request code 1 matches the live wallpaper branch in onPermissionGranted.
					requestPermission(this, 1, new String[]{Manifest.permission.CAMERA},"permission_camera_is_first_request", getString(R.string.request_permission_title), getString(R.string.request_open_camera_permission));
				break;
		
			case R.id.fl_watermark:
				// The result for code 1 is not handled in onActivityResult; onResume reloads the
				// chosen watermark instead.
				startActivityForResult(new Intent(this, WatermarkActivity.class), 1);
				break;

			case R.id.iv_contact_instagram:
				openInstagram();
				break;
			case R.id.iv_contact_facebook:
				openFacebook();
				break;
			case R.id.iv_contact_email:
				sendEmail();
				break;
			case R.id.rl_feedBack:
				CommonUtils.openFeedback(this);
				break;
			case R.id.ll_rate:
				MobclickAgent.onEvent(this, "btn_rate");
				analytics.logEvent("btn_rate", null);
				CommonUtils.reportEvent("btn_rate", null, null);
				showRateDialog();
				break;
			case R.id.ll_update:
				CameraUtils.openInPlayStore(this,this.getPackageName());
				MobclickAgent.onEvent(this, "update_apk");
				analytics.logEvent("update_apk", null);
				CommonUtils.reportEvent("update_apk", null, null);
				break;
			default:
				break;
		}
		// Only the photo size choices fill the bundle
		if (bundle != null) {
			// All three size choices report under one event name, with the type carried by map and
			// bundle; reportEvent gets no parameters.
			MobclickAgent.onEvent(SettingActivity.this, "btn_takephoto_interval", map);
			analytics.logEvent("btn_takephoto_interval", bundle);
			CommonUtils.reportEvent("btn_takephoto_interval", null, null);
		}
	}

	/**
	 * ACTION_SENDTO with a mailto address offers only email apps. If none is installed, a toast is
	 * shown instead.
	 */
	private void sendEmail() {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:support@app.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT, "support@app.example");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SettingActivity.this, getResources().getString(R.string.setting_no_email_client),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Opens the page in the Facebook app if installed, otherwise in any viewer
	private void openFacebook() {
		boolean installed = PackageChecker.isPackageInstalled(this, "com.facebook.katana");
		if (installed) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("http://site.example/Donate.html"));
				// Limiting the intent to the app package makes startActivity fail when that app
				// cannot handle the link. The catch then retries without a package so any viewer
				// may open it.
				intent.setPackage("com.facebook.katana");
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("http://site.example/Donate.html"));
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("http://site.example/Donate.html"));
			startActivity(intent);
		}
	}

	/**
	 * Called here only with a null image, so the text/plain branch is taken. With an image, the
	 * image would go as a stream and the text also into "sms_body".
	 */
	private void shareContent(String text, Uri image) {
		MobclickAgent.onEvent(this, "btn_share_alice");
		analytics.logEvent("btn_share_alice", null);
		CommonUtils.reportEvent("btn_share_alice", null, null);
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (image != null) {
			intent.putExtra(Intent.EXTRA_STREAM, image);
			intent.setType("image/*");
			intent.putExtra("sms_body", text);
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser lets the user pick the target app each time.
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.setting_share)));
	}

	// Opens the page in the Instagram app if installed, otherwise in any viewer
	private void openInstagram() {
		boolean installed = PackageChecker.isPackageInstalled(this, "com.instagram.android");
		if (installed) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
				// Same fallback as openFacebook: the intent is limited to the app, and on
				// ActivityNotFoundException the link reopens in any viewer.
				intent.setPackage("com.instagram.android");
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
			startActivity(intent);
		}
	}

	/**
	 * Inflates a fresh size menu on each call and routes its three choices back to onClick, while
	 * the PopupWindow itself is built once and reused.
	 */
	private void showPhotoSizeMenu() {
		View contentView = getLayoutInflater().inflate(R.layout.ll_photo_size_select, null);
		TextView high = (TextView) contentView.findViewById(R.id.tv_high);
		TextView medium = (TextView) contentView.findViewById(R.id.tv_middle);
		TextView low = (TextView) contentView.findViewById(R.id.tv_low);

		high.setOnClickListener(this);
		medium.setOnClickListener(this);
		low.setOnClickListener(this);
		
		if (photoSizePopup == null) {
			photoSizePopup = new PopupWindow(this);
			photoSizePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			photoSizePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focus, outside touch and the non-null background set below together let a tap
			// outside the popup dismiss it.
			photoSizePopup.setFocusable(true);
			photoSizePopup.setOutsideTouchable(true);
			photoSizePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
		}
		// A tap on the menu's own background, outside the three choices, also closes it.
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoSizePopup.dismiss();
			}
		});
		photoSizePopup.setContentView(contentView);
		// The popup opens below the current size label.
		photoSizePopup.showAsDropDown(photoSizeText);
	}
	

	/**
	 * Two-step rating flow: declining leads to the feedback dialog, and accepting opens RateDialog
	 * tagged with the settings source.
	 */
	private void showRateDialog() {
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setTitleText(getString(R.string.dialog_first_rate_title));
		dialog.setContentWithColor(getString(R.string.dialog_first_rate_content), 
				getResources().getColor(R.color.setting_text_color));
		dialog.setLaterButton(getString(R.string.dialog_first_rate_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showFeedbackDialog();
			}
		});
		dialog.setConfirmButton(getString(R.string.dialog_first_rate_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				RateDialog rateDialog = new RateDialog(SettingActivity.this);
				rateDialog.showRateDialog(SettingActivity.this,RateDialog.settingSource);
			}
		});
		dialog.show();
	}

	/**
	 * Asks whether to send feedback. Confirm opens the feedback screen, and cancel just closes the
	 * dialog.
	 */
	private void showFeedbackDialog() {
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setTitleText(getString(R.string.dialog_feedback_title));

		dialog.setLaterButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmButton(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonUtils.openFeedback(SettingActivity.this);
			}
		});
		dialog.show();
	}

	/**
	 * Only an OK result that carries data refreshes anything. The storage label is rebuilt with
	 * the same trimming as in initViews, and the two must stay in step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case defaultRequestCode:
					String storagePath = CameraUtils.getStoragePath(this);
					if (storagePath.endsWith("/")) {
						storagePath = storagePath.substring(0, storagePath.length() - 1);
					}
					storagePathText.setText("..." + storagePath.substring(storagePath.lastIndexOf("/")));
					break;
			}
		}
	}

}
