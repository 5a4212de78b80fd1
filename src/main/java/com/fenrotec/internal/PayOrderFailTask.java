/*
 * Reports an order whose payment failed, with its own toast text.
 */
package com.fenrotec.internal;

/** 支付宝结果：订单支付失败 */
final class PayOrderFailTask extends PayFailTask {

    PayOrderFailTask(AlipayTask task) {
        super(task, "R.string.toast_text_pay_orderfail");
    }

}
