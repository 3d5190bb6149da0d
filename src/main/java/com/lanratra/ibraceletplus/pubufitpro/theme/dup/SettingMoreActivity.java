/*
 * Settings menu for a connected band. It opens the quite-mode, OTA, sleep and heart-rate test
 * screens, and sends one-shot commands through the bracelet service held by DupMainActivity.
 * onCreate binds views, fills the hour-format labels in initData and then, in initView, shows the
 * stored hour format and anti-lost state. Hour format and anti-lost are kept as running data, with
 * the anti-lost key stored per macid. Both are written locally and sent to the band when they
 * change. The low, restart and reset mode changes each wait for a confirmation dialog first.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.ota.OtaActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogPicker;
import com.meltelio.sdk.ble.keepfit.aidl.DeviceProfile;

public class SettingMoreActivity extends BaseActivity {

    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.mrlLost)
    MaterialRippleLayout mrlLost;
    @BindView(R.id.sLost)
    Switch sLost;
    @BindView(R.id.sbHand)
    Switch sbHand;

    private DeviceProfile dp = new DeviceProfile();
    /**
     * Hour-format labels, indexed by the stored P_ENABLE_TIME_24 value: 0 default, 1 for 12-hour,
     * 2 for 24-hour. The array stays empty until initData fills it.
     */
    String saTime[] = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_more);
        ButterKnife.bind(this);
        // initData must come before initView, which indexes into saTime.
        initData();
        initView();
    }

    private void initData() {

        saTime = new String[]{
                getString(R.string.setting_time_default),
                getString(R.string.setting_time_12),
                getString(R.string.setting_time_24),
        };
    }

    @OnClick(R.id.tvQuite)
    void OnClicktvQuite() {
        startActivity(new Intent(this, QuiteModeActivity.class));
    }

    @OnClick(R.id.tvOta)
    void OnClicktvOta() {
        startActivity(new Intent(this, OtaActivity.class));
    }

    private void initView() {
        // Stored as a string index into saTime. It reads "0", the default label, when nothing has
        // been saved yet.
        int timeIndex = Integer.parseInt(iBraceletplusHelper.getRunningData("P_ENABLE_TIME_24", "0"));
        tvTime.setText(saTime[timeIndex]);

        // macid is appended to the key, so each band keeps its own anti-lost state.
        boolean isLost = Boolean.parseBoolean(iBraceletplusHelper.getRunningData("P_ENABLE_LOST" + macid, "false"));
        sLost.setChecked(isLost);

        // The anti-lost row is hidden unless FUNCTION_LOST is stored as "true".
        if (!Boolean.parseBoolean(iBraceletplusHelper.getRunningData("FUNCTION_LOST", "false"))) {
            mrlLost.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tvFind)
    void OnClicktvFind() {
        try {
            DupMainActivity.mService.sendVibrationSignal(5);
        } catch (RemoteException e) {
            // A failed vibration call is only logged; nothing is shown to the user.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tvLow)
    void OnClicktvLow() {

        // The command is sent only from the dialog's confirm listener. This handler sends mode 2,
        // restart sends 3 and reset sends 4.
        new DialogPicker(this).showDialog(getString(R.string.action_low), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DupMainActivity.mService.setDeviceMode(2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, true);

    }

    @OnClick(R.id.tvRestart)
    void OnClicktvRestart() {

        new DialogPicker(this).showDialog(getString(R.string.action_restart), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DupMainActivity.mService.setDeviceMode(3);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, true);

    }

    @OnClick(R.id.tvReset)
    void OnClicktvReset() {

        new DialogPicker(this).showDialog(getString(R.string.action_reset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DupMainActivity.mService.setDeviceMode(4);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, true);

    }

    @OnClick(R.id.tvSleep)
    void OnClicktvSleep() {
        startActivity(new Intent(this, SleepActivity.class));
    }

    @OnClick(R.id.tvTest)
    void OnClicktvTest() {
        startActivity(new Intent(this, HeartrateTestActivity.class));
    }

    private long timeLast = 0;

    @OnClick(R.id.tvTime)
    public void onTvTimeClicked() {
        //debounce click
        if (System.currentTimeMillis() - timeLast < 1000) return;
        // Taps within 1000 ms of the last accepted one are ignored, so the list dialog opens only
        // once.
        timeLast = System.currentTimeMillis();

        String time = tvTime.getText().toString();
        for (int i = 0; i < saTime.length; i++) {
            if (time.equals(saTime[i])) {
            }
        }
        DialogPicker dialogPicker = new DialogPicker(this);
        dialogPicker.showList(saTime);
        dialogPicker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int picker1, int picker2, int picker3) {
                // picker1 is the chosen row. It serves both as the index into saTime and as the
                // value stored.
                tvTime.setText(saTime[picker1]);
                iBraceletplusHelper.addRunningData("P_ENABLE_TIME_24", String.valueOf(picker1));
                // DateUtil turns the row index into the service's hour-format value. The choice is
                // saved before the remote call, so a failure still leaves the new label stored and
                // shown.
                int hour_format = DateUtil.getHourFormat(SettingMoreActivity.this, picker1);
                try {
                    DupMainActivity.mService.setHourFormat(hour_format);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.sLost)
    public void onSLostCheckedChanged() {
        // This handler is bound as a click, so when it runs the switch already shows the new state
        // read here.
        boolean isEnable = sLost.isChecked();
        try {
            // The flag is saved before the remote call; a RemoteException puts the flag and the
            // switch back, as the band still has them.
            iBraceletplusHelper.addRunningData("P_ENABLE_LOST" + macid, String.valueOf(isEnable));
            DupMainActivity.mService.setAntiLost(isEnable);
        } catch (RemoteException e) {
            e.printStackTrace();
            iBraceletplusHelper.addRunningData("P_ENABLE_LOST" + macid, String.valueOf(!isEnable));
            sLost.setChecked(!isEnable);
        }
    }
}
