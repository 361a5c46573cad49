/*
 * Checks that XGFeedBackFactory, used through the XGFeedback interface, starts
 * PostFeedbackActivity from the given activity with the five ids as extras, and that it starts
 * nothing for a null activity.
 */
package com.velberia.xg.tako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syverio.client.inner.XGFeedback;
import com.velberia.xg.tako.widget.PostFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XGFeedBackFactoryTest {

	// The SDK's call starts the post feedback screen with its ids; a null activity opens nothing.
	@Test
	public void startsPostFeedbackWithTheIds() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		XGFeedback feedback = new XGFeedBackFactory();
		feedback.showTakoFeedback(game, "app1", "ch1", "user1", "role1", "Hero");

		// Pops the intent that the game activity's shadow recorded from the SDK call.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PostFeedbackActivity.class.getName(), intent.getComponent().getClassName());
		// The extra keys carry the call's arguments in order: app id, channel, user, role id and
		// role name.
		assertEquals("app1", intent.getStringExtra("xgappid"));
		assertEquals("ch1", intent.getStringExtra("appchannelid"));
		assertEquals("user1", intent.getStringExtra("appuserid"));
		assertEquals("role1", intent.getStringExtra("roleid"));
		assertEquals("Hero", intent.getStringExtra("rolename"));

		feedback.showTakoFeedback(null, "app1", "ch1", "user1", "role1", "Hero");
		// With no activity to look at, the application's shadow is checked for any started screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
