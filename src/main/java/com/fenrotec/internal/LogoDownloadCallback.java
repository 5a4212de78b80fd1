/*
 * Acts as the gate for the logo download: it accepts a file of any size, sets SdkBootstrap's
 * logoReady to true when the whole file is in, and sets it back to false on failure. DataManager's
 * handler calls both on the main thread.
 */
package com.fenrotec.internal;

import android.util.Log;

/**
 * The logo's download: the logo is ready once the whole file is in.
 */
final class LogoDownloadCallback implements DataManager.DownloadGate {
	private final SdkBootstrap bootstrap;

	LogoDownloadCallback(SdkBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public final boolean accept(int total) {
		return true;
	}

	@Override
	public final void onFinished() {
		bootstrap.logoReady = true;
	}

	@Override
	public final void onFailed(String error) {
		Log.e("quickgame", "logo download failed: " + error);
		bootstrap.logoReady = false;
	}
}
