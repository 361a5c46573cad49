/*
 * Forwards activity lifecycle events to the TalkingDataGA analytics library, keeping the activity
 * given to init in a static field for later pause and resume calls.
 */
package analytics;

import android.app.Activity;
import android.content.Intent;

import com.tendcloud.tenddata.TalkingDataGA;

import nativeutils.Common;

public class AnalyticsUtil {

    /**
     * Set only by init, and passed to the library by onPause and onResume, so init must run before
     * either of them.
     */
    private static Activity context;

    protected AnalyticsUtil() {
    }


    public static void init(Activity a) {
        context = a;
        TalkingDataGA.init(a, "YOUR_TALKINGDATA_APP_ID", Common.CHANNEL_ID);
    }

    public static void onPause() {
        TalkingDataGA.onPause(context);
    }

    public static void onResume() {
        onResume("MainActivity");
    }

    public static void onResume(String name) {
        TalkingDataGA.onResume(context);
    }

    public static void onDestory() {
    }

    public static void onResult(final int requestCode, final int resultCode, final Intent data) {
    }

    public static void exitGame() {
    }
}
