/*
 * Screen that asks the member service to send back a forgotten password. A click checks that the
 * typed user name looks like an e-mail address, then runs forgetPwd on a new thread while a
 * loading dialog shows. The worker hands the raw response to handler in a Message. handler runs on
 * the UI thread, reads error_code, shows a toast and closes the screen on 200. The username field
 * is written by the click and read by the worker.
 */
package com.lanratra.ibraceletplus.pubufitpro.sign;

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

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.util.CheckUtil;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;
import com.lanratra.ibraceletplus.pubufitpro.widget.DialogLoading;

import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: ForgetPwdActivity
 * @Description: ForgetPwdActivity<br>
 *               <br>
 *               request:<br>
 *               action_cmd:getback_password<br>
 *               seq_id:String<br>
 *               version:String<br>
 *               body<br>
 *               username:String<br>
 *               vid:String<br>
 *               lang:String<br>
 *               eng, chs<br>
 *               <br>
 *               response:<br>
 *               error_code : String<br>
 *               200:正常<br>
 */
public class ForgetPwdActivity extends BaseActivity {

	@BindView(R.id.rlBackground)
	RelativeLayout rlBackground;
	@BindView(R.id.bForget)
	Button bForget;

	/**
	 * Created per request and dismissed in handler's finally block.
	 */
	protected DialogLoading dl;
	protected String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forget_pwd);

		ButterKnife.bind(this);

		init();

		initView();
	}

	private void init() {
		bForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without network, the click stops here after CheckUtil reports the
				// permission_network message.
				if (!CheckUtil.checkNetwork(getActivity(), getString(R.string.permission_network)))
					return;
				EditText etName = (EditText) findViewById(R.id.etName);
				etName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				username = etName.getText().toString();
				// A blank or whitespace-only name gets the missing-name error and sends nothing.
				if (username == null || username.trim().equals("")) {
					etName.setError(getResources().getString(R.string.app_login_username_missed));
				} else if (!username.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$")) {
					etName.setError(getResources().getString(R.string.app_login_username_format_invalid));
				} else {
					// The request thread starts before the dialog is shown.
					new Thread(operateRunnable).start();

					dl = new DialogLoading(ForgetPwdActivity.this);
					dl.show();

				}
			}
		});
	}

	/**
	 * Builds the JSON envelope, posts it as the request body and returns the response text. Any
	 * failure, such as encoding, network or I/O, is caught and returns "", which handler then
	 * fails to parse and reports as an error.
	 */
	private String forgetPwd(String username) {
		String url = "http://api.wearable-cloud.example:8081/member-service";

		HttpPost request = new HttpPost(url);

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("action_cmd", "getback_password");
			// The current time in ms serves as the request's sequence id.
			jsonObj.put("seq_id", String.valueOf(System.currentTimeMillis()));
			jsonObj.put("version", SysUtil.getApiVersion());

			JSONObject body = new JSONObject();
			body.put("username", URLEncoder.encode(username, "utf-8"));
			body.put("vid", SysUtil.getVID());
			// The device language "zh" maps to "chs"; every other language maps to "eng".
			body.put("lang", URLEncoder.encode(Locale.getDefault().getLanguage().equals("zh") ? "chs" : "eng", "utf-8"));
			jsonObj.put("body", body);

			Log.w(TAG, "ble forget password request : " + jsonObj.toString());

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
	 * Built on the activity's thread, so callbacks run there and can show toasts. An empty or
	 * malformed result throws JSONException and shows the error toast. A non-string or non-numeric
	 * error_code lands in the generic catch, which shows no toast. dl is dismissed in every case.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			Log.i(TAG, "result:" + result);

			try {
				JSONObject jsonObj;
				jsonObj = new JSONObject(result);
				String error_code = (String) jsonObj.get("error_code");
				int error = Integer.valueOf(error_code);
				Log.w(TAG, "ble forget password result : " + error);
				if (error != 200) {
					Toast.makeText(ForgetPwdActivity.this, R.string.app_getback_pwd_error, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ForgetPwdActivity.this, R.string.app_getback_pwd_success, Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ForgetPwdActivity.this, R.string.app_getback_pwd_error, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dl.dismiss();
			}
			return true;
		}
	});

	Runnable operateRunnable = new Runnable() {

		@Override
		public void run() {
			// Reads the username that the click stored just before starting this thread.
			String result = forgetPwd(username);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	private void initView() {
	}

}
