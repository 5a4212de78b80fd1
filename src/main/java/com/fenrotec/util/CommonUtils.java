/*
 * Gives the SDK a device id that stays the same, plus the MD5, AES and sign helpers used on
 * request data. getDeviceId stores its fallback id in the SDK's shared prefs so it survives
 * restarts. sign builds its text from the sorted params and hashes it with hash.
 */
package com.fenrotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.fenrotec.internal.GameSession;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device id, hashes, and the encryption and sign of request data.
 */
public final class CommonUtils {

	/** The device's Android id, or an id made once for this install when the device has none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Only a missing Android id falls back; a present one is returned without being stored.
		if (id != null) {
			return id;
		}
		SharedPreferences prefs = GameSession.prefs(context);
		id = prefs.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("deviceId", id).apply();
		}
		return id;
	}

	/** MD5 of the text, in lower-case hex. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps a negative byte to two hex digits, e.g. byte -1 gives
				// "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** AES of the text under the MD5 of the key, URL-safe Base64 so that it can stand in a form. */
	public static String encrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The 16-byte MD5 of the key serves as an AES-128 key.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	/** MD5 of "k=v&" for each param with a value, in key order, followed by the key. */
	public static String sign(HashMap<String, Object> params, String key) {
		ArrayList<String> keys = new ArrayList<>(params.keySet());
		Collections.sort(keys);
		StringBuilder text = new StringBuilder();
		for (String k : keys) {
			// Null values are skipped, e.g. {b=2, a=1, c=null} with key k signs "a=1&b=2&k".
			if (params.get(k) != null) {
				text.append(k).append('=').append(params.get(k)).append('&');
			}
		}
		// The key is appended with no separator after the last "&".
		return hash(text.append(key).toString());
	}

	public static void showMessage(Activity activity, String message) {
		UiUtils.showToast(activity, message);
	}
}
