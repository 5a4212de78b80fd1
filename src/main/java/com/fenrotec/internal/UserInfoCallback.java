/*
 * The user-info request callback: it does nothing with a successful result and logs the message on
 * failure. The UserState passed in is not kept.
 */
package com.fenrotec.internal;

import android.util.Log;

import com.fenrotec.net.Callback;

/**
 * 获取用户信息的回调
 * 
 */
final class UserInfoCallback extends Callback {
	
	UserInfoCallback(UserState userState) {
		
	}
	@Override
	public final void onSuccess(Object result) {
	}

	@Override
	public final void onFailed(String message) {
		Log.e("", message);
	}

}
