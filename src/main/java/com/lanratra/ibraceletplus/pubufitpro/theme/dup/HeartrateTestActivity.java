/*
 * Lets the user edit one automatic heart-rate measurement record and send it to the band. initData
 * loads the record, or creates and stores one, and registers the receiver. initView copies the
 * record into the views. The picker and switch handlers change only the in-memory alarm.
 * OnClickivSync saves the alarm, sends it through the service and waits for the success broadcast,
 * which stops the spinner and closes the screen.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogPicker;

import java.util.ArrayList;

public class HeartrateTestActivity extends BaseActivity {

    @BindView(R.id.tvPeriod)
    TextView tvPeriod;
    @BindView(R.id.tvPeriodName)
    TextView tvPeriodName;
    @BindView(R.id.ivSync)
    ImageView ivSync;
    @BindView(R.id.sbEnable)
    Switch sbEnable;
    @BindView(R.id.tvAlarmStartTime)
    TextView tvAlarmStartTime;
    @BindView(R.id.tvAlarmEndTime)
    TextView tvAlarmEndTime;
    /**
     * Every handler reads and writes this one alarm. initData replaces this default instance with
     * the first stored record, so edits live only here until the next sync.
     */
    private AlarmInfoItem alarm = new AlarmInfoItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartrate_test);
        ButterKnife.bind(this);
        // Views must be bound before initView fills them. initData must run before initView,
        // because initView reads the alarm's fields.
        initData();
        initView();
    }

    /**
     * Waits for the band to confirm the settings sent by OnClickivSync. It is registered in
     * initData and removed in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A confirmed sync stops the animation and closes the screen, so it is the normal way
            // out of this activity.
            if (action.equals("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS")) {
                ViewUtil.stopAnim(ivSync);
                HeartrateTestActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initData() {
        // 258 is the alarm type used for automatic heart rate measurement
        ArrayList<AlarmInfoItem> alarmitems = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_heart, macid);

        // With no stored record, the defaults are added to the list and written to storage. The
        // list then holds at least one element, so get(0) below cannot fail, and the next visit
        // finds the record.
        if (alarmitems.size() == 0) {
            alarm.setStarthour(CommonAttributes.HEARTRATE_START_HOUR);
            alarm.setStartminute(CommonAttributes.HEARTRATE_START_MIN);
            alarm.setEndhour(CommonAttributes.HEARTRATE_END_HOUR);
            alarm.setEndminute(CommonAttributes.HEARTRATE_END_MIN);
            alarm.setType(CommonAttributes.alarm_type_heart);
            alarm.setSnooze(CommonAttributes.HEARTRATE_SNOOZE);
            alarm.setSnooze_repeat(CommonAttributes.HEARTRATE_SNOOZE_REPEAT);
            alarm.setAlarm_id(0L);
            alarm.setEnable(CommonAttributes.HEARTRATE_ENABLE);
            alarmitems.add(alarm);
            iBraceletplusHelper.insertAlarmInfo(alarm, macid);
        }

        // When several records match, only the first one is edited.
        alarm = alarmitems.get(0);

        IntentFilter itf = new IntentFilter();
        itf.addAction("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS");
        registerReceiver(receiver, itf);
    }

    @OnClick(R.id.ivSync)
    void OnClickivSync() {
        // The icon keeps rotating until the success broadcast or a RemoteException stops it.
        ViewUtil.startRotate(ivSync);
        // The record is saved locally before the device call, so it is kept even if that call
        // throws.
        iBraceletplusHelper.updateAlarmInfo(alarm, macid);

        try {
            // The arguments are, in order: enable flag, start hour and minute, end hour and
            // minute, snooze_repeat (shown as the period in tvPeriod), then snooze.
            DupMainActivity.mService.setAutoHeartMode(alarm.getEnable() == 1, alarm.getStarthour(), alarm.getStartminute(), alarm.getEndhour(), alarm.getEndminute(), alarm.getSnooze_repeat(), alarm.getSnooze());
        } catch (RemoteException e) {
            e.printStackTrace();
            ViewUtil.stopAnim(ivSync);
        }
    }

    @OnCheckedChanged(R.id.sbEnable)
    void OnCheckedChangedsbEnable(CompoundButton buttonView, boolean isChecked) {
        // Enable is stored as 1 or 0, matching the getEnable() == 1 tests in initView and
        // OnClickivSync.
        alarm.setEnable(isChecked ? 1 : 0);
    }

    @OnClick(R.id.tvAlarmStartTime)
    void OnClicktvAlarmStartTime() {
        DialogPicker dialog = new DialogPicker(this);
        dialog.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int third) {
                // Hour and minute are formatted as two digits each, e.g. 7 and 5 give "07:05".
                tvAlarmStartTime.setText(String.format("%1$02d:%2$02d", hour, minute));
                alarm.setStarthour(hour);
                alarm.setStartminute(minute);
            }
        });
        // Hours range 0–23 and minutes 0–59, and the picker starts at the current start time. The
        // change reaches the band only on the next sync.
        dialog.showDecimal(0, 23, alarm.getStarthour(), getString(R.string.time_hour), 0, 59, alarm.getStartminute(), getString(R.string.time_minute));
    }

    @OnClick(R.id.tvAlarmEndTime)
    void OnClicktvAlarmEndTime() {
        DialogPicker dialog = new DialogPicker(this);
        dialog.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int third) {
                tvAlarmEndTime.setText(String.format("%1$02d:%2$02d", hour, minute));
                alarm.setEndhour(hour);
                alarm.setEndminute(minute);
            }
        });
        // Works like the start-time picker, but for the end hour and minute.
        dialog.showDecimal(0, 23, alarm.getEndhour(), getString(R.string.time_hour), 0, 59, alarm.getEndminute(), getString(R.string.time_minute));
    }

    private void initView() {
        tvPeriodName.setText(String.format("%s(%s)", getString(R.string.setting_notify_alarm_period), getString(R.string.time_minute)));
        // The switch's checked-change listener also fires on this call and writes the same 1 or 0
        // back to alarm.
        sbEnable.setChecked(alarm.getEnable() == 1);
        tvAlarmStartTime.setText(String.format("%1$02d:%2$02d", alarm.getStarthour(), alarm.getStartminute()));
        tvAlarmEndTime.setText(String.format("%1$02d:%2$02d", alarm.getEndhour(), alarm.getEndminute()));
        // snooze_repeat is shown as the period, in the minute unit that tvPeriodName displays.
        tvPeriod.setText(String.valueOf(alarm.getSnooze_repeat()));
    }

    @OnClick(R.id.tvPeriod)
    public void onViewClicked() {
        // The picker returns a list position that indexes this array. For example, position 1
        // selects "30", which is both shown and parsed into snooze_repeat.
        final String[] items = {"15", "30", "60"};
        DialogPicker dialog = new DialogPicker(this);
        dialog.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int position, int second, int third) {
                tvPeriod.setText(items[position]);
                alarm.setSnooze_repeat(Integer.parseInt(items[position]));
            }
        });
        dialog.showList(items);
    }

}
