package cn.seldebex;

/**
 * 交易记录
 */
public class TradingActivity extends PlainActivity {
}
