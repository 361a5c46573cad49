package nativeutils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AppService;

/**
 * Sets the energy alarm while the game is away from the front; when it goes off, AlarmReceiver has
 * AppService post the energy notification.
 */
public class PersonalData {

	/** Energy is full again this long after the game left the front. */
	public static final long ENERY_ALARM_DELAY = 2 * 60 * 60 * 1000L;
	private static final int ALARM_REQUEST_CODE = 1;
	private static Activity context = null;

	public static void init(Activity in_context)
	{
		context = in_context;
	}

	public static void onPause()
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ENERY_ALARM_DELAY, getAlarmIntent(context));
	}

	public static void onResume()
	{
		cancelAlarm();
	}

	/**
	 * The alarm set by the last onPause stays, so the notification comes after the game has closed.
	 */
	public static void onDestroy()
	{
		context = null;
	}

	/**
	 * AppService calls this when it starts, maybe before init or after onDestroy; its context serves
	 * then.
	 */
	public static void cancelAlarm()
	{
		Context c = context != null ? context : AppService.instance;
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getAlarmIntent(c));
	}

	private static PendingIntent getAlarmIntent(Context c)
	{
		Intent intent = new Intent(c, AlarmReceiver.class);
		return PendingIntent.getBroadcast(c, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AppService.eneryNotifyEvent();
		}
	}
}
