/*
 * Connects SleepActivity's layout to its five view fields and click handlers through Butter Knife.
 * The constructor finds each required view by id, casts it into the matching target field, keeps a
 * private reference to it and attaches a debouncing listener that calls the target's handler.
 * unbind reverses this: it nulls the target fields, removes each listener through the private
 * references and drops the target, so a second call throws.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class SleepActivity_ViewBinding<T extends SleepActivity> implements Unbinder {
  protected T target;

  /**
   * This reference is kept apart from target.ivSync because unbind nulls the target fields before
   * it removes listeners. The other four view fields exist for the same reason.
   */
  private View ivSyncView;

  private View tvNoonStartView;

  private View tvNoonEndView;

  private View tvNightStartView;

  private View tvNightEndView;

  @UiThread
  public SleepActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, putting the description in the
    // message. castView fails in the same way if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.ivSync, "field 'ivSync' and method 'OnClickivSync'");
    target.ivSync = Utils.castView(view, R.id.ivSync, "field 'ivSync'", ImageView.class);
    ivSyncView = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks that arrive before the previous
    // click's posted re-enable has run, across all views that use it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivSync();
      }
    });
    // The four time labels go through the same find, cast, store and listen steps, each calling
    // its own picker handler.
    view = Utils.findRequiredView(source, R.id.tvNoonStart, "field 'tvNoonStart' and method 'OnClicktvNoonStart'");
    target.tvNoonStart = Utils.castView(view, R.id.tvNoonStart, "field 'tvNoonStart'", TextView.class);
    tvNoonStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvNoonStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNoonEnd, "field 'tvNoonEnd' and method 'OnClicktvNoonEnd'");
    target.tvNoonEnd = Utils.castView(view, R.id.tvNoonEnd, "field 'tvNoonEnd'", TextView.class);
    tvNoonEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvNoonEnd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNightStart, "field 'tvNightStart' and method 'OnClicktvNightStart'");
    target.tvNightStart = Utils.castView(view, R.id.tvNightStart, "field 'tvNightStart'", TextView.class);
    tvNightStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvNightStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNightEnd, "field 'tvNightEnd' and method 'OnClicktvNightEnd'");
    target.tvNightEnd = Utils.castView(view, R.id.tvNightEnd, "field 'tvNightEnd'", TextView.class);
    tvNightEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvNightEnd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first call sets target to null at the end, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSync = null;
    target.tvNoonStart = null;
    target.tvNoonEnd = null;
    target.tvNightStart = null;
    target.tvNightEnd = null;

    // Listeners are removed through the stored references, because the target fields were just
    // nulled.
    ivSyncView.setOnClickListener(null);
    ivSyncView = null;
    tvNoonStartView.setOnClickListener(null);
    tvNoonStartView = null;
    tvNoonEndView.setOnClickListener(null);
    tvNoonEndView = null;
    tvNightStartView.setOnClickListener(null);
    tvNightStartView = null;
    tvNightEndView.setOnClickListener(null);
    tvNightEndView = null;

    this.target = null;
  }
}
