/*
 * Runs an Android bound service that finds, connects to and drives a BLE wearable for client apps,
 * which call it through an AIDL binder and get results back through one IServiceCallback. Client
 * calls build fixed 20-byte command frames, and enqueueCommand filters them into cmdQueue. A
 * background loop writes them one at a time to the write characteristic, waiting for
 * onCharacteristicWrite and, for some codes, for a reply before sending the next. Device
 * notifications become hex strings, are rebroadcast as ACTION_DATA_AVAILABLE and are decoded by
 * handleResponse into callback calls. Connection progress also travels by broadcast: GATT
 * callbacks send actions that bleStateReceiver turns into service discovery, notification setup,
 * the first time sync and scheduled reconnects. Scanning, OTA progress and HTTP authorization
 * requests share the same connection and auth fields.
 */
package com.meltelio.sdk.ble.keepfit.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;
import com.meltelio.sdk.ble.keepfit.aidl.IRemoteService;
import com.meltelio.sdk.ble.keepfit.aidl.IServiceCallback;
import com.meltelio.sdk.ble.keepfit.aidl.Weather;
import com.meltelio.sdk.ble.keepfit.service.model.GattUuids;
import com.meltelio.sdk.ble.keepfit.service.model.NotificationItem;
import com.meltelio.sdk.ble.keepfit.service.util.ByteConverter;
import com.meltelio.sdk.ble.keepfit.service.util.CrcUtil;
import com.meltelio.sdk.ble.keepfit.service.util.DeviceUtils;
import com.meltelio.sdk.ble.keepfit.service.util.HttpClient;
import com.meltelio.sdk.ble.keepfit.service.util.PrefsStore;
import com.meltelio.sdk.ble.keepfit.service.util.ScanRecordParser;
import com.meltelio.sdk.ble.keepfit.service.util.SdkLog;
import com.meltelio.sdk.ble.keepfit.service.util.XmlConfigReader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothLeService extends Service {
    public BluetoothLeService() {

    }

    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Connection state reported to the client: 0 disconnected, 1 connecting (set by connectDevice
     * and connectDeviceAuto), 2 once bleStateReceiver has handled service discovery. It is static,
     * so its value is shared by every instance of the service in the process, which is why
     * onCreate resets it to 0.
     */
    private static int bleState;
    /**
     * Target device for reconnect. While deviceAddress is null, reconnect only sets up the
     * adapter. disconnectBt(true) nulls both fields so that later drops and adapter restarts
     * connect to nothing.
     */
    private String deviceName;
    private String deviceAddress;
    private BluetoothGatt bluetoothGatt = null;

    /**
     * False from the moment writeMainCharacteristic starts a write until onCharacteristicWrite
     * arrives. The command loop sends nothing while it is false and treats more than 5 s in that
     * state as a write timeout.
     */
    private boolean cmdSendReady = true;
    /**
     * Frame most recently handed to writeMainCharacteristic by the command loop, kept so
     * handleCmdTimeout can broadcast it and put it back at the head of cmdQueue.
     */
    private byte[] lastCommand;
    private Thread processCmdThread = null;

    /**
     * One list of characteristics per discovered GATT service, in discovery order.
     * checkServicesReady rebuilds it on every discovery and enableNotifyByUuid searches it.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> gattCharacteristicLists = new ArrayList<>();

    /**
     * Thread running syncHistoryRunnable once per history-sync start; syncHistoryData(false)
     * interrupts it and drops the reference.
     */
    private Thread syncHistoryThread = null;

    /**
     * Start point, in epoch milliseconds, of the history-sync request. At 0 the elapsed-minutes
     * check in syncHistoryRunnable is always large, so a request is always built.
     */
    private long lastSyncTime = 0;
    /**
     * User profile copied from BleClientOption by applyOption. sendUserInfo packs age, gender,
     * height, weight and unit into single bytes; stride is stored but not sent.
     */
    private int height;
    private int weight;
    private int stride;
    private int unit;
    private int age;
    private int gender;

    /**
     * The single registered client. Every report checks it for null, because unregisterCallback
     * clears it and events raised while it is null are dropped rather than kept.
     */
    protected IServiceCallback serviceCallback;
    /**
     * Weather set through applyOption and packed into frame 0x22 by sendWeatherReport.
     */
    private Weather weather;

    private BleClientOption clientOption;
    /**
     * Desired scan state. The 15 s restart runnable calls scanLeDevice again with this value, so
     * setting it false ends the 10 s on, 5 s off cycle at its next turn.
     */
    public boolean scanning = false;

    /**
     * Handler on the main looper, static and created once in initHandlers. It runs delayed
     * reconnects and re-enables the adapter after a GATT failure.
     */
    private static Handler mainHandler;
    /**
     * Static so that removeCallbacks in onGattDisconnected and onDestroy always targets the one
     * pending reconnect, even one posted by an earlier instance.
     */
    private static Runnable reconnectRunnable;

    /**
     * Set together after each disconnect or close. stateChangeRunnable uses them to re-send the
     * current bleState once more than 2 s have passed, then clears the flag.
     */
    private boolean stateChanging = false;
    private long stateChangeTime = 0;
    //连接超时
    private Handler timeoutHandler;
    /**
     * Posted by connectDevice with a 15 s delay. If neither ACTION_GATT_CONNECTED nor a successful
     * checkServicesReady cancels it first, it broadcasts ACTION_GATT_DISCONNECTED, which runs
     * onGattDisconnected and schedules a reconnect.
     */
    private Runnable connectTimeoutRunnable;

    /**
     * Status of the last failed service discovery. onGattDisconnected compares it with
     * GATT_STATUS_CONNECTION_ANOMALY and resets it to 0 afterwards.
     */
    private static int lastGattStatus;

    /**
     * Selects how commands are gated. When it is 1, commands need a live link and clearing with
     * isClearList drops the queue. Any other value lets codes F1 and 85 be queued while
     * disconnected and keeps the queue across clears.
     */
    private int connectMode = 1;


    @Override
    public void onCreate() {
        super.onCreate();
        SdkLog.verbose(TAG, "onCreate");
        // Constants and the preference store are set up first, because registerCallback reads
        // cached auth values from PrefsStore and the receiver filter uses ServiceConstants
        // actions.
        ServiceConstants.init(this.getPackageName());

        PrefsStore.init(this);

        // The command loop starts at once but only polls every 100 ms until serviceReady becomes
        // true after service discovery.
        if (processCmdThread == null) {
            processCmdThread = new Thread(processCmdRunnable);
            processCmdThread.start();
        }

        // Resets the static bleState that an earlier instance may have left, and reports
        // disconnected if a callback is already set.
        setConnectState(0, false);
        // Handlers must exist before reconnect, because connectDevice posts its timeout on
        // timeoutHandler.
        initHandlers();
        // From API 33 a runtime receiver must declare whether it is exported. It is registered as
        // not exported, so only broadcasts from inside the app reach bleStateReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bleStateReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bleStateReceiver, createIntentFilter());
        }
        // Scan timers run on the looper of the thread calling onCreate.
        scanHandler = new Handler();
        // On a fresh instance deviceAddress is still null, so this only fetches the manager and
        // adapter. With a known address it would start an autoConnect attempt.
        reconnect(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21+ scan results feed the same onLeScanResult as the legacy LeScanCallback.
            // Batch results and scan failures are only logged.
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    SdkLog.debug(TAG, "onScanResult " + callbackType);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The raw advertisement bytes are passed on, so ScanRecordParser handles
                        // both scanner paths alike.
                        onLeScanResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    SdkLog.verbose(TAG, "onBatchScanResults " + results.size());
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    SdkLog.verbose(TAG, "onScanFailed " + errorCode);
                }
            };
        }


    }

    /**
     * Each action listed here is dispatched by bleStateReceiver: the service's own GATT and data
     * actions, adapter on/off, OTA ProgressUpdate and screen on/off.
     */
    private static IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ServiceConstants.ACTION_GATT_CONNECTED);
        intentFilter.addAction(ServiceConstants.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ServiceConstants.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(ServiceConstants.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(ServiceConstants.ACTION_DATA_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("ProgressUpdate");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        return intentFilter;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance, so all clients share the callback slot, the
        // auth state and the command queue.
        SdkLog.info(TAG, "onBind");
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        SdkLog.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the start intent
        // itself is not read.
        SdkLog.verbose(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        SdkLog.info(TAG, "onDestroy");
        // History sync stops and silence mode starts first, so while tearing down enqueueCommand
        // refuses the history codes and, with connectMode 1, code c6.
        syncHistoryMode = false;
        silenceMode = true;
        SdkLog.verbose(TAG, "user disconnect device.");
        // The link state must be read before closeGatt, which forces bleState to 0.
        boolean connected = isBleConnected();
        closeGatt();

        // Marks the disconnect as user-initiated, so a late onConnectionStateChange with
        // STATE_DISCONNECTED closes instead of reconnecting.
        mUserDisconnected = true;
        SdkLog.verbose(TAG, "enter silence mode " + silenceMode + " mUserDisconnected " + mUserDisconnected);
        // Pending reconnect, scan and connect-timeout runnables are removed so that none fires
        // after the service is gone.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(reconnectRunnable);
        }
        if (scanHandler != null) {
            scanHandler.removeCallbacks(stopScanRunnable);
            scanHandler.removeCallbacks(scanTimeoutRunnable);
        }
        cancelConnectTimeout();
        resetDiscoveryState();
        // Setting running to false ends the command loop at its next check; the interrupt wakes it
        // from its 100 ms sleep.
        running = false;
        if (processCmdThread != null) {
            processCmdThread.interrupt();
            processCmdThread = null;
        }
        SdkLog.error(TAG, "Ble Service-onDestroy");
        unregisterReceiver(bleStateReceiver);

        // 停止前台服务
        stopForeground(true);
        super.onDestroy();

        // If a link was open when destroy began, the whole process is killed after
        // super.onDestroy, which also ends any thread still running.
        if (connected) {
            android.os.Process.killProcess(android.os.Process.myPid());
            SdkLog.error(TAG, "killProcess");
        }
    }

    /**
     * Returns mBleState to STATE_DISCOVERY_BEGIN. It is called on each disconnect, close and
     * successful discovery.
     */
    private void resetDiscoveryState() {
        mBleState = STATE_DISCOVERY_BEGIN;
    }

    /**
     * Discovery progress value that resetDiscoveryState sets to STATE_DISCOVERY_BEGIN; it appears
     * in discovery log lines.
     */
    private int mBleState = 0;

    private static final int STATE_DISCOVERY_BEGIN = 0;

    // states 0 and 1 mean disconnected and connecting
    private boolean isBleConnected() {
        // Example: after the receiver handles discovery bleState is 2 and this returns true;
        // during a connectGatt attempt it is 1 and returns false, so commands are refused.
        return bleState != 0 && bleState != 1;
    }

    /**
     * 置蓝牙连接状
     */
    private void setConnectState(int state, boolean flag) {
        // bleState is updated before the callback, so a missing or dead client never leaves it
        // stale. A RemoteException from the client is printed and swallowed; the flag argument is
        // not read.
        bleState = state;
        try {
            if (serviceCallback == null) {
                return;
            }
            serviceCallback.onConnectStateChanged(state);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean enableNotifyByUuid(String wantedUuid) {
        // Case-insensitive match over every discovered characteristic. Only the first match has
        // notifications enabled, and the result tells whether one was found, which is false before
        // discovery has filled the lists.
        for (ArrayList<BluetoothGattCharacteristic> chars : gattCharacteristicLists) {

            for (BluetoothGattCharacteristic characteristic : chars) {
                String uuid = characteristic.getUuid().toString();
                if (wantedUuid.equalsIgnoreCase(uuid)) {
                    setCharacteristicNotify(characteristic, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查GATT服务端可用性
     *
     * @return
     */
    private boolean checkServicesReady(List<BluetoothGattService> gattServices) {
        // read and write record whether the two required characteristics were found in any
        // service. Both must exist for the link to count as usable.
        boolean read = false;
        boolean write = false;
        try {
            SdkLog.debug(TAG, String.format("discoveryServiceState [%1$s]", mBleState));
            if (gattServices == null) {
                return false;
            }
            // Replaced, not cleared, so lists from an earlier connection never mix with this one.
            // gattServiceMap is not reset here and keeps its earlier entries, keyed by UUID
            // string.
            gattCharacteristicLists = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

            for (BluetoothGattService gattService : gattServices) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                ArrayList<BluetoothGattCharacteristic> charas =
                        new ArrayList<BluetoothGattCharacteristic>();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    charas.add(gattCharacteristic);
                    String uuid = gattCharacteristic.getUuid().toString();
                    // Writes look the characteristic up through its service, so
                    // writeMainCharacteristic and writeCharacteristicByUuid can only reach UUIDs
                    // mapped here.
                    if (uuid.equalsIgnoreCase(GattUuids.WRITE_CHARACTERISTIC)) {
                        gattServiceMap.put(uuid, gattService);
                    }
                    // extraUuids come from setUuids and must be set before discovery runs to be
                    // mapped; matching ignores case.
                    for (int i = 0; i < extraUuids.length; i++) {
                        if (uuid.equalsIgnoreCase(extraUuids[i])) {
                            gattServiceMap.put(uuid, gattService);
                            SdkLog.verbose(TAG, "hmBgs " + uuid);
                        }
                    }

                }
                gattCharacteristicLists.add(charas);
            }

            for (ArrayList<BluetoothGattCharacteristic> charas : gattCharacteristicLists) {
                for (BluetoothGattCharacteristic gattCharacteristic : charas) {
                    String uuid = gattCharacteristic.getUuid().toString();
                    SdkLog.verbose(TAG, String.format("find characteristic [%1$s]",
                            uuid));
                    if (GattUuids.READ_CHARACTERISTIC.equalsIgnoreCase(uuid)) {
                        read = true;
                    }
                    if (GattUuids.WRITE_CHARACTERISTIC.equalsIgnoreCase(uuid)) {
                        write = true;
                    }
                }
            }
            SdkLog.info(TAG,
                    String.format(
                            "displayGattServices: find battery[%1$b], read[%2$b], write[%3$b]",
                            false, read, write));
            // On success the connect timeout is cancelled and mUserDisconnected is cleared, so a
            // later unexpected drop of this link leads to a reconnect.
            if (read && write) {
                resetDiscoveryState();
                cancelConnectTimeout();
                SdkLog.verbose(TAG, String.format(
                        "changed discovery state[%1$d] connectState[%2$d] ",
                        mBleState, bleState));
                mUserDisconnected = false;
                SdkLog.verbose(TAG, "enter silence mode " + silenceMode + " mUserDisconnected " + mUserDisconnected);
                return true;
            }
        } catch (Exception e) {
            // Any exception, for example from a service with unexpected contents, makes the check
            // report not ready.
            e.printStackTrace();
        }
        return false;
    }

    private ScanCallback scanCallback;

    /**
     * 初始化蓝牙适配器，获取BluetoothAdapter
     *
     * @return 如果调用成功, return true
     */
    private boolean initBluetooth() {
        // reconnect nulls the manager before calling this, so it is fetched again on every
        // reconnect; the adapter is re-read on every call.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                SdkLog.error(TAG, " Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            SdkLog.error(TAG, " Unable to obtain a BluetoothAdapter.");
            return false;
        }

        // A disabled adapter still leaves bluetoothAdapter assigned. reconnect does not check this
        // result, so connectDevice is still attempted.
        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }

        SdkLog.error(TAG, "Initialize BluetoothManager.");

        return true;
    }

    /**
     * Direct connection attempt guarded by a 15 s timeout. It is synchronized with
     * connectDeviceAuto so two attempts never interleave their close-and-replace of gattList.
     */
    private synchronized boolean connectDevice(String devName, String devAddr) {
        this.deviceName = devName;
        this.deviceAddress = devAddr;
        try {
            final BluetoothDevice device;
            SdkLog.verbose(TAG,
                    String.format("trying connect to [%1$s].",
                            devAddr));

            // A missing adapter or address fails at once and reports state 0 without posting a
            // timeout.
            if (bluetoothAdapter == null || devAddr == null) {
                setConnectState(0, false);
                SdkLog.info(TAG,
                        "BluetoothAdapter not initialized or unspecified address.");
                return false;
            }

            device = bluetoothAdapter.getRemoteDevice(devAddr);
            if (device == null) {
                SdkLog.info(TAG, "Device not found.  Unable to connect.");
                setConnectState(0, false);
                return false;
            }
            // We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.
            cancelConnectTimeout();
            // Replaces any earlier timeout. The runnable reuses the ACTION_GATT_DISCONNECTED path,
            // so a stalled attempt is handled like a real drop: queue cleared and reconnect
            // scheduled 2 s later.
            connectTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        sendActionBroadcast(ServiceConstants.ACTION_GATT_DISCONNECTED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            timeoutHandler.postDelayed(connectTimeoutRunnable, 15000);

            // Every earlier BluetoothGatt, including one that reconnect only dropped from
            // bluetoothGatt, is closed first, so gattList afterwards holds just the new
            // connection.
            for (BluetoothGatt gatt : gattList) {
                if (gatt != null) {
                    gatt.close();
                }
            }
            gattList.clear();
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
            gattList.add(bluetoothGatt);

            SdkLog.verbose(TAG, "Trying to create a new connection.");

            // State 1 means connecting; isBleConnected stays false until the receiver sets 2 after
            // discovery.
            setConnectState(1, false);
        } catch (Exception e) {
            e.printStackTrace();
            setConnectState(0, false);
            return false;
        }
        return true;
    }

    /**
     * Same steps as connectDevice but with autoConnect true and no timeout, so the connection
     * stays pending until the device shows up. It is used from onCreate and after unexpected drops
     * in onConnectionStateChange.
     */
    private synchronized boolean connectDeviceAuto(String devName, String devAddr) {
        this.deviceName = devName;
        this.deviceAddress = devAddr;
        try {
            final BluetoothDevice device;
            SdkLog.debug(TAG,
                    String.format("trying connect to auto [%1$s] ",
                            devAddr));

            if (bluetoothAdapter == null || devAddr == null) {
                setConnectState(0, false);
                SdkLog.info(TAG,
                        "BluetoothAdapter not initialized or unspecified address.");
                return false;
            }

            device = bluetoothAdapter.getRemoteDevice(devAddr);
            if (device == null) {
                SdkLog.info(TAG, "Device not found.  Unable to connect.");
                setConnectState(0, false);
                return false;
            }
            for (BluetoothGatt gatt : gattList) {
                if (gatt != null) {
                    gatt.close();
                }
            }
            gattList.clear();
            bluetoothGatt = device.connectGatt(this, true, gattCallback);
            gattList.add(bluetoothGatt);

            SdkLog.verbose(TAG, "Trying to create a new connection auto");

            setConnectState(1, false);
        } catch (Exception e) {
            e.printStackTrace();
            setConnectState(0, false);
            return false;
        }
        return true;
    }

    /**
     * 数据连接断开
     */
    protected void disconnectGatt() {
        // Unlike closeGatt, the BluetoothGatt object is kept, so onConnectionStateChange still
        // arrives for it and decides between closing and reconnecting. State 0 is reported before
        // the disconnect starts.
        try {
            SdkLog.error(TAG, "bluetooth gatt disconnect");

            cancelConnectTimeout();

            setConnectState(0, false);
            if (bluetoothGatt == null) {
                SdkLog.info(TAG, "mBluetoothGatt is null");
                return;
            }

            bluetoothGatt.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GATT 客户端释放
     */
    protected void closeGatt() {
        // Closes and nulls bluetoothGatt after reporting state 0. The closed object stays in
        // gattList until the next connect clears that list.
        try {
            SdkLog.error(TAG, " bluetooth gatt close");

            cancelConnectTimeout();

            setConnectState(0, false);
            if (bluetoothGatt == null) {
                SdkLog.info(TAG, " mBluetoothGatt is null");
                return;
            }

            bluetoothGatt.close();
            bluetoothGatt = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GATT 请求通知
     */
    private void setCharacteristicNotify(BluetoothGattCharacteristic characteristic,
                                         boolean enabled) {
        try {

            if (bluetoothAdapter == null || bluetoothGatt == null) {
                SdkLog.error(TAG, "BluetoothAdapter not initialized");
                return;
            }
            // Two steps are needed for notifications: the local flag routes them to
            // onCharacteristicChanged, and writing the client configuration descriptor tells the
            // device to send them.
            boolean isEnableNotification =
                    bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            SdkLog.verbose(TAG, String.format(
                    "setCharacteristicNotification [%s] enable [%s] result [%s]",
                    characteristic.getUuid().toString(), String.valueOf(enabled),
                    String.valueOf(isEnableNotification)));
            BluetoothGattDescriptor clientConfig =
                    characteristic.getDescriptor(UUID.fromString(GattUuids.CLIENT_CHARACTERISTIC_CONFIG));
            if (clientConfig != null) {
                // The descriptor is written with ENABLE_NOTIFICATION_VALUE; the only caller,
                // enableNotifyByUuid, passes enabled as true. A characteristic without the
                // descriptor gets only the local flag.
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(clientConfig);
            }
            SdkLog.verbose(TAG, "descriptor " + clientConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Characteristics that initCharacteristics also enables, in addition to the read
     * characteristic; set through setUuids.
     */
    private String[] notifyUuids = new String[] {};
    /**
     * Extra writable UUIDs that checkServicesReady maps to their service, so
     * writeCharacteristicByUuid can reach them.
     */
    private String[] extraUuids = new String[] {};
    /**
     * When true, onCharacteristicChanged skips the ACTION_DATA_AVAILABLE broadcast, so
     * handleResponse never sees notifications and the client gets only raw onCharacteristicChanged
     * data.
     */
    private boolean useCustomUuids = false;
    /**
     * UUID string to owning service, filled during discovery and read by both write paths.
     */
    private HashMap<String, BluetoothGattService> gattServiceMap =
            new HashMap<String, BluetoothGattService>();

    /**
     * Stores the arrays as passed; they take effect at the next discovery and notification setup.
     * The return value is authState, not a success flag.
     */
    private int setUuids(String changeUuids[], String extraUuids[],
                         boolean isCustomUuids) {
        SdkLog.verbose(TAG, "setUuid0 " + isCustomUuids);
        this.notifyUuids = changeUuids;
        this.extraUuids = extraUuids;
        this.useCustomUuids = isCustomUuids;
        return authState;
    }

    /**
     * Writes directly, bypassing cmdQueue and the ready flag. Returns 0 with no gatt, 1 when the
     * UUID was not mapped at discovery, 2 when the service lacks it, 3 on an exception, and
     * authState once the write was issued, whatever writeCharacteristic returned.
     */
    private int writeCharacteristicByUuid(String uuid, byte[] value) {
        try {

            if (bluetoothGatt == null) {
                SdkLog.info(TAG, "mBluetoothGatt null");
                return 0;
            }
            BluetoothGattService gattService = gattServiceMap.get(uuid);

            if (gattService == null) {
                SdkLog.info(TAG, "gattService null");
                return 1;
            }
            BluetoothGattCharacteristic characteristic =
                    gattService.getCharacteristic(UUID.fromString(uuid));
            if (characteristic == null) {
                SdkLog.info(TAG, "characteristic null");
                return 2;
            }
            characteristic.setValue(value);
            boolean writestate = bluetoothGatt.writeCharacteristic(characteristic);
            SdkLog.verbose(TAG, "writeCharacteristic0" + writestate);

            return authState;
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error(TAG, "writeCharacteristic0 exception");
        }
        return 3;
    }

    private void writeMainCharacteristic(byte[] value) {
        // The ready flag drops before any check. An early return below leaves it false until the
        // command loop's 5 s timeout re-arms it and requeues the frame; only an exception re-arms
        // it at once.
        setCmdReady(false);

        try {

            if (bluetoothGatt == null) {
                SdkLog.info(TAG, "mBluetoothGatt null");
                return;
            }
            BluetoothGattService gattService = gattServiceMap.get(GattUuids.WRITE_CHARACTERISTIC);
            if (gattService == null) {
                SdkLog.info(TAG, "gattService null");
                return;
            }
            BluetoothGattCharacteristic characteristic =
                    gattService.getCharacteristic(UUID.fromString(GattUuids.WRITE_CHARACTERISTIC));
            if (characteristic == null) {
                SdkLog.info(TAG, "characteristic null");
                return;
            }
            characteristic.setValue(value);
            boolean writestate = bluetoothGatt.writeCharacteristic(characteristic);
            SdkLog.verbose(TAG, "writeCharacteristic " + writestate);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.info(TAG, "writeCharacteristic exception");
            setCmdReady(true);
        }
    }

    /**
     * Returns null with no gatt or on an exception, which checkServicesReady treats as not ready.
     */
    private List<BluetoothGattService> getGattServices() {
        try {

            if (bluetoothGatt == null) {
                return null;
            }
            return bluetoothGatt.getServices();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isCmdReady() {
        return cmdSendReady;
    }

    private void setCmdReady(boolean isready) {
        cmdSendReady = isready;
    }

    //发送命令对列
    private List<byte[]> cmdQueue = Collections.synchronizedList(new ArrayList<byte[]>());

    /**
     * Time of the last write, or of the discovery broadcast; the command loop measures its 5 s and
     * 10 s timeouts from here.
     */
    private long lastActivityTime;

    /**
     * 向下发送BLE各协议指令
     *
     * @param value BLE各协议指令-byte[]
     * @return success/failure
     */
    private boolean enqueueCommand(byte[] value) {
        // The code byte as lowercase hex without padding: 0xF1 gives "f1" but 0x01 gives "1".
        // Two-character codes in the lists below can therefore only match codes of 0x10 and above.
        String protocalCode = Integer.toHexString(value[0] & 0xff);
        // Connection gate. With connectMode other than 1, F1 and 85 may be queued while offline
        // and others need bleState 2; with connectMode 1 nothing is queued unless bleState is 2.
        if (connectMode != 1) {
            boolean allowedOffline = false;
            String[] offlineCodes = new String[] {
                    "F1",
                    "85",
            };
            for (int i = 0; i < offlineCodes.length; i++) {
                if (protocalCode.equalsIgnoreCase(offlineCodes[i])) {
                    allowedOffline = true;
                    break;
                }
            }
            if (isBleConnected() || allowedOffline) {
            } else {

                SdkLog.error(TAG,
                        "writeBleCmd : connect state is false, drop cmd " + DeviceUtils.toHexString(value));
                return false;
            }
        } else {
            if (isBleConnected()) {

            } else {

                SdkLog.error(TAG,
                        "writeBleCmd : connect state is false, drop cmd " + DeviceUtils.toHexString(value));
                return false;
            }
        }

        // Silence mode, set in onDestroy, refuses code c6 when connectMode is 1.
        if (silenceMode && connectMode == 1) {
            boolean allowed = true;
            String[] silencedCodes = new String[] {
                    "c6",
            };
            for (int i = 0; i < silencedCodes.length; i++) {
                if (protocalCode.equalsIgnoreCase(silencedCodes[i])) {
                    allowed = false;
                    break;
                }
            }

            if (allowed) {

            } else {
                SdkLog.verbose(TAG, "writeBleCmd : silence mode, not allow cmd " + DeviceUtils.toHexString(value));
                return false;
            }
        }

        // While syncHistoryMode is on, frames starting with a1 or f1 to ff (fa is not listed) are
        // refused; a3, the history request code, is not in this list.
        String[] callback_sync_protocol = new String[] {
                "a1",
                "f1",
                "f2",
                "f3",
                "f4",
                "f5",
                "f6",
                "f7",
                "f8",
                "f9",
                "fb",
                "fc",
                "fd",
                "fe",
                "ff",
        };
        if (syncHistoryMode) {
            boolean allowed = true;
            for (int i = 0; i < callback_sync_protocol.length; i++) {
                if (protocalCode.equalsIgnoreCase(callback_sync_protocol[i])) {
                    allowed = false;
                    break;
                }
            }
            if (allowed) {

            } else {
                SdkLog.verbose(TAG, "writeBleCmd : sync history mode, not allow cmd " + DeviceUtils.toHexString(value));
                return false;
            }
        }
        // Accepted frames are kept by reference and sent in arrival order by processCmdRunnable.
        // true only means queued: the frame can still be dropped later, for example during history
        // sync.
        cmdQueue.add(value);
        return true;
    }

    /**
     * Reset to empty by clearCmdState together with the session flag.
     */
    private String sessionTag = "";
    /**
     * 请求CMD发送完毕
     */
    private boolean cmdSessionCompleted = true;

    /**
     * Ends any open session so the loop can send the next frame. With isClearList and connectMode
     * 1 it also discards all queued frames, as happens on disconnect, discovery and the start of
     * history sync.
     */
    private void clearCmdState(boolean isClearList) {
        sessionTag = "";
        cmdSessionCompleted = true;
        if (isClearList && connectMode == 1) {
            SdkLog.verbose(TAG, "clear cmd list");
            cmdQueue.clear();
        }
    }

    /**
     * 发送广播
     *
     * @param action action
     */
    private void sendActionBroadcast(String action) {
        // Sends the action with no extras and no package set; bleStateReceiver consumes it.
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }


    /**
     * 回调回UI层BLE串口响应
     *
     * @param action
     */
    private void broadcastCharacteristic(final String action,
                                         final BluetoothGattCharacteristic characteristic) {

        try {
            final Intent intent = new Intent(action);

            // This is special handling for the Heart Rate Measurement profile.
            if (UUID.fromString(GattUuids.HEART_RATE_MEASUREMENT).equals(characteristic
                    .getUuid())) {
                // For the standard heart-rate characteristic, the UINT8 or UINT16 format is picked
                // from bit 0 of getProperties and the value is read at offset 1, then sent as a
                // decimal string.
                int flag = characteristic.getProperties();
                int format = -1;
                if ((flag & 0x01) != 0) {
                    format = BluetoothGattCharacteristic.FORMAT_UINT16;
                    SdkLog.debug(TAG, "Heart rate format UINT16.");
                } else {
                    format = BluetoothGattCharacteristic.FORMAT_UINT8;
                    SdkLog.debug(TAG, "Heart rate format UINT8.");
                }
                final int heartRate = characteristic.getIntValue(format, 1);
                SdkLog.debug(TAG, String.format("Received heart rate: %d", heartRate));

                intent.putExtra(ServiceConstants.EXTRA_DATA, String.valueOf(heartRate));
            }
            else {
                // For all other profiles, writes the data formatted in HEX.
                final byte[] data = characteristic.getValue();
                // Any other characteristic becomes space-separated uppercase hex, for example
                // bytes 0x0B 0x5A 0xFF give "0B 5A FF ". handleResponse splits on spaces, and
                // split drops the trailing empty token.
                if (data != null && data.length > 0) {
                    final StringBuilder stringBuilder = new StringBuilder(data.length);

                    for (byte c : data) {
                        stringBuilder.append(String.format("%02X ", c));
                    }
                    intent.putExtra(ServiceConstants.EXTRA_DATA,
                            stringBuilder.toString());
                }
            }

            // Restricting the broadcast to this package keeps device data inside the app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void authDevice(String name, String mac) {

        // Builds a gear_auth request with the device MAC, URL-encoded name, vendor id and phone
        // identifiers. The reply is handled asynchronously in the HttpClient callback below.
        final JSONObject jo = new JSONObject();
        try {
            jo.put("action_cmd", "gear_auth");
            jo.put("seq_id", String.valueOf(System.currentTimeMillis()));
            jo.put("version", DeviceUtils.getProtocolVersion());

            JSONObject body = new JSONObject();
            body.put("tid", "");
            body.put("mac_id", mac);
            body.put("device_name", Uri.encode(name));
            body.put("vid", vendorId);
            body.put("phone_id", DeviceUtils.getPhoneId(this));
            body.put("phone_name", DeviceUtils.getPhoneName());
            body.put("phone_os", DeviceUtils.getPhoneOs(this));

            jo.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkLog.info(TAG, "gear_auth url " + "http://api.vendor.example:8081/gear-center");
        SdkLog.info(TAG, "gear_auth req " + jo.toString());
        HttpClient.post("http://api.vendor.example:8081/gear-center", jo, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(int httpstate, String content) {
                SdkLog.info(TAG, "gear_auth " + httpstate + " " + content);
                try {

                    // A non-200 HTTP status goes to the client as the device auth result. For 200
                    // the client receives authState, which handleAuthResult does not change.
                    if (httpstate != 200) {
                        if (serviceCallback != null) {
                            serviceCallback.onAuthDeviceResult(httpstate);
                        }
                        return;
                    }

                    JSONObject result = new JSONObject(content);
                    handleAuthResult(result);
                    if (serviceCallback != null) {
                        serviceCallback.onAuthDeviceResult(authState);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////
    //为BluetoothLeService绑定Activity，返回IBinder对象
    /////////////////////////////////////////////////////////////////////////////////
    private final IRemoteService.Stub binder = new IRemoteService.Stub() {
        /**
         * 注册回调
         * @param cb callback
         * @throws RemoteException param
         */
        @Override
        public void registerCallback(IServiceCallback cb)
                throws RemoteException {
            // Stores the callback first, then reports SDK authorization either from the cached
            // result or after an HTTP validation request.
            SdkLog.info(TAG, "registerCallback");
            serviceCallback = cb;

            // If the last successful validation (SDK_TIME) is younger than SDK_EXPIRE hours, 24 by
            // default, the current authState is reported with no request. Example: 24 hours allow
            // 24 × 3600 × 1000 = 86,400,000 ms.
            long time = (Long) PrefsStore.get("SDK_TIME", 0L);
            int expire = (Integer) PrefsStore.get("SDK_EXPIRE", 24);

            if (System.currentTimeMillis() - time < expire * 3600 * 1000) {
                if (serviceCallback != null) {
                    serviceCallback.onAuthSdkResult(authState);
                }
                return;
            }

            // Vendor id, app id and app credentials come from the JySDK.xml config read by
            // XmlConfigReader; the vendor id is also reused by authDevice.
            HashMap<String, String> map = new XmlConfigReader(BluetoothLeService.this).read("JySDK.xml");
            vendorId = map.get("vid");
            appId = map.get("appid");
            appSecret = map.get("secret");

            int versionCode = 0;
            String versionName = "";
            String appName = "";

            try {
                // App label, version name and version code go into the request; a
                // NameNotFoundException leaves them empty or zero.
                ApplicationInfo ainfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
                appName = getString(ainfo.labelRes);

                PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionCode = packInfo.versionCode;
                versionName = packInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            final JSONObject jo = new JSONObject();
            try {
                jo.put("action_cmd", "validate_sdk");
                jo.put("seq_id", String.valueOf(System.currentTimeMillis()));
                jo.put("version", DeviceUtils.getProtocolVersion());

                JSONObject body = new JSONObject();
                body.put("appid", appId);
                body.put("secret", appSecret);
                body.put("vid", vendorId);
                body.put("phone_id", DeviceUtils.getPhoneId(BluetoothLeService.this));
                body.put("phone_name", DeviceUtils.getPhoneName());
                body.put("package_name", getPackageName());
                body.put("app_name", appName);
                body.put("app_version", versionName);
                body.put("app_build", versionCode);
                body.put("sdk_version", "1.0.3");
                body.put("sdk_build", 4);

                jo.put("body", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SdkLog.info(TAG, "validate_sdk url " + "https://openapi.vendor.example/developer");
            // the request body carries the app secret, so only its sequence id is logged
            SdkLog.info(TAG, "validate_sdk req seq_id " + jo.optString("seq_id"));
            HttpClient.post("https://openapi.vendor.example/developer", jo, new HttpClient.ResponseCallback() {
                @Override
                public void onResponse(int httpstate, String content) {
                    SdkLog.info(TAG, "validate_sdk " + httpstate + " " + content);
                    try {
                        // A non-200 HTTP status is reported to the client as is and leaves
                        // authState unchanged.
                        if (httpstate != 200) {
                            if (serviceCallback != null) {
                                serviceCallback.onAuthSdkResult(httpstate);
                            }
                            return;
                        }
                        JSONObject result = new JSONObject(content);
                        // errcode becomes the service-wide authState that gates setOption,
                        // scanDevice and connectBt. Only 200 refreshes the cached time and, when
                        // the body has one, the expiry in hours.
                        authState = result.getInt("errcode");
                        if (authState == 200) {
                            PrefsStore.put("SDK_TIME", System.currentTimeMillis());
                            JSONObject body = result.getJSONObject("body");
                            if (body.has("expire")) {
                                PrefsStore.put("SDK_EXPIRE", body.getInt("expire"));
                            }
                        }
                        if (serviceCallback != null) {
                            serviceCallback.onAuthSdkResult(authState);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 删除回调
         * @param cb callback
         * @throws RemoteException param
         */
        @Override
        public void unregisterCallback(IServiceCallback cb)
                throws RemoteException {
            SdkLog.info(TAG, "unregisterCallback");
            // Clears the callback whatever cb is passed, so any client can unregister the current
            // one.
            serviceCallback = null;
        }

        @Override
        public int setOption(BleClientOption option) throws RemoteException {
            // Options apply only while authState is 200; the return value is authState either way.
            if (authState == 200) {
                applyOption(option);

            } else {
                Log.e(TAG, "called setOption error:" + authState);
            }
            return authState;
        }

        @Override
        public int setScanMode(int scanMethod) throws RemoteException {
            // Stored without validation; it is read at the next startBleScan on API 21+.
            mScanMode = scanMethod;
            return authState;
        }



        /**
         * 扫描
         * @param enable param
         * @return int
         * @throws RemoteException param
         */
        @Override
        public int scanDevice(boolean enable) throws RemoteException {
            SdkLog.verbose(TAG, "called RemoteService scanDevice");

            // mScanCount restarts at 0 after each client-requested scan; the 15 s restart runnable
            // increments it on every cycle.
            if (authState == 200) {
                scanLeDevice(enable);
                mScanCount = 0;
            } else {
                Log.e(TAG, "called scanDevice error:" + authState);
            }
            return authState;
        }

        @Override
        public boolean isConnectBt() throws RemoteException {
            return isBleConnected();
        }

        @Override
        public int connectBt(String name, String mac) throws RemoteException {
            SdkLog.verbose(TAG, "connectBt " + mac);
            // Cleared even when auth fails, so a later drop of a link that is already open still
            // reconnects.
            mUserDisconnected = false;
            if (authState == 200) {
                deviceName = name;
                deviceAddress = mac;
                // Direct connect with the 15 s timeout, after resetting the adapter references and
                // serviceReady.
                reconnect(false);
            } else {
                Log.e(TAG, "called connect error:" + authState);
            }
            return authState;
        }

        @Override
        public String getConnectedDevice() throws RemoteException {
            // Returns the target address even while not connected, and null after
            // disconnectBt(true).
            return deviceAddress;
        }

        @Override
        public int isAuthrize() throws RemoteException {
            return authState;
        }

        @Override
        public int setDeviceInfo() throws RemoteException {
            return sendDeviceInfo();
        }

        @Override
        public int setDeviceTime() throws RemoteException {
            return sendDeviceTime();
        }

        @Override
        public int setUserInfo() throws RemoteException {
            return sendUserInfo();
        }

        @Override
        public void disconnectBt(boolean isDisconnect) throws RemoteException {
            SdkLog.verbose(TAG, "disconnectBt " + isDisconnect);
            // With true the target is forgotten and the disconnect callback closes the gatt. With
            // false the target stays and onConnectionStateChange reconnects with autoConnect.
            if (isDisconnect) {
                deviceName = null;
                deviceAddress = null;
            }
            mUserDisconnected = isDisconnect;
            disconnectGatt();
        }

        @Override
        public int setAlarm() throws RemoteException {
            return setAlarms();
        }

        @Override
        public int getCurSportData() throws RemoteException {
            return requestCurSportData();
        }

        @Override
        public int getDataByDay(int type, int day) throws RemoteException {
            return requestDataByDay(type, day);
        }

        @Override
        public int getDeviceBatery() throws RemoteException {
            return requestDeviceBattery();
        }

        @Override
        public int getDeviceInfo() throws RemoteException {
            return requestDeviceInfo();
        }

        @Override
        public int sendVibrationSignal(int count) throws RemoteException {
            return sendVibration(count);
        }

        @Override
        public int setAutoHeartMode(boolean enable, int startHour, int startMin, int endHour, int endMin,
                                    int high, int low) throws RemoteException {
            return sendAutoHeartMode(enable, startHour, startMin, endHour, endMin, high, low);
        }

        @Override
        public int setDeviceMode(int mode) throws RemoteException {
            return sendDeviceMode(mode);
        }

        @Override
        public int setHeartRateMode(boolean enable, int sec) throws RemoteException {
            return sendHeartRateMode(enable, sec);
        }

        @Override
        public int setHourFormat(int format) throws RemoteException {
            return sendHourFormat(format);
        }

        @Override
        public int setIdleTime(int duration, int startHour, int startMin, int endHour, int endMin)
                throws RemoteException {
            return sendIdleTime(duration, startHour, startMin, endHour, endMin);
        }

        @Override
        public int setPhontMode(boolean enable) throws RemoteException {
            return setPhoneMode(enable);
        }

        @Override
        public int setSleepTime(int noonStartHour, int noonStartMin, int noonEndHour, int noonEndMin, int nightStartHour, int nightStartMin,
                                int nightEndHour, int nightEndMin) throws RemoteException {
            return sendSleepTime(noonStartHour, noonStartMin, noonEndHour, noonEndMin, nightStartHour, nightStartMin, nightEndHour, nightEndMin);
        }

        @Override
        public boolean setNotify(String pkg, int type, String title, String text)
                throws RemoteException {
            return sendNotification(pkg, type, title, text);
        }

        @Override
        public int setLanguage() throws RemoteException {
            return sendLanguage();
        }

        @Override
        public int sendWeather() throws RemoteException {
            return sendWeatherReport();
        }

        @Override
        public int setAntiLost(boolean enable) throws RemoteException {
            return sendAntiLost(enable);
        }

        @Override
        public int getMultipleSportData(int offset) throws RemoteException {
            return requestMultipleSportData(offset);
        }

        @Override
        public int setBloodPressureMode(boolean enable) throws RemoteException {
            return sendBloodPressureMode(enable);
        }

        @Override
        public int setGoalStep(int step) throws RemoteException {
            return sendGoalStep(step);
        }

        @Override
        public int getBandFunction() throws RemoteException {
            return requestBandFunction();
        }

        @Override
        public int setDeviceHeartRateArea(boolean enable, int lowlimit, int sport)
                throws RemoteException {

            return setHeartRateArea(enable, lowlimit, sport);
        }

        @Override
        public int openSDKLog(boolean toLogcat, String fileLogTag, String fileLogPath)
                throws RemoteException {
            // Null or empty tag and path keep the previous values; the method always returns 1.
            SdkLog.printToLogcat = toLogcat;
            if (null != fileLogTag && fileLogTag.length() > 0) {
                ServiceConstants.logTag = fileLogTag;
            }
            if (null != fileLogPath && fileLogPath.length() > 0) {
                ServiceConstants.logPath = fileLogPath;
            }
            return 1;
        }

        @Override
        public int getOtaInfo(boolean checkNewVersion) {
            // Only flags the request and asks for device info; the OTA check runs when the 0C
            // reply arrives.
            return requestOtaInfo(checkNewVersion);
        }

        @Override
        public int setDeviceCode(byte[] deviceCode) {
            return sendDeviceCode(deviceCode);
        }

        @Override
        public int getDeviceCode() {
            return requestDeviceCode();
        }

        @Override
        public int setUuid(String changeUuids[], String extraUuids[],
                           boolean isCustomUuids) {
            return setUuids(changeUuids, extraUuids, isCustomUuids);
        }

        @Override
        public int writeCharacteristic(String changeUuid, byte[] cmd) {
            // Bypasses the command queue; writeCharacteristicByUuid documents the return codes.
            return writeCharacteristicByUuid(changeUuid, cmd);
        }
    };

    /**
     * Device profile flags and quiet-hours window copied by applyOption and packed into frame 0x1B
     * by sendDeviceInfo.
     */
    private boolean enableLight = false;
    private boolean enableVibrate = false;

    private boolean enableQuiet = false;
    private int quietStartHour = 0;
    private int quietEndHour = 0;
    private int quietStartMin = 0;
    private int quietEndMin = 0;

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            try {
                SdkLog.info(TAG, "onConnectionStateChange status " + status + " state " + newState);

                // On GATT_FAILURE the adapter is turned off and back on 2 s later. The resulting
                // adapter broadcasts reach bleStateReceiver: STATE_OFF closes all gatts and
                // STATE_ON calls reconnect(false).
                if (status == BluetoothGatt.GATT_FAILURE) {
                    bluetoothAdapter.disable();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothAdapter.enable();
                        }
                    }, 2000);
                }

                // On connect the scan stops, ACTION_GATT_CONNECTED cancels the connect timeout in
                // the receiver, and setup continues in onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // 停止搜索
                    scanLeDevice(false);
                    sendActionBroadcast(ServiceConstants.ACTION_GATT_CONNECTED);

                    SdkLog.verbose(TAG, String.format("STATE_CONNECTED state[%1$d] mBleState[%2$d]", mBleState, bleState));
                    boolean flag = bluetoothGatt.discoverServices(); //触发onServicesDiscovered
                    SdkLog.verbose(TAG, "discoverServices " + flag);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                    SdkLog.info(TAG, "mUserDisconnected " + mUserDisconnected);

                    // A user disconnect closes the gatt and stops there. Otherwise, unless the
                    // adapter is off, reconnect(true) waits with autoConnect for the device to
                    // return.
                    if (mUserDisconnected) {
                        closeConnection();
                    } else {
                        if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
                            reconnect(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Success moves setup to bleStateReceiver through a broadcast. A failure records its
            // status for onGattDisconnected's 129 check and sends ACTION_GATT_RESTART, which the
            // receiver only logs.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                SdkLog.debug(TAG, "onServicesDiscovered " + status);
                sendActionBroadcast(ServiceConstants.ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                lastGattStatus = status;
                SdkLog.error(TAG, "onServicesDiscovered " + status);
                sendActionBroadcast(ServiceConstants.ACTION_GATT_RESTART);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            SdkLog.verbose(TAG, "onCharacteristicRead " + characteristic.getUuid() + " "+ status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            SdkLog.debug(TAG, "onCharacteristicChanged " + characteristic.getUuid());
            // Standard mode sends the hex string to handleResponse via broadcast; in both modes
            // the raw value also goes straight to the client.
            if (!useCustomUuids) {
                broadcastCharacteristic(ServiceConstants.ACTION_DATA_AVAILABLE, characteristic);
            }
            if (serviceCallback != null) {
                try {
                    String changeUuid = characteristic.getUuid().toString();
                    byte[] value = characteristic.getValue();
                    serviceCallback.onCharacteristicChanged(changeUuid,value);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            SdkLog.debug(TAG, "onCharacteristicWrite " + characteristic.getUuid() + " " + status);
            try {
                if (serviceCallback != null) {
                    serviceCallback.onCharacteristicWrite(characteristic.getUuid().toString(),characteristic.getValue(),status);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Any completed write re-arms the command loop whatever its status, including writes
            // made by writeCharacteristicByUuid.
            setCmdReady(true);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            SdkLog.info(TAG, "onDescriptorWrite " + status);
        }

    };

    /**
     * 缓存所有的Gatt连接
     */
    private ArrayList<BluetoothGatt> gattList = new ArrayList<BluetoothGatt>();
    /**
     * 是否同步历史数据模式
     */
    private boolean syncHistoryMode = false;

    /**
     * Starts at 200, so calls work before or without validation; validate_sdk's errcode replaces
     * it.
     */
    private int authState = 200;
    /**
     * checkServiceState blocks commands only when the flag is nonzero and the code is not 200.
     * With these starting values every command passes, and each builder returns 200.
     */
    private int authErrorFlag = 0;
    private int authErrorCode = 200;
    private String appId;
    private String appSecret;
    protected String vendorId;

    /**
     * Alarms sent by setAlarms, replaced by applyOption only with a non-empty list.
     */
    private List<AlarmInfoItem> alarmItems = new ArrayList<AlarmInfoItem>();

    private boolean checkServiceState(String method) {
        // Logs the call. The gate below uses authErrorFlag and authErrorCode, not authState.
        SdkLog.verbose(TAG, "called RemoteService " + method);

        if (authErrorFlag != 0 && authErrorCode != 200) {
            SdkLog.error(TAG, "called " + method + " error:" + authErrorCode);
            return false;
        }
        return true;
    }

    private int applyOption(BleClientOption option) {
        if (authState != 200) {
            Log.e(TAG, "called setOption error:" + authState);
            return authState;
        }
        clientOption = option;
        SdkLog.verbose(TAG, "setOption");

        // A null option keeps all earlier settings but still replaces clientOption.
        if (clientOption == null) {
            return authState;
        }

        if (clientOption.getDeviceProfile() != null) {
            enableLight = clientOption.getDeviceProfile().isEnableLight();
            enableVibrate = clientOption.getDeviceProfile().isEnableVibrate();

            enableQuiet = clientOption.getDeviceProfile().isEnableQuite();
            quietStartHour = clientOption.getDeviceProfile().getQuiteStartHour();
            quietEndHour = clientOption.getDeviceProfile().getQuiteEndHour();
            quietStartMin = clientOption.getDeviceProfile().getQuiteStartMin();
            quietEndMin = clientOption.getDeviceProfile().getQuiteEndMin();
        }

        if (clientOption.getUserProfile() != null) {
            height = clientOption.getUserProfile().getHeight();
            weight = clientOption.getUserProfile().getWeight();
            stride = clientOption.getUserProfile().getStride();
            unit = clientOption.getUserProfile().getUnit();

            gender = clientOption.getUserProfile().getGender();
            age = clientOption.getUserProfile().getAge();
        }

        // An empty alarm list is ignored and earlier alarms stay; a non-empty list replaces them
        // by reference.
        if (clientOption.getItemsTimer() != null) {
            if (clientOption.getItemsTimer().size() > 0) {
                alarmItems = clientOption.getItemsTimer();
            }
        }
        if (clientOption.getWeather() != null) {
            weather = clientOption.getWeather();
        }

        return authState;
    }

    private int setAlarms() {
        // Queues two frames per stored alarm, and each frame gets its own 0D or 8D reply. Example:
        // three alarms give six frames and six replies.
        if (!checkServiceState("setAlarms")) {
            return authErrorCode;
        }

        for (int i = 0; i < alarmItems.size(); i++) {
            setNormalAlarm(alarmItems.get(i));
        }
        return authErrorCode;
    }

    private int setNormalAlarm(AlarmInfoItem item) {
        if (!checkServiceState("setNormalAlarm")) {
            return authErrorCode;
        }
        // Settings frame: code 0x0D, alarm id, enable type, hour, minute, seven weekday flags
        // starting with Sunday, and the single-shot flag in byte 12.
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        cmdContent[0] = 0x0D;
        cmdContent[1] = (byte) item.getAlarm_id();
        cmdContent[2] = (byte) item.getEnableType();
        cmdContent[3] = (byte) item.getHour();
        cmdContent[4] = (byte) item.getMinute();
        cmdContent[5] = (byte) item.getEnableSunday();
        cmdContent[6] = (byte) item.getEnableMonday();
        cmdContent[7] = (byte) item.getEnableTuesday();
        cmdContent[8] = (byte) item.getEnableWednesday();
        cmdContent[9] = (byte) item.getEnableThursday();
        cmdContent[10] = (byte) item.getEnableFriday();
        cmdContent[11] = (byte) item.getEnableSaturday();
        if (item.isSingle()) {
            cmdContent[12] = 0x01;
        } else {
            cmdContent[12] = 0x00;
        }
        enqueueCommand(cmdContent);

        try {
            // Label frame 0x1C carries up to 18 UTF-8 bytes after the id. For example a 25-byte
            // label is cut to its first 18 bytes, which can split a multi-byte character.
            byte[] contentByte = item.getContent().getBytes("UTF-8");
            byte[] cmdText = new byte[20];
            for (int i = 0; i < cmdText.length; i++) {
                cmdText[i] = 0x00;
            }

            cmdText[0] = 0x1C;
            cmdText[1] = (byte) item.getAlarm_id();
            System.arraycopy(contentByte, 0, cmdText, 2, contentByte.length > 18 ? 18 : contentByte.length);
            enqueueCommand(cmdText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authErrorCode;
    }

    /**
     * 响应回调
     *
     */
    private void handleResponse(String replyData) {
        if (replyData == null) {
            return;
        }

        try {
            // Tokens are the hex bytes of one notification as built by broadcastCharacteristic,
            // and protocalCode is the first token, for example "0C". A string with no space leaves
            // protocalCode empty.
            String[] dataString = replyData.split(" ");
            String protocalCode = "";
            if (dataString.length > 1) {
                protocalCode = dataString[0];
            }

            SdkLog.verbose(TAG, "displayData " + replyData);

            // Anything shorter than 20 bytes is ignored, so every branch below may index tokens 1
            // to 19.
            if (dataString.length < 20) {
                return;
            }

            // A 01 reply (time set) also queues the language frame, so language follows every
            // successful time sync, including the one from onServicesReady.
            if (protocalCode.equalsIgnoreCase("01")) {
                sendLanguage();
                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceTime(1);
                }
            } else if (protocalCode.equalsIgnoreCase("81")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceTime(0);
                }
            } else if (protocalCode.equalsIgnoreCase("02")) {
                SdkLog.verbose(TAG, "onSetUserInfo: success");

                if (serviceCallback != null) {
                    serviceCallback.onSetUserInfo(1);
                }
            } else if (protocalCode.equalsIgnoreCase("82")) {
                SdkLog.verbose(TAG, "onSetUserInfo: failed");
                if (serviceCallback != null) {
                    serviceCallback.onSetUserInfo(0);
                }
            } else if (protocalCode.equalsIgnoreCase("03")) {
                SdkLog.verbose(TAG, "ongetcursportdata: success");

                // Multi-byte fields are little-endian: tokens are joined from the highest index
                // down and parsed as hex. Example: tokens 1 to 4 "10 27 00 00" give "00002710",
                // which is 10000.
                int timestamp =
                        Integer.parseInt(dataString[4] + dataString[3] + dataString[2]
                                + dataString[1], 16);
                int steps =
                        Integer.parseInt(dataString[8] + dataString[7] + dataString[6]
                                + dataString[5], 16);
                int calories =
                        Integer.parseInt(dataString[12] + dataString[11] + dataString[10]
                                + dataString[9], 16);
                int distance =
                        Integer.parseInt(dataString[16] + dataString[15] + dataString[14]
                                + dataString[13], 16);
                int calactivetime =
                        Integer.parseInt(dataString[19] + dataString[18] + dataString[17],
                                16);

                // Device times were sent as local time by sendDeviceTime, so the offset recorded
                // then is subtracted to return to UTC seconds; at UTC+8 that is 28,800,000 / 1000
                // = 28800 seconds.
                timestamp -= clientSyncTzOffset / 1000;

                if (serviceCallback != null) {
                    serviceCallback.onGetCurSportData(0, timestamp, steps,
                            distance, calories, calactivetime, 0, 0);
                }
            } else if (protocalCode.equalsIgnoreCase("13")) {
                SdkLog.verbose(TAG, "ongetcursportdata: success");

                // Code 13 uses the same layout, but its fields are calories, active time and
                // distance, reported with type 1 in different argument slots.
                int timestamp =
                        Integer.parseInt(dataString[4] + dataString[3] + dataString[2]
                                + dataString[1], 16);
                int appcalories =
                        Integer.parseInt(dataString[8] + dataString[7] + dataString[6]
                                + dataString[5], 16);
                int appdeviceactivetime =
                        Integer.parseInt(dataString[12] + dataString[11] + dataString[10]
                                + dataString[9], 16);
                int appdistance =
                        Integer.parseInt(dataString[16] + dataString[15] + dataString[14]
                                + dataString[13], 16);

                timestamp -= clientSyncTzOffset / 1000;

                if (serviceCallback != null) {
                    serviceCallback.onGetCurSportData(1, timestamp, appcalories, 0, 0,
                            0, appdeviceactivetime, appdistance);
                }
            } else if (protocalCode.equalsIgnoreCase("83")) {
                SdkLog.verbose(TAG, "ongetcursportdata: failed");
            } else if (protocalCode.equalsIgnoreCase("04")) {
                SdkLog.verbose(TAG, "sendVibrationSignal: success");
                if (serviceCallback != null) {
                    serviceCallback.onSendVibrationSignal(1);
                }
            } else if (protocalCode.equalsIgnoreCase("84")) {
                SdkLog.verbose(TAG, "sendVibrationSignal: failed");
                if (serviceCallback != null) {
                    serviceCallback.onSendVibrationSignal(0);
                }
            } else if (protocalCode.equalsIgnoreCase("06")) {
                SdkLog.verbose(TAG, "onGetDeviceAction ");
                // Button codes 1, 2 and 4 are forwarded; any other value is ignored.
                int btnCode =
                        Integer.parseInt(dataString[1], 16);

                if (btnCode == 1) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetDeviceAction(1);
                    }
                } else if (btnCode == 2) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetDeviceAction(2);
                    }
                } else if (btnCode == 4) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetDeviceAction(4);
                    }
                }
            } else if (protocalCode.equalsIgnoreCase("07")) {
                SdkLog.verbose(TAG, "setphotomode success");
                if (serviceCallback != null) {
                    serviceCallback.onSetPhontMode(1);
                }
            } else if (protocalCode.equalsIgnoreCase("87")) {
                SdkLog.verbose(TAG, "setphotomode failed");
                if (serviceCallback != null) {
                    serviceCallback.onSetPhontMode(0);
                }
            } else if (protocalCode.equalsIgnoreCase("08")) {
                SdkLog.verbose(TAG, "setidletime success");
                if (serviceCallback != null) {
                    serviceCallback.onSetIdleTime(1);
                }
            } else if (protocalCode.equalsIgnoreCase("88")) {
                SdkLog.verbose(TAG, "setidletime failed");
                if (serviceCallback != null) {
                    serviceCallback.onSetIdleTime(0);
                }
            } else if (protocalCode.equalsIgnoreCase("09")) {
                SdkLog.verbose(TAG, "setsleeptime success");
                if (serviceCallback != null) {
                    serviceCallback.onSetSleepTime(1);
                }
            } else if (protocalCode.equalsIgnoreCase("89")) {
                SdkLog.verbose(TAG, "setsleeptime failed");
                if (serviceCallback != null) {
                    serviceCallback.onSetSleepTime(0);
                }
            } else if (protocalCode.equalsIgnoreCase("0B")) {
                SdkLog.verbose(TAG, "read battery success");
                // Battery level and charge flag are single bytes at tokens 1 and 2.
                int battery =
                        Integer.parseInt(dataString[1], 16);
                int charge =
                        Integer.parseInt(dataString[2], 16);

                if (serviceCallback != null) {
                    serviceCallback.onGetDeviceBatery(battery, charge);
                }
            } else if (protocalCode.equalsIgnoreCase("8B")) {
                SdkLog.verbose(TAG, "read battery failed");
            } else if (protocalCode.equalsIgnoreCase("0C")) {
                SdkLog.verbose(TAG, "read deviceinfo success");

                // Device type is 16-bit little-endian from tokens 1 and 2. The MAC is tokens 3 to
                // 8 in received order, firmware and UI versions are byte-swapped pairs, and the
                // device CRC is tokens 16 to 19 little-endian.
                int typefromdevice =
                        Integer.parseInt(dataString[2] + dataString[1], 16);
                String macfromdevice =
                        dataString[3] + dataString[4] + dataString[5] + dataString[6]
                                + dataString[7] + dataString[8];
                SdkLog.verbose(TAG, "mac " + macfromdevice);
                String deviceversion = dataString[10] + dataString[9];
                String deviceversionui = dataString[12] + dataString[11];
                String crcfromdevice =
                        dataString[19] + dataString[18] + dataString[17] + dataString[16];

                // the checksum covers bytes 1 to 15 of the reply
                long[] data = new long[15];
                for (int i = 0; i < data.length; i++) {
                    data[i] = Long.parseLong(dataString[i + 1], 16);
                }
                long crccal = CrcUtil.calculate(1247391573L, data);

                boolean crcresult;
                // The CRC result is reported to the client as 1 for a match and 0 otherwise; a
                // mismatch does not stop the reply from being used.
                if (crccal == Long.valueOf(crcfromdevice, 16).longValue()) {
                    crcresult = true;
                } else {
                    crcresult = false;
                }
                Log.i(TAG, "cal crc " + crccal + " return crc " + Long.valueOf(crcfromdevice, 16) + " result "
                        + crcresult);

                if (serviceCallback != null) {
                    serviceCallback.onGetDeviceInfo(typefromdevice, macfromdevice, deviceversion,
                            deviceversionui, (crcresult) ? 1 : 0);

                    // When requestOtaInfo asked for this reply, the MAC, joined version and type
                    // go to the OTA controller once. Type 100 marks a device already in OTA mode,
                    // which later lets onLeScanResult start the update on a name match.
                    if (otaRequested) {
                        otaController.checkVersion(macfromdevice, deviceversion + deviceversionui, typefromdevice);

                        otaRequested = false;
                        otaController.otaMode = typefromdevice == 100;
                    }
                }
            } else if (protocalCode.equalsIgnoreCase("8C")) {
                SdkLog.verbose(TAG, "read battery failed");
            } else if (protocalCode.equalsIgnoreCase("0D")) {
                SdkLog.verbose(TAG, "set alarm success");
                if (serviceCallback != null) {
                    serviceCallback.onSetAlarm(1);
                }
            } else if (protocalCode.equalsIgnoreCase("8D")) {
                SdkLog.verbose(TAG, "set alarm failed");
                if (serviceCallback != null) {
                    serviceCallback.onSetAlarm(0);
                }
            } else if (protocalCode.equalsIgnoreCase("0E")) {
                SdkLog.verbose(TAG, "setdevicemode success");
                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceMode(1);
                }
            } else if (protocalCode.equalsIgnoreCase("8E")) {
                SdkLog.verbose(TAG, "setdevicemode failed");
                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceMode(0);
                }
            } else if (protocalCode.equalsIgnoreCase("10")) {
                SdkLog.verbose(TAG, "getdayabyday success");

                // Each 10 reply holds 15 one-minute step counts in tokens 5 to 19, starting at the
                // decoded time; the loop reports them 60 seconds apart.
                int timestamp =
                        Integer.parseInt(dataString[4] + dataString[3] + dataString[2]
                                + dataString[1], 16);
                timestamp -= clientSyncTzOffset / 1000;

                Date date = new Date((long) timestamp * 1000);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String time = format.format(date);

                // A block starting at 23:45 local time is the day's last, covering 23:45 to 23:59,
                // so the end callback follows with 23:59's timestamp.
                boolean lastOne = false;
                if (time.substring(11, 16).equalsIgnoreCase("23:45")) {
                    lastOne = true;
                }

                for (int i = 0; i < 15; i++) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetDataByDay(1, timestamp,
                                Integer.parseInt(dataString[i + 5], 16), 0);
                        SdkLog.verbose(TAG, "getdayabyday sport "
                                + format.format(new Date((long) timestamp * 1000)) + " step "
                                + Integer.parseInt(dataString[i + 5], 16));
                    }
                    timestamp += 60;
                }

                if (lastOne) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetDataByDayEnd(1, timestamp - 60);
                    }
                }
            } else if (protocalCode.equalsIgnoreCase("11")) {
                SdkLog.verbose(TAG, "getdayabyday success");

                int timestamp =
                        Integer.parseInt(dataString[4] + dataString[3] + dataString[2]
                                + dataString[1], 16);
                timestamp -= clientSyncTzOffset / 1000;

                Date date = new Date((long) timestamp * 1000);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String time = format.format(date);

                boolean lastOne = false;
                // Sleep blocks use the same 15-minute layout and 23:45 end rule as steps, reported
                // as type 2.
                if (time.substring(11, 16).equalsIgnoreCase("23:45")) {
                    lastOne = true;
                }

                for (int i = 0; i < 15; i++) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetDataByDay(2, timestamp,
                                Integer.parseInt(dataString[i + 5], 16), 0);
                        SdkLog.verbose(TAG, "getdayabyday sleep "
                                + format.format(new Date((long) timestamp * 1000)) + " step "
                                + Integer.parseInt(dataString[i + 5], 16));
                    }
                    timestamp += 60;
                }
                if (lastOne) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetDataByDayEnd(2, timestamp - 60);
                    }
                }
            } else if (protocalCode.equalsIgnoreCase("90")) {
                SdkLog.verbose(TAG, "getdayabyday failed");
                // A 90 reply ends day data with type 0 and timestamp 0.
                if (serviceCallback != null) {
                    serviceCallback.onGetDataByDayEnd(0, 0);
                }
            } else if (protocalCode.equalsIgnoreCase("14")) {
                int timestamp =
                        Integer.parseInt(dataString[4] + dataString[3] + dataString[2]
                                + dataString[1], 16);
                timestamp -= clientSyncTzOffset / 1000;

                // Sensor type and result are single bytes after the little-endian time.
                int type =
                        Integer.parseInt(dataString[5], 16);
                int result =
                        Integer.parseInt(dataString[6], 16);
                if (serviceCallback != null) {
                    serviceCallback.onGetSenserData(1, timestamp, type, result);
                }
            } else if (protocalCode.equalsIgnoreCase("94")) {
                SdkLog.verbose(TAG, "open hearttest failed");

                if (serviceCallback != null) {
                    serviceCallback.onGetSenserData(0, 0, 0, 0);
                }
            } else if (protocalCode.equalsIgnoreCase("15")) {
                SdkLog.verbose(TAG, "close hearttest success");
                if (serviceCallback != null) {
                    serviceCallback.onGetSenserData(1, 0, 0, 0);
                }
            } else if (protocalCode.equalsIgnoreCase("95")) {
                SdkLog.verbose(TAG, "close hearttest failed");
                if (serviceCallback != null) {
                    serviceCallback.onGetSenserData(0, 0, 0, 0);
                }
            } else if (protocalCode.equalsIgnoreCase("16")) {
                SdkLog.verbose(TAG, "getheartdata detail success");

                // Heart history uses a sub-type in token 1: FF ends with no data, F0 gives the
                // start sequence, AA the end sequence and current count, A0 a data record.
                if (dataString[1].equalsIgnoreCase("FF")) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetDataByDayEnd(3, 0);
                    }
                } else if (dataString[1].equalsIgnoreCase("F0")) {
                    heartStartSeq =
                            Integer
                                    .parseInt(dataString[7] + dataString[6], 16);
                } else if (dataString[1].equalsIgnoreCase("AA")) {
                    heartEndSeq = Integer.parseInt(dataString[2], 16);
                    heartCurSeq =
                            Integer.parseInt(dataString[8] + dataString[7], 16);
                } else if (dataString[1].equalsIgnoreCase("A0")) {
                    int timestamp =
                            Integer.parseInt(dataString[5] + dataString[4] + dataString[3]
                                    + dataString[2], 16);
                    timestamp -= clientSyncTzOffset / 1000;

                    // Each A0 record holds two minutes of six samples, each averaged and rounded.
                    // Example: 60, 62, 64, 66, 68, 70 sum to 390, and 390 / 6 gives 65.
                    int firstMinuteHeartRate =
                            Integer.parseInt(dataString[8], 16)
                                    + Integer.parseInt(dataString[9], 16)
                                    + Integer.parseInt(dataString[10], 16)
                                    + Integer.parseInt(dataString[11], 16)
                                    + Integer.parseInt(dataString[12], 16)
                                    + Integer.parseInt(dataString[13], 16);

                    firstMinuteHeartRate = Math.round((float) firstMinuteHeartRate / 6);

                    if (serviceCallback != null) {
                        serviceCallback.onGetDataByDay(3, timestamp, 0, firstMinuteHeartRate);
                    }

                    int secondMinuteHeartRate =
                            Integer.parseInt(dataString[14], 16)
                                    + Integer.parseInt(dataString[15], 16)
                                    + Integer.parseInt(dataString[16], 16)
                                    + Integer.parseInt(dataString[17], 16)
                                    + Integer.parseInt(dataString[18], 16)
                                    + Integer.parseInt(dataString[19], 16);

                    secondMinuteHeartRate = Math.round((float) secondMinuteHeartRate / 6);

                    if (serviceCallback != null) {
                        serviceCallback.onGetDataByDay(3, timestamp + 60, 0, secondMinuteHeartRate);
                    }

                    // Record sequence from tokens 6 and 7, plus one. When it equals heartCurSeq
                    // and the start and end sequences agree, the history is complete and the end
                    // callback uses the second minute's time.
                    heartLastSeq = Integer.parseInt(dataString[7] + dataString[6], 16);
                    heartLastSeq += 1;

                    if (heartEndSeq == heartStartSeq && heartCurSeq == heartLastSeq) {
                        if (serviceCallback != null) {
                            serviceCallback.onGetDataByDayEnd(3, timestamp + 60);
                        }
                    }
                }
            } else if (protocalCode.equalsIgnoreCase("96")) {
                SdkLog.verbose(TAG, "getheartdata detail failed");
                if (serviceCallback != null) {
                    serviceCallback.onGetDataByDayEnd(3, 0);
                }
            } else if (protocalCode.equalsIgnoreCase("19")) {
                SdkLog.verbose(TAG, "autohearttest success");
                if (serviceCallback != null) {
                    serviceCallback.setAutoHeartMode(1);
                }
            } else if (protocalCode.equalsIgnoreCase("99")) {
                SdkLog.verbose(TAG, "autohearttest failed");
                if (serviceCallback != null) {
                    serviceCallback.setAutoHeartMode(0);
                }
            } else if (protocalCode.equalsIgnoreCase("1B")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceInfo(1);
                }
            } else if (protocalCode.equalsIgnoreCase("9B")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceInfo(0);
                }
            } else if (protocalCode.equalsIgnoreCase("1D")) {
                SdkLog.verbose(TAG, "onSetHourFormat success");
                if (serviceCallback != null) {
                    serviceCallback.onSetHourFormat(1);
                }
            } else if (protocalCode.equalsIgnoreCase("21")) {
                SdkLog.verbose(TAG, "setLanguage success");
                if (serviceCallback != null) {
                    serviceCallback.onSetLanguage(1);
                }
            } else if (protocalCode.equalsIgnoreCase("A1")) {
                SdkLog.verbose(TAG, "setLanguage failed");
                if (serviceCallback != null) {
                    serviceCallback.onSetLanguage(0);
                }

            } else if (protocalCode.equalsIgnoreCase("9D")) {
                SdkLog.verbose(TAG, "onSetHourFormat failed");
                if (serviceCallback != null) {
                    serviceCallback.onSetHourFormat(0);
                }
            } else if (protocalCode.equalsIgnoreCase("1F")) {
                SdkLog.verbose(TAG, "onGetDeviceCode success");
                if (serviceCallback != null) {
                    byte[] deviceCode = new byte[18];

                    // Copies tokens 1 to 18 into the 18-byte code; token 19 is left out.
                    for (int i = 1; i < dataString.length - 1; i++) {
                        if (i < 19) {
                            deviceCode[i - 1] = (byte) Integer.parseInt(dataString[i], 16);
                        }
                    }

                    serviceCallback.onGetDeviceCode(deviceCode);
                }
            } else if (protocalCode.equalsIgnoreCase("9F")) {
                SdkLog.verbose(TAG, "onGetDeviceCode failure");

                if (serviceCallback != null) {
                    serviceCallback.onGetDeviceCode(new byte[18]);
                }
            } else if (protocalCode.equalsIgnoreCase("1E")) {
                SdkLog.verbose(TAG, "onSetDeviceCode success");

                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceCode(1);
                }
            } else if (protocalCode.equalsIgnoreCase("9E")) {
                SdkLog.verbose(TAG, "onSetDeviceCode failure");

                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceCode(0);
                }
            } else if (protocalCode.equalsIgnoreCase("12")) {
                // A 12 reply acknowledges one notification packet, with its index in token 2. Only
                // the ack for the last packet, equal to pendingPacketCount, reports success;
                // earlier acks are silent.
                int dataLength =
                        Integer.parseInt(dataString[2], 16);
                if (pendingPacketCount == dataLength) {
                    if (serviceCallback != null) {
                        serviceCallback.onSetNotify(1);
                    }
                }
            } else if (protocalCode.equalsIgnoreCase("92")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetNotify(0);
                }
            } else if (protocalCode.equalsIgnoreCase("20")) {
                int func0 =
                        Integer.parseInt(dataString[1], 16);
                int func1 =
                        Integer.parseInt(dataString[2], 16);
                int func2 =
                        Integer.parseInt(dataString[3], 16);
                int func3 =
                        Integer.parseInt(dataString[4], 16);

                if (serviceCallback != null) {
                    // Four feature bytes are expanded into bit arrays by DeviceUtils and merged
                    // into one flag array for the client.
                    boolean[] bandFunction =
                            DeviceUtils.mergeBits(DeviceUtils.toBits(func0), DeviceUtils.toBits(func1),
                                    DeviceUtils.toBits(func2), DeviceUtils.toBits(func3));
                    serviceCallback.onGetBandFunction(1, bandFunction);
                }
            } else if (protocalCode.equalsIgnoreCase("A0")) {
                if (serviceCallback != null) {
                    serviceCallback.onGetBandFunction(0, new boolean[0]);
                }
            } else if (protocalCode.equalsIgnoreCase("22")) {
                if (serviceCallback != null) {
                    serviceCallback.onGetDeviceAction(5);
                }
            } else if (protocalCode.equalsIgnoreCase("05")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetAntiLost(1);
                }
            } else if (protocalCode.equalsIgnoreCase("85")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetAntiLost(0);
                }
            } else if (protocalCode.equalsIgnoreCase("23")) {

                if (serviceCallback != null) {
                    serviceCallback.onSetBloodPressureMode(1);
                }
            } else if (protocalCode.equalsIgnoreCase("A3")) {

                if (serviceCallback != null) {
                    serviceCallback.onSetBloodPressureMode(0);
                }
            } else if (protocalCode.equalsIgnoreCase("24")) {
                // Live sensor values are single bytes in tokens 1 to 5.
                int heartRate =
                        Integer.parseInt(dataString[1], 16);
                int systolic =
                        Integer.parseInt(dataString[2], 16);
                int diastolic =
                        Integer.parseInt(dataString[3], 16);
                int oxygen =
                        Integer.parseInt(dataString[4], 16);
                int fatigue =
                        Integer.parseInt(dataString[5], 16);

                if (serviceCallback != null) {
                    serviceCallback.onReceiveSensorData(heartRate, systolic, diastolic, oxygen, fatigue);
                }

            } else if (protocalCode.equalsIgnoreCase("25")) {
                // Each 25 reply first reports the blood-pressure mode as set, then carries six
                // one-minute records in token pairs 5 and 6 through 15 and 16.
                if (serviceCallback != null) {
                    serviceCallback.onSetBloodPressureMode(1);

                    int timestamp =
                            Integer.parseInt(dataString[4] + dataString[3] + dataString[2]
                                    + dataString[1], 16);
                    timestamp -= clientSyncTzOffset / 1000;

                    int bp_l = 0, bp_h = 0, bpResult = 0;
                    SimpleDateFormat format =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    for (int j = 0; j < 6; j++) {
                        String time = format.format(new Date((long) timestamp * 1000 + j * 60 * 1000));

                        bp_l =
                                Integer.parseInt(dataString[j * 2 + 5], 16);
                        bp_h =
                                Integer.parseInt(dataString[j * 2 + 6], 16);
                        // low nibble of the first byte, the rest forms a 12-bit value
                        bpResult = (bp_h << 4) + (bp_l >> 4);
                        // Example: bp_l 0x3A and bp_h 0x12 give bpResult 0x120 + 0x3 = 291, and
                        // bp_l keeps the low nibble, 10.
                        bp_l = bp_l & (0x0F);
                        // A record at 23:54 is flagged 2 instead of 1, marking the day's last
                        // record.
                        if (time.substring(11, 16).equalsIgnoreCase("23:54")) {
                            if (serviceCallback != null) {
                                serviceCallback.onGetMultipleSportData(2, time, bp_l, bpResult);
                            }
                        } else {
                            if (serviceCallback != null) {
                                serviceCallback.onGetMultipleSportData(1, time, bp_l, bpResult);
                            }
                        }
                    }
                }
            } else if (protocalCode.equalsIgnoreCase("A5")) {
                // A5 with FF in token 1 ends the multiple-sport history; any other A5 is ignored.
                if (dataString[1].equalsIgnoreCase("FF")) {
                    if (serviceCallback != null) {
                        serviceCallback.onGetMultipleSportData(0, "", 0, 0);
                    }
                }
            } else if (protocalCode.equalsIgnoreCase("1A")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetGoalStep(1);
                }
            } else if (protocalCode.equalsIgnoreCase("9A")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetGoalStep(0);
                }
            } else if (protocalCode.equalsIgnoreCase("26")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceHeartRateArea(1);
                }
            } else if (protocalCode.equalsIgnoreCase("A6")) {
                if (serviceCallback != null) {
                    serviceCallback.onSetDeviceHeartRateArea(0);
                }
            } else if (protocalCode.equalsIgnoreCase("27")) {
                if (serviceCallback != null) {
                    serviceCallback.onSensorStateChange(1, 0);
                }
            } else if (protocalCode.equalsIgnoreCase("28")) {
                if (serviceCallback != null) {
                    serviceCallback.onSensorStateChange(2, 0);
                }
            } else if (protocalCode.equalsIgnoreCase("29")) {
                if (serviceCallback != null) {
                    // Type is token 1; time, calories and steps are little-endian from tokens 2 to
                    // 5, 6 to 9 and 10 to 13.
                    int type = Integer.parseInt(dataString[1], 16);
                    int timestamp = Integer.parseInt(dataString[5] + dataString[4] + dataString[3] + dataString[2], 16);
                    timestamp -= clientSyncTzOffset / 1000;

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String time = sdf.format(new Date((long) timestamp * 1000));

                    int calories = Integer.parseInt(dataString[9] + dataString[8] + dataString[7] + dataString[6], 16);
                    int step = Integer.parseInt(dataString[13] + dataString[12] + dataString[11] + dataString[10], 16);
                    serviceCallback.onReadCurrentSportData(type, time, calories, step);
                }
            }

            // Any parsed reply ends the current session, which releases the command loop to send
            // the next frame.
            clearCmdState(false);
        } catch (Exception e) {
            clearCmdState(false);

            StringWriter errors = new StringWriter();
            PrintWriter writer = new PrintWriter(errors);
            e.printStackTrace(writer);
            writer.close();
            SdkLog.error(TAG, "read exception: " + errors.toString());

            // A parse failure during history sync restarts it: the running thread is interrupted,
            // the queue cleared and a fresh request thread started.
            if (syncHistoryMode) {
                syncHistoryData(false);
                syncHistoryData(true);
            }
        }
    }

    private void syncHistoryData(boolean isSync) {
        // Each start spawns a new thread that runs syncHistoryRunnable once; stopping only
        // interrupts it. The mode flag also gates enqueueCommand and the command loop.
        syncHistoryMode = isSync;

        if (isSync) {
            clearCmdState(true);
            syncHistoryThread = new Thread(syncHistoryRunnable);
            syncHistoryThread.start();
        } else {
            if (syncHistoryThread != null) {
                SdkLog.info(TAG, "syncHistoryDataNow " + isSync);

                syncHistoryThread.interrupt();
                syncHistoryThread = null;
            }
        }
    }

    private void initHandlers() {
        // Each handler is created once, on the looper of the calling thread, which is onCreate's
        // thread.
        if (runnableHandler == null) {
            runnableHandler = new Handler();
        }

        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }

        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
        }
    }

    private void initCharacteristics() {
        SdkLog.verbose(TAG, "service initCharacteristic.");

        // The read characteristic is required for normal operation; the custom notify UUIDs are
        // enabled on a best-effort basis and their results ignored.
        boolean isReadOk = enableNotifyByUuid(GattUuids.READ_CHARACTERISTIC);

        for (int i = 0; i < notifyUuids.length; i++) {
            enableNotifyByUuid(notifyUuids[i]);
        }

        if (!isReadOk) {
            SdkLog.error(TAG, "connect charactistic error.");
        }
    }

    private int sendDeviceTime() {
        if (!checkServiceState("setDeviceTime")) {
            return authErrorCode;
        }

        Calendar calendar = Calendar.getInstance();
        byte[] cmdContent = new byte[20];
        // The offset used here is stored so that later replies can be converted back to UTC.
        clientSyncTzOffset = getTimezoneOffset(calendar.getTimeInMillis());
        // Device time is local seconds. Example: 1,700,000,000,000 ms at UTC+8 gives
        // (1,700,000,000,000 + 28,800,000) / 1000 = 1,700,028,800.
        int timestamp = (int) ((calendar.getTimeInMillis() + clientSyncTzOffset) / 1000);
        SdkLog.info(TAG, "last: " + timestamp);
        // Bytes 1 to 4 take the four bytes in ByteConverter's order; syncHistoryRunnable writes
        // the same kind of value in reverse order.
        byte[] byTime = ByteConverter.toBytes(timestamp);
        cmdContent[0] = 0x01;
        cmdContent[1] = byTime[0];
        cmdContent[2] = byTime[1];
        cmdContent[3] = byTime[2];
        cmdContent[4] = byTime[3];
        for (int i = 5; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    /**
     * Zone offset in milliseconds last sent to the device. Every timed reply subtracts a
     * thousandth of it from its seconds.
     */
    private int clientSyncTzOffset;

    /**
     * Offset of the default time zone at the current instant, including any daylight saving then
     * in effect, such as 28,800,000 for UTC+8; the timeMillis argument is not read.
     */
    private int getTimezoneOffset(long timeMillis) {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    private int sendUserInfo() {
        if (!checkServiceState("setUserInfo")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        cmdContent[0] = 0x02;
        // Byte 1 packs gender in bit 7 with age in the low bits: gender 1 and age 30 give 0x80 |
        // 0x1E = 0x9E. Height, weight and unit are single bytes, so values over 255 keep only
        // their low 8 bits.
        int genderfield = 0x00;
        if (gender == 1) {
            genderfield = 0x00 | 0x80;
        }
        cmdContent[1] = (byte) (genderfield | age);
        cmdContent[2] = (byte) height;
        cmdContent[3] = (byte) weight;
        cmdContent[4] = (byte) unit;

        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int requestCurSportData() {
        if (!checkServiceState("getCurSportData")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        // The reply arrives as 03 with steps or 13 with app data, both decoded in handleResponse.
        cmdContent[0] = 0x03;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int sendVibration(int count) {
        if (!checkServiceState("sendVibrationSignal")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        int numCount = count;
        // Counts outside 0 to 10 are replaced by 10, so 15 and -1 both vibrate 10 times.
        if (numCount < 0 || numCount > 10) {
            numCount = 10;
        }
        cmdContent[0] = 0x04;
        cmdContent[1] = (byte) numCount;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int setPhoneMode(boolean enable) {
        if (!checkServiceState("setPhontMode")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        cmdContent[0] = 0x07;
        if (enable) {
            cmdContent[1] = 0x01;
        } else {
            cmdContent[1] = 0x00;
        }
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int sendIdleTime(int duration, int startHour, int startMin, int endHour, int endMin) {
        if (!checkServiceState("setIdleTime")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        // Duration fills bytes 1 to 4, followed by start and end hour and minute in bytes 5 to 8.
        byte[] byDuration = ByteConverter.toBytes(duration);
        cmdContent[0] = 0x08;
        cmdContent[1] = byDuration[0];
        cmdContent[2] = byDuration[1];
        cmdContent[3] = byDuration[2];
        cmdContent[4] = byDuration[3];
        cmdContent[5] = (byte) startHour;
        cmdContent[6] = (byte) startMin;
        cmdContent[7] = (byte) endHour;
        cmdContent[8] = (byte) endMin;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int sendSleepTime(int noonStartHour, int noonStartMin, int noonEndHour, int noonEndMin, int nightStartHour,
                              int nightStartMin, int nightEndHour, int nightEndMin) {
        if (!checkServiceState("setSleepTime")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        // Noon window in bytes 1 to 4 and night window in bytes 5 to 8, each as start hour, start
        // minute, end hour, end minute.
        cmdContent[0] = 0x09;
        cmdContent[1] = (byte) noonStartHour;
        cmdContent[2] = (byte) noonStartMin;
        cmdContent[3] = (byte) noonEndHour;
        cmdContent[4] = (byte) noonEndMin;
        cmdContent[5] = (byte) nightStartHour;
        cmdContent[6] = (byte) nightStartMin;
        cmdContent[7] = (byte) nightEndHour;
        cmdContent[8] = (byte) nightEndMin;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int requestDeviceBattery() {
        if (!checkServiceState("getDeviceBatery")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        // The reply is 0B with level and charge flag, or 8B on failure.
        cmdContent[0] = 0x0B;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int requestDeviceInfo() {
        if (!checkServiceState("getDeviceInfo")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        // The 0C reply is also what requestOtaInfo waits for.
        cmdContent[0] = 0x0C;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    protected int sendDeviceMode(int mode) {

        if (!checkServiceState("setDeviceMode")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        // Modes 1 to 4 select a fixed 8-byte pattern for bytes 1 to 8; any other mode sends code
        // 0x0E with those bytes zero. Replies come back as 0E or 8E.
        cmdContent[0] = 0x0E;
        if (mode == 1) {
            cmdContent[1] = 0x12;
            cmdContent[2] = 0x34;
            cmdContent[3] = 0x56;
            cmdContent[4] = 0x78;
            cmdContent[5] = (byte) 0xFE;
            cmdContent[6] = (byte) 0xDC;
            cmdContent[7] = (byte) 0xBA;
            cmdContent[8] = (byte) 0x98;
        } else if (mode == 2) {
            cmdContent[1] = (byte) 0xFE;
            cmdContent[2] = (byte) 0xDC;
            cmdContent[3] = (byte) 0xBA;
            cmdContent[4] = (byte) 0x98;
            cmdContent[5] = 0x76;
            cmdContent[6] = 0x54;
            cmdContent[7] = 0x32;
            cmdContent[8] = 0x10;
        } else if (mode == 3) {
            cmdContent[1] = 0x12;
            cmdContent[2] = 0x34;
            cmdContent[3] = 0x56;
            cmdContent[4] = 0x78;
            cmdContent[5] = (byte) 0x9A;
            cmdContent[6] = (byte) 0xBC;
            cmdContent[7] = (byte) 0xDE;
            cmdContent[8] = (byte) 0xF0;
        } else if (mode == 4) {
            cmdContent[1] = 0x12;
            cmdContent[2] = 0x34;
            cmdContent[3] = 0x12;
            cmdContent[4] = 0x34;
            cmdContent[5] = 0x12;
            cmdContent[6] = 0x34;
            cmdContent[7] = 0x12;
            cmdContent[8] = 0x34;
        }
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int sendHeartRateMode(boolean enable, int duration) {
        if (!checkServiceState("setHeartRateMode")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        // Enabling sends 0x14 with the duration in bytes 1 to 4; disabling sends 0x15 alone.
        if (enable) {
            cmdContent[0] = 0x14;
            byte[] byDuration = ByteConverter.toBytes(duration);
            cmdContent[1] = byDuration[0];
            cmdContent[2] = byDuration[1];
            cmdContent[3] = byDuration[2];
            cmdContent[4] = byDuration[3];
        } else {
            cmdContent[0] = 0x15;
        }
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int requestDataByDay(int type, int day) {
        if (!checkServiceState("getDataByDay")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        // Type 1 asks for steps with 0x10, type 2 uses 0x16, the code whose replies handleResponse
        // decodes as heart history. Any other type leaves the code byte 0. The day keeps only its
        // low 8 bits.
        if (type == 1) {
            cmdContent[0] = 0x10;
        } else if (type == 2) {
            cmdContent[0] = 0x16;
        }

        cmdContent[1] = (byte) day;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int sendAutoHeartMode(boolean enable, int startHour, int startMin, int endHour,
                                  int endMin, int high, int low) {
        if (!checkServiceState("setAutoHeartMode")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        cmdContent[0] = 0x19;
        cmdContent[1] = (byte) startHour;
        cmdContent[2] = (byte) startMin;
        cmdContent[3] = (byte) endHour;
        cmdContent[4] = (byte) endMin;
        if (enable) {
            cmdContent[5] = 0x01;
        } else {
            cmdContent[5] = 0x00;
        }
        // low must stay below high. Example: high 5 and low 8 become 5 and 4; high 1 and low 1
        // become 15 and 2.
        if (low >= high) {
            if (high > 1) {
                low = high - 1;
            } else {
                high = 15;
                low = 2;
            }
        }

        cmdContent[6] = (byte) high;
        cmdContent[7] = (byte) low;
        enqueueCommand(cmdContent);
        return authErrorCode;
    }

    private int sendDeviceInfo() {
        if (!checkServiceState("setDeviceInfo")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        // Bytes 3 and 4 stay zero; the quiet-hours flag and window fill bytes 5 to 9.
        cmdContent[0] = 0x1B;
        cmdContent[1] = (byte) ((enableLight) ? 1 : 0);
        cmdContent[2] = (byte) ((enableVibrate) ? 1 : 0);

        cmdContent[5] = (byte) ((enableQuiet) ? 1 : 0);
        cmdContent[6] = (byte) quietStartHour;
        cmdContent[7] = (byte) quietStartMin;
        cmdContent[8] = (byte) quietEndHour;
        cmdContent[9] = (byte) quietEndMin;

        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int sendHourFormat(int format) {
        if (!checkServiceState("setHourFormat")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        cmdContent[0] = 0x1D;
        // The format value keeps only its low 8 bits; replies are 1D or 9D.
        cmdContent[1] = (byte) format;
        enqueueCommand(cmdContent);
        return authErrorCode;
    }

    private int requestBandFunction() {
        if (!checkServiceState("getBandFunction")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        // The 20 reply carries four feature bytes, A0 signals failure.
        cmdContent[0] = 0x20;
        enqueueCommand(cmdContent);
        return authErrorCode;
    }

    private int sendLanguage() {
        // The tag is built as language-country, such as "en-US", and logged before the auth gate
        // is checked.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage() + "-" + locale.getCountry();
        Log.i(TAG, "sendLanguage " + language);
        if (!checkServiceState("setLanguage")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        try {
            byte[] contentByte = language.getBytes("UTF-8");

            cmdContent[0] = 0x21;
            // Tags up to 19 bytes are copied whole into bytes 1 to 19, longer ones are cut to 18
            // bytes. Example: "zh-CN" fills bytes 1 to 5.
            System.arraycopy(contentByte, 0, cmdContent, 1,
                    contentByte.length > 19 ? 18 : contentByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueueCommand(cmdContent);
        return authErrorCode;
    }

    private int sendWeatherReport() {
        if (!checkServiceState("sendWeather")) {
            return authErrorCode;
        }
        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        try {
            // With no weather set, the frame stays all zero, code byte included, and is still
            // queued.
            if (weather != null) {
                cmdContent[0] = 0x22;

                // The timestamp starts at byte 2 and byte 1 stays 0. Weather codes, PM2.5 and AQI
                // each use the first two bytes ByteConverter returns; temperatures, air quality
                // and UV are single bytes.
                byte[] byTimestamp = ByteConverter.toBytes(weather.getTimestamp());
                cmdContent[2] = byTimestamp[0];
                cmdContent[3] = byTimestamp[1];
                cmdContent[4] = byTimestamp[2];
                cmdContent[5] = byTimestamp[3];

                byte[] byDaytime = ByteConverter.toBytes(weather.getDaytimeWeather());
                cmdContent[6] = byDaytime[0];
                cmdContent[7] = byDaytime[1];

                byte[] byEvening = ByteConverter.toBytes(weather.getEveningweather());
                cmdContent[8] = byEvening[0];
                cmdContent[9] = byEvening[1];

                cmdContent[10] = (byte) weather.getLowestT();
                cmdContent[11] = (byte) weather.getHightestT();
                cmdContent[12] = (byte) weather.getAirQuality();

                byte[] byPm25 = ByteConverter.toBytes(weather.getPM25());
                cmdContent[13] = byPm25[0];
                cmdContent[14] = byPm25[1];

                cmdContent[15] = (byte) weather.getUV();

                byte[] byAqi = ByteConverter.toBytes(weather.getAQI());
                cmdContent[16] = byAqi[0];
                cmdContent[17] = byAqi[1];

                cmdContent[18] = (byte) weather.getCurT();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        enqueueCommand(cmdContent);
        return authErrorCode;
    }

    private int sendAntiLost(boolean enable) {
        if (!checkServiceState("setAntiLost")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        // Code 05 is one of the two codes, with F1, that enqueueCommand accepts offline when
        // connectMode is not 1 (as its 85 form).
        cmdContent[0] = 0x05;
        cmdContent[1] = (byte) (enable ? 0x01 : 0x00);
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int sendBloodPressureMode(boolean enable) {
        if (!checkServiceState("setBloodPressureMode")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        // The reply is 23 or A3; live readings later arrive as code 24.
        cmdContent[0] = 0x23;
        cmdContent[1] = (byte) (enable ? 0x01 : 0x00);
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int requestMultipleSportData(int offset) {
        if (!checkServiceState("getMultipleSportData")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        cmdContent[0] = 0x25;
        // The offset byte selects which history to read; records arrive as 25 replies and the end
        // as A5 with FF.
        cmdContent[1] = (byte) offset;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int sendGoalStep(int goal) {
        if (!checkServiceState("setGoalStep")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }
        cmdContent[0] = 0x1A;
        // The goal fills bytes 1 to 4 in ByteConverter's order; replies are 1A or 9A.
        byte[] byGoal = ByteConverter.toBytes(goal);
        cmdContent[1] = byGoal[0];
        cmdContent[2] = byGoal[1];
        cmdContent[3] = byGoal[2];
        cmdContent[4] = byGoal[3];
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int setHeartRateArea(boolean enable, int lowlimit, int sport) {
        if (!checkServiceState("setHeartRateArea")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        for (int i = 0; i < cmdContent.length; i++) {
            cmdContent[i] = 0x00;
        }

        // Enable flag, lower limit and sport value are single bytes; replies are 26 or A6.
        cmdContent[0] = 0x26;
        cmdContent[1] = (byte) (enable ? 0x01 : 0x00);
        cmdContent[2] = (byte) lowlimit;
        cmdContent[3] = (byte) sport;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int requestOtaInfo(boolean checkNewVersion) {
        if (!checkServiceState("getOtaInfo")) {
            return authErrorCode;
        }

        // Only sets flags and asks for device info. OTA work starts when the 0C reply arrives
        // while otaRequested is still set.
        otaRequested = true;
        otaController.checkNewVersion = checkNewVersion;

        requestDeviceInfo();

        return authErrorCode;
    }

    private int sendDeviceCode(byte[] deviceCode) {
        if (!checkServiceState("setDeviceCode")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        cmdContent[0] = 0x1E;

        // At most 19 bytes are copied into bytes 1 to 19. Example: an 18-byte code fills bytes 1
        // to 18 and leaves byte 19 zero.
        for (int i = 0; i < deviceCode.length; i++) {
            if (i < 19) {
                cmdContent[i + 1] = deviceCode[i];
            }
        }
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    private int requestDeviceCode() {
        if (!checkServiceState("getDeviceCode")) {
            return authErrorCode;
        }

        byte[] cmdContent = new byte[20];
        // The reply is 1F with the code in tokens 1 to 18, or 9F on failure.
        cmdContent[0] = 0x1F;
        enqueueCommand(cmdContent);

        return authErrorCode;
    }

    /**
     * -1 until the first heart-history replies; the A0 branch compares them to detect the last
     * record.
     */
    private int heartStartSeq = -1;
    private int heartEndSeq = -1;
    private int heartCurSeq = -1;
    private int heartLastSeq = -1;

    private Runnable syncHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                SdkLog.info(TAG, "sync_history_data_runnable_once");

                Calendar calendar = Calendar.getInstance();
                // Elapsed time since lastSyncTime. Within one minute nothing is requested: after a
                // 3 s pause the sync mode simply ends.
                long hours = (calendar.getTimeInMillis() - lastSyncTime) / (1000 * 60 * 60);
                long minutes = (calendar.getTimeInMillis() - lastSyncTime) / (1000 * 60);
                SdkLog.verbose(TAG, "time expired hours: " + String.valueOf(hours));
                SdkLog.verbose(TAG, "time expired minutes: " + String.valueOf(minutes));

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                if (minutes <= 1) {
                    String date = format.format(new Date(lastSyncTime));
                    SystemClock.sleep(3000);
                    SdkLog.verbose(TAG, "writeCharacteristic : no newer data to sync at " + date);
                    syncHistoryData(false);
                    return;
                }
                calendar.setTimeInMillis(lastSyncTime);
                SdkLog.debug(TAG, format.format(calendar.getTime()));

                // Frame A3 11, then the local-time seconds in bytes 2 to 5 with ByteConverter's
                // bytes reversed, then a checksum in byte 19. a3 is the only code the command loop
                // sends during sync.
                byte[] byCmdData = new byte[20];
                byCmdData[0] = (byte) 0xA3;
                byCmdData[1] = 0x11;

                // This also replaces clientSyncTzOffset, so replies decoded afterwards use the
                // offset current at this moment.
                clientSyncTzOffset = getTimezoneOffset(calendar.getTimeInMillis());
                int timestamp = (int) ((calendar.getTimeInMillis() + clientSyncTzOffset) / 1000);

                SdkLog.info(TAG, "last: " + timestamp);
                byte[] byTime = ByteConverter.toBytes(timestamp);
                byCmdData[2] = byTime[3];
                byCmdData[3] = byTime[2];
                byCmdData[4] = byTime[1];
                byCmdData[5] = byTime[0];
                byCmdData = appendChecksum(byCmdData, byCmdData.length);

                enqueueCommand(byCmdData);
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.error(TAG, "sync_history_data_runnable: excption");
            }
        }
    };

    /**
     * True while a scan runs; scanLeDevice stops it before any restart so two scans never overlap.
     */
    private boolean scanActive = false;
    /**
     * ScanSettings mode for API 21+ scans, low latency unless changed through setScanMode.
     */
    private int mScanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;

    private void onServicesReady() {
        // The first command on each ready link is the time sync, and its 01 reply chains the
        // language frame.
        sendDeviceTime();
    }

    /**
     * 扫描结果反馈
     *
     * @param device     device
     * @param rssi       rssi
     * @param scanRecord scan record
     */
    private void onLeScanResult(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        try {
            // Only advertisements that ScanRecordParser accepts are reported, and only while the
            // client's binder is alive.
            if (ScanRecordParser.matches(scanRecord, null, false)) {
                // This local deviceName hides the field; the field is read as this.deviceName
                // below.
                String deviceName = ScanRecordParser.parseName(scanRecord);
                SdkLog.verbose(TAG, "onLeScan " + device.getAddress() + "," + deviceName + "," + rssi);

                if (serviceCallback != null) {
                    if (serviceCallback.asBinder().isBinderAlive()) {
                        serviceCallback.onScanCallback(deviceName, device.getAddress(),rssi);
                    }
                }

                // && binds tighter than ||. The update starts when a new-version check is pending
                // and the advertised name equals the target address without colons
                // (AA:BB:CC:DD:EE:FF gives AABBCCDDEEFF), or when the device is in OTA mode and
                // advertises the stored target name.
                if (otaController.checkNewVersion && deviceName.equalsIgnoreCase(deviceAddress.replace(":", "")) || otaController.otaMode && deviceName.equalsIgnoreCase(this.deviceName)) {
                    SdkLog.verbose(TAG, "connect ota device " + device.getAddress());
                    scanLeDevice(false);
                    otaController.startUpdate(device);
                }
            }
        } catch (Exception e) {
            SdkLog.error(TAG, "onLeScan " + e.toString());
        }
    }

    /**
     * Timers for the running scan cycle, kept so scanLeDevice and onDestroy can cancel them.
     */
    private Runnable scanTimeoutRunnable;
    private Runnable stopScanRunnable;
    /**
     * Legacy scanner callback feeding the same onLeScanResult as the API 21+ ScanCallback.
     */
    private BluetoothAdapter.LeScanCallback leCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onLeScanResult(device, rssi, scanRecord);
        }
    };
    private Handler scanHandler;

    /**
     * 扫描设备
     *
     * @param enable
     */
    protected void scanLeDevice(boolean enable) {
        // Needs an adapter, so before reconnect has set one up this does nothing.
        if (bluetoothAdapter == null) {
            return;
        }

        SdkLog.verbose(TAG, "scanLeDevice " + enable);
        try {
            scanning = enable;
            // A running scan and both pending timers are cancelled first, so calling this with
            // false just stops, and with true restarts from a clean state.
            if (scanActive) {
                if (scanHandler != null) {
                    scanHandler.removeCallbacks(stopScanRunnable);
                    scanHandler.removeCallbacks(scanTimeoutRunnable);
                }
                stopBleScan();
            }
            if (enable) {

                // Each cycle scans for 10 s, then 5 s later the restart runnable calls back in
                // with the current scanning flag. Example: a scan started at 0 s stops at 10 s and
                // restarts at 15 s while scanning stays true.
                scanTimeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        stopBleScan();
                    }
                };
                scanHandler.postDelayed(scanTimeoutRunnable, 10 * 1000);
                stopScanRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mScanCount++;
                        scanLeDevice(scanning);
                    }
                };
                scanHandler.postDelayed(stopScanRunnable, 15 * 1000);

                startBleScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty ScanFilter matches every device; filtering happens later in onLeScanResult.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startBleScan() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //api21+
            ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
            ScanSettings scanSettings = settingsBuilder.setScanMode(mScanMode).build();
            ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
            ScanFilter scanFilter = filterBuilder.build();
            List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
            scanFilters.add(scanFilter);

            bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
        } else {
            //api18-
            bluetoothAdapter.startLeScan(leCallback);
        }

        scanActive = true;
        SdkLog.info(TAG, "startScan " + mScanCount);
    }

    private void stopBleScan() {
        // Stops whichever scanner API startBleScan used for this platform level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //api21+
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        } else {
            //api18-
            bluetoothAdapter.stopLeScan(leCallback);
        }

        scanActive = false;
        SdkLog.info(TAG, "stopScan " + mScanCount);
    }

    /**
     * A true result makes the loop wait for a reply or timeout after writing. With
     * ServiceConstants.protocolMode 2 the history codes f1 to ff join c4, fc and fd; other codes,
     * such as notification packets 0x12, only wait for the write to finish.
     */
    private boolean isSessionResponseCmd(String tag) {
        boolean isSessionResponse = false;

        String[] sessionCodes = new String[] {
                "c4",
                "fc",
                "fd",
        };
        String[] sessionAndHistoryCodes = new String[] {
                "c4",
                "f1",
                "f2",
                "f3",
                "f4",
                "f5",
                "f6",
                "f7",
                "f8",
                "f9",
                "fb",
                "fc",
                "fd",
                "fe",
                "ff",
        };

        if (ServiceConstants.protocolMode == 2) {
            for (int i = 0; i < sessionAndHistoryCodes.length; i++) {
                if (tag.equalsIgnoreCase(sessionAndHistoryCodes[i])) {
                    SdkLog.debug(TAG, "process_cmd_runnable running has response type require session response " + tag);
                    isSessionResponse = true;
                    break;
                }
            }
        } else {
            for (int i = 0; i < sessionCodes.length; i++) {
                if (tag.equalsIgnoreCase(sessionCodes[i])) {
                    SdkLog.debug(TAG, "process_cmd_runnable running no response type require session response " + tag);
                    isSessionResponse = true;
                    break;
                }
            }
        }
        return isSessionResponse;
    }

    private void handleCmdTimeout() {
        // Ends the session and re-arms writing, then broadcasts ACTION_CMD_TIMEOUT with the frame
        // as bin_data.
        clearCmdState(false);
        setCmdReady(true);
        Intent intent = new Intent(ServiceConstants.ACTION_CMD_TIMEOUT);
        intent.putExtra("bin_data", lastCommand);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // Unless resendPending is set, the frame goes back to the head of the queue so it is
        // retried before newer commands; code c6 is not re-added.
        if (!resendPending) {
            if (lastCommand != null) {
                String tag = Integer.toHexString(lastCommand[0] & 0xff);
                String[] noResendCodes = new String[] {
                        "c6",
                };
                boolean noResend = false;
                for (int i = 0; i < noResendCodes.length; i++) {
                    if (tag.equalsIgnoreCase(noResendCodes[i])) {
                        noResend = true;
                        break;
                    }
                }

                if (noResend) {
                } else {
                    // put the timed-out command back at the head of the queue
                    cmdQueue.add(0, lastCommand);
                    SdkLog.info(TAG, "resending 1 data " + DeviceUtils.toHexString(lastCommand)
                            + ", bBleCmdSessionCompleted " + cmdSessionCompleted);
                }
            }
        }

        // lastCommand is cleared so a second timeout cannot requeue the same frame again.
        resendPending = false;
        lastCommand = null;
    }

    Runnable processCmdRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts the timeout clock so the first check does not compare against 0.
            lastActivityTime = System.currentTimeMillis();

            // main loop
            while (running) {
                try {
                    Thread.sleep(100);
                    // Nothing is sent until discovery has set serviceReady.
                    if (!serviceReady) {
                        continue;
                    }

                    final boolean isBleConnected = isBleConnected();
                    final boolean isCmdReady = isCmdReady();
                    final int cmdQueueCount = cmdQueue.size();
                    long now = System.currentTimeMillis();

                    // With connectMode 1 a dropped link ends any open session but leaves the queue
                    // intact.
                    if (!isBleConnected && connectMode == 1) {
                        clearCmdState(false);
                        continue;
                    }


                    if (cmdSessionCompleted) {
                        // A write without its onCharacteristicWrite for more than 5 s counts as a
                        // timeout.
                        if (!isCmdReady) {
                            if (now - lastActivityTime > 5 * 1000) {
                                SdkLog.info(TAG, "process_cmd_runnable writeCharacteristic time out.");
                                handleCmdTimeout();
                            }
                        }
                        else if (isBleConnected) {
                            if (cmdQueueCount > 0) {
                                // The head frame is removed before the checks, so during history
                                // sync any frame other than a3 is discarded, not kept for later.
                                byte[] nextCmd = cmdQueue.remove(0);
                                String tag = Integer.toHexString(nextCmd[0] & 0xff);

                                if (syncHistoryMode) {
                                    if (!tag.equalsIgnoreCase("a3")) {
                                        continue;
                                    }
                                }

                                boolean hasSessionResponse = isSessionResponseCmd(tag);

                                SdkLog.verbose(TAG, "process command " + DeviceUtils.toHexString(nextCmd) + ", waiting session result " + hasSessionResponse);

                                lastCommand = nextCmd;
                                lastActivityTime = now;

                                // The write starts before the session flag is set. A session
                                // command then blocks further sends until a reply clears the
                                // session or its timeout passes.
                                writeMainCharacteristic(nextCmd);
                                if (isSessionResponseCmd(tag)) {
                                    cmdSessionCompleted = false;
                                } else {
                                    clearCmdState(false);
                                }
                            }
                        } else {
                            // Reached only when connectMode is not 1 and the link is down; the
                            // client is told state 0 on every 100 ms pass.
                            if (serviceCallback != null) {
                                serviceCallback.onConnectStateChanged(0);
                            }
                         }
                    } else {
                        if (syncHistoryMode) {//同步历史数据模式下则走10超时
                            if (now - lastActivityTime > 10 * 1000) {
                                SdkLog.verbose(TAG, "process_cmd_runnable time out check sync mode: " + syncHistoryMode);
                                handleCmdTimeout();
                            }
                        } else {
                            // Outside history sync, an open session times out after 5 s.
                            if (now - lastActivityTime > 5 * 1000) {
                                SdkLog.verbose(TAG, "process_cmd_runnable : session time out.");
                                handleCmdTimeout();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in a pass re-arms writing and ends the session so the loop
                    // does not stall.
                    setCmdReady(true);
                    clearCmdState(false);
                    SdkLog.error(TAG, "process_cmd_runnable: exception");
                }
            }
        }
    };

    /**
     * When set, the next timeout skips the requeue; handleCmdTimeout always resets it to false.
     */
    private boolean resendPending = false;

    /**
     * Created once by initHandlers on onCreate's looper.
     */
    private Handler runnableHandler = null;

    // the last byte holds the sum of all preceding bytes
    private byte[] appendChecksum(byte[] data, int length) {

        // Example: A3 11 followed by zeros sums to 0xB4, stored in the last byte. Summing signed
        // bytes still yields the low eight bits of the true sum.
        int sum = 0;
        for (int i = 0; i < (length - 1); i++) {
            sum += data[i];
        }

        data[length - 1] = (byte) sum;
        return data;
    }

    private BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // Connection steps arrive here as broadcasts and are handled one at a time on the
            // receiver's thread.
            if (ServiceConstants.ACTION_GATT_CONNECTED.equals(action)) {

                cancelConnectTimeout();
            } else if (ServiceConstants.ACTION_GATT_DISCONNECTED.equals(action)) {
                onGattDisconnected();
            }
            else if (ServiceConstants.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                SdkLog.info(TAG, "services discovered");

                // Each discovery starts from an empty queue and state 2, so commands can be queued
                // again.
                clearCmdState(true);

                setConnectState(2, false);

                lastActivityTime = System.currentTimeMillis();
                boolean isFindCharacteristic = checkServicesReady(getGattServices());

                // Setup runs once per link: serviceReady stops a repeated discovery broadcast from
                // redoing it, and reconnect resets the flag.
                if (isFindCharacteristic && !serviceReady) {

                    SdkLog.verbose(TAG, "services discovered find useful charactistic.");
                    resetDiscoveryState();

                    // The two 500 ms pauses separate discovery, notification setup and the first
                    // command, and they block the receiving thread while they last.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    serviceReady = true;
                    sessionRetryCount = 0;
                    initCharacteristics();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    onServicesReady();
                }

                // Device authorization is requested after every discovery broadcast, ready or not;
                // a nonzero auth_flag in the reply closes the gatt.
                authDevice(deviceName, deviceAddress);
            }
            else if (ServiceConstants.ACTION_GATT_RESTART.equals(action)) {
                SdkLog.info(TAG, "restart bluetooth adapter.");
            }
            else if (ServiceConstants.ACTION_DATA_AVAILABLE.equals(action)) {
                String bytes_string =
                        intent.getStringExtra(ServiceConstants.EXTRA_DATA);
                // Each notification string is decoded here, on the receiver's thread.
                handleResponse(bytes_string);
            }
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                SdkLog.info(TAG, "ACTION_BLE_STATE_CHANGE " + bluetoothAdapter.getState());
                switch (bluetoothAdapter.getState()) {
                    // Adapter off: the current link is disconnected and every cached gatt closed.
                    // Adapter on: a direct reconnect to the stored target.
                    case BluetoothAdapter.STATE_OFF: {
                        disconnectGatt();
                        for (BluetoothGatt gatt : gattList) {
                            if (gatt != null) {
                                gatt.close();
                            }
                        }
                        gattList.clear();
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        reconnect(false);
                        break;
                    }
                    default:
                        break;
                }
            }
            else if (action.equals("ProgressUpdate")) {
                try {
                    // OTA results carry an error extra: the client gets the code, progress resets,
                    // and a successful update reconnects to the device.
                    if (intent.hasExtra("error")) {
                        int code = intent.getIntExtra("error", OtaController.RESULT_SUCCESS);
                        if (serviceCallback != null) {
                            serviceCallback.onGetOtaUpdate(OtaController.STATUS_RESULT, code);
                        }

                        otaProgress = 0;

                        if (code == OtaController.RESULT_SUCCESS) {
                            reconnect(false);
                        }
                    } else {
                        int progress = intent.getIntExtra("progress", 0);
                        // Progress is forwarded only when it changes, so repeated values of 40
                        // produce one callback.
                        if (progress != otaProgress) {
                            if (serviceCallback != null) {
                                serviceCallback.onGetOtaUpdate(OtaController.STATUS_PROGRESS, progress);
                            }

                            otaProgress = progress;
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                SdkLog.info(TAG, "ACTION_SCREEN_ON");
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                SdkLog.info(TAG, "ACTION_SCREEN_OFF");
            }
        }
    };

    /**
     * Polls every 2 s. Once stateChanging has been set for more than 2 s, it clears the flag and
     * re-sends the current bleState to the client.
     */
    Runnable stateChangeRunnable = new Runnable() {
        private boolean looping = true;

        @Override
        public void run() {
            while (looping) {
                SdkLog.verbose(TAG, "process_state_changing_runnable: running");

                try {
                    long now = System.currentTimeMillis();
                    if (stateChanging && now - stateChangeTime > 2000) {
                        stateChangeTime = now;
                        stateChanging = false;
                        SdkLog.verbose(TAG, "process_state_changing_runnable timeout.");
                        setConnectState(bleState, false);
                    }

                    SystemClock.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLog.error(TAG, "process_state_changing_runnable: exception");
                }
            }
        }
    };

    //是否已经初始化完毕
    private boolean serviceReady = false;

    /**
     * Resets readiness and drops the manager, adapter and gatt references. The old gatt stays in
     * gattList, where the next connect closes it. With no stored address, only the adapter is set
     * up.
     */
    private void reconnect(boolean isAuto) {
        serviceReady = false;
        bluetoothManager = null;
        bluetoothAdapter = null;
        bluetoothGatt = null;

        initBluetooth();

        if (deviceAddress != null) {
            if (isAuto) {
                connectDeviceAuto(deviceName, deviceAddress);
            } else {
                connectDevice(deviceName, deviceAddress);
            }
        }
    }

    /**
     * Last OTA progress forwarded to the client, reset to 0 when a result arrives.
     */
    private int otaProgress = 0;

    /**
     * Sent notifications; nextNotificationId derives the next sequence id from the last entry.
     */
    private ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();

    /**
     * Id of the last accepted notification, used to refuse an immediate repeat.
     */
    private String lastNotificationId = "";
    private boolean sendNotification(final String nlId, int type, String title, String msg) {
        // A repeat of the last non-empty id returns false, so the same notification posted twice
        // is sent once. Null or empty ids are never treated as repeats.
        if (nlId != null && nlId.length() > 0 && nlId.equals(lastNotificationId)) {
            SdkLog.error(TAG,
                    "same nl_id , id:" + lastNotificationId + " , nl_id \uff1a" + nlId + ",type:" + type
                            + ",title:" + title + " , content :" + msg);
            return false;
        }
        SdkLog.error(TAG,
                "not same nl_id , id:" + lastNotificationId + " , nl_id \uff1a" + nlId + ",type:"
                        + type + ",title:" + title + " , content :" + msg);
        lastNotificationId = nlId;

        byte bytes[] = msg.getBytes();

        // header packet, title packet and at least one 17-byte content packet
        pendingPacketCount = 2;
        // Content packets are the message length divided by 17, rounded up, with at least one: 0
        // bytes give 1, 34 give 2, 40 give 3, so a 40-byte message needs 5 packets in all.
        if (bytes.length % 17 == 0) {
            if (bytes.length == 0) {
                pendingPacketCount++;
            } else {
                int contentPackets = bytes.length / 17;
                if (contentPackets <= 4) {
                    pendingPacketCount += contentPackets;
                } else {
                    pendingPacketCount += contentPackets;
                }
            }

        } else {
            int contentPackets = bytes.length / 17 + 1;
            if (contentPackets <= 4) {
                pendingPacketCount += contentPackets;
            } else {
                pendingPacketCount += contentPackets;
            }
        }

        // The id is taken before the item is added, so it follows the previous item's id.
        String sequenceNumber = nextNotificationId();
        NotificationItem item =
                new NotificationItem(sequenceNumber, type, 0, title, title,
                        msg);
        notificationItems.add(item);

        // Every packet starts 0x12, total, index. Packet 1 carries the type and the 4-digit id
        // from byte 5, packet 2 the title cut to 17 bytes, and later packets 17-byte slices of the
        // message.
        for (int i = 1; i <= pendingPacketCount; i++) {
            byte[] cmdContent = new byte[20];
            for (int j = 0; j < cmdContent.length; j++) {
                cmdContent[j] = 0x00;
            }

            cmdContent[0] = 0x12;
            cmdContent[1] = (byte) pendingPacketCount;
            cmdContent[2] = (byte) i;

            if (i == 1) {
                cmdContent[3] = 0;
                cmdContent[4] = (byte) type;

                System.arraycopy(sequenceNumber.getBytes(), 0, cmdContent, 5,
                        sequenceNumber.getBytes().length);
            } else if (i == 2) {
                if (title.getBytes().length > 17) {
                    System.arraycopy(title.getBytes(), 0, cmdContent, 3, 17);
                } else {
                    System.arraycopy(title.getBytes(), 0, cmdContent, 3,
                            title.getBytes().length);
                }

            } else if (bytes.length != 0) {
                // Example: for a 40-byte message, packet 5 starts at offset 34 and copies the
                // remaining 6 bytes.
                int offset = (i - 3) * 17;
                int remaining = bytes.length - offset;
                int end = offset + (remaining > 17 ? 17 : remaining);
                System.arraycopy(bytes, offset, cmdContent, 3, end - offset);
            }
            enqueueCommand(cmdContent);
        }
        // true means the packets were passed to enqueueCommand, which may still refuse them;
        // success arrives later through onSetNotify.
        return true;
    }

    /**
     * Packet total of the last notification; handleResponse compares each ack index against it.
     */
    private int pendingPacketCount;

    /**
     * The next id is the last item's id plus one, zero-padded to four digits, so "0041" is
     * followed by "0042". Once 9999 items are stored the list is emptied and numbering restarts at
     * "0000".
     */
    private String nextNotificationId() {
        int identifier = 0;
        if (notificationItems.size() != 0) {
            if (notificationItems.size() < 9999) {
                identifier =
                        Integer.valueOf(notificationItems.get(notificationItems.size() - 1)
                                .getId()) + 1;
            } else {
                identifier = 0;
                notificationItems.remove(0);
                notificationItems.clear();
            }
        } else {
            identifier = 0;
        }

        return String.format(Locale.ENGLISH, "%1$04d", identifier);
    }

    /**
     * Set in onDestroy; while true and connectMode is 1, enqueueCommand refuses code c6.
     */
    boolean silenceMode = false;

    /**
     * Status compared after a failed discovery to choose a plain connect on the existing gatt over
     * a full reconnect.
     */
    private static final int GATT_STATUS_CONNECTION_ANOMALY = 129;

    /**
     * Set by disconnectBt and onDestroy, cleared by connectBt and by a successful discovery; it
     * decides close versus reconnect when a link drops.
     */
    private boolean mUserDisconnected = false;

    private void onGattDisconnected() {
        SdkLog.verbose(TAG, "ACTION_GATT_DISCONNECTED");
        // Reached from the connect timeout broadcast. It clears the queue, reports state 0 and
        // marks a state change for stateChangeRunnable.
        clearCmdState(true);
        setConnectState(0, true);
        stateChangeTime = System.currentTimeMillis();
        stateChanging = true;
        resetDiscoveryState();

        SdkLog.verbose(TAG, "disconnected");
        disconnectGatt();

        // After discovery failed with 129, it waits 2 s and calls connect on the existing gatt
        // object, which disconnectGatt kept.
        if (lastGattStatus == GATT_STATUS_CONNECTION_ANOMALY) {
            SdkLog.info(TAG, "----129----");
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            bluetoothGatt.connect();
        } else {
            // Otherwise a direct reconnect is scheduled 2 s later, replacing any pending one. With
            // connectMode 1 this always happens; with another mode only when autoReconnect is off
            // or history sync is running.
            if (connectMode == 1 || !autoReconnect
                    || syncHistoryMode) {
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(reconnectRunnable);
                }
                reconnectRunnable = new Runnable() {
                    @Override
                    public void run() {
                        SdkLog.verbose(TAG, "reconnectDeviceRunnable");
                        reconnect(false);
                    }
                };
                mainHandler.postDelayed(reconnectRunnable,
                        2000);
            }

        }
        lastGattStatus = 0;
    }

    private void closeConnection() {
        // Teardown for a user disconnect: the same state reset as onGattDisconnected, but the gatt
        // is closed and no reconnect is scheduled.
        SdkLog.verbose(TAG, "closeConnection");

        clearCmdState(true);

        setConnectState(0, true);
        stateChangeTime = System.currentTimeMillis();
        stateChanging = true;
        resetDiscoveryState();
        SdkLog.verbose(TAG, "close");
        closeGatt();
        lastGattStatus = 0;
    }

    /**
     * Keeps processCmdRunnable looping; onDestroy sets it false.
     */
    private boolean running = true;
    private boolean autoReconnect = true;
    /**
     * Reset to 0 each time a link becomes ready.
     */
    private int sessionRetryCount = 0;

    private void handleAuthResult(JSONObject jo) {
        try {
            // Reads body.auth_flag, 0 when absent; any nonzero value closes the gatt. The local
            // authState hides the field, which this method leaves unchanged.
            int authState = jo.getJSONObject("body").has("auth_flag") ? (Integer) jo.getJSONObject("body").get("auth_flag") : 0;
            if (authState != 0) {
                closeGatt();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scan cycle counter shown in logs, reset by scanDevice and incremented by the restart
     * runnable.
     */
    private int mScanCount = 0;

    private static final String TAG = "BluetoothLeService";

    /**
     * Created with this service; holds the OTA flags that onLeScanResult, handleResponse and
     * requestOtaInfo read and set.
     */
    private OtaController otaController = new OtaController(this);
    private boolean otaRequested = false;

    private void cancelConnectTimeout() {
        // Does nothing until initHandlers has created timeoutHandler; removeCallbacks with a
        // runnable that is not posted has no effect.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(connectTimeoutRunnable);
        }
    }
}
