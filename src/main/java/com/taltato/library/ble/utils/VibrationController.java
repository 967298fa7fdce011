/*
 * Rings an alarm on the phone: startVibrate plays a long vibration pattern and the default
 * ringtone at full alarm volume, and stopVibrate ends both and restores the alarm volume saved at
 * start. Vibrator, ringtone, audio manager, saved volume and handler are static and shared by both
 * calls, so the volume is restored only after a start. After starting, message 1001 is posted to
 * the caller's handler 60 seconds later, and stopVibrate clears every pending message on it.
 */
package com.taltato.library.ble.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import com.taltato.library.utils.LogUtils;

public class VibrationController {
    private static final String TAG = "e0";
    private Context context;
    private static Vibrator vibrator;
    private static Ringtone ringtone;
    private static volatile VibrationController instance;
    private static AudioManager audioManager;
    private static int pendingFlag;
    private static int maxVolume;
    /**
     * Alarm-stream volume read at the start of startVibrate and written back when the ringtone is
     * stopped.
     */
    private static int originalVolume;
    /**
     * Handler given to the last startVibrate; stopVibrate removes all its callbacks and messages,
     * not only message 1001.
     */
    @SuppressLint("StaticFieldLeak")
    private static Handler handler;

    private VibrationController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Pending handler work is cleared first so message 1001 no longer arrives after a stop.
     * audioManager is non-null whenever ringtone is, since startVibrate assigns it before creating
     * the ringtone.
     */
    public static void stopVibrate() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.cancel();
                vibrator = null;
            }

            if (ringtone != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ringtone.setLooping(false);
                }

                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume, AudioManager.FLAG_PLAY_SOUND);
                ringtone.stop();
                ringtone = null;
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "cancelVibrate ERROR:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on the volatile instance: only the first call's context is kept, as
     * its application context, and later contexts are ignored.
     */
    public static VibrationController getInstance(Context context) {
        if (instance == null) {
            synchronized (VibrationController.class) {
                if (instance == null) {
                    instance = new VibrationController(context);
                }
            }
        }

        return instance;
    }
    @SuppressLint("NewApi")
    public static void startVibrate(Context context, Handler handler) {
        VibrationController.handler = handler;
        try {
            // A start while the last one still rings stops that ringtone and puts back the volume it
            // saved, so the volume saved below is the user's and not the maximum.
            if (ringtone != null) {
                ringtone.stop();
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume, AudioManager.FLAG_PLAY_SOUND);
            }
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            LogUtils.info(TAG, "startVibrate maxVolume:" + maxVolume + " currentVolume:" + originalVolume);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            // 30 cycles of 200 ms pause followed by 2000 ms vibration
            long[] startArray = {
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000};
            // The pattern alternates 200 ms still and 2000 ms vibrating 30 times, 66,000 ms in
            // all; repeat index -1 plays it once, so it runs past the 60-second message.
            vibrator.vibrate(startArray, -1, audioAttributes);

            // Type 1 is RingtoneManager.TYPE_RINGTONE and 2 is TYPE_NOTIFICATION, so the chosen
            // phone ringtone is tried first, then the default ringtone, then the notification
            // sound.
            Uri alarmToneUri = RingtoneManager.getActualDefaultRingtoneUri(context, 1);
            if (alarmToneUri == null) {
                alarmToneUri = RingtoneManager.getDefaultUri(1);
                if (alarmToneUri == null) {
                    alarmToneUri = RingtoneManager.getDefaultUri(2);
                }
            }
            ringtone = RingtoneManager.getRingtone(context, alarmToneUri);
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
                audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            }

            // The alarm stream is forced to its maximum before play; originalVolume, saved above,
            // is what stopVibrate restores.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_PLAY_SOUND);
            if (ringtone != null) {
                ringtone.setStreamType(AudioManager.STREAM_ALARM);
                // Looping needs API 28; on older devices the ringtone plays once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ringtone.setLooping(true);
                }

                ringtone.play();
            }

            if (handler != null) {
                // The caller's handler decides what 1001 does; a stopVibrate before the 60 seconds
                // pass removes the message.
                handler.sendEmptyMessageDelayed(1001, 60000L);
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "startVibrate ERROR:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /* Names the callers use: init makes the controller, stop ends the vibration. */
    public static VibrationController init(Context context) {
        return getInstance(context);
    }

    public static void stop() {
        stopVibrate();
    }
}
