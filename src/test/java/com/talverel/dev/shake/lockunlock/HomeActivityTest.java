/*
 * Launches the home screen as the launcher does and checks, through Robolectric shadows, what each
 * tap starts, stores or shows: the on/off switch with its service, admin request and stored mode
 * flags, the rate, settings and policy links, the promo tiles filled by the two chained fetches,
 * the store prompt and the exit screen. Shared state lives in the JVRHelper statics that
 * AppTestBase resets and in the default preferences. Started intents are read with
 * getNextStartedActivity and getNextStartedService, which take them off their queues, so each read
 * sees only what has not been read before.
 */
package com.talverel.dev.shake.lockunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.talverel.dev.shake.lockunlock.exit.ExitListActivity;

public class HomeActivityTest extends AppTestBase {
    /**
     * The component that the switch names in its admin request, and that tests mark active on the
     * policy shadow before launch.
     */
    ComponentName admin() {
        return new ComponentName(app, Admin.class);
    }

    DevicePolicyManager devicePolicy() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * With nothing stored under "ON", the first screen must show the off switch, and the shared
     * typeface must be loaded and set on the footer.
     */
    @Test
    public void startOpensHomeWithFontsAndSwitchOff() throws Exception {
        HomeActivity home = launchHome();
        assertNotNull(HomeActivity.font_type);
        assertEquals(HomeActivity.font_type, ((TextView) home.findViewById(R.id.homestatic_lbl_footer)).getTypeface());
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_off).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.service_on).getVisibility());
    }

    @Test
    public void switchOnStartsServiceAsksForAdminAndStoresModes() throws Exception {
        HomeActivity home = launchHome();
        // With the default flags from AppTestBase (lock_unlock 1), one tap must start LockService,
        // ask for admin rights for Admin, store ON true and LOCK_UNLOCK_VAL 1, and swap the switch
        // to on.
        home.findViewById(R.id.service_off).performClick();

        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(admin(), ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(PreferencesValue.getbooleanOn("ON", app));
        assertEquals(1, PreferencesValue.getSelectInt("LOCK_UNLOCK_VAL", app));
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_on).getVisibility());
    }

    @Test
    public void switchWithEveryModeFlagAtZeroStaysOff() throws Exception {
        // With this flag also at 0, all three mode flags are 0, so the tap must start nothing, ask
        // for nothing and leave ON unset.
        JVRHelper.lock_unlock = 0;
        HomeActivity home = launchHome();
        home.findViewById(R.id.service_off).performClick();

        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(PreferencesValue.getbooleanOn("ON", app));
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_off).getVisibility());
    }

    @Test
    public void startKeepsModesStoredInAnEarlierRun() throws Exception {
        // Stored modes from an earlier run must win over the flag defaults: after launch JVRHelper
        // holds LOCK_ONLY_VAL 1 and lock_unlock 0, and the stored 0 is not overwritten with the
        // default 1.
        PreferencesValue.setSelectInt("LOCK_ONLY_VAL", 1, app);
        PreferencesValue.setSelectInt("LOCK_UNLOCK_VAL", 0, app);
        launchHome();
        assertEquals(1, JVRHelper.value_lock_only);
        assertEquals(0, JVRHelper.lock_unlock);
        assertEquals(0, PreferencesValue.getSelectInt("LOCK_UNLOCK_VAL", app));
    }

    @Test
    public void switchOffRemovesAdminAndStopsService() throws Exception {
        PreferencesValue.setbooleanOff("ON", true, app);
        // The switch shows on only when ON is stored and the admin is active, so both are set
        // before launch.
        shadowOf(devicePolicy()).setActiveAdmin(admin());
        HomeActivity home = launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_on).getVisibility());

        // Tapping on must undo all three things the switch set up: clear ON, remove the active
        // admin and stop LockService.
        home.findViewById(R.id.service_on).performClick();

        assertFalse(PreferencesValue.getbooleanOn("ON", app));
        assertFalse(devicePolicy().isAdminActive(admin()));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_off).getVisibility());
    }

    @Test
    public void resumeShowsSwitchOffWithoutActiveAdmin() throws Exception {
        // ON alone is not enough: with no active admin, the screen must show the switch off.
        PreferencesValue.setbooleanOff("ON", true, app);
        HomeActivity home = launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_off).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.service_on).getVisibility());
    }

    @Test
    public void rateOpensStorePage() throws Exception {
        launchHome().findViewById(R.id.rate_us).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is rate_url followed by the package name, the same way JVRClass.RateApp
        // builds it.
        assertEquals(Uri.parse(JVRHelper.rate_url + app.getPackageName()), rate.getData());
    }

    @Test
    public void settingsIconOpensSettings() throws Exception {
        launchHome().findViewById(R.id.settings).performClick();
        assertTrue(startNext() instanceof SettingsActivity);
    }

    @Test
    public void privacyIconAndAdsFooterOpenTheirPolicyTexts() throws Exception {
        HomeActivity home = launchHome();
        home.findViewById(R.id.img_privacy_policy).performClick();
        // Both policy screens are built by PrivacyPolicyActivity.PolicyView, so they can be told
        // apart only by the start of their text.
        assertTrue(shownText(startNext()).startsWith("Privacy policy"));
        home.findViewById(R.id.homestatic_lbl_footer).performClick();
        assertTrue(shownText(startNext()).startsWith("Ads policy"));
    }

    /** The text of a policy screen: content, then its scroll view, then the text view. */
    static String shownText(Activity policy) {
        // Child 0 of the content frame is the ScrollView given to setContentView, and its only
        // child is the text view.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }

    @Test
    public void promoTilesShowEntriesOtherThanThisApp() throws Exception {
        HomeActivity home = launchHome();
        // finishTasks waits for both chained promo fetches and then idles the main looper, so
        // their results reach the views before the checks.
        finishTasks();

        assertEquals(View.VISIBLE, home.findViewById(R.id.home_static_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homestatic_app_layout_2).getVisibility());
        String left = ((TextView) home.findViewById(R.id.homestatic_txt_app_name_1)).getText().toString();
        String right = ((TextView) home.findViewById(R.id.homestatic_txt_app_name_2)).getText().toString();
        // Either of two names is accepted on each side, so the test does not depend on which entry
        // other than this app is picked.
        assertTrue(left, Arrays.asList("Red Notes", "Blue Weather").contains(left));
        assertTrue(right, Arrays.asList("Green Steps", "Red Alarm").contains(right));
        // Only the fetched icon is 64 pixels wide, so this width proves the loading image was
        // replaced.
        assertEquals(64, waitForIcon((ImageView) home.findViewById(R.id.homestatic_img_icon_1)).getWidth());
    }

    /** Waits for the image loader to show the icon it fetched in place of the loading image. */
    static Bitmap waitForIcon(ImageView icon) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds; each round idles the main looper so a
        // result the loader posted gets applied.
        for (int i = 0; i < 100; i++) {
            Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            // A width of 64 marks the fetched icon; any other width is still the loading image.
            if (shown.getWidth() == 64) {
                return shown;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the timeout the current bitmap is returned anyway, so the caller's width check
        // fails instead of this loop.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap();
    }

    @Test
    public void promoListWithOnlyThisAppLeavesItsTileHidden() throws Exception {
        // Only the left list is swapped for one whose entries are all this app, so the left tile
        // stays hidden while the right tile still fills.
        JVRHelper.home_static_left_url = promoUrl("own_only.php");
        HomeActivity home = launchHome();
        finishTasks();
        assertEquals(View.GONE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homestatic_app_layout_2).getVisibility());
    }

    @Test
    public void badPromoAnswerLeavesTilesHidden() throws Exception {
        // A left URL that gives no usable answer must hide the whole promo area, the right tile
        // included, even though the right URL still points at a working list.
        JVRHelper.home_static_left_url = promoUrl("missing.php");
        HomeActivity home = launchHome();
        finishTasks();
        assertEquals(View.GONE, home.findViewById(R.id.home_static_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.homestatic_app_layout_2).getVisibility());
    }

    @Test
    public void tileTapAsksBeforeOpeningTheStore() throws Exception {
        HomeActivity home = launchHome();
        finishTasks();
        // The tap opens a prompt headed with the tile's app name; No must close it and start
        // nothing, and Yes on a second prompt must open a market link whose id is the left tile's
        // package.
        home.findViewById(R.id.homestatic_app_layout_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((TextView) home.findViewById(R.id.homestatic_txt_app_name_1)).getText().toString();
        assertEquals(name, ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText().toString());

        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        home.findViewById(R.id.homestatic_app_layout_1).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
        assertEquals(home.static_left_app_pakage, store.getData().getQueryParameter("id"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storeDialogOpensWebPageWhenNothingHandlesMarket() throws Exception {
        HomeActivity home = launchHome();
        // checkActivities(true) makes startActivity throw when nothing resolves an intent, so the
        // market link fails and the prompt must fall back to the Play web page, which only the
        // registered browser resolves.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.rednotes"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        // Called directly, with fixed name and package, so no promo fetch is needed.
        home.GotoAppStoreDialog("Red Notes", "com.example.rednotes");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void backOpensExitScreenWhoseYesLeavesAndNoGoesHome() throws Exception {
        HomeActivity home = launchHome();
        // Back must finish the home screen and open the exit screen instead of simply closing.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitListActivity.class.getName(), exit.getComponent().getClassName());

        // The same exit intent is started twice so that each button is tried on a fresh exit
        // screen.
        Activity leave = start(exit);
        leave.findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertTrue(leave.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity stay = start(exit);
        stay.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertTrue(stay.isFinishing());
        assertTrue(startNext() instanceof HomeActivity);
    }
}
