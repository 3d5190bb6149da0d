/*
 * Wires the sedentary-reminder screen's views to its fields and handlers. The constructor looks up
 * each required view in the given root, casts it to the field's widget type and attaches a
 * listener that forwards to the matching activity method: five click listeners and one
 * checked-change listener in all. Each view that gets a listener is also kept in a private field
 * so unbind can detach it. unbind clears the activity's fields, removes the listeners and drops
 * the target, after which a second call throws.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class AlarmSedentaryInfoActivity_ViewBinding<T extends AlarmSedentaryInfoActivity> implements Unbinder {
    /**
     * Null once unbind has run, which is how unbind detects a second call.
     */
    protected T target;
    /**
     * Held only so unbind can remove the listener attached in the constructor; the same holds for
     * the other View fields here.
     */
    private   View sbEnableView;
    private   View tvSnoozeView;
    private   View tvAlarmStartTimeView;
    private   View tvAlarmEndTimeView;
    private   View tvPeriodView;
    private   View ivSyncView;

    @UiThread
    public AlarmSedentaryInfoActivity_ViewBinding(final T target, final View view) {
        this.target = target;
        // The name box gets only a field and no listener, so no view reference is kept for it; a
        // missing or wrongly typed view raises an error naming the field.
        target.etName = Utils.findRequiredViewAsType(view, R.id.etName, "field 'etName'", EditText.class);
        // The description names both the field and the handler, so a missing-view error says what
        // needed it.
        final View sbEnable = Utils.findRequiredView(view, R.id.sbEnable, "field 'sbEnable' and method 'OnCheckedChangedsbEnable'");
        target.sbEnable = Utils.castView(sbEnable, R.id.sbEnable, "field 'sbEnable'", Switch.class);
        ((CompoundButton) (this.sbEnableView = sbEnable)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                // Forwards every change, including one caused by setChecked in the activity's
                // initView.
                target.OnCheckedChangedsbEnable(compoundButton, isChecked);
            }
        });
        final View tvSnooze = Utils.findRequiredView(view, R.id.tvSnooze, "field 'tvSnooze' and method 'OnClicktvSnooze'");
        target.tvSnooze = Utils.castView(tvSnooze, R.id.tvSnooze, "field 'tvSnooze'", TextView.class);
        (this.tvSnoozeView = tvSnooze).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                // DebouncingOnClickListener drops a repeat click that arrives before the previous
                // one has been handled, so a quick double tap does not open two pickers.
                target.OnClicktvSnooze();
            }
        });
        final View tvAlarmStartTime = Utils.findRequiredView(view, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime' and method 'OnClicktvAlarmStartTime'");
        target.tvAlarmStartTime = Utils.castView(tvAlarmStartTime, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime'", TextView.class);
        (this.tvAlarmStartTimeView = tvAlarmStartTime).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.OnClicktvAlarmStartTime();
            }
        });
        final View tvAlarmEndTime = Utils.findRequiredView(view, R.id.tvAlarmEndTime, "field 'tvAlarmEndTime' and method 'OnClicktvAlarmEndTime'");
        target.tvAlarmEndTime = Utils.castView(tvAlarmEndTime, R.id.tvAlarmEndTime, "field 'tvAlarmEndTime'", TextView.class);
        (this.tvAlarmEndTimeView = tvAlarmEndTime).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.OnClicktvAlarmEndTime();
            }
        });
        final View tvPeriod = Utils.findRequiredView(view, R.id.tvPeriod, "field 'tvPeriod' and method 'OnClicktvPeriod'");
        target.tvPeriod = Utils.castView(tvPeriod, R.id.tvPeriod, "field 'tvPeriod'", TextView.class);
        (this.tvPeriodView = tvPeriod).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.OnClicktvPeriod();
            }
        });
        final View ivSync = Utils.findRequiredView(view, R.id.ivSync, "field 'ivSync' and method 'OnClickivSync'");
        target.ivSync = Utils.castView(ivSync, R.id.ivSync, "field 'ivSync'", ImageView.class);
        (this.ivSyncView = ivSync).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                // Debounced like the others, so a double tap does not send the reminder twice.
                target.OnClickivSync();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final T target = this.target;
        // Guards against unbinding twice, since the view fields are already null after the first
        // call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.etName = null;
        target.sbEnable = null;
        target.tvSnooze = null;
        target.tvAlarmStartTime = null;
        target.tvAlarmEndTime = null;
        target.tvPeriod = null;
        target.ivSync = null;
        ((CompoundButton) this.sbEnableView).setOnCheckedChangeListener(null);
        this.sbEnableView = null;
        this.tvSnoozeView.setOnClickListener(null);
        this.tvSnoozeView = null;
        this.tvAlarmStartTimeView.setOnClickListener(null);
        this.tvAlarmStartTimeView = null;
        this.tvAlarmEndTimeView.setOnClickListener(null);
        this.tvAlarmEndTimeView = null;
        this.tvPeriodView.setOnClickListener(null);
        this.tvPeriodView = null;
        this.ivSyncView.setOnClickListener(null);
        this.ivSyncView = null;
        this.target = null;
    }
}
