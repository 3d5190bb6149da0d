/*
 * Binds NotifyActivity's list view and sends clicks on the settings icon to OnClickivSetting,
 * passing the clicked view. unbind clears the list field and detaches that listener, and may run
 * only once.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

public class NotifyActivity_ViewBinding<T extends NotifyActivity> implements Unbinder {
    protected T target;

    private View ivSettingClickView;

    @UiThread
    public NotifyActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.lvNotify = Utils.findRequiredViewAsType(source, R.id.lvNotify, "field 'lvNotify'", ListView.class);
        // The settings icon has no field in the activity. Only the view kept here refers to it, so
        // that unbind can detach its listener.
        ivSettingClickView = Utils.findRequiredView(source, R.id.ivSetting, "method 'OnClickivSetting'");
        ivSettingClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickivSetting(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.lvNotify = null;

        ivSettingClickView.setOnClickListener(null);
        ivSettingClickView = null;

        this.target = null;
    }
}
