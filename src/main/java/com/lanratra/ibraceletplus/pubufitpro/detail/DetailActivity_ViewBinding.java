/*
 * Wires the shared detail layout into any DetailActivity subclass. The constructor fills the six
 * view fields that onCreate and initView write to without null checks, and attaches click handlers
 * for the day and week switches and the previous and next arrows. unbind clears the fields and
 * handlers. The fields must be bound before DetailActivity.onCreate sets the title and calls
 * initView.
 */
package com.lanratra.ibraceletplus.pubufitpro.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Binds the views of every detail screen; ButterKnife finds it through each screen's superclass.
 */
public class DetailActivity_ViewBinding<T extends DetailActivity> implements Unbinder {
  protected T target;

  /**
   * These plain View references exist only so unbind can detach the listeners; ivPre and ivNext
   * have no field in the activity.
   */
  private View tvDayView;

  private View tvWeekView;

  private View ivPreView;

  private View ivNextView;

  @UiThread
  public DetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    // tvDay is both a field and a click target, so one lookup serves both and the raw view is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tvDay, "field 'tvDay' and method 'OnClicktvDay'");
    target.tvDay = Utils.castView(view, R.id.tvDay, "field 'tvDay'", TextView.class);
    tvDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvDay();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWeek, "field 'tvWeek' and method 'OnClicktvWeek'");
    target.tvWeek = Utils.castView(view, R.id.tvWeek, "field 'tvWeek'", TextView.class);
    tvWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvWeek();
      }
    });
    // The arrows are required views too: a layout without R.id.ivPre or R.id.ivNext makes
    // findRequiredView throw during binding.
    view = Utils.findRequiredView(source, R.id.ivPre, "method 'OnClickivPre'");
    ivPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivPre();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'OnClickivNext'");
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivNext();
      }
    });
    target.ccvDetail = Utils.findRequiredViewAsType(source, R.id.ccvDetail, "field 'ccvDetail'", ColumnChartView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here instead of failing later on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvDate = null;
    target.tvDay = null;
    target.tvWeek = null;
    target.ccvDetail = null;
    target.tvTotal = null;

    // Listeners are removed before the references are dropped, so views that are still alive stop
    // calling into a cleared activity.
    tvDayView.setOnClickListener(null);
    tvDayView = null;
    tvWeekView.setOnClickListener(null);
    tvWeekView = null;
    ivPreView.setOnClickListener(null);
    ivPreView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;

    this.target = null;
  }
}
