/*
 * Manages the extracted plugin apk and its bookkeeping. Files live under external storage in a
 * per-VERSION directory, or in a test directory in DEBUG. The expected MD5, SDK version and
 * version code are kept in a Properties file in the cache dir, and every read or write reloads
 * that whole file. Values written by savePluginMd5 and savePluginVersionCode are what
 * handleDownload later compares with getFileMD5 and getPluginFileVersionCode of the apk on disk.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Properties;

public class GamePluginManager {
    public static final String SDK_PLUGIN_NAME = "com.selnorio.sdk";
    private static final String PLUGIN_PATH = Environment.getExternalStorageDirectory() + "/selnorio/.plugin";
    private static final String GAME_PLUGIN = "iqiyi_game_sdk_plugin";
    private static final String MD5 = "md5";
    private static final String SDKVERSION = "sdkVersion";
    private static final String PLUGIN_FILE_VERSION_CODE = "plugin_file_version_code";
    public static final int FREE_MB = 20;
    /**
     * Requires mounted storage and strictly more than FREE_MB whole megabytes free. For example,
     * 5000 free blocks of 4096 bytes is 20,480,000 bytes, which integer-divides to 19 and fails.
     */
    public static boolean isAvaiableSpace() {
        boolean ishasSpace = true;
        String sdcard = Environment.getExternalStorageState();
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {

            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            long availSize = availCount * blockSize / 1024 / 1024;

            if (availSize > FREE_MB) {
                ishasSpace = true;
            } else {
                ishasSpace = false;
            }
        } else {
            ishasSpace = false;
        }
        return ishasSpace;
    }

    /**
     * Never returns null; a missing or unreadable file gives an empty Properties, so lookups yield
     * empty strings.
     */
    private static Properties get(Context context) {
        Properties props = new Properties();
        try (FileInputStream s = new FileInputStream(new File(context.getCacheDir(), GAME_PLUGIN))) {
            props.load(s);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * Rewrites the whole file from p; errors are only printed and never reach the caller.
     */
    private static void setProps(Context context, Properties p) {
        try (FileOutputStream f = new FileOutputStream(new File(context.getCacheDir(), GAME_PLUGIN))) {
            p.store(f, null);
            f.flush();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two saves cannot interleave their load, modify and store steps and drop one
     * of the keys.
     */
    public static synchronized void saveEntry(Context context,String key, String value)
    {
        Properties p = get(context);
        p.setProperty(key, value);
        setProps(context, p);
    }

    /**
     * Maps both a missing key and an empty value to an empty string.
     */
    public static String getEntry(Context context,String key)
    {
        Properties p = get(context);
        if( p == null )
        {
            return "";
        }
        if( TextUtils.isEmpty(p.getProperty(key)) )
        {
            return "";
        }
        return p.getProperty(key);
    }

    /**
     * An empty MD5 saves nothing, including the version, so earlier values stay in place.
     */
    public static void savePluginMd5(Context context,String md5, String sdkVersion)
    {
        if( TextUtils.isEmpty(md5))
        {
            return;
        }
        saveEntry(context, MD5, md5);
        saveEntry(context, SDKVERSION, sdkVersion);
    }

    public static void savePluginVersionCode(Context context,String versionCode)
    {
        saveEntry(context, PLUGIN_FILE_VERSION_CODE, versionCode);
    }

    public static String getPluginVersionCode(Context context)
    {
        String vCode = getEntry(context, PLUGIN_FILE_VERSION_CODE);
        if( TextUtils.isEmpty(vCode) )
        {
            return "";
        }
        return vCode;
    }

    /**
     * Parses the apk on disk rather than the stored record; a missing or unparsable file gives an
     * empty string, which fails the check in handleDownload.
     */
    public static String getPluginFileVersionCode(Context context)
    {
        String file = getPluginPath()+"/"+ GameConfigs.PLUGIN_FILE_NAME+".apk";
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
        if( packageInfo == null)
        {
            return "";
        }
        String versionCode = packageInfo.versionCode+"";
        return versionCode;
    }
    public static String getPluginFileVersionName(Context context)
    {
        String file = getPluginPath()+"/"+ GameConfigs.PLUGIN_FILE_NAME+".apk";
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
        if( packageInfo == null)
        {
            return "";
        }
        // Concatenation turns a null versionName into the text null rather than an empty string.
        String versionName = packageInfo.versionName+"";
        return versionName;
    }

    /**
     * Creates the directory on every call, so callers can write into the returned path directly.
     * Non-DEBUG paths end in VERSION, e.g. .plugin/7.3.0, so a new VERSION starts in an empty
     * directory.
     */
    public static String getPluginPath()
    {
        String path = PLUGIN_PATH+"/"+GameConfigs.VERSION;
        if( GamePlatformConstans.DEBUG)
        {
            path = PLUGIN_PATH+"/test";
        }
        File file = new File(path);
        if(!file.exists())
        {
            file.mkdirs();
        }
        return path;
    }

    public static String getPluginMd5(Context context)
    {
        String md5 = getEntry(context, MD5);
        if( TextUtils.isEmpty(md5) )
        {
            return "";
        }
        return md5;
    }

    public static String getPluginSdkVersion(Context context)
    {
        String sdkVersion = getEntry(context, SDKVERSION);
        if( TextUtils.isEmpty(sdkVersion) )
        {
            return "";
        }
        return sdkVersion;
    }

    /**
     * Reads the file in 1 KB chunks and returns lowercase hex. It returns null for a non-file or a
     * read failure, never an empty string.
     */
    public static String getFileMD5(File file){
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance("MD5");
            while((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] byteArray = digest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            int k = 0xFF & byteArray[i];
            String hexStr = Integer.toHexString(k);
            if (k <= 0xF) {
                hexStr = "0" + hexStr;
            }
            md5StrBuff.append(hexStr);
        }
        return md5StrBuff.toString() ;
    }

}
