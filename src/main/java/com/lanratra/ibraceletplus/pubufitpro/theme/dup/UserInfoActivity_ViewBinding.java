/*
 * Connects UserInfoActivity's layout to its fields and click handlers through Butter Knife. Eleven
 * views are bound to target fields. tvLogin and ivSync also get debouncing listeners that call
 * their handlers, and tvChange gets a listener only. unbind nulls all eleven fields, removes the
 * three listeners through the private view references and clears the target, so a second call
 * throws IllegalStateException.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  /**
   * These three references exist only so that unbind can remove the click listeners after the
   * target fields are nulled.
   */
  private View tvLoginView;

  private View ivSyncView;

  private View tvChangeView;

  @UiThread
  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step for views with no click handler. It
    // throws if the id is missing or the view has another type.
    target.rlChange = Utils.findRequiredViewAsType(source, R.id.rlChange, "field 'rlChange'", RelativeLayout.class);
    // Views with a handler are found first and cast separately, so one reference both fills the
    // field and receives the listener.
    view = Utils.findRequiredView(source, R.id.tvLogin, "field 'tvLogin' and method 'OnClicktvLogin'");
    target.tvLogin = Utils.castView(view, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSync, "field 'ivSync' and method 'OnClickivSync'");
    target.ivSync = Utils.castView(view, R.id.ivSync, "field 'ivSync'", ImageView.class);
    ivSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivSync();
      }
    });
    // The cast fails if the view at civUserIcon is not a CircleImageView from the imported
    // circleimageview library.
    target.civUserIcon = Utils.findRequiredViewAsType(source, R.id.civUserIcon, "field 'civUserIcon'", CircleImageView.class);
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.etNickName, "field 'etNickName'", EditText.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.ivMale = Utils.findRequiredViewAsType(source, R.id.ivMale, "field 'ivMale'", ImageView.class);
    target.ivFemale = Utils.findRequiredViewAsType(source, R.id.ivFemale, "field 'ivFemale'", ImageView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tvHeight, "field 'tvHeight'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tvWeight, "field 'tvWeight'", TextView.class);
    // tvChange is bound only for its click, not to a field, so unbind clears only its listener.
    view = Utils.findRequiredView(source, R.id.tvChange, "method 'OnClicktvChange'");
    tvChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicktvChange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first call leaves target null, so this rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All eleven fields are cleared before any listener is removed, so the removal below relies on
    // the stored view references.
    target.rlChange = null;
    target.tvLogin = null;
    target.ivSync = null;
    target.civUserIcon = null;
    target.etNickName = null;
    target.tvUserName = null;
    target.ivMale = null;
    target.ivFemale = null;
    target.tvBirthday = null;
    target.tvHeight = null;
    target.tvWeight = null;

    // Each listener is removed and its reference dropped, so the binding holds no views
    // afterwards.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    ivSyncView.setOnClickListener(null);
    ivSyncView = null;
    tvChangeView.setOnClickListener(null);
    tvChangeView = null;

    this.target = null;
  }
}
