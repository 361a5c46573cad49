/*
 * Drives the feedback flow end to end under Robolectric: it starts the server, opens the plug-in
 * from a plain activity, and builds the screen from the intent the plug-in started. It then fills
 * in the note and presses send, and prints the screen's visible texts, whether it closed, and what
 * the server holds.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syverio.client.inner.XGFeedback;
import com.velberia.xg.tako.XGFeedBackFactory;
import com.velberia.xg.tako.widget.PostFeedbackActivity;

import feedbackserver.FeedbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens the feedback plug-in as the SDK does, against the feedback server stand-in, sends a note
 * and prints what the screen shows and what the server stored. Run: mvn -q -o test -Dtest=OpenFeedback
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFeedback {

	@Test
	public void open() throws Exception {
		FeedbackServer server = FeedbackServer.start(0);
		// Set before anything is opened, pointing tako.service_api at the server's URL.
		System.setProperty("tako.service_api", server.url());

		// The SDK's part: an activity of the game, then the plug-in through XGFeedback.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		XGFeedback feedback = new XGFeedBackFactory();
		feedback.showTakoFeedback(game, "demoappid", "demo_channel", "user-1", "role-1", "Hero");

		Intent started = shadowOf(game).getNextStartedActivity();
		System.out.println("started " + started.getComponent().getShortClassName() + " " + started.getExtras());
		// Building the screen from the recorded intent carries the plug-in's extras into it.
		PostFeedbackActivity screen = Robolectric.buildActivity(PostFeedbackActivity.class, started).setup().get();
		print(screen.getWindow().getDecorView());

		EditText note = (EditText) screen.findViewById(screen.getResources().getIdentifier("xg_txt_feedback_note", "id", screen.getPackageName()));
		note.setText("The shop button does nothing.");
		System.out.println("send: " + note.getText());
		screen.findViewById(screen.getResources().getIdentifier("my_actionbar_right_txt", "id", screen.getPackageName())).performClick();
		// Waits up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so
		// runnables posted by the send's callbacks run; it stops early once the screen is
		// finishing.
		for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("screen closed: " + screen.isFinishing());
		System.out.println("server stored: " + server.feedbacks());
		server.stop();
	}

	private static void print(View view) {
		// Hidden views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// EditText and Button extend TextView, so the note and buttons print too; an empty
			// field prints its hint.
			System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "hint " + text.getHint()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
