package cn.seldebex;

/**
 * 收款记录
 */
public class PayListActivity extends PlainActivity {
}
