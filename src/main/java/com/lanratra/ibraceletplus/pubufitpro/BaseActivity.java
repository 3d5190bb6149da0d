/*
 * Base screen that the app's activities extend. On creation it registers with the shared AppMng,
 * then loads the stored token, member and user ids and the saved BLE device from the shared SQLite
 * helper into public fields. On destroy it unregisters. Setting a layout by resource id also binds
 * views, colors the status bar and wires an optional back button.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.lanratra.ibraceletplus.pubufitpro.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;

public class BaseActivity extends FragmentActivity {
    private AppMng appManager = AppMng.getInstance();

    public IBraceletplusSQLiteHelper iBraceletplusHelper = IBraceletplusSQLiteHelper.getInstance();
    /**
     * Built from the runtime class, so a subclass named MainActivity gets the tag "MainActivity",
     * not "BaseActivity".
     */
    public String TAG = BaseActivity.this.getClass().getSimpleName();

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager.addActivity(this);
        // Each id falls back to an empty string when nothing is stored, and subclasses see the
        // loaded values only after calling super.onCreate.
        tid = iBraceletplusHelper.getRunningData(CommonAttributes.P_TOKEN_ID, "");
        mid = iBraceletplusHelper.getRunningData(CommonAttributes.P_MEMBER_ID, "");
        uid = iBraceletplusHelper.getRunningData(CommonAttributes.P_USER_ID, "");
        device = iBraceletplusHelper.getBleDeviceInfo();
        // With no saved device, macid keeps its initial empty string.
        if (device != null) {
            macid = device.getBleDeviceAddress();
        }
        typeface = ViewUtil.getTypeface(getActivity());
    }

    @Override
    protected void onDestroy() {
        appManager.removeActivity(this);
        super.onDestroy();
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // Binding must follow super.setContentView because the bound views exist only after
        // inflation, and only this int overload does it.
        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.blue), 0);

        // Layouts without an ivBack view get no back handler.
        ImageView iv_back = (ImageView) findViewById(R.id.ivBack);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    public Activity getActivity() {
        return this;
    }

    public Typeface typeface;
    public BleDeviceItem device;
    public String macid = "";
    public String uid = "";
    public String tid = "";
    public String mid = "";
}
