/*
 * Binds SportHintActivity's two text views and sends their clicks to onTvResumeClicked and
 * onTvCancelClicked. unbind clears the fields and detaches the listeners, and it may run only
 * once.
 */
package com.lanratra.ibraceletplus.pubufitpro.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class SportHintActivity_ViewBinding<T extends SportHintActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener; the activity's own tvResume field is cleared
   * separately.
   */
  private View tvResumeClickView;

  private View tvCancelClickView;

  @UiThread
  public SportHintActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if tvResume is absent from source, naming both the field and the handler, so the
    // field and its listener are always set together.
    view = Utils.findRequiredView(source, R.id.tvResume, "field 'tvResume' and method 'onTvResumeClicked'");
    target.tvResume = Utils.castView(view, R.id.tvResume, "field 'tvResume'", TextView.class);
    tvResumeClickView = view;
    // The debouncing listener ignores a second click that arrives before the first is handled, so
    // a double tap does not start the run screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvResumeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onTvCancelClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    tvCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call throws rather than touching the null
    // click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvResume = null;
    target.tvCancel = null;

    tvResumeClickView.setOnClickListener(null);
    tvResumeClickView = null;
    tvCancelClickView.setOnClickListener(null);
    tvCancelClickView = null;

    this.target = null;
  }
}
