/*
 * Turns a string resource name into text, shows that text as a toast over the manager's activity,
 * and passes the same text to PayManager's pay callback as a failure. Each subclass only picks the
 * resource name.
 */
package com.fenrotec.internal;

import com.fenrotec.util.UiUtils;

/**
 * 支付宝支付未成功：提示对应的文字，并通过回调返回
 */
class PayFailTask implements Runnable {

    private AlipayTask task;
    private final String messageName;

    PayFailTask(AlipayTask task, String messageName) {
        this.task = task;
        this.messageName = messageName;
    }

    @Override
    public final void run() {
        String message = task.manager.activity.getString(UiUtils.getResourceId(task.manager.activity, messageName));
        UiUtils.showToast(task.manager.activity, message);
        PayManager.getInstance().callback.onFailed(message);
    }

}
