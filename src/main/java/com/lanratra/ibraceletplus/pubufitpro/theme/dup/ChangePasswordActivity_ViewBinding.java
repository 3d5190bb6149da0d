/*
 * Connects the password screen's three text fields and change button to the activity: the
 * constructor fills the fields from the root view and forwards debounced button clicks to
 * OnClickbChange, and unbind undoes this once, throwing if called again.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
    protected T target;
    private   View bChangeView;

    @UiThread
    public ChangePasswordActivity_ViewBinding(final T target, final View view) {
        this.target = target;
        target.etOldPwd = Utils.findRequiredViewAsType(view, R.id.etOldPwd, "field 'etOldPwd'", EditText.class);
        target.etNewPwd = Utils.findRequiredViewAsType(view, R.id.etNewPwd, "field 'etNewPwd'", EditText.class);
        target.etNewPwd2 = Utils.findRequiredViewAsType(view, R.id.etNewPwd2, "field 'etNewPwd2'", EditText.class);
        // The button has a handler but no activity field, so its view is kept here only so that
        // unbind can remove its listener.
        final View bChange = Utils.findRequiredView(view, R.id.bChange, "method 'OnClickbChange'");
        (this.bChangeView = bChange).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.OnClickbChange();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final T target = this.target;
        // A null target means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.etOldPwd = null;
        target.etNewPwd = null;
        target.etNewPwd2 = null;
        this.bChangeView.setOnClickListener(null);
        this.bChangeView = null;
        this.target = null;
    }
}
