/*
 * Connects a CameraActivity to its layout: the constructor stores the SurfaceView in svCamera and
 * routes taps on bTake to OnClickbTake, and unbind undoes both so the activity and its views can
 * be released.
 */
package com.lanratra.ibraceletplus.pubufitpro.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class CameraActivity_ViewBinding<T extends CameraActivity> implements Unbinder {
  protected T target;

  private View bTakeView;

  @UiThread
  public CameraActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.svCamera = Utils.findRequiredViewAsType(source, R.id.svCamera, "field 'svCamera'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.bTake, "method 'OnClickbTake'");
    bTakeView = view;
    // DebouncingOnClickListener ignores a second tap that follows the first in quick succession,
    // so a double tap calls OnClickbTake once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickbTake();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.svCamera = null;

    bTakeView.setOnClickListener(null);
    bTakeView = null;

    this.target = null;
  }
}
