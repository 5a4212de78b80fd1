/*
 * Sends each request on a new thread with HttpURLConnection, parses the JSON answer there, and
 * posts the outcome to the main-thread handler, which hides the wait dialog and calls the
 * callback. With a cache key, the answer's data is read into that key's entity and stored in the
 * shared cache before onSuccess runs, so the callback and anything it calls can read it with get.
 * Downloads run on their own thread and report to a DownloadGate through message 2 of the same
 * handler.
 */
package com.fenrotec.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrotec.entity.InitData;
import com.fenrotec.entity.QGUserExtraInfo;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.net.Callback;
import com.fenrotec.view.QGProgressBar;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Talks to the SDK server and keeps what it answered. A request runs on its own thread; its
 * answer, {"result": true, "data": ...} or {"result": false, "message": "..."}, reaches the
 * callback on the main thread.
 */
public final class DataManager {
	public static DataManager instance;
	/**
	 * Holds the latest answer for each key; request writes it on the main thread and only after a
	 * success, so a failed request leaves the previous value in place.
	 */
	public final HashMap<String, Object> cache = new HashMap<>();

	/** The entity each cache key's answer is read into. */
	private static final HashMap<String, Class<?>> ENTITIES = new HashMap<>();
	static {
		ENTITIES.put("initData", InitData.class);
		ENTITIES.put("userInfo", QGUserInfo.class);
		ENTITIES.put("userExtraInfo", QGUserExtraInfo.class);
	}

	/** Runs answers on the main thread; message 2 is a download's progress. */
	public static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				DownloadProgress progress = (DownloadProgress) msg.obj;
				// The error is checked first, so a failed download never reports finished even if
				// its byte counts match; a progress message that is neither an error nor complete
				// does nothing here.
				if (progress.error != null) {
					progress.gate.onFailed(progress.error);
				} else if (progress.downloaded == progress.total) {
					progress.gate.onFinished();
				}
			}
		}
	};

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public final Object get(String key) {
		return cache.get(key);
	}

	public final void put(String key, Object value) {
		cache.put(key, value);
	}

	/** The callback gets the answer's data as a JSON string. */
	public final void request(Callback callback) {
		request(callback, null);
	}

	/** The callback gets the answer's data as the key's entity, which is cached under the key. */
	public final void request(final Callback callback, final String key) {
		new Thread() {
			@Override
			public void run() {
				String error = null;
				Object result = null;
				try {
					JSONObject answer = new JSONObject(send(callback));
					if (answer.optBoolean("result")) {
						// With no data field the callback still gets "{}", or an entity with no
						// fields set.
						String data = answer.opt("data") == null ? "{}" : answer.get("data").toString();
						// Gson runs on this worker thread, so only the finished object crosses to
						// the main thread.
						result = key == null ? data : new Gson().fromJson(data, ENTITIES.get(key));
					} else {
						error = answer.optString("message");
					}
				} catch (Exception e) {
					// An exception with no message falls back to its toString, so onFailed is not
					// handed null from here.
					error = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				final String message = error;
				final Object data = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						QGProgressBar.hide();
						if (message != null) {
							callback.onFailed(message);
							return;
						}
						if (key != null) {
							// Cached before onSuccess so that the callback can already read it;
							// GameSession's silent login reads "userInfo" this way.
							put(key, data);
						}
						callback.onSuccess(data);
					}
				});
			}
		}.start();
	}

	private static String send(Callback callback) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(callback.url).openConnection();
		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
		connection.setRequestMethod(callback.method);
		if (callback.body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(callback.body.getBytes("UTF-8"));
			out.close();
		}
		// Checked before getInputStream; any status but 200 fails the request, e.g. a 404 reaches
		// onFailed as "HTTP 404".
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new RuntimeException("HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int len;
		while ((len = in.read(buff)) != -1) {
			answer.write(buff, 0, len);
		}
		in.close();
		return answer.toString("UTF-8");
	}

	public final void download(String url, String path, DownloadGate gate) {
		new Thread(new FileDownloadTask(this, url, gate, path)).start();
	}

	/** Decides whether a download of total bytes goes on, and hears how it ended. */
	public interface DownloadGate {
		boolean accept(int total);

		void onFinished();

		void onFailed(String error);
	}

	public static final class DownloadProgress {
		public int percent;
		public int downloaded;
		public int total;
		public String error;
		public DownloadGate gate;
	}
}
