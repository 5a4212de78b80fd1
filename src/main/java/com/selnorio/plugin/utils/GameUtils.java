/*
 * Device and channel helpers: model and OS release from Build, plus a channel id read from an
 * assets properties file and merged into a preference history. There is also a first-launch flag
 * kept in preferences, and a background HTTP fetch that writes a game attribute into GameConfigs.
 * No state is held here; everything persists through SharedPreferences or GameConfigs statics.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.json.JSONObject;

public class GameUtils {


    public static String getDeviceType()
    {
        return Build.MODEL;
    }
    public static String getOSVersion()
    {
        return Build.VERSION.RELEASE;
    }
    
    public static String getSourceId(Context context) {
        String qudao_id = "";
        // 读取assets目录下的pps_packetid文件获取渠道号
        try {
            InputStream in = context.getAssets().open("zConfig/pps_packetid.properties");
            Properties p = new Properties();
            p.load(in);
            // Falls back to pps_test when the asset lacks qudaoId; a missing asset goes to the
            // catch and yields an empty string.
            qudao_id = p.getProperty("qudaoId", "pps_test");
            in.close();
            
            /**
             * 记录当前获得渠道号到首选项
             * 首选项中没有渠道号时记录当前渠道号；与首选项中第一个渠道号不一致时，把当前渠道号加到最前面
             */
        	SharedPreferences settings = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
        	String cache = settings.getString("channel_id", null);
        	// The returned value is the whole comma-separated history, newest first. For example,
        	// cached b,a with current c stores and returns c,b,a; current b returns b,a unchanged.
        	if (!TextUtils.isEmpty(cache)) {
				if (!TextUtils.equals(qudao_id, cache.split(",")[0])) {
					String valueStr = qudao_id + "," + cache;
					qudao_id = valueStr;
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("channel_id", valueStr);
					editor.commit();
				} else {
					qudao_id = cache;
				}
        	} else {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("channel_id", qudao_id);
				editor.commit();
			}
        } catch (IOException e) {
            e.printStackTrace();
            qudao_id="";
        }
        return qudao_id;
    }

    public static boolean isFirstLaunchApp(Context context){
        boolean isFirst = true;
        // Both the preferences file and the key are named KEY_FIRST_LAUNCH_APP; an unset value
        // reads as true until setNotFirstLaunchApp writes false.
        SharedPreferences sharedPreferences = context.getSharedPreferences(GameConstants.KEY_FIRST_LAUNCH_APP, Context.MODE_PRIVATE);
        isFirst = sharedPreferences.getBoolean(GameConstants.KEY_FIRST_LAUNCH_APP, true);

        return isFirst;
    }

    public static void setNotFirstLaunchApp(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(GameConstants.KEY_FIRST_LAUNCH_APP, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(GameConstants.KEY_FIRST_LAUNCH_APP, false).commit();
    }


    /**
     * Starts a thread and returns at once, so GAME_SEX_ATTRIBUTE keeps its old value until the
     * response is parsed. The url is mUrl followed directly by params, so params must already be
     * an encoded query fragment.
     */
    public static void getGameSex(Context context,final String mUrl ,final String params)
    {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    String targetUrl=mUrl+params;
                    URL url = new URL(targetUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only connecting has a 5 second limit; a non-200 response is skipped without
                    // reading a body.
                    conn.setConnectTimeout(5 * 1000);
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        InputStream inputStream= conn.getInputStream();

                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuffer.append(line);
                        }
                        bufferedReader.close();
                        String str=stringBuffer.toString();
                        // A missing data key or a non-numeric attribute throws; the catch only
                        // prints it, leaving GAME_SEX_ATTRIBUTE unchanged.
                        JSONObject jobj = new JSONObject(str);
                        JSONObject data = jobj.getJSONObject("data");
                        if(data != null){
                            String gameSex  =data.getString("game_sex_attribute");
                            GameConfigs.GAME_SEX_ATTRIBUTE = Integer.valueOf(gameSex);
                        }else{
                            GameLog.log_i("data=null");
                        }
                    }
                    conn.disconnect();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
