/*
 * Binds QuiteModeActivity's fields to the views found in the given source view, and routes taps on
 * the two time labels and the sync icon to the activity's click methods. The constructor looks up
 * each required id and casts it to the field's type. It keeps each clickable view so unbind can
 * remove its listener. unbind clears every bound field and listener, and may run only once; a
 * second call throws.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

/**
 * The type parameter lets the binding serve any subclass of the activity.
 */
public class QuiteModeActivity_ViewBinding<T extends QuiteModeActivity> implements Unbinder {
  protected T target;

  private View tvAlarmStartTimeView;
  private View tvAlarmEndTimeView;
  private View ivSyncView;

  @UiThread
  public QuiteModeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime' and method 'OnClicktvAlarmStartTime'");
    target.tvAlarmStartTime = Utils.castView(view, R.id.tvAlarmStartTime, "field 'tvAlarmStartTime'", TextView.class);
    tvAlarmStartTimeView = view;
    // DebouncingOnClickListener drops clicks that arrive in the same moment, so a quick double tap
    // does not open two pickers or start two syncs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvAlarmStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAlarmEndTime, "field 'tvAlarmEndTime' and method 'OnClicktvAlarmEndTime'");
    target.tvAlarmEndTime = Utils.castView(view, R.id.tvAlarmEndTime, "field 'tvAlarmEndTime'", TextView.class);
    tvAlarmEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvAlarmEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSync, "field 'ivSync' and method 'OnClickivSync'");
    target.ivSync = Utils.castView(view, R.id.ivSync, "field 'ivSync'", ImageView.class);
    ivSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivSync();
      }
    });
    // The switches get no click binding here; the activity attaches its own check-change listeners
    // to them.
    target.sbDnd = Utils.findRequiredViewAsType(source, R.id.sbDnd, "field 'sbDnd'", Switch.class);
    target.sbVibrate = Utils.findRequiredViewAsType(source, R.id.sbVibrate, "field 'sbVibrate'", Switch.class);
    target.sbLight = Utils.findRequiredViewAsType(source, R.id.sbLight, "field 'sbLight'", Switch.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so this check catches a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvAlarmStartTime = null;
    target.tvAlarmEndTime = null;
    target.ivSync = null;
    target.sbDnd = null;
    target.sbVibrate = null;
    target.sbLight = null;

    // Listeners are removed through the kept view references, because the target fields were just
    // set to null.
    tvAlarmStartTimeView.setOnClickListener(null);
    tvAlarmStartTimeView = null;
    tvAlarmEndTimeView.setOnClickListener(null);
    tvAlarmEndTimeView = null;
    ivSyncView.setOnClickListener(null);
    ivSyncView = null;

    this.target = null;
  }
}
