/*
 * Checks that each home card opens a detail screen whose tvTotal line sums up the same stored data
 * home shows, and that the sleep day and week both run from nine in the evening. Tests fill the
 * IBraceletplusSQLiteHelper singleton through HomeTest.minute, insertHeart and insertSportHistory,
 * start the app on a bound Band, then turn gvMain pages or open detail screens.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;

import com.lanratra.ibraceletplus.pubufitpro.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.pubufitpro.detail.DetailSleepActivity;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The detail screens (J15) and the day windows, sleep offset and heart statistics they share with home. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private final IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();

    private static String total(Activity detail) {
        return Ui.text(detail, R.id.tvTotal);
    }

    /** Opens the detail screen of a home page through its card. */
    private static Activity open(DupMainActivity main, int page, int card) {
        // Page numbers follow gvMain with heart rate on, as the calls below pair them with cards:
        // 0 walk, 1 sleep, 2 heart, 3 blood, 4 sport.
        Band.page(main.findViewById(R.id.gvMain), page);
        Ui.click(main, card);
        return AppHarness.nextStarted(main);
    }

    @Test
    public void eachCardOpensItsHistory() {
        long today = Band.day(0);
        HomeTest.minute(1, today + 8 * 3600, 1234);
        HomeTest.minute(2, today + 3600, 90);
        HomeTest.minute(2, today + 3660, 30);
        db.insertHeart("", Band.MAC, 1, 60, 0, today + 9 * 3600);
        db.insertHeart("", Band.MAC, 1, 80, 0, today + 10 * 3600);
        db.insertHeart("", Band.MAC, 4, 120, 80, today + 9 * 3600);
        db.insertHeart("", Band.MAC, 4, 130, 90, today + 10 * 3600);
        SportHistoryItem run = new SportHistoryItem();
        run.setType(102);
        run.setTimestamp(today + 18 * 3600);
        run.setCalorie(1790);
        db.insertSportHistory(Band.MAC, "", run);
        DupMainActivity main = Band.bound().startApp();
        // The sleep values 90 and 30 land one in Deep and one in Light; heart 60 and 80 give an
        // average of 70, the type-4 pairs 120/80 and 130/90 average to 125/85, and the stored
        // calorie of 1790 shows as 1.8.
        assertEquals("1234 steps   0.94 km   44 kcal", total(open(main, 0, R.id.llWalk)));
        assertEquals("Deep 00:01   Light 00:01", total(open(main, 1, R.id.llSleep)));
        assertEquals("Max 80   Min 60   Avg 70 bpm", total(open(main, 2, R.id.llHeart)));
        assertEquals("Avg 125/85 mmHg", total(open(main, 3, R.id.llBlood)));
        assertEquals("1.8 kcal   00:01", total(open(main, 4, R.id.llSport)));
    }

    @Test
    public void aNightRunsFromNineInTheEvening() {
        long today = Band.day(0);
        // Three hours before day(0) is nine the evening before, the first minute of today's night;
        // the minute just before it and the one at nine tonight fall in the neighbouring nights,
        // so the day holds one Deep 90 and one Light 20.
        HomeTest.minute(2, today - 3 * 3600, 90);
        HomeTest.minute(2, today - 3 * 3600 - 60, 90);
        HomeTest.minute(2, today + 21 * 3600 - 60, 20);
        HomeTest.minute(2, today + 21 * 3600, 20);
        HomeTest.minute(2, Band.day(-3) + 3600, 20);
        DupMainActivity main = Band.bound().startApp();
        Band.page(main.findViewById(R.id.gvMain), 1);
        assertEquals("00:02", Band.ring(main.findViewById(R.id.sport_tasks_view)));
        Activity detail = Robolectric.buildActivity(DetailSleepActivity.class).setup().get();
        assertEquals("Deep 00:01   Light 00:01", total(detail));
        // The week ending at nine tonight adds yesterday's 20:59 minute and the one three days
        // back, two of each kind; ivNext then shows the following week, which holds only the 20 at
        // nine tonight.
        Ui.click(detail, R.id.tvWeek);
        assertEquals("Deep 00:02   Light 00:02", total(detail));
        Ui.click(detail, R.id.ivNext);
        assertEquals("Deep 00:00   Light 00:01", total(detail));
    }

    @Test
    public void heartShowsTheNewestReadingAndStatsOfReadingsAboveZero() {
        long today = Band.day(0);
        db.insertHeart("", Band.MAC, 1, 90, 0, today + 3600);
        db.insertHeart("", Band.MAC, 1, 0, 0, today + 2 * 3600);
        db.insertHeart("", Band.MAC, 1, 61, 0, today + 3 * 3600);
        db.insertHeart("", Band.MAC, 1, 70, 0, today - 3600);
        DupMainActivity main = Band.bound().startApp();
        Band.page(main.findViewById(R.id.gvMain), 2);
        // 61 is the newest reading and the 0 enters no statistic. Home's average 73 is (90 + 61 +
        // 70) / 3 with the fraction dropped, so it takes in the 70 from 23:00 the evening before,
        // while the detail's 75 is (90 + 61) / 2.
        assertEquals("61", Band.ring(main.findViewById(R.id.sport_tasks_view)));
        assertEquals("90", Ui.text(main, R.id.tvHeartMax));
        assertEquals("61", Ui.text(main, R.id.tvHeartMin));
        assertEquals("73", Ui.text(main, R.id.tvHeartAvg));
        Ui.click(main, R.id.llHeart);
        assertEquals("Max 90   Min 61   Avg 75 bpm", total(AppHarness.nextStarted(main)));
    }
}
