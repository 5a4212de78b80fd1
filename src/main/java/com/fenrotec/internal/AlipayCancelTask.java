/*
 * Runs on the UI thread after an Alipay cancel result and reports failure to the payment callback,
 * using the app's pay-cancel string resource as the message.
 */
package com.fenrotec.internal;

final class AlipayCancelTask implements Runnable {

    private AlipayTask task;

    AlipayCancelTask(AlipayTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        PayManager.getInstance().callback.onFailed(task.manager.activity.getString(task.manager.activity.getResources().getIdentifier("toast_text_paycancel", "string",
                task.manager.activity.getPackageName())));
    }

}
