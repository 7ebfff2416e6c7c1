/*
 * Settings screen with three switches for flash, silent-mode volume and vibration. onCreate sets
 * each switch from r.a with a false default and routes clicks to onClick, which passes the new
 * state to r.b under the same key that RingAlarmService gives to r.a when an alarm starts. The
 * flash choice is saved only while CAMERA permission is held, either at once or from the
 * permission result. A banner ad is loaded into a container that is shown only once the ad loads.
 */
package com.dorlerix.fullbatterychargedalarm;

import a.b.k.r;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate; the click and permission callbacks read isChecked from them.
     */
    public SwitchCompat flashSwitch, silentSwitch, vibrationSwitch;

    @Override
    public void onClick(View view) {
        // By the time OnClickListener runs, a click on a switch has already toggled it, so
        // isChecked is the new state.
        switch (view.getId()) {
            case R.id.swAlarmOnSilent:
                r.b(SettingActivity.this, "alarm_on_silent",
                        silentSwitch.isChecked());
                break;
            case R.id.swAlarmVibration:
                r.b(SettingActivity.this, "alarm_vibration",
                        vibrationSwitch.isChecked());
                break;
            case R.id.swAlarmFlash:
                //check for camera permission
                boolean flashPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
                // Without CAMERA permission the flash choice is not saved yet. A permission request
                // with code 12 is made instead, and its result saves the choice once granted.
                if (!flashPermission) {
                    ActivityCompat.requestPermissions(SettingActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            12);
                    break;
                } else {
                   r.b(SettingActivity.this, "alarm_flash",
                            flashSwitch.isChecked());
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request, including an empty grantResults, saves nothing, while the
        // switch keeps showing the clicked state.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CAMERA granted for the flash switch: save the flash choice it asked for
        if (requestCode == 12 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            r.b(SettingActivity.this, "alarm_flash", flashSwitch.isChecked());
        }
    }

    public LinearLayout bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        flashSwitch = findViewById(R.id.swAlarmFlash);
        silentSwitch = findViewById(R.id.swAlarmOnSilent);
        vibrationSwitch = findViewById(R.id.swAlarmVibration);
        flashSwitch.setOnClickListener(this);
        silentSwitch.setOnClickListener(this);
        vibrationSwitch.setOnClickListener(this);
        // setChecked does not fire OnClickListener, so restoring the switches here writes nothing
        // back through r.b.
        flashSwitch.setChecked(r.a(SettingActivity.this,
                "alarm_flash", false));
        silentSwitch.setChecked(r.a(SettingActivity.this,
                "alarm_on_silent", false));
        vibrationSwitch.setChecked(r.a(SettingActivity.this,
                "alarm_vibration", false));
        // banner ad
        AdView adView = new AdView(this);
        // The container is made visible only in onAdLoaded, so when no ad loads it keeps the
        // visibility set in the layout.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_SETTINGS_BANNER_AD_UNIT_ID");
        bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }
    //open setting
    public static void launch(Context context){

        // Explicit intent with no extras; the screen restores its switch states from r.a in its
        // own onCreate.
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
