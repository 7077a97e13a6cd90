package com.talverel.dev.shake.lockunlock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test: does the Android host's part under Robolectric. It starts the
 * promo stand-in, points JVRHelper's two promo URLs at it, launches the manifest's launcher
 * activity, lets its work finish and saves the home screen to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        HomeActivity home = launchHome();
        // Waits for both promo tasks, so both tiles are filled before the shot.
        finishTasks();
        // Icons load apart from the lists, so each one is waited for.
        HomeActivityTest.waitForIcon((ImageView) home.findViewById(R.id.homestatic_img_icon_1));
        HomeActivityTest.waitForIcon((ImageView) home.findViewById(R.id.homestatic_img_icon_2));

        View screen = home.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view; NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to target/home.png");
    }
}
