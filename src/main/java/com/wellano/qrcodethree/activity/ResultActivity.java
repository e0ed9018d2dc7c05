package com.wellano.qrcodethree.activity;

/**
 * 没有模板的二维码结果页：GenerateResultActivity 在 templUrl 为空时显示的就是这一页。
 */
public class ResultActivity extends GenerateResultActivity {
}
