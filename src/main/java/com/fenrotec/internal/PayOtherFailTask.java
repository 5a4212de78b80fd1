/*
 * Reports a failure for any other reason, with its own toast text.
 */
package com.fenrotec.internal;

/** 支付宝结果：其他原因 */
final class PayOtherFailTask extends PayFailTask {

    PayOtherFailTask(AlipayTask task) {
        super(task, "R.string.toast_text_pay_otherfail");
    }

}
