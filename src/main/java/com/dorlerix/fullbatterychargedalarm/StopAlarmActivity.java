/*
 * Dismiss screen that shows over the lock screen, turns the screen on and keeps it on. While
 * resumed it listens on the local broadcast manager for stopAlarmAction and finishes on any such
 * broadcast; the receiver is added in onResume and removed in onPause. The dismiss button sets
 * BatteryMonitorService.alarmDismissed and, if RingAlarmService runs, stops it and sends it
 * STOP_ACTION.
 */
package com.dorlerix.fullbatterychargedalarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class StopAlarmActivity extends Activity {

    public LinearLayout bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //this activity stay open in lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_stop_alarm);
        AdView adView = new AdView(this);
        // SMART_BANNER sizes the ad to the screen width, unlike the fixed BANNER used by the
        // settings and start screens.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_STOP_ALARM_BANNER_AD_UNIT_ID");
        bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerContainer.setVisibility(View.VISIBLE);
            }});
    }

    @Override
    public void onPause() {
        super.onPause();
        //unregister receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume because onPause removes it, so a stop broadcast sent
        // while the screen is paused is not seen.
        IntentFilter stopFilter = new IntentFilter(stopAlarmAction);
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, stopFilter);
    }

    /**
     * The action of the filter registered in onResume.
     */
    public static String stopAlarmAction = "stop_alarm";
    /**
     * One field instance lets onPause remove exactly the receiver that onResume added.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("StopAlarm", "onReceive called");
            finish();
        }
    };

    public void onClickDismissAlarm(View view) {
        //alarm service stop flag
        BatteryMonitorService.alarmDismissed  = true;
        // make toast with "dismiss alarm"
        Toast.makeText(this, "Dismiss", Toast.LENGTH_SHORT).show();
        // stop the ringing alarm service, then send it STOP_ACTION
        if ( BatteryReceiver.isServiceRunning(RingAlarmService.class,
                this)) {
            // The STOP_ACTION start below reaches RingAlarmService.onStartCommand, which stops the
            // service and cancels vibration when alarm_vibration is on and clears flashing when
            // alarm_flash is on.
            stopService(new Intent(this,
                    RingAlarmService.class));

            Intent stopIntent = new Intent(this, RingAlarmService.class);
            stopIntent.setAction("STOP_ACTION");
            startService(stopIntent);
        }
        // The screen closes whether or not the alarm service was running.
        finish();
    }

}
