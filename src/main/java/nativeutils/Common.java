/*
 * Holds app-wide constants and three settings, the app id, app key and channel id, that initCommon
 * fills from the package's manifest meta-data. Until it runs, or if the package lookup fails, the
 * id and key stay empty and the channel keeps its test default.
 */
package nativeutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Common {
	
	public static final String TAG="com.fenredor.dl.mobile.xxl.mi";
	
	public static final boolean SYVERIO_ENABLED = true;
	
	public static final String TDGA_APP_ID = "YOUR_TDGA_APP_ID";
	
	public static String CHANNEL_ID = "Test_Channel";
	
	public static String SYVERIO_APP_ID = "";
	public static String SYVERIO_APP_KEY = "";

	/**
	 * Must run before SYVERIO_APP_ID, SYVERIO_APP_KEY or CHANNEL_ID are read, or they keep their
	 * defaults.
	 */
	public static void initCommon(Context context)
	{
		String pkg = context.getPackageName();
		Bundle bundle = null;
		// Stays true only when the package info was found, so a failed lookup leaves every setting
		// untouched.
		boolean success = true;
		try 
		{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					pkg, PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) 
		{
			success = false;
			e.printStackTrace();
		}

		if(success == true)
		{
			// the id and key meta-data values carry one extra trailing character, which is dropped here
			SYVERIO_APP_ID = bundle.getString("SYVERIO_APPID");
			SYVERIO_APP_ID = SYVERIO_APP_ID.substring(0,SYVERIO_APP_ID.length() - 1);
			
			SYVERIO_APP_KEY = bundle.getString("SYVERIO_APPKEY");
			SYVERIO_APP_KEY = SYVERIO_APP_KEY.substring(0,SYVERIO_APP_KEY.length() - 1);
			
			// Unlike the id and key, the channel value is stored as read, with no character
			// dropped.
			CHANNEL_ID = bundle.getString("CHANNELID");
		}
	}
	
	public static final int RESULT_SETTING_LOCATION = 1000;
	public static final int RESULT_SETTING_NETWORK = 1001;

}
