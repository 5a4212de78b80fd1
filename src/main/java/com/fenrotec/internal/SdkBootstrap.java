/*
 * A lazily created singleton for SDK startup. setup records the channel, the app's version code
 * and a resolved channel id in Config, and loadNotice posts the notice request. InitCallback
 * writes logoReady and logoPath on it. It also offers readStream for UTF-8 text and
 * invokeReflective, which the listeners and the service thread use to call plugin methods by name.
 */
package com.fenrotec.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenrotec.config.Config;
import com.fenrotec.net.Callback;
import com.fenrotec.net.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * SDK初始化管理类
 * 
 */
public final class SdkBootstrap {
	public static SdkBootstrap instance;
	/**
	 * Set true by InitCallback when the logo file already exists, and false when the init data has
	 * no logo.
	 */
	public boolean logoReady = false;
	public String logoPath = "";

	private SdkBootstrap() {
	}

	public static SdkBootstrap getInstance() {
		if (instance == null) {
			instance = new SdkBootstrap();
		}
		return instance;
	}

	/**
	 * 加载公告
	 */
	public final void loadNotice(Activity activity) {
		String body = new RequestParams(activity).build();
		// NoticeCallback stores the parsed notice in Config once the response arrives.
		Callback<String> noticeCallback = new NoticeCallback(this).body(body).build()
				.url(Config.baseUrl + "/v1/system/getNotice");
		DataManager.getInstance().request(noticeCallback);
	}
	
	public void setup(Context context, String channel) {
		Config.channel = channel;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				// If the package lookup fails, Config.versionCode keeps its previous value.
				Config.versionCode = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The channel id comes from the bundled asset first, falling back to the copy saved on
		// external storage.
		Config.channelId = resolveChannel(context);
	}

	/**
	 * 读取渠道号：assets 中的渠道号有效时写入 SD 卡并返回，否则返回 SD 卡中保存的渠道号或 "default"
	 */
	private String resolveChannel(Context context) {
		String savedChannel = null;
		String channelName;
		try {
			channelName = readStream(context.getAssets().open("quickgame_sdk/channel_id.txt"));
		} catch (IOException e) {
			Log.d("quickgame", "channel_id.txt is not exist");
			channelName = null;
		}

		String sdFilePath = Environment.getExternalStorageDirectory() + File.separator + "quickgame" + File.separator
				+ context.getPackageName() + File.separator + "";
		try {
			// If the saved file is missing, savedChannel stays null.
			savedChannel = readStream(new FileInputStream(sdFilePath));
		} catch (FileNotFoundException e) {
			Log.e("quickgame", sdFilePath + " is not exist");
		}

		// The asset value counts as absent when it is empty, blank, or, after trimming and
		// ignoring case, "default", "null" or "0". In that case the saved value wins if it is
		// non-empty, and otherwise the result is "default".
		if (TextUtils.isEmpty(channelName) || "default".equalsIgnoreCase(channelName.trim())
				|| "null".equalsIgnoreCase(channelName.trim()) || "".equals(channelName.trim())
				|| "0".equalsIgnoreCase(channelName.trim())) {
			if (TextUtils.isEmpty(savedChannel)) {
				return "default";
			} else {
				return savedChannel;
			}
		}

		try {
			FileOutputStream fos;
			File file = new File(sdFilePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// The old file is deleted before writing. The untrimmed text is written but the
			// trimmed text is returned, so " 1001\n" is written as is and "1001" is returned.
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);

			fos.write(channelName.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// A write failure is printed, and the asset channel is still returned.
			e.printStackTrace();
		}

		return channelName.trim();
	}

	/**
	 * Reads the stream to the end in 100-byte chunks, decoding each chunk as UTF-8, then closes
	 * it. On a read error it returns whatever text was gathered so far.
	 */
	public static String readStream(InputStream inStream) {
		StringBuffer sb = new StringBuffer();

		byte[] buffer = new byte[100];

		int length = 0;
		try {
			while ((length = inStream.read(buffer)) != -1) {
				String tp = new String(buffer, 0, length, "utf-8");
				sb.append(tp);
			}
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 通过反射调用方法，isStatic 为 true 时以 null 作为调用对象
	 */
	static Object invokeReflective(Object classOrObject, String methodName, boolean isStatic, Object... args) {
		try {

			// 形参数组转成对应的形参类型的数组，通过反射找到相应的方法
			Class<?>[] cs = new Class[args.length];
			// Parameter types are taken from the runtime classes of the arguments, except that any
			// Activity maps to Activity.class and any String to String.class. For example, an
			// Integer argument matches only a method declared with Integer, not int. A null
			// argument fails at getClass, and the call returns null.
			for (int i = 0; i < args.length; i++) {
				Class<?> clazz = null;
				if (args[i] instanceof Activity) {
					clazz = Activity.class;
				} else if (args[i] instanceof String) {
					clazz = String.class;
				} else {
					clazz = args[i].getClass();
				}
				cs[i] = clazz;
			}

			Class<?> theClass = null;
			Object theObject = null;
			// A Class argument is searched directly; an object is searched through its runtime
			// class. getDeclaredMethod sees only methods declared on that exact class, not
			// inherited ones.
			if (classOrObject instanceof Class) {
				theClass = (Class<?>) classOrObject;
				theObject = classOrObject;
			} else {
				theClass = classOrObject.getClass();
				theObject = classOrObject;
			}

			Method m = theClass.getDeclaredMethod(methodName, cs);
			Object returnObject = null;
			if (isStatic) {
				returnObject = m.invoke(null, args);
			} else {
				returnObject = m.invoke(theObject, args);
			}

			return returnObject;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a method that cannot be found, returns null, which callers
			// cannot tell apart from a method that returned null.
			return null;
		}
	}

}
