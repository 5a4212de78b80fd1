/*
 * Offers three ways to share: a fixed WeChat web share, a QQ or QZone image share, and a
 * OnekeyShare dialog. The last two are driven by a semicolon-separated message string whose fields
 * are read by position. A base64 image is written as a timestamped .jpg under an ll folder in the
 * public Pictures directory, and its path is passed to ShareSDK. Each method attaches its listener
 * before calling share or show.
 */
package com.bralatia.lianlian.iqiyi;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Shares through ShareSDK and reports the result to the host through ExternalCall:
 * "shareComplete" on success, and "shareError" on both error and cancel. Initialize must be called
 * first, because every callback uses hostActivity.
 */
public class Share_SDK {
    protected MainActivity hostActivity = null;
    public void Initialize(MainActivity _hostActivity){
        hostActivity = _hostActivity;
    }
    /**
     * Every value here is fixed, including share type 4, and the params go straight to the WeChat
     * platform with no dialog, so nothing from the caller changes the content.
     */
    public void ShareWeChat(){
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText("ShareSDK for Android不仅集成简单、支持如QQ好友、微信、新浪微博、腾讯微博等所有社交平台，而且还有强大的统计分析管理后台，实时了解用户、信息流、回流率、传播效应等数据，详情见官网 http://mob.com\u00a0@Mob移动开发者服务平台");
        params.setTitle("Hi");
        params.setUrl("http://www.mob.com");
        params.setImageUrl("https://t3.ftcdn.net/jpg/02/01/25/00/240_F_201250053_xMFe9Hax6w01gOiinRLEPX0Wt1zGCzYz.jpg");
        params.setShareType(4);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("shareResult","complete");
                hostActivity.ExternalCall("shareComplete","");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("shareResult","error");
                hostActivity.ExternalCall("shareError","");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("shareResult","cancel");
                hostActivity.ExternalCall("shareError","");
            }
        });
        wechat.share(params);

    }

    /**
     * Reads [0] as the platform code, [2] as the title flag and [3] as the base64 image; when [2]
     * is "1" it also reads [4] title, [5] title URL and [6] text. For example "4;x;1;img;Hi;u;t"
     * shares to QZone titled Hi. Too few fields throws ArrayIndexOutOfBoundsException before the
     * try, so no shareError is sent.
     */
    public void shareQQ(String message) {
        Log.d("shareImageResult",message);
        String[] messageParams = message.split(";");
        String platform = messageParams[0];
        String haveTitle = messageParams[2];
        String bitmap = messageParams[3];
        String platformTemp = QQ.NAME;
        // Only "4" selects QZone; "3" and every other value use QQ.
        if(platform.equals("3")){
            platformTemp = QQ.NAME;
        }
        else if(platform.equals("4")){
            platformTemp = QZone.NAME;
        }
        else{
            platformTemp = QQ.NAME;
        }
        Log.d("plat",platformTemp);
        Platform qq = ShareSDK.getPlatform(platformTemp);
        Platform.ShareParams params = new Platform.ShareParams();
        if(haveTitle.equals("1")){
            params.setTitle(messageParams[4]);
            params.setTitleUrl(messageParams[5]);
            params.setText(messageParams[6]);
        }
        boolean isHaveTitle = false;
        if(haveTitle.equals("1")){
            isHaveTitle = true;
        }

        // Decoding runs before the try, so an invalid base64 string throws
        // IllegalArgumentException to the caller instead of sending shareError.
        byte[] by = Base64.decode(bitmap, Base64.DEFAULT);
        try {
            String saveDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + "/ll/";
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs(); // 创建文件夹
            }
            // 保存图片，用时间做文件名
            final String file = saveDir + System.currentTimeMillis() + ".jpg";
            // 取得文件对象
            File f = new File(file);
            if (!f.exists()) {
                // 创建一个空文件
                f.createNewFile();
            }
            // The decoded bytes are written unchanged, so the .jpg holds exactly what the caller
            // sent.
            OutputStream out = new FileOutputStream(file);
            out.write(by);
            out.flush();
            out.close();
            Log.d("保存","图片已保存到本地"+file);

            params.setImagePath(file);
            // The placeholder title, URL and text apply only when the title flag is not "1";
            // otherwise the caller's values set earlier are kept.
            if (!isHaveTitle) {
                params.setTitle("testTitle");
                params.setTitleUrl("http://www.baidu.com");
                params.setText("testTXT");
            }

            qq.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform1, int i, HashMap<String, Object> hashMap) {
                    hostActivity.ExternalCall("shareComplete","");
                }

                @Override
                public void onError(Platform platform1, int i, Throwable throwable) {
                    hostActivity.ExternalCall("shareError","");
                }

                @Override
                public void onCancel(Platform platform1, int i) {
                    hostActivity.ExternalCall("shareError","");
                }
            });
            // The share type is always image, whatever the title flag says.
            params.setShareType(Platform.SHARE_IMAGE);
            qq.share(params);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while saving the file, or an exception from share, ends in shareError
            // instead of a share.
            hostActivity.ExternalCall("shareError","");
        }


    }

    /**
     * Reads [0] as the title flag, [1] as the image-is-URL flag and [2] as an image URL or base64
     * bytes; when [0] is "1" it also reads [3] title, [4] link and [5] text. For example "0;1;u"
     * opens the dialog with image URL u and no title.
     */
    public void share(String message) {
        String[] messageParams = message.split(";");

        String titleremote = messageParams[0];
        String hasImageUrl = messageParams[1];
        String imageUrl = messageParams[2];

        OnekeyShare oks = new OnekeyShare();
        if(titleremote.equals("1")) {
            oks.setTitle(messageParams[3]);
            oks.setTitleUrl(messageParams[4]);
            oks.setText(messageParams[5]);
            // The single link field [4] is used as both the title URL and the share URL.
            oks.setUrl(messageParams[4]);
        }

        // Any value other than "1" makes [2] be treated as base64 and saved to a file;
        // messageParams[2] here is the same string as imageUrl.
        if (hasImageUrl.equals("1")) {
            oks.setImageUrl(messageParams[2]);
        }
        else {
            byte[] by = Base64.decode(imageUrl, Base64.DEFAULT);
            try {
                String saveDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + "/ll/";
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs(); // 创建文件夹
                }
                // 保存图片，用时间做文件名
                final String file = saveDir + System.currentTimeMillis() + ".jpg";
                // 取得文件对象
                File f = new File(file);
                if (!f.exists()) {
                    // 创建一个空文件
                    f.createNewFile();
                }
                OutputStream out = new FileOutputStream(file);
                out.write(by);
                out.flush();
                out.close();
                oks.setImagePath(file);
            } catch (Exception e) {
                e.printStackTrace();
                hostActivity.ExternalCall("shareError","");
                // Returning here keeps the dialog from opening after a failed save; the host has
                // already been sent shareError.
                return;
            }
        }

        // The callback is attached before show so that every outcome of the dialog reaches it.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform1, int i, HashMap<String, Object> hashMap) {
                hostActivity.ExternalCall("shareComplete","");
            }

            @Override
            public void onError(Platform platform1, int i, Throwable throwable) {
                hostActivity.ExternalCall("shareError","");
            }

            @Override
            public void onCancel(Platform platform1, int i) {
                hostActivity.ExternalCall("shareError","");
            }
        });

        // hostActivity is the context for the dialog, so Initialize must have been called first.
        oks.show(hostActivity);
    }
}
