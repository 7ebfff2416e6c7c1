/*
 * Handles each battery-change broadcast. While a charger is plugged in and the battery reads full,
 * it starts RingAlarmService and opens StopAlarmActivity, but only when the saved
 * "charging_alarm_switch" is on, the user has not dismissed this charge and the ring service is
 * not already running. On unplug it clears the dismissed flag, stops the ring service if it runs
 * and sends the stop action as a local broadcast. isServiceRunning serves both paths by matching
 * running services by class name.
 */
package com.dorlerix.fullbatterychargedalarm;

import a.b.k.r;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Rings the alarm when the battery is full while the charger is plugged in, and stops it when the
 * charger is unplugged.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive can also be called directly, not only through the monitor's filter, so any
        // other action is dropped here.
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        // EXTRA_PLUGGED is 0 on battery power, so any nonzero plug type counts as plugged. A
        // missing extra also reads 0 and takes the unplugged branch.
        if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            // Full by status, or by level equal to scale: level 100 on scale 100 counts even while
            // status says charging. A missing level (-1) never matches, and a missing scale is
            // taken as 100.
            boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    == BatteryManager.BATTERY_STATUS_FULL
                    || intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    == intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Battery broadcasts keep arriving while the battery stays full; the running check
            // stops each one from starting the ring again and reopening the stop screen.
            if (full && r.a(context, "charging_alarm_switch", false)
                    && !BatteryMonitorService.alarmDismissed
                    && !isServiceRunning(RingAlarmService.class, context)) {
                Intent ringIntent = new Intent(context, RingAlarmService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(ringIntent);
                } else {
                    context.startService(ringIntent);
                }
                Intent stopAlarmIntent = new Intent(context, StopAlarmActivity.class);
                // The context may be a service rather than an activity, and starting an activity
                // from outside an activity needs NEW_TASK.
                stopAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(stopAlarmIntent);
            }
        } else {
            // charger unplugged: the next full charge rings again
            BatteryMonitorService.alarmDismissed = false;
            if (isServiceRunning(RingAlarmService.class, context)) {
                context.stopService(new Intent(context, RingAlarmService.class));
            }
            // Sent even when no ring service runs, so an open stop screen is told to close on
            // every unplug.
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent(StopAlarmActivity.stopAlarmAction));
        }
    }

    /**
     * True when the given service of this app is running.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service
                : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares full class names, so only a service of exactly this class matches.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
