/*
 * Connects SettingMoreActivity to its layout. It looks up the time label, the anti-lost row, the
 * anti-lost switch and the hand switch as fields, and routes taps on ten views to the activity's
 * handlers. Each clicked view is kept in its own field so unbind can detach its listener. Eight of
 * those ten views are click targets only, with no matching activity field. unbind nulls the four
 * fields and the ten listeners, and throws if called twice.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lanratra.ibraceletplus.pubufitpro.R;

public class SettingMoreActivity_ViewBinding<T extends SettingMoreActivity> implements Unbinder {
  protected T target;

  private View tvTimeView;
  private View sLostView;
  private View tvQuiteView;
  private View tvOtaView;
  private View tvFindView;
  private View tvLowView;
  private View tvRestartView;
  private View tvResetView;
  private View tvSleepView;
  private View tvTestView;

  @UiThread
  public SettingMoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onTvTimeClicked'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTimeClicked();
      }
    });
    target.mrlLost = Utils.findRequiredViewAsType(source, R.id.mrlLost, "field 'mrlLost'", MaterialRippleLayout.class);
    // The switch is bound through its click, not a check-change listener, so onSLostCheckedChanged
    // runs on user taps but not when code calls setChecked.
    view = Utils.findRequiredView(source, R.id.sLost, "field 'sLost' and method 'onSLostCheckedChanged'");
    target.sLost = Utils.castView(view, R.id.sLost, "field 'sLost'", Switch.class);
    sLostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSLostCheckedChanged();
      }
    });
    // sbHand is bound as a field only; no handler is attached here.
    target.sbHand = Utils.findRequiredViewAsType(source, R.id.sbHand, "field 'sbHand'", Switch.class);
    // Views with no activity field are looked up only to attach a click, so the description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.tvQuite, "method 'OnClicktvQuite'");
    tvQuiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvQuite();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOta, "method 'OnClicktvOta'");
    tvOtaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvOta();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFind, "method 'OnClicktvFind'");
    tvFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvFind();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLow, "method 'OnClicktvLow'");
    tvLowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvLow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRestart, "method 'OnClicktvRestart'");
    tvRestartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvRestart();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReset, "method 'OnClicktvReset'");
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSleep, "method 'OnClicktvSleep'");
    tvSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvSleep();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTest, "method 'OnClicktvTest'");
    tvTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvTest();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so calling it twice hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvTime = null;
    target.mrlLost = null;
    target.sLost = null;
    target.sbHand = null;

    // Each of the ten kept views has its listener cleared before its reference is dropped.
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    sLostView.setOnClickListener(null);
    sLostView = null;
    tvQuiteView.setOnClickListener(null);
    tvQuiteView = null;
    tvOtaView.setOnClickListener(null);
    tvOtaView = null;
    tvFindView.setOnClickListener(null);
    tvFindView = null;
    tvLowView.setOnClickListener(null);
    tvLowView = null;
    tvRestartView.setOnClickListener(null);
    tvRestartView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
    tvSleepView.setOnClickListener(null);
    tvSleepView = null;
    tvTestView.setOnClickListener(null);
    tvTestView = null;

    this.target = null;
  }
}
