/*
 * Shows and edits the user's profile: name, nickname, gender, birthday, height, weight and avatar.
 * Each edit is stored through iBraceletplusHelper's running-data store under keys such as "Height"
 * and "Weight". onCreate loads the token and unit mode, and the init methods then fill the views
 * and attach pickers. Each picker callback writes the new value, redraws its field and sets
 * bChange. When the activity is destroyed with bChange set, a token present and the network up,
 * updateUserInfo posts the stored profile to the member server on a worker thread. Avatar changes
 * go through album or camera, then crop, then save and upload.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.sign.LoginActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.HttpUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogPicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is split between the views, the running-data store (the source every upload reads)
 * and a few fields that the worker threads read.
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Dirty flag. Each edit listener sets it, for nickname, gender, birthday, height and weight.
     * onDestroy reads it to decide whether to push the profile, and logout clears it.
     */
    protected boolean bChange = false;
    @BindView(R.id.civUserIcon)
    CircleImageView civUserIcon;
    @BindView(R.id.ivSync)
    ImageView ivSync;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.ivMale)
    ImageView ivMale;
    @BindView(R.id.ivFemale)
    ImageView ivFemale;
    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.tvHeight)
    TextView tvHeight;
    @BindView(R.id.tvWeight)
    TextView tvWeight;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    @BindView(R.id.rlChange)
    RelativeLayout rlChange;
    @BindView(R.id.etNickName)
    EditText etNickName;
    private String oldPwd;
    private String newPwd;
    private String newPwd2;
    /**
     * Path of the saved cropped avatar. setPicToView assigns it before starting
     * updateUserAvatarRunnable, which reads it on the worker thread.
     */
    private String curAvatarFilename;
    /**
     * Avatar decoded from disk in initAvatar. While it is null, the gender buttons also swap the
     * avatar view to the matching gender icon.
     */
    private Bitmap bAvatar;
    /**
     * Request codes that onActivityResult tells apart: album pick, camera capture, and the crop
     * step that both of those lead into.
     */
    private final static int REQUEST_CODE_PICK_IMAGE = 0;
    private final static int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private final static int REQUEST_CODE_CAPTURE_CROP = 2;

    /**
     * Uploads the avatar file off the main thread, then posts the raw response to a main-looper
     * handler that only logs error_code.
     */
    private Runnable updateUserAvatarRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty response from a failed request makes new JSONObject throw below; the
            // exception is printed and nothing else happens.
            String responseStr = updateUserAvatar(curAvatarFilename);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("result", responseStr);
            message.setData(bundle);

            // runs on a worker thread, so the handler needs the main looper
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle bundle = msg.getData();
                    String result = bundle.getString("result");
                    Log.i(TAG, "result: " + result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        // get returns an Object, so this cast expects error_code as a JSON string.
                        // A numeric value or a non-numeric string throws, and the catch below
                        // absorbs it.
                        String error_code = (String) jo.get("error_code");
                        int ec = Integer.valueOf(error_code);
                        Log.w(TAG, "ble update user avatar result: " + ec);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.sendMessage(message);
        }
    };

    /**
     * Sends the logout request on a worker thread and passes the response to logoutHandler, which
     * was created with the activity on the main thread.
     */
    private Runnable logoutRunnable = new Runnable() {
        @Override
        public void run() {
            String responseStr = logout();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("result", responseStr);
            message.setData(bundle);
            logoutHandler.sendMessage(message);
        }
    };

    /**
     * Opens LoginActivity whatever the response holds, even the empty string from a failed
     * request. NEW_TASK plus CLEAR_TASK replaces the whole task, so Back cannot return to screens
     * of the logged-out account.
     */
    Handler logoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            String result = message.getData().getString("result");
            Log.i(TAG, "logout result:" + result);
            Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return true;
        }
    });

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread. It only parses and logs error_code from the user_update response.
     */
    private Handler updateUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            Log.i(TAG, "result:" + result);
            try {
                JSONObject jo = new JSONObject(result);
                String error_code = (String) jo.get("error_code");
                int ec = Integer.valueOf(error_code);
                Log.w(TAG, "ble login result : " + ec);
            } catch (JSONException je) {
                je.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Started from onDestroy, so the POST runs after the screen is gone. It reads the profile from
     * the running-data store, not from the views.
     */
    private Runnable updateUserInfoRunnable = new Runnable() {
        @Override
        public void run() {
            String responseStr = updateUserInfo();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("result", responseStr);
            message.setData(bundle);
            updateUserInfoHandler.sendMessage(message);
        }
    };

    /**
     * Unit mode: 0 is metric (cm, kg) and 1 is imperial (feet/inches, lb), as initHeight and
     * initWeight branch on it. initData replaces the starting 0 with the stored "DistanceUnit".
     * For any other value, initHeight sets no text or listener, and initWeight falls back to kg.
     */
    private int unitMode = Integer.parseInt("0");
    /**
     * Login token read from "Token". An empty string means no account is signed in: initView
     * disables editing, and the avatar and profile uploads are skipped.
     */
    private String passport = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        bAvatar = null;
        // initData must run before initView, because the init methods branch on passport and
        // unitMode.
        initData();
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and crop results return early on a null intent, as when the user backs out.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            startPhotoZoom(data.getData());
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK) {
            String sdcardPath = SysUtil.createSDCardDir("/pubufitpro/imgs");
            if (sdcardPath.length() != 0) {
                File tempFile = new File(sdcardPath + "/headimg_temp.jpg");
                Uri uri = Uri.fromFile(tempFile);
                startPhotoZoom(uri);
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CROP) {
            if (data == null) {
                return;
            }
            setPicToView(data);
        }
    }

    @Override
    protected void onDestroy() {
        // The profile is pushed only once, on the way out, so several edits in one visit produce a
        // single user_update request.
        if (bChange && !passport.equals("") && HttpUtil.isNetworkConnected(this)) {
            new Thread(updateUserInfoRunnable).start();
        }
        super.onDestroy();
    }

    private void startPhotoZoom(Uri uri) {
        // Crop request: 1:1 aspect, scaled to a 160x160 output. return-data asks for the cropped
        // bitmap in the result's "data" extra, which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CROP);
    }

    /**
     * Writes the bitmap as JPEG at quality 100, overwriting any file at path. If the file cannot
     * be opened, the error is logged and nothing is written; flush and close errors are only
     * logged.
     */
    private void saveMyBitmap(Bitmap mBitmap, String path) {
        File f = new File(path);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        if (fOut != null) {
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (fOut != null) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void getImageFromAlbum() {
        // Result arrives as REQUEST_CODE_PICK_IMAGE, and its data URI is then sent on to the crop
        // step.
        Intent intent_album = new Intent(Intent.ACTION_PICK);
        intent_album.setType("image/*");
        startActivityForResult(intent_album, REQUEST_CODE_PICK_IMAGE);
    }

    private void getImageFromCamera() {
        Intent intent_camera = new Intent("android.media.action.IMAGE_CAPTURE");
        // If the image directory cannot be created (empty path), no intent is started and the tap
        // does nothing.
        String sdcardPath = SysUtil.createSDCardDir("/pubufitpro/imgs");
        if (sdcardPath.length() != 0) {
            File my_file = new File(sdcardPath, "headimg_temp.jpg");
            Uri uri = Uri.fromFile(my_file);
            intent_camera.putExtra("output", uri);
            startActivityForResult(intent_camera,
                    REQUEST_CODE_CAPTURE_CAMEIA);
        }
    }

    /**
     * Saves the cropped bitmap to headimg.jpg and starts the upload only when logged in and the
     * directory exists. The bitmap is shown whenever the view exists, even in demo mode or without
     * storage.
     */
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");
            String sdcardPath = SysUtil.createSDCardDir("/pubufitpro/imgs");
            if (sdcardPath.length() != 0) {
                curAvatarFilename = sdcardPath + "/headimg.jpg";
                saveMyBitmap(bitmap, curAvatarFilename);
            }
            if (passport.length() > 0 && sdcardPath.length() != 0) {
                new Thread(updateUserAvatarRunnable).start();
            }
            if (civUserIcon != null) {
                civUserIcon.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Builds a user_headimg_upload envelope: action_cmd, seq_id (current millis as text), version,
     * and a body with token, uid, vid, the Base64 image and format. Any exception during the file
     * read, encoding or network call makes it return "" instead of throwing.
     */
    private String updateUserAvatar(String filename) {
        String url = "http://api.member-service.example:8081/ronaldo-member";
        HttpPost request = new HttpPost(url);
        JSONObject jopara = new JSONObject();
        try {
            jopara.put("action_cmd", "user_headimg_upload");
            String time = String.valueOf(System.currentTimeMillis());
            jopara.put("seq_id", time);
            jopara.put("version", SysUtil.getApiVersion());
            JSONObject body = new JSONObject();
            body.put("tid", passport);
            body.put("uid", uid);
            body.put("vid", SysUtil.getVID());
            byte buffer[] = SysUtil.readFileSdcardFileBuffer(filename);
            // Base64.DEFAULT wraps the output with line breaks; JSONObject escapes them inside the
            // "img" string.
            byte b64[] = Base64.encode(buffer, Base64.DEFAULT);
            String bufferB64str = new String(b64);
            body.put("img", bufferB64str);
            body.put("format", "jpg");
            jopara.put("body", body);
            Log.i(TAG, "updateUserAvatar request:" + jopara.optString("action_cmd"));
            request.setEntity(new StringEntity(jopara.toString()));

            HttpResponse response = new DefaultHttpClient().execute(request);
            HttpEntity entity = response.getEntity();
            return EntityUtils.toString(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same envelope shape as the other requests, but the body carries only the token and vid, with
     * no uid.
     */
    private String logout() {
        String url = "http://api.member-service.example:8081/ronaldo-member";
        HttpPost request = new HttpPost(url);

        JSONObject jopara = new JSONObject();
        try {
            jopara.put("action_cmd", "logout");
            String time = String.valueOf(System.currentTimeMillis());
            jopara.put("seq_id", time);
            jopara.put("version", SysUtil.getApiVersion());

            JSONObject body = new JSONObject();
            body.put("tid", passport);
            body.put("vid", SysUtil.getVID());
            jopara.put("body", body);
            Log.w(TAG, "logout url:" + url);
            Log.i(TAG, "logout request:" + jopara.optString("action_cmd"));
            request.setEntity(new StringEntity(jopara.toString()));
            HttpResponse response = new DefaultHttpClient().execute(request);
            HttpEntity entity = response.getEntity();
            return EntityUtils.toString(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds user_update from the stored profile with fallback defaults. With nothing stored, it
     * sends gender 1, height 170.0, weight 60.0, stride 60 and birth "1990-01-01". A non-numeric
     * stored value throws during parsing, and the method returns "" without sending.
     */
    private String updateUserInfo() {
        String url = "http://api.member-service.example:8081/ronaldo-member";
        HttpPost request = new HttpPost(url);
        JSONObject jopara = new JSONObject();
        try {
            jopara.put("action_cmd", "user_update");
            String time = String.valueOf(System.currentTimeMillis());
            jopara.put("seq_id", time);
            jopara.put("version", SysUtil.getApiVersion());

            JSONObject body = new JSONObject();
            body.put("tid", passport);
            body.put("uid", uid);
            body.put("vid", SysUtil.getVID());
            String nickname = iBraceletplusHelper.getRunningData("nickname", "");
            // The nickname is URL-encoded as UTF-8 inside the JSON, so "Ann Lee" is sent as
            // "Ann+Lee".
            body.put("name", URLEncoder.encode(nickname, "utf-8"));
            // Gender is stored as "1" for male and "0" for female by initGender.
            body.put("gender", Integer.valueOf(iBraceletplusHelper.getRunningData("Gender", "1")).intValue());
            body.put("height", Float.parseFloat(iBraceletplusHelper.getRunningData("Height", "170")));
            body.put("weight", Float.parseFloat(iBraceletplusHelper.getRunningData("Weight", "60")));
            // StepStride is written by the height pickers as height times HEIGHT2STRIDE, truncated
            // to an int.
            int stride = Integer.valueOf(iBraceletplusHelper.getRunningData("StepStride", "60")).intValue();
            body.put("stride", stride);
            String brith = iBraceletplusHelper.getRunningData("Birthday", "1990-01-01");
            body.put("birth", brith);
            jopara.put("body", body);
            Log.i(TAG, "updateUserInfo request:" + jopara.optString("action_cmd"));
            request.setEntity(new StringEntity(jopara.toString()));
            HttpResponse response = new DefaultHttpClient().execute(request);
            HttpEntity entity = response.getEntity();
            return EntityUtils.toString(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void initData() {
        // Empty when no one has logged in, which puts the screen into its read-only demo layout.
        passport = iBraceletplusHelper.getRunningData("Token", "");
        unitMode = Integer.valueOf(iBraceletplusHelper.getRunningData("DistanceUnit", "0"));
    }

    @OnClick(R.id.tvChange)
    void OnClicktvChange() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tvLogin)
    void OnClicktvLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (passport.equals("")) {
            startActivity(intent);
        } else {
            // Runs before finish, so onDestroy sees an empty passport as well as a cleared bChange
            // and sends nothing.
            resetLocalUserInfo();
            // the profile is wiped: onDestroy has no edits left to send
            bChange = false;
            if (HttpUtil.isNetworkConnected(this)) {
                new Thread(logoutRunnable).start();
            } else {
                startActivity(intent);
            }
        }
        finish();
    }

    @OnClick(R.id.ivSync)
    void OnClickivSync() {
        // Starts the sync icon spinning and asks DupMainActivity to push the stored profile.
        ViewUtil.startRotate(ivSync);
        DupMainActivity.setUserProfile();
    }

    private void initView() {
        // initAvatar runs after initGender, so a saved photo replaces the gender icon that
        // initGender puts on the avatar.
        initName();
        initGender();
        initAvatar();
        initBirth();
        initHeight();
        initWeight();
        // Logged in: the button becomes a red logout. Demo mode: the avatar is not clickable, the
        // change row is hidden and nickname editing is off.
        if (!passport.equals("")) {
            tvLogin.setText(getString(R.string.setting_user_info_logout));
            tvLogin.setTextColor(getResources().getColor(R.color.red));
        } else {
            civUserIcon.setClickable(false);
            rlChange.setVisibility(View.GONE);
            etNickName.setHint(getString(R.string.demo_nickname));
            etNickName.setEnabled(false);
        }

        // device is an inherited field. With no bracelet bound there is nothing to sync, and
        // INVISIBLE keeps the icon's layout space.
        if (device == null) {
            ivSync.setVisibility(View.INVISIBLE);
        }
    }

    private void initAvatar() {
        civUserIcon = (CircleImageView) findViewById(R.id.civUserIcon);
        String sdcardPath = SysUtil.createSDCardDir("/pubufitpro/imgs");
        String sdcardFilename = sdcardPath + "/headimg.jpg";
        // decodeFile returns null when headimg.jpg is missing, which leaves the gender icon in
        // place and bAvatar null.
        bAvatar = BitmapFactory.decodeFile(sdcardFilename);
        if (bAvatar != null) {
            civUserIcon.setImageBitmap(bAvatar);
        }

        civUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DialogPicker dialog = new DialogPicker(UserInfoActivity.this);
                dialog.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                    @Override
                    public void getPicker(int num1, int num2, int num3) {
                        // List index 0 (the album entry) opens the album, and any other index
                        // opens the camera. num2 and num3 are unused for a list.
                        if (num1 == 0) {
                            getImageFromAlbum();
                        } else {
                            getImageFromCamera();
                        }
                    }
                });
                dialog.showList(new String[]{
                        getString(R.string.change_avata_from_album),
                        getString(R.string.change_avata_from_camera)});
            }
        });
    }

    private void initName() {
        String name = iBraceletplusHelper.getRunningData("username", "");
        tvUserName.setText(name);
        String nickname = iBraceletplusHelper.getRunningData("nickname", "");
        etNickName.setText(nickname);
        // The listener is added after setText, so filling in the stored nickname does not mark the
        // profile dirty.
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke writes the whole nickname to the store and sets bChange; the
                // server sees only the final text, in onDestroy.
                iBraceletplusHelper.addRunningData("nickname", s.toString());
                bChange = true;
            }
        });
    }

    private void initGender() {
        ivMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMale.setImageResource(R.mipmap.male_selected);
                ivFemale.setImageResource(R.mipmap.female_unselected);
                iBraceletplusHelper.addRunningData("Gender", "1");
                if (bAvatar == null) {
                    civUserIcon.setImageResource(R.mipmap.male_selected);
                }
                bChange = true;
            }
        });
        ivFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMale.setImageResource(R.mipmap.male_unselected);
                ivFemale.setImageResource(R.mipmap.female_selected);
                iBraceletplusHelper.addRunningData("Gender", "0");
                if (bAvatar == null) {
                    civUserIcon.setImageResource(R.mipmap.female_selected);
                }
                bChange = true;
            }
        });
        // "1" or a missing value selects male, and any other number selects female. A non-numeric
        // stored value throws here during onCreate.
        if (Integer.valueOf(iBraceletplusHelper.getRunningData("Gender", "1")) == 1) {
            civUserIcon.setImageResource(R.mipmap.male_selected);
            ivMale.setImageResource(R.mipmap.male_selected);
            ivFemale.setImageResource(R.mipmap.female_unselected);
        } else {
            civUserIcon.setImageResource(R.mipmap.female_selected);
            ivMale.setImageResource(R.mipmap.male_unselected);
            ivFemale.setImageResource(R.mipmap.female_selected);
        }
    }

    private void initBirth() {
        // final so the click listener can pass it to showDate as the dialog's starting date.
        final String birth = iBraceletplusHelper.getRunningData("Birthday", "1990-01-01");
        tvBirthday.setText(birth);
        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPicker dialog = new DialogPicker(UserInfoActivity.this);
                dialog.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                    @Override
                    public void getPicker(int year, int month, int day) {
                        // Zero-pads single digits, so a picker result of 1995, 3, 7 becomes
                        // "1995-03-07".
                        String monthStr = month < 10 ? "0" + month : "" + month;
                        String dayStr = day < 10 ? "0" + day : "" + day;
                        String birth = year + "-" + monthStr + "-" + dayStr;
                        tvBirthday.setText(birth);
                        iBraceletplusHelper.addRunningData("Birthday", birth);
                        // Re-running initBirth rebinds the listener, so the next dialog starts
                        // from the new date rather than the one captured earlier.
                        initBirth();
                        bChange = true;
                    }
                });
                dialog.showDate(birth);
            }
        });
    }

    private void initHeight() {
        // Stored in centimetres in every mode; after an imperial edit it can hold a fraction such
        // as "177.8".
        float height = Float.parseFloat(iBraceletplusHelper.getRunningData("Height", "170"));
        if (unitMode == 0) {
            final String unit = getResources().getString(R.string.height_unit_cm);
            // Shows whole centimetres by truncation, so a stored 177.8 reads "177 cm".
            tvHeight.setText((int) height + " " + unit);
            tvHeight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DialogPicker dialog = new DialogPicker(UserInfoActivity.this);
                    dialog.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                        @Override
                        public void getPicker(int num1, int num2, int num3) {
                            tvHeight.setText(num1 + " " + unit);
                            iBraceletplusHelper.addRunningData("Height", String.valueOf(num1));
                            // Stride follows height on every height edit, and user_update uploads
                            // it as the stride field.
                            int stride = (int) (num1 * CommonAttributes.HEIGHT2STRIDE);
                            iBraceletplusHelper.addRunningData("StepStride", String.valueOf(stride));
                            // Re-running initHeight redisplays from the stored value and rebinds
                            // the listener with the new height as the picker default.
                            initHeight();
                            bChange = true;
                        }
                    });
                    // Metric picker range is 49 to 250 cm, starting at the current
                    // whole-centimetre height.
                    dialog.showNumber(49, 250, (int) height, unit);
                }
            });
        } else if (unitMode == 1) {
            // Converts cm to total inches, rounded to the nearest inch, then splits them: 70
            // inches gives 5 feet (70/12) and 10 inches (70%12), shown as 5' 10''.
            int inch = Math.round(height * CommonAttributes.CM2INCH);

            final int feet = inch / 12;
            final int inches = inch % 12;

            tvHeight.setText(feet + "' " + inches + "''");
            tvHeight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final DialogPicker dialog = new DialogPicker(UserInfoActivity.this);
                    dialog.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                        @Override
                        public void getPicker(int feet, int inches, int num3) {
                            // Reverse of the display split: 5 feet and 10 inches give 70 inches,
                            // divided by CM2INCH to get centimetres, which are stored as a float
                            // string.
                            int inch = feet * 12 + inches;
                            float height = inch / CommonAttributes.CM2INCH;
                            tvHeight.setText(feet + "' " + inches + "''");
                            iBraceletplusHelper.addRunningData("Height", String.valueOf(height));
                            int stride = (int) (height * CommonAttributes.HEIGHT2STRIDE);
                            iBraceletplusHelper.addRunningData("StepStride", String.valueOf(stride));
                            initHeight();
                            bChange = true;
                        }
                    });
                    // Two-column picker: feet from 1 to 8 and inches from 0 to 11, preset to the
                    // current split.
                    dialog.showDecimal(1, 8, feet, "'", 0, 11, inches, "''");
                }
            });
        }
    }

    private void initWeight() {
        // Always stored in kilograms; only the display and picker use pounds in imperial mode.
        float weight = Float.parseFloat(iBraceletplusHelper.getRunningData("Weight", "60"));
        String unit = getResources().getString(R.string.weight_unit_kg);
        if (unitMode == 1) {
            unit = getResources().getString(R.string.weight_unit_lb);
            // In imperial mode, kg become rounded whole pounds for display and as the picker
            // default.
            weight = Math.round(weight * CommonAttributes.KG2LB);
        }
        tvWeight.setText((int) weight + " " + unit);
        // Final copies for the listener, which was built for the current mode and value;
        // initWeight rebinds it after each edit.
        final String u = unit;
        final float w = weight;

        tvWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPicker dialog = new DialogPicker(UserInfoActivity.this);
                dialog.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                    @Override
                    public void getPicker(int wei, int num2, int num3) {
                        tvWeight.setText(wei + " " + u);
                        float weightKg = 0;
                        // A pound entry is converted back to kg before storing, so user_update and
                        // Google Fit always receive kilograms.
                        if (unitMode == 1) {
                            weightKg = wei / CommonAttributes.KG2LB;
                        } else {
                            weightKg = wei;
                        }
                        iBraceletplusHelper.addRunningData("Weight",
                                String.valueOf(weightKg));
                        initWeight();
                        bChange = true;
                        updateWeightGoogle(weightKg);
                    }
                });
                if (unitMode == 1) {
                    // Picker ranges are 44 to 500 lb in imperial mode and 20 to 227 kg otherwise.
                    dialog.showNumber(44, 500, (int) w, u);
                } else {
                    dialog.showNumber(20, 227, (int) w, u);
                }
            }
        });
    }

    private void updateWeightGoogle(final float weight) {
        // The Google Fit write happens only if "P_ENABLE_GOOGLE_API" is stored as "true" and the
        // shared client exists and is connected; otherwise nothing happens.
        boolean isEnableGoogleFitAPI = Boolean.parseBoolean(iBraceletplusHelper.getRunningData(
                "P_ENABLE_GOOGLE_API", String.valueOf(false)));
        final GoogleApiClient gac = DupMainActivity.getGac();
        if (gac != null && gac.isConnected() && isEnableGoogleFitAPI) {
            // Raw weight stream owned by this app's package, with one data point created per edit.
            DataSource weightSource = new DataSource.Builder()
                    .setAppPackageName(getActivity())
                    .setDataType(DataType.TYPE_WEIGHT)
                    .setStreamName("Weight")
                    .setType(DataSource.TYPE_RAW)
                    .build();
            final DataSet weightDataSet = DataSet.create(weightSource);
            final DataPoint weightDataPoint = weightDataSet.createDataPoint();
            // Stamped with the edit time, so each weight change is a separate history entry.
            weightDataPoint.setTimestamp(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            weightDataPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight);
            weightDataSet.add(weightDataPoint);
            // await blocks for up to a minute, so it runs on its own thread; the outcome is only
            // logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Status result =
                            Fitness.HistoryApi.insertData(gac, weightDataSet).await(1, TimeUnit.MINUTES);
                    Log.i(TAG, "P_TEMP_WEIGHT: " + weight + " " + result.isSuccess());
                }
            }).start();
        }
    }

    /**
     * Clears the login token and every profile key the screen edits, then deletes the saved
     * headimg.jpg. Keys such as "DistanceUnit" and "P_ENABLE_GOOGLE_API" are kept.
     */
    public void resetLocalUserInfo() {
        iBraceletplusHelper.delRunningData("Token");
        iBraceletplusHelper.delRunningData("userid");
        iBraceletplusHelper.delRunningData("username");
        iBraceletplusHelper.delRunningData("nickname");
        iBraceletplusHelper.delRunningData("Gender");
        iBraceletplusHelper.delRunningData("Height");
        iBraceletplusHelper.delRunningData("Weight");
        iBraceletplusHelper.delRunningData("StepStride");
        iBraceletplusHelper.delRunningData("Birthday");
        iBraceletplusHelper.delRunningData("State");
        iBraceletplusHelper.delRunningData("memberid");
        // Same directory that setPicToView saves into; if it cannot be created, the avatar file is
        // left in place.
        String sdcardPath = SysUtil.createSDCardDir("/pubufitpro/imgs");
        if (sdcardPath.length() != 0) {
            String userAvatarFilename = sdcardPath + "/headimg.jpg";
            SysUtil.deleteFile(userAvatarFilename);
        }
    }
}
