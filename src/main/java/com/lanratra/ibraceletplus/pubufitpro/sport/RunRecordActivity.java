/*
 * Two Handler runnables and a location listener share this activity's fields. The count-down sets
 * bRun and startTime, and the once-a-second timer adds to time while bRun holds. Each good fix
 * updates the GPS icon and current; while running, it also adds the metres from the last fix and
 * extends the polyline. Pause and resume only toggle bRun and the visible controls, and stop saves
 * mode, start, time, distance and calories as one record. The MapView gets the lifecycle calls
 * forwarded, and onDestroy stops the runnables and the location client.
 */
package com.lanratra.ibraceletplus.pubufitpro.sport;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.RunRecordItem;
import com.lanratra.ibraceletplus.pubufitpro.util.ConvertUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.SlideUnlockView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Records a run of the mode SportHintActivity passed: a count-down, then each location fix adds to
 * the distance and the track while the run is not paused. The controls stay locked until suvPause
 * is slid; bStop saves the run and returns RESULT_OK.
 */
public class RunRecordActivity extends BaseActivity {

    @BindView(R.id.tvLocation)
    TextView tvLocation;
    @BindView(R.id.tvCalor)
    TextView tvCalor;
    @BindView(R.id.tvDistance)
    TextView tvDistance;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvPace)
    TextView tvPace;
    @BindView(R.id.mvAmap)
    MapView mvAmap;
    @BindView(R.id.bStop)
    Button bStop;
    @BindView(R.id.bResume)
    Button bResume;
    @BindView(R.id.bPause)
    Button bPause;
    @BindView(R.id.suvPause)
    SlideUnlockView suvPause;
    @BindView(R.id.llCountDown)
    LinearLayout llCountDown;
    @BindView(R.id.tvCountDown)
    TextView tvCountDown;
    @BindView(R.id.tvUnit)
    TextView tvUnit;
    @BindView(R.id.ivGps)
    ImageView ivGps;

    /**
     * Walk is the fallback when the intent carries no "mode".
     */
    private int mode = CommonAttributes.mode_walk_id;
    private boolean bMile = false;
    private float weight = 0;
    private int countDown = 3;
    /**
     * True only while the run counts; both the timer and the listener check it.
     */
    private boolean bRun = false;
    /**
     * Unix seconds at the end of the count-down; it stays 0 if the screen is left before then.
     */
    private long startTime = 0;
    // seconds run, metres run
    private int time = 0;
    private float distance = 0;
    /**
     * The last fix used for distance; it is set to null on resume, so the first fix after a pause
     * adds nothing.
     */
    private AMapLocation lastLocation;
    /**
     * The latest good fix, kept even when not running so the locate button works before the start.
     */
    private LatLng current;
    private List<LatLng> points = new ArrayList<>();
    private Polyline polyline;
    private AMapLocationClient locationClient;
    private Handler handler = new Handler();

    private Runnable runnableCountDown = new Runnable() {
        @Override
        public void run() {
            // With countDown at 3 and one post a second, the screen shows 3, 2 and 1, and the run
            // starts on the third tick, about three seconds after onCreate.
            countDown--;
            if (countDown > 0) {
                tvCountDown.setText(String.valueOf(countDown));
                handler.postDelayed(this, 1000);
            } else {
                llCountDown.setVisibility(View.GONE);
                startTime = System.currentTimeMillis() / 1000;
                bRun = true;
                handler.postDelayed(runnableTime, 1000);
            }
        }
    };

    private Runnable runnableTime = new Runnable() {
        @Override
        public void run() {
            if (bRun) {
                time++;
                showData();
            }
            // The timer re-posts itself even while paused, so resuming needs no new post;
            // onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            double lat = aMapLocation.getLatitude();
            double lon = aMapLocation.getLongitude();
            // A fix with an error code, or with a latitude or longitude of exactly 0, counts as no
            // fix.
            if (aMapLocation.getErrorCode() != 0 || lat == 0.0 || lon == 0.0) {
                tvLocation.setText(aMapLocation.getErrorInfo());
                ivGps.setImageResource(R.color.red);
                return;
            }
            float accuracy = aMapLocation.getAccuracy();
            // A smaller accuracy value is a tighter fix: green up to GPS_STRONG, yellow up to
            // GPS_MIDDLE, red above.
            if (accuracy <= CommonAttributes.GPS_STRONG) {
                ivGps.setImageResource(R.color.green);
            } else if (accuracy <= CommonAttributes.GPS_MIDDLE) {
                ivGps.setImageResource(R.color.yellow);
            } else {
                ivGps.setImageResource(R.color.red);
            }
            tvLocation.setText(String.format(Locale.US, "%.5f, %.5f", lat, lon));
            current = new LatLng(lat, lon);
            if (!bRun) {
                return;
            }
            if (lastLocation != null) {
                // distanceTo returns metres, so distance stays in metres.
                distance += lastLocation.distanceTo(aMapLocation);
            }
            lastLocation = aMapLocation;
            points.add(current);
            polyline.setPoints(points);
            showData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_record);
        mvAmap.onCreate(savedInstanceState);
        initData();
        initView();
        startLocation();
    }

    private void initData() {
        mode = getIntent().getIntExtra("mode", CommonAttributes.mode_walk_id);
        bMile = !iBraceletplusHelper.getRunningData("DistanceUnit", "0").equals("0");
        // Weight is stored as text; a value that does not parse as a float throws
        // NumberFormatException here.
        weight = Float.parseFloat(iBraceletplusHelper.getRunningData("Weight", "60"));
    }

    private void initView() {
        tvUnit.setText(getString(bMile ? R.string.unit_mile : R.string.unit_km));
        // One polyline holds the whole track, and setPoints replaces its points with the list on
        // each counted fix.
        polyline = mvAmap.getMap().addPolyline(new PolylineOptions().color(getResources().getColor(R.color.blue)).width(10));
        showData();
        // The screen starts locked, so no control can be tapped until the slider is moved.
        setLock(true);
        llCountDown.setVisibility(View.VISIBLE);
        tvCountDown.setText(String.valueOf(countDown));
        handler.postDelayed(runnableCountDown, 1000);
        suvPause.setOnUnlockListener(new SlideUnlockView.OnUnlockListener() {
            @Override
            public void onUnlock() {
                setLock(false);
            }
        });
    }

    private void startLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private void showData() {
        // The mile factor is applied to metres, so dividing by 1000 below gives kilometres or
        // miles.
        float dist = bMile ? distance * CommonAttributes.KM2MILE : distance;
        tvDistance.setText(new DecimalFormat("0.00").format(dist / 1000));
        tvTime.setText(String.format("%1$02d:%2$02d:%3$02d", time / 3600, time % 3600 / 60, time % 60));
        if (dist > 0) {
            // seconds per km (or mile)
            int pace = (int) (time * 1000 / dist);
            // For example, 300 s over 1000 m gives a pace of 300, shown as 5'00".
            tvPace.setText(String.format("%1$d'%2$02d\"", pace / 60, pace % 60));
        } else {
            tvPace.setText("--");
        }
        // kilocalories with one decimal: formatCalor takes calories
        tvCalor.setText(ConvertUtil.formatCalor((int) ConvertUtil.getCalorie(distance * 1000, weight)));
    }

    // locked: only the slider shows; unlocked: pause, or resume and stop when paused
    private void setLock(boolean bLock) {
        if (bLock) {
            // Resetting puts the slider back at its start, so it must be slid again to unlock.
            suvPause.reset();
        }
        suvPause.setVisibility(bLock ? View.VISIBLE : View.GONE);
        // For example, when unlocked while running only bPause shows; when unlocked while paused,
        // bResume and bStop show.
        bPause.setVisibility(!bLock && bRun ? View.VISIBLE : View.GONE);
        bResume.setVisibility(!bLock && !bRun ? View.VISIBLE : View.GONE);
        bStop.setVisibility(!bLock && !bRun ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.bPause)
    void OnClickbPause() {
        bRun = false;
        setLock(false);
    }

    @OnClick(R.id.bResume)
    void OnClickbResume() {
        bRun = true;
        // the way walked while paused is not counted
        lastLocation = null;
        // Resuming relocks the screen, so pausing again needs another slide.
        setLock(true);
    }

    @OnClick(R.id.bStop)
    void OnClickbStop() {
        RunRecordItem item = new RunRecordItem();
        item.setType(mode);
        item.setStarttime(startTime);
        // Stores the counted seconds rather than now minus startTime, so paused spans are left
        // out.
        item.setTotaltime(time);
        item.setTotaldistance(distance);
        item.setTotalcalorie((int) ConvertUtil.getCalorie(distance, weight));
        iBraceletplusHelper.insertRunRecord(mid, item);
        // RESULT_OK tells the caller that a record was saved.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.ivLocate)
    void OnClickivLocate(View view) {
        // Nothing happens until a first good fix has arrived.
        if (current != null) {
            mvAmap.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(current, 17));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mvAmap.onResume();
    }

    @Override
    protected void onPause() {
        mvAmap.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mvAmap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed first so that the count-down and timer cannot touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        locationClient.stopLocation();
        locationClient.onDestroy();
        mvAmap.onDestroy();
        super.onDestroy();
    }
}
