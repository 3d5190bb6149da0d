/*
 * Reports whether a network is connected and checks for a newer app build. checkUpdate fetches the
 * update file through get on a worker thread. It then passes the parsed code, name and link to
 * showUpdate on the UI thread, which compares the code with the installed versionCode. Any failure
 * along the way leaves the code at -1.
 */
package com.lanratra.ibraceletplus.pubufitpro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The network state and the app-update check.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing ConnectivityManager and no active network count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads the server's update.json ({"updateInfo":{"versionCode","versionName","apkUrl"}}) and,
     * when it names a newer versionCode than the app's, offers to fetch that app. With bShow the
     * user also hears when the app is up to date or the check failed.
     */
    public static void checkUpdate(final Activity activity, final boolean bShow) {
        // Any language tag containing "zh" picks the Chinese update file and every other language
        // gets the English one; the choice is filled into the upgrade_xml pattern.
        final String lang = Locale.getDefault().getLanguage().contains("zh") ? "zh" : "en";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 marks a failed check. No installed code is below 0, so showUpdate offers
                // nothing and, with bShow, shows the network notice.
                int versionCode = -1;
                String versionName = "";
                String apkUrl = "";
                try {
                    JSONObject info = new JSONObject(get(String.format(CommonAttributes.upgrade_xml, lang))).getJSONObject("updateInfo");
                    versionCode = Integer.parseInt(info.getString("versionCode"));
                    // Without a versionName, the versionCode text is shown as the name.
                    versionName = info.optString("versionName", info.getString("versionCode"));
                    apkUrl = info.getString("apkUrl");
                } catch (Exception e) {
                    Log.w(TAG, "checkUpdate: " + e);
                }
                // The results are copied into final locals because the UI-thread runnable can only
                // capture final values.
                final int serverCode = versionCode;
                final String name = versionName;
                final String url = apkUrl;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpdate(activity, bShow, serverCode, name, url);
                    }
                });
            }
        }).start();
    }

    private static void showUpdate(final Activity activity, boolean bShow, int serverCode, String name, final String url) {
        // The activity may have closed while the request ran; nothing is shown on a finishing
        // activity.
        if (activity.isFinishing()) {
            return;
        }
        int appCode;
        try {
            appCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the package info can't be read, appCode is 0, so any server code of 1 or more
            // counts as newer.
            appCode = 0;
        }
        // Example: server 12 and app 11 give the dialog. With bShow, server -1 gives the
        // permission_network toast and server 11 gives app_update_newest.
        if (serverCode > appCode) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.app_update_new_version, name))
                    .setPositiveButton(R.string.action_upgrade, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    })
                    .setNegativeButton(R.string.action_cancel, null)
                    .show();
        } else if (bShow) {
            Toast.makeText(activity, serverCode < 0 ? R.string.permission_network : R.string.app_update_newest, Toast.LENGTH_SHORT).show();
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts make a silent server end in an exception that checkUpdate catches, instead
        // of holding the thread.
        conn.setConnectTimeout(CommonAttributes.TIMEOUT_SERVICE);
        conn.setReadTimeout(CommonAttributes.TIMEOUT_SERVICE);
        try {
            // Any status other than 200 throws, so checkUpdate treats it like an unreachable
            // server.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only after all are read, so a UTF-8 character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
