/*
 * Opens settings from the home screen's icon and checks how each control maps onto the default
 * preferences and the JVRHelper mode flags, and that each change stops LockService and starts it
 * again. The started-service queue is cleared right after opening, so assertServiceRestarted reads
 * only what the change under test caused. Sensitivity is kept as strings under SENS and SENS2,
 * SENS2 being the seek bar position, while the mode, vibration and NUM_SENS values are ints.
 */
package com.talverel.dev.shake.lockunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTestBase {
    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Opens settings the way a user does, by the home screen's settings icon. */
    SettingsActivity openSettings() throws Exception {
        launchHome().findViewById(R.id.settings).performClick();
        SettingsActivity settings = (SettingsActivity) startNext();
        shadowOf(app).clearStartedServices();
        return settings;
    }

    boolean checked(SettingsActivity settings, int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    /** The service was stopped and started again with the new setting. */
    void assertServiceRestarted() {
        // The stop is read before the start; both reads take the intents off their queues, so the
        // next call sees only the next change.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void openingRestoresVibrationModeAndSensitivity() throws Exception {
        PreferencesValue.setSelectInt("VIBRATOR", 1, app);
        // SENS2 holds the seek bar position as a string; 10 must show on the bar and in its label.
        prefs().edit().putString("SENS2", "10").commit();
        // Nothing is stored for the modes, and the unlock box must still come out checked from
        // these flags.
        JVRHelper.value_unlock_only = 1;
        JVRHelper.lock_unlock = 0;
        SettingsActivity settings = openSettings();

        assertTrue(checked(settings, R.id.cb_vibration));
        assertTrue(checked(settings, R.id.cb_unlock));
        assertFalse(checked(settings, R.id.cb_lock) || checked(settings, R.id.cb_both));
        assertEquals(10, ((SeekBar) settings.findViewById(R.id.set_sens_time)).getProgress());
        assertEquals("10", ((TextView) settings.findViewById(R.id.num_time)).getText().toString());
    }

    @Test
    public void eachModeRowAndBoxLeavesOneFlagStoredAndRestartsService() throws Exception {
        SettingsActivity settings = openSettings();
        // Each row is the clicked view, then the expected LOCK_ONLY_VAL, UNLOCK_ONLY_VAL and
        // LOCK_UNLOCK_VAL; rows and boxes alike must leave one mode at 1 with only its box
        // checked, and the order makes every click change the mode.
        int[][] cases = {
            {R.id.lock_only_layout, 1, 0, 0}, {R.id.both_layout, 0, 0, 1}, {R.id.unlock_only_layout, 0, 1, 0},
            {R.id.cb_lock, 1, 0, 0}, {R.id.cb_unlock, 0, 1, 0}, {R.id.cb_both, 0, 0, 1},
        };
        for (int[] c : cases) {
            settings.findViewById(c[0]).performClick();
            assertEquals(c[1], PreferencesValue.getSelectInt("LOCK_ONLY_VAL", app));
            assertEquals(c[2], PreferencesValue.getSelectInt("UNLOCK_ONLY_VAL", app));
            assertEquals(c[3], PreferencesValue.getSelectInt("LOCK_UNLOCK_VAL", app));
            assertEquals(c[1] == 1, checked(settings, R.id.cb_lock));
            assertEquals(c[2] == 1, checked(settings, R.id.cb_unlock));
            assertEquals(c[3] == 1, checked(settings, R.id.cb_both));
            assertServiceRestarted();
        }
    }

    @Test
    public void seekBarStoresSensitivityTheOtherWayRound() throws Exception {
        SettingsActivity settings = openSettings();
        ((SeekBar) settings.findViewById(R.id.set_sens_time)).setProgress(6);

        // Position 6 is stored twice: as it is under SENS2 and reversed as 24 under SENS.
        assertEquals("6", prefs().getString("SENS2", null));
        assertEquals("24", prefs().getString("SENS", null));
        assertEquals("6", ((TextView) settings.findViewById(R.id.num_time)).getText().toString());
        assertServiceRestarted();
    }

    @Test
    public void vibrationRowAndBoxToggleTheStoredValue() throws Exception {
        SettingsActivity settings = openSettings();
        // Row and box both toggle the same value: the row turns 0 into 1 and checks the box, then
        // the box turns it back to 0.
        settings.findViewById(R.id.set_vibration).performClick();
        assertEquals(1, PreferencesValue.getSelectInt("VIBRATOR", app));
        assertTrue(checked(settings, R.id.cb_vibration));
        assertServiceRestarted();

        settings.findViewById(R.id.cb_vibration).performClick();
        assertEquals(0, PreferencesValue.getSelectInt("VIBRATOR", app));
        assertFalse(checked(settings, R.id.cb_vibration));
    }

    @Test
    public void sensitivityRowOpensScanTimeDialog() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.senstivity_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
        // With no SENS stored, the picker starts at 24 and spans 1 to 30.
        assertEquals(24, picker.getValue());
        assertEquals(1, picker.getMinValue());
        assertEquals(30, picker.getMaxValue());

        picker.setValue(12);
        // No must close the dialog and store nothing, even after a new value was picked.
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(prefs().getString("SENS", null));

        settings.findViewById(R.id.senstivity_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(12);
        // Yes must store the pick twice, as int NUM_SENS 12 and string SENS "12", restart the
        // service and close the dialog.
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertEquals(12, PreferencesValue.getSelectInt("NUM_SENS", app));
        assertEquals("12", prefs().getString("SENS", null));
        assertServiceRestarted();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backWithoutLoadedAdStoresModesAndLeaves() throws Exception {
        SettingsActivity settings = openSettings();
        // The flags are changed after opening, so the stored values show that back saves the
        // current JVRHelper flags; with no ad loaded it must then finish and start LockService.
        JVRHelper.value_lock_only = 1;
        JVRHelper.lock_unlock = 0;
        settings.onBackPressed();

        assertEquals(1, PreferencesValue.getSelectInt("LOCK_ONLY_VAL", app));
        assertEquals(0, PreferencesValue.getSelectInt("LOCK_UNLOCK_VAL", app));
        assertTrue(settings.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
    }
}
