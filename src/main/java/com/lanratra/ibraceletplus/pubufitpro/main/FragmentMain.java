/*
 * Shows one day of walk, sleep, heart-rate, blood-pressure and sport summaries read from the local
 * SQLite helper, and drives history sync with the bracelet service held by DupMainActivity.
 * updateType builds the tab rows in the grid and records the position of each page. indexCurrent
 * is the selected tab, and each init method draws only when its page position equals indexCurrent.
 * autoSync asks the service for up to six past days. The BroadcastReceiver collects each reported
 * record into alSport and, on the end broadcast, writes them to the database in one transaction,
 * uploads them to Google Fit and redraws. The receiver is registered in initData during
 * onCreateView and unregistered in onDestroyView, and live heart-rate and blood-pressure modes are
 * switched off on pause and on view teardown.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.jaeger.library.StatusBarUtil;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.adapter.SimpleAdaptarMain;
import com.lanratra.ibraceletplus.pubufitpro.bean.SportHistoryItem;
import com.lanratra.ibraceletplus.pubufitpro.detail.DetailBloodActivity;
import com.lanratra.ibraceletplus.pubufitpro.detail.DetailHeartActivity;
import com.lanratra.ibraceletplus.pubufitpro.detail.DetailSleepActivity;
import com.lanratra.ibraceletplus.pubufitpro.detail.DetailSportActivity;
import com.lanratra.ibraceletplus.pubufitpro.detail.DetailWalkActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.ConvertUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.ImageUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.ProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

public class FragmentMain extends Fragment {
    @BindView(R.id.gvMain)
    GridView gvMain;
    @BindView(R.id.tvToday)
    TextView tvToday;
    @BindView(R.id.ivState)
    ImageView ivState;
    @BindView(R.id.sport_tasks_view)
    ProgressView vSport;
    @BindView(R.id.pbCalor)
    ProgressBar pbCalor;
    @BindView(R.id.tvCalor)
    TextView tvCalor;
    @BindView(R.id.tvCalorUnit)
    TextView tvCalorUnit;
    @BindView(R.id.tvDistance)
    TextView tvDistance;
    @BindView(R.id.tvUnitDistance)
    TextView tvUnitDistance;
    @BindView(R.id.pbDistance)
    ProgressBar pbDistance;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.pbTime)
    ProgressBar pbTime;
    @BindView(R.id.ccvSleep)
    ColumnChartView ccvSleep;
    @BindView(R.id.ctvCountDeep)
    TextView ctvCountDeep;
    @BindView(R.id.ctvCountLight)
    TextView ctvCountLight;
    @BindView(R.id.ctvCountWake)
    TextView ctvCountWake;
    @BindView(R.id.tvHeartMax)
    TextView tvHeartMax;
    @BindView(R.id.tvHeartMin)
    TextView tvHeartMin;
    @BindView(R.id.tvHeartAvg)
    TextView tvHeartAvg;
    @BindView(R.id.tvBlood)
    TextView tvBlood;
    @BindView(R.id.tvBloodOxygen)
    TextView tvBloodOxygen;
    @BindView(R.id.tvBloodFatigue)
    TextView tvBloodFatigue;
    @BindView(R.id.llBackground)
    LinearLayout llBackground;
    @BindView(R.id.llDetail)
    LinearLayout llDetail;
    @BindView(R.id.llBattery)
    LinearLayout llBattery;
    @BindView(R.id.vBattery)
    View vBattery;
    @BindView(R.id.ivAnimate)
    ImageView ivAnimate;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.bTest)
    Button bTest;
    @BindView(R.id.ivPre)
    ImageView ivPre;
    @BindView(R.id.ivNext)
    ImageView ivNext;
    @BindView(R.id.llWalk)
    LinearLayout llWalk;
    @BindView(R.id.llSleep)
    LinearLayout llSleep;
    @BindView(R.id.llHeart)
    LinearLayout llHeart;
    @BindView(R.id.llBlood)
    LinearLayout llBlood;
    @BindView(R.id.llSport)
    LinearLayout llSport;
    @BindView(R.id.ccvSport)
    ColumnChartView ccvSport;
    @BindView(R.id.ivColor4)
    ImageView ivColor4;
    @BindView(R.id.tvName4)
    TextView tvName4;
    @BindView(R.id.llCalor4)
    LinearLayout llCalor4;
    @BindView(R.id.ivColor3)
    ImageView ivColor3;
    @BindView(R.id.tvName3)
    TextView tvName3;
    @BindView(R.id.tvCount3)
    TextView tvCount3;
    @BindView(R.id.llCalor3)
    LinearLayout llCalor3;
    @BindView(R.id.ivColor2)
    ImageView ivColor2;
    @BindView(R.id.tvName2)
    TextView tvName2;
    @BindView(R.id.tvCount2)
    TextView tvCount2;
    @BindView(R.id.llCalor2)
    LinearLayout llCalor2;
    @BindView(R.id.ivColor1)
    ImageView ivColor1;
    @BindView(R.id.tvName1)
    TextView tvName1;
    @BindView(R.id.tvCount1)
    TextView tvCount1;
    @BindView(R.id.llCalor1)
    LinearLayout llCalor1;
    @BindView(R.id.tvCount4)
    TextView tvCount4;
    @BindView(R.id.tvEmptySport)
    TextView tvEmptySport;
    @BindColor(R.color.blue_deep)
    public int colorDeep;
    @BindColor(R.color.blue_light)
    public int colorLight;
    @BindColor(R.color.yellow)
    public int colorWake;

    private String TAG = getClass().getSimpleName();
    private Unbinder unbinder;
    private View view;
    private SimpleAdaptarMain saType;
    /**
     * Sync watchdog. autoSync posts runnableSync ten seconds after requesting data, so a sync that
     * never reports a record does not leave bSync stuck at true. The first sync-time broadcast
     * removes the callback, and from then on only the sync-end broadcast clears bSync.
     */
    private Handler handlerSync = new Handler();
    private Runnable runnableSync = new Runnable() {
        @Override
        public void run() {
            bSync = false;
        }
    };

    /**
     * The inflated layout is cached in the view field and reused when the fragment's view is
     * recreated. Binding must happen before initData and initView, because both touch bound views.
     * initData must run before initView, because the adapter built in initView wraps the alhmMain
     * rows that updateType fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.w(TAG, "onCreateView");
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tabhost_main, null);
        }
        // A reused view may still be attached to the container from an earlier pass. Android lets
        // a view have only one parent, so the view is detached here before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    /**
     * The receiver is unregistered before unbind, so no broadcast can reach the views after they
     * are released. Each onCreateView registers the receiver again, so these two calls must stay
     * paired.
     */
    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        getActivity().unregisterReceiver(br);
        try {
            // Any live measurement still switched on is turned off on the device before the view
            // goes away. A RemoteException from the service is only printed.
            if (bHeart) {
                DupMainActivity.mService.setHeartRateMode(false, 0);
            }
            if (bBlood) {
                DupMainActivity.mService.setBloodPressureMode(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Stops the device's live heart-rate or blood-pressure mode whenever the fragment leaves the
     * foreground and the matching flag is set. The flags themselves are left as they are here.
     */
    @Override
    public void onPause() {
        Log.w(TAG, "onPause");
        try {
            if (bHeart) {
                DupMainActivity.mService.setHeartRateMode(false, 0);
            }
            if (bBlood) {
                DupMainActivity.mService.setBloodPressureMode(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.w(TAG, "onResume");
        super.onResume();
        // Each resume resets the displayed day to now, replacing the calendar taken from the
        // activity in initData. It also rereads the member id and device address, because either
        // may have changed while the fragment was paused.
        calenderToday = Calendar.getInstance();
        tvToday.setText(DateUtil.getDateString(calenderToday.getTime(), 0, 2));
        mid = iBraceletplusHelper.getRunningData("memberid", "");
        macid = ((DupMainActivity) getActivity()).getMacid();
        // reset the cached daily totals once a new day has started
        long timeToday = DateUtil.getDateOffset(new Date(), 0).getTime() / 1000;
        // The stored timestamp defaults to "0" when nothing has been saved. A first run therefore
        // always takes the reset branch, because 0 is below the day-offset-0 timestamp.
        long timeData = Long.parseLong(iBraceletplusHelper.getRunningData("P_TEMP_STEP_TIMESTAMP" + macid, "0"));
        if (timeData < timeToday) {
            // The marker is set to the current time, so the reset happens at most once per day for
            // this device address. Zeroing the cached totals makes initStep fall back to values
            // computed from the database.
            iBraceletplusHelper.addRunningData("P_TEMP_STEP_TIMESTAMP" + macid, String.valueOf(System.currentTimeMillis() / 1000));
            iBraceletplusHelper.addRunningData("P_TEMP_STEP" + macid, String.valueOf(0));
            iBraceletplusHelper.addRunningData("P_TEMP_DISTANCE" + macid, String.valueOf(0));
            iBraceletplusHelper.addRunningData("P_TEMP_CALORIE" + macid, String.valueOf(0));
            iBraceletplusHelper.addRunningData("P_TEMP_STEP_TIME" + macid, String.valueOf(0));
            iBraceletplusHelper.addRunningData("P_TEMP_HEARTRATE" + macid, String.valueOf(0));
            initMain();
        }
        // The page is redrawn before autoSync is tried, so stored data appears immediately even if
        // a sync then starts.
        initMain();
        autoSync();
    }

    /**
     * Saves a screenshot of the activity as a JPEG under the app's SD-card image folder, then
     * opens the ShareSDK one-key share dialog with that image and empty text. The
     * current-millisecond file name gives each share its own file.
     */
    @OnClick(R.id.ivShare)
    void onIvShareClick() {
        Bitmap bt = ImageUtil.takeScreenShot(getActivity());
        String fileName = SysUtil.createSDCardDir("/pubufitpro/imgs") + "/" + System.currentTimeMillis() + "share.jpg";
        ImageUtil.saveBitmap(bt, fileName);
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setText("");
        oks.setImagePath(fileName);
        oks.show(getActivity());
    }

    @OnClick(R.id.ivState)
    void OnClickivState() {
        // Writing "0" as the last sync end makes the interval in autoSync count from the epoch.
        // This lets a tap start a sync before the normal interval has passed. The in-progress,
        // device-address and service checks still apply.
        iBraceletplusHelper.addRunningData("pubufitproACTION_START_HISTORY_END" + macid + mid, "0");
        autoSync();
    }

    private IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
    /**
     * Rows for the tab grid adapter, each holding "tvName" and "bSelect". alColorBar, alBack,
     * alAnimate0 and alAnimate1 are parallel lists indexed by the same tab position, and
     * updateType clears and refills all five together.
     */
    private ArrayList<HashMap<String, Object>> alhmMain = new ArrayList<HashMap<String, Object>>();
    private Calendar calenderToday = Calendar.getInstance();
    /**
     * indexCurrent is the selected tab position. The index fields after it hold the position of
     * each page inside alhmMain. updateType overwrites these starting values and sets an absent
     * optional page to -1, so that page never equals indexCurrent.
     */
    private int indexCurrent = 0;
    private int indexStep = 0;
    private int indexSleep = 1;
    private int indexHeart = 2;
    private int indexBlood = 3;
    private int indexSport = 4;
    /**
     * Step goal read from P_GOAL_STEP (default 4000). initStep uses it as the divisor for ring
     * progress and the completion percentage.
     */
    private int stepGoal = 0;
    private String macid = "";
    private String mid = "";
    /**
     * Profile height and weight, defaulting to 170 and 60 in initData, passed to ConvertUtil to
     * derive distance and calories from steps.
     */
    private float height = 0;
    private float weight = 0;
    private int[] aName = {R.string.walk_name, R.string.sleep_name, R.string.heartrate, R.string.blood_pressure};
    private ArrayList<Integer> alColorBar = new ArrayList<Integer>();
    private ArrayList<Integer> alAnimate0 = new ArrayList<Integer>();
    private ArrayList<Integer> alAnimate1 = new ArrayList<Integer>();
    private ArrayList<Integer> alBack = new ArrayList<Integer>();
    /**
     * True while a live heart-rate measurement was started from the test button. While it is set,
     * each incoming reading is added to heartAll and heartCount. When it is false, initHeart
     * reloads heartMax, heartMin and the running sum from stored statistics.
     */
    private boolean bHeart = false;
    private float heartAll = 0;
    private float heartCount = 0;
    private float heartMin = 0;
    private float heartMax = 0;
    /**
     * True while a live blood-pressure measurement was started from the test button. Incoming
     * blood broadcasts update the page only while it is set.
     */
    private boolean bBlood = false;

    // legend colors and names, indexed by sport type
    private int[] iaColorSport = {R.color.blue_deep, R.color.orange, R.color.yellow_deep, R.color.green, R.color.blue_all};
    private int[] iaNameSport = {R.string.sport_hike, R.string.sport_run, R.string.sport_cycle, R.string.sport_climb, R.string.sport_swim};
    /**
     * Records gathered during one sync, one per sync-time broadcast. They are written to the
     * database, uploaded to Google Fit and cleared when the sync-end broadcast arrives. initSport
     * declares a local list with the same name, and insertGoogleFit names this field explicitly.
     */
    private ArrayList<SportHistoryItem> alSport = new ArrayList<SportHistoryItem>();
    /**
     * The "Z" pattern gives the numeric zone offset, for example +0100. It is captured once, when
     * the fragment is constructed, and stamped on every record built in the receiver.
     */
    private String timezone = new SimpleDateFormat("Z").format(new Date());
    /**
     * The window of the running sync, in epoch seconds. It scales the progress percentage and is
     * stored as the history start and end when a sync finishes on the displayed day.
     */
    private long timeSyncStart = 0;
    private long timeSyncEnd = 0;
    /**
     * Highest sync percentage shown so far. Within one sync it only ever grows, and the sync-end
     * handler resets it to 0. initSport also passes it to the progress ring.
     */
    private int progress = 0;
    private boolean bSync = false;

    /**
     * Requests history from the device when no sync is running, more than
     * CommonAttributes.INTERVAL_SYNC seconds have passed since the stored sync end, a device
     * address is known and the service exists. It requests one day-count starting from the last
     * stored record's day, capped at six.
     */
    private void autoSync() {
        long timeNow = System.currentTimeMillis() / 1000;
        // The key combines the device address and member id, so each device and member pair keeps
        // its own sync time. A missing value parses as 0.
        long timelast = Long.parseLong(iBraceletplusHelper.getRunningData("pubufitproACTION_START_HISTORY_END" + macid + mid, "0"));
        long interval = timeNow - timelast;
        Log.i(TAG, String.format("sync: interval=%s mac=%s service=%s bSync=%s", interval, macid, DupMainActivity.mService, bSync));
        if (bSync) {
            Toast.makeText(getActivity(), getString(R.string.device_syncing), Toast.LENGTH_SHORT).show();
            return;
        }
        if (interval > CommonAttributes.INTERVAL_SYNC && !macid.equals("") && DupMainActivity.mService != null) {
            long time = iBraceletplusHelper.queryLastTime(mid, macid);
            long timeStart = DateUtil.getDateOffset(new Date(time * 1000), 0).getTime() / 1000;
            long timeEnd = DateUtil.getDateOffset(new Date(), 0).getTime() / 1000;
            // The cast applies to the difference before the division, and the result counts whole
            // days between the two day-offset timestamps. For example, a last record three days
            // back gives 259200 / 86400 = 3. The clamp keeps the request between 0 and 6 days, so
            // a missing or future last time still yields a valid count.
            int days = (int) (timeEnd - timeStart) / 86400;
            if (days > 6) {
                days = 6;
            } else if (days < 0) {
                days = 0;
            }

            // The window runs from the start of the day that lies days back to the current second.
            // The progress broadcasts measure their timestamps against this window.
            timeSyncEnd = System.currentTimeMillis() / 1000;
            Date date = DateUtil.getDateOffset(new Date(), days * -1);
            timeSyncStart = date.getTime() / 1000;
            Log.i(TAG, days + " " + timeSyncStart + " -> " + timeSyncEnd);
            try {
                if (DupMainActivity.mService != null) {
                    // The device clock is set before history is requested, and getDataByDay
                    // receives 1 and the clamped day count. bSync and the ten-second watchdog are
                    // only set when the service call is actually made.
                    DupMainActivity.mService.setDeviceTime();
                    DupMainActivity.mService.getDataByDay(1, days);
                    bSync = true;
                    handlerSync.postDelayed(runnableSync, 10 * 1000);
                }
                // The requested day count is stored under P_SYNC_HISTORY_DAY whenever the service
                // calls raise no RemoteException.
                iBraceletplusHelper.addRunningData("P_SYNC_HISTORY_DAY", String.valueOf(days));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles every action registered in initData. Sensor and blood broadcasts update the live
     * measurement pages. The three sync actions report progress, collect records and then persist
     * them. Walk, run, battery and function broadcasts refresh parts of the page.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "pubufitproBLESTATECHANGED_BROADCAST": {
                    // A missing state extra is treated as disconnected, which hides the sync icon.
                    int state = intent.getIntExtra("state", BluetoothGatt.STATE_DISCONNECTED);
                    setBle(state);
                    break;
                }
                case "pubufitproSENSORDATA_BROADCAST": {
                    // State 0 ends a heart-rate measurement. Any other state, with 1 as the
                    // default, carries a reading in "data". Readings are only applied while bHeart
                    // is set.
                    int state = intent.getIntExtra("state", 1);
                    if (state == 0) {
                        if (indexCurrent == indexHeart) {
                            if (bHeart) {
                                // The stop request is sent three seconds later on a new Handler,
                                // which binds to the looper of the thread running onReceive. The
                                // flag and button are reset at once, so the page shows the
                                // measurement as stopped before the device is told.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            DupMainActivity.mService.setHeartRateMode(false, 0);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 3000);
                            }
                            bHeart = false;
                            setBTest(bHeart);
                        }
                    } else {
                        // Readings that arrive after bHeart was cleared, for example from the
                        // pause path, are ignored rather than drawn.
                        if (bHeart) {
                            int data = intent.getIntExtra("data", 0);
                            initHeart(data);
                        }
                    }
                    break;
                }
                case "pubufitproBATTERYDATA_BROADCAST":
                    // Each battery report also tries a sync, so a newly connected device syncs on
                    // its first battery broadcast when autoSync's checks pass.
                    setBattery(intent.getIntExtra("battery", 0));
                    autoSync();
                    break;
                case "pubufitproBLOOD_DATA_BROADCAST": {
                    int state = intent.getIntExtra("state", 1);
                    // Mirrors the heart-rate case. State 0 schedules a delayed stop and resets the
                    // button on the blood page. Other states deliver systolic, diastolic, oxygen
                    // and fatigue values, which are shown only while bBlood is set.
                    if (state == 0) {
                        if (indexCurrent == indexBlood) {
                            if (bBlood) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            DupMainActivity.mService.setBloodPressureMode(false);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 3000);
                            }
                            bBlood = false;
                            setBTest(bBlood);
                        }
                    } else {
                        if (bBlood) {
                            int systolic = intent.getIntExtra("systolic", 0);
                            int diastolic = intent.getIntExtra("diastolic", 0);
                            int oxygen = intent.getIntExtra("oxygen", 0);
                            int fatigue = intent.getIntExtra("fatigue", 0);
                            initBlood(systolic, diastolic, oxygen, fatigue);

                        }
                    }
                    break;
                }

                case "pubufitproWALK_DATA_BROADCAST":
                    initStep();
                    break;

                case "pubufitproRUN_DATA_BROADCAST": {
                    // time_walk is in seconds and shown as hours, then minutes within the hour.
                    // For example, 3725 s gives 1'2". The time bar receives the raw second count.
                    int time = intent.getIntExtra("time_walk", 0);
                    tvTime.setText(time / 3600 + "'" + time % 3600 / 60 + "\"");
                    pbTime.setProgress(time);
                    break;
                }

                case "pubufitproFUNCTION_CHANGED": {
                    // The adapter wraps the same alhmMain list, so rebuilding the rows in place
                    // and notifying is enough to redraw the tabs.
                    updateType();
                    saType.notifyDataSetChanged();
                    break;
                }
                case "pubufitproACTION_NOTIFY_BLE_SYNC_DATA_START":
                    // At sync start progress is still 0, so the header shows the sync label with
                    // 0%.
                    tvToday.setText(getString(R.string.device_sync) + " " + progress + "%");
                    break;
                case "pubufitproACTION_NOTIFY_BLE_SYNC_DATE_TIME": {
                    // The first record proves the sync is alive, so the ten-second watchdog is
                    // cancelled and bSync now stays true until the end broadcast.
                    if (handlerSync != null) {
                        handlerSync.removeCallbacks(runnableSync);
                    }
                    int type = intent.getIntExtra("type", 0);
                    long timestamp = intent.getLongExtra("timestamp", 0);
                    int step = intent.getIntExtra("step", 0);
                    int heart = intent.getIntExtra("heart", 0);
                    switch (type) {
                        case CommonAttributes.mode_walk_id:
                        case CommonAttributes.mode_sleep_id: {
                            // Progress is the record's position inside the sync window. For
                            // example, with a window of 1000 to 2000 s, a record at 1500 s gives
                            // 50. The header only changes when the value rises, and it is capped
                            // at 100.
                            int num_progress = (int) ((timestamp - timeSyncStart) * 100.0f / (timeSyncEnd - timeSyncStart));
                            if (num_progress > progress) {
                                progress = num_progress > 100 ? 100 : num_progress;
                                tvToday.setText(getString(R.string.device_sync) + " " + progress + "%");
                            }
                            // Walk and sleep minutes store steps, distance derived from steps and
                            // height, and calories derived from that distance and weight. Distance
                            // is truncated to an int.
                            SportHistoryItem historyItem = new SportHistoryItem();
                            historyItem.setStep(step);
                            float distance = ConvertUtil.getDistance(step, height);
                            historyItem.setDistance((int) distance);
                            int calorie = (int) ConvertUtil.getCalorie(distance, weight);
                            historyItem.setCalorie(calorie);
                            historyItem.setTimestamp(timestamp);
                            historyItem.setTimezone(timezone);
                            historyItem.setType(type);
                            alSport.add(historyItem);
                            break;
                        }
                        case CommonAttributes.mode_heart_id: {
                            // Heart-rate records carry only the rate, timestamp and zone. At sync
                            // end they are routed to insertHeart instead of the sport history
                            // table.
                            SportHistoryItem heartItem = new SportHistoryItem();
                            heartItem.setHeartrate(heart);
                            heartItem.setTimestamp(timestamp);
                            heartItem.setTimezone(timezone);
                            heartItem.setType(CommonAttributes.mode_heart_id);
                            alSport.add(heartItem);
                            break;
                        }
                        // For walk, run and climb sessions the stored distance is the unscaled
                        // step distance. For calories only, run distance is scaled by 10/6 and
                        // climb distance by 9/6, then multiplied by 1000 before getCalorie. For
                        // example, a raw 600 becomes 1000 for a run and is passed as 1,000,000.
                        case CommonAttributes.sport_walk:
                        case CommonAttributes.sport_run:
                        case CommonAttributes.sport_climb: {
                            SportHistoryItem sportItem = new SportHistoryItem();
                            sportItem.setType(type);
                            sportItem.setTimestamp(timestamp);
                            sportItem.setTimezone(timezone);
                            sportItem.setStep(step);
                            float distance = ConvertUtil.getDistance(step, height);
                            sportItem.setDistance((int) distance);
                            if (type == CommonAttributes.sport_run) {
                                distance = (distance * 10) / 6;
                            } else if (type == CommonAttributes.sport_climb) {
                                distance = (distance * 9) / 6;
                            }
                            int calorie = (int) ConvertUtil.getCalorie(distance * 1000, weight);
                            sportItem.setCalorie(calorie);
                            alSport.add(sportItem);
                            break;
                        }
                        case CommonAttributes.sport_bike:
                        // Bike and swim records carry no steps or distance. Their calories are the
                        // device's step field times ten.
                        case CommonAttributes.sport_swim: {
                            SportHistoryItem sportItem = new SportHistoryItem();
                            sportItem.setType(type);
                            sportItem.setTimestamp(timestamp);
                            sportItem.setTimezone(timezone);
                            sportItem.setCalorie(step * 10);
                            alSport.add(sportItem);
                            break;
                        }
                    }
                    break;
                }
                case "pubufitproACTION_NOTIFY_BLE_SYNC_DATA_END":
                    long timeNow = System.currentTimeMillis() / 1000;
                    long timeEnd = intent.getLongExtra("timestamp", 0);
                    // All records are written inside one database transaction.
                    // setTransactionSuccessful must be called before endTransaction, or SQLite
                    // rolls back every insert, including the last-sync time.
                    iBraceletplusHelper.getWritableDatabase().beginTransaction();
                    iBraceletplusHelper.addRunningData("P_LAST_TIME_SYNC" + macid, String.valueOf(timeNow));
                    for (int i = 0; i < alSport.size(); i++) {
                        if (alSport.get(i).getType() == CommonAttributes.mode_heart_id) {
                            iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_HEART, alSport.get(i).getHeartrate(), 0, alSport.get(i).getTimestamp());
                        } else {
                            iBraceletplusHelper.insertSportHistory(macid, mid, alSport.get(i));
                        }
                    }
                    iBraceletplusHelper.getWritableDatabase().setTransactionSuccessful();
                    iBraceletplusHelper.getWritableDatabase().endTransaction();
                    // Only the day of the month of the final timestamp is compared with the
                    // displayed day. A zero timestamp is also accepted. In that case the header
                    // and ring are reset, the page is redrawn one second later, and the sync
                    // window is stored. The stored end time is what the next autoSync measures its
                    // interval from.
                    int day = new Date(timeEnd * 1000).getDate();
                    int nToday = calenderToday.getTime().getDate();
                    if (day == nToday || timeEnd == 0) {
                        tvToday.setText(DateUtil.getDateYMD(calenderToday.getTime()));
                        vSport.setProgress(0, 0, 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initMain();
                            }
                        }, 1000);
                        iBraceletplusHelper.addRunningData("pubufitproACTION_START_HISTORY_START" + macid, String.valueOf(timeSyncStart));
                        iBraceletplusHelper.addRunningData("pubufitproACTION_START_HISTORY_END" + macid + mid, String.valueOf(timeSyncEnd));
                    }
                    // The Google Fit upload reads alSport, so it has to run before the list is
                    // cleared. Clearing progress and bSync afterwards lets the next autoSync start
                    // a new sync.
                    insertGoogleFit();
                    alSport.clear();
                    progress = 0;
                    bSync = false;
                    break;
            }
        }
    };

    private void initData() {
        // Until onResume replaces it, this is the activity's own Calendar object, so stepping days
        // with the arrows also changes the activity's calendar.
        calenderToday = ((DupMainActivity) getActivity()).calendarToday;
        // Stored profile and goal values are parsed directly. A stored string that is not a number
        // would throw here, inside onCreateView.
        height = Float.parseFloat(iBraceletplusHelper.getRunningData("Height", "170"));
        weight = Float.parseFloat(iBraceletplusHelper.getRunningData("Weight", "60"));
        mid = iBraceletplusHelper.getRunningData("memberid", "");
        macid = ((DupMainActivity) getActivity()).getMacid();
        stepGoal = Integer.parseInt(iBraceletplusHelper.getRunningData("P_GOAL_STEP", "4000"));
        // These actions must match the cases in the receiver's switch. An action handled there but
        // missing here would never be delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("pubufitproBATTERYDATA_BROADCAST");
        filter.addAction("pubufitproBLESTATECHANGED_BROADCAST");
        filter.addAction("pubufitproWALK_DATA_BROADCAST");
        filter.addAction("pubufitproRUN_DATA_BROADCAST");
        filter.addAction("pubufitproACTION_NOTIFY_BLE_SYNC_DATA_START");
        filter.addAction("pubufitproACTION_NOTIFY_BLE_SYNC_DATE_TIME");
        filter.addAction("pubufitproACTION_NOTIFY_BLE_SYNC_DATA_END");
        filter.addAction("pubufitproSENSORDATA_BROADCAST");
        filter.addAction("pubufitproBLOOD_DATA_BROADCAST");
        filter.addAction("pubufitproFUNCTION_CHANGED");
        getActivity().registerReceiver(br, filter);
        updateType();
    }

    /**
     * Rebuilds the tab rows and their parallel colour, background and animation lists. Walk always
     * takes position 0 and sleep position 1. Heart, blood and sport are appended in that order,
     * only when a device address is known and their FUNCTION_ flag is "true". For example, with
     * only blood and sport enabled, blood is 2, sport is 3 and heart is -1.
     */
    private void updateType() {
        alhmMain.clear();
        alColorBar.clear();
        alBack.clear();
        alAnimate0.clear();
        alAnimate1.clear();
        indexHeart = indexBlood = indexSport = -1;

        indexStep = alhmMain.size();
        HashMap<String, Object> walk = new HashMap<String, Object>();
        walk.put("tvName", getString(R.string.walk_name));
        walk.put("bSelect", false);
        alhmMain.add(walk);
        alColorBar.add(R.color.orange);
        alBack.add(R.mipmap.main_bg_step);
        alAnimate0.add(R.mipmap.main_walk);
        alAnimate1.add(R.mipmap.main_walk_1);

        indexSleep = alhmMain.size();
        HashMap<String, Object> sleep = new HashMap<String, Object>();
        sleep.put("tvName", getString(R.string.sleep_name));
        sleep.put("bSelect", false);
        alhmMain.add(sleep);
        alColorBar.add(R.color.purple_deep);
        alBack.add(R.mipmap.main_bg_sleep);
        alAnimate0.add(R.mipmap.main_sleep);
        alAnimate1.add(R.mipmap.main_sleep_1);

        if (!macid.equals("")) {
            // These locals shadow the measurement flags of the same names, so reading the function
            // switches leaves bHeart and bBlood untouched.
            boolean bBlood = Boolean.parseBoolean(iBraceletplusHelper.getRunningData("FUNCTION_BLOOD", String.valueOf(false)));
            boolean bHeart = Boolean.parseBoolean(iBraceletplusHelper.getRunningData("FUNCTION_HEART", String.valueOf(false)));
            boolean bSport = Boolean.parseBoolean(iBraceletplusHelper.getRunningData("FUNCTION_SPORT", String.valueOf(false)));
            if (bHeart) {
                indexHeart = alhmMain.size();
                HashMap<String, Object> heart = new HashMap<String, Object>();
                heart.put("tvName", getString(R.string.heartrate));
                heart.put("bSelect", false);
                alhmMain.add(heart);
                alColorBar.add(R.color.red);
                alBack.add(R.mipmap.main_bg_heart);
                alAnimate0.add(R.mipmap.main_heart);
                alAnimate1.add(R.mipmap.main_heart_1);
            }
            if (bBlood) {
                indexBlood = alhmMain.size();
                HashMap<String, Object> blood = new HashMap<String, Object>();
                blood.put("tvName", getString(R.string.blood_pressure));
                blood.put("bSelect", false);
                alhmMain.add(blood);
                alColorBar.add(R.color.purple_light);
                alBack.add(R.mipmap.main_bg_blood);
                alAnimate0.add(R.mipmap.main_blood);
                alAnimate1.add(R.mipmap.main_blood_1);
            }
            if (bSport) {
                indexSport = alhmMain.size();
                HashMap<String, Object> sport = new HashMap<String, Object>();
                sport.put("tvName", getString(R.string.dup_main_sport));
                sport.put("bSelect", false);
                alhmMain.add(sport);
                alColorBar.add(R.color.blue_middle);
                alBack.add(R.mipmap.main_bg_sport);
                alAnimate0.add(R.mipmap.main_sport);
                alAnimate1.add(R.mipmap.main_sport_1);
            }
        }
        // The selection falls back to the walk tab when the saved position no longer exists or no
        // device is known. This keeps the get below in range.
        if (indexCurrent > alhmMain.size() - 1 || alhmMain.size() == 0 || macid.equals("")) {
            indexCurrent = 0;
        }
        alhmMain.get(indexCurrent).put("bSelect", true);
        // One grid column per tab, so all tabs sit in a single row.
        gvMain.setNumColumns(alhmMain.size());
    }

    @OnTouch({R.id.ivPre, R.id.ivNext})
    boolean onTouchivNext(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1f);
            if (view.getId() == R.id.ivPre) {
                calenderToday.add(Calendar.DAY_OF_YEAR, -1);
            } else if (view.getId() == R.id.ivNext) {
                calenderToday.add(Calendar.DAY_OF_YEAR, 1);
            }
            tvToday.setText(DateUtil.getDateYMD(calenderToday.getTime()));
            initMain();
        }
        return true;
    }

    @OnItemClick(R.id.gvMain)
    void OnItemClickGvMain(AdapterView<?> parent, View view, int position, long id) {
        indexCurrent = position;
        StatusBarUtil.setColor(getActivity(), getActivity().getResources().getColor(alColorBar.get(indexCurrent)), 0);
        for (int i = 0; i < alhmMain.size(); i++) {
            alhmMain.get(i).put("bSelect", i == indexCurrent);
        }
        saType.notifyDataSetChanged();
        llBackground.setBackgroundResource(alBack.get(position));
        for (int i = 0; i < llDetail.getChildCount(); i++) {
            View child = llDetail.getChildAt(i);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
        if (position == indexSport) {
            llSport.setVisibility(View.VISIBLE);
        } else if (position == indexBlood) {
            llBlood.setVisibility(View.VISIBLE);
        } else if (position == indexHeart) {
            llHeart.setVisibility(View.VISIBLE);
        } else if (position == indexSleep) {
            llSleep.setVisibility(View.VISIBLE);
        } else if (position == indexStep) {
            llWalk.setVisibility(View.VISIBLE);
        }
        // initMain runs after indexCurrent is set, so only the newly selected page's init method
        // draws.
        initMain();
        // Two frames of the selected page's icon alternate every 500 ms, looping until replaced by
        // the next selection.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(alAnimate0.get(indexCurrent)), 500);
        animationDrawable.addFrame(getResources().getDrawable(alAnimate1.get(indexCurrent)), 500);
        animationDrawable.setOneShot(false);
        ivAnimate.setBackground(animationDrawable);
        animationDrawable.start();
    }

    private void initMain() {
        // The bottom progress segments drawn for the sleep page are cleared first, so they do not
        // remain when another page is shown.
        if (vSport != null) {
            vSport.setProgressBottom(new HashMap<Float, Float>());
        }
        // All steps share one try block, so an exception in an earlier step skips the later ones.
        // For example, an out-of-range sleep index would also skip the heart, blood and sport
        // updates.
        try {
            initStep();
            initSleep();
            int heart = 0;
            int systolic = 0;
            int diastolic = 0;
            int oxygen = 0;
            int fatigue = 0;
            // Only the most recent stored heart, blood, oxygen and fatigue rows are read. A
            // missing row leaves the value at 0, which the heart and blood pages show as "--".
            ArrayList<HashMap<String, Object>> alHeart = iBraceletplusHelper.queryHeart(mid, macid, CommonAttributes.TYPE_HEART, 1);
            if (alHeart.size() > 0) {
                heart = (int) (float) alHeart.get(0).get("value");
            }
            initHeart(heart);
            ArrayList<HashMap<String, Object>> alBlood = iBraceletplusHelper.queryHeart(mid, macid, CommonAttributes.TYPE_BLOOD_PRESSURE, 1);
            if (alBlood.size() > 0) {
                // The stored values are unboxed as Float before narrowing to int. The second blood
                // field, shrinkvalue, supplies the diastolic reading.
                systolic = (int) (float) alBlood.get(0).get("value");
                diastolic = (int) (float) alBlood.get(0).get("shrinkvalue");
            }
            ArrayList<HashMap<String, Object>> alOxygen = iBraceletplusHelper.queryHeart(mid, macid, CommonAttributes.TYPE_OXYGEN, 1);
            if (alOxygen.size() > 0) {
                oxygen = (int) (float) alOxygen.get(0).get("value");
            }
            ArrayList<HashMap<String, Object>> alFatigue = iBraceletplusHelper.queryHeart(mid, macid, CommonAttributes.TYPE_FATIGUE, 1);
            if (alFatigue.size() > 0) {
                fatigue = (int) (float) alFatigue.get(0).get("value");
            }
            initBlood(systolic, diastolic, oxygen, fatigue);
            initSport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The last stored connection state defaults to "0", which equals
        // BluetoothGatt.STATE_DISCONNECTED, so the sync icon starts hidden.
        setBle(Integer.valueOf(iBraceletplusHelper.getRunningData("cur_ble_state", "0")));
        saType = new SimpleAdaptarMain(getActivity(), alhmMain, R.layout.item_gridview_main,
                new String[]{"tvName"}, new int[]{R.id.tvName});
        gvMain.setAdapter(saType);
        gvMain.setNumColumns(alhmMain.size());
        // Both charts get an empty bottom axis and are made non-interactive. initSleep and
        // initSport later fetch this chart data and replace its columns and axis values.
        ColumnChartData ccdSleep = new ColumnChartData();
        Axis axisSleep = new Axis();
        axisSleep.setValues(new ArrayList<AxisValue>());
        axisSleep.setTextColor(getActivity().getResources().getColor(R.color.grey_dark));
        ccdSleep.setAxisXBottom(axisSleep);
        ccdSleep.setFillRatio(1.5f);
        ccvSleep.setInteractive(false);
        ccvSleep.setColumnChartData(ccdSleep);
        ColumnChartData ccdSport = new ColumnChartData();
        Axis axisSport = new Axis();
        axisSport.setValues(new ArrayList<AxisValue>());
        axisSport.setTextColor(getActivity().getResources().getColor(R.color.grey_dark));
        ccdSport.setAxisXBottom(axisSport);
        ccdSport.setFillRatio(1.1f);
        ccvSport.setInteractive(false);
        ccvSport.setColumnChartData(ccdSport);
        Typeface typeface = ViewUtil.getTypeface(getActivity());
        tvCalor.setTypeface(typeface);
        tvDistance.setTypeface(typeface);
        tvTime.setTypeface(typeface);
        ctvCountDeep.setTypeface(typeface);
        ctvCountLight.setTypeface(typeface);
        ctvCountWake.setTypeface(typeface);
        tvHeartMax.setTypeface(typeface);
        tvHeartAvg.setTypeface(typeface);
        tvHeartMin.setTypeface(typeface);
        tvBlood.setTypeface(typeface);
        tvBloodOxygen.setTypeface(typeface);
        // show the currently selected page on first load
        View view = gvMain.getChildAt(indexCurrent);
        // The click handler uses only the position, so passing a null parent, and a child view
        // that may not be laid out yet, is harmless.
        OnItemClickGvMain(null, view, indexCurrent, indexCurrent);
    }

    private void initStep() {
        // Step figures are drawn only when the walk tab is selected. Walk broadcasts still call
        // this method on other tabs, where it simply returns.
        if (indexCurrent != indexStep) {
            return;
        }
        long timeStart = DateUtil.getDateOffset(calenderToday.getTime(), 0).getTime() / 1000;
        // The window covers one displayed day, from the day-offset-0 timestamp to 86399 seconds
        // later.
        long timeEnd = DateUtil.getDateOffset(calenderToday.getTime(), 0).getTime() / 1000 + (24 * 60 * 60) - 1;
        ArrayList<SportHistoryItem> alWalk = iBraceletplusHelper.querySportHistory(macid, mid, CommonAttributes.mode_walk_id, timeStart, timeEnd);
        int countStep = 0;
        for (int i = 0; i < alWalk.size(); i++) {
            countStep += alWalk.get(i).getStep();
        }
        float distance = ConvertUtil.getDistance(countStep, height);
        float calor = ConvertUtil.getCalorie(distance, weight);
        // Cached running totals from the device are used only when the cached step count is
        // nonzero and the displayed day is today. Otherwise distance and calories come from the
        // database sum. When the cache is used, the step count shown also becomes the cached one.
        int stepTemp = Integer.parseInt(iBraceletplusHelper.getRunningData("P_TEMP_STEP" + macid, "0"));
        int distanceTemp = Integer.parseInt(iBraceletplusHelper.getRunningData("P_TEMP_DISTANCE" + macid, "0"));
        int calorTemp = Integer.parseInt(iBraceletplusHelper.getRunningData("P_TEMP_CALORIE" + macid, "0"));
        // Each walk record counts as one unit of active time, formatted below as two-digit hours
        // and minutes. For example, 95 records give "01:35".
        int time = alWalk.size();
        if (stepTemp == 0 || timeStart != DateUtil.getDateOffset(new Date(), 0).getTime() / 1000) {
            distanceTemp = (int) distance;
            calorTemp = (int) calor;
        } else {
            countStep = stepTemp;
        }
        // Progress is in ring degrees: 2000 steps against a 4000 goal gives 180. Steps above the
        // goal give more than 360. The completion percentage uses the same ratio times 100.
        int progress = countStep * 360 / stepGoal;
        String unit = iBraceletplusHelper.getRunningData("DistanceUnit", "0");
        String unitName = getString(R.string.unit_km);
        if (unit.equals("1")) {
            // When the distance unit is "1" the value is converted with KM2MILE and labelled in
            // miles. The conversion is done on the int distance.
            distanceTemp = (int) (distanceTemp * CommonAttributes.KM2MILE);
            unitName = getString(R.string.unit_mile);
        }
        String target = iBraceletplusHelper.getRunningData("P_GOAL_STEP", "4000");
        String target_name = getString(R.string.target) + " " + target + getString(R.string.unit_step);
        String target_finish = getString(R.string.target_finish) + " " + countStep * 100 / stepGoal + "%";
        vSport.setBackground(String.valueOf(countStep), String.valueOf(R.mipmap.main_walk), target_name, target_finish);
        bTest.setVisibility(View.GONE);
        vSport.setProgress(0, progress, 0);
        tvCalor.setText("" + calorTemp);
        // The stored distance is divided by 10 as an int, then by 100 as a float. For example,
        // 12345 gives 1234 and then 12.34.
        tvDistance.setText("" + distanceTemp / 10 / 100.0f);
        tvUnitDistance.setText(unitName);
        tvTime.setText(String.format("%1$02d:%2$02d", time / 60, time % 60));
        if (pbCalor != null) {
            // The calorie and distance bars both show the step progress value. The time bar shows
            // the record count.
            pbCalor.setProgress(progress);
        }
        if (pbDistance != null) {
            pbDistance.setProgress(progress);
        }
        if (pbTime != null) {
            pbTime.setProgress(time);
        }
    }

    private void initSleep() {
        if (indexCurrent != indexSleep) {
            return;
        }
        // The sleep day is shifted by DupMainActivity's sleep offset, so it runs from the offset
        // point on the displayed day to one second before the same point on the next day.
        long timeStart = DateUtil.getDateOffset(calenderToday.getTime(), 0).getTime() / 1000 + DupMainActivity.getSleepOffset();
        long timeEnd = DateUtil.getDateOffset(calenderToday.getTime(), 1).getTime() / 1000 + DupMainActivity.getSleepOffset() - 1;
        ArrayList<SportHistoryItem> alSleep = iBraceletplusHelper.querySportHistory(macid, mid, CommonAttributes.mode_sleep_id, timeStart, timeEnd);
        // The overload draws the sleep chart and legend counts, and returns deep plus light record
        // counts, which are formatted here as hours and minutes. For example, 425 gives "07:05".
        int sleep = initSleep(0, 1, 24 * 60, 60 * 60);
        String sleepString = String.format("%1$02d:%2$02d", sleep / 60, sleep % 60);
        // Records with step values 1 to 100 are merged into ring segments. With a scale of 1/240,
        // a full 86400-second day maps to 360 units.
        HashMap<Float, Float> hmProgress  = getSleep(alSleep, 1, 100, timeStart, 1.0f / 240.0f);
        vSport.setBackground(sleepString, String.valueOf(R.mipmap.main_sleep), "", "");
        vSport.setProgress(45, 0, 0);
        bTest.setVisibility(View.GONE);
        vSport.setProgressBottom(hmProgress);
    }

    /**
     * Builds one chart column per minute between the first and last sleep record of the window. It
     * also fills the deep, light and wake legend durations. It expects the query to return records
     * in ascending time order, because the first and last records set the array bounds.
     */
    private int initSleep(int startDay, int dayCount, int interval, int sleepUnit) {
        long timeStart = DateUtil.getDateOffset(calenderToday.getTime(), startDay).getTime() / 1000 + DupMainActivity.getSleepOffset();
        long timeEnd = DateUtil.getDateOffset(calenderToday.getTime(), startDay + dayCount).getTime() / 1000 + DupMainActivity.getSleepOffset() - 1;
        ArrayList<SportHistoryItem> alSleep = iBraceletplusHelper.querySportHistory(macid, mid, CommonAttributes.mode_sleep_id, timeStart, timeEnd);

        ColumnChartData ccdSleep = ccvSleep.getChartData();
        int min = 0;
        int minPosition = 0;
        int length = 0;
        int[] iaData = new int[length];
        int[] iaLabel = new int[0];
        if (alSleep.size() > 0) {
            // min is the first record's minute offset, and the array covers min to max inclusive.
            // For example, records at 30 and 510 minutes give length 480, 481 slots, and axis
            // labels at 0, 240 and 480.
            min = (int) (alSleep.get(0).getTimestamp() - timeStart) / 60;
            int max = (int) (alSleep.get(alSleep.size() - 1).getTimestamp() - timeStart) / 60;
            length = max - min;
            iaLabel = new int[]{0, length / 2, length};
            iaData = new int[length + 1];
        }
        int countDeep = 0;
        int countLight = 0;
        int countWake = 0;
        for (int i = 0; i < alSleep.size(); i++) {
            // Each record's level goes into the slot for its minute relative to the first record.
            // A later record in the same minute overwrites an earlier one in the chart, but both
            // are counted.
            minPosition = (int) (alSleep.get(i).getTimestamp() - timeStart) / 60 - min;
            int step = alSleep.get(i).getStep();
            iaData[minPosition] = step;
            if (step >= CommonAttributes.sleepDeep) {
                countDeep++;
            } else if (step >= CommonAttributes.sleepLight) {
                countLight++;
            } else if (step >= CommonAttributes.sleepWake) {
                countWake++;
            }
        }

        // total sleep time: deep plus light
        int count = countDeep + countLight;

        ArrayList<AxisValue> listAxisXValues = new ArrayList<AxisValue>();
        for (int i = 0; i < iaLabel.length; i++) {
            int minute = iaLabel[i];
            // Label positions are relative to the first record, so min is added back before asking
            // DupMainActivity for the label text.
            listAxisXValues.add(new AxisValue(minute).setLabel(DupMainActivity.getSleepLabel(minute + min)));
        }
        ArrayList<Column> columns = new ArrayList<Column>();
        for (int minute = 0; minute < iaData.length; minute++) {
            int sleepLevel = iaData[minute];
            String date = DupMainActivity.getSleepLabel(minute + min);
            List<SubcolumnValue> listSub = new ArrayList<SubcolumnValue>();
            // Deep, light and wake minutes are drawn at heights 3, 2 and 1 with their own colours.
            // A minute below the wake threshold, or with no record, gets an empty column and shows
            // as a gap.
            if (sleepLevel >= CommonAttributes.sleepDeep) {
                listSub.add(new SubcolumnValue(3, getResources().getColor(R.color.blue_deep)).setLabel(date + getString(R.string.sleep_deep)));
            } else if (sleepLevel >= CommonAttributes.sleepLight) {
                listSub.add(new SubcolumnValue(2, getResources().getColor(R.color.blue_light)).setLabel(date + getString(R.string.sleep_light)));
            } else if (sleepLevel >= CommonAttributes.sleepWake) {
                listSub.add(new SubcolumnValue(1, getResources().getColor(R.color.yellow)).setLabel(date + getString(R.string.sleep_wake)));
            }
            columns.add(new Column(listSub).setHasLabels(true).setHasLabelsOnlyForSelected(true));
        }
        ccdSleep.setColumns(columns);
        ccdSleep.getAxisXBottom().setValues(listAxisXValues);
        ccvSleep.setColumnChartData(ccdSleep);
        Viewport v = ccvSleep.getCurrentViewport();
        // The vertical range is fixed to 0 to 4, leaving headroom above the tallest column of
        // height 3.
        v.top = 4;
        v.bottom = 0;
        ccvSleep.setMaximumViewport(v);
        ctvCountDeep.setText(DateUtil.getHM(countDeep));
        ctvCountLight.setText(DateUtil.getHM(countLight));
        ctvCountWake.setText(DateUtil.getHM(countWake));
        // With no records the chart is replaced by the empty-state text. The legend counts above
        // have already been set to zero durations.
        if (alSleep.size() == 0) {
            ccvSleep.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            ccvSleep.setVisibility(View.VISIBLE);
        }
        return count;
    }

    /**
     * Merges runs of records whose step value lies in minStep to maxStep into segments. A gap of
     * more than 60 seconds starts a new segment. Each segment is keyed by its start offset from
     * timeStart and valued by its duration, both multiplied by percentage.
     */
    private HashMap<Float, Float> getSleep(final ArrayList<SportHistoryItem> alSleep, int minStep, int maxStep, long timeStart, float percentage) {
        HashMap<Float, Float> hmProgress = new HashMap<Float, Float>();
        long time = 0;
        long lastTimestamp = 0;
        long start = 0;
        for (int i = 0; i < alSleep.size(); i++) {
            int step = alSleep.get(i).getStep();
            long timestamp = alSleep.get(i).getTimestamp();
            if (step >= minStep && step <= maxStep) {
                // The first record of a segment counts as 60 seconds. For example, qualifying
                // records at t, t+60 and t+120 give 60+60+60 = 180 s. A next one at t+600 closes
                // that segment and starts a new one of 60 s.
                if (time == 0) {
                    time += 60;
                    start = timestamp;
                    lastTimestamp = timestamp;
                } else {
                    long interval = timestamp - lastTimestamp;
                    if (interval <= 60) {
                        time += interval;
                        lastTimestamp = timestamp;
                    } else {
                        hmProgress.put((start - timeStart) * percentage, time * percentage);
                        time = 0;
                        start = timestamp;
                        lastTimestamp = timestamp;
                        time += 60;
                    }
                }
            }
            // The last record always stores the current segment, so the final run is not lost. An
            // empty list returns an empty map. Segments with the same start overwrite each other
            // in the map.
            if (i == alSleep.size() - 1) {
                hmProgress.put((start - timeStart) * percentage, time * percentage);
            }
        }
        return hmProgress;
    }

    @OnClick(R.id.bTest)
    void onBTestClicked() {
        try {
            if (indexCurrent == indexHeart) {
                bHeart = !bHeart;
                DupMainActivity.mService.setHeartRateMode(bHeart, 180);
                setBTest(bHeart);
            } else if (indexCurrent == indexBlood) {
                bBlood = !bBlood;
                DupMainActivity.mService.setBloodPressureMode(bBlood);
                setBTest(bBlood);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A running measurement shows the half-white style and the stop label. An idle one shows the
     * plain white style and the start label.
     */
    private void setBTest(boolean bSet) {
        if (bSet) {
            bTest.setTextColor(getResources().getColor(R.color.white_50));
            bTest.setBackgroundResource(R.drawable.button_stroken_white_50);
        } else {
            bTest.setTextColor(getResources().getColor(R.color.white));
            bTest.setBackgroundResource(R.drawable.button_stroken_white);
        }
        bTest.setText(getString(bSet ? R.string.action_stop : R.string.action_start));
    }

    /**
     * On the heart page, shows the latest reading ("--" for 0) and refreshes max, min and average.
     * On any other page, it switches off a live measurement left running.
     */
    private void initHeart(int heart) {
        try {
            if (indexCurrent == indexHeart) {
                bTest.setVisibility(View.VISIBLE);
                String heartStr = heart == 0 ? "--" : String.valueOf(heart);
                vSport.setBackground(heartStr, "", getString(R.string.unit_bpm), "");
                if (!bHeart) {
                    // The stored statistics are read as max at index 0, min at index 1, average at
                    // index 2 and count at index 3. Average times count rebuilds the running sum,
                    // so live readings can be added to it.
                    float[] history = iBraceletplusHelper.queryHeartStats(mid, macid, CommonAttributes.TYPE_HEART);
                    heartMax = history[0];
                    heartMin = history[1];
                    heartCount = history[3];
                    heartAll = history[2] * heartCount;
                } else {
                    heartAll += heart;
                    heartCount++;
                }
                setBTest(bHeart);
                // The average is only drawn once at least one reading exists, which avoids
                // dividing by zero. Zero readings never lower the minimum, and a stored minimum of
                // 0 is replaced by the first nonzero reading.
                if (heartCount != 0) {
                    tvHeartAvg.setText("" + (int) (heartAll / heartCount));
                }
                if (heart > heartMax) {
                    heartMax = heart;
                }
                tvHeartMax.setText("" + (int) heartMax);
                if (heart > 0 && (heartMin == 0 || heart < heartMin)) {
                    heartMin = heart;
                }
                tvHeartMin.setText("" + (int) heartMin);
                // The ring scales 160 bpm to a full 360. For example, 80 bpm gives 180.
                int progress = 360 * heart / 160;
                vSport.setProgress(0, progress, 0);
            } else {
                if (bHeart) {
                    bHeart = false;
                    DupMainActivity.mService.setHeartRateMode(false, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBlood(int systolic, int diastolic, int oxygen, int fatigue) {
        try {
            if (indexCurrent == indexBlood) {
                bTest.setVisibility(View.VISIBLE);
                // Both pressures are scaled so 180 mmHg fills the ring. For example, 120/80 gives
                // 240 and 160.
                int systolicProgress = 360 * systolic / 180;
                int diastolicProgress = 360 * diastolic / 180;
                String bloodStr = "--/--";
                if (systolic != 0 || diastolic != 0) {
                    bloodStr = systolic + "/" + diastolic;
                }
                vSport.setBackground(bloodStr, "", getString(R.string.unit_mmhg), "");
                vSport.setProgress(0, systolicProgress, diastolicProgress);
                setBTest(bBlood);
                tvBlood.setText(bloodStr);
                tvBloodOxygen.setText(String.format("%s", oxygen));
                // Fatigue bands: 67 and above is heavy, 34 to 66 is middle, 1 to 33 is light, and
                // 0 or below shows "--".
                if (fatigue >= 67) {
                    tvBloodFatigue.setText(R.string.blood_fatigue_heavy);
                } else if (fatigue >= 34) {
                    tvBloodFatigue.setText(R.string.blood_fatigue_middle);
                } else if (fatigue > 0) {
                    tvBloodFatigue.setText(R.string.blood_fatigue_light);
                } else {
                    tvBloodFatigue.setText("--");
                }
            } else {
                if (bBlood) {
                    bBlood = false;
                    DupMainActivity.mService.setBloodPressureMode(false);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Totals the displayed day's sport records per sport type. It fills the legend with the three
     * largest types plus a remainder, then builds a per-minute column chart on a worker thread.
     */
    private void initSport() {
        if (indexCurrent != indexSport) {
            return;
        }
        long timeStart = DateUtil.getDateOffset(calenderToday.getTime(), 0).getTime() / 1000;
        long timeEnd = DateUtil.getDateOffset(calenderToday.getTime(), 1).getTime() / 1000 - 1;
        ArrayList<SportHistoryItem> alSport = iBraceletplusHelper.querySportHistory(macid, mid, CommonAttributes.mode_sport_id, timeStart, timeEnd);
        // One slot per minute of the day, holding the sport type index and the calories recorded
        // in that minute. A record's minute offset must fall in 0 to 1439.
        int[] iaSport = new int[24 * 60];
        int[] iaSportCalor = new int[24 * 60];
        // calories per sport type
        int[] iaCalor = new int[5];
        int time = 0;
        int sportCalor = 0;
        for (int i = 0; i < alSport.size(); i++) {
            // sport types start at 101
            int type = alSport.get(i).getType() - CommonAttributes.mode_sport_id - 1;
            // The type index picks one of the five calorie totals, legend colours and names. For
            // example, a type of mode_sport_id + 2 gives index 1, shown with the run name and
            // orange.
            int minute = (int) (alSport.get(i).getTimestamp() - timeStart) / 60;
            int calor = alSport.get(i).getCalorie();
            iaSport[minute] = type;
            iaSportCalor[minute] = calor;
            iaCalor[type] += calor;
            sportCalor += calor;
            time++;
        }
        bTest.setVisibility(View.GONE);
        vSport.setProgress(0, progress, 0);
        String timeHM = DateUtil.getHM(time);
        vSport.setBackground(ConvertUtil.formatCalor(sportCalor), "", getString(R.string.unit_kcal), timeHM);
        ArrayList<HashMap<String, Integer>> alSportCalor = new ArrayList<HashMap<String, Integer>>();
        for (int i = 0; i < iaCalor.length; i++) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put("mode", i);
            map.put("calor", iaCalor[i]);
            map.put("color", iaColorSport[i]);
            map.put("name", iaNameSport[i]);
            alSportCalor.add(map);
        }
        // The five type totals are sorted by calories, largest first. Entries 0 to 2 fill the
        // named legend rows. The fourth row shows the day total minus those three, which is the
        // sum of the fourth and fifth types.
        Collections.sort(alSportCalor, new Comparator<HashMap<String, Integer>>() {
            @Override
            public int compare(HashMap<String, Integer> o1, HashMap<String, Integer> o2) {
                return o2.get("calor") - o1.get("calor");
            }
        });
        // Each legend row is visible only when its type has calories. The fourth row follows the
        // fourth-largest type alone.
        llCalor4.setVisibility(alSportCalor.get(3).get("calor") > 0 ? View.VISIBLE : View.INVISIBLE);
        llCalor3.setVisibility(alSportCalor.get(2).get("calor") > 0 ? View.VISIBLE : View.INVISIBLE);
        llCalor2.setVisibility(alSportCalor.get(1).get("calor") > 0 ? View.VISIBLE : View.INVISIBLE);
        llCalor1.setVisibility(alSportCalor.get(0).get("calor") > 0 ? View.VISIBLE : View.INVISIBLE);
        tvCount4.setText(ConvertUtil.formatCalor((sportCalor - alSportCalor.get(2).get("calor") - alSportCalor.get(1).get("calor") - alSportCalor.get(0).get("calor"))));
        ivColor3.setImageResource(alSportCalor.get(2).get("color"));
        tvCount3.setText(ConvertUtil.formatCalor(alSportCalor.get(2).get("calor")));
        tvName3.setText(alSportCalor.get(2).get("name"));
        ivColor2.setImageResource(alSportCalor.get(1).get("color"));
        tvCount2.setText(ConvertUtil.formatCalor(alSportCalor.get(1).get("calor")));
        tvName2.setText(alSportCalor.get(1).get("name"));
        ivColor1.setImageResource(alSportCalor.get(0).get("color"));
        tvCount1.setText(ConvertUtil.formatCalor(alSportCalor.get(0).get("calor")));
        tvName1.setText(alSportCalor.get(0).get("name"));

        if (alSport.size() == 0) {
            ccvSport.setVisibility(View.GONE);
            tvEmptySport.setVisibility(View.VISIBLE);
            return;
        } else {
            tvEmptySport.setVisibility(View.GONE);
            ccvSport.setVisibility(View.VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The visible range runs from the first to the last record's minute, using the
                // local alSport list. The middle label sits at start / 2 + stop / 2 with integer
                // halves, so start 61 and stop 121 give 90.
                long start = 0;
                long stop = 24 * 60 - 1;
                if (alSport.size() > 0) {
                    start = (alSport.get(0).getTimestamp() - timeStart) / 60;
                    stop = (alSport.get(alSport.size() - 1).getTimestamp() - timeStart) / 60;
                }
                ArrayList<AxisValue> listAxisXValues = new ArrayList<AxisValue>();
                ArrayList<Column> alColumn = new ArrayList<Column>();
                // Every minute of the day gets a column. A minute with calories is drawn at the
                // whole day's total for its sport type rather than that minute's value. Minutes
                // without a record have value 0 and type 0's colour.
                for (int minute = 0; minute < iaSport.length; minute++) {
                    if (minute == start || minute == stop || minute == start / 2 + stop / 2) {
                        listAxisXValues.add(new AxisValue(minute).setLabel(DateUtil.getHM(minute)));
                    }
                    List<SubcolumnValue> listSub = new ArrayList<SubcolumnValue>();
                    int type = iaSport[minute];
                    int color = getResources().getColor(iaColorSport[type]);
                    int value = iaSportCalor[minute] == 0 ? 0 : iaCalor[type];
                    listSub.add(new SubcolumnValue(value, color));
                    alColumn.add(new Column(listSub));
                }
                ColumnChartData ccdSport = ccvSport.getColumnChartData();
                ccdSport.getAxisXBottom().setValues(listAxisXValues);
                ccdSport.setColumns(alColumn);
                ccvSport.setColumnChartData(ccdSport);
                Viewport v = ccvSport.getCurrentViewport();
                // The viewport is limited to the first and last active minute, so empty hours
                // outside that range are not shown.
                v.left = start;
                v.right = stop;
                ccvSport.setMaximumViewport(v);
            }
        }).start();
    }


    /**
     * The battery bar is 20 dp wide at 100%. For example, 50% gives 10 dp, converted to pixels for
     * the current screen.
     */
    private void setBattery(int battery) {
        ViewGroup.LayoutParams layoutParams = vBattery.getLayoutParams();
        layoutParams.width = ViewUtil.dp2px(getActivity(), battery * 20f / 100f);
        vBattery.setLayoutParams(layoutParams);
    }

    /**
     * A connected device shows the sync icon. Any other state hides it and resets the header to
     * the date, which also replaces any sync progress text.
     */
    private void setBle(int state) {
        if (state == BluetoothGatt.STATE_CONNECTED) {
            ivState.setVisibility(View.VISIBLE);
        } else {
            ivState.setVisibility(View.INVISIBLE);
            tvToday.setText(DateUtil.getDateString(calenderToday.getTime(), 0, 2));
        }
    }

    private void insertGoogleFit() {
        final GoogleApiClient googleApiClient = DupMainActivity.gac;
        // Uploads only when the shared Google API client is connected and P_ENABLE_GOOGLE_API is
        // "true". The client is used before this check, so DupMainActivity must have created it.
        boolean bGoogleApi = Boolean.parseBoolean(iBraceletplusHelper.getRunningData("P_ENABLE_GOOGLE_API", String.valueOf(false)));
        Log.i(TAG, "googleApiClient " + googleApiClient.isConnected() + " bGoogleApi " + bGoogleApi);
        if (!googleApiClient.isConnected() || !bGoogleApi) {
            return;
        }
        // Four data sets are built, for steps, heart rate, distance and calories. Each is tagged
        // with this app's package, a stream name and source type 0, which is DataSource.TYPE_RAW.
        final DataSet step = DataSet.create(
                new DataSource.Builder()
                        .setAppPackageName(getActivity())
                        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .setStreamName("P_TEMP_STEP")
                        .setType(0)
                        .build()
        );
        final DataSet heart = DataSet.create(
                new DataSource.Builder()
                        .setAppPackageName(getActivity())
                        .setDataType(DataType.TYPE_HEART_RATE_BPM)
                        .setStreamName("P_TEMP_HEARTRATE")
                        .setType(0)
                        .build()
        );
        final DataSet distance = DataSet.create(
                new DataSource.Builder()
                        .setAppPackageName(getActivity())
                        .setDataType(DataType.TYPE_DISTANCE_DELTA)
                        .setStreamName("P_TEMP_DISTANCE")
                        .setType(0)
                        .build()
        );
        final DataSet calorie = DataSet.create(
                new DataSource.Builder()
                        .setAppPackageName(getActivity())
                        .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                        .setStreamName("P_TEMP_CALORIE")
                        .setType(0)
                        .build()
        );
        for (int i = 0; i < FragmentMain.this.alSport.size(); i++) {
            int type = FragmentMain.this.alSport.get(i).getType();
            long timestamp = FragmentMain.this.alSport.get(i).getTimestamp();
            // Each walk record becomes a step, distance and calorie point over the 60 seconds
            // starting at its timestamp. Each heart record becomes one BPM point. Sleep and sport
            // records are not uploaded.
            if (type == CommonAttributes.mode_walk_id) {
                DataPoint pointStep = step.createDataPoint().setTimeInterval(timestamp, timestamp + 59, TimeUnit.SECONDS);
                pointStep.getValue(Field.FIELD_STEPS).setInt(FragmentMain.this.alSport.get(i).getStep());
                step.add(pointStep);
                DataPoint pointDistance = distance.createDataPoint().setTimeInterval(timestamp, timestamp + 59, TimeUnit.SECONDS);
                pointDistance.getValue(Field.FIELD_DISTANCE).setFloat(FragmentMain.this.alSport.get(i).getDistance());
                distance.add(pointDistance);
                DataPoint pointCalorie = calorie.createDataPoint().setTimeInterval(timestamp, timestamp + 59, TimeUnit.SECONDS);
                pointCalorie.getValue(Field.FIELD_CALORIES).setFloat(FragmentMain.this.alSport.get(i).getCalorie());
                calorie.add(pointCalorie);
            } else if (type == CommonAttributes.mode_heart_id) {
                DataPoint pointHeart = heart.createDataPoint().setTimeInterval(timestamp, timestamp + 59, TimeUnit.SECONDS);
                pointHeart.getValue(Field.FIELD_BPM).setFloat(FragmentMain.this.alSport.get(i).getHeartrate());
                heart.add(pointHeart);
            }
        }
        // The data sets are filled before the thread starts, so clearing alSport right after this
        // call does not affect the upload. await blocks for up to one minute per set and must not
        // run on the main thread, so the four inserts run one after another here, and each result
        // is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Status status = Fitness.HistoryApi.insertData(googleApiClient, step).await(1, TimeUnit.MINUTES);
                Log.i(TAG, "P_TEMP_STEP: " + step.getDataPoints().size() + " " + status.isSuccess());
                status = Fitness.HistoryApi.insertData(googleApiClient, heart).await(1, TimeUnit.MINUTES);
                Log.i(TAG, "P_TEMP_HEARTRATE: " + heart.getDataPoints().size() + " " + status.isSuccess());
                status = Fitness.HistoryApi.insertData(googleApiClient, distance).await(1, TimeUnit.MINUTES);
                Log.i(TAG, "P_TEMP_DISTANCE: " + distance.getDataPoints().size() + " " + status.isSuccess());
                status = Fitness.HistoryApi.insertData(googleApiClient, calorie).await(1, TimeUnit.MINUTES);
                Log.i(TAG, "P_TEMP_CALORIE: " + calorie.getDataPoints().size() + " " + status.isSuccess());
            }
        }).start();
    }

    /**
     * Tapping a detail panel opens the matching detail screen. Which panel is visible is decided
     * in OnItemClickGvMain.
     */
    @OnClick(R.id.llWalk)
    public void onLlWalkClicked() {
        startActivity(new Intent(getActivity(), DetailWalkActivity.class));
    }

    @OnClick(R.id.llSleep)
    public void onLlSleepClicked() {
        startActivity(new Intent(getActivity(), DetailSleepActivity.class));
    }

    @OnClick(R.id.llHeart)
    public void onLlHeartClicked() {
        startActivity(new Intent(getActivity(), DetailHeartActivity.class));
    }

    @OnClick(R.id.llBlood)
    public void onLlBloodClicked() {
        startActivity(new Intent(getActivity(), DetailBloodActivity.class));
    }

    @OnClick(R.id.llSport)
    public void onLlSportClicked() {
        startActivity(new Intent(getActivity(), DetailSportActivity.class));
    }
}
