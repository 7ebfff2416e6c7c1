/*
 * Robolectric tests of ChargerAlertActivity. They check that the switch opens with the saved
 * preference, that each click saves the flipped value and starts or stops BatteryMonitorService,
 * and that the settings button opens SettingActivity.
 */
package com.dorlerix.fullbatterychargedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.b.k.r;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargerAlertActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchingOnSavesAndStartsTheMonitor() {
        ChargerAlertActivity activity = Robolectric.buildActivity(ChargerAlertActivity.class).setup().get();
        // Nothing is saved yet, so the switch opens off through the default false.
        assertFalse(activity.chargingAlarmSwitch.isChecked());
        // performClick flips the SwitchCompat before the listener runs, so this click turns it on.
        activity.chargingAlarmSwitch.performClick();
        // The default false makes only a saved true pass.
        assertTrue(r.a(app, "charging_alarm_switch", false));
        assertEquals(BatteryMonitorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void opensWithTheSavedStateAndSwitchingOffSavesAndStopsTheMonitor() {
        r.b(app, "charging_alarm_switch", true);
        ChargerAlertActivity activity = Robolectric.buildActivity(ChargerAlertActivity.class).setup().get();
        assertTrue(activity.chargingAlarmSwitch.isChecked());
        activity.chargingAlarmSwitch.performClick();
        // The default true makes only a saved false pass.
        assertFalse(r.a(app, "charging_alarm_switch", true));
        // Stopping the service puts it in the stopped-service queue, not the started one.
        assertEquals(BatteryMonitorService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        ChargerAlertActivity activity = Robolectric.buildActivity(ChargerAlertActivity.class).setup().get();
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
