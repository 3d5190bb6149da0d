/*
 * Connects a FragmentSetting instance to the views of an inflated layout, and later disconnects
 * them. The constructor looks up each required view under source by id, casts it to the field's
 * type and stores it on the target. For the clickable text views, the two switches and
 * ivDisconnect, it also keeps the view in a private field and installs a listener that calls the
 * matching handler on the target. unbind must come after the constructor and may run only once: it
 * nulls every target field, removes each listener through the kept views, then clears target.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.widget.ProgressView;

public class FragmentSetting_ViewBinding<T extends FragmentSetting> implements Unbinder {
  /**
   * Fragment whose fields get filled in; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * Each of the eleven private view fields is kept only so unbind can remove the listener
   * installed on that same view after the target's own fields are already null.
   */
  private View view2131296643;

  private View view2131296665;

  private View view2131296601;

  private View view2131296677;

  private View view2131296650;

  private View view2131296614;

  private View view2131296637;

  private View view2131296654;

  private View view2131296509;

  private View view2131296512;

  private View view2131296404;

  /**
   * Order of lookups does not matter to the result, but every view is required. The quoted
   * description names the field and handler so that a failed lookup or cast is reported against
   * them.
   */
  @UiThread
  public FragmentSetting_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch holder reused for each view that needs both a target field and a listener.
    View view;
    target.pvBattery = Utils.findRequiredViewAsType(source, R.id.pvBattery, "field 'pvBattery'", ProgressView.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tvBattery, "field 'tvBattery'", TextView.class);
    target.tvDeviceSync = Utils.findRequiredViewAsType(source, R.id.tvDeviceSync, "field 'tvDeviceSync'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvHint, "field 'tvHint' and method 'OnClicktvHint'");
    target.tvHint = Utils.castView(view, R.id.tvHint, "field 'tvHint'", TextView.class);
    view2131296643 = view;
    // Rapid repeated clicks are collapsed into one doClick call, so the handler is not run twice
    // for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvHint();
      }
    });
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.ivBattery, "field 'ivBattery'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvNotify, "field 'tvNotify' and method 'OnClicktvNotify'");
    target.tvNotify = Utils.castView(view, R.id.tvNotify, "field 'tvNotify'", TextView.class);
    view2131296665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvNotify();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAlarm, "field 'tvAlarm' and method 'OnClicktvAlarm'");
    target.tvAlarm = Utils.castView(view, R.id.tvAlarm, "field 'tvAlarm'", TextView.class);
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the tvHint and tvNotify handlers, the alarm, sedentary and medicine handlers
        // receive the clicked view.
        target.OnClicktvAlarm(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSedentary, "field 'tvSedentary' and method 'OnClicktvSedentary'");
    target.tvSedentary = Utils.castView(view, R.id.tvSedentary, "field 'tvSedentary'", TextView.class);
    view2131296677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvSedentary(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMedicine, "field 'tvMedicine' and method 'OnClicktvMedicine'");
    target.tvMedicine = Utils.castView(view, R.id.tvMedicine, "field 'tvMedicine'", TextView.class);
    view2131296650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvMedicine(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCamera, "field 'tvCamera' and method 'OnClicktvCamera'");
    target.tvCamera = Utils.castView(view, R.id.tvCamera, "field 'tvCamera'", TextView.class);
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFind, "field 'tvFind' and method 'OnClicktvFind'");
    target.tvFind = Utils.castView(view, R.id.tvFind, "field 'tvFind'", TextView.class);
    view2131296637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvFind();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMore, "field 'tvMore' and method 'OnClicktvMore'");
    target.tvMore = Utils.castView(view, R.id.tvMore, "field 'tvMore'", TextView.class);
    view2131296654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvMore();
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sCall, "field 'sCall' and method 'OnCheckedChangedsCall'");
    target.sCall = Utils.castView(view, R.id.sCall, "field 'sCall'", Switch.class);
    view2131296509 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangedsCall(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sMessage, "field 'sMessage' and method 'OnCheckedChangedsMessage'");
    target.sMessage = Utils.castView(view, R.id.sMessage, "field 'sMessage'", Switch.class);
    view2131296512 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangedsMessage(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDisconnect, "field 'ivDisconnect' and method 'OnClickivDisconnect'");
    // The element under this id is cast as TextView, so the layout must supply a TextView or
    // subclass there.
    target.ivDisconnect = Utils.castView(view, R.id.ivDisconnect, "field 'ivDisconnect'", TextView.class);
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivDisconnect();
      }
    });
    // The remaining fields are plain lookups with no listener, so unbind only has to null them.
    target.llDevice = Utils.findRequiredViewAsType(source, R.id.llDevice, "field 'llDevice'", LinearLayout.class);
    target.lvDevice = Utils.findRequiredViewAsType(source, R.id.lvDevice, "field 'lvDevice'", ListView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tvDeviceVersion, "field 'tvDeviceVersion'", TextView.class);
    target.tvDeviceMac = Utils.findRequiredViewAsType(source, R.id.tvDeviceMac, "field 'tvDeviceMac'", TextView.class);
    target.llDeviceSearch = Utils.findRequiredViewAsType(source, R.id.llDeviceSearch, "field 'llDeviceSearch'", LinearLayout.class);
    target.llHint = Utils.findRequiredViewAsType(source, R.id.llHint, "field 'llHint'", LinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the null check and the clearing below work on one reference; a null
    // here means unbind already ran.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling drops the fragment's references to views that belong to a destroyed view tree.
    target.pvBattery = null;
    target.tvBattery = null;
    target.tvDeviceSync = null;
    target.tvHint = null;
    target.ivBattery = null;
    target.tvNotify = null;
    target.tvAlarm = null;
    target.tvSedentary = null;
    target.tvMedicine = null;
    target.tvCamera = null;
    target.tvFind = null;
    target.tvMore = null;
    target.ivSearch = null;
    target.sCall = null;
    target.sMessage = null;
    target.ivDisconnect = null;
    target.llDevice = null;
    target.lvDevice = null;
    target.tvDeviceName = null;
    target.tvDeviceVersion = null;
    target.tvDeviceMac = null;
    target.llDeviceSearch = null;
    target.llHint = null;
    target.llSearch = null;

    // Listeners are removed through the kept copies because the target fields were nulled above.
    // The two switches are cast back to CompoundButton to clear their checked-change listener.
    view2131296643.setOnClickListener(null);
    view2131296643 = null;
    view2131296665.setOnClickListener(null);
    view2131296665 = null;
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131296650.setOnClickListener(null);
    view2131296650 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296637.setOnClickListener(null);
    view2131296637 = null;
    view2131296654.setOnClickListener(null);
    view2131296654 = null;
    ((CompoundButton) view2131296509).setOnCheckedChangeListener(null);
    view2131296509 = null;
    ((CompoundButton) view2131296512).setOnCheckedChangeListener(null);
    view2131296512 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;

    // Cleared last so any later unbind call hits the IllegalStateException above.
    this.target = null;
  }
}
