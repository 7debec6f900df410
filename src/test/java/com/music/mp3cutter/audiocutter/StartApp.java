/*
 * Looks up the launch intent from the package manager and loads its component class by name, so
 * whichever activity the manifest marks as launcher is built and driven through its full lifecycle
 * setup. Native graphics mode lets drawing the decor view produce real pixels for the PNG.
 */
package com.music.mp3cutter.audiocutter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: MainApplication, then the manifest's launcher activity. Prints
 * the cards' titles and writes a screenshot of the main screen. Not part of the test suite: the
 * README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.setUp();
        // Null when the manifest declares no launcher activity, and the next line then throws.
        Intent launch = MainApplication.instance.getPackageManager()
                .getLaunchIntentForPackage(MainApplication.instance.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Each id must name a card that contains both the title and the summary views.
        for (int card : new int[]{R.id.card_trim, R.id.card_join, R.id.card_record, R.id.card_convert, R.id.card_my_creations}) {
            View view = activity.findViewById(card);
            System.out.println(((TextView) view.findViewById(R.id.main_category_item_title)).getText() + ": "
                    + ((TextView) view.findViewById(R.id.main_category_item_summary)).getText());
        }

        View root = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, made absolute so the printed path can be opened
        // directly.
        File file = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
