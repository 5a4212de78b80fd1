/*
 * Runs on the UI thread after an Alipay success: it notifies the payment callback, then closes the
 * manager's activity.
 */
package com.fenrotec.internal;

final class AlipaySuccessTask implements Runnable {

    private AlipayTask task;

    AlipaySuccessTask(AlipayTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        PayManager.getInstance().callback.onSuccess();
        task.manager.activity.finish();
    }

}
