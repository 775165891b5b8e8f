package com.ixrerio.doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.ixrerio.doctor.standin.ClinicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): under Robolectric, the app's host, start the clinic stand-in, launch the
 * manifest's launcher activity as Android would, follow the screen it opens, print what it shows and save a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ClinicServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = Screens.launch(main);
        Screens.settle();
        if (screen.isFinishing()) screen = Screens.follow(screen);
        Screens.settle();
        System.out.println("== " + screen.getClass().getSimpleName() + " shows:\n" + Screens.text(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== with a dialog:\n" + Screens.text(dialog.getWindow().getDecorView()));
        }
        Screens.savePng(screen, "target/screen.png");
        System.out.println("== picture: target/screen.png");
    }
}
