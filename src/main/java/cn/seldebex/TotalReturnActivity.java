/*
 * Shows rebate totals and per-tier figures stored in the "pos" preferences, and routes taps to
 * related screens. onCreate switches sp to that file and then calls init, which binds views,
 * registers the click listener and writes labelled values. onClick dispatches by view id to
 * finish, MerListActivity, RebateOutActivity or TestActivity.
 */
package cn.seldebex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TotalReturnActivity extends BaseActivity implements View.OnClickListener {

	private TotalReturnActivity totalReturnActivity;
	private TextView tv_zongfy;
	private ImageView btn_back;
	private Button btn_fenxiangjl;
	private ImageView iv_yjtx;
	private TextView tv_jinrisy;
	private TextView tv_zuorisy;
	private TextView tv_onefanyong, tv_onejiaoyi, tv_onetjrs;
	private TextView tv_twofanyong, tv_twojiaoyi, tv_twotjrs;
	private TextView tv_theerfanyong, tv_theerjiaoyi, tv_theertjrs;
	private View onefanyongjl_layout, twofanyongjl_layout,
			theerfanyongjl_layout;
	/**
	 * Filled from preferences in init and shown as the three tier rebate amounts.
	 */
	private String oneRebateAmt, twoRebateAmt, threeRebateAmt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to allActivity before the layout is set.
		allActivity.add(this);
		this.setContentView(R.layout.activity_total_return);
		// This replaces whatever sp held before, so the reads in init use the "pos" file.
		sp = getSharedPreferences("pos", MODE_PRIVATE);

		// Must follow setContentView, because init looks up views in that layout.
		init();
	}

	/**
	 * @Title: init
	 * @Description: 初始化页面信息
	 * @return: void
	 */
	private void init() {
		totalReturnActivity = TotalReturnActivity.this;
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_fenxiangjl = (Button) findViewById(R.id.btn_fenxiangjl);
		iv_yjtx = (ImageView) findViewById(R.id.btn_yjtx);
		tv_zongfy = (TextView) findViewById(R.id.tv_zongfy);
		tv_jinrisy = (TextView) findViewById(R.id.tv_jinrisy);
		tv_zuorisy = (TextView) findViewById(R.id.tv_zuorisy);
		tv_onefanyong = (TextView) findViewById(R.id.tv_onefanyong);
		tv_onejiaoyi = (TextView) findViewById(R.id.tv_onejiaoyi);
		tv_onetjrs = (TextView) findViewById(R.id.tv_onetjrs);
		tv_twofanyong = (TextView) findViewById(R.id.tv_twofanyong);
		tv_twojiaoyi = (TextView) findViewById(R.id.tv_twojiaoyi);
		tv_twotjrs = (TextView) findViewById(R.id.tv_twotjrs);
		tv_theerfanyong = (TextView) findViewById(R.id.tv_theerfanyong);
		tv_theerjiaoyi = (TextView) findViewById(R.id.tv_theerjiaoyi);
		tv_theertjrs = (TextView) findViewById(R.id.tv_theertjrs);
		onefanyongjl_layout = findViewById(R.id.onefanyongjl_layout);
		twofanyongjl_layout = findViewById(R.id.twofanyongjl_layout);
		theerfanyongjl_layout = findViewById(R.id.theerfanyongjl_layout);

		btn_back.setOnClickListener(this);
		btn_fenxiangjl.setOnClickListener(this);
		iv_yjtx.setOnClickListener(this);
		// 三行返佣记录都打开返佣记录界面
		onefanyongjl_layout.setOnClickListener(this);
		twofanyongjl_layout.setOnClickListener(this);
		theerfanyongjl_layout.setOnClickListener(this);

		// Missing keys default to "", so the labels show only their fixed text, such as "￥" alone.
		String totRebateAmt = sp.getString("totRebateAmt", "");
		String nowRebateAmt = sp.getString("nowRebateAmt", "");
		String yestdayRebateAmt = sp.getString("yestdayRebateAmt", "");
		oneRebateAmt = sp.getString("oneRebateAmt", "");
		String oneTransAmt = sp.getString("oneTransAmt", "");
		String tgRecordSum = sp.getString("tgRecordSum", "");
		String tgRecordSumLev1 = sp.getString("tgRecordSumLev1", "");
		twoRebateAmt = sp.getString("twoRebateAmt", "");
		String twoTransAmt = sp.getString("twoTransAmt", "");
		String tgRecordSumLev2 = sp.getString("tgRecordSumLev2", "");
		threeRebateAmt = sp.getString("threeRebateAmt", "");
		String threeTransAmt = sp.getString("threeTransAmt", "");

		// Values are shown exactly as stored with a currency prefix, so "12.50" becomes "￥12.50".
		tv_zongfy.setText("￥" + totRebateAmt);
		tv_jinrisy.setText("今日收益：￥" + nowRebateAmt);
		tv_zuorisy.setText("昨日收益：￥" + yestdayRebateAmt);
		tv_onefanyong.setText("￥" + oneRebateAmt);
		tv_onejiaoyi.setText(oneTransAmt + "元" + "（共交易）");
		// The three recommendation counts come from tgRecordSum, tgRecordSumLev1 and
		// tgRecordSumLev2 for rows one to three.
		tv_onetjrs.setText(tgRecordSum + "人" + "（共推荐）");
		tv_twofanyong.setText("￥" + twoRebateAmt);
		tv_twojiaoyi.setText(twoTransAmt + "元" + "（共交易）");
		tv_twotjrs.setText(tgRecordSumLev1 + "人" + "（共推荐）");
		tv_theerfanyong.setText("￥" + threeRebateAmt);
		tv_theerjiaoyi.setText(threeTransAmt + "元" + "（共交易）");
		tv_theertjrs.setText(tgRecordSumLev2 + "人" + "（共推荐）");
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Any exception from a tap, such as starting an activity, is printed and the tap is
		// ignored.
		try {
			switch (v.getId()) {
			case R.id.btn_back:

				finish();

				break;

			case R.id.btn_fenxiangjl:

				// 跳转到分享用户页面
				i = new Intent(TotalReturnActivity.this, MerListActivity.class);
				startActivity(i);
				break;

			case R.id.btn_yjtx:

				// 跳转到佣金提现界面
				i = new Intent(TotalReturnActivity.this,
						RebateOutActivity.class);
				startActivity(i);

				break;

			// All three rows share one branch. The intent carries no extras, so TestActivity opens
			// with its default all-users filter whichever row is tapped.
			case R.id.onefanyongjl_layout:
			case R.id.twofanyongjl_layout:
			case R.id.theerfanyongjl_layout:

				// 跳转到返佣记录界面
				i = new Intent(TotalReturnActivity.this, TestActivity.class);
				startActivity(i);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
