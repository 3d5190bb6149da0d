/*
 * Lists the simple-type alarms stored for the current device and opens AlarmClockInfoActivity for
 * the tapped one. The list is loaded in onCreate before the adapter is built, and reloaded on
 * every onResume, so edits saved on the detail screen show up on return. When the store holds no
 * such alarms, five default alarms are created and saved first.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.adapter.SimpleAdapterAlarm;
import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;

import java.util.ArrayList;

public class AlarmClockActivity extends BaseActivity {

    @BindView(R.id.lvAlarmDaily)
    ListView lvAlarmDaily;
    private SimpleAdapterAlarm mAdapterAlarm;
    /**
     * Shared with the adapter built in initView, so initData refills this same list with clear and
     * addAll instead of assigning a new one.
     */
    private ArrayList<AlarmInfoItem> alAlarm = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock);
        initData();
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // Relies on initView having created the adapter during onCreate, which always runs before
        // onResume.
        mAdapterAlarm.notifyDataSetChanged();
    }
    private void initData() {
        alAlarm.clear();
        alAlarm.addAll(iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_simple,macid));
        // With no stored alarms, ids 0 to 4 are inserted with the default time, weekdays and
        // snooze; the next query then finds those five and skips this branch.
        if (alAlarm.size()==0){
            for (int i = 0 ; i<5 ;i++){
                AlarmInfoItem item = new AlarmInfoItem();
                item.setAlarm_id(i);
                item.setName(getString(R.string.setting_notify_alarm_notify));
                item.setType(CommonAttributes.alarm_type_simple);
                item.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
                item.setHour(CommonAttributes.ALARM_DEFAULT_START_HOUR);
                item.setMinute(CommonAttributes.ALARM_DEFAULT_START_MINUTE);
                item.setWeekly(CommonAttributes.ALARM_DEFAULT_WEEK);
                item.setSnooze(CommonAttributes.ALARM_DEFAULT_SNOOZE);
                item.setSnooze_repeat(CommonAttributes.ALARM_DEFAULT_SNOOZE_REPEAT);
                iBraceletplusHelper.insertAlarmInfo(item,macid);
                alAlarm.add(item);
            }
        }
    }

    private void initView() {
        mAdapterAlarm = new SimpleAdapterAlarm(this,R.layout.item_listview_alarm,alAlarm);
        mAdapterAlarm.setWeek(DupMainActivity.week,iBraceletplusHelper,macid);
        // The init flag is raised only while setAdapter runs and lowered straight after it.
        mAdapterAlarm.setbInit(true);
        lvAlarmDaily.setAdapter(mAdapterAlarm);
        mAdapterAlarm.setbInit(false);
        lvAlarmDaily.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlarmClockActivity.this,AlarmClockInfoActivity.class);
                // Passes the alarm's id, not its list position, as the "id" extra that
                // AlarmClockInfoActivity reads to choose the alarm to edit.
                intent.putExtra("id",(int)alAlarm.get(position).getAlarm_id());
                startActivity(intent);
            }
        });
    }
}
