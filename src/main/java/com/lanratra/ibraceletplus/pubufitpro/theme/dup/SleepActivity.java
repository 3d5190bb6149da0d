/*
 * Lets the user view and edit two daily sleep windows, noon and night, and send them to the
 * bracelet service. On creation it loads one stored record per window for the current macid,
 * inserting defaults from CommonAttributes when none exist, then shows each start and end time as
 * HH:MM. Time taps change only the in-memory records and labels. A tap on ivSync writes both
 * records to the database, sends all eight values through setSleepTime and starts ivSync rotating;
 * the receiver stops the rotation and closes the screen when the success action arrives.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ImageView;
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

import java.util.ArrayList;

public class SleepActivity extends BaseActivity {

    @BindView(R.id.ivSync)
    ImageView ivSync;
    @BindView(R.id.tvNightEnd)
    TextView tvNightEnd;
    @BindView(R.id.tvNightStart)
    TextView tvNightStart;
    @BindView(R.id.tvNoonEnd)
    TextView tvNoonEnd;
    @BindView(R.id.tvNoonStart)
    TextView tvNoonStart;

    /**
     * These start as empty instances so the default branches in initData have objects to fill;
     * initData then replaces each one with the record it ends up using.
     */
    private AlarmInfoItem alarmNoon = new AlarmInfoItem();
    private AlarmInfoItem alarmNight = new AlarmInfoItem();

    /**
     * Only the success action is added to this receiver's filter, so the check matches each
     * delivered intent. It ends the rotation started in OnClickivSync and closes the screen.
     */
    BroadcastReceiver receiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS")){
                ViewUtil.stopAnim(ivSync);
                finish();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        // initData must run before initView, because initView formats the times of the records
        // that initData loads.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initData() {
        // An empty result means no noon window is stored for this macid yet, so defaults are
        // built, added to the list and inserted.
        ArrayList<AlarmInfoItem> alarmInfoItems = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_noon,macid);
        if(alarmInfoItems.size() == 0){
            alarmNoon.setStarthour(CommonAttributes.SLEEP_NOON_START_HOUR);
            alarmNoon.setStartminute(CommonAttributes.SLEEP_NOON_START_MIN);
            alarmNoon.setEndhour(CommonAttributes.SLEEP_NOON_END_HOUR);
            alarmNoon.setEndminute(CommonAttributes.SLEEP_NOON_END_MIN);
            alarmNoon.setType(CommonAttributes.alarm_type_noon);
            alarmNoon.setAlarm_id(00);
            alarmInfoItems.add(alarmNoon);
            iBraceletplusHelper.insertAlarmInfo(alarmNoon,macid);
        }
        // After defaults are added, the list holds alarmNoon itself, so get(0) returns the same
        // object. Otherwise the first stored record replaces it, and any further records are
        // ignored.
        alarmNoon = alarmInfoItems.get(0);

        // This is the same load-or-default step for the night window, reusing the list variable.
        alarmInfoItems = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_night,macid);
        if(alarmInfoItems.size() == 0){
            alarmNight.setStarthour(CommonAttributes.SLEEP_NIGHT_START_HOUR);
            alarmNight.setStartminute(CommonAttributes.SLEEP_NIGHT_START_MIN);
            alarmNight.setEndhour(CommonAttributes.SLEEP_NIGHT_END_HOUR);
            alarmNight.setEndminute(CommonAttributes.SLEEP_NIGHT_END_MIN);
            alarmNight.setType(CommonAttributes.alarm_type_night);
            alarmNight.setAlarm_id(00);
            alarmInfoItems.add(alarmNight);
            iBraceletplusHelper.insertAlarmInfo(alarmNight,macid);
        }
        alarmNight = alarmInfoItems.get(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS");
        registerReceiver(receiver,filter);
    }

    private void initView() {
        // The format %1$02d:%2$02d pads both fields to two digits, so hour 7 and minute 5 display
        // as 07:05.
        tvNoonStart.setText(String.format("%1$02d:%2$02d",alarmNoon.getStarthour(),alarmNoon.getStartminute()));
        tvNoonEnd.setText(String.format("%1$02d:%2$02d",alarmNoon.getEndhour(),alarmNoon.getEndminute()));
        tvNightStart.setText(String.format("%1$02d:%2$02d",alarmNight.getStarthour(),alarmNight.getStartminute()));
        tvNightEnd.setText(String.format("%1$02d:%2$02d",alarmNight.getEndhour(),alarmNight.getEndminute()));
    }

    @OnClick(R.id.ivSync)
    void OnClickivSync(){
        // Both records are written to the database before the device call, so they stay saved even
        // when setSleepTime throws RemoteException.
        iBraceletplusHelper.updateAlarmInfo(alarmNoon,macid);
        iBraceletplusHelper.updateAlarmInfo(alarmNight,macid);
        try {
            // Arguments go noon start, noon end, night start, night end, each as hour then minute.
            DupMainActivity.mService.setSleepTime(alarmNoon.getStarthour(),alarmNoon.getStartminute(),
                                                alarmNoon.getEndhour(),alarmNoon.getEndminute(),
                                                alarmNight.getStarthour(),alarmNight.getStartminute(),
                                                alarmNight.getEndhour(),alarmNight.getEndminute());
            // The rotation starts only if setSleepTime returns normally, and it keeps turning
            // until the receiver sees the success action. On RemoteException the screen stays open
            // and nothing rotates.
            ViewUtil.startRotate(ivSync);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tvNoonStart)
    void OnClicktvNoonStart(){
        // Each tap builds a new picker. On confirm, the label and the in-memory noon start change,
        // and they reach storage and the device only on the next ivSync tap.
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int third) {
                tvNoonStart.setText(String.format("%1$02d:%2$02d",hour,minute));
                alarmNoon.setStarthour(hour);
                alarmNoon.setStartminute(minute);
            }
        });
        // The call passes an hour range of 0 to 23 and a minute range of 0 to 59, seeded with the
        // current start time.
        dialogPicker.showDecimal(0, 23, alarmNoon.getStarthour(), getString(R.string.time_hour),0,59,alarmNoon.getStartminute(),getString(R.string.time_minute));
    }

    @OnClick(R.id.tvNoonEnd)
    void OnClicktvNoonEnd(){
        // The flow is the same as OnClicktvNoonStart, but it writes the noon end time.
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int third) {
                tvNoonEnd.setText(String.format("%1$02d:%2$02d",hour,minute));
                alarmNoon.setEndhour(hour);
                alarmNoon.setEndminute(minute);
            }
        });
        dialogPicker.showDecimal(0, 23, alarmNoon.getEndhour(), getString(R.string.time_hour),0,59,alarmNoon.getEndminute(),getString(R.string.time_minute));
    }

    @OnClick(R.id.tvNightStart)
    void OnClicktvNightStart(){
        // The flow is the same as OnClicktvNoonStart, but it writes the night start time.
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int third) {
                tvNightStart.setText(String.format("%1$02d:%2$02d",hour,minute));
                alarmNight.setStarthour(hour);
                alarmNight.setStartminute(minute);
            }
        });
        dialogPicker.showDecimal(0, 23, alarmNight.getStarthour(), getString(R.string.time_hour),0,59,alarmNight.getStartminute(),getString(R.string.time_minute));
    }

    @OnClick(R.id.tvNightEnd)
    void OnClicktvNightEnd(){
        // The flow is the same as OnClicktvNoonStart, but it writes the night end time.
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int hour, int minute, int third) {
                tvNightEnd.setText(String.format("%1$02d:%2$02d",hour,minute));
                alarmNight.setEndhour(hour);
                alarmNight.setEndminute(minute);
            }
        });
        dialogPicker.showDecimal(0, 23, alarmNight.getEndhour(), getString(R.string.time_hour),0,59,alarmNight.getEndminute(),getString(R.string.time_minute));
    }
}
