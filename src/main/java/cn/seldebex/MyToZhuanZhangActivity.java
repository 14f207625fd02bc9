package cn.seldebex;

/**
 * 我要转账
 */
public class MyToZhuanZhangActivity extends PlainActivity {
}
