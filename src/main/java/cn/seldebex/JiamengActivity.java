package cn.seldebex;

/**
 * 申请加盟
 */
public class JiamengActivity extends PlainActivity {
}
