/*
 * Login screen. It posts the user name and hashed password to the member service and, on success,
 * stores the returned token and member id in running data, then opens the main screen. A click
 * validates the input and starts runnable on a new thread behind a loading dialog, and the result
 * comes back to handler as a Message bundle. Other links skip login, open the forgot-password
 * screen or open the sign-up screen.
 */
package com.lanratra.ibraceletplus.pubufitpro.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.CheckUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.ViewUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogLoading;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 *
 * @ClassName: LoginActivity
 * @Description: <br>
 *               LoginActivity<br>
 *               <br>
 *               request:<br>
 *               action_cmd:login<br>
 *               seq_id:String<br>
 *               version:String<br>
 *               body<br>
 *               username:String<br>
 *               pwd:String<br>
 *               vid:String<br>
 *               phone_id:String<br>
 *               phone_name : String<br>
 *               phone_os:String<br>
 *               app_version : String<br>
 *               <br>
 *               response:<br>
 *               error_code : String<br>
 * <br>
 *               200:正常<br>
 */
public class LoginActivity extends BaseActivity {

	@BindView(R.id.rlBackground)
	RelativeLayout rlBackground;
	@BindView(R.id.bLogin)
	Button bLogin;

	private DialogLoading dl;
	protected String username;
	protected String password;

	@OnClick(R.id.tvSkip)
	void tvSkipOnClick(View view){
		// Marks bFirst false before opening the main screen; this activity is not finished.
		iBraceletplusHelper.addRunningData("bFirst", String.valueOf(false));
		startActivity(new Intent(LoginActivity.this, DupMainActivity.class));
	}

	@OnClick(R.id.tvForget)
	void tvForgetOnClick(View view){
		startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
	}

	@OnClick(R.id.tvSignup)
	void tvSignupOnClick(View view) {
		startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		ButterKnife.bind(this);

		init();

		initView();
	}

	private void initView() {
		ViewUtil.translate(getActivity(), rlBackground);
	}

	private void init() {
		// Pre-fills the name stored by the last successful login, or "" on first use.
		username = iBraceletplusHelper.getRunningData("username", "");
		((EditText) findViewById(R.id.etName)).setText(username);

		bLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!CheckUtil.checkNetwork(getActivity(), getString(R.string.permission_network)))
					return;

				final EditText etName = (EditText) findViewById(R.id.etName);
				etName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

				EditText etPassword = (EditText) findViewById(R.id.etPassword);

				username = etName.getText().toString();
				password = etPassword.getText().toString();

				// The password is only checked for being non-blank; its length is not checked.
				if (username == null || username.trim().equals("")) {
					etName.setError(getResources().getString(R.string.app_login_username_missed));
				} else if (password == null || password.trim().equals("")) {
					etPassword.setError(getResources().getString(R.string.app_login_password_len_invalid));
				} else {

					new Thread(runnable).start();
                    dl = new DialogLoading(LoginActivity.this);
                    dl.show();


                }
			}
		});
	}

	// also posts RegisterActivity's "register": the same request with another action_cmd
	static String login(BaseActivity activity, String action, String username, String password) {

		// Sends the envelope with the given action_cmd. pwd carries SysUtil.calcPasswordMd5's
		// output rather than the typed text, and the body adds the device and app fields. Returns
		// the response text, or "" on any exception.
		String url = "http://api.wearable-cloud.example:8081/member-service";

		HttpPost request = new HttpPost(url);

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action_cmd", action);
			// The current time in ms serves as the request's sequence id.
			jsonObj.put("seq_id", String.valueOf(System.currentTimeMillis()));
			jsonObj.put("version", SysUtil.getApiVersion());

			JSONObject body = new JSONObject();
			body.put("username", URLEncoder.encode(username, "utf-8"));
			body.put("pwd", SysUtil.calcPasswordMd5(password));
			body.put("vid", SysUtil.getVID());
			body.put("phone_id", SysUtil.getPhoneId(activity));
			body.put("phone_name", SysUtil.getPhoneName());
			body.put("phone_os", SysUtil.getPhoneOS(activity));
			body.put("app_version", SysUtil.getAppVersion(activity));
			jsonObj.put("body", body);

			// Logs only the action and URL, not the body that holds the password hash.
			Log.i(activity.TAG, action + " url " + url);

			StringEntity se = new StringEntity(jsonObj.toString());
			request.setEntity(se);

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(request);

			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * On 200, body.tid and body.memberid are stored with the username. Every other code shows the
	 * same login error toast. Any exception, including the empty string that login returns on
	 * failure, shows the network message instead. dl is dismissed in every case.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			// 返回内容含登录令牌，不写入日志
			Log.i(TAG, "result received");

			try {

				JSONObject jsonObj;
				jsonObj = new JSONObject(result);

				String error_code = (String) jsonObj.get("error_code");
				int error = Integer.valueOf(error_code);
				Log.w(TAG, "login result : " + error);

				if(error != 200) {
					Toast.makeText(LoginActivity.this, R.string.app_login_error_499, Toast.LENGTH_LONG).show();
				}
				else {
					JSONObject body = jsonObj.getJSONObject("body");
					String tid = (String) body.get("tid");
					String memberid = (String) body.get("memberid");

					// Saved only on success, so init pre-fills this name on the next visit.
					iBraceletplusHelper.addRunningData("username", username);
					iBraceletplusHelper.addRunningData("Token", tid);
					iBraceletplusHelper.addRunningData("memberid", memberid);

					Toast.makeText(LoginActivity.this, R.string.app_login_success, Toast.LENGTH_LONG).show();

					startActivity(new Intent(LoginActivity.this, DupMainActivity.class));
					// Finishing here keeps Back from returning to the login screen.
					finish();

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, R.string.permission_network, Toast.LENGTH_LONG).show();
			} finally {
				dl.dismiss();
			}

			return true;
		}
	});

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Uses the username and password fields set by the click before this thread started.
			String result = login(LoginActivity.this, "login", username, password);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

}
