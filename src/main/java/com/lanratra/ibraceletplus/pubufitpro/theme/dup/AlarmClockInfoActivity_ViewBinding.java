/*
 * Connects AlarmClockInfoActivity to its layout. The constructor finds each required view and
 * fills the activity's seven view fields. It routes clicks on the time, snooze, repeat-count,
 * period and sync views, and check changes on sSingle, to the matching handlers. Each view with a
 * listener is also kept here so unbind can detach it; unbind then clears the activity's fields and
 * its own target. The constructor runs once on the UI thread, and unbind may be called only once.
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

public class AlarmClockInfoActivity_ViewBinding<T extends AlarmClockInfoActivity> implements Unbinder {
  protected T target;

  private View tvAlarmStartTimeClickView;

  private View tvSnoozeClickView;

  private View tvSnoozeTimesClickView;

  private View tvPeriodClickView;

  private View sSingleCheckView;

  private View ivSyncClickView;

  @UiThread
  public AlarmClockInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // etName has no handler, so it is looked up and typed in one step; a missing or mistyped view
    // throws with the field named in the message.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    // A view with a handler is found once, cast for the field, then given a listener; the message
    // names both field and method, so a layout error points to each.
    view = Utils.findRequiredView(source, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime' and method 'OnClicktvAlarmStartTime'");
    target.tvAlarmStartTime = Utils.castView(view, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime'", TextView.class);
    tvAlarmStartTimeClickView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap calls OnClicktvAlarmStartTime once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvAlarmStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSnooze, "field 'tvSnooze' and method 'OnClicktvSnooze'");
    target.tvSnooze = Utils.castView(view, R.id.tvSnooze, "field 'tvSnooze'", TextView.class);
    tvSnoozeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvSnooze();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSnoozeTimes, "field 'tvSnoozeTimes' and method 'OnClicktvSnoozeTimes'");
    target.tvSnoozeTimes = Utils.castView(view, R.id.tvSnoozeTimes, "field 'tvSnoozeTimes'", TextView.class);
    tvSnoozeTimesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvSnoozeTimes();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPeriod, "field 'tvPeriod' and method 'OnClicktvPeriod'");
    target.tvPeriod = Utils.castView(view, R.id.tvPeriod, "field 'tvPeriod'", TextView.class);
    tvPeriodClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvPeriod();
      }
    });
    // sSingle gets a check-change listener rather than a click listener, so any change of its
    // checked state, including one made by setChecked in code, reaches OnCheckedChangedsSingle.
    view = Utils.findRequiredView(source, R.id.sSingle, "field 'sSingle' and method 'OnCheckedChangedsSingle'");
    target.sSingle = Utils.castView(view, R.id.sSingle, "field 'sSingle'", Switch.class);
    // Stored as a plain View; unbind casts it back to CompoundButton to remove the check listener.
    sSingleCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangedsSingle(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSync, "field 'ivSync' and method 'OnClickivSync'");
    target.ivSync = Utils.castView(view, R.id.ivSync, "field 'ivSync'", ImageView.class);
    ivSyncClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivSync();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call throws instead of reaching the null
    // views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;
    target.tvAlarmStartTime = null;
    target.tvSnooze = null;
    target.tvSnoozeTimes = null;
    target.tvPeriod = null;
    target.sSingle = null;
    target.ivSync = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listeners hold target.
    tvAlarmStartTimeClickView.setOnClickListener(null);
    tvAlarmStartTimeClickView = null;
    tvSnoozeClickView.setOnClickListener(null);
    tvSnoozeClickView = null;
    tvSnoozeTimesClickView.setOnClickListener(null);
    tvSnoozeTimesClickView = null;
    tvPeriodClickView.setOnClickListener(null);
    tvPeriodClickView = null;
    ((CompoundButton) sSingleCheckView).setOnCheckedChangeListener(null);
    sSingleCheckView = null;
    ivSyncClickView.setOnClickListener(null);
    ivSyncClickView = null;

    this.target = null;
  }
}
