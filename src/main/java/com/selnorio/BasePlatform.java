/*
 * Prepares and loads a plugin apk that ships in the app's assets. startPermissionsActivity opens
 * PermissionCheckActivity, and on approval handleDownload checks the copy on external storage
 * against the MD5, SDK version and version code recorded by GamePluginManager. A missing or
 * mismatched copy is extracted again by copyPluginToSDCard. Both paths end by posting the activity
 * to handler, which calls loadPlugin after 100 ms. Failures show a toast and go to the shared
 * static listener.
 */
package com.selnorio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.game.bingo.Bingo;
import com.iqiyi.game.bingo.generic.CrashReportParams;
import com.iqiyi.sdk.platform.GamePlatformCheckPermissionListener;
import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginManager;
import com.selnorio.plugin.utils.GameUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BasePlatform {

	/**
	 * Static, so it is shared by all instances; every failure path checks it for null, and a
	 * RemoteException from it is only printed.
	 */
	protected static RemoteGamePlatformInitListener				listener;

	@SuppressLint("HandlerLeak")
	protected Handler											handler					= new Handler() {
																							public void handleMessage(
																									Message msg) {
																								Activity activity = (Activity) msg.obj;
																								File pluginFile = new File(
																										GamePluginManager.getPluginPath()
																												+ "/"
																												+ GameConfigs.PLUGIN_FILE_NAME
																												+ ".apk");
																								loadPlugin(
																										activity,
																										GameConfigs.GAMEID,
																										pluginFile);
																							};
																						};
	protected void startPermissionsActivity( final Activity activity)
	{
		GameLog.log_i("startPermissionsActivity");
		// The listener is set before the activity is launched so it is in place when the result
		// arrives. Denial ends the flow with a toast and onFail; approval continues to
		// handleDownload.
		PermissionCheckActivity.setPermissionListener(new GamePlatformCheckPermissionListener() {
			
			@Override
			public void onDeny() {
				Toast.makeText(activity, GameConfigs.getUnPermissionString(), Toast.LENGTH_SHORT).show();
				if( listener != null)
	    		{
					try {
						listener.onFail(GameConfigs.getUnPermissionString());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
	    		}

			}
			
			@Override
			public void onAllow() {
				handleDownload(activity, GameConfigs.GAMEID);

			}
		});
		Intent intent = new Intent();
		intent.setClass(activity,PermissionCheckActivity.class);
		activity.startActivity(intent);
		
	}
	
	/**
	 * Decides whether the extracted plugin can be reused. Outside DEBUG, all checks must pass: the
	 * stored and file MD5 are non-empty and equal, the stored SDK version equals
	 * GameConfigs.VERSION, and the stored version code equals the apk's. Any failure copies again
	 * if space allows, otherwise it reports the space error. For example, a stored version of
	 * 7.2.0 against VERSION 7.3.0 forces a copy.
	 */
	protected void handleDownload(Activity activity,String gameid)
	{
		File pluginFile = new File(GamePluginManager.getPluginPath()+"/"+GameConfigs.PLUGIN_FILE_NAME+".apk");
		if(pluginFile.exists())
		{
			if( !GamePlatformConstans.DEBUG)
			{
				String md5 = GamePluginManager.getPluginMd5(activity);
				String filemd5 = GamePluginManager.getFileMD5(pluginFile);
				String sdkVersion = GamePluginManager.getPluginSdkVersion(activity);
				String versionCode = GamePluginManager.getPluginFileVersionCode(activity);
				String saveVersionCode = GamePluginManager.getPluginVersionCode(activity);
				// Emptiness is tested before each equalsIgnoreCase, so no comparison is made on
				// null; getFileMD5 returns null for a non-file, which TextUtils.isEmpty counts as
				// empty.
				if( TextUtils.isEmpty(md5) || TextUtils.isEmpty(filemd5) || TextUtils.isEmpty(sdkVersion) || md5.equalsIgnoreCase(filemd5) == false ||GameConfigs.VERSION.equalsIgnoreCase(sdkVersion)== false || TextUtils.isEmpty(versionCode) ||
						TextUtils.isEmpty(saveVersionCode) ||saveVersionCode.equalsIgnoreCase(versionCode) == false)
				{
					GameLog.log_w("check plugin info error");
					if( GamePluginManager.isAvaiableSpace() )
					{
						copyPluginToSDCard(activity,gameid,pluginFile);
					}else
					{
						Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
						if( listener != null)
			    		{
							try {
								listener.onFail(GameConfigs.getSpaceErrorString());
							} catch (RemoteException e) {
								e.printStackTrace();
							}
			    		}
					}
				}else
				{
					GameLog.log_i("check plugin info normal");
					String vName = GamePluginManager.getPluginFileVersionName(activity);
					//sdk 版本
					CrashReportParams.getInstance().setSdk_ver(getSDKPluginVersionName(vName));
					GamePlatformConstans.SDKVERSION = vName;
					Message msg = new Message();
					msg.obj = activity;
					handler.sendMessageDelayed(msg, 100);
				}
			}else
			{
				// DEBUG skips every integrity check and loads whatever file exists.
				Message msg = new Message();
				msg.obj = activity;
				handler.sendMessageDelayed(msg, 100);
			}
		}else
		{
			if( GamePluginManager.isAvaiableSpace() )
			{
				copyPluginToSDCard(activity,gameid,pluginFile);
			}else
			{
				Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
				if( listener != null)
	    		{
					try {
						listener.onFail(GameConfigs.getSpaceErrorString());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
	    		}
			}
		}
	}
	
	/**
	 * Extracts the asset apk to file, replacing any existing copy, then records its MD5 (paired
	 * with VERSION) and version code so the next handleDownload accepts it. On success it posts
	 * the same load message as handleDownload; on IOException copyPluginFailed removes the partial
	 * file.
	 */
	protected void copyPluginToSDCard(Activity activity, String gameid,
			File file) {
		GameLog.log_i("copyPluginToSDCard");
		if(!file.getParentFile().exists())
		{
			file.getParentFile().mkdirs();
		}
		if(file.exists())
		{
			file.delete();
		}
		 FileOutputStream fOutput = null;
	     InputStream iInput = null;
	     try{
	    	 	fOutput = new FileOutputStream(file);
	    	 	iInput = activity.getAssets().open(GameConfigs.PLUGIN_FILE_NAME+".apk");
	    	 	 
	             byte[] buffer = new byte[1024];
	             int len=0;  
	             len=iInput.read(buffer);
	             while (len> 0) {
	            	 	fOutput.write(buffer,0,len);
	                 len=iInput.read(buffer);
	             }
	             // Flushed before hashing so getFileMD5 and getPackageArchiveInfo read the
	             // complete apk from disk.
	             fOutput.flush();
	             String md5 = GamePluginManager.getFileMD5(file);
	             String versioncode = GamePluginManager.getPluginFileVersionCode(activity);
	             // Values are taken from the file just written, matching what handleDownload reads
	             // back; savePluginMd5 writes nothing if the hash is empty.
	             GamePluginManager.savePluginMd5(activity,md5, GameConfigs.VERSION);
	             GamePluginManager.savePluginVersionCode(activity, versioncode);
	             GameLog.log_i("copyPluginToSDCard success");
				//sdk 版本
				String vName = GamePluginManager.getPluginFileVersionName(activity);
				CrashReportParams.getInstance().setSdk_ver(getSDKPluginVersionName(vName));
				GamePlatformConstans.SDKVERSION = vName;
	             Message msg = new Message();
				 msg.obj = activity;
				 handler.sendMessageDelayed(msg, 100);
	    	 }catch(FileNotFoundException e)
	    	 {
	    		 e.printStackTrace();
	    		 GameLog.log_e("copyPluginToSDCard FileNotFoundException");
	    		 copyPluginFailed(file, e);
	    	 }catch(IOException e)
	    	 {
	    		 e.printStackTrace();
	    		 GameLog.log_e("copyPluginToSDCard IOException");
	    		 copyPluginFailed(file, e);
	    	 }finally
	    	 {
	    		 try{
	    		 if(iInput != null )
	    		 {
	    			 iInput.close();
	    		 }
	    		 if(fOutput != null )
	    		 {
	    			 fOutput.close();
	    		 }
	    		 }catch(IOException e)
	    		 {
	    			 e.printStackTrace();
	    		 }
	    	 }
	     
	}
	//拷贝失败：删除不完整的插件文件并通知 listener
	private void copyPluginFailed(File file, IOException e)
	{
		file.delete();
		if( listener != null)
		{
			try {
				listener.onFail(e.toString());
			} catch (RemoteException re) {
				re.printStackTrace();
			}
		}
	}
	//初始化bingoSDK
	protected void initBingoSDK(Context context)
	{
		
		// Fills the crash-report singleton before the reporting library is initialised, so reports
		// carry the game id, the device id from getQiYiID, the channel from getSourceId and the
		// host SDK version. GAMEID must be assigned first, or an empty id is recorded.
		CrashReportParams.getInstance().setGame_id2(GameConfigs.GAMEID)  	// 必须，游戏id
		.setQiyi_id(GameConfigs.getQiYiID(context))			// 必须，爱奇艺id
		.setQd_source(GameUtils.getSourceId(context))		//必须，QD渠道号
		.setSdk_mver(GameConfigs.VERSION)					//必须，宿主游戏SDK(jar包)的版本
		.setProduct_type(GameConfigs.GAME);							//必须，游戏
		//初始化统计
		Bingo.getInstance().init(context);
	}
	/**
	 * 获取进程名
	 *
	 * @param context Context
	 * @param pid     进程号
	 * @return 进程名
	 */
	protected String getProcessName(Context context, int pid) {
		// Returns null both when the process list is unavailable and when no visible process has
		// the given pid.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
				.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
	/**
	 * Removes at most one leading v or V and returns null or empty input unchanged. For example,
	 * V7.3.0 becomes 7.3.0 and vv1 becomes v1.
	 */
	private String getSDKPluginVersionName(String vName)
	{
		if( TextUtils.isEmpty(vName))
		{
			return vName;
		}
		if( vName.startsWith("v")  || vName.startsWith("V"))
		{
			vName = vName.substring(1);
		}
		return vName;
	}

	/**
	 * In this class it returns false without touching the file, and the handler discards the
	 * result.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected boolean loadPlugin(Activity activity, String gameid, File pluginFile) {
        boolean isLoadSuccess = false;
		return isLoadSuccess;
    }

}
