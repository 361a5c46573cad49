/*
 * Calls the static NativeUtil entry points against a running AppActivity: app info, the
 * first-launch check, the exit dialog's route into Lua, opening a web page, the exit toast message
 * and Lua logging. The results are read from Robolectric's shadows and from logs, above all the
 * LuaBridge log of calls into Lua.
 */
package nativeutils;

import static com.velberia.xg.tako.widget.PostFeedbackActivityTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Lua's calls into NativeUtil, made as the engine makes them once AppActivity is up; no test destroys it. */
@RunWith(RobolectricTestRunner.class)
public class NativeUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startGame() {
		// Runs before each test, so every call below finds the activity already created and
		// resumed.
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	@Test
	public void appInfoIsTheManifests() {
		assertEquals("com.fenredor.dl.mobile.xxl.mi", NativeUtil.getPackageName());
		assertEquals(1, NativeUtil.getVersionCode());
		assertEquals("1.0", NativeUtil.getVersionName());
	}

	@Test
	public void firstLaunchHoldsUntilTheScriptFolderIsDeletedAndComesBackOnUpgrade() throws Exception {
		File dir = new File(app.getFilesDir(), "scripts");
		new File(dir, "src").mkdirs();
		Files.write(new File(dir, "src/main.lua").toPath(), "print(1)".getBytes());
		Files.write(new File(dir, "version.txt").toPath(), "1".getBytes());
		// In fresh preferences the check reports a first launch even though the script folder
		// exists.
		assertTrue(NativeUtil.checkIsFirstLaunch());

		NativeUtil.dealWithFirstLaunch(dir.getPath());
		assertFalse(dir.exists());
		assertFalse(NativeUtil.checkIsFirstLaunch());
		// A second call, with the folder already gone, must not bring the first launch back.
		NativeUtil.dealWithFirstLaunch(dir.getPath());
		assertFalse(NativeUtil.checkIsFirstLaunch());

		// Storing 0, below the manifest's version code 1, makes the check report a first launch
		// again, as after an upgrade.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(NativeUtil.VERSION_KEY, 0).commit();
		assertTrue(NativeUtil.checkIsFirstLaunch());
	}

	@Test
	public void exitDialogButtonsReachTheLuaFunctionOnGlThenReleaseIt() throws Exception {
		// Indexed by the Lua function id: function 1 presses the positive button and function 2
		// the negative one; slot 0 is unused.
		int[] buttons = {0, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
		for (int fn = 1; fn <= 2; fn++) {
			final String release = "release function " + fn;
			NativeUtil.exitGame(fn);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(buttons[fn]).performClick();
			// The Lua call runs on the GL thread, so the test waits for the release line before
			// the next round.
			until(() -> log("LuaBridge").contains(release));
		}
		// Each function is retained once, called once on GL with refs 1 and released to 0, and the
		// two rounds do not overlap.
		assertEquals("retain function 1, refs 1\nfunction 1(\"confirm\") refs 1 on GL\nrelease function 1, refs 0\n"
				+ "retain function 2, refs 1\nfunction 2(\"cancel\") refs 1 on GL\nrelease function 2, refs 0\n",
				log("LuaBridge"));
	}

	@Test
	public void webUrlOpensOutsideTheApp() {
		NativeUtil.openWebURL("http://127.0.0.1/news.html");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/news.html", view.getDataString());
	}

	@Test
	public void exitMessageShowsTheExitToast() {
		Message msg = new Message();
		msg.what = MessageHandler.MAKE_TOAST_EXIT;
		MessageHandler.sendMsg(msg);
		// The handler posts to the main looper, so the toast exists only after the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void luaLogGoesUnderLuaLog() {
		NativeUtil.luaLog("level 3 cleared");
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("LUA-LOG").get(0);
		assertEquals(Log.DEBUG, item.type);
		assertEquals("level 3 cleared", item.msg);
	}

	private static String log(String tag) {
		// One line per message, each ending in a newline; a tag with no entries gives an empty
		// string.
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) s.append(item.msg).append('\n');
		return s.toString();
	}
}
