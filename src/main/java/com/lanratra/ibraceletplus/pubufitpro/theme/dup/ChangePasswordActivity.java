/*
 * Changes the password of the account identified by tid on a remote server. The button handler
 * checks the new password's length, that both copies match and that a network is available, and
 * only then shows a loading dialog. changePwd then runs on a background thread, posting a JSON
 * request and returning the raw response text, or an empty string on any failure. That text comes
 * back through a Handler made on the UI thread, which reads error_code, shows a success or failure
 * toast and dismisses the dialog.
 */
package com.lanratra.ibraceletplus.pubufitpro.theme.dup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.util.HttpUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogLoading;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    @BindView(R.id.etOldPwd)
    EditText etOldPwd;
    @BindView(R.id.etNewPwd)
    EditText etNewPwd;
    @BindView(R.id.etNewPwd2)
    EditText etNewPwd2;
    /**
     * Created in initData; shown before the request starts and dismissed in the handler whatever
     * the outcome.
     */
    private DialogLoading loadingDialog;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_change_password);
        this.initData();
    }

    private void initData() {
        this.loadingDialog = new DialogLoading(this);
    }

    @OnClick({R.id.bChange})
    void OnClickbChange() {
        final String oldPwd = this.etOldPwd.getText().toString();
        final String newPwd = this.etNewPwd.getText().toString();
        final String newPwd2 = this.etNewPwd2.getText().toString();
        // Rejects a new password that is blank after trimming or whose length falls outside
        // PWD_LEN_MIN to PWD_LEN_MAX; the message shows both bounds.
        if (newPwd.trim().equals("") || newPwd.length() < CommonAttributes.PWD_LEN_MIN || newPwd.length() > CommonAttributes.PWD_LEN_MAX) {
            Toast.makeText(this, String.format(this.getResources().getString(R.string.app_login_password_len_invalid), CommonAttributes.PWD_LEN_MIN, CommonAttributes.PWD_LEN_MAX), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(newPwd2)) {
            Toast.makeText(this, R.string.app_change_password_error_new_pwd_unmatch, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HttpUtil.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.state_disconnected, Toast.LENGTH_SHORT).show();
            return;
        }
        this.loadingDialog.show();
        // Built on the UI thread, so handleMessage runs there and may show toasts and dismiss the
        // dialog.
        final Handler changePwdHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message message) {
                final String result = message.getData().getString("result");
                Log.i(ChangePasswordActivity.this.TAG, "result:" + result);
                try {
                    // Success needs error_code to be the string "200"; an empty result, invalid
                    // JSON or a non-string code throws and ends in the same failure toast.
                    if (Integer.valueOf((String) new JSONObject(result).get("error_code")) == 200) {
                        Toast.makeText(ChangePasswordActivity.this, R.string.app_change_password_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, R.string.app_change_password_error_499, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(ChangePasswordActivity.this, R.string.app_change_password_error_499, Toast.LENGTH_SHORT).show();
                }
                ChangePasswordActivity.this.loadingDialog.dismiss();
                return false;
            }
        });
        // The network call runs off the UI thread; the handler captured here carries the result
        // back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = ChangePasswordActivity.this.changePwd(oldPwd, newPwd);
                final Message message = new Message();
                final Bundle data = new Bundle();
                data.putString("result", result);
                message.setData(data);
                changePwdHandler.sendMessage(message);
            }
        }).start();
    }

    private String changePwd(final String oldPwd, final String newPwd) {
        final HttpPost httpPost = new HttpPost("http://api.server.example:8081/member");
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action_cmd", "change_password");
            // The current time in milliseconds serves as the request's sequence id.
            jsonObject.put("seq_id", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("version", SysUtil.getApiVersion());
            final JSONObject body = new JSONObject();
            body.put("tid", this.tid);
            body.put("vid", SysUtil.getVID());
            // Both passwords pass through SysUtil.calcPasswordMd5, and only its results go into
            // the body.
            body.put("old_password", SysUtil.calcPasswordMd5(oldPwd));
            body.put("new_password", SysUtil.calcPasswordMd5(newPwd));
            jsonObject.put("body", body);
            Log.w(this.TAG, "ble change password request");
            httpPost.setEntity(new StringEntity(jsonObject.toString()));
            final DefaultHttpClient client = new DefaultHttpClient();
            try {
                return EntityUtils.toString(client.execute(httpPost).getEntity());
            } finally {
                // Shutting down in finally releases the connection whether execute succeeds or
                // throws.
                client.getConnectionManager().shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure yields an empty string, which the handler's JSON parse rejects, so the
            // user sees the failure toast.
            return "";
        }
    }
}
