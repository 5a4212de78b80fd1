/*
 * Reports a payment still being processed, through the failure path.
 */
package com.fenrotec.internal;

/** 支付宝结果：正在处理中 */
final class PayProcessingTask extends PayFailTask {

    PayProcessingTask(AlipayTask task) {
        super(task, "R.string.toast_text_pay_processing");
    }

}
