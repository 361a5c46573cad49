/*
 * Checks the Xiaomi market for an app update and, when one is reported, repeatedly asks Lua to
 * show an update dialog. check must be called first, because it stores the Activity that
 * checkUpdate and the timer task use. checkUpdate registers a listener and starts the check on the
 * UI thread. On status 0, a timer fires every 2 seconds and hops to the UI thread and then the GL
 * thread to call the Lua global showUpdateDialog, until stopTimer or onDestory cancels it.
 */
package update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class UpdateUtil {
	private static final String TAG = "update Util";
    private static Activity context;
    private static Timer timer = new Timer();
    /**
     * Only the run body is used: the fresh tasks scheduled on status 0 call it.
     */
    private static TimerTask sTask = new TimerTask(){   
        @Override  
        public void run() {
        	// Passes from the timer thread to the UI thread and then to the GL thread, where
        	// Cocos2dxLuaJavaBridge calls are made.
        	context.runOnUiThread(new Runnable() {
				@Override
				public void run() {    
		            Log.w(TAG, "send to lua");
		            Cocos2dxHelper.runOnGLThread(new Runnable() {
		                @Override
		                public void run() {
		                    try {
		                    	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("showUpdateDialog", "");
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
		                }
		            });
				}
        	});
        }   
    };   
    public static void check(Activity _context){
    	context = _context;
    }
	public static void checkUpdate() {
        TelephonyManager tm = (TelephonyManager)context.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is only logged.
        String imei = tm.getDeviceId();
        Log.w("Update", "IMEI:" + imei);
        XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
        // Auto popup is off, so the listener below decides what the user sees.
        XiaomiUpdateAgent.setUpdateAutoPopup(false);
        XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
        	
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            	Log.w(TAG, "check updateStatus::" + updateStatus);
                switch (updateStatus) {
                // Status 0 is the only handled case; every other status only logs.
                case 0:
                	Log.w(TAG,"check has Update");
    				// A cancelled Timer, or a task once scheduled, cannot be scheduled again: a reminder
    				// already running stops and a fresh Timer runs sTask's work from a fresh task until
    				// it is cancelled.
    				UpdateUtil.timer.cancel();
    				UpdateUtil.timer = new Timer();
    				UpdateUtil.timer.schedule(new TimerTask() {
    					@Override
    					public void run() {
    						sTask.run();
    					}
    				}, 2000, 2000); 
                    break;
                }
            }
        });
        context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The agent is called on the UI thread with the Activity stored by check.
				XiaomiUpdateAgent.update(UpdateUtil.context);
			}
    	});
    }
	public static void stopTimer(){
		// A cancelled timer stays inert until the next status 0 replaces it; onDestory does the
		// same.
		UpdateUtil.timer.cancel();
	}
	public static void onDestory(){
		UpdateUtil.timer.cancel();
	}
	@SuppressLint("NewApi")
	public static void downloadAPK(String url){
	}
	public static void arrage() {
        XiaomiUpdateAgent.arrange();
    }
}
