package com.talverel.dev.shake.lockunlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import promo.PromoServer;

/** Starts the app as Android does, with its promo URLs pointed at the promo stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static String promoBase;
    Application app;

    @Before
    public void startApp() throws Exception {
        // The server starts once per JVM and every test class shares it through this static.
        if (promoBase == null) {
            promoBase = PromoServer.start();
        }
        // A fresh process's mode flags; the statics outlive each test in Robolectric's sandbox.
        JVRHelper.value_lock_only = 0;
        JVRHelper.value_unlock_only = 0;
        JVRHelper.lock_unlock = 1;
        // The home screen's promo tasks read these statics, so they must be set before any launch.
        JVRHelper.home_static_left_url = promoUrl("home_static_left.php");
        JVRHelper.home_static_right_url = promoUrl("home_static_right.php");
        app = RuntimeEnvironment.getApplication();
    }

    static String promoUrl(String name) {
        return promoBase + "/ShakeLockUnlock/" + name;
    }

    HomeActivity launchHome() throws Exception {
        return (HomeActivity) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the app last asked for. */
    Activity startNext() throws Exception {
        return start(shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // Builds the class the intent names; setup runs create, start and resume, as Android would
        // for a launch.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the home screen's promo tasks, the left one and then the right one it chains, finish. */
    static void finishTasks() throws InterruptedException {
        // Two rounds, because the right task only joins the serial queue once the left one has
        // posted its result.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // A marker queued behind the running task: once it runs, that task is done, and idling
            // the main looper then delivers its result.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
