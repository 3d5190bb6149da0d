/*
 * Charts sport calories per column, with one stacked value per sport type. load maps each record's
 * type to a colour index and adds the record's calories, divided by 1000, to that slot of its
 * column. It also totals the raw calories for the summary, and uses the record count as the
 * minutes of sport.
 */
package com.lanratra.ibraceletplus.pubufitpro.detail;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.pubufitpro.util.ConvertUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;

import java.util.ArrayList;

/**
 * Sport: the synced sport minutes (types 101 to 105), calories stacked by sport in the home
 * screen's colours, and the period's calories and time.
 */
public class DetailSportActivity extends DetailActivity {

    @Override
    protected int getTitleId() {
        return R.string.dup_main_sport;
    }

    @Override
    protected int[] getColors() {
        return new int[]{R.color.blue_deep, R.color.orange, R.color.yellow_deep, R.color.green, R.color.blue_all};
    }

    @Override
    protected String load(long start, long end, int interval, float[][] data) {
        ArrayList<SportHistoryItem> alSport = iBraceletplusHelper.querySportHistory(macid, mid, CommonAttributes.mode_sport_id, start, end);
        int sportCalor = 0;
        for (int i = 0; i < alSport.size(); i++) {
            // sport types start at 101
            int type = alSport.get(i).getType() - CommonAttributes.mode_sport_id - 1;
            int calor = alSport.get(i).getCalorie();
            // The chart plots calories divided by 1000, so a record of 2500 adds 2.5, while
            // sportCalor keeps the raw sum for formatCalor.
            data[(int) ((alSport.get(i).getTimestamp() - start) / interval)][type] += calor / 1000f;
            sportCalor += calor;
        }
        // Each record is one minute of sport, so the list size is the time passed to getHM.
        return ConvertUtil.formatCalor(sportCalor) + " " + getString(R.string.unit_kcal) + "   " + DateUtil.getHM(alSport.size());
    }
}
