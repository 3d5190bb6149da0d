/*
 * Binds the lvAlarmDaily list of an AlarmClockActivity when built and clears it on unbind. Unbind
 * works once, because a second call finds target null and throws.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class AlarmClockActivity_ViewBinding<T extends AlarmClockActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AlarmClockActivity_ViewBinding(T target, View source) {
    this.target = target;

    // If source has no view with this id, or the view is not a ListView, the lookup throws and
    // names the field.
    target.lvAlarmDaily = Utils.findRequiredViewAsType(source, R.id.lvAlarmDaily, "field 'lvAlarmDaily'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvAlarmDaily = null;

    this.target = null;
  }
}
