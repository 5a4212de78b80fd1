package com.fenrotec.activity;

/**
 * WeChat's pay page on the web: loads the pay URL as AliWebPayActivity does.
 */
public class WeChatWebPayActivity extends AliWebPayActivity {
}
