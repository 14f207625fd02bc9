package cn.seldebex;

/**
 * 收益统计
 */
public class Statistics_Activity extends PlainActivity {
}
