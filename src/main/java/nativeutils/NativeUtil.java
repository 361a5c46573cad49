/*
 * Gives the game's script side static entry points into Android. init stores the host Activity and
 * starts PersonalData and the HTTP client, and the lifecycle methods pass pause, resume and
 * destroy on to them. The other methods read the package name and version, open URLs or a web
 * notice screen, delete files, and show an exit prompt whose answer goes back to a Lua function.
 * First-launch handling pairs checkIsFirstLaunch, which compares the version code with one saved
 * in default shared preferences, and dealWithFirstLaunch, which clears a directory and saves the
 * code. Any method that uses the stored Activity needs init first.
 */
package nativeutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.WebNoticeActivity;

public class NativeUtil {

	protected NativeUtil() 
	{

	}
	
	private static Activity context = null;
	
	public static void init(Activity in_context)
	{
		context = in_context;
		
		PersonalData.init(in_context);
		HTTPUtil.init();
	}
	
	public static void onPause()
	{
		PersonalData.onPause();
	}
	
	public static void onResume()
	{
		PersonalData.onResume();
	}
	
	public static void onStop()
	{
		
	}
	
	public static void onDestory()
	{
		PersonalData.onDestroy();
		HTTPUtil.destroy();
	}
	
	public static void onResult(int reqCode,int resultCode,Intent ret)
	{
	}
	
	public static void openWebURL(String url)
	{
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(it);
	}
	
	public static String getPackageName()
	{
		return context.getPackageName();
	}
	
	public static int getVersionCode()
	{
		// Stays 0 if the package cannot be found, and checkIsFirstLaunch compares that value
		// against the stored one.
		int versionCode = 0;
		try
		{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getVersionName()
	{
		String versionName = "";
		try
		{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static boolean firstLaunchFlag = false;
	public static final String VERSION_KEY = "app_version_key";
	
	/**
	 * With nothing saved the stored value reads as 0, so version code 5 gives 5 > 0 and returns
	 * true. Once dealWithFirstLaunch saves 5, the next check gives 5 > 5, false, until an update
	 * raises the code. Only dealWithFirstLaunch resets the flag.
	 */
	public static boolean checkIsFirstLaunch() {
		int versionCode = getVersionCode();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
	    int lastVersion = sharedPref.getInt(VERSION_KEY, 0);
	    
	    if (versionCode > lastVersion) {
	    	firstLaunchFlag = true;
	    }
	    return firstLaunchFlag;
	}
	
	public static void dealWithFirstLaunch(String dir) 
	{
		firstLaunchFlag = false;
		File scriptDir = new File(dir);
		if (scriptDir != null)
		{
			if (scriptDir.exists())
			{
				deleteDir(scriptDir);
			}
		}
		
		int versionCode = getVersionCode();
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
	    sharedPref.edit().putInt(VERSION_KEY, versionCode).commit();
	}
	
	public static void deleteDir(final File dir) 
	{
		// Children are removed first, depth-first, because File.delete does not remove a directory
		// that still has entries.
		if (null != dir && dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f);
				} else {
					deleteFile(f);
				}
			}
			dir.delete();
		}
	}
	
	public static void luaLog(String msg)
	{
		Log.e("luaLog","luaLog luaLog luaLog");
		Log.d("LUA-LOG", msg);
	}
	
	public static void deleteFile(final File file) 
	{
		if (null != file && file.exists() && file.isFile()) 
		{
			file.delete();
		}
	}

	public static void exitGame(final int luaCallback)
	{
		Log.i("NativeUtil_______", "exitGame");
		// The Lua function is kept alive until a dialog button calls it. Because the dialog cannot
		// be dismissed any other way, each prompt calls the function once, with confirm or cancel,
		// and then releases it.
		Cocos2dxLuaJavaBridge.retainLuaFunction(luaCallback);
		context.runOnUiThread(new Runnable() { 
			@Override 
			public void run() { 
				new AlertDialog.Builder(context).
						setMessage("是否退出游戏？").
						setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The answer is passed to Lua on the GL thread, not on the UI
								// thread that runs the dialog.
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "confirm");
										Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
									}
								});
							}}).
						setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "cancel");
										Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
									}
								});
							}}).
						setCancelable(false).
						show();
			}
		});
	}

	public static void showNoticeView(String noticeURL){
		Intent intent = new Intent(context, WebNoticeActivity.class);
    	intent.putExtra("notice_url", noticeURL);
    	context.startActivity(intent);
	}
	
	
}
