package cn.seldebex;

/**
 * 佣金提现
 */
public class RebateOutActivity extends PlainActivity {
}
