package com.fendavel.famouspanditapp;

import android.app.Activity;
import android.content.Context;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app here: the stand-in servers, then the manifest's launcher activity with a
 * MAIN/LAUNCHER intent, and writes its screen to target/welcome.png. Not a test: its name keeps it
 * out of a plain `mvn test`; run it with
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-ins on port " + TestSupport.servers().port());
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity, resolved as the system would resolve it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launching " + launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Posted work runs before drawing, so the screen shows its final state.
        ShadowLooper.idleMainLooper();
        View decor = screen.getWindow().getDecorView();
        // The NATIVE graphics mode gives the decor a real size and real pixels to draw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // target/ is relative to the working directory and must already exist.
        try (FileOutputStream png = new FileOutputStream("target/welcome.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen written to target/welcome.png");
    }
}
