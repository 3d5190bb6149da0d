/*
 * Builds one two-line row per saved run from the local store and gives the rows to a SimpleAdapter
 * on the list. The rows are filled once in onCreate, before the adapter is set, so the list does
 * not refresh while the screen stays open.
 */
package com.lanratra.ibraceletplus.pubufitpro.sport;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.BindView;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.RunRecordItem;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The member's saved runs of every mode, newest first.
 */
public class RunHistoryActivity extends BaseActivity {

    @BindView(R.id.lvHistory)
    ListView lvHistory;

    private ArrayList<HashMap<String, Object>> alhmHistory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_history);
        initData();
        // Each row's "tvTitle" value goes to the first text line and "tvInfo" to the second.
        lvHistory.setAdapter(new SimpleAdapter(this, alhmHistory, android.R.layout.simple_list_item_2,
                new String[]{"tvTitle", "tvInfo"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private void initData() {
        // A stored unit of "0", or no stored unit, means kilometres; any other value means miles.
        boolean bMile = !iBraceletplusHelper.getRunningData("DistanceUnit", "0").equals("0");
        String unit = getString(bMile ? R.string.unit_mile : R.string.unit_km);
        ArrayList<RunRecordItem> runHistoryList = iBraceletplusHelper.queryRunRecord(mid, CommonAttributes.mode_all_id);
        for (int i = 0; i < runHistoryList.size(); i++) {
            RunRecordItem item = runHistoryList.get(i);
            // Stored metres become kilometres here, then miles if miles were chosen.
            float distance = item.getTotaldistance() / 1000;
            if (bMile) {
                distance *= CommonAttributes.KM2MILE;
            }
            int time = item.getTotaltime();
            HashMap<String, Object> map = new HashMap<>();
            // The start time is stored in seconds, so it is scaled to milliseconds for Date.
            map.put("tvTitle", getString(getModeName(item.getType())) + "   " + DateUtil.getDateString(new Date(item.getStarttime() * 1000), 0, 4));
            // Seconds are shown as hours, minutes and seconds: 3725 becomes 01:02:05.
            map.put("tvInfo", new DecimalFormat("0.00").format(distance) + " " + unit
                    + "   " + String.format("%1$02d:%2$02d:%3$02d", time / 3600, time % 3600 / 60, time % 60)
                    + "   " + item.getTotalcalorie() + " " + getString(R.string.unit_kcal));
            alhmHistory.add(map);
        }
    }

    // the sport modes FragmentSport offers
    private int getModeName(int mode) {
        // Four modes have their own label, and any other value falls back to the hike label.
        switch (mode) {
            case CommonAttributes.mode_run_id:
                return R.string.sport_run;
            case CommonAttributes.mode_bicycle_id:
                return R.string.sport_cycle;
            case CommonAttributes.mode_climb_id:
                return R.string.sport_climb;
            case CommonAttributes.mode_swim_id:
                return R.string.sport_swim;
            default:
                return R.string.sport_hike;
        }
    }
}
