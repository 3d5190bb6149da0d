/*
 * Wires a RunRecordActivity to its layout. The constructor looks up each required view under
 * source, stores it in the activity's fields, and attaches click handlers for the stop, resume,
 * pause and locate controls; unbind undoes all of that. The four clicked views are also kept in
 * this object's own fields, so unbind can still reach them to detach listeners, even though
 * ivLocate has no activity field. The constructor runs once on the UI thread before the activity
 * uses these fields, and unbind may be called only once after it.
 */
package com.lanratra.ibraceletplus.pubufitpro.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.widget.SlideUnlockView;

public class RunRecordActivity_ViewBinding<T extends RunRecordActivity> implements Unbinder {
  /**
   * Activity whose fields are filled here; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  private View bStopClickView;

  private View bResumeClickView;

  private View bPauseClickView;

  private View ivLocateClickView;

  @UiThread
  public RunRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing from source
    // or the view has another type, so a layout mismatch fails at bind time rather than as a later
    // null.
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    target.tvCalor = Utils.findRequiredViewAsType(source, R.id.tvCalor, "field 'tvCalor'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvPace = Utils.findRequiredViewAsType(source, R.id.tvPace, "field 'tvPace'", TextView.class);
    target.mvAmap = Utils.findRequiredViewAsType(source, R.id.mvAmap, "field 'mvAmap'", MapView.class);
    // A view with both a field and a handler is found once and then cast for the field; the
    // description names both, so an error message shows which binding needed it.
    view = Utils.findRequiredView(source, R.id.bStop, "field 'bStop' and method 'OnClickbStop'");
    target.bStop = Utils.castView(view, R.id.bStop, "field 'bStop'", Button.class);
    bStopClickView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap calls OnClickbStop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickbStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.bResume, "field 'bResume' and method 'OnClickbResume'");
    target.bResume = Utils.castView(view, R.id.bResume, "field 'bResume'", Button.class);
    bResumeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickbResume();
      }
    });
    view = Utils.findRequiredView(source, R.id.bPause, "field 'bPause' and method 'OnClickbPause'");
    target.bPause = Utils.castView(view, R.id.bPause, "field 'bPause'", Button.class);
    bPauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickbPause();
      }
    });
    target.suvPause = Utils.findRequiredViewAsType(source, R.id.suvPause, "field 'suvPause'", SlideUnlockView.class);
    target.llCountDown = Utils.findRequiredViewAsType(source, R.id.llCountDown, "field 'llCountDown'", LinearLayout.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'tvCountDown'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tvUnit, "field 'tvUnit'", TextView.class);
    target.ivGps = Utils.findRequiredViewAsType(source, R.id.ivGps, "field 'ivGps'", ImageView.class);
    // ivLocate is looked up only to attach a handler; no activity field receives it, and the
    // clicked view itself is passed to OnClickivLocate.
    view = Utils.findRequiredView(source, R.id.ivLocate, "method 'OnClickivLocate'");
    ivLocateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivLocate(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so a repeat call throws
    // instead of failing on the null click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields drops its references to the views, including the map view,
    // once the layout is released.
    target.tvLocation = null;
    target.tvCalor = null;
    target.tvDistance = null;
    target.tvTime = null;
    target.tvPace = null;
    target.mvAmap = null;
    target.bStop = null;
    target.bResume = null;
    target.bPause = null;
    target.suvPause = null;
    target.llCountDown = null;
    target.tvCountDown = null;
    target.tvUnit = null;
    target.ivGps = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listeners hold target.
    bStopClickView.setOnClickListener(null);
    bStopClickView = null;
    bResumeClickView.setOnClickListener(null);
    bResumeClickView = null;
    bPauseClickView.setOnClickListener(null);
    bPauseClickView = null;
    ivLocateClickView.setOnClickListener(null);
    ivLocateClickView = null;

    this.target = null;
  }
}
