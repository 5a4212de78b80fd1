package cn.sharesdk.framework;

/** Stand-in for the share service's entry point: hands out a platform by its name. */
public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
