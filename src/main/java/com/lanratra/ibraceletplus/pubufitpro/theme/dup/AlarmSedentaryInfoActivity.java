/*
 * Lets the user edit the single sedentary reminder stored for the current device and send it to
 * the bracelet. On create, initData loads the stored reminder for macid, or builds and inserts a
 * default one, and registers a receiver. initView then copies the reminder into the widgets, so it
 * must run after initData. Each picker and the switch write straight into the shared alarm field,
 * and the sync button saves that field locally and sends it to the device service. The screen
 * closes once the success broadcast arrives.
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

import java.util.ArrayList;

public class AlarmSedentaryInfoActivity extends BaseActivity {
    /**
     * Every handler edits this item in place; the empty item made by the constructor is replaced
     * in initData by the stored or default reminder.
     */
    private AlarmInfoItem alarm;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.sbEnable)
    Switch   sbEnable;
    @BindView(R.id.tvSnooze)
    TextView tvSnooze;
    @BindView(R.id.tvAlarmStartTime)
    TextView tvAlarmStartTime;
    @BindView(R.id.tvAlarmEndTime)
    TextView tvAlarmEndTime;
    @BindView(R.id.tvPeriod)
    TextView tvPeriod;
    @BindView(R.id.ivSync)
    ImageView ivSync;

    public AlarmSedentaryInfoActivity() {
        this.alarm = new AlarmInfoItem();
    }

    @OnCheckedChanged({R.id.sbEnable})
    void OnCheckedChangedsbEnable(CompoundButton compoundButton, boolean isChecked) {
        // Stored as 1 or 0, the same encoding initView reads back with getEnable() == 1 and
        // OnClickivSync tests against 0.
        this.alarm.setEnable(isChecked ? 1 : 0);
    }

    @OnClick({R.id.tvSnooze})
    void OnClicktvSnooze() {
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(final int snooze, final int second, final int third) {
                // The value is shown and stored only when the user confirms; the other two picker
                // values are unused for a single number.
                AlarmSedentaryInfoActivity.this.tvSnooze.setText(String.valueOf(snooze));
                AlarmSedentaryInfoActivity.this.alarm.setSnooze(snooze);
            }
        });
        // Offers 1 to 240 minutes, preselected at the current snooze.
        dialogPicker.showNumber(1, 240, this.alarm.getSnooze(), this.getString(R.string.time_minute));
    }

    @OnClick({R.id.tvAlarmStartTime})
    void OnClicktvAlarmStartTime() {
        final DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(final int starthour, final int startminute, final int third) {
                // Zero-pads both parts, so hour 7 and minute 5 show as 07:05.
                AlarmSedentaryInfoActivity.this.tvAlarmStartTime.setText(String.format("%1$02d:%2$02d", starthour, startminute));
                AlarmSedentaryInfoActivity.this.alarm.setStarthour(starthour);
                AlarmSedentaryInfoActivity.this.alarm.setStartminute(startminute);
            }
        });
        // Hours run 0 to 23 and minutes 0 to 59, preselected from the reminder; the listener takes
        // them as its first two arguments and ignores the third.
        dialogPicker.showDecimal(0, 23, this.alarm.getStarthour(), this.getString(R.string.time_hour), 0, 59, this.alarm.getStartminute(), this.getString(R.string.time_minute));
    }

    @OnClick({R.id.tvAlarmEndTime})
    void OnClicktvAlarmEndTime() {
        final DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(final int endhour, final int endminute, final int third) {
                AlarmSedentaryInfoActivity.this.tvAlarmEndTime.setText(String.format("%1$02d:%2$02d", endhour, endminute));
                AlarmSedentaryInfoActivity.this.alarm.setEndhour(endhour);
                AlarmSedentaryInfoActivity.this.alarm.setEndminute(endminute);
            }
        });
        // Same ranges and preselection as the start picker, applied to the end time.
        dialogPicker.showDecimal(0, 23, this.alarm.getEndhour(), this.getString(R.string.time_hour), 0, 59, this.alarm.getEndminute(), this.getString(R.string.time_minute));
    }

    @OnClick({R.id.tvPeriod})
    void OnClicktvPeriod() {
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnMultiListener(new DialogPicker.OnMultiListener() {
            @Override
            public void getChoice(final boolean[] choice) {
                // The day choices become both display text, using the DupMainActivity.week labels,
                // and one code stored on the reminder; getWeekArray in the showMulti call turns
                // that code back into choices.
                AlarmSedentaryInfoActivity.this.tvPeriod.setText(ConvertUtil.getWeekText(choice, DupMainActivity.week));
                final int weekCode = ConvertUtil.getWeekCode(choice);
                AlarmSedentaryInfoActivity.this.alarm.setWeekly(weekCode);
            }
        });
        dialogPicker.showMulti(DupMainActivity.week, ConvertUtil.getWeekArray(this.alarm.getWeekly()));
    }

    @OnClick({R.id.ivSync})
    void OnClickivSync() {
        // The spinner keeps turning until the receiver sees the success broadcast or the service
        // call throws RemoteException.
        ViewUtil.startRotate(this.ivSync);
        // Saved locally before the device call, so the stored reminder changes even if the service
        // call fails.
        this.iBraceletplusHelper.updateAlarmInfo(this.alarm, this.macid);
        try {
            // snooze is in minutes; a zero interval is sent when the reminder is disabled
            if (this.alarm.getEnable() == 0) {
                DupMainActivity.mService.setIdleTime(this.alarm.getSnooze() * 0, this.alarm.getStarthour(), this.alarm.getStartminute(), this.alarm.getEndhour(), this.alarm.getEndminute());
            } else {
                // For example, a 30-minute snooze is sent as 1800; the start and end times go
                // through unchanged.
                DupMainActivity.mService.setIdleTime(this.alarm.getSnooze() * 60, this.alarm.getStarthour(), this.alarm.getStartminute(), this.alarm.getEndhour(), this.alarm.getEndminute());
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            ViewUtil.stopAnim(this.ivSync);
        }
    }

    private void initData() {
        final ArrayList<AlarmInfoItem> alAlarm = this.iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_sedentary, this.macid);
        // With no stored sedentary reminder for this device, a default is built, added to the list
        // and inserted, so the get(0) below always finds an element.
        if (alAlarm.size() == 0) {
            // Start and end minutes are not set here and keep whatever a new AlarmInfoItem holds.
            this.alarm.setAlarm_id(0L);
            this.alarm.setType(CommonAttributes.alarm_type_sedentary);
            this.alarm.setName(this.getString(R.string.setting_notify_alarm_sit_long));
            this.alarm.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
            this.alarm.setStarthour(CommonAttributes.ALARM_DEFAULT_START_HOUR);
            this.alarm.setEndhour(CommonAttributes.ALARM_DEFAULT_END_HOUR);
            this.alarm.setSnooze(CommonAttributes.ALARM_SEDENTARY_SNOOZE);
            this.alarm.setWeekly(CommonAttributes.ALARM_DEFAULT_WEEK);
            alAlarm.add(this.alarm);
            this.iBraceletplusHelper.insertAlarmInfo(this.alarm, this.macid);
        }
        // After a default was just inserted this is the same object; otherwise only the first
        // stored reminder is edited.
        this.alarm = alAlarm.get(0);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS");
        // Registered here and removed in onDestroy; the action string must match the one tested in
        // the receiver.
        this.registerReceiver(this.receiver, intentFilter);
    }

    private void initView() {
        // The watcher is attached before the setText below, so the initial fill also runs
        // afterTextChanged and writes the same name back.
        this.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                AlarmSedentaryInfoActivity.this.alarm.setName(editable.toString());
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            }
        });
        this.etName.setText(this.alarm.getName());
        final boolean enable = this.alarm.getEnable() == 1;
        this.sbEnable.setChecked(enable);
        this.tvSnooze.setText(String.valueOf(this.alarm.getSnooze()));
        this.tvAlarmStartTime.setText(String.format("%1$02d:%2$02d", this.alarm.getStarthour(), this.alarm.getStartminute()));
        this.tvAlarmEndTime.setText(String.format("%1$02d:%2$02d", this.alarm.getEndhour(), this.alarm.getEndminute()));
        // Renders the stored week code with the same labels the period picker uses.
        this.tvPeriod.setText(ConvertUtil.getWeekText(ConvertUtil.getWeekArray(this.alarm.getWeekly()), DupMainActivity.week));
    }

    /**
     * Stops the spinner that OnClickivSync started and closes the screen once the device reports
     * that the settings were applied.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS")) {
                ViewUtil.stopAnim(AlarmSedentaryInfoActivity.this.ivSync);
                AlarmSedentaryInfoActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_alarm_sedentary_info);
        this.initData();
        this.initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initData; Android throws IllegalArgumentException when
        // unregistering a receiver that was never registered.
        this.unregisterReceiver(this.receiver);
        super.onDestroy();
    }
}
