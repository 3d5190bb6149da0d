/*
 * Wires LoginActivity to its layout: the constructor looks up each view in source, stores two on
 * the activity and attaches click listeners to three, and unbind undoes every step so the activity
 * and views can be released; each binding may be unbound once.
 */
package com.lanratra.ibraceletplus.pubufitpro.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

/**
 * Binds rlBackground and bLogin as fields; tvSkip, tvForget and tvSignup only get debounced
 * click handlers, which receive the clicked view.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View tvSkipClickView;

  private View tvForgetClickView;

  private View tvSignupClickView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has the wrong
    // type; the quoted text names the member in that error.
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rlBackground, "field 'rlBackground'", RelativeLayout.class);
    target.bLogin = Utils.findRequiredViewAsType(source, R.id.bLogin, "field 'bLogin'", Button.class);
    view = Utils.findRequiredView(source, R.id.tvSkip, "method 'tvSkipOnClick'");
    // Kept only so unbind can remove the listener again; the view is not exposed on the activity.
    tvSkipClickView = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSkipOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForget, "method 'tvForgetOnClick'");
    tvForgetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvForgetOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignup, "method 'tvSignupOnClick'");
    tvSignupClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSignupOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, before any cleared listener field is
    // dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBackground = null;
    target.bLogin = null;

    // Each anonymous listener captures target, so leaving it on the view would keep the activity
    // reachable.
    tvSkipClickView.setOnClickListener(null);
    tvSkipClickView = null;
    tvForgetClickView.setOnClickListener(null);
    tvForgetClickView = null;
    tvSignupClickView.setOnClickListener(null);
    tvSignupClickView = null;

    this.target = null;
  }
}
