/*
 * Robolectric tests for RingAlarmService with every output turned on. setUp registers the alarm
 * tone with the shadow media player, turns on the switch, vibration, silent-mode and flash
 * preferences and adds a camera with flash. It also puts the device in silent mode at zero music
 * volume, so each effect of the service shows. The tests then check start, the STOP_ACTION
 * command, destroy, the early stop with the switch off and the volume helper.
 */
package com.dorlerix.fullbatterychargedalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.b.k.r;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RingAlarmServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    private final CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);

    @Before
    public void setUp() {
        // Without media info registered for this data source, the shadow player cannot load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.alarm_tone), new ShadowMediaPlayer.MediaInfo());
        r.b(app, "charging_alarm_switch", true);
        r.b(app, "alarm_vibration", true);
        r.b(app, "alarm_on_silent", true);
        r.b(app, "alarm_flash", true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Camera id "0" is the one the torch checks below read.
        shadowOf(cameras).addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
        // Silent ringer and zero volume are the starting points the service is expected to
        // override.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    @Test
    public void ringsWithEveryOutputSetAndStopActionEndsVibrationAndFlash() {
        ServiceController<RingAlarmService> controller = Robolectric.buildService(RingAlarmService.class).create();
        RingAlarmService service = controller.get();
        // 3 is the notification id expected for the ring service, apart from the monitor's 2.
        assertEquals(3, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(service.mediaPlayer.isLooping());

        // The main looper is advanced 700 ms at a time: the torch should be on after the first
        // step and off after the second, so the flash blinks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // Delivers STOP_ACTION as a start command to the already created service.
        controller.withIntent(new Intent("STOP_ACTION")).startCommand(0, 1);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(service.flashing);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withTheMainSwitchOffItStopsAtOnce() {
        r.b(app, "charging_alarm_switch", false);
        RingAlarmService service = Robolectric.buildService(RingAlarmService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A null player shows the service stopped before it set up any sound.
        assertEquals(null, service.mediaPlayer);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void destroyReleasesThePlayerStopsVibratingAndEndsTorchAndForcedVolume() {
        ServiceController<RingAlarmService> controller = Robolectric.buildService(RingAlarmService.class).create();
        MediaPlayer player = controller.get().mediaPlayer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The player the service holds after destroy must also be released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(controller.get().mediaPlayer).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // After destroy, volume set to zero must stay zero over 500 ms, so no raising of the
        // volume is still pending.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void increaseMediaVolumeRaisesTheMusicVolumeOnlyWhenBelowMax() {
        // Built but not created, so only the static helper acts and nothing rings.
        RingAlarmService service = Robolectric.buildService(RingAlarmService.class).get();
        // At maximum volume the helper is expected to leave even the silent ringer mode alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        RingAlarmService.increaseMediaVolume(service);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        RingAlarmService.increaseMediaVolume(service);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
