/*
 * Shows one of three upgrade offers chosen by the "mer_type" extra (b, c or d). When the pay
 * button is pressed, it picks an upgrade code and amount from the pair formed by the stored
 * merType (A, B or C) and that extra. Pairs with an upgrade open WebViewMoreoneActivity on a
 * payment URL built by initMoney. Other pairs show a toast naming the current type from
 * merTypeName.
 */
package cn.seldebex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldebex.util.Constants;

public class MerTypeActivity extends BaseActivity implements
        View.OnClickListener {

    private Button btn_back, btn_jiao;
    private TextView tv_title;

    private String merType;// 商户类型
    private String mer_type;// 付款标识 付款的是谁
    private String merId;
    private ImageView iv_pt;
    private MerTypeActivity mMerTypeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mertype);
        mMerTypeActivity = this;
        allActivity.add(mMerTypeActivity);

        // Both values are read once at creation. A missing key gives an empty string, which
        // matches no branch in onClick and ends in the toast.
        merType = sp.getString("merType", "");
        merId = sp.getString("merId", "");

        init();
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (Button) findViewById(R.id.button1);

        tv_title.setText("了解详细权益");

        btn_back.setOnClickListener(this);

        iv_pt = (ImageView) findViewById(R.id.iv_mertype);

        btn_jiao = (Button) findViewById(R.id.btn_jiao);
        btn_jiao.setOnClickListener(this);

        // With no extra, mer_type is null. No image or button background is set, and onClick falls
        // through to the toast.
        mer_type = getIntent().getStringExtra("mer_type");
        if ("b".equals(mer_type)) {// vip会员
            iv_pt.setImageResource(R.drawable.mer_vip);
            btn_jiao.setBackgroundResource(R.drawable.vipanniu);
        } else if ("c".equals(mer_type)) {// 普通升级
            iv_pt.setImageResource(R.drawable.mer_putongshengji);
            btn_jiao.setBackgroundResource(R.drawable.putonganniu);
        } else if ("d".equals(mer_type)) {// 核心代理
            iv_pt.setImageResource(R.drawable.mer_hexindaili);
            btn_jiao.setBackgroundResource(R.drawable.lihexin);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:// 返回

                finish();
                break;

            case R.id.btn_jiao:// 付款交费

                // Example: merType "B" with mer_type "c" calls initMoney("nmf_bc", "8800.00").
                // Every "d" offer uses code "nmf_o" and amount "19800.00", whether merType is A, B
                // or C.
                if ("A".equals(merType) && "b".equals(mer_type)) {// vip增值认证商户
                    // vip增值认证商户开通VIP
                    initMoney("nmf_ab", "365.00");
                } else if ("A".equals(merType) && "c".equals(mer_type)) {// vip增值认证商户升级普通代理
                    // vip增值认证商户开通普通代理
                    initMoney("nmf_ac", "8800.00");
                } else if ("A".equals(merType) && "d".equals(mer_type)) {// vip增值认证商户升级核心代理
                    // vip增值认证商户开通核心代理
                    initMoney("nmf_o", "19800.00");
                } else if ("B".equals(merType) && "b".equals(mer_type)) {// 普通收款认证商户
                    showToast("您当前是" + sp.getString("merTypeName", "") + "无需此操作");

                } else if ("B".equals(merType) && "c".equals(mer_type)) {// 普通收款认证商户升级普通代理
                    // 普通收款认证商户开通普通代理
                    initMoney("nmf_bc", "8800.00");
                } else if ("B".equals(merType) && "d".equals(mer_type)) {// 普通收款认证商户升级核心代理
                    // 普通收款认证商户开通核心代理
                    initMoney("nmf_o", "19800.00");
                } else if ("C".equals(merType) && "b".equals(mer_type)) {// 普通代理
                    // 普通代理无需操作
                    showToast("您当前是" + sp.getString("merTypeName", "") + "无需此操作");
                } else if ("C".equals(merType) && "c".equals(mer_type)) {// 普通代理升级普通代理
                    // 普通代理升级普通代理无需操作
                    showToast("您当前是" + sp.getString("merTypeName", "") + "无需此操作");
                } else if ("C".equals(merType) && "d".equals(mer_type)) {// 普通代理升级核心代理

                    // 普通代理升级核心代理付款
                    initMoney("nmf_o", "19800.00");

                } else {
                    // Covers every pair not listed above, including any merType other than A, B or
                    // C.
                    showToast("您当前是" + sp.getString("merTypeName", "")
                            + "无需此操作");
                }
                break;

            default:
                break;
        }

    }

    /**
     * Appends merId, the amount as transAmt, a fixed gateId, the upgrade code as upgradeRemark and
     * the app id to the upgrade URL as query parameters. It then passes that URL to
     * WebViewMoreoneActivity with a title, the amount as showValue and a "back" flag.
     */
    private void initMoney(String money_type, String money) {

        String urlcon = Constants.server_host
                + Constants.server_doMerUpgrade_url + "?merId=" + merId
                + "&transAmt=" + money + "&gateId=eposgicp&upgradeRemark="
                + money_type + "&appId=" + Constants.APPID;

        Intent intent = new Intent(mMerTypeActivity,
                WebViewMoreoneActivity.class);
        intent.putExtra("url", urlcon);
        intent.putExtra("title", "升级");
        intent.putExtra("showValue", money);
        intent.putExtra("back", "back");
        startActivity(intent);

    }

}
