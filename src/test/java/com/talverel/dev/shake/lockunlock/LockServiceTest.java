/*
 * Checks how LockService reacts to shakes by switching it on from the home screen, building the
 * service from the intent the switch started, and feeding accelerometer readings through the
 * sensor manager shadow. Results are read from shadows: the keyguard state for locking, the latest
 * wake lock for waking and the vibrator's milliseconds. Each shake is an x value compared with the
 * previous reading; with no SENS stored, a jump of 25 counts and 24 does not, and readings that
 * come right after a handled shake are ignored.
 */
package com.talverel.dev.shake.lockunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.Vibrator;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

public class LockServiceTest extends AppTestBase {
    /**
     * A shadow-made accelerometer; switchOn registers it with the sensor manager before the
     * service is created.
     */
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    SensorManager sensors() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Switches the service on from the home screen with the given mode flags (lock only, unlock
     * only, both), starts what the switch asked for and waits out the first second.
     */
    ServiceController<LockService> switchOn(int lockOnly, int unlockOnly, int both, boolean adminActive) throws Exception {
        // Set before the home screen launches and the switch is tapped, since the tap stores the
        // mode it finds.
        JVRHelper.value_lock_only = lockOnly;
        JVRHelper.value_unlock_only = unlockOnly;
        JVRHelper.lock_unlock = both;
        if (adminActive) {
            DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
            shadowOf(policy).setActiveAdmin(new ComponentName(app, Admin.class));
        }
        shadowOf(sensors()).addSensor(accelerometer);
        launchHome().findViewById(R.id.service_off).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // Only create is run, with the intent the switch started, which is enough for the service
        // to register its listener.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class, started).create();
        // A first reading of 0 sets the baseline, and the real one-second sleep puts the next
        // shake outside the quiet time.
        shake(0);
        Thread.sleep(1000);
        return service;
    }

    /** One accelerometer reading with the given value on the x axis. */
    void shake(float x) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 9.8f}).build());
    }

    boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    long vibrated() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    void screenOn(boolean on) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    @Test
    public void lockOnlyShakeLocksScreenAndVibratesThenStopsListening() throws Exception {
        // VIBRATOR 1 turns vibration on; a handled shake must then vibrate for 50 ms.
        PreferencesValue.setSelectInt("VIBRATOR", 1, app);
        ServiceController<LockService> service = switchOn(1, 0, 0, true);
        shake(25);
        assertTrue(locked());
        assertEquals(50, vibrated());

        service.destroy();
        // Destroying the service must remove its sensor listener.
        assertFalse(shadowOf(sensors()).hasListener(service.get()));
    }

    @Test
    public void smallJumpsAndShakesWithinASecondDoNothing() throws Exception {
        switchOn(1, 0, 0, true);
        shake(24);
        assertFalse(locked());
        // -1 after 24 is a jump of 25, which shows the reading of 24 became the new baseline even
        // though it did nothing.
        shake(-1);
        assertTrue(locked());

        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        // Unlocked again and shaken at once: 24 after -1 is again a jump of 25, yet it comes right
        // after the handled shake, so nothing locks.
        shake(24);
        assertFalse(locked());
    }

    @Test
    public void lockOnlyWithoutActiveAdminDoesNotLock() throws Exception {
        PreferencesValue.setSelectInt("VIBRATOR", 1, app);
        switchOn(1, 0, 0, false);
        // Without an active admin a lock-only shake must neither lock nor vibrate.
        shake(25);
        assertFalse(locked());
        assertEquals(0, vibrated());
    }

    @Test
    public void unlockOnlyShakeWakesScreenOffWithWakeLock() throws Exception {
        PreferencesValue.setSelectInt("VIBRATOR", 1, app);
        switchOn(0, 1, 0, true);
        // The screen is off before the shake, so unlock mode must take a wake lock, leave the
        // keyguard alone and vibrate.
        screenOn(false);
        shake(25);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(locked());
        assertEquals(50, vibrated());
    }

    @Test
    public void bothLocksWhenOnAndWakesWhenOffWithoutVibrationAtZero() throws Exception {
        switchOn(0, 0, 1, true);
        shake(25);
        assertTrue(locked());

        // The extra second clears the quiet time after the lock; 0 after 25 is again a jump of 25,
        // now with the screen off, so the both mode wakes instead, and with VIBRATOR never stored
        // nothing vibrates.
        Thread.sleep(1000);
        screenOn(false);
        shake(0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, vibrated());
    }

    @Test
    public void adminIsDeclaredWithForceLock() throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        // The manifest must declare Admin for the admin-enabled broadcast, guard it with
        // BIND_DEVICE_ADMIN and list force-lock in its policy metadata.
        assertEquals(Admin.class.getName(), receivers.get(0).activityInfo.name);
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, receivers.get(0).activityInfo.permission);
        assertTrue(new DeviceAdminInfo(app, receivers.get(0)).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
    }
}
