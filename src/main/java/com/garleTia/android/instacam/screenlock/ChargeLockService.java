/*
 * Runs in the background, watches battery broadcasts, and starts ChargeLockActivity when charging
 * begins or the level changes while the screen is active. The static chargeState holds IDLE when
 * not charging or stopped, STARTED when the screen is or should be shown, and CLOSED when the user
 * dismissed it mid-charge. The activity changes that state through broadcasts on one private
 * action handled by CommandReceiver, and turning the screen off can bring a dismissed screen back.
 * Launches are posted to the main thread. When destroyed for any reason other than a stop command,
 * the service asks to be started again and then kills its own process.
 */
package com.garleTia.android.instacam.screenlock;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.zalvilor.android.cameralib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChargeLockService extends Service {

    private BatteryReceiver batteryReceiver;
    private CommandReceiver commandReceiver;
    private ScreenStateReceiver screenReceiver;
    /**
     * Bound to the main looper; launchLockScreen posts the activity start through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by shutdown, so onDestroy can tell a requested stop from any other teardown.
     */
    private boolean serviceStopping = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the current battery intent and
        // the charging status is known immediately.
        Intent batteryInfo = registerReceiver(batteryReceiver, filter);

        int batteryStatus = batteryInfo.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery still counts as charging, so the screen stays active while plugged in at
        // 100%.
        boolean charging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL; //充电中 或者“充满”
        if (charging) {
            chargeState = STATE_STARTED;
        }
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(lockReceiverAction);
        commandReceiver = new CommandReceiver();
        registerReceiver(commandReceiver, commandFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, screenFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(commandReceiver);
        unregisterReceiver(screenReceiver);
        super.onDestroy();
        // Any destroy not caused by shutdown leads to a restart request through ensureRunning
        // before the process is killed.
        if (!serviceStopping) {
            //不是因为关闭锁屏而停止 说明是系统的行为，要restart
            ensureRunning(this.getApplicationContext());
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras read as -1 when absent, which counts as not charging.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            if (charging) {
                // The first charging event after unplugging shows the screen only if the home
                // screen is in front. Otherwise it returns with the state still IDLE, and later
                // events in that charging session also return at the IDLE check, until the device
                // is unplugged again.
                if (firstBatteryEvent) {
                    //开始充电后的第一次电量变化，只在桌面时才显示锁屏
                    firstBatteryEvent = false;
                    if (!isLauncherForeground()) {
                        return;
                    }
                } else if (chargeState == STATE_IDLE) {
                    return;
                }
                // IDLE becomes STARTED and launches the screen. STARTED relaunches only when the
                // level differs, for example pending 40 and a new 41. CLOSED never relaunches
                // here.
                if (chargeState == STATE_IDLE) {
                    chargeState = STATE_STARTED;
                    pendingChargeLevel = level;
                    launchLockScreen();
                } else if (chargeState == STATE_STARTED && pendingChargeLevel != level) {
                    //锁屏显示中且电量变化，刷新电量
                    pendingChargeLevel = level;
                    launchLockScreen();
                }
            } else {
                //现在没充电
                chargeState = STATE_IDLE;
                firstBatteryEvent = true;
            }
        }
    }

    /**
     * 处理外部（ 关闭锁屏 ---> 结束Service）的指令
     */

    private static final String lockReceiverAction = "example_charge_lock_receiver";
    private static final String commandExtra = "command";
    private static final String startCommand = "start";
    private static final String stopCommand = "stop";
    private static final String activityClosedCommand = "activity_closed";

    /**
     * These flags are static, so every instance of the service in the process shares them,
     * including a restarted one.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_CLOSED = 2;
    private static int chargeState = STATE_IDLE;

    /**
     * The level handed to the activity on each launch; it is -1 until the first launch.
     */
    private int pendingChargeLevel = -1;

    private static boolean firstBatteryEvent = true;

    public static final String chargeLevelKey = "charge_level";

    private class CommandReceiver extends BroadcastReceiver {
        private String command;

        @Override
        public void onReceive(Context context, Intent intent) {
            command = intent.getStringExtra(commandExtra);
            switch (command) {
                case stopCommand: {
                    chargeState = STATE_IDLE;
                    shutdown();
                    break;
                }
                case startCommand: {
                    chargeState = STATE_STARTED;
                    break;
                }
                case activityClosedCommand: {
                    // A close that arrives after a stop leaves IDLE unchanged instead of turning
                    // it into CLOSED.
                    if (chargeState != STATE_IDLE) {
                        chargeState = STATE_CLOSED;
                    }
                    break;
                }
            }

        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {

        public ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON: {
                    //亮屏
                    break;
                }
                case Intent.ACTION_SCREEN_OFF: {
                    //熄灭
                    if (isLauncherForeground() && chargeState != STATE_IDLE) {
                        chargeState = STATE_STARTED;
                        launchLockScreen();
                    }
                }

            }
        }
    }

    private class LaunchActivityTask implements Runnable {
        public LaunchActivityTask() {
        }

        @Override
        public void run() {
            Intent intent = new Intent(getApplication(), ChargeLockActivity.class);
            // NEW_TASK is required to start an activity from a service context.
            // EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(chargeLevelKey, pendingChargeLevel);
            startActivity(intent);
        }
    }

    private void launchLockScreen() {
        LaunchActivityTask task = new LaunchActivityTask();
        handler.post(task);
    }

    /**
     * Starts the service only if no running service has this class name.
     */
    public static void ensureRunning(Context context) {

        if (!isServiceRunning(context)) {
            context.startService(new Intent(context, ChargeLockService.class));
        }
    }

    private static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // The class name is matched as a literal string, so it must change if the class is
            // renamed or moved.
            if ("com.garleTia.android.instacam.screenlock.ChargeLockService".equals(info.service.getClassName())) {
                //ChargeLockService服务已经启动
                return true;
            }
        }
        return false;
    }

    public static void sendStop(Context context) {
        Intent intent = new Intent();
        intent.setAction(lockReceiverAction);
        intent.putExtra(commandExtra, stopCommand);
        Logger.error(stopCommand);
        context.sendBroadcast(intent);
    }

    public static void sendStart(Context context) {
        Intent intent = new Intent();
        intent.setAction(lockReceiverAction);
        intent.putExtra(commandExtra, startCommand);
        context.sendBroadcast(intent);
    }

    public static void sendActivityClosed(Context context) {
        Intent intent = new Intent();
        intent.setAction(lockReceiverAction);
        intent.putExtra(commandExtra, activityClosedCommand);
        context.sendBroadcast(intent);
    }

    private void shutdown() {
        Logger.error(stopCommand);
        serviceStopping = true;
        stopSelf();
    }

    private static UsageStatsManager usageStatsManager = null;

    /**
     * Sentinel returned by getForegroundPackage when it cannot identify another app and assumes
     * the home screen.
     */
    private static final String homePackageMarker = "home";

    /**
     * Returns true for the sentinel, or when the foreground package is one of the installed
     * home-category packages. An empty foreground package or an empty launcher list gives false.
     */
    public boolean isLauncherForeground() {
        //启动器在前台
        String foregroundPackage = getForegroundPackage(this.getApplicationContext());
        boolean launcherForeground = false;
        if (homePackageMarker.equals(foregroundPackage)) {
            launcherForeground = true;
        } else {
            List<String> homePackages = getHomePackages();
            launcherForeground = homePackages.size() > 0 && !TextUtils.isEmpty(foregroundPackage) && homePackages.contains(foregroundPackage);
        }
        return launcherForeground;
    }

    @SuppressWarnings("deprecation")
    public static String getForegroundPackage(Context context) {
        // Before Lollipop the top task's package is read directly; with no tasks the result is an
        // empty string.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty())
                return tasks.get(0).topActivity.getPackageName();
            else
                return "";
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null || processes.size() == 0) {
                return getForegroundPackageFromUsage(context);
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only this app's own process is checked. When it is foreground, its first package
                // is returned, which is not a home package, so isLauncherForeground is false.
                if (process.processName.equals(context.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList[0];
                }
            }
            // Other apps' processes are not listed: the usage records tell which app is in front,
            // and without them the home screen is assumed.
            String usagePackage = getForegroundPackageFromUsage(context);
            return TextUtils.isEmpty(usagePackage) ? homePackageMarker : usagePackage;
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getForegroundPackageFromUsage(Context context) {
        // UsageStatsManager 使用须知：
        // 1. LOLLIPOP之前不可用。
        // 2. 需要在系统设置中为本APP授权“有权查看使用记录”。
        // 目前就算手机是LOLLIPOP以上，也不去主动索取权益跳往系统设置页。
        long endTime = System.currentTimeMillis();
        // DAY_IN_MILLIS / 24 makes the search window the last hour.
        long beginTime = endTime - DateUtils.DAY_IN_MILLIS / 24;
        if (usageStatsManager == null) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager == null) {
                return "";
            }
        }
        String packageName = "";
        UsageEvents.Event event = new UsageEvents.Event();
        // Every event is scanned and the last MOVE_TO_FOREGROUND wins. The result is empty when
        // the hour holds no such event or no usage data is returned.
        UsageEvents events = usageStatsManager.queryEvents(beginTime, endTime);
        if (events != null) {
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.getPackageName();
                }
            }
        }
        return TextUtils.isEmpty(packageName) ? "" : packageName;
    }

    private List<String> getHomePackages() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // Lists every activity that answers the HOME intent, so all installed launchers count, not
        // just the default one.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo launcher : resolveInfo) {
            names.add(launcher.activityInfo.packageName);
        }

        return names;
    }
}
