/*
 * Holds public static, non-final strings naming a download folder and resource locations, so any
 * code can reassign them at runtime.
 */
package com.bralatia.lianlian.iqiyi;

public class Path {
    public static String DOWNLOAD_PATH = "zyhSelf";

    public static String RESOURCE_URL = "https://resource-server.example/";
    public static String FORMAL_PATH = "https://static-files.example/ONLINE_FORMAL_10_1/ANDROID_FORMAL/";
    public static String ANDROID_FORMAL = "ONLINE_TEST_TEST";
    public static String RESOURCE_URI = "resource-server.example";
}
