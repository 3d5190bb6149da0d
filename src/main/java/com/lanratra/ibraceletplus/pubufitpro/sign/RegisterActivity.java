/*
 * Validates the form on the UI thread, runs the request on a new worker thread, and receives the
 * reply through a Handler that shows the outcome. The fields username and password carry the input
 * to the worker, and the handler dismisses the loading dialog whatever the reply.
 */
package com.lanratra.ibraceletplus.pubufitpro.sign;

import android.content.Intent;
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
import com.lanratra.ibraceletplus.pubufitpro.util.CheckUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogLoading;

import org.json.JSONObject;

/**
 * Sign-up: e-mail, password and its repeat, posted as action_cmd "register" the way LoginActivity
 * posts "login". On success the name is kept as "username" and the log-in screen opens again.
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etPassword2)
    EditText etPassword2;

    private DialogLoading dl;
    protected String username;
    protected String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        dl = new DialogLoading(this);
    }

    @OnClick(R.id.bRegister)
    void OnClickbRegister() {
        if (!CheckUtil.checkNetwork(getActivity(), getString(R.string.permission_network)))
            return;
        username = etName.getText().toString();
        password = etPassword.getText().toString();
        // The checks run in order and only the first failure marks its field, so one click shows
        // at most one error.
        if (username.trim().equals("")) {
            etName.setError(getString(R.string.app_login_username_missed));
        } else if (!username.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$")) {
            etName.setError(getString(R.string.app_login_username_format_invalid));
        } else if (password.trim().equals("") || password.length() < CommonAttributes.PWD_LEN_MIN || password.length() > CommonAttributes.PWD_LEN_MAX) {
            etPassword.setError(String.format(getString(R.string.app_login_password_len_invalid), CommonAttributes.PWD_LEN_MIN, CommonAttributes.PWD_LEN_MAX));
        } else if (!password.equals(etPassword2.getText().toString())) {
            etPassword2.setError(getString(R.string.app_change_password_error_new_pwd_unmatch));
        } else {
            dl.show();
            // username and password are assigned before start(), so the worker thread sees them.
            new Thread(runnable).start();
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may show toasts and start activities.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            Log.i(TAG, "register result:" + result);
            try {
                // error_code must be a string holding a number, and only 200 counts as success.
                int error = Integer.valueOf((String) new JSONObject(result).get("error_code"));
                if (error != 200) {
                    Toast.makeText(RegisterActivity.this, R.string.app_register_error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.app_register_success, Toast.LENGTH_LONG).show();
                    iBraceletplusHelper.addRunningData("username", username);
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    // CLEAR_TOP brings an existing log-in screen forward and closes the screens
                    // above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs on every path, so the dialog never stays up after a reply.
                dl.dismiss();
            }
            return true;
        }
    });

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A blocking call made off the UI thread; it sends LoginActivity's request with the
            // action "register".
            String result = LoginActivity.login(RegisterActivity.this, "register", username, password);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };
}
