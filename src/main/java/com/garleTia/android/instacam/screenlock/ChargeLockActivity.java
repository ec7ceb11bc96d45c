/*
 * Shows a full-screen panel over the keyguard while the device charges, with a clock, the battery
 * level drawn as a wave, an ad and a small menu. ChargeLockService starts it with the level in the
 * chargeLevelKey extra, and onNewIntent applies a later level. The activity reports its state back
 * to the service by broadcasts: onStart sends start, while leaving by onStop, a rightward swipe,
 * the camera or the about item sends activity-closed. The close menu item sends stop and also
 * broadcasts STOP_ACTION. initData reads views found in initViews, so those views must be looked
 * up first.
 */
package com.garleTia.android.instacam.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.Logger;
import com.garleTia.android.instacam.BaseActivity;
import com.garleTia.android.instacam.CameraActivity;
import com.garleTia.android.instacam.R;
import com.garleTia.android.instacam.view.Wave;
import com.seltezo.sweet.selfie.share.ShareAdView;
import com.seltezo.sweet.selfie.share.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class ChargeLockActivity extends BaseActivity implements View.OnClickListener {

    private TextView powerLevelView;
    private TextView timeView;
    private TextView dateView;
    private Wave wave;
    private ImageView cameraButton;
    private ImageView menuButton;
    private PopupWindow menuPopup;
    private TextView closeView;
    private TextView aboutView;
    /**
     * Pixel range the wave moves over, set to the wave height minus 65dp once the wave has been
     * laid out; until then it is 0, so an early updateLevel only applies the fixed 55dp base.
     */
    private int maxWaveOffset = 0;
    private LinearLayout adContainer = null;
    /**
     * Minimum rightward travel in pixels for a swipe to dismiss the screen; it stays 0 until
     * initData reads the system value.
     */
    private int touchSlop = 0;

    /**
     * Battery percent from the launching intent; it is 0 when the extra is absent.
     */
    private int chargeLevel;

    /**
     * Registered in initData and unregistered in onDestroy, so the two calls must stay paired.
     */
    private TimeTickReceiver timeTickReceiver;

    @Override
    protected void initLayout() {
        super.initLayout();
        pageName = "ChargeLockActivity";
        setContentView(R.layout.activity_charge_lock);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the panel appear above the lock screen and ask the system to
        // dismiss the keyguard when it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void initViews() {
        super.initViews();
        powerLevelView = (TextView) findViewById(R.id.tv_power_level);
        timeView = (TextView) findViewById(R.id.tv_time);
        dateView = (TextView) findViewById(R.id.tv_date);
        wave = (Wave) findViewById(R.id.wave);
        cameraButton = (ImageView) findViewById(R.id.iv_camera);
        cameraButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        final ShareAdView shareAdView = new ShareAdView(this);
        adContainer.addView(shareAdView.getView());
        ShareHelper.showShareDialog(this, shareAdView);
        // Posting defers the measurement until after layout, when getLocationOnScreen and
        // getHeight return real values instead of zeros.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                int[] timeViewLocation = new int[2];
                int[] adContainerLocation = new int[2];
                timeView.getLocationOnScreen(timeViewLocation);
                adContainer.getLocationOnScreen(adContainerLocation);
                // Vertical space from the top of the ad container down to the top of the clock,
                // which the ad must fit into.
                int maxHeight = timeViewLocation[1] - adContainerLocation[1];
                int adHeight = shareAdView.getView().getHeight();
                //广告超出时间控件上方的空间时，按图片比例缩小广告
                if (adHeight > maxHeight) {
                    ImageView adMediaIv = (ImageView) shareAdView.getView().findViewById(R.id.native_ad_media);
                    // If the media view has no drawable, no bitmap is read and the ad keeps its
                    // size.
                    Bitmap adMediaBitmap = adMediaIv.getDrawable() == null ? null : ((BitmapDrawable) adMediaIv.getDrawable()).getBitmap();
                    if (adMediaBitmap != null) {
                        // Shrinks the media view by the overflow while keeping the bitmap's aspect
                        // ratio. For example, with maxHeight 300, adHeight 400 and a media view
                        // 250 high, the target media height is 150. For a 1200x600 bitmap, adWidth
                        // is 1200*150/600 = 300 and the height is 600*300/1200 = 150. The integer
                        // division truncates.
                        int adWidth = adMediaBitmap.getWidth() * (maxHeight - adHeight + adMediaIv.getHeight()) / adMediaBitmap.getHeight();
                        LinearLayout.LayoutParams adMediaLayoutParams = (LinearLayout.LayoutParams) adMediaIv.getLayoutParams();
                        adMediaLayoutParams.width = adWidth;
                        adMediaLayoutParams.height = adMediaBitmap.getHeight() * adWidth / adMediaBitmap.getWidth();
                        adMediaIv.setLayoutParams(adMediaLayoutParams);
                        // The whole ad view is then pinned to the new width and to exactly the
                        // available height.
                        shareAdView.getView().setLayoutParams(new LinearLayout.LayoutParams(adWidth, maxHeight));
                    }

                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        chargeLevel = getIntent().getIntExtra(ChargeLockService.chargeLevelKey, 0);
        // Fills the clock at once; otherwise it would stay empty until the first minute tick
        // arrives.
        updateClock();
        timeTickReceiver = new TimeTickReceiver();
        // ACTION_TIME_TICK arrives once a minute and can only be received through a receiver
        // registered at runtime like this one.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        wave.post(new Runnable() {
            @Override
            public void run() {
                // The offset later ranges from 55dp at level 0 to maxWaveOffset plus 55dp at level
                // 100. The 65dp subtracted here keeps that top end within the wave's height.
                maxWaveOffset = wave.getHeight() - CameraUtils.dpToPx(ChargeLockActivity.this, 65);
                updateLevel(chargeLevel);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        chargeLevel = intent.getIntExtra(ChargeLockService.chargeLevelKey, 0);
        updateLevel(chargeLevel);

    }

    private void updateLevel(int level) {
        powerLevelView.setText(getString(R.string.power_level_display_format, level));
        // Maps a percent linearly onto the wave. For example, at 2 pixels per dp and a wave 1000px
        // high, maxWaveOffset is 1000 - 130 = 870. Level 50 then gives 870 * 0.5 + 110 = 545.
        wave.setOffset_y((int) (maxWaveOffset * (level / 100f) + CameraUtils.dpToPx(this, 55)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the minute ticks registered in initData so the receiver does not outlive the
        // activity.
        unregisterReceiver(timeTickReceiver);
    }

    /**
     * The finger's down position, kept so the up event can measure the swipe distance.
     */
    private float touchDownX, touchDownY;
    private float touchUpX, touchUpY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchUpX = event.getX();
                touchUpY = event.getY();
                // A swipe closes the screen only when the horizontal travel exceeds the vertical
                // travel and goes rightward by more than touchSlop. For example, down at (100,500)
                // and up at (300,540) gives 40 < 200 and 200 > slop, so it closes. A leftward
                // swipe has negative dx and fails. Every touch is consumed by returning true.
                if (Math.abs(touchUpY - touchDownY) < Math.abs(touchUpX - touchDownX) && touchUpX - touchDownX > touchSlop) {
                    // Tells the service first, so its state becomes CLOSED and later battery
                    // changes do not relaunch the screen.
                    ChargeLockService.sendActivityClosed(this);
                    finish();
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onEvent(this, "keep_app_active");
        FirebaseAnalytics.getInstance(this).logEvent("keep_app_active", null);
        // Marks the service state as STARTED whenever the screen becomes visible, including after
        // it returns from the background.
        ChargeLockService.sendStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports closed on every stop, so leaving by any route (camera, home, screen off) counts
        // as a dismissal for the service.
        ChargeLockService.sendActivityClosed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Swallowing the back key leaves the swipe and the menu as the only ways out.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera: {
                ChargeLockService.sendActivityClosed(this);
                startActivity(new Intent(this, CameraActivity.class));
                break;
            }
            case R.id.iv_menu: {
                // The popup's content is inflated anew on each menu tap, while the PopupWindow
                // itself is created once and reused.
                View popupView = getLayoutInflater().inflate(R.layout.popupwindow_charging, null);
                if (menuPopup == null) {
                    menuPopup = new PopupWindow(this);
                    menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable and outside-touchable with a transparent background, so a tap
                    // outside the popup closes it.
                    menuPopup.setFocusable(true);
                    menuPopup.setOutsideTouchable(true);
                    menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopup.dismiss();
                    }
                });
                menuPopup.setContentView(popupView);
                // Drops the menu below the menu button, shifted 40dp to the left.
                menuPopup.showAsDropDown(v, -CameraUtils.dpToPx(this, 40), 0);
                closeView = (TextView) popupView.findViewById(R.id.tv_close);
                aboutView = (TextView) popupView.findViewById(R.id.tv_about);
                // The menu items are routed back into this same onClick, which is why the switch
                // also handles tv_close and tv_about.
                closeView.setOnClickListener(this);
                aboutView.setOnClickListener(this);
                break;
            }
            case R.id.tv_close: {
                menuPopup.dismiss();
                // STOP_ACTION is handled by ChargingScreenReceiver, which clears the
                // charge_lock_screen preference. sendStop then makes the service go idle and stop
                // itself.
                Intent intentStop = new Intent().setAction(ChargingScreenReceiver.STOP_ACTION);
                sendBroadcast(intentStop);
                ChargeLockService.sendStop(this);
                finish();

                break;
            }
            case R.id.tv_about: {
                menuPopup.dismiss();
                ChargeLockService.sendActivityClosed(this);
                // The about item opens the same camera screen as the camera button.
                startActivity(new Intent(this, CameraActivity.class));
                break;
            }
        }
    }

    /**
     * Shows the 24-hour hour and minute, and a date built from localized weekday and month names.
     */
    private void updateClock() {
        Calendar calendar = Calendar.getInstance();
        Logger.error("" + calendar.get(Calendar.SECOND));
        timeView.setText(getString(R.string.time_hour_minute_format, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dateView.setText(getString(R.string.weekday_month_day_format, weekdayName(weekday), monthName(month), day));
    }

    /**
     * Maps the Calendar.DAY_OF_WEEK constants, SUNDAY (1) through SATURDAY (7), to string
     * resources. Any other value falls back to Sunday.
     */
    private String weekdayName(int weekday) {
        String weekdayName = getString(R.string.sunday);
        switch (weekday) {
            case Calendar.SUNDAY: {
                weekdayName = getString(R.string.sunday);
                break;
            }
            case Calendar.MONDAY: {
                weekdayName = getString(R.string.monday);
                break;
            }
            case Calendar.TUESDAY: {
                weekdayName = getString(R.string.tuesday);
                break;
            }
            case Calendar.WEDNESDAY: {
                weekdayName = getString(R.string.wednesday);
                break;
            }
            case Calendar.THURSDAY: {
                weekdayName = getString(R.string.thursday);
                break;
            }
            case Calendar.FRIDAY: {
                weekdayName = getString(R.string.friday);
                break;
            }
            case Calendar.SATURDAY: {
                weekdayName = getString(R.string.saturday);
                break;
            }
        }
        return weekdayName;
    }

    /**
     * Calendar.MONTH is zero-based (JANUARY is 0, DECEMBER is 11). Any value outside the cases
     * falls back to January.
     */
    private String monthName(int month) {
        String monthName = getString(R.string.january);
        switch (month) {
            case Calendar.JANUARY: {
                monthName = getString(R.string.january);
                break;
            }
            case Calendar.FEBRUARY: {
                monthName = getString(R.string.february);
                break;
            }
            case Calendar.MARCH: {
                monthName = getString(R.string.march);
                break;
            }
            case Calendar.APRIL: {
                monthName = getString(R.string.april);
                break;
            }
            case Calendar.MAY: {
                monthName = getString(R.string.may);
                break;
            }
            case Calendar.JUNE: {
                monthName = getString(R.string.june);
                break;
            }
            case Calendar.JULY: {
                monthName = getString(R.string.july);
                break;
            }
            case Calendar.AUGUST: {
                monthName = getString(R.string.august);
                break;
            }
            case Calendar.SEPTEMBER: {
                monthName = getString(R.string.september);
                break;
            }
            case Calendar.OCTOBER: {
                monthName = getString(R.string.october);
                break;
            }
            case Calendar.NOVEMBER: {
                monthName = getString(R.string.november);
                break;
            }
            case Calendar.DECEMBER: {
                monthName = getString(R.string.december);
                break;
            }
        }
        return monthName;
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch the clock
     * views directly.
     */
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChargeLockActivity.this.updateClock();
        }
    }

}
