/*
 * Process-wide configuration and helpers for the plugin SDK. It holds mutable static fields set by
 * the host, error strings localised by GamePlatformConstans.defaultCountry, and the plugin apk
 * path. It also builds a device id from the IMEI or a hashed MAC, and provides MD5 hex encoding
 * and query-string building. The static fields start empty, so GAMEID and PLUGIN_FILE_NAME must be
 * assigned before any path or report is built from them.
 */
package com.selnorio.plugin.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class GameConfigs {
	public static String							QIPU_ID					= "";
	public static String							GAMEID					= "";
	public static String							GAME_NAME				= "";
	public static String							PLUGIN_FILE_NAME		= "";
	public static String							OP_WAY					= "";
	public static boolean							isDoLoginAction			= false;
	/**
	 * Names the plugin directory and is stored beside the plugin MD5; handleDownload rejects a
	 * copy recorded under any other value.
	 */
	public static final String						VERSION					= "7.3.0";

	public static boolean							showMsgTips  			= true;
	
	public static String							GAME_TYPE 		= "";

	public static final String 						GAME 					= "game";
	public static final String 						GET_BASE_INFO 			= "http://api.example/sdk/android/GameInfo/info?game_id=";
	
	
	/**
	 * Keeps 3 until getGameSex overwrites it from a server response.
	 */
	public static int GAME_SEX_ATTRIBUTE = 3;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setSoLastModifiedTime(Context context, String key,
			long time) {
		// Both accessors open the same multi-process preferences file; an unset key reads back as
		// 0.
		SharedPreferences sp = context.getSharedPreferences(
				"dynamic_load_configs", Context.MODE_MULTI_PROCESS);
		sp.edit().putLong(key, time).apply();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static long getSoLastModifiedTime(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"dynamic_load_configs", Context.MODE_MULTI_PROCESS);
		return sp.getLong(key, 0);
	}
	public static String getSpaceErrorString()
	{
		// Taiwan gets the traditional-character text; every other country gets the simplified
		// form.
		if( GamePlatformConstans.defaultCountry == GamePlatformConstans.Country.Taiwan)
		{
			return "SD卡存儲空間不足";
		}
		return "SD卡存储空间不足";
	}
	public static String getUnPermissionString()
	{
		if( GamePlatformConstans.defaultCountry == GamePlatformConstans.Country.Taiwan)
		{
			return "取消了授權";
		}
		return "取消了授权";
	}
	
	public static String getPluginApkPath(){
		return GamePluginManager.getPluginPath()+"/"+GameConfigs.PLUGIN_FILE_NAME+".apk";
	}
	public static String getPluginVersion()
	{
		return VERSION;
	}
	
	/**
	 * Prefers the plugin versionName that BasePlatform stores in SDKVERSION, and falls back to
	 * VERSION until a plugin has been checked or copied.
	 */
	public static String getSdkVersion( )
	{
		if( TextUtils.isEmpty(GamePlatformConstans.SDKVERSION) )
			return VERSION;
		return GamePlatformConstans.SDKVERSION;
	}

	/**
	 *
	 * 	QiYiID = IMEI，IMEI为空时取 MD5(MAC)
	 */
	public static String getQiYiID(Context appContext){
		// Never returns null: it starts empty and takes only a non-empty IMEI or a non-empty
		// hashed MAC.
		String qiyiID = "";

		String imei = getPhoneImei(appContext);
		if(!TextUtils.isEmpty(imei)){
			qiyiID = imei;
		}else{
			String mAc = getMD5MacAdress(appContext);
			if(!TextUtils.isEmpty(mAc)){
				qiyiID = mAc;
			}
		}
		return qiyiID;
	}

	/**
	 * 获取IMEI
	 */
	public static String getPhoneImei(Context appContext) {
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * 获取Mac地址
	 */
	public static String getMD5MacAdress(Context appConext) {
		WifiManager wm = (WifiManager) appConext
				.getSystemService(Context.WIFI_SERVICE);
		String MAC = wm.getConnectionInfo().getMacAddress();

		if (null != MAC) {
			// Colons are removed and letters uppercased, so aa:bb and AA:BB forms of one address
			// hash the same; a null MAC is hashed as an empty string.
			MAC = MAC.replace(":", "").toUpperCase();
		} else {
			MAC = "";
		}

		return stringToMd5(MAC);
	}

	/**
	 * md5
	 */
	public static String stringToMd5(String str) {
		String value = "";
		try {
			java.security.MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset.
			digest.update(str.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer md5 = new StringBuffer();
			for(int i = 0; i < messageDigest.length; i++){
				int k = messageDigest[i] & 0xFF;
				String hexString  = Integer.toHexString(k);
				// Pads single-digit bytes so each byte yields two characters, e.g. 0x0A gives 0a,
				// making the result 32 characters.
				if (k <= 0xF) {
					hexString = "0" + hexString;
				}
				md5.append(hexString);
			}
			value = md5.toString();

		} catch (java.security.NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return value;
	}

	//拼接Url
	public static String getUrlWithParams(String url, Map<String, String> params){
		// Appends URL-encoded key=value pairs, skipping null values. They go after ? or, if the
		// url already has one, after &, and the trailing & is cut. For example, a?x=1 with b
		// mapped to "c d" gives a?x=1&b=c+d. The url is returned unchanged when nothing is
		// appended.
		String result = url;

		StringBuilder sb = new StringBuilder();
		if (params != null && params.size() > 0) {
			try {
				for (Map.Entry<String, String> p : params.entrySet()) {
					if(p.getValue() != null) {
						sb.append(URLEncoder.encode(p.getKey(), "UTF-8"));
						sb.append('=');
						sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
						sb.append('&');
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Encoding not supported: "
						+ "UTF-8", e);
			}

			if (sb.length() == 0) {
				return result;
			}
			if (url.indexOf("?") == -1) {
				result = url + "?" + sb.substring(0, sb.length() - 1);
			} else {
				result = url + "&" + sb.substring(0, sb.length() - 1);
			}
		}
		return result;
	}
	
}
