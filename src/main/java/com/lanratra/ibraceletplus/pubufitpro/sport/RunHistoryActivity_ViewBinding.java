/*
 * Looks up lvHistory in the layout and stores it on the activity; unbind nulls it again and throws
 * if called a second time.
 */
package com.lanratra.ibraceletplus.pubufitpro.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class RunHistoryActivity_ViewBinding<T extends RunHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RunHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a ListView.
    target.lvHistory = Utils.findRequiredViewAsType(source, R.id.lvHistory, "field 'lvHistory'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvHistory = null;

    this.target = null;
  }
}
