/*
 * Global mutable settings shared across the SDK. QGManager.init writes productCode, QGConfig.init
 * copies the agreement texts in, and request URLs are built from baseUrl. reset returns every
 * other field to an empty default.
 */
package com.fenrotec.config;

/**
 * The SDK's settings and what init and the notice give it.
 */
public final class Config {
	/** The SDK server's address: the one setting that points the SDK at its server. */
	public static String baseUrl = "https://sdk-server.example";
	public static String productCode = "";
	public static String channel = "";
	public static String channelId = "";
	public static int versionCode = 0;
	public static String agreementTitle = "";
	public static String agreementHtml = "";
	public static int noticeShowNode = 0;
	public static String noticeContent = "";
	public static String noticeTitle = "";

	/** Forgets all but the server's address. */
	public static void reset() {
		productCode = "";
		channel = "";
		channelId = "";
		versionCode = 0;
		agreementTitle = "";
		agreementHtml = "";
		noticeShowNode = 0;
		noticeContent = "";
		noticeTitle = "";
	}
}
