/*
 * Connects a FragmentSport instance to its layout and sends clicks on bStart and ivHistory to the
 * fragment's handlers. The constructor fills the five view fields and installs the two debounced
 * click listeners, keeping those two views privately. unbind, allowed once, nulls the fields,
 * removes both listeners and clears target.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class FragmentSport_ViewBinding<T extends FragmentSport> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees the null and throws.
   */
  protected T target;

  /**
   * These two private fields are kept only so unbind can remove the click listeners from bStart
   * and ivHistory, which have no field on the target.
   */
  private View view2131296303;

  private View view2131296407;

  @UiThread
  public FragmentSport_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.llArrow = Utils.findRequiredViewAsType(source, R.id.llArrow, "field 'llArrow'", LinearLayout.class);
    target.llMode = Utils.findRequiredViewAsType(source, R.id.llMode, "field 'llMode'", LinearLayout.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tvUnit, "field 'tvUnit'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    // Only a method is named in the description because the fragment keeps no field for this
    // button.
    view = Utils.findRequiredView(source, R.id.bStart, "method 'OnClickbStart'");
    view2131296303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The start handler receives the clicked view; the history handler below takes no
        // argument.
        target.OnClickbStart(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHistory, "method 'OnClickivHistory'");
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llArrow = null;
    target.llMode = null;
    target.tvDistance = null;
    target.tvUnit = null;
    target.tvCount = null;

    // Listeners are detached through the private copies, then those references are dropped.
    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;

    this.target = null;
  }
}
