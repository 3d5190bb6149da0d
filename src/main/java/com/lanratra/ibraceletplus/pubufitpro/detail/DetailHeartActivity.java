/*
 * Builds the heart-rate chart and summary. load filters the stored heart readings to the period
 * and drops non-positive values. It adds each kept reading to its column and to a running maximum,
 * minimum, sum and count, then turns each column's sum into an average.
 */
package com.lanratra.ibraceletplus.pubufitpro.detail;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Heart rate: the stored readings (type 1), a column's average, and the period's maximum, minimum
 * and average.
 */
public class DetailHeartActivity extends DetailActivity {

    @Override
    protected int getTitleId() {
        return R.string.heartrate;
    }

    @Override
    protected int[] getColors() {
        return new int[]{R.color.red};
    }

    @Override
    protected String load(long start, long end, int interval, float[][] data) {
        ArrayList<HashMap<String, Object>> alHeart = iBraceletplusHelper.queryHeart(mid, macid, CommonAttributes.TYPE_HEART, -1);
        int[] count = new int[data.length];
        float heartMax = 0;
        float heartMin = 0;
        float heartAll = 0;
        int heartCount = 0;
        for (int i = 0; i < alHeart.size(); i++) {
            long time = (Long) alHeart.get(i).get("time");
            float heart = (Float) alHeart.get(i).get("value");
            // Readings of 0 or less are skipped, so they lower neither the minimum nor any
            // average.
            if (time < start || time > end || heart <= 0) {
                continue;
            }
            int column = (int) ((time - start) / interval);
            data[column][0] += heart;
            count[column]++;
            heartAll += heart;
            heartCount++;
            if (heart > heartMax) {
                heartMax = heart;
            }
            // Here 0 means no minimum yet; since every kept reading is positive, the first one
            // always replaces it.
            if (heartMin == 0 || heart < heartMin) {
                heartMin = heart;
            }
        }
        for (int i = 0; i < data.length; i++) {
            if (count[i] != 0) {
                data[i][0] /= count[i];
            }
        }
        // With no readings, the maximum, minimum and average all show 0. Example: readings 60, 72
        // and 75 give max 75, min 60 and average 207 / 3 = 69.
        int heartAvg = heartCount == 0 ? 0 : (int) (heartAll / heartCount);
        return getString(R.string.detail_max) + " " + (int) heartMax + "   " + getString(R.string.detail_min) + " " + (int) heartMin
                + "   " + getString(R.string.detail_avg) + " " + heartAvg + " " + getString(R.string.unit_bpm);
    }
}
