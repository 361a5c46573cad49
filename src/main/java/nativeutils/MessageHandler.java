/*
 * Keeps a single Handler, created by the first getInstance call that has a non-null context,
 * through which other code posts messages. sendMsg drops messages while no instance exists, and
 * the exit message shows a short toast with the string resource named game_exit_alert.
 */
package nativeutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class MessageHandler extends Handler {

	private static MessageHandler s_inst = null;
	private static Context context = null;
	public static MessageHandler getInstance(Context in_context)
	{
		// Later calls return the same instance and ignore their context, so the first context
		// given is the one used for toasts.
		if(null == s_inst && null != in_context)
		{
			s_inst = new MessageHandler();
			context = in_context;
		}
		
		return s_inst;
	}
	
	public static final int MAKE_TOAST_EXIT = 0x1001;
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch(msg.what)
		{
		case MAKE_TOAST_EXIT:
			String pkg = context.getPackageName();
			int value = context.getResources().getIdentifier("game_exit_alert", "string", pkg);
			Toast.makeText(context, context.getResources().getString(value), Toast.LENGTH_SHORT).show();
			break;
		default:
				break;
		}
	}
	
	public static void destroyInstance()
	{
		s_inst = null;
	}
	
	public static void sendMsg(Message msg)
	{
		if(s_inst != null) 
		{
			s_inst.sendMessage(msg);
		}
	}
}
