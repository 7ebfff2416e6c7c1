/*
 * Robolectric tests for the battery path. The monitor service registers BatteryReceiver; a full,
 * plugged battery then starts RingAlarmService and the stop screen, and an unplug stops both. The
 * receiver reads the running-service list, so the tests fill it through the shadow
 * ActivityManager. They read results from the shadow's queues of started and stopped services and
 * activities.
 */
package com.dorlerix.fullbatterychargedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.b.k.r;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChargeWatchingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearDismissed() {
        // alarmDismissed is static and outlives each test, so it is reset to keep one test from
        // changing the next.
        BatteryMonitorService.alarmDismissed = false;
    }

    /**
     * Status is always CHARGING here, so only level equal to scale makes the battery full: level
     * 100 on scale 100 rings. A plugged value of 0 means unplugged. Idling the main looper
     * delivers the broadcast to registered receivers.
     */
    private void sendBattery(int plugged, int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists one running RingAlarmService, so the receiver's isServiceRunning check returns true
     * for it.
     */
    private void ringServiceRuns() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, RingAlarmService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    /**
     * Gives the class name of the next queued started service, or null once the queue is empty.
     */
    private String nextStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void fullWhilePluggedRingsAndUnpluggingStopsIt() {
        r.b(app, "charging_alarm_switch", true);
        // Creating the monitor registers the receiver that sendBattery's broadcasts reach.
        Robolectric.buildService(BatteryMonitorService.class).create();
        sendBattery(BatteryManager.BATTERY_PLUGGED_AC, 100);
        assertEquals(RingAlarmService.class.getName(), nextStartedService());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(StopAlarmActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An open stop screen lets the test check that the local stop broadcast on unplug finishes
        // it.
        ActivityController<StopAlarmActivity> stopScreen =
                Robolectric.buildActivity(StopAlarmActivity.class).setup();
        // Sets up the state while ringing: dismissed and the ring service running. Unplugging must
        // clear the flag and stop that service.
        BatteryMonitorService.alarmDismissed = true;
        ringServiceRuns();
        sendBattery(0, 100);
        assertFalse(BatteryMonitorService.alarmDismissed);
        assertEquals(RingAlarmService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(stopScreen.get().isFinishing());
    }

    @Test
    public void nothingRingsWhenNotFullDismissedSwitchedOffOrAlreadyRinging() {
        // Each of the four onReceive calls is blocked by a different rule: level 99 is not full,
        // then dismissed, then switch off, then already running. The empty queues at the end cover
        // all four, because any start would have been queued.
        r.b(app, "charging_alarm_switch", true);
        BatteryReceiver receiver = new BatteryReceiver();
        Intent full = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL);
        // The copy overrides status to charging with level 99. Scale is unset and reads as 100, so
        // 99 does not count as full.
        receiver.onReceive(app, new Intent(full).putExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 99));
        BatteryMonitorService.alarmDismissed = true;
        receiver.onReceive(app, full);
        BatteryMonitorService.alarmDismissed = false;
        r.b(app, "charging_alarm_switch", false);
        receiver.onReceive(app, full);
        r.b(app, "charging_alarm_switch", true);
        ringServiceRuns();
        receiver.onReceive(app, full);
        assertNull(nextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void monitorRunsInTheForegroundAndWatchesTheBatteryUntilDestroyed() {
        ServiceController<BatteryMonitorService> controller =
                Robolectric.buildService(BatteryMonitorService.class).create();
        // 2 is the notification id that onCreate passes to startForeground.
        assertEquals(2, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        controller.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void bootStartsTheMonitorOnlyWithTheAlarmOn() {
        RestartReceiver receiver = new RestartReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextStartedService());
        r.b(app, "charging_alarm_switch", true);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(BatteryMonitorService.class.getName(), nextStartedService());
        receiver.onReceive(app, new Intent("android.intent.action.QUICKBOOT_POWERON"));
        assertEquals(BatteryMonitorService.class.getName(), nextStartedService());
    }

    @Test
    public void dismissFlagsTheAlarmStopsTheRingServiceAndFinishes() {
        StopAlarmActivity activity = Robolectric.buildActivity(StopAlarmActivity.class).setup().get();
        // With the ring service listed as running, the activity's stop of it shows in the stopped
        // queue. The click below presses the first child of the banner's parent layout.
        ringServiceRuns();
        ((ViewGroup) activity.bannerContainer.getParent()).getChildAt(0).performClick();
        assertTrue(BatteryMonitorService.alarmDismissed);
        assertEquals("Dismiss", ShadowToast.getTextOfLatestToast());
        assertEquals(RingAlarmService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Besides the stop, a start with action STOP_ACTION is expected.
        assertEquals("STOP_ACTION", shadowOf(activity).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }
}
