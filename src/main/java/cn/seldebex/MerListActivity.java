/*
 * Lists merchant records (registration id, name, mobile, type, authentication and first-trade
 * state) page by page, with two tabs that switch between all rows and authenticated rows only.
 * Identity values and two summary counts come from the "pos" SharedPreferences at start-up. Each
 * request runs in a LoadTask: its background step posts the values to the server, and its UI step
 * turns the parsed MerListModel rows into maps in itemArr, which backs a SimpleAdapter. Tab clicks
 * and pull-to-refresh cancel the running task, reset pageNum to 1 and clear itemArr before
 * starting a new task, while load-more only advances pageNum so the reply is appended. Tapping a
 * row forwards that row's map values to LiqDescActivity.
 */
package cn.seldebex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dialog.CustomDialog;
import cn.seldebex.eneity.MerListModel;
import cn.seldebex.http.HttpRequest;
import cn.seldebex.util.CommUtil;
import cn.seldebex.util.Constants;
import cn.seldebex.util.ToastUtils;
import cn.seldebex.view.PullToRefreshLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的分享
 */
public class MerListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    public View mAllMerchantsUnderline;
    public Button mBtnAllMerchants;
    public Button mBtnRealnameMerchants;
    public View mRealnameMerchantsUnderline;
    private ListView mListView;
    private Button back;
    private TextView person1, person2;
    private TextView tv_title_name;// 标题
    private String beginDate;// 起始日期
    private String endDate;// 结束日期
    private String merId;// 商户号
    private String transStat = "";// 交易状态
    /**
     * Sent as a string in every request, so each page asks for 10 rows.
     */
    private String pageSize = "10";
    /**
     * Page index that starts at 1. Tab switches and refresh reset it to 1 and load-more increments
     * it. onPostExecute also reads it to decide whether to rebuild the adapter or append to it.
     */
    private int pageNum = 1;
    private SimpleAdapter simpleAdapter;
    /**
     * Filter sent as the isAuthentication parameter: empty for all rows, "S" for the authenticated
     * tab. The background task reads this field when it runs, so it must be set before execute is
     * called.
     */
    private String isAuthentications = "";
    private String loginId;
    private String sessionId;
    private String authStat;
    /**
     * Backing list shared with simpleAdapter. Every change to it is followed by
     * notifyDataSetChanged on the UI thread so the ListView stays consistent with it.
     */
    private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
    /**
     * Self reference used as the Context inside the inner task and the dialog listener.
     */
    private MerListActivity merListActivity;
    /**
     * The most recently started task, kept so the next tab switch or refresh can cancel it before
     * starting another.
     */
    LoadTask load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allActivity.add(this);
        setContentView(R.layout.activity_mer_list);
        setSwipeBackEnabled(false);
        initView();

    }

    private void initView() {
        merListActivity = this;
        back = (Button) findViewById(R.id.button1);
        back.setOnClickListener(this);

        tv_title_name = (TextView) findViewById(R.id.tv_title);
        tv_title_name.setText("分享记录");

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mBtnAllMerchants = (Button) findViewById(R.id.btn_all_merchants);
        mBtnRealnameMerchants = (Button) findViewById(R.id.btn_realname_merchants);
        mAllMerchantsUnderline = findViewById(R.id.all_merchants_underline);
        mRealnameMerchantsUnderline = findViewById(R.id.realname_merchants_underline);

        mBtnAllMerchants.setOnClickListener(this);
        mBtnRealnameMerchants.setOnClickListener(this);
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.swipe_container);
        pullToRefreshLayout.setOnRefreshListener(this);

        person1 = (TextView) findViewById(R.id.main_person1);
        person2 = (TextView) findViewById(R.id.main_person2);
        // 获取商户号
        SharedPreferences mySharedPreferences = getSharedPreferences("pos",
                Activity.MODE_PRIVATE);
        // Missing keys fall back to empty strings, which are then sent to the server as they are.
        merId = mySharedPreferences.getString("merId", "");
        loginId = mySharedPreferences.getString("loginId", "");
        sessionId = mySharedPreferences.getString("sessionId", "");

        // Stored counts are shown with a "人" suffix and no parsing; an absent key shows just the
        // suffix.
        String tgRecordSumLev1 = mySharedPreferences.getString("tgRecordSumLev1", "");
        String tgRecordSumLev2 = mySharedPreferences.getString("tgRecordSumLev2", "");
        person1.setText(tgRecordSumLev1 + "人");
        person2.setText(tgRecordSumLev2 + "人");
        // endDate is today's date from CommUtil, and beginDate is derived from it with an offset
        // of -90. Neither is changed afterwards, so every request from this screen uses the same
        // window.
        endDate = CommUtil.getDate();

        beginDate = CommUtil.getNextDate(endDate, -90);

        // The first load requests page 1 with no authentication filter. The argument order is
        // positional and must match the params indexes read in doInBackground.
        load = new LoadTask();
        load.execute(sessionId, merId, loginId, beginDate, endDate,
                String.valueOf(pageNum), pageSize);


    }

    /**
     * Both tabs follow the same reset sequence and differ only in the filter value and which tab
     * is highlighted. Any exception thrown in a branch is printed and swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_all_merchants:
                    // 全部商户
                    isAuthentications = "";
                    pageNum = 1;
                    // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a
                    // reply for the previous filter is not appended after the list is cleared.
                    load.cancel(true);
                    // The adapter is only created once a row arrives, so a non-empty itemArr is
                    // what guarantees simpleAdapter is not null here.
                    if (itemArr.size() != 0) {
                        itemArr.clear();
                        simpleAdapter.notifyDataSetChanged();
                    }
                    mBtnAllMerchants.setTextColor(Color.BLACK);
                    mBtnRealnameMerchants.setTextColor(Color.GRAY);
                    mAllMerchantsUnderline.setBackgroundResource(R.color.black);
                    mRealnameMerchantsUnderline.setBackgroundResource(R.color.bg_color);
                    load = new LoadTask();
                    load.execute(sessionId, merId, loginId, beginDate, endDate,
                            String.valueOf(pageNum), pageSize);
                    break;

                case R.id.btn_realname_merchants:
                    // 已实名商户
                    isAuthentications = "S";
                    pageNum = 1;
                    load.cancel(true);
                    if (itemArr.size() != 0) {
                        itemArr.clear();
                        simpleAdapter.notifyDataSetChanged();
                    }
                    mBtnAllMerchants.setTextColor(Color.GRAY);
                    mBtnRealnameMerchants.setTextColor(Color.BLACK);
                    mAllMerchantsUnderline.setBackgroundResource(R.color.bg_color);
                    mRealnameMerchantsUnderline.setBackgroundResource(R.color.black);
                    load = new LoadTask();
                    load.execute(sessionId, merId, loginId, beginDate, endDate,
                            String.valueOf(pageNum), pageSize);
                    break;

                case R.id.button1:

                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs one page request. doInBackground builds the form map from the positional params
     * plus the current filter. onPostExecute then handles session expiry, shows error messages or
     * appends the rows.
     */
    class LoadTask extends AsyncTask<String, Integer, MerListModel> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected MerListModel doInBackground(String... params) {
            MerListModel merListModel = new MerListModel();
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sessionId", params[0]);
                map.put("merId", params[1]);
                map.put("beginDate", params[3]);
                map.put("endDate", params[4]);
                map.put("pageNum", params[5]);
                map.put("pageSize", params[6]);
                // Taken from the outer field at run time, not from params.
                map.put("isAuthentication", isAuthentications);
                map.put("clientModel", Build.MODEL);
                String path = Constants.server_host
                        + Constants.server_queryMerRegSubList_url;
                String result = HttpRequest.getResponse(path, map);
                // A "999999" reply is not parsed: the model carries "999" and a message. A parse
                // exception leaves the empty model.
                if ("999999".equals(result)) {
                    merListModel.setRespCode("999");
                    merListModel.setRespDesc("获取信息异常!");
                    return merListModel;
                } else {
                    merListModel = JSON.parseObject(result, MerListModel.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return merListModel;
        }

        @Override
        protected void onPostExecute(MerListModel result) {
            super.onPostExecute(result);
            // There are three outcomes: "008" opens a dialog whose only button leads to
            // LoginActivity; any code other than "000" (including the "999" set above) shows
            // respDesc as a toast; "000" turns each returned order into a row map.
            String respCode = result.getRespCode();
            String respDesc = result.getRespDesc();
            if ("008".equals(respCode)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        merListActivity);
                builder.setTitle("提示");
                builder.setIsfalse(false);
                builder.setMessage(respDesc);

                builder.setPositiveButton("重新登录",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Starts the login screen and then closes this list.
                                Intent intent = new Intent(merListActivity,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });

                builder.create().show();
            } else if (!"000".equals(respCode)) {
                ToastUtils.showToast(merListActivity, respDesc);
            } else {
                // Each row map holds display strings only. transDate joins the formatted date and
                // time with a space, merInfo joins the name, the formatted mobile and the type
                // name, and the two state codes become labels.
                for (int i = 0; i < result.getOrdersInfo().size(); i++) {
                    HashMap<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put(
                            "transDate",
                            CommUtil.addBarToDateString(result.getOrdersInfo()
                                    .get(i).getTransDate())
                                    + " "
                                    + CommUtil.addColonToTimeString(result.getOrdersInfo()
                                    .get(i).getTransTime()));
                    dataMap.put("regMerId", result.getOrdersInfo().get(i)
                            .getRegMerId());
                    dataMap.put("regMerName", result.getOrdersInfo().get(i)
                            .getRegMerName());
                    dataMap.put("regMobile", result.getOrdersInfo().get(i)
                            .getRegMobile());
                    dataMap.put("isFirstTrans", tradingState(result.getOrdersInfo().get(i).getIsFirstTrans()));
                    dataMap.put("isAuthentication", realNameState(result.getOrdersInfo().get(i).getIsAuthentication()));
                    dataMap.put(
                            "merInfo",
                            result.getOrdersInfo().get(i).getRegMerName()
                                    + " "
                                    + CommUtil.addBarToMobile(result.getOrdersInfo()
                                    .get(i).getRegMobile())
                                    + "  "
                                    + result.getOrdersInfo().get(i)
                                    .getMerTypeName());
                    // Page 1, or the first page that brings rows, binds an adapter to itemArr; later
                    // pages only append and notify. Keys pair with view ids by their position in
                    // the two arrays.
                    if (pageNum == 1 || simpleAdapter == null) {
                        itemArr.add(dataMap);
                        simpleAdapter = new SimpleAdapter(merListActivity,
                                itemArr, R.layout.list_item_mer, new String[]{
                                "transDate", "merInfo", "isAuthentication",
                                "isFirstTrans"}, new int[]{
                                R.id.list_item_trans_date,
                                R.id.list_item_mer_info,
                                R.id.list_shiming_zhuangtai,
                                R.id.list_jiaoyi_zhuangtai});
                        // On page 1 the condition holds for every row, so the adapter is recreated
                        // and set once per row. The last one built covers the whole list.
                        mListView.setAdapter(simpleAdapter);
                    } else {
                        itemArr.add(dataMap);
                        simpleAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * listview点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The adapter returns the same HashMap that is stored in itemArr. Values travel under
        // LiqDescActivity's extra names: transStat carries the first-trade label and openAcctId
        // carries the registration id.
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) merListActivity.simpleAdapter
                .getItem(position);
        Intent i = new Intent(merListActivity, LiqDescActivity.class);
        i.putExtra("createDate", map.get("transDate"));
        i.putExtra("transAmt", map.get("transAmt"));
        i.putExtra("transFee", map.get("transFee"));
        i.putExtra("transSeqId", map.get("transSeqId"));
        i.putExtra("transStat", map.get("isFirstTrans"));
        i.putExtra("openAcctId", map.get("regMerId"));
        i.putExtra("openAcctName", map.get("regMerName"));
        i.putExtra("failRemark", map.get("failRemark"));
        i.putExtra("isAuthentication", map.get("isAuthentication"));
        merListActivity.startActivity(i);
    }

    /**
     * 转换实名状态
     *
     * @param isAuthentication
     * @return
     */
    public String realNameState(String isAuthentication) {
        // Only the exact code "S" counts as authenticated; null or any other value gives the
        // not-authenticated label.
        if ("S".equals(isAuthentication)) {
            return "已认证";
        } else {
            return "未认证";
        }
    }

    /**
     * 交易状态
     *
     * @param isFirstTrans
     * @return
     */
    public String tradingState(String isFirstTrans) {
        // "Y" and "N" map to labels. Any other value, including null, is returned unchanged and is
        // what the list row then shows.
        if ("Y".equals(isFirstTrans)) {
            isFirstTrans = "已进行过收银";
        } else if ("N".equals(isFirstTrans)) {
            isFirstTrans = "从未进行过收银";
        }
        return isFirstTrans;
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh cancels the load still running, restarts at page 1 and clears the current rows,
        // so the reply replaces them.
        pageNum = 1;
        load.cancel(true);
        if (itemArr.size() != 0) {
            itemArr.clear();
            simpleAdapter.notifyDataSetChanged();
        }

        load = new LoadTask();
        load.execute(sessionId, merId, loginId, beginDate, endDate,
                String.valueOf(pageNum), pageSize);
        // The refresh indicator is closed right after the new task starts, not when its reply
        // arrives.
        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    //加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // Only the page number changes and the previous task is not cancelled. For example, after
        // the first load this requests pageNum "2" with pageSize "10". Because pageNum is no
        // longer 1, the reply's rows are appended to the existing ones.
        pageNum = pageNum + 1;
        if (itemArr.size() != 0) {
            simpleAdapter.notifyDataSetChanged();
        }
        load = new LoadTask();
        load.execute(sessionId, merId, loginId, beginDate, endDate,
                String.valueOf(pageNum), pageSize);


        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }
}
