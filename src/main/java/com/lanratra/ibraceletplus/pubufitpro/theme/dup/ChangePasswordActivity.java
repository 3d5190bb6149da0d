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
        final String string = this.etOldPwd.getText().toString();
        final String string2 = this.etNewPwd.getText().toString();
        final String string3 = this.etNewPwd2.getText().toString();
        if (string2.trim().equals("") || string2.length() < 6 || string2.length() > 16) {
            Toast.makeText(this, String.format(this.getResources().getString(R.string.app_login_password_len_invalid), 6, 16), 0).show();
            return;
        }
        if (!string2.equals(string3)) {
            Toast.makeText(this, R.string.app_change_password_error_new_pwd_unmatch, 0).show();
            return;
        }
        if (!HttpUtil.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.state_disconnected, 0).show();
            return;
        }
        this.loadingDialog.show();
        final Handler changePwdHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message message) {
                final String string = message.getData().getString("result");
                Log.i(ChangePasswordActivity.this.TAG, "result:" + string);
                try {
                    if (Integer.valueOf((String) new JSONObject(string).get("error_code")) == 200) {
                        Toast.makeText(ChangePasswordActivity.this, R.string.app_change_password_success, 0).show();
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, R.string.app_change_password_error_499, 0).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(ChangePasswordActivity.this, R.string.app_change_password_error_499, 0).show();
                }
                ChangePasswordActivity.this.loadingDialog.dismiss();
                return false;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String changePwd = ChangePasswordActivity.this.changePwd(string, string2);
                final Message message = new Message();
                final Bundle data = new Bundle();
                data.putString("result", changePwd);
                message.setData(data);
                changePwdHandler.sendMessage(message);
            }
        }).start();
    }

    private String changePwd(final String s, final String s2) {
        final HttpPost httpPost2 = new HttpPost("http://api.server.example:8081/member");
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action_cmd", "change_password");
            jsonObject.put("seq_id", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("version", SysUtil.getApiVersion());
            final JSONObject value = new JSONObject();
            value.put("tid", this.tid);
            value.put("vid", SysUtil.getVID());
            value.put("old_password", SysUtil.calcPasswordMd5(s));
            value.put("new_password", SysUtil.calcPasswordMd5(s2));
            jsonObject.put("body", value);
            Log.w(this.TAG, "ble change password request");
            httpPost2.setEntity(new StringEntity(jsonObject.toString()));
            final DefaultHttpClient client = new DefaultHttpClient();
            try {
                return EntityUtils.toString(client.execute(httpPost2).getEntity());
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
