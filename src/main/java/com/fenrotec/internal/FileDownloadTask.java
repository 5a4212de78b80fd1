/*
 * Downloads one URL to a file path on whichever thread runs it. Results go back through
 * DataManager.handler as messages with what = 2, each carrying a DataManager.DownloadProgress that
 * has the gate attached. The gate's accept(total) decides whether the body is read at all. A
 * progress message goes out after every chunk written, and any exception becomes a single progress
 * message with error set.
 */
package com.fenrotec.internal;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class FileDownloadTask implements Runnable {
	private DataManager host;
	private final String url;
	private final DataManager.DownloadGate callback;
	private final String path;

	FileDownloadTask(DataManager host, String url, DataManager.DownloadGate callback, String path) {
		this.host = host;
		this.url = url;
		this.callback = callback;
		this.path = path;
	}

	@Override
	public final void run() {
		try {
			HttpURLConnection readyConnection = (HttpURLConnection) new URL(url).openConnection();

			readyConnection.setConnectTimeout(30 * 1000);
			readyConnection.setReadTimeout(30 * 1000);
			readyConnection.setInstanceFollowRedirects(true);
			// Any status other than 200 is turned into an exception with an empty message, so the
			// catch block reports it with an empty error.
			if (readyConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("");
			}

			// getContentLength gives -1 when the length is unknown, and that value reaches accept
			// and the percent calculation unchanged.
			final int total = readyConnection.getContentLength();
			// When the gate refuses, the connection is closed without creating the file or sending
			// any message.
			if (callback.accept(total)) {
				InputStream in = readyConnection.getInputStream();
				// A 1 MiB buffer; each read may fill less than that.
				byte buff[] = new byte[1024 * 1024];
				int len = 0;
				File file = new File(path);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				OutputStream out = new FileOutputStream(file);
				try {
					int sum = 0;
					while ((len = in.read(buff)) != -1) {
						out.write(buff, 0, len);
						sum += len;
						// Each message gets its own progress, as the main thread reads it later.
						DataManager.DownloadProgress progress = new DataManager.DownloadProgress();
						progress.gate = callback;
						// For example, sum 524288 of total 2097152 gives 0.25 × 100, so percent is
						// 25.
						int progressPercent = (int) ((sum / (total * 1.0f)) * 100);
						progress.percent = progressPercent;
						progress.downloaded = sum;
						progress.total = total;

						Message msg = DataManager.handler.obtainMessage();
						msg.what = 2;
						msg.obj = progress;
						DataManager.handler.sendMessage(msg);
					}
				} finally {
					// Closing happens even when a write throws, and that exception still reaches
					// the outer catch.
					out.close();
					in.close();
					readyConnection.disconnect();
				}
			} else {
				readyConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();

			Message msg = DataManager.handler.obtainMessage();
			msg.what = 2;

			DataManager.DownloadProgress progress = new DataManager.DownloadProgress();
			// A null exception message becomes "", so error is never null on the failure path.
			progress.error = (e.getMessage() == null) ? "" : e.getMessage();
			progress.gate = callback;
			msg.obj = progress;
			DataManager.handler.sendMessage(msg);
		}
	}
}
