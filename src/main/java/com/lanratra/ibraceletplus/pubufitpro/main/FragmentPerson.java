/*
 * Shows and edits the user's profile settings: distance unit, step goal, sport-time goal, the sFit
 * switch, avatar, nickname and username. Every value is read from and written to
 * IBraceletplusSQLiteHelper's running data as strings. Picker confirmations write back there. The
 * root view is inflated once and reused across onCreateView calls, and onResume reloads name and
 * avatar each time. Some changes are also sent to DupMainActivity: the step goal to mService, the
 * unit through setUserProfile, and the switch state through connectGoogleApi.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.jaeger.library.StatusBarUtil;
import com.lanratra.ibraceletplus.pubufitpro.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.DupAboutActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.HtmlContentActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.UserInfoActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogPicker;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 *
 * 个人中心
 */

public class FragmentPerson extends Fragment {


    @BindView(R.id.tvUnit)
    TextView tvUnit;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.tvTargetStep)
    TextView tvTargetStep;
    @BindView(R.id.tvTargetSport)
    TextView tvTargetSport;
    @BindView(R.id.civAvatar)
    CircleImageView civAvatar;
    @BindView(R.id.sFit)
    Switch sFit;

    private String TAG = "FragmentPerson";

    private IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
    /**
     * Root view kept between onCreateView calls, so the same hierarchy and its state are reused
     * when the fragment's view is recreated.
     */
    private View view;
    private GoogleApiClient googleApiClient = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            // Inflated with a null parent, so the layout_ attributes of the layout's root are not
            // resolved against any container.
            view = inflater.inflate(R.layout.fragment_tabhost_person, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A reused view may still sit in its previous container, and adding a view that already
        // has a parent throws, so it is detached first.
        if (parent != null) {
            parent.removeView(view);
        }

        // Binding runs on every call, including for the reused view, so fields and listeners are
        // attached again each time.
        ButterKnife.bind(this, view);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.blue), 0);

        initData();
        initView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume, so values stored while another screen was in front show on
        // return.
        initName();
    }

    @OnClick(R.id.llUser)
    void OnClickllUser(View view){
        startActivity(new Intent(getActivity(), UserInfoActivity.class));
    }

    @OnClick(R.id.llTargetStep)
    void OnClickllTargetStep(){
        // The goal is stored in steps but picked in thousands. For example, "4000" gives 4, and
        // 4500 would also give 4 because the division truncates.
        String targetStep = iBraceletplusHelper.getRunningData("P_GOAL_STEP", "4000");
        int step = Integer.parseInt(targetStep) / 1000;
        DialogPicker picker = new DialogPicker(getActivity());
        picker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int val1, int val2, int val3) {
                // val1 is in thousands: 7 shows as "7000" and stores 7000. The value is stored
                // before the service call, so a RemoteException leaves it saved but only printed.
                tvTargetStep.setText(val1 + "000");
                iBraceletplusHelper.addRunningData("P_GOAL_STEP", String.valueOf(val1 * 1000));
                try {
                    DupMainActivity.mService.setGoalStep(val1 * 1000);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        // The range 1 to 20 covers 1000 to 20000 steps.
        picker.showNumber(1, 20, step, "000");
    }

    @OnClick(R.id.llTargetSport)
    void OnClickllTargetSport() {
        // Stored as total minutes. For example, 240 gives 4 h 0 min and 135 gives 2 h 15 min.
        String timeStr = iBraceletplusHelper.getRunningData("P_GOAL_SPORT", "240");
        int time = Integer.parseInt(timeStr);
        int hour = time / 60;
        int minute = time % 60;

        DialogPicker picker = new DialogPicker(getActivity());
        picker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
            @Override
            public void getPicker(int val1, int val2, int val3) {
                // For example, 2 and 5 show as "02:05" and store 2*60+5 = 125.
                tvTargetSport.setText(String.format("%02d:%02d", val1, val2));
                iBraceletplusHelper.addRunningData("P_GOAL_SPORT", String.valueOf(val1 * 60 + val2));
            }
        });
        // Hours 0 to 23 and minutes 0 to 59, so at most 1439 minutes can be stored.
        picker.showDecimal(0, 23, hour, getString(R.string.time_hour), 0, 59, minute, getString(R.string.time_minute));
    }

    @OnClick(R.id.tvManual)
    void OnClicktvManual() {
        startActivity(new Intent(getActivity(), HtmlContentActivity.class));
    }

    @OnClick(R.id.tvAbout)
    void OnClicktvAbout() {
        startActivity(new Intent(getActivity(), DupAboutActivity.class));
    }

    private void initData() {
        googleApiClient = DupMainActivity.gac;
    }

    private void initView() {
        initUnit();

        // Shown as the full step count. For multiples of 1000 this matches the text the picker
        // handler writes.
        int goalStep = Integer.parseInt(iBraceletplusHelper.getRunningData("P_GOAL_STEP", "4000"));
        tvTargetStep.setText(goalStep + "");

        String goalSport = iBraceletplusHelper.getRunningData("P_GOAL_SPORT", "240");
        int goalsSport = Integer.parseInt(goalSport);
        tvTargetSport.setText(String.format("%02d:%02d", goalsSport / 60, goalsSport % 60));

        String fitStr = iBraceletplusHelper.getRunningData("P_ENABLE_GOOGLE_API", String.valueOf(false));
        // parseBoolean returns true only for "true" in any letter case; a missing key defaults to
        // false.
        boolean fitEnable = Boolean.parseBoolean(fitStr);
        // Binding has already attached OnCheckedChangedsFit, so if this changes the switch state,
        // that handler runs. It stores the same value and calls connectGoogleApi.
        sFit.setChecked(fitEnable);
    }

    private void initName() {
        int sex = Integer.valueOf(iBraceletplusHelper.getRunningData("Gender", "1"));
        // A Gender of "1" gives the male image; any other number gives the female one.
        if (sex == 1)
            civAvatar.setImageResource(R.mipmap.male_selected);
        else
            civAvatar.setImageResource(R.mipmap.female_selected);
        //个人头像
        Bitmap bt = BitmapFactory.decodeFile(SysUtil.createSDCardDir("/pubufitpro/imgs") + "/headimg.jpg");// 从Sd中找头像，转换成Bitmap
        // decodeFile returns null when the file is missing or cannot be decoded, and then the
        // gender image stays.
        if (bt != null) {
            civAvatar.setImageBitmap(bt);
        }
        String nickname = iBraceletplusHelper.getRunningData("nickname", "");
        // An empty nickname leaves whatever text the view already has.
        if (!nickname.equals("")) {
            tvNickName.setText(nickname);
        }
        String username = iBraceletplusHelper.getRunningData("username", "");
        String token = iBraceletplusHelper.getRunningData("Token", "");
        // The username is shown only while a Token is stored; otherwise the existing text stays.
        if (!token.equals("") ) {
            tvUserName.setText(username);
        }
    }

    private void initUnit() {
        // The stored index selects the label: 0 for metric, 1 for US.
        int distanceUnit = Integer.valueOf(iBraceletplusHelper.getRunningData("DistanceUnit", "0"));
        final String[] itemsType = {
                getResources().getString(R.string.setting_user_info_unit_metric),
                getResources().getString(R.string.setting_user_info_unit_us)};
        tvUnit.setText(itemsType[distanceUnit]);
        tvUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPicker picker = new DialogPicker(getActivity());
                picker.showList(itemsType);

                picker.setOnConfirmListener(new DialogPicker.OnConfirmListener() {
                    @Override
                    public void getPicker(int val1, int val2, int val3) {
                        tvUnit.setText(itemsType[val1]);
                        iBraceletplusHelper.addRunningData("DistanceUnit", String.valueOf(val1));
                        DupMainActivity.setUserProfile();
                        // Re-running initUnit reloads the index just stored, resets the label and
                        // replaces this click listener with a fresh one.
                        initUnit();
                    }
                });
            }
        });
    }

    @OnCheckedChanged(R.id.sFit)
    void OnCheckedChangedsFit(CompoundButton button, boolean checked) {

        // Stored first, so the setting is kept even when no activity is attached.
        iBraceletplusHelper.addRunningData("P_ENABLE_GOOGLE_API", String.valueOf(checked));

        // getActivity() is null once the fragment is detached. The cast assumes the host is
        // DupMainActivity and throws ClassCastException otherwise.
        DupMainActivity activity = (DupMainActivity) getActivity();
        if (activity != null) {
            // Turning the switch off also resets mResolvingError before connectGoogleApi(false) is
            // called.
            if (!checked)
                DupMainActivity.mResolvingError = false;
            activity.connectGoogleApi(checked);
        }
    }
}
