/*
 * Main tabbed screen that hosts four fragment tabs and links the local running-data store, a bound
 * Bluetooth band service, a location client, a weather lookup and two HTTP endpoints. On create it
 * loads the saved device, starts and binds the Bluetooth service, and starts a one-shot location
 * fix. It also builds a Google Fit client and, when a login token exists, fetches the member
 * profile on a worker thread; a main-thread Handler writes that profile into the store. A location
 * fix triggers a GPS upload whose reply supplies a weather key, and the weather is then fetched
 * and pushed to the band. The remote-service callback object turns band events into stored values,
 * broadcasts and follow-up SDK calls, and pushes profile, alarm, quiet, sedentary and heart-rate
 * settings whenever a device authenticates or connects.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.lanratra.ibraceletplus.pubufitpro.AppMng;
import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.pubufitpro.bean.WeatherInfo;
import com.lanratra.ibraceletplus.pubufitpro.guide.GuideActivity;
import com.lanratra.ibraceletplus.pubufitpro.service.NLService;
import com.lanratra.ibraceletplus.pubufitpro.service.SampleBleService;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.AlarmClockActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.AlarmClockInfoActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.AlarmSedentaryInfoActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.HeartrateTestActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.QuiteModeActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.SettingMoreActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.UserInfoActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.CheckUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.DateUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.DownloadFile;
import com.lanratra.ibraceletplus.pubufitpro.util.HttpUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SoundPlayUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.WeatherUtil;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;
import com.meltelio.sdk.ble.keepfit.aidl.DeviceProfile;
import com.meltelio.sdk.ble.keepfit.aidl.IServiceCallback;
import com.meltelio.sdk.ble.keepfit.aidl.UserProfile;
import com.meltelio.sdk.ble.keepfit.aidl.Weather;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DupMainActivity extends BaseActivity {

    private static final String TAG = "DupMainActivity";
    /**
     * Process-wide store shared by every static and instance method here. All persisted settings,
     * per-device values and sync state are read and written through its string-keyed running data
     * and its alarm and device tables.
     */
    private static IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();

    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.flMain)
    FrameLayout flMain;

    /**
     * Intent for the Bluetooth service, built once in initBluetoothSDK. onResume, exit and
     * stopService reuse it, so it must exist before onResume runs; onCreate guarantees this by
     * calling initData first.
     */
    private Intent intentService;
    /**
     * Recreated on every startLocation call. The weather key from a GPS upload is set on whichever
     * instance is current when the upload reply arrives.
     */
    private WeatherUtil weatherUtil;
    /**
     * Non-null only while a location fix is pending. The listener destroys it and sets it to null
     * after the first usable fix.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Saved device record, reloaded by getMacid and by onGetDeviceInfo. initView reads its
     * address, so initData must load it first.
     */
    private BleDeviceItem bleDeviceItem;

    // 记录是否已单击一次退出
    private static boolean isExit = false;
    /**
     * Static handle to the bound remote service, so static helpers such as callRemoteScanDevice
     * and setUserProfile can use it. It is set in onServiceConnected and cleared in
     * onServiceDisconnected, so callers must expect null.
     */
    public static com.meltelio.sdk.ble.keepfit.aidl.IRemoteService mService; //IRemoteService远程服务接口
    public Calendar calendarToday = Calendar.getInstance();
    /**
     * Localized day labels shared statically. Indices 0-6 run Monday to Sunday, 7 is the workday
     * label and 8 is the everyday label; initData fills them.
     */
    public static String[] week = new String[9];

    /**
     * Google Fit sdk
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Set once a connection failure has been handled. Later failures are ignored until
     * onActivityResult clears it after a successful resolution.
     */
    public static boolean mResolvingError = false;
    /**
     * Built by setGac but not connected there; connectGoogleApi and onActivityResult open the
     * connection.
     */
    public static GoogleApiClient gac = null;

    /**
     * Tab fragments in display order. initView pairs index i with the i-th icon and title, so the
     * three arrays must stay the same length and order.
     */
    private Class[] fragmentArray = {
            FragmentMain.class,
            FragmentSport.class,
            FragmentSetting.class,
            FragmentPerson.class
    };

    /**
     * Startup work run from onCreate before initView. Order matters: the device record is loaded
     * before initBluetoothSDK checks it and before initView reads its address.
     */
    private void initData() {
        // Reallocated on every call, so the static labels follow the current locale strings.
        week = new String[9];
        week[0] = getString(R.string.week_mon);
        week[1] = getString(R.string.week_tue);
        week[2] = getString(R.string.week_wed);
        week[3] = getString(R.string.week_thu);
        week[4] = getString(R.string.week_fri);
        week[5] = getString(R.string.week_sat);
        week[6] = getString(R.string.week_sun);
        week[7] = getString(R.string.week_workday);
        week[8] = getString(R.string.week_everyday);

        // 如果没有 token，则清空图片
        if (iBraceletplusHelper.getRunningData("Token", "").length() == 0) {
            String imgDirPath = SysUtil.createSDCardDir("/pubufitpro/imgs");
            if (imgDirPath.length() != 0) {
                String filePath = imgDirPath + "/headimg.jpg";
                SysUtil.deleteFile(filePath);
            }
        }

        bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();
        initBluetoothSDK();
        startLocation();
        setGac();
        // Runs only when a token is stored; the profile result reaches getUserInfoHandler
        // asynchronously.
        startGetUserInfoThread();

        // 检查软件更新
        HttpUtil.checkUpdate(getActivity(), false);
    }

    /**
     * Sets the inherited device id directly. getMacid below overwrites it from the store on each
     * call.
     */
    public void setMacid(String macid) {
        this.macid = macid;
    }

    /**
     * Reloads the saved device and sets the shared macid field as a side effect. It returns an
     * empty string when no device record exists, and callers that key data by macid check for that
     * empty value.
     */
    public String getMacid() {
        macid = "";
        bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();
        if (bleDeviceItem != null) {
            macid = bleDeviceItem.getBleDeviceAddress();
        }
        return macid;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        // Refreshing the member and device ids before binding means callbacks that arrive after
        // resume store data under the current account and device keys.
        mid = iBraceletplusHelper.getRunningData("memberid", "");
        macid = getMacid();
        // Binds on every resume with auto-create. When the binding completes, onServiceConnected
        // re-registers the callback and reconnects the saved band.
        bindService(intentService, mServiceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Blocking HTTP POST of a member_info request carrying the token and vid. It must run off the
     * main thread, as getUserInfoRunnable does. Any failure is printed and yields an empty string;
     * the handler's JSON parse then throws and is caught.
     */
    private String getUserInfo() {
        String resultString = "";
        String method = "member_info";
        String token = iBraceletplusHelper.getRunningData("Token", "");
        String urlString = "http://api.app.example:8081/member-service";

        HttpPost httpPost = new HttpPost(urlString);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action_cmd", method);
            jsonObject.put("seq_id", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("version", SysUtil.getApiVersion());

            // 添加body
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("tid", token);
            jsonBody.put("vid", SysUtil.getVID());
            jsonObject.put("body", jsonBody);

            Log.i(TAG, "getUserInfo url:" + urlString);
            Log.i(TAG, "getUserInfo request:" + jsonObject.optString("action_cmd"));

            // The JSON envelope is sent as the raw POST body; the response entity is read back as
            // a string.
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            httpPost.setEntity(stringEntity);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);

            resultString = EntityUtils.toString(httpResponse.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Built during activity construction on the main thread, so its messages are handled there. It
     * applies the profile that getUserInfoRunnable fetched. Every path returns true, which marks
     * the message as consumed.
     */
    Handler getUserInfoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String errorCode;
            String result = msg.getData().getString("result");
            Log.i(TAG, "getUserInfo result:" + result);
            try {
                JSONObject jsonResult = new JSONObject(result);
                // error_code is cast to String and then parsed. Any other JSON type throws and
                // falls to the outer catch, which only prints, so nothing is stored.
                errorCode = (String) jsonResult.get("error_code");
                Log.w(TAG, "getUserInfo result : " + Integer.valueOf(errorCode));
                if (Integer.valueOf(errorCode) == 200) {
                    // memberid is stored whenever it is present, whatever the userinfo array
                    // holds.
                    JSONObject body = jsonResult.getJSONObject("body");
                    if (!body.isNull("memberid")) {
                        iBraceletplusHelper.addRunningData("memberid", body.getString("memberid"));
                    }
                    if (!jsonResult.getJSONObject("body").isNull("userinfo")) {
                        JSONArray jsonArray = jsonResult.getJSONObject("body").getJSONArray("userinfo");
                        // An empty userinfo array means the profile fields are read as strings
                        // directly from body. The else branch reads them from the first array
                        // element instead.
                        if (jsonArray.length() == 0) {
                            if (!body.isNull("uid")) {
                                iBraceletplusHelper.addRunningData("userid", body.getString("uid"));
                            }
                            if (!body.isNull("name")) {
                                // Names arrive URL-encoded and are decoded as UTF-8 before
                                // storage; a bad encoding throws into the outer catch.
                                String nickname = URLDecoder.decode(body.getString("name"), "utf-8");
                                iBraceletplusHelper.addRunningData("nickname", nickname);
                            }
                            if (!body.isNull("gender")) {
                                iBraceletplusHelper.addRunningData("Gender", body.getString("gender"));
                            }
                            if (!body.isNull("height")) {
                                iBraceletplusHelper.addRunningData("Height", body.getString("height"));
                            }
                            if (!body.isNull("weight")) {
                                iBraceletplusHelper.addRunningData("Weight", body.getString("weight"));
                            }
                            if (!body.isNull("stride")) {
                                iBraceletplusHelper.addRunningData("StepStride", body.getString("stride"));
                            }
                            if (!body.isNull("birth")) {
                                iBraceletplusHelper.addRunningData("Birthday", body.getString("birth"));
                            }
                            if (!body.isNull("headimg")) {
                                String headImgUrl = body.getString("headimg");
                                // create image dir
                                String imgDirPath = SysUtil.createSDCardDir("/pubufitpro/imgs");
                                if (imgDirPath.length() != 0) {
                                    String filePath = imgDirPath + "/headimg.jpg";
                                    // download head image
                                    DownloadFile downloadFile = new DownloadFile(DupMainActivity.this, headImgUrl, filePath, "");
                                    downloadFile.execute();
                                }
                            }
                        } else {
                            // The inner catch keeps a bad array element from reaching the outer
                            // catch. Fields already stored before the failure stay stored.
                            try {
                                JSONObject userinfo = (JSONObject) jsonArray.get(0);
                                // uid is always taken from body, not from the array element.
                                if (!body.isNull("uid")) {
                                    iBraceletplusHelper.addRunningData("userid", body.getString("uid"));
                                }
                                if (!userinfo.isNull("name")) {
                                    String nickname = URLDecoder.decode(userinfo.getString("name"), "utf-8");
                                    iBraceletplusHelper.addRunningData("nickname", nickname);
                                }
                                if (!userinfo.isNull("gender")) {
                                    // Numeric fields are reformatted through getInt or getDouble.
                                    // When a value will not convert, a fixed default is stored
                                    // instead: Gender 1, Height 170, Weight 60, StepStride 60.
                                    try {
                                        iBraceletplusHelper.addRunningData("Gender", String.valueOf(userinfo.getInt("gender")));
                                    } catch (Exception e) {
                                        iBraceletplusHelper.addRunningData("Gender", "1");
                                    }
                                }
                                if (!userinfo.isNull("height")) {
                                    try {
                                        // getDouble turns a height of 175 into the string "175.0".
                                        // setUserProfile later parses it as a float, so the
                                        // decimal form is accepted there.
                                        iBraceletplusHelper.addRunningData("Height", String.valueOf(userinfo.getDouble("height")));
                                    } catch (Exception e) {
                                        iBraceletplusHelper.addRunningData("Height", "170");
                                    }
                                }
                                if (!userinfo.isNull("weight")) {
                                    try {
                                        iBraceletplusHelper.addRunningData("Weight", String.valueOf(userinfo.getDouble("weight")));
                                    } catch (Exception e) {
                                        iBraceletplusHelper.addRunningData("Weight", "60");
                                    }
                                }

                                if (!userinfo.isNull("stride")) {
                                    try {
                                        iBraceletplusHelper.addRunningData("StepStride", String.valueOf(userinfo.getInt("stride")));
                                    } catch (Exception e) {
                                        iBraceletplusHelper.addRunningData("StepStride", "60");
                                    }
                                }

                                if (!userinfo.isNull("birth")) {
                                    iBraceletplusHelper.addRunningData("Birthday", userinfo.getString("birth"));
                                }
                                if (!userinfo.isNull("headimg")) {
                                    String headImgUrl = userinfo.getString("headimg");
                                    // create img dir
                                    String imgDirPath = SysUtil.createSDCardDir("/pubufitpro/imgs");
                                    // Without an image directory the handler returns early and the
                                    // avatar download is skipped. birth and every field before it
                                    // are already stored.
                                    if (imgDirPath.length() == 0) {
                                        return true;
                                    }
                                    String filePath = imgDirPath + "/headimg.jpg";
                                    // download head image
                                    DownloadFile downloadFile = new DownloadFile(DupMainActivity.this, headImgUrl, filePath, "");
                                    downloadFile.execute();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    });

    /**
     * Skips the request when no token is stored. Each call starts a new thread, and nothing
     * prevents overlapping fetches.
     */
    public void startGetUserInfoThread() {
        if (iBraceletplusHelper.getRunningData("Token", "").length() != 0) {
            new Thread(getUserInfoRunnable).start();
        }
    }

    /**
     * Worker-thread half of the profile fetch. The response string, possibly empty, is handed to
     * the main-thread handler in a Bundle under "result".
     */
    private Runnable getUserInfoRunnable = new Runnable() {
        @Override
        public void run() {
            String result = getUserInfo();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            message.setData(bundle);
            getUserInfoHandler.sendMessage(message);
        }
    };

    /**
     * Blocking POST of the phone's location and identity to the data service with the token. It
     * returns the raw response, or an empty string on any failure. It is only called from
     * gpsUploadRunnable's worker thread.
     */
    private String gpsUpload(String longitude, String latitude) {
        String result = "";
        String method = "gps_upload";
        String token = iBraceletplusHelper.getRunningData("Token", "");
        String urlString = "http://api.app.example:8081/dc-service";

        HttpPost httpPost = new HttpPost(urlString);

        JSONObject jsonObject = new JSONObject();
        try {
            String phoneId = SysUtil.getPhoneId(this);
            String phoneName = SysUtil.getPhoneName();
            String phoneOS = SysUtil.getPhoneOS(this);
            String phoneVersion = SysUtil.getAppVersion(this);

            jsonObject.put("action_cmd", method);
            jsonObject.put("seq_id", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("version", SysUtil.getApiVersion());

            // 添加body
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("tid", token);
            jsonBody.put("vid", SysUtil.getVID());

            // Coordinates are sent as the decimal strings produced by String.valueOf on the stored
            // doubles.
            jsonBody.put("long", longitude);
            jsonBody.put("lat", latitude);
            jsonBody.put("phone_id", phoneId);
            jsonBody.put("phone_name", phoneName);
            jsonBody.put("phone_os", phoneOS);
            jsonBody.put("app_version", phoneVersion);
            jsonObject.put("body", jsonBody);

            saveLog("gpsUpload url " + urlString);
            saveLog("gpsUpload request " + jsonObject.optString("action_cmd"));

            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            httpPost.setEntity(stringEntity);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);

            result = EntityUtils.toString(httpResponse.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Main-thread handler for the GPS upload reply. Only an error_code of 200 continues: the
     * body's weather_key is installed on the current WeatherUtil and sendWeather starts the
     * weather push.
     */
    Handler gpsUploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            saveLog("gpsUpload result " + result);
            try {
                // An empty result string makes this constructor throw a JSONException, which is
                // printed, so the weather step is skipped.
                JSONObject jsonResult = new JSONObject(result);
                int errorCode = jsonResult.getInt("error_code");
                if (errorCode == 200) {
                    JSONObject body = jsonResult.getJSONObject("body");
                    // A missing weather_key also throws JSONException here, so sendWeather is not
                    // reached.
                    String weather_key = body.getString("weather_key");
                    weatherUtil.setAPI_KEY(weather_key);
                    sendWeather();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    /**
     * Re-reads the coordinates the location listener stored rather than taking them as arguments.
     * It uploads only when both are non-zero, the same zero-as-unset rule the listener and
     * sendWeather use.
     */
    Runnable gpsUploadRunnable = new Runnable() {
        @Override
        public void run() {
            String result;
            // The stored strings default to "0.0", which parses to 0.0 and so counts as no fix.
            Double Latitude = Double.valueOf(iBraceletplusHelper.getRunningData("Latitude", "0.0"));
            Double Longitude = Double.valueOf(iBraceletplusHelper.getRunningData("Longitude", "0.0"));
            if (Latitude != 0.0 && Longitude != 0.0) {
                String longitude = String.valueOf(Longitude);
                String latitude = String.valueOf(Latitude);

                result = gpsUpload(longitude, latitude);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                message.setData(bundle);
                gpsUploadHandler.sendMessage(message);
            }
        }
    };

    /**
     * Unregisters the callback before unbinding, so the service stops calling into this destroyed
     * activity. Then it releases any pending location client before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mService != null) {
                mService.unregisterCallback(mServiceCallback);
            }
            // A RemoteException from unregisterCallback skips this unbind, because both share one
            // try block.
            unbindService(mServiceConnection);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }

        super.onDestroy();

        AppMng.getInstance().removeActivity(this);
    }

    /**
     * Binds views before initData and initView, since initView uses the layout's tab host and
     * frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dup);
        ButterKnife.bind(this);
        AppMng.getInstance().addActivity(this);

        initData();
        initView();
    }

    /**
     * Builds a Google Fit client with the history API and write scopes for activity, location and
     * body data, storing it in the static field. Connection is left to callers.
     */
    public void setGac() {
        gac = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {

                            @Override
                            public void onConnected(@Nullable Bundle bundle) {
                                Log.i(TAG, "onConnected");
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                Log.i(TAG, "onConnectionSuspended: " + i);
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult result) {
                                Log.i(TAG, "onConnectionFailed: " + result.getErrorCode());
                                // Only the first failure is handled. The flag is set in both
                                // branches, so later failures are ignored until onActivityResult
                                // resets it after a successful resolution.
                                if (!mResolvingError) {
                                    if (result.hasResolution()) {
                                        try {
                                            // Opens the system resolution screen; its outcome
                                            // comes back through onActivityResult with
                                            // REQUEST_RESOLVE_ERROR.
                                            result.startResolutionForResult(DupMainActivity.this, REQUEST_RESOLVE_ERROR);
                                        } catch (IntentSender.SendIntentException e) {
                                            // If the resolution intent cannot be sent, the
                                            // connection is retried directly.
                                            gac.connect();
                                        }
                                        mResolvingError = true;
                                    } else {
                                        mResolvingError = true;
                                    }
                                }
                            }
                        }
                )
                .build();
    }

    /**
     * Static accessor so other classes can use the shared client. It returns null until setGac has
     * run.
     */
    public static GoogleApiClient getGac() {
        return gac;
    }

    /**
     * Creates the client on demand, then connects when b is true or disconnects when it is false.
     * Each call is skipped when the client is already in the requested state.
     */
    public void connectGoogleApi(boolean b) {
        if (gac == null) {
            setGac();
        }
        if (b) {
            if (!gac.isConnected()) {
                gac.connect();
            }
        } else {
            if (gac.isConnected()) {
                gac.disconnect();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.i(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Non-OK results are ignored entirely. A cancelled Google resolution therefore leaves
        // mResolvingError set, and later connection failures are not handled again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CommonAttributes.REQUEST_RUN:
                    // Every attached fragment whose simple class name matches FragmentSport is
                    // re-initialized after a run screen returns OK.
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    for (int i = 0; i < fragmentList.size(); i++) {
                        if (fragmentList.get(i).getClass().getSimpleName().equals(FragmentSport.class.getSimpleName())) {
                            FragmentSport sport = (FragmentSport) fragmentList.get(i);
                            sport.initSport();
                        }
                    }
                    break;
                case REQUEST_RESOLVE_ERROR:
                    mResolvingError = false;

                    // Reconnects only when no attempt is already in progress, so a duplicate
                    // connect is not issued.
                    if (!gac.isConnecting() && !gac.isConnected()) {
                        gac.connect();
                    }
                    break;
            }
        }
    }

    // 记录log
    public static void saveLog(String logContent) {
        Log.d(TAG, logContent);
    }

    /**
     * Starts a one-shot high-accuracy location request. Any previous client is destroyed first, so
     * only one listener is active. The first usable fix stores the coordinates, starts the GPS
     * upload thread and tears the client down.
     */
    private void startLocation() {
        // 开启定位
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                double lat = aMapLocation.getLatitude();
                double lon = aMapLocation.getLongitude();
                showToast("lat " + lat + " lon " + lon, false);
                saveLog("onLocationChanged " + lat + " " + lon);
                // A zero latitude or longitude is treated as a failed fix. The error is logged and
                // the client keeps running for another callback.
                if (lat == 0.0 || lon == 0.0) {
                    saveLog(aMapLocation.getErrorCode() + " " + aMapLocation.getErrorInfo());
                    return;
                }
                iBraceletplusHelper.addRunningData("Latitude", String.valueOf(lat));
                iBraceletplusHelper.addRunningData("Longitude", String.valueOf(lon));
                // The upload runs on its own thread, and its reply is delivered to
                // gpsUploadHandler on the main thread.
                new Thread(gpsUploadRunnable).start();
                // Stopping and destroying the client after the first good fix makes the request
                // one-shot. Another fix needs a new startLocation call, such as device action code
                // 5.
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
                mLocationClient = null;
            }
        });
        mLocationClient.startLocation();
        // A fresh WeatherUtil is made before any upload reply can arrive, so the key set in
        // gpsUploadHandler lands on this instance.
        weatherUtil = new WeatherUtil(this);
        saveLog("startLocation");
    }

    /**
     * Installs a listener that converts the current weather into the band's Weather record and
     * pushes it through the service. It then requests weather for the stored coordinates, but only
     * when both are non-zero and the band reports a connection. Each call replaces the previous
     * listener.
     */
    private void sendWeather() {
        weatherUtil.setOnWeatherListener(new WeatherUtil.OnWeatherListener() {
            @Override
            public void getCurrentWeather(WeatherInfo weather) {
                // Timestamp and temperatures are truncated to int. The weather id is used for both
                // the id and the icon, and humidity, PM, UV and the sr field are sent as zero.
                int timestamp = (int) weather.getDt();
                int id = weather.getWeatherId();
                int icon = weather.getWeatherId();
                int lTemp = (int) weather.getMainTempMin();
                int hTemp = (int) weather.getMainTempMax();
                int rh = 0;
                int pm = 0;
                int uv = 0;
                int sr = 0;
                int temp = (int) weather.getMainTemp();
                saveLog(weather.getCityName() + " " + weather.getMainTemp());
                Weather bandWeather = new Weather(timestamp, id, icon, lTemp, hTemp, rh, pm, uv, sr, temp);
                // Only the weather slot of the option is filled, so this call pushes weather
                // alone.
                BleClientOption option = new BleClientOption(null, null, null, bandWeather);
                saveLog(mService.toString());
                try {
                    mService.setOption(option);
                    mService.sendWeather();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Weather errors are ignored, so the band keeps its last weather.
            @Override
            public void getWeatherError(VolleyError volleyError) {

            }
        });
        Double Latitude = Double.valueOf(iBraceletplusHelper.getRunningData("Latitude", "0.0"));
        Double Longitude = Double.valueOf(iBraceletplusHelper.getRunningData("Longitude", "0.0"));
        try {
            if (Latitude != 0.0 && Longitude != 0.0) {
                // isConnectBt is a remote call, which is why the check sits inside the
                // RemoteException handler.
                if (mService != null && mService.isConnectBt()) {
                    weatherUtil.getWeather(Latitude, Longitude);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up four tabs in the frame container, each with an icon and title from parallel arrays.
     * The title of the selected tab is shown blue and the others grey. A first launch with no
     * saved device and no token opens the guide screen.
     */
    public void initView() {
        int[] imageArray = {R.drawable.selector_tabhost_main, R.drawable.selector_tabhost_sport, R.drawable.selector_tabhost_setting, R.drawable.selector_tabhost_person};
        String[] textArray = new String[4];
        textArray[0] = getString(R.string.dup_main_home);
        textArray[1] = getString(R.string.dup_main_sport);
        textArray[2] = getString(R.string.action_ble_devices);
        textArray[3] = getString(R.string.dup_main_person);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.flMain);
        mTabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < fragmentArray.length; i++) {
            View view = layoutInflater.inflate(R.layout.item_tabhost, null);
            ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(imageArray[i]);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(textArray[i]);

            // Tab tags are the localized titles, so a tag changes with the language.
            mTabHost.addTab(mTabHost.newTabSpec(textArray[i]).setIndicator(view), fragmentArray[i], null);
        }

        // The listener repaints every tab title grey and then the current one blue, so exactly one
        // title is highlighted after any change.
        mTabHost.setOnTabChangedListener(
                new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String s) {
                        TabWidget tabWidget = mTabHost.getTabWidget();
                        for (int i = 0; i < tabWidget.getChildCount(); i++) {
                            View view = tabWidget.getChildAt(i);
                            TextView textView = (TextView) view.findViewById(R.id.tvTitle);
                            textView.setTextColor(getResources().getColor(R.color.grey_dark));
                        }
                        View view = mTabHost.getCurrentTabView();
                        TextView textView = (TextView) view.findViewById(R.id.tvTitle);
                        textView.setTextColor(getResources().getColor(R.color.blue));
                    }
                }
        );

        // The listener fires only on changes, so the initially selected tab is colored here by
        // hand.
        View view = mTabHost.getCurrentTabView();
        TextView textView = (TextView) view.findViewById(R.id.tvTitle);
        textView.setTextColor(getResources().getColor(R.color.blue));

        String token = iBraceletplusHelper.getRunningData("Token", "");
        // bleDeviceItem must be non-null here; initData loads it before this runs. The guide opens
        // only when both the device address and the token are empty.
        if (bleDeviceItem.getBleDeviceAddress().isEmpty() && token.isEmpty()) {
            // Posting with a 1 ms delay starts the guide after the current onCreate pass has
            // finished.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(DupMainActivity.this, GuideActivity.class);
                            startActivity(intent);
                        }
                    },
                    1
            );
        }
    }

    /**
     * Back with no fragment back stack sends the whole task to the background instead of
     * finishing, so the activity and its service binding stay alive. It returns false. With a back
     * stack, back is handled normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                moveTaskToBack(false);
                return false;
            }
            return super.onKeyDown(keyCode, event);

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 双击退出方法
    public void exit() {
        if (!DupMainActivity.isExit) {
            DupMainActivity.isExit = true;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.app_exit_confirm), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            DupMainActivity.isExit = false; // 取消完全退出应用
                        }
                    },
                    2000);

        } else {

            try {
                if (mService != null) {
                    // Passing true to disconnectBt is done before unbinding, while the service
                    // handle is still usable.
                    mService.disconnectBt(true);
                }
                unbindService(mServiceConnection);
                stopService(intentService);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
            finish();
            AppMng.getInstance().exitApplication();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }
    }

    /**
     * On connection it stores the remote interface, registers the callback and turns on SDK file
     * logging. It then asks the service to connect to the saved band unless the band is already
     * connected or no address is saved.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            showToast("onServiceConnected", false);
            mService = com.meltelio.sdk.ble.keepfit.aidl.IRemoteService.Stub.asInterface(service);
            try {
                mService.registerCallback(mServiceCallback);
                mService.openSDKLog(true, "/pubufitpro/log/", "bluetooth.log");
                // Read from the store directly instead of the field, so it reflects the latest
                // saved device. The address check expects a non-null record.
                BleDeviceItem bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();
                boolean isConnect = false;
                if (mService.isConnectBt())
                    isConnect = true;
                if (!bleDeviceItem.getBleDeviceAddress().isEmpty()) {
                    if (!isConnect) {
                        mService.connectBt(bleDeviceItem.getBleDeviceName(), bleDeviceItem.getBleDeviceAddress());
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            showToast("onServiceDisconnected", false);
            // Clearing the static handle makes static helpers such as callRemoteScanDevice skip
            // their calls.
            mService = null;
        }
    };

    /**
     * Checks storage permission and, when a device record exists, the Bluetooth stack. It starts
     * the band service so it outlives the binding, then binds it. Finally it toggles the
     * notification listener component off and on.
     */
    private void initBluetoothSDK() {
        CheckUtil.checkPermission(getActivity(), "", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 检查蓝牙配置是否正常
        if (bleDeviceItem != null) {
            CheckUtil.checkBluetooth(getActivity(), getString(R.string.state_ble_stack_error));
        }

        intentService = new Intent(this, SampleBleService.class);
        // startService before bindService lets the service keep running after this activity
        // unbinds; exit stops it explicitly.
        this.startService(intentService);
        bindService(intentService, mServiceConnection, Service.BIND_AUTO_CREATE);

        PackageManager pm = getPackageManager();
        // Disabling and then re-enabling the notification listener component, without killing the
        // app, makes the system see it as newly enabled.
        pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Static entry point for other screens to start or stop a scan. It does nothing while the
     * service is unbound, and RemoteExceptions are only printed.
     */
    public static void callRemoteScanDevice(boolean isScan) {
        if (mService != null) {
            try {
                mService.scanDevice(isScan);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the full device configuration in a fixed order: the user profile, the sedentary
     * reminder and the heart-rate mode, then one option with quiet settings and simple alarms,
     * followed by setAlarm and setDeviceInfo. It runs on device authentication and on each
     * connection, and returns early when the service is unbound.
     */
    private void initParam() throws RemoteException {
        if (mService == null) {
            return;
        }

        setUserProfile();

        ArrayList<com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem> alarmInfoItems = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_simple, macid);
        // With no simple alarms stored for this device, five defaults with ids 0-4 are inserted
        // and used. Later calls then find them in the store.
        if (alarmInfoItems.size() == 0) {
            for (int i = 0; i < 5; i++) {
                com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem item = new com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem();
                item.setAlarm_id(i);
                item.setName(getString(R.string.setting_notify_alarm_notify));
                item.setType(CommonAttributes.alarm_type_simple);
                item.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
                item.setHour(CommonAttributes.ALARM_DEFAULT_START_HOUR);
                item.setMinute(CommonAttributes.ALARM_DEFAULT_START_MINUTE);
                item.setWeekly(CommonAttributes.ALARM_DEFAULT_WEEK);
                item.setSnooze(CommonAttributes.ALARM_DEFAULT_SNOOZE);
                item.setSnooze_repeat(CommonAttributes.ALARM_DEFAULT_SNOOZE_REPEAT);

                iBraceletplusHelper.insertAlarmInfo(item, macid);
                alarmInfoItems.add(item);
            }
        }

        ArrayList<com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem> sdkAlarmItems = new ArrayList<>();
        for (int i = 0; i < alarmInfoItems.size(); i++) {
            // Each stored alarm is converted into the SDK's alarm item by the bean's static
            // setAlarm.
            com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem sdkAlarmItem = com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem.setAlarm(alarmInfoItems.get(i));
            sdkAlarmItems.add(sdkAlarmItem);
        }

        ArrayList<com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem> idleAlarmInfoItems = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_sedentary, macid);
        // Only an enabled first sedentary entry sets a real interval, snooze times 60. Otherwise a
        // blank item with interval 0 (snooze times 0) is sent, which turns the reminder off.
        if (idleAlarmInfoItems.size() > 0 && idleAlarmInfoItems.get(0).getEnable() != 0) {
            com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem item = idleAlarmInfoItems.get(0);
            mService.setIdleTime(item.getSnooze() * 60, item.getStarthour(), item.getStartminute(), item.getEndhour(), item.getEndminute());
        } else {
            com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem item = new com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem();
            mService.setIdleTime(item.getSnooze() * 0, item.getStarthour(), item.getStartminute(), item.getEndhour(), item.getEndminute());
        }

        ArrayList<com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem> quietAlarmInfoItems = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_quite, macid);
        com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem quietItem = new com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem();
        // The first stored quiet entry is used; without one, the constant quiet window is used
        // with vibrate and light enabled.
        if (quietAlarmInfoItems.size() > 0) {
            quietItem = quietAlarmInfoItems.get(0);
        } else {
            quietItem.setEnable(CommonAttributes.ALARM_DEFAULT_ENABLE);
            quietItem.setStarthour(CommonAttributes.QUITE_START_HOUR);
            quietItem.setStartminute(CommonAttributes.QUITE_START_MINTUE);
            quietItem.setEndhour(CommonAttributes.QUITE_END_HOUR);
            quietItem.setEndminute(CommonAttributes.QUITE_END_MINTUE);
            quietItem.setSnooze(1);
            quietItem.setSnooze_repeat(1);
        }

        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setEnableQuite(quietItem.getEnable() == 1);
        deviceProfile.setQuiteStartHour(quietItem.getStarthour());
        deviceProfile.setQuiteStartMin(quietItem.getStartminute());
        deviceProfile.setQuiteEndHour(quietItem.getEndhour());
        deviceProfile.setQuiteEndMin(quietItem.getEndminute());
        // The quiet entry's snooze and snooze_repeat fields hold the vibrate and light flags; 1
        // enables each.
        deviceProfile.setEnableVibrate(quietItem.getSnooze() == 1);
        deviceProfile.setEnableLight(quietItem.getSnooze_repeat() == 1);

        ArrayList<com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem> heartInfoItems = iBraceletplusHelper.queryAlarmInfos(CommonAttributes.alarm_type_heart, macid);
        com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem heartItem = new com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem();
        if (heartInfoItems.size() > 0) {
            heartItem = heartInfoItems.get(0);
        } else {
            heartItem.setStarthour(CommonAttributes.HEARTRATE_START_HOUR);
            heartItem.setStartminute(CommonAttributes.HEARTRATE_START_MIN);
            heartItem.setEndhour(CommonAttributes.HEARTRATE_END_HOUR);
            heartItem.setEndminute(CommonAttributes.HEARTRATE_END_MIN);
            heartItem.setSnooze(CommonAttributes.HEARTRATE_SNOOZE);
            heartItem.setSnooze_repeat(CommonAttributes.HEARTRATE_SNOOZE_REPEAT);
            heartItem.setEnable(CommonAttributes.HEARTRATE_ENABLE);
        }
        // Heart mode is enabled only when enable equals 1. snooze_repeat and snooze are passed as
        // the last two arguments, in that order.
        mService.setAutoHeartMode(heartItem.getEnable() == 1, heartItem.getStarthour(), heartItem.getStartminute(), heartItem.getEndhour(), heartItem.getEndminute(), heartItem.getSnooze_repeat(), heartItem.getSnooze());
        // The profile slot is null here because setUserProfile already sent it; this option
        // carries the device profile and alarms.
        BleClientOption option = new BleClientOption(null, deviceProfile, sdkAlarmItems);
        mService.setOption(option);

        mService.setAlarm();
        mService.setDeviceInfo();
    }

    /**
     * Parses the time strings in onGetMultipleSportData. A time that does not match yyyy-MM-dd
     * HH:mm:ss leaves that record's timestamp at 0.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Receives band events from the remote service. Most methods log through showToast and then
     * store values, send broadcasts or make follow-up SDK calls. These callbacks may run off the
     * main thread, which is why showToast posts its UI work.
     */
    private IServiceCallback mServiceCallback = new IServiceCallback.Stub() {
        @Override
        public void onScanCallback(String deviceName, String address, int rssi) throws RemoteException {
            showToast("onScanCallback : " + deviceName + " , " + address + " , " + rssi, false);
            Intent intent = new Intent("pubufitproSCANDEVICEDATA_BROADCAST");
            intent.putExtra("device_name", deviceName);
            intent.putExtra("device_mac_address", address);
            intent.putExtra("device_rssi", rssi);
            // Devices without a name are logged but never broadcast to the scan screen.
            if (deviceName != null && !deviceName.equals("")) {
                sendBroadcast(intent);
            }
        }

        @Override
        public void onAuthDeviceResult(int code) throws RemoteException {
            showToast("onAuthDeviceResult : " + code, false);
            // Authentication triggers the full settings push, whatever the result code.
            initParam();
        }

        @Override
        public void onAuthSdkResult(int code) throws RemoteException {
            showToast("onAuthSdkResult : " + code, false);
        }

        @Override
        public void onSetDeviceTime(int code) throws RemoteException {
            showToast("onSetDeviceTime : " + code, false);
            // The stored 24-hour preference, default 0, is converted by DateUtil and sent once the
            // band's clock has been set.
            int hourFormat = Integer.parseInt(iBraceletplusHelper.getRunningData("P_ENABLE_TIME_24", "0"));
            mService.setHourFormat(DateUtil.getHourFormat(DupMainActivity.this, hourFormat));
        }

        @Override
        public void onReadCurrentSportData(int stepCount, String date, int remainderCal, int remainderDis) throws RemoteException {
        }

        @Override
        public void onGetCurSportData(int code, long timeStamp, int stepCount, int totalDistance, int totalCalories, int healthState, int mainStepAngel, int mainRange)
                throws RemoteException {
            showToast("onGetCurSportData : " + code + ", " + stepCount + ", " + totalDistance + ", " + totalCalories, false);
            // Without a saved device there is no key to store under, so the data is dropped.
            if (macid.equals("")) {
                return;
            }

            // Only code 0 is stored. Each value's key is suffixed with the device address, so
            // several bands keep separate latest readings.
            if (code == 0) {
                iBraceletplusHelper.addRunningData("P_TEMP_STEP_TIMESTAMP" + macid, String.valueOf(timeStamp));
                iBraceletplusHelper.addRunningData("P_TEMP_STEP" + macid, String.valueOf(stepCount));
                iBraceletplusHelper.addRunningData("P_TEMP_DISTANCE" + macid, String.valueOf(totalDistance));
                iBraceletplusHelper.addRunningData("P_TEMP_CALORIE" + macid, String.valueOf(totalCalories));

                Intent intent = new Intent("pubufitproWALK_DATA_BROADCAST");
                sendBroadcast(intent);
            }
        }

        @Override
        public void onGetSenserData(int type, long time, int state, int value) throws RemoteException {
            showToast("onGetSenserData : " + type + " , " + state, false);
            // The state argument, not value, is the reading that is broadcast and stored as heart
            // rate; zero or negative states are dropped.
            if (state <= 0)
                return;
            Intent intent = new Intent("pubufitproSENSORDATA_BROADCAST");
            intent.putExtra("type", type);
            intent.putExtra("data", state);
            sendBroadcast(intent);

            // 1: 心率
            iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_HEART, state, 0, time);
        }

        @Override
        public void onSendVibrationSignal(int code) throws RemoteException {
            showToast("onSendVibrationSignal : " + code, false);
            showToast(getString(R.string.alarm_info_saving_success), true);
        }

        @Override
        public void onSetPhontMode(int code) throws RemoteException {
            showToast("onSetPhontMode : " + code, false);
        }

        @Override
        public void onSetDeviceInfo(int code) throws RemoteException {
            showToast("onSetDeviceInfo : " + code, false);
            showToast(getString(R.string.alarm_info_saving_success), true);

            Intent intent = new Intent("pubufitproNOTIFY_QUITE");
            sendBroadcast(intent);
        }

        @Override
        public void onSetIdleTime(int code) throws RemoteException {
            showToast("onSetIdleTime : " + code, false);
            showToast(getString(R.string.alarm_info_saving_success), true);

            Intent intent = new Intent("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS");
            sendBroadcast(intent);
        }

        @Override
        public void onSetSleepTime(int code) throws RemoteException {
            showToast("onSetSleepTime : " + code, false);
            showToast(getString(R.string.alarm_info_saving_success), true);

            Intent intent = new Intent("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS");
            sendBroadcast(intent);
        }

        @Override
        public void onGetDeviceBatery(int total, int elec) throws RemoteException {
            showToast("onGetDeviceBatery : " + total, false);

            // Battery is stored per device under the address suffix before the broadcast, so
            // screens that read the store see the new level.
            iBraceletplusHelper.addRunningData("P_TEMP_BATTERY" + macid, String.valueOf(total));

            Intent intent = new Intent("pubufitproBATTERYDATA_BROADCAST");
            intent.putExtra("battery", total);
            sendBroadcast(intent);

        }

        @Override
        public void onSetNotify(int code) throws RemoteException {
            showToast("onSetNotify : " + code, false);
        }

        @Override
        public void setAutoHeartMode(int code) throws RemoteException {
            showToast("setAutoHeartMode : " + code, false);
            showToast(getString(R.string.alarm_info_saving_success), true);

            Intent intent = new Intent("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS");
            sendBroadcast(intent);
        }

        @Override
        public void onSetAlarm(int code) throws RemoteException {
            showToast("onSetAlarm : " + code, false);
            showToast(getString(R.string.alarm_info_saving_success), true);

            Intent intent = new Intent("pubufitproACTION_NOTIFY_BLE_SET_ALARM_SUCCESS");
            sendBroadcast(intent);
        }

        @Override
        public void onSetUserInfo(int code) throws RemoteException {
            showToast("onSetUserInfo : " + code, false);
            showToast(getString(R.string.alarm_info_saving_success), true);

            Intent intent = new Intent("pubufitproACTION_NOTIFY_BLE_SET_PERSONAL_INFO");
            intent.putExtra("code", code);
            sendBroadcast(intent);
        }

        @Override
        public void onGetDeviceTime(int code, String time) throws RemoteException {
            showToast("onGetDeviceTime : " + time, false);
        }


        @Override
        public void onGetDeviceInfo(int deviceType, String macAddress, String deviceVersion, String uiVersion, int crcCheck) throws RemoteException {
            showToast("onGetDeviceInfo : " + macAddress + " , " + deviceVersion + " , " + uiVersion + " , V" + deviceType + ", " + crcCheck, false);
            // A CRC check of 0 only raises the CRC broadcast. Otherwise the versions are joined,
            // for example "1.2", "3" and type 5 give "1.23V5", then saved as the device nickname
            // and broadcast.
            if (crcCheck == 0) {
                sendBroadcast(new Intent("pubufitproACTION_NOTIFY_CHECK_CRC"));
            } else {
                String version = deviceVersion + uiVersion + "V" + deviceType;
                bleDeviceItem = iBraceletplusHelper.getBleDeviceInfo();
                bleDeviceItem.setNickname(version);
                iBraceletplusHelper.insertDeviceInfo(bleDeviceItem);
                Intent intent = new Intent("pubufitproACTION_NOTIFY_DEVICE_FIRMWARE_VERSION");
                intent.putExtra("version", version);
                intent.putExtra("address", macAddress);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onGetOtaInfo(boolean isFix, String firmWareVersion, String resourceVersion) throws RemoteException {
        }

        @Override
        public void onGetOtaUpdate(int state, int progress) throws RemoteException {
        }

        @Override
        public void onGetDataByDay(int type, long timeStamp, int count, int heart) throws RemoteException {
            showToast("onGetDataByDay : " + timeStamp + " , " + type + " , " + count + " , " + heart, false);
            Intent intent = new Intent("pubufitproACTION_NOTIFY_BLE_SYNC_DATE_TIME");
            intent.putExtra("timestamp", timeStamp);
            intent.putExtra("type", type);
            intent.putExtra("step", count);
            intent.putExtra("heart", heart);
            sendBroadcast(intent);
        }

        @Override
        public void onGetDataByDayEnd(int state, long today) throws RemoteException {
            // history is the stored count of remaining sync days, -1 by default. minDate is the
            // epoch second of the date offset by 1-history days. For example, history 2 gives an
            // offset of -1 day.
            int history = Integer.parseInt(iBraceletplusHelper.getRunningData("P_SYNC_HISTORY_DAY", "-1"));
            Date date = DateUtil.getDateOffset(new Date(), -history + 1);
            long minDate = date.getTime() / 1000;
            showToast("onGetDataByDayEnd " + state + " " + today + " " + history + "=" + minDate, false);
            switch (state) {
                case 1:
                case 2:
                    // States 1 and 2 request the type-2 data for the same history only when the
                    // reported day equals minDate minus 60 seconds. State 3 moves on to the
                    // multi-sport data.
                    if (today == minDate - 60) {
                        mService.getDataByDay(2, history);
                    }
                    break;
                case 3:
                    mService.getMultipleSportData(history);
                    break;
            }
        }

        @Override
        public void onSetDeviceMode(int code) throws RemoteException {
            showToast("onSetDeviceMode : " + code, false);
            showToast(getString(R.string.alarm_info_saving_success), true);
            // Code 1 also announces a completed firmware download.
            if (code == 1) {
                Intent intent = new Intent("pubufitproACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS");
                sendBroadcast(intent);
            }
        }

        @Override
        public void onSetHourFormat(int code) throws RemoteException {
            showToast("onSetHourFormat : " + code, false);
        }

        @Override
        public void onGetDeviceAction(int code) throws RemoteException {
            showToast("onGetDeviceAction : " + code, false);
            // Codes 1, 2, 4 and 5 mean play the alarm sound, broadcast the action, end the current
            // call and take a fresh location fix. Other codes are only logged.
            if (code == 1) {
                SoundPlayUtil.playShort("alarm.mp3");
            } else if (code == 2) {
                Intent intent = new Intent("pubufitproDEVICE_ACTION");
                intent.putExtra("type", code);
                sendBroadcast(intent);
            } else if (code == 4) {
                SysUtil.endCall(DupMainActivity.this);
            } else if (code == 5) {
                startLocation();
            }
        }

        @Override
        public void onGetBandFunction(int code, boolean[] func) throws RemoteException {
            // Indices 4, 5, 6 and 24 are read as the lost, blood, heart and sport flags, so the
            // array must have at least 25 entries.
            showToast("onGetBandFunction : " + func[4] + " " + func[5] + " " + func[6], false);
            iBraceletplusHelper.addRunningData("FUNCTION_LOST", String.valueOf(func[4]));
            iBraceletplusHelper.addRunningData("FUNCTION_BLOOD", String.valueOf(func[5]));
            iBraceletplusHelper.addRunningData("FUNCTION_HEART", String.valueOf(func[6]));
            iBraceletplusHelper.addRunningData("FUNCTION_SPORT", String.valueOf(func[24]));

            sendBroadcast(new Intent("pubufitproFUNCTION_CHANGED"));
        }

        @Override
        public void onGetDeviceCode(byte[] bytes) throws RemoteException {

        }

        @Override
        public void onSetDeviceCode(int code) throws RemoteException {

        }

        @Override
        public void onSetLanguage(int code) throws RemoteException {
            showToast("onSetLanguage : " + code, false);
        }


        @Override
        public void onCharacteristicChanged(String uuid, byte[] value) throws RemoteException {
        }

        @Override
        public void onCharacteristicWrite(String uuid, byte[] value, int resultCode) throws RemoteException {
        }

        @Override
        public void onConnectStateChanged(int state) throws RemoteException {
            showToast("onConnectStateChanged : " + state, false);
            // The state is stored and broadcast before the device id is refreshed, so listeners
            // see it at once.
            iBraceletplusHelper.addRunningData("cur_ble_state", String.valueOf(state));

            Intent intent = new Intent("pubufitproBLESTATECHANGED_BROADCAST");
            intent.putExtra("state", state);
            sendBroadcast(intent);

            // Refreshes macid so the anti-lost key and the settings push use the current device.
            getMacid();
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                // On disconnect, the notification sound plays only if anti-lost is enabled for
                // this device. On connect, the full settings push runs.
                boolean isEnableLost = Boolean.parseBoolean(iBraceletplusHelper.getRunningData("P_ENABLE_LOST" + macid, "false"));
                if (isEnableLost) {
                    SoundPlayUtil.playSystem(RingtoneManager.TYPE_NOTIFICATION);
                }
            } else if (state == BluetoothProfile.STATE_CONNECTED) {
                initParam();
            }

        }

        @Override
        public void onSensorStateChange(int type, int code) throws RemoteException {
            showToast(String.format("onSensorStateChange : %s %s", type, code), false);
            // Type 1 with code 0 sends a sensor broadcast with state 0, and type 2 with code 0
            // sends a blood broadcast. Other combinations are only logged.
            if (type == 1 && code == 0) {
                Intent intent = new Intent("pubufitproSENSORDATA_BROADCAST");
                intent.putExtra("state", 0);
                sendBroadcast(intent);
            } else if (type == 2 && code == 0) {
                Intent intent = new Intent("pubufitproBLOOD_DATA_BROADCAST");
                intent.putExtra("state", code);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onSendWeather(int code) throws RemoteException {
            showToast("onSendWeather : " + code, false);
        }

        @Override
        public void onSetAntiLost(int code) throws RemoteException {
            showToast("onSetAntiLost : " + code, false);
        }

        @Override
        public void onSetGoalStep(int code) throws RemoteException {
            showToast("onSetGoalStep : " + code, false);
        }

        @Override
        public void onReceiveSensorData(int heartRate, int systolic, int diastolic, int oxygen, int fatigue) throws RemoteException {
            showToast(String.format("onReceiveSensorData : %s %s %s %s %s", heartRate, systolic, diastolic, oxygen, fatigue), false);
            // Readings count only when both blood pressure values are non-zero. All four records
            // then share one timestamp, the current epoch second, and heart rate is stored only
            // when positive.
            if (systolic != 0 && diastolic != 0) {
                Intent intent = new Intent("pubufitproBLOOD_DATA_BROADCAST");
                intent.putExtra("systolic", systolic);
                intent.putExtra("diastolic", diastolic);
                intent.putExtra("oxygen", oxygen);
                intent.putExtra("fatigue", fatigue);
                sendBroadcast(intent);
                long ts = System.currentTimeMillis() / 1000;
                // 4: 血压, 15: 血氧, 13: 疲劳度, 1: 心率
                iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_BLOOD_PRESSURE, systolic, diastolic, ts);
                iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_OXYGEN, oxygen, 0, ts);
                iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_FATIGUE, fatigue, 0, ts);
                if (heartRate > 0) {
                    iBraceletplusHelper.insertHeart(mid, macid, CommonAttributes.TYPE_HEART, heartRate, 0, ts);
                }
            }

        }

        @Override
        public void onSetBloodPressureMode(int code) throws RemoteException {
            showToast("onSetBloodPressureMode : " + code, false);
        }

        @Override
        public void onSetDeviceHeartRateArea(int code) throws RemoteException {

        }

        @Override
        public void onGetMultipleSportData(int state, String time, int mode, int value) throws RemoteException {
            showToast(String.format("onGetMultipleSportData %s %s %s %s", state, time, mode, value), false);
            Intent intent = new Intent("pubufitproACTION_NOTIFY_BLE_SYNC_DATE_TIME");
            long ts = 0;
            try {
                // The band time is parsed to epoch seconds; when parsing fails, the broadcast has
                // no timestamp extra and ts stays 0.
                ts = simpleDateFormat.parse(time).getTime() / 1000;
                intent.putExtra("timestamp", ts);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The broadcast type is the sport base id plus the mode, so each mode gets its own
            // type.
            int type = CommonAttributes.mode_sport_id + mode;
            intent.putExtra("type", type);
            intent.putExtra("step", value);
            intent.putExtra("heart", 0);
            sendBroadcast(intent);
            // State 2 ends a multi-sport batch. It sends an end broadcast and may step the history
            // counter down by one.
            if (state == 2) {
                int history = Integer.parseInt(iBraceletplusHelper.getRunningData("P_SYNC_HISTORY_DAY", "-1"));
                Date date = DateUtil.getDateOffset(new Date(), -history + 1);
                long minDate = date.getTime() / 1000;
                showToast("onSyncEnd : " + type + " " + ts + " " + history + "=" + minDate, false);
                intent = new Intent("pubufitproACTION_NOTIFY_BLE_SYNC_DATA_END");
                intent.putExtra("timestamp", ts);
                intent.putExtra("type", type);
                sendBroadcast(intent);
                --history;
                // The next day is requested only while the counter stays non-negative and the
                // batch time equals minDate minus 360 seconds. Saving the decremented counter
                // first lets onGetDataByDayEnd compute the new minDate. For example, history 3
                // becomes 2, is saved, and getDataByDay(1, 2) is called.
                if (history >= 0 && ts == minDate - 60 * 6) {
                    iBraceletplusHelper.addRunningData("P_SYNC_HISTORY_DAY", String.valueOf(history));
                    mService.getDataByDay(1, history);
                }
            }
        }
    };

    /**
     * Always logs the message. A toast is shown only when ui is true and the top activity of the
     * running task is one of the nameShow screens. The check is posted to the UI thread because
     * callers may be binder threads.
     */
    private void showToast(final String msg, boolean ui) {
        Log.i(TAG, msg);
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(getApplicationContext().ACTIVITY_SERVICE);
                        // Only the first running task is requested, and its top activity's class
                        // name is compared with each nameShow entry.
                        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                        String cName = "";
                        if (list != null)
                            cName = list.get(0).topActivity.getClassName();
                        boolean isShow = false;
                        for (int i = 0; i < nameShow.length; i++) {
                            if (cName.equals(nameShow[i].getName())) {
                                isShow = true;
                            }
                        }
                        if (ui && isShow) {
                            Toast.makeText(DupMainActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Screens allowed to show result toasts from showToast. Any other foreground screen gets only
     * the log line.
     */
    private Class[] nameShow = {
            UserInfoActivity.class,
            AlarmClockActivity.class,
            SettingMoreActivity.class,
            AlarmClockInfoActivity.class,
            AlarmSedentaryInfoActivity.class,
            QuiteModeActivity.class,
            HeartrateTestActivity.class
    };

    /**
     * Builds the user profile from stored values and pushes it with setUserInfo, using the static
     * service handle. Height and weight are parsed as floats and truncated, so "175.0" gives 175.
     * Age is the current year minus the first four characters of the birthday, with month and day
     * ignored.
     */
    public static void setUserProfile() {
        int height = (int) Float.parseFloat(iBraceletplusHelper.getRunningData("Height", "170"));
        int weight = (int) Float.parseFloat(iBraceletplusHelper.getRunningData("Weight", "60"));
        int distanceUnit = Integer.parseInt(iBraceletplusHelper.getRunningData("DistanceUnit", "0"));
        int gender = Integer.parseInt(iBraceletplusHelper.getRunningData("Gender", "1"));
        String birthday = iBraceletplusHelper.getRunningData("Birthday", "1990-01-01");
        // getYear counts from 1900, so 1900 is added back before subtracting the birth year.
        int age = new Date().getYear() + 1900 - Integer.parseInt(birthday.substring(0, 4));
        UserProfile userProfile = new UserProfile(0, height, weight, 0, distanceUnit, gender, age);
        BleClientOption option = new BleClientOption(userProfile, null, null);
        try {
            mService.setOption(option);
            mService.setUserInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 睡眠时间轴从21:00开始
    public static String getSleepLabel(int position) {
        StringBuilder sb = new StringBuilder();
        int hour = position / 60 + CommonAttributes.SLEEP_NIGHT_START_HOUR;
        hour %= 24;
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");

        int min = position % 60;
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append(" ");
        return sb.toString();
    }

    /**
     * Returns a fixed offset of -10800 regardless of any input.
     */
    public static int getSleepOffset() {
        return -10800;
    }

}
