/*
 * A started Service that keeps a static reference to its running instance, which the static
 * methods use to post or cancel a single notification under one fixed id. Each start command
 * clears that notification and cancels the PersonalData alarm. eneryNotifyEvent builds the
 * notification from drawable and string resources looked up by name, and tapping it opens
 * AppActivity through getDefalutIntent. It posts only while a service instance exists, the tag
 * equals 1 and AppActivity is not running. Because every static call reads instance, the calls do
 * nothing, or return null, before onCreate and after onDestroy.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import nativeutils.PersonalData;

public class AppService extends Service{
	private static final String TAG = "xxlService";
	/**
	 * Set in onCreate and cleared in onDestroy; while it is null, the static methods below skip
	 * their work.
	 */
	public static AppService instance = null; 
	private static int eneryTimeAlertTag = 1;//这里记着这个标记只缓存，不写到本地，重启游戏就恢复初始化状态
	/**
	 * One fixed id, so each new notification replaces the previous one and cancelNotification
	 * removes whichever is showing.
	 */
	private static int NotifyId = 521;
	@Override  
    public IBinder onBind(Intent intent) {  
		AppService.LogPrint(TAG, "onBind!!!");
        // Returning null refuses binding, so the service is driven only through start commands.
        return null;  
    }  
	@Override  
    public void onCreate() {  
        super.onCreate();
        instance = this;
        AppService.LogPrint(TAG, "onCreate!!!");
    }  
	
	@Override  
    public void onDestroy() {  
		instance = null;
        super.onDestroy();  
        AppService.LogPrint(TAG, "onDestroy!!!");
    }  
	
    @Override 
    public int onStartCommand(Intent intent, int flags, int startId) {  
    	AppService.LogPrint(TAG, "onStartCommand!!!");
    	// Every start, including a restart by the system, clears the pending notification and
    	// alarm before anything else runs.
    	AppService.reStarGameInitData();
        return super.onStartCommand(intent, flags, startId);  
    }  
    /**
     * cancelNotification does nothing without an instance, but the alarm is cancelled regardless.
     */
    public static void reStarGameInitData(){
    	AppService.cancelNotification();
    	PersonalData.cancelAlarm();
    	
    }
	 
    @SuppressLint("NewApi")
    public static void eneryNotifyEvent(){
    	AppService.LogPrint(TAG, "eneryNotifyEvent()__Start");
    	AppService.LogPrint(TAG, "eneryNotifyEvent()__eneryTimeAlertTag"+eneryTimeAlertTag);
    	if(instance == null || 
    		eneryTimeAlertTag != 1 || 
    		AppActivity.isRunAppActivity) return; //gameActivity运行的情况下，不出滚动条，也不出红气泡通知
    	String packageName = instance.getPackageName();
    	Resources res = instance.getResources();
		// getIdentifier returns 0 for a name that is not in the package, and the later getString
		// or setSmallIcon calls depend on these ids being found.
		int icon_enum = res.getIdentifier("icon", "drawable", packageName);
		// Both icon ids resolve the same "icon" drawable, so the large and small icons show the
		// same image.
		int icon_smallenum = res.getIdentifier("icon", "drawable", packageName);
		int str_Ticker = res.getIdentifier("noti_enery_ticker", "string", packageName);
		int str_ContentTitle = res.getIdentifier("noti_enery_title", "string", packageName);
		int str_ContentText = res.getIdentifier("noti_enery_contenttext", "string", packageName);
    	NotificationManager mNManager = (NotificationManager) instance.getSystemService(NOTIFICATION_SERVICE);
    	AppService.LogPrint(TAG, "android.os.Build.VERSION.SDK_INT"+android.os.Build.VERSION.SDK_INT);
		// Notification.Builder exists only from API 11; older devices take the deprecated
		// constructor path in the else branch.
		if (android.os.Build.VERSION.SDK_INT >= 11 ){
			Notification.Builder mBuilder = new Notification.Builder(instance);   
			mBuilder.setTicker(instance.getResources().getString(str_Ticker));   
			mBuilder.setContentTitle(instance.getResources().getString(str_ContentTitle));   
			mBuilder.setContentText(instance.getResources().getString(str_ContentText));   
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setPriority(Notification.PRIORITY_HIGH);   
			mBuilder.setAutoCancel(true);   
			mBuilder.setOngoing(false);   
			mBuilder.setDefaults(Notification.DEFAULT_ALL);   
			mBuilder.setSmallIcon(icon_smallenum);
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(instance.getResources(),icon_enum));
			// The full-screen intent and the content intent both open AppActivity;
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, and
			// the content intent then takes that same one with FLAG_UPDATE_CURRENT.
			mBuilder.setFullScreenIntent(AppService.getDefalutIntent(PendingIntent.FLAG_CANCEL_CURRENT), true);
			
			mBuilder.setContentIntent(AppService.getDefalutIntent(PendingIntent.FLAG_UPDATE_CURRENT));   
			mNManager.notify(NotifyId, mBuilder.build());   
		} else {
			// sdk<11的调用方式 
			Notification notification = new Notification(icon_smallenum,res.getString(str_Ticker), System.currentTimeMillis()); 
			//声音、闪灯和振动  
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			CharSequence contentTitle = res.getString(str_ContentTitle);
			CharSequence contentText = res.getString(str_ContentText);
			// Only one PendingIntent is made here; it replaces any earlier one with request code
			// 1.
			PendingIntent contentIntent = AppService.getDefalutIntent(PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(instance, contentTitle, contentText, contentIntent);  
			mNManager.notify(NotifyId, notification);
		}
    	
    	AppService.LogPrint(TAG, "eneryNotifyEvent()__End");
    }
   // Logging is disabled.
   public static void LogPrint(String Tag, String info){
   }
   /**
    * Request code 1 is fixed, so every call addresses the same PendingIntent, and the flags decide
    * whether an existing one is replaced or updated in place; returns null when no service
    * instance exists.
    */
   public static PendingIntent getDefalutIntent(int flags){
	   if(instance == null){
		   return null;
	   } else {
		   AppService.LogPrint(TAG, "PendingIntent getDefalutIntent(int flags)");
		   Intent i = new Intent(instance, AppActivity.class);
		   PendingIntent pendingIntent=PendingIntent.getActivity(instance, 1, i, flags);
		   return pendingIntent;
	   }
   }
   /**
    * Both the instance and the manager are checked, so this is a no-op when the service is not
    * running.
    */
   public static void cancelNotification(){
   	if(instance != null){
	   	NotificationManager mNManager = (NotificationManager) instance.getSystemService(NOTIFICATION_SERVICE); 
			if(mNManager != null){
				AppService.LogPrint(TAG, "cancelNotification)");
				mNManager.cancel(NotifyId); 
			}
   	}
   }
}
