/*
 * On a boot-completed or QUICKBOOT_POWERON broadcast, and only when r.a returns true for
 * "charging_alarm_switch", starts BatteryMonitorService unless RingAlarmService is already
 * running; from API 26 (O) the intent goes to startForegroundService, below it to startService.
 */
package com.dorlerix.fullbatterychargedalarm;

import a.b.k.r;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 *  Restarts the battery monitor service after boot when the charging alarm is on
 */
public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("111", "onReceive: ----------------"+intent.getAction());
        // The switch is checked first, so when r.a returns false no action is inspected and
        // nothing starts.
        if (r.a(context, "charging_alarm_switch", false)){
            // restart service on startup
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                  ||  intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")){
                if (!BatteryReceiver.isServiceRunning(RingAlarmService.class,
                        context)){
                    Intent startIntent = new Intent(context,
                            BatteryMonitorService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(startIntent);
                    } else {
                        context.startService(startIntent);
                    }
                }
            }
        }
    }
}
