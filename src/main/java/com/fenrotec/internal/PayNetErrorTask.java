/*
 * Reports a failed network connection with its own toast text.
 */
package com.fenrotec.internal;

/** 支付宝结果：网络连接出错 */
final class PayNetErrorTask extends PayFailTask {

    PayNetErrorTask(AlipayTask task) {
        super(task, "R.string.toast_text_pay_neterror");
    }

}
