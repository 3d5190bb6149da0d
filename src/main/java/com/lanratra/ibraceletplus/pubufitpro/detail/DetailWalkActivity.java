/*
 * Sums step records into one value per column. It then derives the period's distance from the
 * total steps and the stored height, and the calories from that distance and the stored weight,
 * both read in DetailActivity.onCreate.
 */
package com.lanratra.ibraceletplus.pubufitpro.detail;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.pubufitpro.util.ConvertUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Steps: the synced walk minutes (type 1), with the period's steps, distance and calories.
 */
public class DetailWalkActivity extends DetailActivity {

    @Override
    protected int getTitleId() {
        return R.string.walk_name;
    }

    @Override
    protected int[] getColors() {
        return new int[]{R.color.orange};
    }

    @Override
    protected String load(long start, long end, int interval, float[][] data) {
        ArrayList<SportHistoryItem> alWalk = iBraceletplusHelper.querySportHistory(macid, mid, CommonAttributes.mode_walk_id, start, end);
        int countStep = 0;
        for (int i = 0; i < alWalk.size(); i++) {
            int step = alWalk.get(i).getStep();
            data[(int) ((alWalk.get(i).getTimestamp() - start) / interval)][0] += step;
            countStep += step;
        }
        float distance = ConvertUtil.getDistance(countStep, height);
        // Calories are computed before any mile conversion, so changing the distance unit changes
        // only the distance shown.
        float calor = ConvertUtil.getCalorie(distance, weight);
        String unitName = getString(R.string.unit_km);
        // A stored value of "1" selects miles; anything else, including the default "0", keeps
        // kilometres.
        if (iBraceletplusHelper.getRunningData("DistanceUnit", "0").equals("1")) {
            distance *= CommonAttributes.KM2MILE;
            unitName = getString(R.string.unit_mile);
        }
        // Distance is divided by 1000 and printed with two decimals, so 5234 shows as 5.23.
        return countStep + getString(R.string.unit_step) + "   " + new DecimalFormat("0.00").format(distance / 1000) + " " + unitName
                + "   " + (int) calor + " " + getString(R.string.unit_kcal);
    }
}
