package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches DupMainActivity as a device does, with the stand-in servers up and the
 * band service bound, then prints the texts on the screen the user sees and writes it to target/start.png.
 * Not part of the test run (pom.xml excludes it); run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHarness.bindBleService();
        Activity shown = Robolectric.buildActivity(DupMainActivity.class).setup().get();
        AppHarness.waitFor(() -> true, 0);
        Activity next = AppHarness.nextStarted(shown);
        if (next != null) {
            shown = next;
        }
        AppHarness.waitFor(() -> true, 0);
        View root = shown.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppHarness.collectTexts(root, texts);
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }
}
