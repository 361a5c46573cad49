/*
 * Boots the game activity under Robolectric, gives it a connected Wi-Fi network, then makes the
 * calls Lua would make through NativeUtil, UpdateUtil and MessageHandler. Nothing is asserted: the
 * printed lines and the log streamed to standard output are the result. The exit dialog is
 * answered with its negative button. A toast-and-exit message is then sent, and the main looper is
 * pumped so the toast can appear.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;

import nativeutils.MessageHandler;
import nativeutils.NativeUtil;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import update.UpdateUtil;

/**
 * Starts the game (AppActivity) and makes a few of Lua's calls as the engine would; prints what the
 * screen shows and, through the log, what reached Lua and the SDK stand-ins.
 * mvn -q -o test -Dtest=StartGame [-Dmarket.version_code=2]
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		// Set first so that log lines written during activity setup also reach the console.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(AppActivity.class).setup();
		// Replaces the shadowed active network with a connected Wi-Fi one, ahead of the update
		// check.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		System.out.println("game " + NativeUtil.getPackageName() + " " + NativeUtil.getVersionName()
				+ ", first launch: " + NativeUtil.checkIsFirstLaunch());
		NativeUtil.luaLog("game started");
		UpdateUtil.checkUpdate();

		NativeUtil.exitGame(1);
		// Reads the dialog that exitGame(1) shows; if none was shown, the calls below throw
		// NullPointerException.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("screen: dialog \"" + shadowOf(dialog).getMessage() + "\" ["
				+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
				+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]; tapping the second");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Message msg = new Message();
		msg.what = MessageHandler.MAKE_TOAST_EXIT;
		MessageHandler.sendMsg(msg);
		// 125 rounds of a 20 ms sleep and a main looper idle give about 2.5 s for work posted from
		// other threads, or with a delay, to run before the toast is read.
		for (int i = 0; i < 125; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("screen: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		UpdateUtil.stopTimer();
	}
}
