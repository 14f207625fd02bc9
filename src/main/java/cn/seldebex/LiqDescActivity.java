/*
 * Shows one record as text: each extra named in KEYS is read from the starting intent and written
 * on its own line after its label, and the back button finishes the screen.
 */
package cn.seldebex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 记录详情：逐项列出启动时传入的各项内容。
 */
public class LiqDescActivity extends BaseActivity {
	/**
	 * KEYS and LABELS are matched by index, so both must keep the same length and order.
	 */
	private static final String[] KEYS = { "createDate", "transAmt", "transFee", "transSeqId",
			"transStat", "openAcctId", "openAcctName", "failRemark", "isAuthentication" };
	private static final String[] LABELS = { "创建日期", "金额", "手续费", "流水号",
			"状态", "账号", "户名", "备注", "实名状态" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liq_desc);
		allActivity.add(this);
		((TextView) findViewById(R.id.tv_title)).setText("详情");
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StringBuilder desc = new StringBuilder();
		for (int i = 0; i < KEYS.length; i++) {
			String value = getIntent().getStringExtra(KEYS[i]);
			// A missing extra shows as the label with nothing after it; the final trim drops the
			// trailing newline.
			desc.append(LABELS[i]).append("：").append(value == null ? "" : value).append('\n');
		}
		((TextView) findViewById(R.id.tv_desc)).setText(desc.toString().trim());
	}
}
