/*
 * Creates LockService and checks that a screen-off broadcast starts FingerprintActivity in a new
 * task and flips ScreenStateHelper's state. After the service is destroyed, the same broadcast
 * must start nothing.
 */
package mobi.evnevik.android.fingerscannercn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import mobi.evnevik.android.fingerscannercn.FingerprintActivity;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

	/**
	 * Idling the main looper runs the registered receivers before the caller asserts.
	 */
	private void broadcast(Application app, String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenOffWithTheServiceRunningStartsTheLockScreen() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
		broadcast(app, Intent.ACTION_SCREEN_OFF);
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(FingerprintActivity.class.getName(), lock.getComponent().getClassName());
		// The start comes from a service, which has no task of its own, and Android needs NEW_TASK
		// for an activity started from such a context.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(ScreenStateHelper.getInstance().isScreenOn());
		broadcast(app, Intent.ACTION_SCREEN_ON);
		assertTrue(ScreenStateHelper.getInstance().isScreenOn());

		service.destroy();
		broadcast(app, Intent.ACTION_SCREEN_OFF);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Leaves ScreenStateHelper's shared instance reporting the screen as on again.
		broadcast(app, Intent.ACTION_SCREEN_ON);
	}
}
