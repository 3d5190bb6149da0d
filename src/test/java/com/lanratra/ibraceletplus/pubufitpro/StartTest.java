package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;

import com.lanratra.ibraceletplus.pubufitpro.guide.GuideActivity;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartOpensTheGuide() {
        AppHarness.bindBleService();
        DupMainActivity main = Robolectric.buildActivity(DupMainActivity.class).setup().get();
        AppHarness.waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000);
        Activity guide = AppHarness.nextStarted(main);
        assertTrue(guide instanceof GuideActivity);
    }
}
