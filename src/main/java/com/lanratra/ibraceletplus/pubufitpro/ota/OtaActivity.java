/*
 * Runs a firmware update for the connected band from this screen, driven by broadcasts that
 * mUpdateReceiver handles one step at a time. The check button asks the service for the device
 * version. A background thread fetches the server's update JSON, and the offered firmware is
 * downloaded to firmware.bin. After the band is released, the activity scans for it in OTA mode
 * and connects. The transfer is then configured and handed to bluetoothManager.processStep. The
 * device, bd and bUpgrade fields carry state between these steps, so the broadcasts must arrive in
 * that order.
 */
package com.lanratra.ibraceletplus.pubufitpro.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.DownloadFile;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogLoading;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogPicker;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OtaActivity extends BaseActivity {
	/**
	 * Holds the SuotaManager built in initData; startOtaService gives it the target device, and
	 * startUpdate gives it the file and pin settings before processStep drives it.
	 */
	public BluetoothManager bluetoothManager = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Set only by the scan callback once the band is found in OTA mode; startOtaService reads it,
	 * so UPGRADE_START must follow a successful match.
	 */
	private BluetoothDevice bd = null;
	@BindView(R.id.tvDeviceVersion)
	TextView tvDeviceVersion;
	@BindView(R.id.tvServerVersion)
	TextView tvServerVersion;
	@BindView(R.id.tvMessage)
	TextView tvMessage;
	@BindView(R.id.pbOta)
	ProgressBar pbOta;
	@BindView(R.id.bCheck)
	Button bCheck;
	private DialogLoading dl;
	/**
	 * Set when the device reports version "V100" at chars 8–12; forces the upgrade offer and the
	 * automatic download-to-flash step, and widens the scan match to the stored BLE name.
	 */
	private boolean bUpgrade = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ota);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initData();
		initView();
	}

	/**
	 * With no Bluetooth adapter it only shows a toast and returns, leaving mBluetoothAdapter null.
	 */
	private void initData() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "");
		bluetoothManager = new SuotaManager(this);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(getApplicationContext(), R.string.app_device_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, -1);
		}
	}

	/**
	 * Only starts the chain: the reply arrives later as the DEVICE_FIRMWARE_VERSION broadcast. The
	 * loading dialog is dismissed on a RemoteException here, otherwise by firmwareUpgradeHandler.
	 */
	@OnClick(R.id.bCheck)
	void OnClickbCheck() {
		dl.show();
		setText(getString(R.string.check_new_version));
		try {
			DupMainActivity.mService.getDeviceInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
			dl.dismiss();
		}
	}

	private void initView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("pubufitproACTION_NOTIFY_DEVICE_FIRMWARE_VERSION");
		filter.addAction("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_VERSION");
		filter.addAction("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_START");
		filter.addAction("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS");
		filter.addAction("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_START");
		filter.addAction("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING");
		filter.addAction("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS");
		filter.addAction("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_ERROR");

		filter.addAction("BluetoothGattUpdate");
		filter.addAction("ProgressUpdate");
		filter.addAction("ConnectionState");

		// Every step of the upgrade, including the ones this activity sends to itself, comes
		// through this receiver; it is unregistered in onDestroy.
		registerReceiver(mUpdateReceiver, filter);
		// Shows the version saved as the stored device's nickname, which the
		// DEVICE_FIRMWARE_VERSION handler overwrites.
		tvDeviceVersion.setText(device.getNickname());
		dl = new DialogLoading(this);
	}

	@Override
	protected void onDestroy() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	/**
	 * Returns silently when firmware.bin is absent, so a failed or skipped download stops the
	 * upgrade here with no message.
	 */
	public void startOtaService() {
		String firmware = SysUtil.createSDCardDir("/pubufitpro/firmware") + "/firmware.bin";
		java.io.File file = new java.io.File(firmware);
		if (!file.exists()) {
			return;
		}

		bluetoothManager.setDevice(bd);
		// Saves both the OTA-mode address and the normal address, plus name and state "0", in
		// running data before connecting.
		iBraceletplusHelper.addRunningData("OTA_LAST_ADRESS_NEW", bd.getAddress());
		iBraceletplusHelper.addRunningData("OTA_LAST_ADRESS_OLD", device.getBleDeviceAddress());
		iBraceletplusHelper.addRunningData("OTA_LAST_NAME", bd.getName());
		iBraceletplusHelper.addRunningData("OTA_LAST_STATE", "0");
		// The task reports the opened GATT through onProgressUpdate, and it is stored in
		// BluetoothGattSingleton for the later transfer steps.
		new DeviceConnectTask(this, bluetoothManager.getDevice(), bluetoothManager) {
			@Override
			protected void onProgressUpdate(BluetoothGatt... values) {
				BluetoothGattSingleton.setGatt(values[0]);
			}

		}.execute();
	}

	/**
	 * If reading the file throws IOException, it is only logged, and getFile() below then works on
	 * whatever file the manager already holds.
	 */
	private void startUpdate() {
		try {
			bluetoothManager.setFile(File.getByFileName(SysUtil.createSDCardDir("/pubufitpro/firmware") + "/firmware.bin"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		bluetoothManager.setMemoryType(3);

		// Each block of the image is sent in 240-byte pieces.
		int fileblocksize = Integer.parseInt("240");
		bluetoothManager.getFile().setFileBlockSize(fileblocksize);

		bluetoothManager.setCS_GPIO(3);
		bluetoothManager.setMISO_GPIO(5);
		bluetoothManager.setMOSI_GPIO(6);
		bluetoothManager.setSCK_GPIO(0);
		// Step 1 comes back through mUpdateReceiver as "BluetoothGattUpdate", which hands the
		// intent to processStep.
		Intent intent = new Intent();
		intent.setAction("BluetoothGattUpdate");
		intent.putExtra("step", 1);
		sendBroadcast(intent);
	}
	/**
	 * A match needs one of two cases: the advertised name equals the stored MAC with colons
	 * removed, case-insensitive, for example "AA:BB:CC:DD:EE:FF" → "AABBCCDDEEFF"; or, in V100
	 * mode, it equals the stored BLE name.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Le scan results can arrive off the main thread, so bd, the views and the scan stop
			// are handled on the UI thread.
			OtaActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The check runs once per UUID parsed from the advertisement, so a record with
					// no UUIDs is never matched; break avoids sending UPGRADE_START twice.
					for (UUID uuid : Uuid.parseFromAdvertisementData(scanRecord)) {
						setText(getString(R.string.device_mac) + " : " + device.getName());
						Log.i(TAG, device.getName() + " " + device.getAddress());
						// The band in OTA mode advertises its MAC address (without colons) as its name
						if ((device.getName() != null && device.getName().equalsIgnoreCase(OtaActivity.this.device.getBleDeviceAddress().replace(":", ""))) ||
								(bUpgrade && OtaActivity.this.device.getBleDeviceName().equals(device.getName()))) {
							bd = device;
							setText(getString(R.string.state_connected));
							stopDeviceScan();
							Intent intent = new Intent("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_START");
							sendBroadcast(intent);
							break;
						}
					}
				}
			});
		}
	};
	private boolean bScan = false;

	/**
	 * Each scan ends after 10 s whether or not the band was found; nothing in this class restarts
	 * it.
	 */
	private void startDeviceScan() {
		bScan = true;
		setText(getResources().getString(R.string.state_connecting));
		mBluetoothAdapter.startLeScan(mLeScanCallback);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				stopDeviceScan();
			}
		}, 10 * 1000);
	}

	/**
	 * The bScan guard makes the stop idempotent, so the 10 s timer after a match does not stop the
	 * scan a second time.
	 */
	private void stopDeviceScan() {
		if (bScan) {
			bScan = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}


	private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			switch (action) {
				case "BluetoothGattUpdate":
					bluetoothManager.processStep(intent);
					break;
				case "ProgressUpdate":
					// Progress defaults to 0 when the extra is absent and is shown as a
					// percentage.
					int progress = intent.getIntExtra("progress", 0);
					setText(getString(R.string.upgrade_new_firmware_version_proceed) + " : " + progress + "%");
					pbOta.setProgress(progress);
					break;
				case "ConnectionState":
					int extra = intent.getIntExtra("state", 0);
					break;
				case "pubufitproACTION_NOTIFY_DEVICE_FIRMWARE_VERSION":
					// Reloads the stored device before saving the reported version as its
					// nickname, which later steps compare and use as the URL prefix.
					device = iBraceletplusHelper.getBleDeviceInfo();
					final String version = intent.getStringExtra("version");
					device.setNickname(version);
					// For "ABCDEFGHV100" (12 chars) chars 8–12 give "V100" and turn on bUpgrade; a
					// version shorter than 12 chars is compared whole.
					String nickname = version.length() >= 12 ? version.substring(8, 12) : version;
					if (nickname.equals("V100")) {
						bUpgrade = true;
					}
					// The HTTP request runs on its own thread, and its result is returned to the
					// UI through firmwareUpgradeHandler.
					new Thread(firmwareUpgradeRunnable).start();
					break;
				case "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_VERSION":
					String versionCode = intent.getStringExtra("versionCode");
					tvServerVersion.setText(versionCode);
					setText(getString(R.string.action_new_firmware_message_fmt) + versionCode);
					// Only an exactly 12-char code is cut to chars 8–12, on both the server and
					// the device side.
					String versionServer = versionCode.length() == 12 ? versionCode.substring(8, 12) : versionCode;
					String versionDevice = device.getNickname();
					versionDevice = versionDevice.length() == 12 ? versionDevice.substring(8, 12) : versionDevice;
					// The comparison is plain string order, so "V102" vs "V101" is positive and
					// the upgrade is offered, while an equal or lower server version ends here
					// unless bUpgrade is set.
					if (versionServer.compareTo(versionDevice) <= 0 && !bUpgrade) {
						setText(getString(R.string.cur_firmware_version_is_newest));
						new DialogPicker(getActivity()).showDialog(getString(R.string.cur_firmware_version_is_newest), null, false);
					} else {
						final String url = intent.getStringExtra("fwUrl");
						AlertDialog dialog = new AlertDialog.Builder(OtaActivity.this)
								.setMessage(getString(R.string.action_new_firmware_message_fmt) + versionServer)
								.setPositiveButton(R.string.action_upgrade, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										String srcPath = SysUtil.createSDCardDir("/pubufitpro/firmware");
										// An empty path skips the download, but the check button
										// is hidden either way.
										if (srcPath.length() != 0) {
											String destPath = srcPath + "/firmware.bin";
											// DownloadFile reports back with the DOWNLOAD_START
											// action carrying a "code" extra.
											new DownloadFile(OtaActivity.this, url, destPath, "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_START").execute();
											setText(getString(R.string.download_new_firmware_version_file_proceeding));
										}
										bCheck.setVisibility(View.GONE);
									}
								}).setNegativeButton(R.string.action_cancel, null).create();
						dialog.show();
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue));
					}
					break;
				case "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_START":
					String code = intent.getStringExtra("code");
					// Only code "200" counts as success; the band is then switched with
					// setDeviceMode(0x01), and only in V100 mode does the flow continue to
					// DOWNLOAD_SUCCESS.
					if (code.equals("200")) {
						setText(getString(R.string.download_new_firmware_version_file_success));
						try {
							DupMainActivity.mService.setDeviceMode(0x01);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						if (bUpgrade)
							sendBroadcast(new Intent("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS"));
					} else {
						setText(getString(R.string.download_new_firmware_version_file_error));
						Toast.makeText(getActivity(), R.string.download_new_firmware_version_file_error, Toast.LENGTH_SHORT).show();
					}
					break;
				case "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS":
					dl.show();
					setText(getString(R.string.upgrade_new_firmware_version));
					// the band is let go after 5 s, and looked for in OTA mode 20 s after that
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								DupMainActivity.mService.disconnectBt(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 5000);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startDeviceScan();
							dl.dismiss();
						}
					}, 25 * 1000);
					break;
				// Sent by the scan callback after bd is set.
				case "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_START":
					setText(getString(R.string.upgrade_new_firmware_version_proceed));
					startOtaService();
					break;
				// Starts the transfer configuration; it is not sent from this class.
				case "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING":
					setText(getString(R.string.upgrade_new_firmware_version_proceed));
					startUpdate();
					break;
				case "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS":
					setText(getString(R.string.upgrade_new_firmware_version_success));
					bCheck.setVisibility(View.VISIBLE);
					new DialogPicker(getActivity()).showDialog(getString(R.string.upgrade_new_firmware_version_success), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The reboot signal goes before reconnecting under the normal name and
							// address; if connectBt throws RemoteException, the activity stays
							// open.
							try {
								bluetoothManager.sendRebootSignal();
								DupMainActivity.mService.connectBt(device.getBleDeviceName(), device.getBleDeviceAddress());
								finish();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}, false);
					break;
				case "pubufitproACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_ERROR":
					setText(getString(R.string.upgrade_new_firmware_version_failure));
					bCheck.setVisibility(View.VISIBLE);
					String error = intent.getStringExtra("error");
					new DialogPicker(getActivity()).showDialog(error, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								bluetoothManager.sendRebootSignal();
								DupMainActivity.mService.connectBt(device.getBleDeviceName(), device.getBleDeviceAddress());
								finish();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}, false);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Each status message is also logged under TAG.
	 */
	private void setText(String str) {
		Log.i(TAG, str);
		tvMessage.setText(str);
	}

	/**
	 * Returns "" when the request fails, which the handler then fails to parse, so the user sees
	 * the network-permission message.
	 */
	private String firmwareUpgrade(String datapackPrefix) {
		String UPDATE_URL = "http://download.firmware-host.example/apps/smartband/pubufitpro/fwupdater/%1$s/%2$s/update.json";
		// Any locale whose language contains "zh" gets the Chinese feed; all others get English.
		String lang = (Locale.getDefault().getLanguage().contains("zh") ? "zh" : "en");
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(String.format(UPDATE_URL, lang, datapackPrefix));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler firmwareUpgradeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle data = msg.getData();
			final String result = data.getString("result");
			Log.i(TAG, "upgrade result:" + result);
			try {
				JSONObject json = new JSONObject(result);
				json = json.getJSONObject("updateInfo");
				// Expects both fields as JSON strings under "updateInfo"; a missing key or another
				// type lands in the catch.
				String versionCode = (String) json.get("versionCode");
				String fwUrl = (String) json.get("fwUrl");
				Intent intent = new Intent("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_VERSION");
				intent.putExtra("versionCode", versionCode);
				intent.putExtra("fwUrl", fwUrl);
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
				setText(getString(R.string.permission_network));
			} finally {
				// The loading dialog from OnClickbCheck is closed whether or not parsing succeeds.
				dl.dismiss();
			}
			return true;
		}
	});

	private Runnable firmwareUpgradeRunnable = new Runnable() {
		@Override
		public void run() {
			// The first 8 chars of the version (the whole string if shorter) form the second URL
			// path part; for "ABCDEFGHV100" that is "ABCDEFGH".
			String prefix = device.getNickname().length() >= 8 ? device.getNickname().substring(0, 8) : device.getNickname();
			String result = firmwareUpgrade(prefix);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("result", result);
			msg.setData(data);
			firmwareUpgradeHandler.sendMessage(msg);
		}
	};
}
