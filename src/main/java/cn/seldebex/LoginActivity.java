/*
 * Login screen. A click checks both fields, then LoginTask posts the login id and the MD5 of the
 * password off the main thread while the loading dialog shows. On success every field of the JSON
 * reply, plus the login id, is saved as text into "pos", MainActivity starts and this screen
 * finishes; otherwise a toast explains the failure. The saved login id fills the field the next
 * time the screen opens.
 */
package cn.seldebex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.seldebex.http.HttpRequest;
import cn.seldebex.util.Constants;
import cn.seldebex.util.MD5Hash;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 登录：成功后把服务器返回的各字段连同 loginId 存入 "pos"，进入主界面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_loginId, et_password;
	private MD5Hash md5Hash = new MD5Hash();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		allActivity.add(this);
		et_loginId = (EditText) findViewById(R.id.et_loginId);
		et_password = (EditText) findViewById(R.id.et_password);
		et_loginId.setText(sp.getString("loginId", ""));
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String loginId = et_loginId.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// Both values are trimmed first, so input of only spaces counts as empty and no request is
		// sent.
		if ("".equals(loginId) || "".equals(password)) {
			showToast("请输入手机号和密码");
		} else {
			// The server receives only the hash, as 32 uppercase hex characters.
			new LoginTask().execute(loginId, md5Hash.getMD5ofStr(password));
		}
	}

	class LoginTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("loginId", params[0]);
			map.put("password", params[1]);
			String responseStr = HttpRequest.getResponse(Constants.server_host
					+ Constants.server_login_url, map);
			try {
				// Any failure inside HttpRequest returns "999999", which is not a JSON object, so
				// the constructor throws, null is returned and the network error toast appears.
				JSONObject jsonObj = new JSONObject(responseStr);
				jsonObj.put("loginId", params[0]);
				return jsonObj;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) {
			dialog.hide();
			if (jsonObj == null) {
				showToast("网络异常，请检查网络");
			} else if (!"000".equals(jsonObj.optString("respCode"))) {
				showToast(jsonObj.optString("respDesc"));
			} else {
				SharedPreferences.Editor editor = sp.edit();
				Iterator<String> keys = jsonObj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// optString turns numbers and nested objects into text, and a stored key with
					// the same name in "pos" is overwritten.
					editor.putString(key, jsonObj.optString(key));
				}
				editor.commit();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			}
		}
	}
}
