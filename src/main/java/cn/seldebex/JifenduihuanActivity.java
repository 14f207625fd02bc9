/*
 * Lets the user turn reward points into cash in steps of 1000 points, with a minimum of 3000 and a
 * per-click cap of 100000. The stored point balance is read once in onCreate, and every click
 * handler checks it against the 3000 minimum before doing anything. The plus, minus and all
 * buttons only change the amount shown in tv_dhjf. The confirm button sends that amount, divided
 * by 1000, with the hashed transaction password to the server through BindingJifenTask. The task's
 * response code picks a re-login dialog, a toast or a success dialog.
 */
package cn.seldebex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.seldebex.http.HttpRequest;
import cn.seldebex.util.CommUtil;
import cn.seldebex.util.Constants;
import cn.seldebex.util.MD5Hash;
import cn.seldebex.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JifenduihuanActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_back;
	private TextView tv_title;
	private TextView tv_acc_jf;
	private TextView tv_dhjf;
	private ImageView iv_qb;
	private ImageView iv_jia;
	private ImageView iv_jian;
	private Button btn_ok;
	private EditText et_transpwd;
	/**
	 * Integer text that every handler parses with Integer.valueOf; a stored default of "0" always
	 * fails the 3000 minimum.
	 */
	private String JF00_acctBal;
	/**
	 * Step in points for each plus or minus tap, and the divisor that turns points into the units
	 * sent to the server.
	 */
	private int jia_jf=1000;
	private JifenduihuanActivity mJifenduihuanActivity;
	private String merId;
	private MD5Hash md5Hash = new MD5Hash();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenduihuan);
		mJifenduihuanActivity = this;
		// Read only here, so a balance that changes while the screen is open is not seen until it
		// is created again.
		JF00_acctBal = CommUtil.removeDecimal(sp.getString("JF00_acctBal", "0"));
		merId = sp.getString("merId", "");
		init();
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.button1);
		btn_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("积分变现");
		
		tv_acc_jf = (TextView) findViewById(R.id.tv_acc_jf);
		tv_dhjf = (TextView) findViewById(R.id.tv_dhjf);
		iv_qb = (ImageView) findViewById(R.id.iv_qb);
		iv_jia = (ImageView) findViewById(R.id.iv_jia);
		iv_jian = (ImageView) findViewById(R.id.iv_jian);
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_transpwd = (EditText) findViewById(R.id.et_transpwd);
		btn_ok.setOnClickListener(this);
		iv_qb.setOnClickListener(this);
		iv_jia.setOnClickListener(this);
		iv_jian.setOnClickListener(this);
		tv_acc_jf.setText(JF00_acctBal);
	}

	@Override
	public void onClick(View v) {
		// Any exception from a handler is caught and dropped, so the tap has no visible effect. An
		// example is NumberFormatException when the balance or the shown amount is not integer
		// text.
		try {
			switch (v.getId()) {
			case R.id.iv_qb:
				acc_qb();
				break;
			case R.id.iv_jian:
				jia("jian");
				break;
			case R.id.iv_jia:
				jia("jia");
				break;
			case R.id.btn_ok:
				btn_tj();
				break;
			case R.id.button1:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	private void btn_tj() {
		String jia=tv_dhjf.getText().toString().trim();
		//最低3000起换
		if (Integer.valueOf(JF00_acctBal)<3000) {
			showToast("3000积分起换，您的积分不足！");
		}else {
			// Points are sent in thousands and integer division drops any remainder, e.g. 5000
			// shown becomes "5".
			int accinfo=Integer.valueOf(jia)/1000;
			BindingJifenTask task = new BindingJifenTask();
			// Parameters go to doInBackground in the order merId, busId, transNum, transPwd. Only
			// the MD5 of the trimmed password is sent.
			task.execute(merId, "2024",String.valueOf(accinfo),md5Hash.getMD5ofStr(et_transpwd.getText().toString().trim()));
		}
	}
	/**
	 * Plus refuses at 100000 or above, and refuses once the amount reaches the balance rounded
	 * down to thousands. Minus refuses at 3000 or below. With a balance of 5600 the limit is 5000,
	 * so 4000 plus becomes 5000 and a further plus shows the shortage toast.
	 */
	private void jia(String type) {
		String jia=tv_dhjf.getText().toString().trim();
		//最低3000起换
		if (Integer.valueOf(JF00_acctBal)<3000) {
			showToast("3000积分起换，您的积分不足！");
		}else{
			int acc=0;
			if (type.equals("jia")) {
				//最多兑换1000元
				if (Integer.valueOf(jia)>=100000) {
					showToast("一个月最多兑换1000元");
					return;
				}
				//当前积分可兑换的最大金额
				int accinfo2=Integer.valueOf(JF00_acctBal)/1000;
				// Rounds the balance down to a whole thousand, e.g. 5600 / 1000 = 5, then 5 * 1000
				// = 5000.
				int ab2=accinfo2*1000;
				//判断当前教兑换的积分是否超过可兑换的最大金额
				if (Integer.valueOf(jia)>=ab2) {
					showToast("当前积分不足！");
					return;
				}else {
					acc=Integer.valueOf(jia)+jia_jf;
				}
			}else if(type.equals("jian")){
				if (Integer.valueOf(jia)<=3000) {
					showToast("最低3000起换！");
					return;
				}else {
					acc=Integer.valueOf(jia)-jia_jf;
				}
			}
			tv_dhjf.setText(acc+"");
		}
	}
	private void acc_qb() {
		//最低3000起换
		if (Integer.valueOf(JF00_acctBal)<3000) {
			showToast("3000积分起换，您的积分不足！");
		}else{
			//一个月最多兑换1000
			if (Integer.valueOf(JF00_acctBal)>100000) {
				showToast("一个月最多兑换1000元");
				tv_dhjf.setText("100000");
				return;
			}
			int accinfo=Integer.valueOf(JF00_acctBal)/1000;
			int ab=accinfo*1000;
			tv_dhjf.setText(CommUtil.removeDecimal(String.valueOf(ab)));
		}
	}
	/**
	 * 异步请求服务器，进行积分兑换
	 * 
	 */
	class BindingJifenTask extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			// dialog is the shared progress dialog; it stays up until onPostExecute hides it.
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> returnMap = new HashMap<String, String>();
			
			try {
			
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", params[0]);  //会员号
				map.put("busId", params[1]);    //业务号
				map.put("transNum", params[2]);   //兑换积分
				map.put("transPwd", params[3]);    //兑换密码
				String requestUrl = Constants.server_host+
						Constants.server_doscore_url;
				String responseStr = HttpRequest.getResponse(requestUrl, map);
				// HttpRequest returns this marker on network failure, mapped here to local code
				// 999.
				if ("999999".equals(responseStr)) { // 网络异常
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "网络异常");
					return returnMap;
				}
				JSONTokener jsonParser = new JSONTokener(responseStr);
				JSONObject jsonObj = (JSONObject)jsonParser.nextValue(); //返回结果的json格式
				String respCode =jsonObj.getString("respCode");
				String respDesc =jsonObj.getString("respDesc");
				returnMap.put("respCode", respCode);
				returnMap.put("respDesc", respDesc);
			
				if (!respCode.equals("000")) {
					return returnMap;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Parse errors, a missing key or a non-object response all end here as local code
				// 998.
				returnMap.put("respCode", "998");
				returnMap.put("respDesc", "系统异常");
				return returnMap;
			}
			
			return returnMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultMap) {
			String respCode = resultMap.get("respCode");
			String respDesc = resultMap.get("respDesc");
			
			dialog.hide();
			// Code 008 opens a dialog that cannot be dismissed and sends the user to login. Codes
			// 999 and 998 from doInBackground fall into the toast branch with their local text.
			if ("008".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mJifenduihuanActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mJifenduihuanActivity,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
				builder.create().show();
			} else if (!"000".equals(respCode)) {
				ToastUtils.showToast(mJifenduihuanActivity, respDesc);
			}else if ("000".equals(respCode)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mJifenduihuanActivity);
				builder.setTitle("提示");
				builder.setIsfalse(false);
				builder.setMessage("您以兑换成功,请注意口袋和积分变动");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mJifenduihuanActivity,
										MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
				builder.create().show();
				
			}
		}
		
		
	}

}
