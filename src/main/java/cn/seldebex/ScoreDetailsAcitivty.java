package cn.seldebex;

/**
 * 积分明细
 */
public class ScoreDetailsAcitivty extends PlainActivity {
}
