/*
 * Binds only the about screen's update button: the constructor attaches a debounced click listener
 * that calls OnClickbUpdate, and unbind removes it and drops the target, throwing if called a
 * second time. No activity fields are bound, so unbind has none to clear.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class DupAboutActivity_ViewBinding<T extends DupAboutActivity> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can detach the listener.
     */
    private   View bUpdateView;

    @UiThread
    public DupAboutActivity_ViewBinding(final T target, final View view) {
        this.target = target;
        final View bUpdate = Utils.findRequiredView(view, R.id.bUpdate, "method 'OnClickbUpdate'");
        (this.bUpdateView = bUpdate).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.OnClickbUpdate();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.bUpdateView.setOnClickListener(null);
        this.bUpdateView = null;
        this.target = null;
    }
}
