/*
 * Binds HtmlContentActivity's WebView and back image to its layout and sends back-image clicks to
 * onIvBeforeClicked. unbind clears both fields and detaches the click listener, and may run only
 * once.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class HtmlContentActivity_ViewBinding<T extends HtmlContentActivity> implements Unbinder {
    protected T target;

    private View ivBeforeClickView;

    @UiThread
    public HtmlContentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The WebView has no handler, so only its field is set and no view is kept for unbind.
        target.wbHelp = Utils.findRequiredViewAsType(source, R.id.wbHelp, "field 'wbHelp'", WebView.class);
        view = Utils.findRequiredView(source, R.id.ivBefore, "field 'ivBefore' and method 'onIvBeforeClicked'");
        target.ivBefore = Utils.castView(view, R.id.ivBefore, "field 'ivBefore'", ImageView.class);
        ivBeforeClickView = view;
        // Debounced, so a quick double tap calls onIvBeforeClicked once rather than going back two
        // pages.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvBeforeClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wbHelp = null;
        target.ivBefore = null;

        ivBeforeClickView.setOnClickListener(null);
        ivBeforeClickView = null;

        this.target = null;
    }
}
