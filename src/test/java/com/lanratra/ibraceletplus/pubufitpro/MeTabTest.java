/*
 * Exercises the Me tab of the main screen for a band whose stored device info carries the nickname
 * HB01K2M3V105. setUp saves that device before startApp, so the app starts with it known; the
 * tests then check settings stored in the SQLite helper and sent to the band, the manual and about
 * pages built from the server's answers, and the back key.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanratra.ibraceletplus.pubufitpro.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.DupAboutActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.HtmlContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static com.lanratra.ibraceletplus.pubufitpro.Ui.click;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.data;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab: units and goals (J34), user manual (J35), about and app update (J36); the back key (J37). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Kept so tests can clear and read the requests it records in asked.
     */
    private Band band;
    private DupMainActivity main;

    @Before
    public void setUp() {
        band = Band.bound();
        // a band that reported its model and firmware ("name" + battery threshold + "V" + version)
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceName("Band1");
        item.setBleDeviceAddress("AA:BB:CC:DD:EE:01");
        item.setNickname("HB01K2M3V105");
        IBraceletplusSQLiteHelper.getInstance().insertDeviceInfo(item);
        main = band.startApp();
        Ui.meTab(main);
    }

    @Test
    public void unitsAndGoalsAreStoredShownAndSentToTheBand() {
        band.asked.clear();
        // The unit, a 7000 step goal and a 1 h 30 min sport goal are chosen here; the sport goal
        // shows as 01:30 but is stored as 90 minutes, 1 × 60 + 30.
        click(main, R.id.tvUnit);
        Ui.pickRow(1);
        click(main, R.id.llTargetStep);
        Ui.pick(7);
        click(main, R.id.llTargetSport);
        Ui.pick(1, 30);
        assertEquals(main.getString(R.string.setting_user_info_unit_us) + " 7000 01:30",
                text(main, R.id.tvUnit) + " " + text(main, R.id.tvTargetStep) + " " + text(main, R.id.tvTargetSport));
        assertEquals("1 7000 90", data("DistanceUnit") + " " + data("P_GOAL_STEP") + " " + data("P_GOAL_SPORT"));
        // Exactly three band calls in this order: the profile option with 170 and 60 and a last
        // field the pattern leaves as any digits, then setUserInfo, then setGoalStep with 7000.
        assertTrue(band.asked.toString(), band.asked.toString().matches("\\[setOption\\[profile 170 60 1 1 \\d+], setUserInfo, setGoalStep\\[7000]]"));
    }

    @Test
    public void userManualIsTheServersPageForTheBandsModel() throws Exception {
        // The manual URL is taken from the WebView's last load and fetched again, and the page
        // must name the model K2M3 found inside the stored nickname.
        click(main, R.id.tvManual);
        HtmlContentActivity manual = Ui.open(HtmlContentActivity.class);
        String url = shadowOf((WebView) manual.findViewById(R.id.wbHelp)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(url, new String(page.readAllBytes(), "UTF-8").contains("<h1>User manual</h1><p>Band model: K2M3</p>"));
        }
    }

    @Test
    public void aboutShowsTheVersionAndOffersANewerAppFromTheServer() throws Exception {
        click(main, R.id.tvAbout);
        DupAboutActivity about = Ui.open(DupAboutActivity.class);
        assertEquals(about.getString(R.string.app_name) + " v1.0 (20190218)", text(about, R.id.tvAppVer));
        click(about, R.id.bUpdate);
        // With no apk file under the stub data, the check reports the app as the newest.
        Ui.waitToast(about.getString(R.string.app_update_newest));

        // An empty file named 2_1.1.apk is enough for an offer of version 1.1; finally deletes it
        // whether or not the dialog shows within 10 s, so later tests see no newer app.
        File apk = new File(AppHarness.stubData(), "apk/2_1.1.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        try {
            click(about, R.id.bUpdate);
            AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        } finally {
            apk.delete();
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.app_update_new_version, "1.1"), shadowOf(offer).getMessage().toString());
        // Accepting the offer starts an activity whose data is a download address ending in the
        // same 2_1.1.apk name.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://download.backend.example/apps/smartband/pubufitpro/autoupdater/en/2_1.1.apk", download.getDataString());
    }

    @Test
    public void backKeyOnTheTabsLeavesTheApp() {
        // Back on the tabs moves the whole task to the back.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
