/*
 * Connects HeartrateTestActivity's annotated fields and handlers to its layout. The constructor
 * finds each required view by id, casts it into the activity field and attaches a listener that
 * calls the matching activity method. Views that carry a listener are also kept in private fields
 * so unbind can detach them. unbind clears everything it set up and may run only once; a second
 * call throws.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class HeartrateTestActivity_ViewBinding<T extends HeartrateTestActivity> implements Unbinder {
    protected T target;

    /**
     * These views are kept only so unbind can remove their listeners after the activity's fields
     * have been nulled.
     */
    private View tvPeriodClickView;
    private View ivSyncClickView;
    private View sbEnableChangeView;
    private View tvAlarmStartTimeClickView;
    private View tvAlarmEndTimeClickView;

    @UiThread
    public HeartrateTestActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails, using the given description, when the id is missing from the
        // layout. A renamed id therefore shows up at bind time rather than as a later null.
        view = Utils.findRequiredView(source, R.id.tvPeriod, "field 'tvPeriod' and method 'onViewClicked'");
        target.tvPeriod = Utils.castView(view, R.id.tvPeriod, "field 'tvPeriod'", TextView.class);
        tvPeriodClickView = view;
        // The debouncing listener filters rapid repeat clicks, so a quick double tap opens only
        // one period picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvPeriodName = Utils.findRequiredViewAsType(source, R.id.tvPeriodName, "field 'tvPeriodName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivSync, "field 'ivSync' and method 'OnClickivSync'");
        target.ivSync = Utils.castView(view, R.id.ivSync, "field 'ivSync'", ImageView.class);
        ivSyncClickView = view;
        // Debouncing also keeps a double tap from starting two syncs in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickivSync();
            }
        });
        // The switch gets a plain checked-change listener, not a debounced click one, so it also
        // fires when code calls setChecked, as initView does.
        view = Utils.findRequiredView(source, R.id.sbEnable, "field 'sbEnable' and method 'OnCheckedChangedsbEnable'");
        target.sbEnable = Utils.castView(view, R.id.sbEnable, "field 'sbEnable'", Switch.class);
        sbEnableChangeView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.OnCheckedChangedsbEnable(buttonView, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime' and method 'OnClicktvAlarmStartTime'");
        target.tvAlarmStartTime = Utils.castView(view, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime'", TextView.class);
        tvAlarmStartTimeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClicktvAlarmStartTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAlarmEndTime, "field 'tvAlarmEndTime' and method 'OnClicktvAlarmEndTime'");
        target.tvAlarmEndTime = Utils.castView(view, R.id.tvAlarmEndTime, "field 'tvAlarmEndTime'", TextView.class);
        tvAlarmEndTimeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClicktvAlarmEndTime();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the activity fields drops its references to the views of the old layout.
        target.tvPeriod = null;
        target.tvPeriodName = null;
        target.ivSync = null;
        target.sbEnable = null;
        target.tvAlarmStartTime = null;
        target.tvAlarmEndTime = null;

        // The listeners are removed so the views no longer hold the activity through the anonymous
        // classes that capture target.
        tvPeriodClickView.setOnClickListener(null);
        tvPeriodClickView = null;
        ivSyncClickView.setOnClickListener(null);
        ivSyncClickView = null;
        ((CompoundButton)sbEnableChangeView).setOnCheckedChangeListener(null);
        sbEnableChangeView = null;
        tvAlarmStartTimeClickView.setOnClickListener(null);
        tvAlarmStartTimeClickView = null;
        tvAlarmEndTimeClickView.setOnClickListener(null);
        tvAlarmEndTimeClickView = null;

        // Setting target to null marks this binding as cleared for the check at the top.
        this.target = null;
    }
}
