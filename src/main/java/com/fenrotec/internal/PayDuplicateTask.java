/*
 * Reports a duplicate pay request with its own toast text.
 */
package com.fenrotec.internal;

/** 支付宝结果：重复请求 */
final class PayDuplicateTask extends PayFailTask {

    PayDuplicateTask(AlipayTask task) {
        super(task, "R.string.toast_text_pay_duplicate");
    }

}
