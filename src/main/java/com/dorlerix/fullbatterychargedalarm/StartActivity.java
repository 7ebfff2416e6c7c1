/*
 * Start screen whose button handlers take the clicked View and ignore it. One handler opens
 * ChargerAlertActivity; the others hand ACTION_VIEW or ACTION_SEND intents to other apps for
 * rating, the developer page, the privacy policy, contact mail and sharing. onCreate loads a
 * banner ad and shows its container only after the ad loads. Each handler builds its intent fresh
 * and shares no state with the others.
 */
package com.dorlerix.fullbatterychargedalarm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class StartActivity extends AppCompatActivity {

    /**
     * Referenced from the ad listener, which is why it is a field rather than a local.
     */
    public LinearLayout bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // banner ad
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_START_BANNER_AD_UNIT_ID");
        bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onStartClicked(View view) {
        ChargerAlertActivity.launch(StartActivity.this);
    }

    public void onRateUsClick(View view) {
        String pack = getPackageName();
        // The market: scheme asks a store app for the page of this package; the id comes from
        // getPackageName, so it follows whatever package the build has.
        Uri uri = Uri.parse("market://details?id=" + pack);
        Intent myApp = new Intent(Intent.ACTION_VIEW, uri);
        // With no app for the market: URI the failure is printed rather than thrown.
        try {
            startActivity(myApp);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onMoreAppsClick(View view) {
        Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
        moreAppsIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        startActivity(moreAppsIntent);
    }

    public void privacyPolicyOnClick(View view) {
        // Any exception, not only ActivityNotFoundException, is caught and printed, so a failed
        // open does nothing visible.
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://privacy-policy.example/full-battery-charged-alarm"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onContactDeveloperClick(View view) {
        String[] to = {
                "support@developer.example",
        };

        // Intent.setType clears the data URI set just above, so the chooser matches on the
        // text/plain type and EXTRA_EMAIL carries the address.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        // looks up a release name field for the mail body
        String osName = Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT + 1].getName();
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback/Contact Developer");
        // The body starts with four blank lines for the user's message, followed by manufacturer,
        // model and the looked-up name, one per line.
        emailIntent.putExtra(Intent.EXTRA_TEXT,    "\n\n\n"
                + "\n"
                + Build.MANUFACTURER
                + "\n"
                + Build.MODEL
                + "\n"
                + osName);

        try {
            // When startActivity throws ActivityNotFoundException, a short toast is shown instead
            // of the exception escaping.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("Finished email", "");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(StartActivity.this,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onShareClicked(View view) {
        Intent shareIntent = new
                Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "Full Battery Charger Alarm\n " +
                                "Keep you phones battery safe from overcharged," +
                                " Use this app and get alert on battery charging completed. " +
                                "Download for free \n" +
                                "https://play.google.com/store/apps/details?id=com.example.batteryalarm" );
        // Shares fixed promotional text with a store link through a chooser titled "Share app to";
        // any app that accepts text/plain is offered.
        startActivity(Intent.createChooser(shareIntent, "Share app to"));
    }
}
