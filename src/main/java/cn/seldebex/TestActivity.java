/*
 * Shows a paged list of rebate records fetched from the server for a 90-day window, filtered by
 * rebate level. onCreate binds an adapter to itemArr and starts the first RebateListTask.
 * Pull-to-refresh, load-more and the three filter buttons then reset or advance pageNum and start
 * a new task. Each task sends merId, the dates, the page, pageSize and the current rebateLevel,
 * and parses the JSON rows off the main thread. Its onPostExecute appends them to itemArr, updates
 * the summary line, or reacts to error codes. pageNum, rebateLevel and typename are shared by the
 * activity and the task.
 */
package cn.seldebex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.seldebex.http.HttpRequest;
import cn.seldebex.util.CommUtil;
import cn.seldebex.util.Constants;
import cn.seldebex.util.ToastUtils;
import cn.seldebex.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh, load-more and click listener, so the refresh layout and buttons
 * all call back into this instance.
 */
public class TestActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, View.OnClickListener {
	/**
	 * Rows from every loaded page accumulate here. The task appends its rows to this list on the
	 * main thread and the adapter reads from it, so refreshes and filter switches clear it before
	 * asking for page one.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	/**
	 * Read from preferences in onCreate and sent as the first request parameter of every page.
	 */
	private String merId;
	/**
	 * Shown in the summary line as the cumulative rebate, taken from preferences rather than from
	 * the response.
	 */
	private String totRebateAmt;

	private Button back;
	private TextView tv_title_name;

	private SimpleAdapter simpleAdapter;

	private String beginDate;
	private String endDate;
	// 默认一次取10条
	private String pageSize = "10";
	/**
	 * One-based page number: reset to 1 by refresh and filter switches, incremented by onLoad, and
	 * sent as a string.
	 */
	private int pageNum = 1;
	/**
	 * An AsyncTask instance can run only once, so every later request creates a fresh task. This
	 * field keeps the latest task so that a refresh, a filter switch and onDestroy can cancel it.
	 */
	private RebateListTask mRebateListTask = new RebateListTask();

	private RefreshLayout mSwipeLayout;
	private TextView tv_onetype;
	private Button btn_dl, btn_dj, btn_yj;
	/**
	 * Filter value sent with every request: "" for all users, "1" for first-level users, "0" for
	 * agents. The task reads this field when it runs, not when it is started, so it must be set
	 * before a new task executes.
	 */
	private String rebateLevel = "";
	/**
	 * Prefix of the summary line, kept in step with rebateLevel by onClick.
	 */
	private String typename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		back = (Button) findViewById(R.id.button1);
		// 设置返回前一页
		back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("返佣记录");
		TextView tv_all = (TextView) findViewById(R.id.tv_all);

		merId = sp.getString("merId", "");
		totRebateAmt = sp.getString("totRebateAmt", "");
		ListView mListView = (ListView) findViewById(R.id.listView_fanyong);

		tv_all.setText("共分享" + sp.getString("tgRecordSum", "") + "用户");

		tv_onetype = (TextView) findViewById(R.id.tv_oneshare);
		mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		typename = "全部用户";
		btn_dl = (Button) findViewById(R.id.rd_dl);
		btn_yj = (Button) findViewById(R.id.yi_yh);
		btn_dj = (Button) findViewById(R.id.dj_yh);
		btn_dj.setOnClickListener(this);
		btn_dl.setOnClickListener(this);
		btn_yj.setOnClickListener(this);
		// The spinner is not scaled and ends 24dp below the top, converted to pixels for the
		// screen; at density 2.0 that is 48px.
		mSwipeLayout.setProgressViewOffset(
				false,
				0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						24, getResources().getDisplayMetrics()));
		// The end date comes from CommUtil.getDate. beginDate is derived from it with an offset of
		// -90, which the summary line labels as three months.
		endDate = CommUtil.getDate();
		beginDate = CommUtil.getNextDate(endDate, -90);
		// The five keys map in order onto the five row views, so transDate fills tv_time and
		// rebateRate fills tv_type. The adapter keeps a reference to itemArr, so the list must be
		// changed in place, never reassigned.
		simpleAdapter = new SimpleAdapter(TestActivity.this, itemArr,
				R.layout.item_fanyong, new String[] { "transDate", "transAmt",
						"rebateAmt", "transMerName", "rebateRate" },
				new int[] { R.id.tv_time, R.id.tv_ed, R.id.tv_lr, R.id.tv_jy,
						R.id.tv_type });
		mListView.setAdapter(simpleAdapter);
		// The field's initial task is used for page one; later requests each create a new task.
		mRebateListTask.execute(new String[] { merId, beginDate, endDate,
				String.valueOf(pageNum), pageSize });
	}

	public void myOnclick(View view) {

	}

	@Override
	public void onRefresh() {

		// Cancelling with true interrupts the running request, and AsyncTask then skips the
		// cancelled task's onPostExecute, so its stale rows never reach itemArr.
		pageNum = 1;
		mRebateListTask.cancel(true);
		if (itemArr.size() != 0) {
			itemArr.clear();
			simpleAdapter.notifyDataSetChanged();
		}
		// The Handler is created on the main thread, so the new request starts there after a
		// 1000ms pause. The spinner is stopped as soon as the request starts, not when it
		// completes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRebateListTask = new RebateListTask();
				mRebateListTask.execute(new String[] { merId, beginDate,
						endDate, String.valueOf(pageNum), pageSize });
				mSwipeLayout.setRefreshing(false);
			}
		}, 1000);

	}

	@Override
	public void onLoad() {

		// The page is advanced before the request, so the first load after page 1 asks for page 2.
		// The previous task is not cancelled here.
		pageNum++;
		if (itemArr.size() != 0) {
			simpleAdapter.notifyDataSetChanged();
		}
		// Caps loading at 50 pages, or 500 rows at pageSize 10. pageNum keeps growing past 50, so
		// every later load shows the toast again.
		if (pageNum <= 50) {

			mRebateListTask = new RebateListTask();
			mRebateListTask.execute(new String[] { merId, beginDate, endDate,
					String.valueOf(pageNum), pageSize });

			mSwipeLayout.setLoading(false);
		} else {
			ToastUtils.showToast(this, "暂无数据");
			mSwipeLayout.setLoading(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the latest task so that its onPostExecute does not update views of the destroyed
		// activity.
		mRebateListTask.cancel(true);
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Each filter branch follows the same order: set rebateLevel and typename, reset to page
		// 1, cancel the running task, and empty the list. It then highlights its own button with
		// bg_color, whitens the other two, and starts a fresh page-one task.
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.rd_dl:
			rebateLevel = "";
			typename = "全部用户";
			pageNum = 1;
			mRebateListTask.cancel(true);
			itemArr.clear();
			simpleAdapter.notifyDataSetChanged();
			btn_dl.setBackgroundResource(R.color.bg_color);
			btn_yj.setBackgroundResource(R.color.whilte);
			btn_dj.setBackgroundResource(R.color.whilte);
			mRebateListTask = new RebateListTask();
			mRebateListTask.execute(new String[] { merId, beginDate, endDate,
					String.valueOf(pageNum), pageSize });
			break;
		case R.id.yi_yh:
			rebateLevel = "1";
			typename = "一级用户";
			pageNum = 1;
			mRebateListTask.cancel(true);
			itemArr.clear();
			simpleAdapter.notifyDataSetChanged();
			btn_dl.setBackgroundResource(R.color.whilte);
			btn_yj.setBackgroundResource(R.color.bg_color);
			btn_dj.setBackgroundResource(R.color.whilte);
			mRebateListTask = new RebateListTask();
			mRebateListTask.execute(new String[] { merId, beginDate, endDate,
					String.valueOf(pageNum), pageSize });
			break;
		case R.id.dj_yh:
			rebateLevel = "0";
			typename = "代理商";
			pageNum = 1;
			mRebateListTask.cancel(true);
			itemArr.clear();
			simpleAdapter.notifyDataSetChanged();
			btn_dl.setBackgroundResource(R.color.whilte);
			btn_yj.setBackgroundResource(R.color.whilte);
			btn_dj.setBackgroundResource(R.color.bg_color);
			mRebateListTask = new RebateListTask();
			mRebateListTask.execute(new String[] { merId, beginDate, endDate,
					String.valueOf(pageNum), pageSize });
			break;
		default:
			break;
		}
	}

	/**
	 * @ClassName: RebateListTask
	 * @Description: 查询返佣记录列表
	 */
	private class RebateListTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		/** This page's rows, handed to itemArr in onPostExecute, on the main thread. */
		private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Every path returns after one pass. A task cancelled before it starts returns null, which
		 * onPostExecute never receives because AsyncTask calls onCancelled instead.
		 */
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			// The body returns on every path, so this loop runs at most once. It acts as an
			// isCancelled check before the request.
			while (!isCancelled()) {
				HashMap<String, String> returnMap = new HashMap<String, String>();
				String respCode = "";
				String respDesc = "";
				try {
					String requestUrl = Constants.server_host
							+ Constants.server_queryRebateInList_url;
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("merId", params[0]);
					pairs.put("beginDate", params[1]);
					pairs.put("endDate", params[2]);
					pairs.put("pageNum", params[3]);
					pairs.put("pageSize", params[4]);
					// Read from the activity field at this moment, so a filter switched before the
					// task runs changes what is sent.
					pairs.put("rebateLevel", rebateLevel);
					pairs.put("clientModel", Build.MODEL);
					// The requested page is echoed into the result so onPostExecute can judge the
					// page the task fetched, even if the activity's pageNum has moved on.
					returnMap.put("pageNum", params[3]);
					String responseStr = HttpRequest.getResponse(requestUrl,
							pairs);
					// HttpRequest returns this string on failure; it is reported as "999" without
					// parsing.
					if ("999999".equals(responseStr)) {// 接口处理异常
						returnMap.put("respCode", "999");
						returnMap.put("respDesc", "获取信息异常!");
						return returnMap;
					} else {
							// A missing key makes getString throw JSONException, which is reported
							// as "999" with an empty description.
							JSONObject jsonObj = new JSONObject(responseStr);
							respCode = jsonObj.getString("respCode");
							respDesc = jsonObj.getString("respDesc");
							int recordSum = 0;
							// Rows are parsed only for "000". Every other code still reads
							// totalRebateAmt and totalNum below, so those keys must be present.
							if (respCode.equals("000")) {
								// A non-numeric totalNum throws NumberFormatException, which is
								// reported as "999".
								int totalNum = Integer.parseInt(jsonObj.getString("totalNum")); 
								if (totalNum > 0) {
								JSONArray tempArray = jsonObj.getJSONArray("ordersInfo");
								for (int i = 0; i < tempArray.length(); i++) {
									HashMap<String, String> dataMap = new HashMap<String, String>();
									JSONObject tempObj = tempArray
											.getJSONObject(i);
									// Each pass sets the count to the array length, so 7 entries
									// give recordSum 7. An empty array, or a totalNum of 0, leaves
									// it at 0.
									recordSum = tempArray.length();
									// Joins the date and time, each reformatted by CommUtil, with
									// a single space.
									dataMap.put("transDate", CommUtil.addBarToDateString(tempObj
											.getString("transDate")) + " "
											+ CommUtil.addColonToTimeString(tempObj
											.getString("transTime")));
									dataMap.put("transAmt",
											tempObj.getString("transAmt"));
									dataMap.put("rebateAmt",
											tempObj.getString("rebateAmt"));
									dataMap.put("transMerName",
											tempObj.getString("transMerName"));
									dataMap.put("rebateRate",
											tempObj.getString("rebateRate"));
									// Rows collect in the task's own list, not in itemArr. If
									// parsing fails partway, the result code is "999", and
									// onPostExecute returns before adding any of them.
									rows.add(dataMap);
								}
								}
							} 
							returnMap.put("totalRebateAmt",jsonObj.getString("totalRebateAmt"));
							returnMap.put("totalNum",jsonObj.getString("totalNum"));
							returnMap.put("respCode", respCode);
							returnMap.put("respDesc", respDesc);
							returnMap.put("recordSum",String.valueOf(recordSum));
					}

				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "获取信息异常!");
					return returnMap;
				} catch (JSONException e) {
					e.printStackTrace();
					returnMap.put("respCode", "999");
					returnMap.put("respDesc", "");
					return returnMap;
				}
				return returnMap;

			}

			// Reached only when the task is cancelled before the loop starts.
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			String recordSum = result.get("recordSum");
			String pageNum = result.get("pageNum");
			String totalNum = result.get("totalNum");
			tv_onetype.setText(typename + totalNum + "笔(三个月)" + "\n累计返佣"
					+ totRebateAmt + "元");

			// "008" opens a dialog whose button starts LoginActivity and finishes this activity;
			// the list is left unchanged.
			if ("008".equals(respCode)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
				builder.setTitle("提示");
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(TestActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
				builder.create().show();
				return;
			} else {
				// Any other code except "000" shows respDesc as a toast and adds no rows.
				if (!"000".equals(respCode)) {
					// 弹出错误信息
					ToastUtils.showToast(TestActivity.this, respDesc);
					return;
				} else {
					boolean isFirst = true;// 是否首页
					// The rows read in doInBackground are added here, and the list view is told
					// about them.
					itemArr.addAll(rows);
					if (itemArr.size() != 0) {
						simpleAdapter.notifyDataSetChanged();
					}
					// Only page "1" counts as the first page.
					if (!(pageNum.equals("1"))) {
						isFirst = false;
					}
					// A page with recordSum "0" gives "还没有返佣记录" on page one and "已无更多记录!" on later
					// pages; page 3 with 0 rows shows the latter.
					if (isFirst) {// 首页记录为0
						if ("0".equals(recordSum)) {
							TestActivity.this.showToast("还没有返佣记录");
						}

					} else {// 其他页无记录
						if ("0".equals(recordSum)) {
							TestActivity.this.showToast("已无更多记录!");
						}
					}

				}
			}
		}

	}
}
