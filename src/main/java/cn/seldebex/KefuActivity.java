/*
 * Customer service screen with a hotline call, an in-app chat session and a copy-to-clipboard
 * shortcut. It registers itself in allActivity on creation.
 */
package cn.seldebex;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldebex.util.CommUtil;
import cn.seldebex.util.TelPhoneUtils;
import cn.seldebex.util.ToastUtils;
import cn.seldebex.view.CircularAnimUtil;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

public class KefuActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_wx;
	private Button back;
	private KefuActivity kefuActivity;
	private TextView tv_title_name;
	private ImageView iv_phone;
	private ImageView iv_zaixian;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefu);
		kefuActivity=this;
		allActivity.add(kefuActivity);
		
		init();
	}

	private void init() {
		iv_wx=(ImageView)findViewById(R.id.imageView2);
		iv_phone=(ImageView)findViewById(R.id.imageView1);
		iv_zaixian=(ImageView)findViewById(R.id.ImageView01);
		iv_wx.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_zaixian.setOnClickListener(this);
		back=(Button)findViewById(R.id.button1);
		back.setOnClickListener(this);
		tv_title_name=(TextView)findViewById(R.id.tv_title);
		tv_title_name.setText("客服");
	}

	

	@Override
	public void onClick(View v) {
		try {
			// Each case is keyed by layout id, so iv_phone (imageView1), iv_zaixian (ImageView01)
			// and iv_wx (imageView2) map to call, chat and copy respectively. Exceptions from any
			// case are swallowed.
			switch(v.getId()){
			case R.id.imageView1:
				TelPhoneUtils.TelPhone(kefuActivity);
				break;
			case R.id.ImageView01:
				// The chat session is tied to the stored loginId after CommUtil.addBarToMobile
				// reformats it, and labelled with the stored merchant name.
				String customizedId = CommUtil.addBarToMobile(sp.getString("loginId", ""));
				String name = sp.getString("merName", "");
				HashMap<String, String> clientInfo = new HashMap<String, String>();
				clientInfo.put("name", name);
				Intent kefu=new MQIntentBuilder(kefuActivity).setCustomizedId(customizedId).setClientInfo(clientInfo).build();
				// Starts the chat screen with a circular reveal animation from the tapped icon,
				// filled with white.
				CircularAnimUtil.startActivity(kefuActivity, kefu, iv_zaixian, R.color.white);
				break;
			case R.id.imageView2:
				final String text="examplewallet";
				// The toast is shown before the copy, so it appears even if the clipboard call
				// below throws.
				ToastUtils.showToast(kefuActivity, "复制成功");
				// Uses the legacy android.text.ClipboardManager, whose setText replaces the
				// clipboard with the fixed text above.
				ClipboardManager cmb=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(text);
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
}
