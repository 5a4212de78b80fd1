/*
 * Parses the notice response as JSON and stores showNode, content and title in static Config
 * fields. A failed request is only logged.
 */
package com.fenrotec.internal;

import android.util.Log;

import com.fenrotec.config.Config;
import com.fenrotec.net.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公告接口的回调
 * 
 */
final class NoticeCallback extends Callback {

	NoticeCallback(SdkBootstrap sdkBootstrap) {
		
	}
	
	@Override
	public final void onSuccess(Object result) {
		String noticeObject = (String) result;
		try {
			JSONObject jsonObject = new JSONObject(noticeObject);
			// Keys are read in order, and a missing or mistyped key throws. For example, if title
			// is missing, the new showNode and content are kept but noticeTitle keeps its old
			// value.
			Config.noticeShowNode = jsonObject.getInt("showNode");
			Config.noticeContent = jsonObject.getString("content");
			Config.noticeTitle = jsonObject.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailed(String message) {
		Log.e("", message);
	}

}
