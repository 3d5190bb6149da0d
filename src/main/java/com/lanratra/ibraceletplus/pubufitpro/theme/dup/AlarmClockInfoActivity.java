/*
 * Edits one simple-type alarm and sends it to the bracelet. onCreate picks the alarm matching the
 * "id" extra from the stored list; initView then fills the screen from it and registers a
 * receiver. Each picker, the switch and the name field write straight into that one alarm object.
 * Tapping ivSync saves the alarm as enabled, pushes it through the BLE service, and waits for the
 * success broadcast, which stops the spinning icon and closes the screen. The receiver registered
 * in initView is unregistered in onDestroy.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.ConvertUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogPicker;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;

import java.util.ArrayList;

public class AlarmClockInfoActivity extends BaseActivity {


    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.tvSnooze)
    TextView tvSnooze;
    @BindView(R.id.tvSnoozeTimes)
    TextView tvSnoozeTimes;
    @BindView(R.id.sSingle)
    Switch sSingle;
    @BindView(R.id.tvAlarmStartTime)
    TextView tvAlarmStartTime;
    @BindView(R.id.tvPeriod)
    TextView tvPeriod;
    @BindView(R.id.ivSync)
    ImageView ivSync;
    /**
     * Id of the alarm to edit, taken from the "id" extra; 0 when the extra is absent.
     */
    private int id = 0;
    private int type = CommonAttributes.alarm_type_simple;
    /**
     * The single alarm every control edits; initData may replace this initial blank item with the
     * stored one.
     */
    private AlarmInfoItem alarm = new AlarmInfoItem();
    private ArrayList<AlarmInfoItem> alAlarm = new ArrayList<>();
    /**
     * Reacts only to the set-alarm success action, ending the sync animation and closing the
     * screen.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS")) {
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver at the end of initView, which onCreate reaches before this
        // can run.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock_info);
        id = getIntent().getIntExtra("id", 0);
        initData();
        initView();
    }

    private void initData() {
        alAlarm = iBraceletplusHelper.queryAlarmInfos(type, macid);
        // With nothing stored, the blank alarm gets id 0 and default settings and is added only to
        // the in-memory list; nothing is written to the store here.
        if (alAlarm.size() == 0) {
            alarm.setAlarm_id(0);
            alarm.setType(type);
            alarm.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
            alarm.setHour(CommonAttributes.ALARM_DEFAULT_START_HOUR);
            alarm.setMinute(CommonAttributes.ALARM_DEFAULT_START_MINUTE);
            alarm.setSnooze(CommonAttributes.ALARM_DEFAULT_SNOOZE);
            alarm.setSnooze_repeat(CommonAttributes.ALARM_DEFAULT_SNOOZE_REPEAT);
            alarm.setWeekly(CommonAttributes.ALARM_DEFAULT_WEEK);
            alAlarm.add(alarm);
        } else {
            // The loop has no break, so if ids repeat the last match wins; with no match, alarm
            // stays the blank item from the field initializer.
            for (int i = 0; i < alAlarm.size(); i++) {
                if (id == alAlarm.get(i).getAlarm_id()) {
                    alarm = alAlarm.get(i);
                }
            }
        }

    }

    @OnClick(R.id.tvAlarmStartTime)
    void OnClicktvAlarmStartTime() {

        DialogPicker picker = new DialogPicker(this);
        picker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int value0, int value1, int value2) {
                // Zero-padded to two digits, so hour 7 and minute 5 show as "07:05"; value2 is not
                // used here.
                tvAlarmStartTime.setText(String.format("%1$02d:%2$02d", value0, value1));
                alarm.setHour(value0);
                alarm.setMinute(value1);
            }
        });
        // Offers hours 0 to 23 and minutes 0 to 59, starting from the alarm's current time.
        picker.showDecimal(0, 23, alarm.getHour(), getString(R.string.time_hour), 0, 59, alarm.getMinute(), getString(R.string.time_minute));

    }

    @OnClick(R.id.tvSnooze)
    void OnClicktvSnooze() {

        DialogPicker picker = new DialogPicker(this);
        picker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int value0, int value1, int value2) {
                tvSnooze.setText(String.valueOf(value0));
                alarm.setSnooze(value0);
            }
        });
        // Snooze choices run from 1 to 30; only the first picked value is used.
        picker.showNumber(1, 30, alarm.getSnooze(), "");

    }

    @OnClick(R.id.tvSnoozeTimes)
    void OnClicktvSnoozeTimes() {

        DialogPicker picker = new DialogPicker(this);
        picker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int value0, int value1, int value2) {
                tvSnoozeTimes.setText(String.valueOf(value0));
                alarm.setSnooze_repeat(value0);
            }
        });
        // Repeat-count choices run from 1 to 5.
        picker.showNumber(1, 5, alarm.getSnooze_repeat(), "");

    }

    @OnClick(R.id.tvPeriod)
    void OnClicktvPeriod() {

        DialogPicker picker = new DialogPicker(this);
        picker.setOnMultiListener(new DialogPicker.OnMultiListener() {


            @Override
            public void getChoice(boolean[] single) {
                tvPeriod.setText(ConvertUtil.getWeekText(single, DupMainActivity.week));
                int weekly = ConvertUtil.getWeekCode(single);
                alarm.setWeekly(weekly);
            }
        });
        // The stored weekly code is turned into per-day flags to preselect days; the confirmed
        // flags are packed back by getWeekCode and shown as text using the DupMainActivity.week
        // labels.
        boolean[] list = ConvertUtil.getWeekArray(alarm.getWeekly());
        picker.showMulti(DupMainActivity.week, list);
    }

    @OnCheckedChanged(R.id.sSingle)
    void OnCheckedChangedsSingle(CompoundButton button, boolean checked) {
        // Writes the same snooze_repeat value as the repeat-count picker: checked stores 1,
        // unchecked 0.
        alarm.setSnooze_repeat(checked ? 1 : 0);
    }

    @OnClick(R.id.ivSync)
    void OnClickivSync() {
        // The rotation runs until the success broadcast, or stops when the call fails.
        ViewUtil.startRotate(ivSync);
        // Syncing always enables the alarm and saves it locally before sending, so the store keeps
        // the enabled state even if the BLE call then fails.
        alarm.setEnable(1);
        iBraceletplusHelper.updateAlarmInfo(alarm, macid);
        ArrayList<com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem> alAlarms = new ArrayList<>();
        // The app's AlarmInfoItem is converted to the SDK's item type via AlarmInfoItem.setAlarm;
        // only this one alarm goes into the list given to BleClientOption.
        alAlarms.add(AlarmInfoItem.setAlarm(alarm));
        try {
            // setOption hands the alarm list to the static service held by DupMainActivity, and
            // setAlarm is called only after it.
            DupMainActivity.mService.setOption(new BleClientOption(null, null, alAlarms));
            DupMainActivity.mService.setAlarm();
        } catch (RemoteException e) {
            e.printStackTrace();
            ViewUtil.stopAnim(ivSync);
        }
    }

    private void initView() {
        // The watcher is added before setText below, so the initial text also passes through
        // afterTextChanged, and later edits keep alarm's name current.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                alarm.setName(s.toString());
            }
        });
        etName.setText(alarm.getName());
        tvSnooze.setText(String.valueOf(alarm.getSnooze()));
        tvSnoozeTimes.setText(String.valueOf(alarm.getSnooze_repeat()));
        // Checked only when the stored repeat count is exactly 1, so counts 2 to 5 leave the
        // switch off.
        sSingle.setChecked(alarm.getSnooze_repeat() == 1);
        tvAlarmStartTime.setText(String.format("%1$02d:%2$02d", alarm.getHour(), alarm.getMinute()));
        boolean[] list = ConvertUtil.getWeekArray(alarm.getWeekly());
        tvPeriod.setText(ConvertUtil.getWeekText(list, DupMainActivity.week));

        // Registered last, after the views are filled; onDestroy removes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS");
        registerReceiver(receiver, filter);
    }
}
