/*
 * Shows the charging alarm switch, set from the saved "charging_alarm_switch" value, and a
 * settings button; both use the one onClick. A toggle saves the new value first, then starts or
 * stops BatteryMonitorService to match, which keeps the saved value and the monitor in step.
 */
package com.dorlerix.fullbatterychargedalarm;

import a.b.k.r;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Screen with the main charging alarm switch and the way to the settings.
 */
public class ChargerAlertActivity extends AppCompatActivity implements View.OnClickListener {

    public SwitchCompat chargingAlarmSwitch;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.swChargingAlarm:
                // The click has already flipped the switch, so isChecked gives the new state, not
                // the old one.
                boolean on = chargingAlarmSwitch.isChecked();
                r.b(ChargerAlertActivity.this, "charging_alarm_switch", on);
                // The monitor service watches the battery only while the alarm is on.
                Intent intent = new Intent(ChargerAlertActivity.this, BatteryMonitorService.class);
                if (!on) {
                    stopService(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                break;
            case R.id.btnSettings:
                SettingActivity.launch(ChargerAlertActivity.this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger_alert);
        chargingAlarmSwitch = findViewById(R.id.swChargingAlarm);
        // With nothing saved yet the switch opens off, because of the default false.
        chargingAlarmSwitch.setChecked(r.a(ChargerAlertActivity.this,
                "charging_alarm_switch", false));
        // Listening for clicks, not check changes, means setChecked above does not save again or
        // start the monitor.
        chargingAlarmSwitch.setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
    }

    //open the charger alert screen
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChargerAlertActivity.class);
        context.startActivity(intent);
    }
}
