/*
 * Robolectric tests of SettingActivity and of the r preference helper. They check that switches
 * open with saved values and save on each click. They also check that the flash switch saves only
 * once CAMERA permission is held, asking for it first when it is missing.
 */
package com.dorlerix.fullbatterychargedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.b.k.r;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void preferencesReadTheDefaultUntilAValueIsSaved() {
        // Before any save, r.a returns the passed default, true here; after saving false, that
        // same default is ignored.
        assertTrue(r.a(app, "alarm_flash", true));
        r.b(app, "alarm_flash", false);
        assertFalse(r.a(app, "alarm_flash", true));
    }

    @Test
    public void opensWithTheSavedStatesAndSavesEachSwitchOnClick() {
        r.b(app, "alarm_on_silent", true);
        // With the permission granted up front, the flash click below saves at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SettingActivity activity = open();
        assertTrue(activity.silentSwitch.isChecked());
        assertFalse(activity.vibrationSwitch.isChecked());
        assertFalse(activity.flashSwitch.isChecked());
        // The banner container is expected to stay hidden.
        assertEquals(android.view.View.GONE, activity.bannerContainer.getVisibility());

        // Each click flips one switch: silent goes from on to off, and vibration and flash go from
        // off to on. Each new state is saved.
        activity.silentSwitch.performClick();
        activity.vibrationSwitch.performClick();
        activity.flashSwitch.performClick();
        assertFalse(r.a(app, "alarm_on_silent", true));
        assertTrue(r.a(app, "alarm_vibration", false));
        assertTrue(r.a(app, "alarm_flash", false));
    }

    @Test
    public void flashWithoutCameraPermissionAsksForItAndIsSavedOnceGranted() {
        SettingActivity activity = open();
        // Without CAMERA permission the click saves nothing and asks for the permission, with
        // request code 12.
        activity.flashSwitch.performClick();
        assertFalse(r.a(app, "alarm_flash", false));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Feeds a granted result back under code 12; the flash value is then expected to be saved
        // as true.
        activity.onRequestPermissionsResult(12, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(r.a(app, "alarm_flash", false));
    }
}
