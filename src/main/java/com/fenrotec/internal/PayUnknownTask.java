/*
 * Reports a payment whose result is unknown, through the failure path.
 */
package com.fenrotec.internal;

/** 支付宝结果：支付结果未知 */
final class PayUnknownTask extends PayFailTask {

    PayUnknownTask(AlipayTask task) {
        super(task, "R.string.toast_text_pay_unknown");
    }

}
