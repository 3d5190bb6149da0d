/*
 * Shows totals of the member's recorded runs for one selected sport mode and starts a new run or
 * the history screen. onCreateView reuses one inflated view, binds it, and reads the distance unit
 * and member id. It then calls initView, which wires the mode labels and calls initSport.
 * initSport groups every run record by type into the count and distance arrays, converts to miles
 * when needed, and shows the entry for the current mode. Tapping a label switches mode and
 * redisplays from the same arrays. A RESULT_OK reaching onActivityResult triggers a recount.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.bean.RunRecordItem;
import com.lanratra.ibraceletplus.pubufitpro.sport.RunHistoryActivity;
import com.lanratra.ibraceletplus.pubufitpro.sport.SportHintActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.CheckUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentSport extends Fragment {

    private String TAG = "FragmentSport";
    private View view;
    private Unbinder unbinder;

    private IBraceletplusSQLiteHelper iBraceletplusHelper;

    /**
     * Maps a label's position in llMode to the run type used as index into distance and count. For
     * example, the third label selects type 2 and the fourth type 8; the first label, type 1, is
     * the default.
     */
    private int[] modes = new int[]{1, 0, 2, 8, 10};
    private int mode = modes[0];
    /**
     * Array size 11 holds run types 0 to 10; a record type outside that range would fail at
     * count[key].
     */
    private int lengthMode = 11;
    private float[] distance;
    private int[] count;
    /**
     * A unit of "0" means kilometres and any other value means miles; mid filters run records by
     * member.
     */
    private String unit = "";
    private String mid = "";

    @BindView(R.id.tvDistance)
    TextView tvDistance;
    @BindView(R.id.tvUnit)
    TextView tvUnit;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.llArrow)
    LinearLayout llArrow;
    @BindView(R.id.llMode)
    LinearLayout llMode;

    /**
     * Zero-filled arrays let a mode tap show 0 before any records have been counted.
     */
    public FragmentSport() {
        iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
        distance = new float[lengthMode];
        count = new int[lengthMode];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view outlives onDestroyView. It is detached from any previous parent
        // because Android refuses to add a view that already has one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tabhost_sport, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Bound again on each call because onDestroyView unbinds.
        unbinder = ButterKnife.bind(this, view);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.blue), 0);
        // initData must run first: initSport, reached through initView, reads unit and mid.
        initData();
        initView();
        return view;
    }

    private void initData() {
        unit = iBraceletplusHelper.getRunningData("DistanceUnit", "0");
        mid = iBraceletplusHelper.getRunningData("memberid", "");
    }

    /**
     * Rebuilds fresh arrays on every call so repeated calls do not double count. Example: two
     * type-1 records of 1500 and 2250 give count[1]=2 and distance[1]=3750, shown as "3.75" after
     * division by 1000.
     */
    public void initSport() {
        ArrayList<RunRecordItem> runHistoryList = iBraceletplusHelper.queryRunRecord(mid, CommonAttributes.mode_all_id);
        distance = new float[lengthMode];
        count = new int[lengthMode];
        for (int i = 0; i < runHistoryList.size(); i++) {
            int key = runHistoryList.get(i).getType();
            count[key]++;
            distance[key] += runHistoryList.get(i).getTotaldistance();
        }

        // The conversion changes the arrays themselves, so later mode taps show converted values
        // without converting again.
        if (!unit.equals("0")) {
            tvUnit.setText(getString(R.string.unit_mile));
            for (int i = 0; i < distance.length; i++) {
                distance[i] *= CommonAttributes.KM2MILE;
            }
        } else {
            tvUnit.setText(getString(R.string.unit_km));
        }
        tvDistance.setText(new DecimalFormat("0.00").format(distance[mode] / 1000));
        tvCount.setText(String.valueOf(count[mode]));
    }

    @OnClick(R.id.bStart)
    void OnClickbStart(View view) {
        // Each check returns false to abort; both must pass before the run screen opens.
        if (!CheckUtil.checkGps(getActivity(), getString(R.string.permission_location))) {
            return;
        }
        if (!CheckUtil.checkPermission(getActivity(), getString(R.string.permission_location), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        Intent intent = new Intent(getActivity(), SportHintActivity.class);
        // Passes the run type code from modes, not the label position.
        intent.putExtra("mode", mode);
        // Started through the hosting activity, so the result first arrives at the activity's
        // onActivityResult rather than directly at this fragment's.
        getActivity().startActivityForResult(intent, CommonAttributes.REQUEST_RUN);
    }

    @OnClick(R.id.ivHistory)
    void OnClickivHistory() {
        Intent intent = new Intent(getActivity(), RunHistoryActivity.class);
        startActivity(intent);
    }

    private void initView() {
        // Every child of llMode is treated as a TextView, and llArrow must hold an ImageView at
        // each matching position.
        for (int i = 0; i < llMode.getChildCount(); i++) {
            TextView textView = (TextView) llMode.getChildAt(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView) view;
                    // The selected index is found by matching label text, not by position. If two
                    // labels share text the last match wins, and with no match it stays 0. The
                    // same loop resets every arrow to white before the chosen one is marked.
                    int index = 0;
                    for (int j = 0; j < llMode.getChildCount(); j++) {
                        if (((TextView) llMode.getChildAt(j)).getText().equals(tv.getText())) {
                            index = j;
                        }
                        ImageView iv = (ImageView) llArrow.getChildAt(j);
                        iv.setImageResource(R.color.white);
                    }
                    ImageView iv = (ImageView) llArrow.getChildAt(index);
                    iv.setImageResource(R.mipmap.arrow_transparent);
                    mode = modes[index];
                    tvDistance.setText(new DecimalFormat("0.00").format(distance[mode] / 1000));
                    tvCount.setText(String.valueOf(count[mode]));
                }
            });
        }
        // Runs after the listeners are attached so the numbers are refreshed each time the view is
        // created.
        initSport();
        tvDistance.setTypeface(ViewUtil.getTypeface(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView; the cached view itself is kept.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any request that returns RESULT_OK causes a recount.
        switch (resultCode) {
            case Activity.RESULT_OK:
                initSport();
                break;

        }
    }
}
