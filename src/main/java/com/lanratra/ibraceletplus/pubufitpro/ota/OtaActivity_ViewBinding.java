/*
 * Binds OtaActivity's annotated views and the check button's click handler to the views found
 * under a source view, and clears them again in unbind.
 */
package com.lanratra.ibraceletplus.pubufitpro.ota;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class OtaActivity_ViewBinding<T extends OtaActivity> implements Unbinder {
  protected T target;

  private View bCheckView;

  @UiThread
  public OtaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tvDeviceVersion, "field 'tvDeviceVersion'", TextView.class);
    target.tvServerVersion = Utils.findRequiredViewAsType(source, R.id.tvServerVersion, "field 'tvServerVersion'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.pbOta = Utils.findRequiredViewAsType(source, R.id.pbOta, "field 'pbOta'", ProgressBar.class);
    // The button is looked up once and used both as the field and as the click target; the
    // debouncing listener routes clicks to OnClickbCheck.
    View view = Utils.findRequiredView(source, R.id.bCheck, "field 'bCheck' and method 'OnClickbCheck'");
    target.bCheck = Utils.castView(view, R.id.bCheck, "field 'bCheck'", Button.class);
    bCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickbCheck();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDeviceVersion = null;
    target.tvServerVersion = null;
    target.tvMessage = null;
    target.pbOta = null;
    target.bCheck = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the activity.
    bCheckView.setOnClickListener(null);
    bCheckView = null;

    this.target = null;
  }
}
