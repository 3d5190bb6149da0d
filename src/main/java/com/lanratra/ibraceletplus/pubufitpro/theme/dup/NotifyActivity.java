/*
 * Lists eight messaging apps, each with a switch whose state is stored as "true" or "false"
 * running data under that app's tag key. Turning a switch on is kept only while this app has
 * notification-listener access. Without that access, a dialog either opens the system settings
 * screen or undoes the change. Whenever the user returns from that screen, a still-missing access
 * turns every switch off. initData builds the row maps, initView attaches the adapter, and
 * setSwitch wires each row's switch to these rules.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyActivity extends BaseActivity {

    @BindView(R.id.lvNotify)
    ListView lvNotify;

    /**
     * Holds one map per row, keyed by the adapter's from-names. The sbEnable entry is updated
     * alongside storage, so rows redrawn later show the current state.
     */
    private ArrayList<HashMap<String, Object>> alhmNotify = new ArrayList<>();
    private SimpleAdapter saNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        initData();
        initView();
    }

    private void initData() {
        // The three arrays are parallel: index i holds one app's storage key, label and icon. They
        // must stay the same length and order.
        String[] tag = {"P_ENABLE_NEW_WECHAT", "P_ENABLE_NEW_MOBILEQQ", "P_ENABLE_NEW_FACEBOOK", "P_ENABLE_NEW_SKYPE", "P_ENABLE_NEW_TWITTER", "P_ENABLE_NEW_WHATSAPP", "P_ENABLE_NEW_LINE", "P_ENABLE_NEW_KAKAOTALK"};
        String[] name = {getString(R.string.notify_wechat), getString(R.string.notify_qq), getString(R.string.notify_facebook),
                getString(R.string.notify_skype), getString(R.string.notify_twitter), getString(R.string.notify_whatsapp),
                getString(R.string.notify_line), getString(R.string.notify_kakaotalk)};
        int[] icon = {R.mipmap.icon_wechat, R.mipmap.icon_qq, R.mipmap.icon_facebook,
                R.mipmap.icon_skype, R.mipmap.icon_twitter, R.mipmap.icon_whatsapp,
                R.mipmap.icon_line, R.mipmap.icon_kakaotalk};
        for (int i = 0; i < name.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ivIcon", icon[i]);
            map.put("tvName", name[i]);
            map.put("tvTag", tag[i]);
            // Any stored value other than "true" (case ignored) reads as off. This includes the
            // "false" default used for a key that was never set.
            map.put("sbEnable", Boolean.parseBoolean(iBraceletplusHelper.getRunningData(tag[i], "false")));
            alhmNotify.add(map);
        }
    }

    private void initView() {
        // SimpleAdapter writes the tag into the tvTag text view, where setSwitch reads it back. It
        // also sets the switch's checked state from the Boolean stored under sbEnable.
        saNotify = new SimpleAdapterNotify(this, alhmNotify, R.layout.item_listview_notify, new String[]{"ivIcon", "tvName", "tvTag", "sbEnable"}, new int[]{R.id.ivIcon, R.id.tvName, R.id.tvTag, R.id.sbEnable});
        lvNotify.setAdapter(saNotify);
        // Attach the switch handler to every row as it is added to the list
        lvNotify.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                setSwitch(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private boolean isEnabledNotify() {
        // The setting lists flattened component names joined by colons. Access counts as granted
        // when any of them belongs to this package; a null or empty setting means none.
        String str = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String[] value = null;
        if (str != null && str.length() > 0) {
            value = str.split(":");
        }
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                // Entries that do not parse as component names are skipped.
                ComponentName cn = ComponentName.unflattenFromString(value[i]);
                if (cn != null) {
                    if (TextUtils.equals(getPackageName(), cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setSwitch(View convertView) {
        final Switch sb = (Switch) convertView.findViewById(R.id.sbEnable);
        final String tag = ((TextView) convertView.findViewById(R.id.tvTag)).getText().toString();
        // This is a click listener, not a checked-change one, so the setChecked(false) from the
        // dialog's cancel button does not run this handler again.
        sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((Switch) v).isChecked();
                // The new state is stored before the access check. An enable is therefore written
                // as "true", and only cancel or onActivityResult reverses it.
                iBraceletplusHelper.addRunningData(tag, String.valueOf(isChecked));
                // getPositionForView maps the clicked switch back to its row, keeping that row's
                // map in step with storage.
                alhmNotify.get(lvNotify.getPositionForView(v)).put("sbEnable", isChecked);

                if (!isEnabledNotify() && isChecked) {
                    AlertDialog mDialog = new AlertDialog.Builder(NotifyActivity.this)
                            .setMessage(getString(R.string.permission_notify))
                            .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request code 1 brings the user back through
                                    // onActivityResult, which checks access again.
                                    startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1);
                                }
                            }).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sb.setChecked(false);
                                    iBraceletplusHelper.addRunningData(tag, String.valueOf(false));
                                    alhmNotify.get(lvNotify.getPositionForView(sb)).put("sbEnable", false);
                                }
                            }).create();
                    // Touching outside the dialog does not dismiss it, so the user chooses OK or
                    // cancel.
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result is handled, whatever its request code. If access is still
        // missing, each app is switched off in both the maps and storage, and then the list
        // redraws from the maps.
        if (!isEnabledNotify()) {
            for (int i = 0; i < alhmNotify.size(); i++) {
                alhmNotify.get(i).put("sbEnable", false);
                iBraceletplusHelper.addRunningData(alhmNotify.get(i).get("tvTag").toString(), "false");
            }
            saNotify.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.ivSetting)
    void OnClickivSetting(View view) {
        // Uses the same request code, so returning from the settings screen runs the same access
        // check.
        startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1);
    }

    /**
     * Rows from this adapter get their switch handler in getView as well as from the hierarchy
     * listener. Setting it twice only replaces the earlier listener.
     */
    private class SimpleAdapterNotify extends SimpleAdapter {

        public SimpleAdapterNotify(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // a reused row now shows another app: its switch takes that app's handler
            setSwitch(view);
            return view;
        }
    }

}
