/*
 * Shows a prompt before a workout. It reads the sport mode from the launching intent, starts
 * RunRecordActivity with that mode when tvResume is tapped, and closes either on tvCancel or as
 * soon as the run screen returns.
 */
package com.lanratra.ibraceletplus.pubufitpro.sport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;

public class SportHintActivity extends BaseActivity {


    /**
     * Falls back to the walking mode when the caller supplies no "mode" extra.
     */
    private int mode = CommonAttributes.mode_walk_id;
    @BindView(R.id.tvResume)
    TextView tvResume;
    @BindView(R.id.tvCancel)
    TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_hint);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        mode = getIntent().getIntExtra("mode",CommonAttributes.mode_walk_id);
    }

    @OnClick(R.id.tvResume)
    public void onTvResumeClicked() {
        Intent intent = new Intent(getActivity(), RunRecordActivity.class);
        intent.putExtra("mode",mode);
        // The mode is forwarded unchanged, and the request code lets onActivityResult recognise
        // the run screen's reply.
        startActivityForResult(intent,CommonAttributes.REQUEST_RUN);
    }

    @OnClick(R.id.tvCancel)
    public void onTvCancelClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful REQUEST_RUN result is passed on as RESULT_OK to this screen's caller;
        // any other outcome still finishes, leaving the default result.
        if (requestCode==CommonAttributes.REQUEST_RUN&& resultCode==RESULT_OK){
            setResult(RESULT_OK);
        }
        finish();
    }
}
