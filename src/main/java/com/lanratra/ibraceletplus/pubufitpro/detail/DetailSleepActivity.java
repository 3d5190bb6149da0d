/*
 * Counts sleep minutes into chart columns. load queries the sleep records between start and end, a
 * range that getOffset has moved to the night's start. A deep record adds one to slot 0 of its
 * column; otherwise a light record adds one to slot 1. Lower values count as neither. The summary
 * shows both totals through DateUtil.getHM.
 */
package com.lanratra.ibraceletplus.pubufitpro.detail;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;

import java.util.ArrayList;

/**
 * Sleep: the synced sleep minutes (type 2), a night counted from 21:00 as on the home screen;
 * minutes of deep (80 and up) and light (1 and up) sleep.
 */
public class DetailSleepActivity extends DetailActivity {

    @Override
    protected int getTitleId() {
        return R.string.sleep_name;
    }

    @Override
    protected int[] getColors() {
        return new int[]{R.color.blue_deep, R.color.blue_light};
    }

    @Override
    protected long getOffset() {
        // Shifting start by this offset moves the queried range, the column boundaries and the day
        // view's hour labels from midnight to the night's start.
        return DupMainActivity.getSleepOffset();
    }

    @Override
    protected String load(long start, long end, int interval, float[][] data) {
        ArrayList<SportHistoryItem> alSleep = iBraceletplusHelper.querySportHistory(macid, mid, CommonAttributes.mode_sleep_id, start, end);
        int countDeep = 0;
        int countLight = 0;
        for (int i = 0; i < alSleep.size(); i++) {
            int step = alSleep.get(i).getStep();
            int column = (int) ((alSleep.get(i).getTimestamp() - start) / interval);
            // Deep is tested first, so a record at or above the deep threshold is never also
            // counted as light.
            if (step >= CommonAttributes.sleepDeep) {
                data[column][0]++;
                countDeep++;
            } else if (step >= CommonAttributes.sleepLight) {
                data[column][1]++;
                countLight++;
            }
        }
        // Each record counts as one minute, so 90 deep records reach getHM as 90.
        return getString(R.string.sleep_deep) + " " + DateUtil.getHM(countDeep) + "   "
                + getString(R.string.sleep_light) + " " + DateUtil.getHM(countLight);
    }
}
