/*
 * Averages blood pressure readings per chart column and over the period. load takes every stored
 * reading of the blood pressure type from queryHeart and keeps only those whose time lies in
 * [start, end]. It adds each reading's systolic value to slot 0 and diastolic value to slot 1 of
 * its column, then divides each column by its own count. isStacked returning false keeps the two
 * values from being added on top of each other.
 */
package com.lanratra.ibraceletplus.pubufitpro.detail;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Blood pressure: the stored readings (type 4, value systolic, shrinkvalue diastolic), a column's
 * averages side by side, and the period's average.
 */
public class DetailBloodActivity extends DetailActivity {

    @Override
    protected int getTitleId() {
        return R.string.blood_pressure;
    }

    @Override
    protected int[] getColors() {
        return new int[]{R.color.purple_deep, R.color.purple_light};
    }

    @Override
    protected boolean isStacked() {
        return false;
    }

    @Override
    protected String load(long start, long end, int interval, float[][] data) {
        ArrayList<HashMap<String, Object>> alBlood = iBraceletplusHelper.queryHeart(mid, macid, CommonAttributes.TYPE_BLOOD_PRESSURE, -1);
        int[] count = new int[data.length];
        float systolicAll = 0;
        float diastolicAll = 0;
        int bloodCount = 0;
        for (int i = 0; i < alBlood.size(); i++) {
            long time = (Long) alBlood.get(i).get("time");
            if (time < start || time > end) {
                continue;
            }
            float systolic = (Float) alBlood.get(i).get("value");
            float diastolic = (Float) alBlood.get(i).get("shrinkvalue");
            // The column is the number of whole intervals since start. In the day view (3600 s), a
            // reading 5400 s after start goes to column 1.
            int column = (int) ((time - start) / interval);
            data[column][0] += systolic;
            data[column][1] += diastolic;
            count[column]++;
            systolicAll += systolic;
            diastolicAll += diastolic;
            bloodCount++;
        }
        // Columns with no readings keep 0 instead of being divided by zero.
        for (int i = 0; i < data.length; i++) {
            if (count[i] != 0) {
                data[i][0] /= count[i];
                data[i][1] /= count[i];
            }
        }
        String blood = "--/--";
        if (bloodCount != 0) {
            // Averages are truncated to integers. Readings 120/80 and 131/85 average to 125.5/82.5
            // and show as 125/82. With no readings the text stays --/--.
            blood = (int) (systolicAll / bloodCount) + "/" + (int) (diastolicAll / bloodCount);
        }
        return getString(R.string.detail_avg) + " " + blood + " " + getString(R.string.unit_mmhg);
    }
}
