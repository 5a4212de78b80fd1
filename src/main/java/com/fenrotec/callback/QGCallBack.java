/*
 * Reports an SDK call's outcome: onSuccess with nothing, or onFailed with a message.
 */
package com.fenrotec.callback;

/**
 * The SDK's answer to the game: init, login, logout and pay each end in one of these.
 */
public interface QGCallBack {
	void onSuccess();

	void onFailed(String message);
}
