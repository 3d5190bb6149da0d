/*
 * Each row shows one AlarmInfoItem, and turning its switch writes the new enable value through the
 * helper, then sends every alarm in the list to the band through DupMainActivity.mService. setWeek
 * must run before any switch is turned, since the helper, band address and day names all come from
 * it, and setbInit(true) keeps the switches inert while the list is being filled.
 */
package com.lanratra.ibraceletplus.pubufitpro.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lanratra.ibraceletplus.pubufitpro.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.ConvertUtil;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm list: time, name and repeat days of each alarm, and a switch that turns it on or
 * off, stores that and sends the alarms to the band.
 */
public class SimpleAdapterAlarm extends ArrayAdapter<AlarmInfoItem> {

    private int resource;
    private String[] week = new String[9];
    private IBraceletplusSQLiteHelper helper;
    private String macid = "";
    // while true (the list being set up) the switches change nothing
    private boolean bInit = false;

    public SimpleAdapterAlarm(Context context, int resource, List<AlarmInfoItem> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    /**
     * The helper and macid given here are what each toggle uses to save its row, so a null helper
     * makes the first toggle throw.
     */
    public void setWeek(String[] week, IBraceletplusSQLiteHelper helper, String macid) {
        this.week = week;
        this.helper = helper;
        this.macid = macid;
    }

    public void setbInit(boolean bInit) {
        this.bInit = bInit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Hour 7 and minute 5 show as 07:05.
        final AlarmInfoItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tvTime)).setText(String.format("%1$02d:%2$02d", item.getHour(), item.getMinute()));
        ((TextView) view.findViewById(R.id.tvName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tvPeriod)).setText(ConvertUtil.getWeekText(ConvertUtil.getWeekArray(item.getWeekly()), week));
        Switch sbEnable = (Switch) view.findViewById(R.id.sbEnable);
        // a reused row's switch must not report the state it is given here
        sbEnable.setOnCheckedChangeListener(null);
        sbEnable.setChecked(item.getEnable() == 1);
        // The listener holds this row's item, so a toggle edits the alarm the row shows now, even
        // when the view is reused for another position later.
        sbEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bInit) {
                    return;
                }
                // Stored as 1 for on and 0 for off, the same value AlarmInfoItem.setAlarm passes
                // to the band as its enable type.
                item.setEnable(isChecked ? 1 : 0);
                // Replaces the stored row with the same band, type and alarm_id.
                helper.updateAlarmInfo(item, macid);
                sendAlarms();
            }
        });
        return view;
    }

    /**
     * Builds the whole list from the adapter, not just the changed row; with no service bound
     * nothing is sent, but the stored change stays.
     */
    private void sendAlarms() {
        if (DupMainActivity.mService == null) {
            return;
        }
        ArrayList<com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem> alarms = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            alarms.add(AlarmInfoItem.setAlarm(getItem(i)));
        }
        try {
            // A RemoteException is only logged, so the saved state and the band can then differ.
            DupMainActivity.mService.setOption(new BleClientOption(null, null, alarms));
            DupMainActivity.mService.setAlarm();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
