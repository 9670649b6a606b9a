/*
 * Starts the app the way the platform launches it: it resolves the package's launch intent to an
 * activity class and drives that activity through its start lifecycle. It then renders the window
 * into a bitmap and writes it as a PNG. Nothing is asserted, so the test fails only if a step
 * throws.
 */
package com.calrenix.autoscanner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric, as Android does: AutoScannerApplication, then the
 * launcher activity. Saves a picture of the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The launcher is found from the launch intent rather than named, so the picture follows
        // whichever activity the app declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes the decor view draw real pixels into this ARGB bitmap; the
        // output path is relative to the working directory.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + application.getClass().getSimpleName() + " and "
                + activity.getClass().getSimpleName() + "; screen saved to target/start-screen.png");
    }
}
