package com.dorlerix.fullbatterychargedalarm;

import static android.content.ContentValues.TAG;

import a.b.k.r;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

/**
 * alarm ringing service with alarm settings
 */
public class RingAlarmService extends Service {

    public MediaPlayer mediaPlayer;
    public boolean flashState;
    // Camera
    public Camera camera;
    public Camera.Parameters cameraParameters;

    // Audio Manager
    public AudioManager audioManager;

    // Handler
    public Handler handler;

    // Handler that keeps the volume at max for alarm on silent
    public Handler volumeHandler;

    //vibration pattern for alert
    public static final long[] vibrationPattern = {500, 500};

    // Sets to true when flash is enabled
    public boolean flashing = false;

    //vibrator service instance for vibration alarm
    public Vibrator vibrator;

    /**
     * Starts every alarm output the settings ask for: forced volume, vibration, flash and the
     * looping tone. Each part is guarded by its own flag, so a failure in the tone does not undo
     * vibration or flash already started.
     */
    public final void startAlarm() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //raise the volume to max when alarm on silent is enabled
        boolean  silentAlarm = r.a(this, "alarm_on_silent",
                false);
            if (silentAlarm) {
                //setting volume max for alarm on silent
                final int maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Leaves silent or vibrate ringer mode before forcing the music stream to its
                // maximum. FLAG_REMOVE_SOUND_AND_VIBRATE drops the beep or buzz that would
                // acknowledge the change.
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxValue, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                volumeHandler = new Handler();
                // The runnable re-posts itself every 100 ms, so a lowered volume is
                // pushed back to maximum within a tenth of a second, until onDestroy removes it.
                volumeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //setting volume max for alarm on silent
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxValue, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        volumeHandler.postDelayed(this, 100);
                    }
                }, 100);
            }
        //start alarm vibration
        boolean  vibrationSwitch = r.a(this, "alarm_vibration",
                false);
        if (vibrationSwitch) {
            Log.d(TAG, "vibrationAlarm: ");
            // Repeat index 0 loops the pattern from its start until vibrator.cancel(): 500 ms off,
            // then 500 ms on, a one-second cycle. Both branches give the same pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, 0));
            } else {
               vibrator .vibrate(vibrationPattern, 0);
            }
        }

        //handle flash on alarm
        boolean  flashAlarm = r.a(this, "alarm_flash",
                false);
        if (flashAlarm){
            // The null check keeps a second call from starting another flash loop. The first
            // toggle comes after 700 ms.
            if (handler == null) {
                // start flashing if flash is on
                flashing = true;
                // Reset flash state
                flashState = false;
                // Launch handler for flash
                handler = new Handler();
                // Start flash handler
                FlashHandlerRunnable flashHandlerRunnable = new FlashHandlerRunnable();
                handler.postDelayed(flashHandlerRunnable, 700L);
            }

        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Get media player for the alarm tone and play it
        try {

            // MediaPlayer.create returns null when the tone cannot be prepared. The resulting
            // exception lands in the catch below, and only the sound is lost.
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            mediaPlayer = MediaPlayer.create(this, R.raw.alarm_tone);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);

            // The tone plays only while the main alarm switch is on. Otherwise a player that is
            // already playing is stopped and reset.
            boolean isChargingAlarm = r.a(this, "charging_alarm_switch", false);
            if (isChargingAlarm){

                mediaPlayer.start();
            }else{
                //stop and reset the player if it is playing
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
            }
            mediaPlayer.setLooping(true);

        } catch (Exception e) {
            Log.e(TAG, "playSound: ", e);
        }

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Creates a notification channel, for O version.
     *
     * @return the channel id
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final synchronized String createNotificationChannel() {
        // Once a channel exists, calling this again with the same id does not raise its importance
        // above IMPORTANCE_LOW.
        String channelId = "Battery Ring";
        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelName = "BATTERY ALERT";
        NotificationChannel notificationChannel = new NotificationChannel(channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW);
        // Configure the notification channel.
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);

        // With no NotificationManager the service stops itself, but the id is still returned.
        if (notificationManager!=null) {
            notificationManager.createNotificationChannel(notificationChannel);
        } else{
            stopSelf();
        }
        return channelId;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        String channel = "";
        // On O and later the channel must exist before a notification is built against it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = createNotificationChannel();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, channel)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle("CHARGING ALERT Service")
                    .setPriority(Notification.PRIORITY_LOW)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // On O and later startForeground must follow startForegroundService quickly. 3 is this
            // notification's id and must stay non-zero.
            startForeground(3, notification);
        }
        vibrator  = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // start alarm only if main alarm is on
        boolean  isChargingAlarm = r.a(this, "charging_alarm_switch", false);
        // With the main switch off the service stops at once. Otherwise the alarm starts unless
        // the player exists and is already playing, so a repeated create does not restart the
        // tone.
        if (isChargingAlarm){
            if (mediaPlayer == null) {
                startAlarm();
            } else {
                try {
                    if (!mediaPlayer.isPlaying()) {
                        //fire up sound and vibration if not already started
                            startAlarm();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onReceive: ", e);
                }
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the "STOP_ACTION" action does anything; any other start request is ignored.
        if (intent.getAction() != null) {
            if (intent.getAction().equals("STOP_ACTION")) {
                stopForeground(true);
                stopSelf();
                boolean  vibrationSwitch = r.a(this, "alarm_vibration", false);
                if (vibrationSwitch ){
                    vibrator.cancel();
                }
                boolean  flashAlarm = r.a(this, "alarm_flash", false);
                // Clearing flashing ends the flash loop on its next 700 ms tick, not immediately.
                if (flashAlarm){
                    flashing = false;
                }
            }
        }

        // If the system kills the process, the service is not recreated on its own.
        return Service.START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A playing player is released, then a fresh one is created and the audio mode is returned
        // to normal. The block below then releases whichever player remains.
        if( mediaPlayer!=null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Stop and release player
            mediaPlayer.stop();
            // Reset
            mediaPlayer.reset();
            // Clean up
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.alarm_tone);
            audio.setMode(AudioManager.MODE_NORMAL);
        }
        // Runs for any remaining player, playing or not. An exception from the player's current
        // state is only logged.
        try {
            // Stop and release the player
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                // Reset
                mediaPlayer.reset();
                // Clean up
                mediaPlayer.release();
                Log.d(TAG, "onDestroy: 1");
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy: ", e);
        }
        // Stop foreground service.
        if (BatteryReceiver.isServiceRunning(RingAlarmService.class,
                this)) {
            Log.d(TAG, "onDestroy: stop self");
            stopForeground(true);
            stopSelf();
        }
        // Stop flash handler
        if (handler != null) {
            // Removes every pending flash toggle, not only the next one.
            handler.removeCallbacksAndMessages(null);
        }
        // Stop forcing the volume
        if (volumeHandler != null) {
            volumeHandler.removeCallbacksAndMessages(null);
        }
        // Switch off the torch if the flash loop left it on
        if (flashState && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                flashState = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Kill the vibrate
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
    /**
     * Raises the volume to max if it is not already at max
     */
    public static void increaseMediaVolume(RingAlarmService service){
        Log.d(TAG, "increaseMediaVolume: ");
        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Does nothing when the music stream already sits at its maximum.
        if (currentVolume != maxVolume) {
            //setting volume max for alarm
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            Log.d(TAG, "increaseMediaVolume:== ");
        }
    }
     /**
      * Toggles the torch every 700 ms while flashing is true: 700 ms on, then 700 ms off. The
      * runnable uses the enclosing service's fields.
      */
     class FlashHandlerRunnable implements Runnable {

        @Override
        public void run() {
            // Needs API 23 and a camera flash. Without either, or on any camera error such as an
            // empty id list, flashing turns false and the loop ends.
            if (flashing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                try {
                    CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    String cameraId = cameraManager.getCameraIdList()[0];
                    if (flashState) {
                        cameraManager.setTorchMode(cameraId, false);
                        flashState = false;
                    } else {
                        cameraManager.setTorchMode(cameraId, true);
                        flashState = true;
                    }

                } catch (Exception e) {
                    flashing = false;
                    e.printStackTrace();

                }
            } else {
                flashing = false;
            }

            if (flashing) {
                // Schedule the next toggle
                handler.postDelayed(this, 700L);
            } else {
                // The Camera fields are used only when both are set; otherwise nothing runs here.
                if (cameraParameters != null && camera != null) {
                    // Turn off flash
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                }
            }
        }
    }
}
