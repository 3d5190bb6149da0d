/*
 * Shows the app name, version name and build number, and lets the user ask for an update check
 * through HttpUtil.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.util.HttpUtil;

public class DupAboutActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_about);
        this.init();
    }

    @OnClick({R.id.bUpdate})
    void OnClickbUpdate() {
        HttpUtil.checkUpdate(DupAboutActivity.this.getActivity(), true);
    }

    private void init() {
        // Builds text such as "Name v2.1 (15)" from the package's versionName and BUILD_NO; if the
        // package lookup fails, the text view keeps its layout text.
        try {
            ((TextView) this.findViewById(R.id.tvAppVer)).setText(String.format(this.getString(R.string.app_name) + " v%1$s (%2$s)", this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName, CommonAttributes.BUILD_NO));
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
