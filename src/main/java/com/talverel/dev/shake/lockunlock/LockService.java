/*
 * Watches the accelerometer from a background service and, on a sharp movement, locks the device
 * through the device policy manager or wakes the screen with a wake lock, depending on mode flags
 * read from preferences. onCreate loads the settings, builds the wake lock and registers the
 * sensor listener. onSensorChanged then compares each reading with the previous one and acts at
 * most once per second. A shared timer task releases the wake lock 10 seconds after a shake
 * acquires it, and onDestroy stops the sensor updates.
 */
package com.talverel.dev.shake.lockunlock;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("Wakelock")
public class LockService extends Service implements SensorEventListener {
    private SensorManager mSensormanager = null;
    private PowerManager mPowermanager = null;
    private PowerManager.WakeLock mWakelock = null;
    private DevicePolicyManager devicePolicyManager;
    /**
     * When nonzero, a successful action is followed by a 50 ms vibration.
     */
    int value;
    /**
     * Mode flags from preferences: the first of lock_only, unlock_only, both that equals 1, in
     * that order, decides what a shake does.
     */
    int lock_only, unlock_only, both;
    /**
     * Time of the last handled shake, used to enforce the one-second gap between actions.
     */
    private Date mDate;
    /**
     * Previous accelerometer reading, the baseline for the next difference.
     */
    private float x1, y1, z1;
    Vibrator mvibrator;
    /**
     * False until the first reading has been stored as a baseline.
     */
    private boolean shake;
    private Sensor sensor;
    SharedPreferences.Editor editor;
    SharedPreferences share;
    String SENS;
    public static int SENSITIVITY;
    boolean VIBRATE;
    /**
     * Holds the static value at construction and is refreshed in onCreate once SENSITIVITY is
     * parsed.
     */
    private int SHAKE_SENSITIVITY = SENSITIVITY;
    // One timer thread serves every delayed wake lock release of this service.
    private final Timer mTimer = new Timer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        JVRHelper.value_lock_only = PreferencesValue.getSelectInt("LOCK_ONLY_VAL", this);
        JVRHelper.value_unlock_only = PreferencesValue.getSelectInt("UNLOCK_ONLY_VAL", this);
        JVRHelper.lock_unlock = PreferencesValue.getSelectInt("LOCK_UNLOCK_VAL", this);

        VIBRATE = PreferencesValue.getbooleanOn("VIBRATE", this);
        // Defaults to "24"; a stored value that is not a whole number makes parseInt throw and
        // onCreate fail.
        SENS = share.getString("SENS", "24");
        SENSITIVITY = Integer.parseInt(SENS);
        SHAKE_SENSITIVITY = SENSITIVITY;

        value = PreferencesValue.getSelectInt("VIBRATOR", this);

        lock_only = JVRHelper.value_lock_only;
        unlock_only = JVRHelper.value_unlock_only;
        both = JVRHelper.lock_unlock;

        mDate = new Date();
        shake = false;
        mvibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mPowermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Bright screen lock that also turns the screen on when acquired
        mWakelock = mPowermanager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP),
                "ShakeUnlock");

        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        mSensormanager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = mSensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // From here onSensorChanged receives readings until onDestroy unregisters the listener.
        mSensormanager.registerListener(this, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensormanager.unregisterListener(this, sensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x2 = event.values[0];
        float y2 = event.values[1];
        float z2 = event.values[2];
        // The first event only records a baseline; no shake can be detected from one sample.
        if (!shake) {
            x1 = x2;
            y1 = y2;
            z1 = z2;
            shake = true;
        } else {
            float diffX = Math.abs(x1 - x2);
            float diffY = Math.abs(y1 - y2);
            float diffZ = Math.abs(z1 - z2);

            // Ignore small movements
            if (diffX < 2)
                diffX = 0;
            if (diffY < 2)
                diffY = 0;
            if (diffZ < 2)
                diffZ = 0;

            // The baseline moves every event, so differences are between consecutive samples: (0,
            // 9.8, 0) then (1.5, -20, 3) gives 0, 29.8 and 3, and 29.8 exceeds the default 24.
            x1 = x2;
            y1 = y2;
            z1 = z2;

            float maxDiff = Math.max(Math.max(diffX, diffY), diffZ);

            // Integer division of elapsed milliseconds: 1500 ms gives 1 and passes, 999 ms gives 0
            // and is ignored, including the first second after onCreate.
            if (maxDiff > SHAKE_SENSITIVITY && (((new Date()).getTime() - mDate.getTime()) / 1000) >= 1) {

                // Locks only while the screen is on or the wake lock is held, and only if the
                // admin component is active.
                if (lock_only == 1) {
                    if (mWakelock.isHeld() || mPowermanager.isScreenOn()) {
                        if (devicePolicyManager.isAdminActive(new ComponentName(this, Admin.class))) {
                            devicePolicyManager.lockNow();
                            if (value != 0) {
                                mvibrator.vibrate(50);
                            }
                        }
                    }
                    // The timestamp is reset even when nothing was locked, so any strong shake
                    // starts a new one-second wait.
                    mDate = new Date();
                } else if (unlock_only == 1) {
                    // Screen off: the wake lock turns the screen on, and the timer releases it
                    // after 10000 ms.
                    if (!mWakelock.isHeld() && !mPowermanager.isScreenOn()) {
                        mWakelock.acquire();
                        if (value != 0) {
                            mvibrator.vibrate(50);
                        }
                        mTimer.schedule(new timer(), 10000);
                    } else {

                        if (devicePolicyManager.isAdminActive(new ComponentName(this, Admin.class))) {
                            if (unlock_only == 0) {
                                devicePolicyManager.lockNow();
                            }
                        }
                        // With the screen already on, dropping the lock lets the screen time out
                        // normally.
                        if (mWakelock.isHeld()) mWakelock.release();
                    }
                    mDate = new Date();
                } else if (both == 1) {
                    // In this mode the vibration happens before the lock-or-wake decision,
                    // whenever a shake passes the checks.
                    if (value != 0) {
                        mvibrator.vibrate(50);
                    }
                    // Toggles: lock when the screen is on, otherwise wake it for 10 seconds.
                    if (mWakelock.isHeld() || mPowermanager.isScreenOn()) {
                        if (devicePolicyManager.isAdminActive(new ComponentName(this, Admin.class))) {
                            devicePolicyManager.lockNow();
                        }
                        if (mWakelock.isHeld()) mWakelock.release();
                    } else {
                        mWakelock.acquire();
                        mTimer.schedule(new timer(), 10000);
                    }
                    mDate = new Date();
                }
            }
        }
    }

    class timer extends TimerTask {

        @Override
        public final void run() {
            // A later shake may already have released the lock, so the timer releases only while
            // it is still held.
            if (mWakelock.isHeld()) mWakelock.release();
        }
    }
}
