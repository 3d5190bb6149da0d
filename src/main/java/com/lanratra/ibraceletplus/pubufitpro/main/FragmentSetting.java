/*
 * Drives the settings tab. When a band is stored, it shows that band's name, address, firmware
 * version, last sync time and battery ring. When none is stored, it shows a search panel that
 * scans, lists nearby devices sorted by ComparatorDevice, and connects to a tapped entry. A
 * broadcast receiver feeds scan results and device status into the shared row list alhmDevice, its
 * adapter saDevice and the bound views. Order matters: onCreateView binds the views before
 * initView builds the adapter that initSearch installs and registers the receiver. onDestroyView
 * stops scanning and unregisters the receiver before it unbinds.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.lanratra.ibraceletplus.pubufitpro.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.pubufitpro.bean.ComparatorDevice;
import com.lanratra.ibraceletplus.pubufitpro.camera.CameraActivity;
import com.lanratra.ibraceletplus.pubufitpro.guide.GuideActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.AlarmClockActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.AlarmSedentaryInfoActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.NotifyActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.SettingMoreActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.CheckUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogPicker;
import com.lanratra.ibraceletplus.pubufitpro.widget.ProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class FragmentSetting extends Fragment {

  private String TAG = "FragmentSetting";
  private View view;
  private IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
  /**
   * Each row's keys match the adapter's from-array. The receiver keeps at most one row per MAC
   * address.
   */
  private ArrayList<HashMap<String, Object>> alhmDevice = new ArrayList<>();
  private SimpleAdapter saDevice;
  /**
   * Loaded from the database in initView and replaced when a list row is tapped. It is nulled when
   * a scan starts and on disconnect, and connectDevice refuses to run while it is null.
   */
  private BleDeviceItem device;
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      String action = intent.getAction();
      switch (action) {
        case "pubufitproSCANDEVICEDATA_BROADCAST": {
          String name = intent.getStringExtra("device_name");
          if (name == null) name = "";
          String mac = intent.getStringExtra("device_mac_address");
          int nRssi = intent.getIntExtra("device_rssi", 0);
          boolean bExist = false;
          // Searches linearly by MAC. A known device only has its RSSI and signal icon updated in
          // place, so repeated scan hits never add duplicate rows.
          for (int nCount = 0; nCount < alhmDevice.size(); nCount++) {
            HashMap<String, Object> hmDevice = alhmDevice.get(nCount);
            if (hmDevice.get("tvMac").equals(mac)) {
              hmDevice.put("tvRssi", nRssi);
              hmDevice.put("ivSignal", getSignal(nRssi));
              bExist = true;
              break;
            }
          }

          if (!bExist) {
            HashMap<String, Object> hmDevice = new HashMap<>();
            hmDevice.put("tvRssi", nRssi);
            hmDevice.put("ivSignal", getSignal(nRssi));
            hmDevice.put("tvName", name);
            hmDevice.put("tvMac", mac);
            // New rows start with the unselected icon. A tap resets every row to this icon again.
            hmDevice.put("ivConnect", R.mipmap.unselect);

            alhmDevice.add(hmDevice);
          }

          // The whole list is re-sorted after every result, so row positions can shift between
          // taps.
          Collections.sort(alhmDevice, new ComparatorDevice());
          saDevice.notifyDataSetChanged();
          break;
        }

        case "pubufitproACTION_NOTIFY_DEVICE_FIRMWARE_VERSION": {
          String version = intent.getStringExtra("version");
          // Shows only the last four characters of the reported version string. For example, a
          // 12-character string displays its characters 9 to 12.
          tvDeviceVersion.setText(getString(R.string.device_version) + " : " + version.substring(version.length() - 4, version.length()));
          break;
        }

        case "pubufitproACTION_NOTIFY_BLE_SYNC_DATA_END": {
          Date now = new Date();
          // The end of a sync is stamped with the current time rather than with a time taken from
          // the intent.
          tvDeviceSync.setText(getActivity().getString(R.string.device_sync) + " : " + DateUtil.getDateString(now, 1, 4));
          break;
        }

        case "pubufitproACTION_NOTIFY_CHECK_CRC": {
          // A CRC notification goes through the same disconnect path as the unbind dialog, which
          // also clears the stored device.
          disconnectDevice();
          break;
        }

        case "pubufitproBATTERYDATA_BROADCAST": {
          int battery = intent.getIntExtra("battery", 0);
          tvBattery.setText("" + battery);
          // Scales the percentage to a 0–360 range by integer division. For example, 75 gives 270,
          // and 33 gives 11880/100 = 118.
          pvBattery.setProgress(0, battery * 360 / 100, 0);
          break;
        }

        case "pubufitproBLESTATECHANGED_BROADCAST": {
          // Defaults to 1 when the extra is missing. Any value other than STATE_CONNECTED,
          // including that default, shows the disconnect icon and empties the ring.
          int nBLeState = intent.getIntExtra("state", 1);
          if (nBLeState == BluetoothProfile.STATE_CONNECTED) {
            ivBattery.setImageResource(R.mipmap.icon_battery);
          } else {
            ivBattery.setImageResource(R.mipmap.icon_disconnect);
            pvBattery.setProgress(0, 0, 0);
          }
          break;
        }
      }
    }
  };
  private Unbinder unbinder;
  /**
   * True from the moment OnClicktvHint starts a scan until stopSearch runs. tvHint uses it to
   * toggle between the two.
   */
  private boolean bSearch = false;
  /**
   * Holds the pending 10-second auto-stop of a scan. stopSearch cancels it.
   */
  private final Handler stopHandler = new Handler();
  @BindView(R.id.pvBattery)
  ProgressView pvBattery;
  @BindView(R.id.tvBattery)
  TextView tvBattery;
  @BindView(R.id.ivBattery)
  ImageView ivBattery;
  @BindView(R.id.llDeviceSearch)
  LinearLayout llDeviceSearch;
  @BindView(R.id.llDevice)
  LinearLayout llDevice;
  @BindView(R.id.llSearch)
  LinearLayout llSearch;
  @BindView(R.id.llHint)
  LinearLayout llHint;
  @BindView(R.id.ivSearch)
  ImageView ivSearch;
  @BindView(R.id.tvHint)
  TextView tvHint;
  @BindView(R.id.lvDevice)
  ListView lvDevice;
  @BindView(R.id.tvDeviceName)
  TextView tvDeviceName;
  @BindView(R.id.tvDeviceMac)
  TextView tvDeviceMac;
  @BindView(R.id.tvDeviceVersion)
  TextView tvDeviceVersion;
  @BindView(R.id.tvDeviceSync)
  TextView tvDeviceSync;
  @BindView(R.id.ivDisconnect)
  TextView ivDisconnect;
  @BindView(R.id.tvAlarm)
  TextView tvAlarm;
  @BindView(R.id.tvSedentary)
  TextView tvSedentary;
  @BindView(R.id.tvMedicine)
  TextView tvMedicine;
  @BindView(R.id.tvCamera)
  TextView tvCamera;
  @BindView(R.id.tvNotify)
  TextView tvNotify;
  @BindView(R.id.tvFind)
  TextView tvFind;
  @BindView(R.id.tvMore)
  TextView tvMore;
  @BindView(R.id.sCall)
  Switch sCall;
  @BindView(R.id.sMessage)
  Switch sMessage;

  /**
   * A placeholder until initSearch replaces it with llSearch's background. Before that, start and
   * stop act on this empty animation.
   */
  private AnimationDrawable searchAnimation = new AnimationDrawable();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated once and reused when the fragment's view is recreated. It must be
    // detached from any old parent first, because a view can have only one parent.
    if (view == null) {
      view = inflater.inflate(R.layout.fragment_tabhost_setting, null);
    }
    ViewGroup parent = (ViewGroup) view.getParent();
    if (parent != null) {
      parent.removeView(view);
    }
    // Binding runs on every onCreateView, so the unbinder from the previous view is replaced here.
    unbinder = ButterKnife.bind(FragmentSetting.this, view);
    StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.blue), 0);

    initView();
    return view;
  }

  @Override
  public void onDestroyView() {
    // Scanning stops first, and the receiver is unregistered before unbinding, because the
    // receiver writes into the bound views.
    stopSearch();
    getActivity().unregisterReceiver(broadcastReceiver);
    unbinder.unbind();
    super.onDestroyView();
  }

  @OnCheckedChanged(R.id.sCall)
  void OnCheckedChangedsCall(CompoundButton btn, boolean bChecked) {
    CheckUtil.checkPermission(getActivity(), "", Manifest.permission.READ_PHONE_STATE);
    // The flag is stored as the string "true" or "false", and initDevice reads it back with
    // Boolean.valueOf. The write happens whatever the permission check returns.
    iBraceletplusHelper.addRunningData("Enable_New_Call", String.valueOf(bChecked));
  }

  @OnCheckedChanged(R.id.sMessage)
  void OnCheckedChangedsMessage(CompoundButton btn, boolean bChecked) {
    CheckUtil.checkPermission(getActivity(), "", Manifest.permission.RECEIVE_SMS);
    iBraceletplusHelper.addRunningData("Enable_New_Sms", String.valueOf(bChecked));
  }

  @OnClick(R.id.tvAlarm)
  void OnClicktvAlarm(View v) {
    startActivity(new Intent(getActivity(), AlarmClockActivity.class));
  }

  @OnClick(R.id.tvSedentary)
  void OnClicktvSedentary(View v) {
    startActivity(new Intent(getActivity(), AlarmSedentaryInfoActivity.class));
  }

  @OnClick(R.id.tvMedicine)
  void OnClicktvMedicine(View v) {
  }

  @OnClick(R.id.tvCamera)
  void OnClicktvCamera() {
    // The camera screen opens only when checkPermission returns true.
    if (CheckUtil.checkPermission(getActivity(), "", Manifest.permission.CAMERA)) {
      startActivity(new Intent(getActivity(), CameraActivity.class));
    }
  }

  @OnClick(R.id.tvNotify)
  void OnClicktvNotify() {
    startActivity(new Intent(getActivity(), NotifyActivity.class));
  }

  @OnClick(R.id.tvFind)
  void OnClicktvFind() {
    try {
      // Uses the static service reference held by DupMainActivity. A RemoteException is only
      // printed.
      DupMainActivity.mService.sendVibrationSignal(3);
    } catch (RemoteException e) {
      e.printStackTrace();
    }

  }

  @OnClick(R.id.tvMore)
  void OnClicktvMore() {
    startActivity(new Intent(getActivity(), SettingMoreActivity.class));
  }

  @OnClick(R.id.ivDisconnect)
  void OnClickivDisconnect() {
    // The dialog's positive action runs disconnectDevice.
    new DialogPicker(getActivity()).showDialog(getString(R.string.device_unbind),
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          disconnectDevice();
        }
      }, true);

  }

  /**
   * Deletes the stored device, resets P_LAST_TIME_DATA to "0", clears the main activity's MAC, and
   * asks the service to disconnect before showing the search panel. A RemoteException from
   * disconnectBt skips initSearch.
   */
  private void disconnectDevice() {
    try {
      iBraceletplusHelper.deleteDeviceInfoData();
      device = null;
      iBraceletplusHelper.addRunningData("P_LAST_TIME_DATA", "0");
      if (getActivity() instanceof DupMainActivity) {
        ((DupMainActivity) getActivity()).setMacid("");
      }
      DupMainActivity.mService.disconnectBt(true);
      initSearch();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  private void initView() {

    tvBattery.setTypeface(ViewUtil.getTypeface(getActivity()));

    device = iBraceletplusHelper.getBleDeviceInfo();
    saDevice = new SimpleAdapter(getActivity(), alhmDevice, R.layout.item_listview_device,
      new String[]{"ivSignal", "tvRssi", "tvName", "tvMac", "ivConnect"},
      new int[]{R.id.ivSignal, R.id.tvRssi, R.id.tvName, R.id.tvMac, R.id.ivConnect});

    // An empty stored address means no band is bound, so the search panel is shown instead of the
    // device panel.
    if (device.getBleDeviceAddress().isEmpty()) {
      initSearch();
    } else {
      initDevice(device);
    }

    // These six actions match the cases handled by broadcastReceiver.
    IntentFilter filter = new IntentFilter();
    filter.addAction("pubufitproSCANDEVICEDATA_BROADCAST");
    filter.addAction("pubufitproACTION_NOTIFY_DEVICE_FIRMWARE_VERSION");
    filter.addAction("pubufitproBATTERYDATA_BROADCAST");
    filter.addAction("pubufitproACTION_NOTIFY_BLE_SYNC_DATA_END");
    filter.addAction("pubufitproACTION_NOTIFY_CHECK_CRC");
    filter.addAction("pubufitproBLESTATECHANGED_BROADCAST");
    getActivity().registerReceiver(broadcastReceiver, filter);
    CheckUtil.checkBluetooth(getActivity(), getString(R.string.state_ble_stack_error));
    CheckUtil.checkPermission(getActivity(), "", Manifest.permission.READ_CONTACTS);
  }

  private void initDevice(BleDeviceItem device) {
    llDevice.setVisibility(View.VISIBLE);
    llDeviceSearch.setVisibility(View.GONE);
    ivDisconnect.setVisibility(View.VISIBLE);

    tvDeviceName.setText(device.getBleDeviceName());
    tvDeviceMac.setText(getString(R.string.device_mac) + ": " + device.getBleDeviceAddress());

    // The connection state is stored as a string. Battery is read only when connected, from a key
    // that ends with the device address, and defaults to 0.
    if (Integer.parseInt(iBraceletplusHelper.getRunningData("cur_ble_state", "0")) == BluetoothProfile.STATE_CONNECTED) {
      int battery = Integer.valueOf(iBraceletplusHelper.getRunningData("P_TEMP_BATTERY" + device.getBleDeviceAddress(), "0"));
      pvBattery.setProgress(0, battery * 360 / 100, 0);
      tvBattery.setText("" + battery);
      ivBattery.setImageResource(R.mipmap.icon_battery);
    } else {
      pvBattery.setProgress(0, 0, 0);
      ivBattery.setImageResource(R.mipmap.icon_disconnect);
    }
    // The stored sync time is in seconds and is multiplied by 1000 to give the milliseconds Date
    // expects. For example, 1000 becomes 1,000,000 ms, and the default of 0 shows the epoch.
    long sync = Long.parseLong(iBraceletplusHelper.getRunningData("P_LAST_TIME_SYNC" + device.getBleDeviceAddress(), "0"));
    Date date = new Date(sync * 1000L);
    tvDeviceSync.setText(getActivity().getString(R.string.device_sync) + ": " + DateUtil.getDateString(date, 1, 4));

    // the version is the last four characters of a 12-character nickname
    String version = "";
    if (device.getNickname() != null && device.getNickname().length() == 12) {
      String ver = device.getNickname();
      version = ver.substring(ver.length() - 4, ver.length());
    }
    // Any nickname other than one of exactly 12 characters leaves the version text empty.
    tvDeviceVersion.setText(getString(R.string.device_version) + ": " + version);

    sCall.setChecked(Boolean.valueOf(iBraceletplusHelper.getRunningData("Enable_New_Call", "false")));
    sMessage.setChecked(Boolean.valueOf(iBraceletplusHelper.getRunningData("Enable_New_Sms", "false")));

  }

  @OnClick(R.id.tvHint)
  void OnClicktvHint() {
    // tvHint toggles scanning. A scan starts only after both the GPS check and the coarse-location
    // permission check pass; if either fails, the method returns without scanning.
    if (bSearch) {
      stopSearch();
    } else {
      if (!CheckUtil.checkGps(getActivity(), getString(R.string.permission_location))) {
        return;
      }

      if (!CheckUtil.checkPermission(getActivity(), getString(R.string.permission_location), Manifest.permission.ACCESS_COARSE_LOCATION)) {
        return;
      }

      bSearch = true;
      // The previous results and the selected device are cleared, so a stale entry can't be
      // connected during the new scan.
      alhmDevice.clear();
      saDevice.notifyDataSetChanged();
      device = null;
      DupMainActivity.callRemoteScanDevice(bSearch);

      searchAnimation.start();
      llHint.setVisibility(View.GONE);

      // Automatically stops the scan after 10000 ms, which is 10 seconds.
      stopHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          stopSearch();
        }
      }, 10000);
    }
  }

  /**
   * Called when a list row is tapped. It stops the scan, clears the list, stores the device,
   * resets P_LAST_TIME_DATA and asks the service to connect. Under DupMainActivity it then records
   * the MAC and shows the device panel; under any other host it casts to GuideActivity and
   * advances.
   */
  void connectDevice() {
    if (device == null) {
      Toast.makeText(getActivity(), getString(R.string.app_device_unavailable), Toast.LENGTH_SHORT).show();
      return;
    }
    stopSearch();
    alhmDevice.clear();
    saDevice.notifyDataSetChanged();
    try {
      iBraceletplusHelper.insertDeviceInfo(device);
      iBraceletplusHelper.addRunningData("P_LAST_TIME_DATA", "0");
      DupMainActivity.mService.connectBt(device.getBleDeviceName(), device.getBleDeviceAddress());
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    if (getActivity() instanceof DupMainActivity) {
      ((DupMainActivity) getActivity()).setMacid(device.getBleDeviceAddress());
      initDevice(device);
    } else {
      ((GuideActivity) getActivity()).next();
    }
  }

  private void stopSearch() {
    bSearch = false;
    // Passing null removes the pending auto-stop, so it can't cut short a scan started later.
    stopHandler.removeCallbacksAndMessages(null);
    DupMainActivity.callRemoteScanDevice(bSearch);

    searchAnimation.stop();

    // The hint returns only when the scan found nothing. It is skipped when llHint is not bound.
    if (alhmDevice.size() == 0 && llHint != null) {
      llHint.setVisibility(View.VISIBLE);
    }
  }

  private void initSearch() {
    llDevice.setVisibility(View.GONE);
    llDeviceSearch.setVisibility(View.VISIBLE);
    ivDisconnect.setVisibility(View.GONE);
    llHint.setVisibility(View.VISIBLE);

    // The ripple background becomes the search animation, replacing the placeholder so that start
    // and stop act on the visible drawable.
    llSearch.setBackgroundResource(R.drawable.animation_ripple);
    searchAnimation = (AnimationDrawable) llSearch.getBackground();

    lvDevice.setAdapter(saDevice);
    lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new item is built from the tapped row's name and MAC only. Every row's icon is reset
        // to unselected along the way.
        device = new BleDeviceItem();

        for (int nCount = 0; nCount < alhmDevice.size(); nCount++) {
          HashMap<String, Object> hmDevice = alhmDevice.get(nCount);
          hmDevice.put("ivConnect", R.mipmap.unselect);

          if (nCount == position) {
            device.setBleDeviceName(hmDevice.get("tvName").toString());
            device.setBleDeviceAddress(hmDevice.get("tvMac").toString());
          }
        }

        saDevice.notifyDataSetChanged();
        connectDevice();
      }
    });
  }

  private int getSignal(int nRssi) {
    // The comparisons are strict. For example, -49 gives signal4, -50 gives signal3, -80 gives
    // signal1, and -95 or lower gives signal0.
    if (nRssi > -50) {
      return R.mipmap.icon_signal4;
    } else if (nRssi > -65) {
      return R.mipmap.icon_signal3;
    } else if (nRssi > -80) {
      return R.mipmap.icon_signal2;
    } else if (nRssi > -95) {
      return R.mipmap.icon_signal1;
    } else {
      return R.mipmap.icon_signal0;
    }
  }
}
