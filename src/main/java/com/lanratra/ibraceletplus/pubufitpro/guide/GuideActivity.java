package com.lanratra.ibraceletplus.pubufitpro.guide;

import android.content.Intent;
import android.os.Bundle;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.main.FragmentSetting;

/**
 * Onboarding on a first start: the user finds and binds a band in FragmentSetting, which calls
 * next() once the band is stored. The guide then ends in the tabs.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flGuide, new FragmentSetting()).commit();
        }
    }

    public void next() {
        // The tabs are below the guide; CLEAR_TOP closes the guide and brings them back.
        Intent intent = new Intent(this, DupMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
