/*
 * Shows an earnings ranking screen with two tabs, all users and friends. Each tab is loaded from
 * the same rebate-total endpoint by its own AsyncTask, sent with a different totType. Both tasks
 * parse the JSON in doInBackground into row maps keyed rankNo, merName, tgNum and rebateAmt.
 * onPostExecute then appends those rows to the tab's list (itemArr or itemArr1) and notifies the
 * shared simpleAdapter field, which each tab click replaces. The all-users task also saves the
 * caller's rank to preferences and displays it. The share icon saves a screenshot to the media
 * store and offers it through a chooser, and ShareSDK callbacks report back as toasts through
 * handler.
 */
package cn.seldebex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.seldebex.adapder.AltColorAdapter;
import cn.seldebex.http.HttpRequest;
import cn.seldebex.util.CommUtil;
import cn.seldebex.util.Constants;
import cn.seldebex.view.MyScrollListView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 收益排行榜
 *
 */

@SuppressLint("ResourceAsColor")
public class EarningPowerAcitivty extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, PlatformActionListener {
    private View lay_jiepin;
    private ImageView iv_fenxiang, iv_jietu;
    private Button back, btn_friends_ranking, btn_alluser_ranking, btn_fenxiang;
    private View alluser_ranking_underline, integral_underline;
    private TextView tv_friends_ranking, tv_title_name, tv_showfanyong;// 本人返佣
    private SimpleAdapter simpleAdapter;
    private View title_layout, list_itme_layout, fanyong_layout;
    private MyScrollListView dataListView;
    private String myRankNo;// 本人名次

    /**
     * Rows of the all-users tab. The adapter holds this same list, so onPostExecute only appends
     * to it and calls notifyDataSetChanged, and the tab click clears it before reloading.
     */
    private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
    /**
     * Rows of the friends tab, filled in the same way by FriendsRankingListTask and cleared on
     * each friends-tab click.
     */
    private ArrayList<HashMap<String, String>> itemArr1 = new ArrayList<HashMap<String, String>>();

    @SuppressLint("ShowToast")
    Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(EarningPowerAcitivty.this, "取消分享", 1000).show();
            } else if (msg.what == 1) {
                Toast.makeText(EarningPowerAcitivty.this, "分享成功", 1000).show();
            } else {
                Toast.makeText(EarningPowerAcitivty.this, "您的手机未安装微信，请安装……", 1000).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allActivity.add(this);
        setContentView(R.layout.activity_earning_power);
        // ShareSDK is initialised before any share action. Its results reach this activity through
        // onCancel, onComplete and onError, since the class implements PlatformActionListener.
        ShareSDK.initSDK(this);
        initView();
    }

    private void initView() {
        btn_alluser_ranking = (Button) findViewById(R.id.btn_alluser_ranking);
        btn_friends_ranking = (Button) findViewById(R.id.btn_friends_ranking);
        title_layout = findViewById(R.id.title_layout);
        fanyong_layout = findViewById(R.id.fanyong_layout);
        tv_friends_ranking = (TextView) findViewById(R.id.tv_friends_ranking);
        alluser_ranking_underline = findViewById(R.id.alluser_ranking_underline);
        integral_underline = findViewById(R.id.integral_underline);
        tv_showfanyong = (TextView) findViewById(R.id.tv_showfanyong);
        iv_fenxiang = (ImageView) findViewById(R.id.iv_right);
        iv_fenxiang.setVisibility(View.VISIBLE);
        iv_fenxiang.setImageResource(R.drawable.fenxiangw);
        iv_jietu = (ImageView) findViewById(R.id.iv_jietu);
        lay_jiepin = findViewById(R.id.lay_jiepin);
        lay_jiepin.setOnClickListener(this);
        btn_fenxiang = (Button) findViewById(R.id.btn_fenxiang);
        btn_fenxiang.setOnClickListener(this);
        iv_fenxiang.setOnClickListener(this);
        btn_alluser_ranking.setOnClickListener(this);
        btn_friends_ranking.setOnClickListener(this);
        title_layout.setOnClickListener(this);
        alluser_ranking_underline.setOnClickListener(this);
        integral_underline.setOnClickListener(this);
        fanyong_layout.setOnClickListener(this);
        back = (Button) findViewById(R.id.button1);
        back.setOnClickListener(this);
        tv_title_name = (TextView) findViewById(R.id.tv_title);
        tv_title_name.setText("收益排行榜");
        // The earnings total and the rank are first taken from preferences, so they show before
        // any request finishes. A missing RATE_avlBal displays as "0.00元".
        String rateAmt = sp.getString("RATE_avlBal", "0.00");
        tv_showfanyong.setText(rateAmt + "元");
        myRankNo = sp.getString("myRankNo", "");
        // Example: a stored "5" shows "第5名", while a missing or empty value shows the no-rank
        // text. The all-users task later overwrites this with the server value.
        if (myRankNo == null || "".equals(myRankNo)) {
            tv_friends_ranking.setText("暂无排名");
        } else {
            tv_friends_ranking.setText("第" + myRankNo + "名");
        }
        dataListView = (MyScrollListView) findViewById(R.id.listview);
        // The adapter must be attached before the task runs, because onPostExecute only appends to
        // itemArr and notifies simpleAdapter.
        initAlluserAdapter();
        AlluserRankingTask alluserRankingTask = new AlluserRankingTask();
        // The all-users list is requested with totType "3", and the friends tab sends "2" to the
        // same URL.
        alluserRankingTask.execute("3");
    }

    @SuppressWarnings("deprecation")
    private void initAlluserAdapter() {
        // 全部用户收益排名列表
        simpleAdapter = new AltColorAdapter(this,
                itemArr,
                R.layout.list_alluser_list,
                new String[]{"rankNo", "merName",
                        "tgNum", "rebateAmt"},
                new int[]{R.id.tv_ranking, R.id.tv_name,
                        R.id.tv_name_phone, R.id.tv_integral_value});
        // Returns true, meaning the value is handled, only when a Drawable meets an ImageView.
        // Returning false leaves SimpleAdapter to apply its default binding, which here covers the
        // string values in every row.
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Drawable)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageDrawable((Drawable) data);
                    return true;
                } else return false;
            }
        });
        dataListView.setAdapter(simpleAdapter);
    }

    @Override
    public void onClick(View v) {
        // Any exception from a branch, including the screenshot and media-store calls, is caught
        // here and only printed, so the tap then has no visible effect.
        try {
            switch (v.getId()) {
                // The earnings panel opens TotalReturnActivity without passing any extras.
                case R.id.fanyong_layout:
                    Intent i = new Intent(EarningPowerAcitivty.this,
                            TotalReturnActivity.class);
                    startActivity(i);
                    break;
                case R.id.btn_alluser_ranking:
                    // 全部用户
                    itemArr.clear();
                    initAlluserAdapter();
                    // The active tab gets yellow text and a yellow underline, and the other tab is
                    // reset to its default colours.
                    btn_alluser_ranking.setTextColor(getResources()
                            .getColor(R.color.yellow));
                    btn_friends_ranking
                            .setTextColor(getResources().getColor(R.color.text_black));
                    alluser_ranking_underline
                            .setBackgroundResource(R.color.yellow);
                    integral_underline
                            .setBackgroundResource(R.color.jfunder_line);
                    // A new task is created for every click, because an AsyncTask instance can be
                    // executed only once.
                    AlluserRankingTask alluserRankingTask = new AlluserRankingTask();
                    alluserRankingTask.execute("3");
                    break;
                case R.id.btn_friends_ranking:
                    // 好友
                    itemArr1.clear();
                    // The friends tab uses a plain SimpleAdapter with its own row layout and view
                    // ids. It is stored in the same simpleAdapter field that both tasks notify.
                    simpleAdapter = new SimpleAdapter(this,
                            itemArr1,
                            R.layout.list_friend_list,
                            new String[]{"rankNo", "merName",
                                    "tgNum", "rebateAmt"},
                            new int[]{R.id.srcore_detailsid,
                                    R.id.srcore_details_name,
                                    R.id.srcore_details_data, R.id.srcore_details_value});
                    dataListView.setAdapter(simpleAdapter);
                    btn_alluser_ranking
                            .setTextColor(getResources().getColor(R.color.text_black));
                    btn_friends_ranking.setTextColor(getResources().getColor(
                            R.color.yellow));
                    alluser_ranking_underline
                            .setBackgroundResource(R.color.jfunder_line);
                    integral_underline.setBackgroundResource(R.color.yellow);
                    // Sends totType "2". The rows land in itemArr1, which this adapter displays.
                    FriendsRankingListTask friendsRankingListTask = new FriendsRankingListTask();
                    friendsRankingListTask.execute("2");
                    break;
                case R.id.button1:
                    finish();
                    break;
                case R.id.iv_right:
                    // CommUtil.convertViewToBitmap turns the screen into a bitmap, and insertImage
                    // saves it and returns the URI string of the stored image.
                    Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), CommUtil.convertViewToBitmap(this,EarningPowerAcitivty.this), null, null));
                    Intent shareIntent = new Intent();
                    // Restricting the intent to one package limits the chooser to that app's share
                    // targets.
                    shareIntent.setPackage("com.tencent.mm");
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "分享到"));

                    break;
                // lay_jiepin, btn_fenxiang, title_layout and both underlines are registered with
                // this listener but reach no case, so their taps do nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View convertView, int position, long id) {

    }

    // 全部用户收益排名列表
    class AlluserRankingTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

        /**
         * Shows the inherited dialog on the main thread before the request starts. onPostExecute
         * hides it whatever the result.
         */
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected HashMap<String, Object> doInBackground(String... param) {
            System.out.println("doInBackground PID"
                    + Thread.currentThread().getId());

            HashMap<String, Object> returnMap = new HashMap<String, Object>();

            try {
                // The only request parameter is totType, taken from the first argument passed to
                // execute.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("totType", param[0]);

                String requestUrl = Constants.server_host
                        + Constants.server_queryRebateTotList_url;
                String responseStr = HttpRequest.getResponse(requestUrl, map);
                // A raw response equal to "999999" is treated as a failure, and that string
                // becomes the toast text.
                if ("999999".equals(responseStr)) {
                    returnMap.put("respCode", "999");
                    returnMap.put("respDesc", responseStr);
                } else {
                    JSONTokener jsonParser = new JSONTokener(responseStr);
                    // If the response is not a JSON object, the cast or the parser throws, and the
                    // catch below reports the generic failure.
                    JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                    String respCode = jsonObj.getString("respCode");
                    String respDesc = jsonObj.getString("respDesc");
                    if (respCode.equals("000")) {
                        // When totalNum is 0, no "list" key is stored, so onPostExecute finds null
                        // and leaves itemArr unchanged.
                        int totalNum = Integer.parseInt(jsonObj
                                .getString("totalNum"));
                        if (totalNum > 0) {
                            JSONArray tempArray = jsonObj
                                    .getJSONArray("ordersInfo");
                            ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();

                            JSONObject tempObj = null;
                            HashMap<String, String> dataMap = null;
                            // Each array entry becomes one row map. merName goes through
                            // CommUtil.addUser and tgNum through CommUtil.removeDecimal before
                            // display.
                            for (int i = 0; i < tempArray.length(); i++) {
                                tempObj = tempArray.getJSONObject(i);
                                dataMap = new HashMap<String, String>();
                                dataMap.put("rankNo", tempObj.getString("rankNo")); // 排名
                                dataMap.put("merName", CommUtil.addUser(tempObj.getString("merName"))); // 用户名
                                dataMap.put("tgNum", CommUtil.removeDecimal(tempObj
                                        .getString("tgNum"))); // 推广商户数量
                                // A rebateAmt of "12.50" is stored as "12.50元".
                                dataMap.put("rebateAmt", tempObj
                                        .getString("rebateAmt") + "元"); // 总收益
                                temp.add(dataMap);
                            }
                            returnMap.put("list", temp);
                        }
                    }

                    returnMap.put("respCode", respCode);
                    returnMap.put("respDesc", respDesc);
                    // Read for every parsed response, not only "000". A missing key, a user
                    // without a rank, gives "".
                    returnMap.put("myRankNo", jsonObj.optString("myRankNo"));
                }

            } catch (Exception e) {
                // An exception happens only before respCode is stored, and is reported as "999".
                e.printStackTrace();
                returnMap.put("respCode", "999");
                returnMap.put("respDesc", "获取信息异常!");
            }

            return returnMap;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            // rows is null on any failure and on an empty result, and only real rows are appended.
            ArrayList<HashMap<String, String>> rows = (ArrayList<HashMap<String, String>>) resultMap
                    .get("list");
            if (rows != null) {
                HashMap<String, String> tempObj = null;
                for (int i = 0; i < rows.size(); i++) {
                    tempObj = rows.get(i);
                    itemArr.add(tempObj);
                    System.out.println("xxxxx1");
                }
            }

            // Notifies whichever adapter is currently in the field, which is the all-users adapter
            // unless the friends tab was chosen in the meantime.
            if (simpleAdapter != null) {
                simpleAdapter.notifyDataSetChanged();
                System.out.println("xxxx2");
            }

            String respCode = (String) resultMap.get("respCode");
            String respDesc = (String) resultMap.get("respDesc");
            // The dialog is hidden before the result is checked, so it closes on failure too.
            dialog.hide();
            // A failure code only shows respDesc as a toast. The stored rank and its label stay as
            // they were.
            if (!"000".equals(respCode)) {
                showToast(respDesc);
            } else {

                // commit writes the new rank synchronously, so the next opening of this screen
                // starts from it in initView.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("myRankNo",
                        (String) resultMap.get("myRankNo"));
                editor.commit();
                myRankNo = (String) resultMap.get("myRankNo");
                // Example: myRankNo "12" shows "第12名", and "" (the value optString gives for a
                // missing key) shows the no-rank text.
                tv_friends_ranking.setText("".equals(myRankNo) ? "暂无排名" : "第" + myRankNo + "名");

            }

        }
    }

    // 好友收益排名列表
    class FriendsRankingListTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

        @Override
        protected void onPreExecute() {
            // 此方法在主线程执行，任务执行的之前的准备
            dialog.show();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected HashMap<String, Object> doInBackground(
                String... param) {
            System.out.println("doInBackground PID"
                    + Thread.currentThread().getId());

            HashMap<String, Object> returnMap = new HashMap<String, Object>();

            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // This is the same request as the all-users task apart from the totType value the
                // caller passes.
                map.put("totType", param[0]);

                String requestUrl = Constants.server_host
                        + Constants.server_queryRebateTotList_url;
                String responseStr = HttpRequest.getResponse(requestUrl, map);
                if ("999999".equals(responseStr)) {
                    returnMap.put("respCode", "999");
                    returnMap.put("respDesc", responseStr);
                } else {
                    JSONTokener jsonParser = new JSONTokener(responseStr);
                    JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                    String respCode = jsonObj.getString("respCode");
                    String respDesc = jsonObj.getString("respDesc");
                    JSONArray tempArray;
                    // recordSum defaults to "0" and is set only inside the loop, so an empty
                    // ordersInfo array leaves it at "0".
                    String recordSum = "0";
                    // Unlike the all-users task, this does not check totalNum. A successful reply
                    // with an empty array gives an empty list, not a missing one.
                    if (respCode.equals("000")) {
                        tempArray = jsonObj.getJSONArray("ordersInfo");
                        ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();

                        JSONObject tempObj = null;
                        HashMap<String, String> dataMap = null;
                        for (int i = 0; i < tempArray.length(); i++) {
                            tempObj = tempArray.getJSONObject(i);
                            // This is set to the array length on every pass: for 4 entries the
                            // result is "4".
                            recordSum = tempArray.length() + "";
                            dataMap = new HashMap<String, String>();
                            dataMap.put("rankNo", tempObj.getString("rankNo")); // 排名
                            dataMap.put("merName", CommUtil.addUser(tempObj.getString("merName"))); // 用户名
                            dataMap.put("tgNum", CommUtil.removeDecimal(tempObj
                                    .getString("tgNum"))); // 推广商户数量
                            dataMap.put("rebateAmt",
                                    tempObj.getString("rebateAmt") + "元"); // 总收益
                            temp.add(dataMap);
                            System.out.println("xxxxx3" + CommUtil.addUser(tempObj.getString("merName")));
                        }
                        returnMap.put("list", temp);
                    }

                    returnMap.put("respCode", respCode);
                    returnMap.put("respDesc", respDesc);
                    // recordSum is added to the result map in every parsed response, success or
                    // not.
                    returnMap.put("recordSum", recordSum);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // As in the all-users task, this catch fills respCode, so the returned map always
                // has a code.
                returnMap.put("respCode", "999");
                returnMap.put("respDesc", "获取信息异常!");
            }

            return returnMap;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            // A failure shows its message as a toast, and the friends list stays empty.
            dialog.dismiss();
            // Any code other than "000", including "999" from the sentinel or from the catch,
            // shows its respDesc.
            if (!"000".equals(resultMap.get("respCode"))) {
                showToast((String) resultMap.get("respDesc"));
            }
            System.out.println("onPostExecute PID"
                    + Thread.currentThread().getId());
            System.out.println("xxx4");
            ArrayList<HashMap<String, String>> rows = (ArrayList<HashMap<String, String>>) resultMap
                    .get("list");
            // Rows are appended to itemArr1, the list the friends adapter was built on, so
            // notifying that adapter shows them.
            if (rows != null) {
                HashMap<String, String> tempObj = null;
                for (int i = 0; i < rows.size(); i++) {
                    tempObj = rows.get(i);
                    itemArr1.add(tempObj);
                    System.out.println("xxxxx18" + rows.get(i).toString());
                }
            }

            // The null check covers the field before any adapter exists, although initView always
            // sets one first.
            if (simpleAdapter != null) {
                simpleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Called by ShareSDK when the user cancels a share. The handler shows the cancel toast.
        handler.sendEmptyMessage(0);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Called by ShareSDK when a share succeeds. The res map is not used, and the handler shows
        // the success toast.
        handler.sendEmptyMessage(1);

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Called by ShareSDK on any share error, whatever the Throwable. The handler maps message
        // 2 to the not-installed toast.
        handler.sendEmptyMessage(2);

    }
}
