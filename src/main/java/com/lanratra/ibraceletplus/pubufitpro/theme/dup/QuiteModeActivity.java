/*
 * Lets the user edit the band's quite-mode window (start and end time, on/off, vibrate and light
 * flags) for the current device and send it through the bracelet service. On create, initData
 * loads the stored quite-mode record for macid, inserting a default one if none exists, and
 * registers a receiver for the "pubufitproNOTIFY_QUITE" broadcast. initView then copies that
 * record into the three switches and two time labels. Switch listeners and time pickers write
 * straight into the shared alarm field, so nothing is saved until the sync icon is tapped.
 * OnClickivSync saves the record, sends it to the band and spins the icon until the broadcast
 * arrives, which stops the spin and closes the screen.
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
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogPicker;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;
import com.meltelio.sdk.ble.keepfit.aidl.DeviceProfile;

import java.util.ArrayList;

public class QuiteModeActivity extends BaseActivity {

    @BindView(R.id.tvAlarmStartTime)
    TextView tvAlarmStartTime;
    @BindView(R.id.tvAlarmEndTime)
    TextView tvAlarmEndTime;
    @BindView(R.id.ivSync)
    ImageView ivSync;
    @BindView(R.id.sbDnd)
    Switch sbDnd;
    @BindView(R.id.sbVibrate)
    Switch sbVibrate;
    @BindView(R.id.sbLight)
    Switch sbLight;

    /**
     * Only this action ends a sync: it stops the spin started in OnClickivSync and closes the
     * screen.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pubufitproNOTIFY_QUITE")) {
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };

    /**
     * Working copy of the stored quite-mode record. initData replaces it with the row read from
     * the database, and every switch and picker edits it in place. The snooze and snooze_repeat
     * fields carry the vibrate and light flags.
     */
    private AlarmInfoItem alarm = new AlarmInfoItem();
    /**
     * Only the quite-mode fields are set on this profile, each time just before a sync.
     */
    private DeviceProfile device = new DeviceProfile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quite_mode);
        // initData must run first: it replaces alarm with the stored record, which initView then
        // reads to set the switches and labels.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @OnClick(R.id.tvAlarmStartTime)
    void OnClicktvAlarmStartTime() {
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int picker1, int picker2, int picker3) {
                // picker1 is the hour and picker2 the minute; picker3 is not used here.
                // "%1$02d:%2$02d" zero-pads both, so hour 7 and minute 5 show as "07:05".
                tvAlarmStartTime.setText(String.format("%1$02d:%2$02d", picker1, picker2));
                alarm.setStarthour(picker1);
                alarm.setStartminute(picker2);
            }
        });
        // Hour wheel runs 0 to 23 and minute wheel 0 to 59, each opened at the value currently
        // held in alarm.
        dialogPicker.showDecimal(0, 23, alarm.getStarthour(), getString(R.string.time_hour),
                0, 59, alarm.getStartminute(), getString(R.string.time_minute));
    }

    @OnClick(R.id.tvAlarmEndTime)
    void OnClicktvAlarmEndTime() {
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int picker1, int picker2, int picker3) {
                // Same as the start time, but for the end of the window.
                tvAlarmEndTime.setText(String.format("%1$02d:%2$02d", picker1, picker2));
                alarm.setEndhour(picker1);
                alarm.setEndminute(picker2);
            }
        });
        dialogPicker.showDecimal(0, 23, alarm.getEndhour(), getString(R.string.time_hour),
                0, 59, alarm.getEndminute(), getString(R.string.time_minute));
    }

    @OnClick(R.id.ivSync)
    void OnClickivSync() {
        ViewUtil.startRotate(ivSync);
        // Each flag is on only when the stored int is 1. enable maps to quite on/off, snooze to
        // vibrate and snooze_repeat to light.
        device.setEnableQuite(alarm.getEnable() == 1);
        device.setQuiteStartHour(alarm.getStarthour());
        device.setQuiteStartMin(alarm.getStartminute());
        device.setQuiteEndHour(alarm.getEndhour());
        device.setQuiteEndMin(alarm.getEndminute());
        device.setEnableVibrate(alarm.getSnooze() == 1);
        device.setEnableLight(alarm.getSnooze_repeat() == 1);

        // Saved locally before the remote call, so a failed call still leaves the new settings in
        // the database.
        iBraceletplusHelper.updateAlarmInfo(alarm, macid);

        // Only the device profile is passed; the other two option slots are null.
        BleClientOption option = new BleClientOption(null, device, null);
        try {
            DupMainActivity.mService.setOption(option);
            DupMainActivity.mService.setDeviceInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
            // On a RemoteException only the spin is stopped: the screen stays open and the record
            // stays saved.
            ViewUtil.stopAnim(ivSync);
        }
    }

    private void initData() {
        // Looks up quite-mode records for the current macid; only the first one is used.
        ArrayList<AlarmInfoItem> list = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_quite, macid);
        // First visit for this device: a default record is built with id 0 and both flags set to
        // 1, then stored so later visits find it.
        if (list.size() == 0) {
            alarm.setAlarm_id(0);
            alarm.setType(CommonAttributes.alarm_type_quite);
            alarm.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
            alarm.setStarthour(CommonAttributes.QUITE_START_HOUR);
            alarm.setStartminute(CommonAttributes.QUITE_START_MINTUE);
            alarm.setEndhour(CommonAttributes.QUITE_END_HOUR);
            alarm.setEndminute(CommonAttributes.QUITE_END_MINTUE);
            alarm.setSnooze(1);
            alarm.setSnooze_repeat(1);
            // Adding alarm to the list lets the get(0) below pick it up in both branches.
            list.add(alarm);
            iBraceletplusHelper.insertAlarmInfo(alarm, macid);
        }
        alarm = list.get(0);
        //for broadcasting receive
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pubufitproNOTIFY_QUITE");
        registerReceiver(receiver, intentFilter);
    }

    private void initView() {
        // A stored value of 1 means checked. Each listener is attached after setChecked, so
        // setting the initial state does not write back into alarm.
        sbDnd.setChecked(alarm.getEnable() == 1);
        sbDnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm.setEnable(isChecked ? 1 : 0);
            }
        });
        sbVibrate.setChecked(alarm.getSnooze() == 1);
        sbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm.setSnooze(isChecked ? 1 : 0);
            }
        });
        sbLight.setChecked(alarm.getSnooze_repeat() == 1);
        sbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm.setSnooze_repeat(isChecked ? 1 : 0);
            }
        });

        // Same zero-padded HH:mm format the pickers use, e.g. hour 9 and minute 30 show as
        // "09:30".
        tvAlarmStartTime.setText(String.format("%1$02d:%2$02d", alarm.getStarthour(), alarm.getStartminute()));
        tvAlarmEndTime.setText(String.format("%1$02d:%2$02d", alarm.getEndhour(), alarm.getEndminute()));
    }
}
