/*
 * Robolectric tests of the lock screen, each starting a fresh activity with start(). A hold of
 * exactly the unlock count unlocks and finishes after a delay, while shorter or longer holds show
 * a tip and stay locked. Keys are swallowed, but volume keys pass unless blocked. The
 * screen-timeout and hide-time settings apply while the lock shows, and the user's timeout returns
 * when it stops.
 */
package mobi.evnevik.android.fingerscannercn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Vibrator;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {
	private SharedPreferences preferences;
	private ActivityController<FingerprintActivity> controller;
	private FingerprintActivity activity;

	@Before
	public void setUp() {
		// The host's part: Robolectric's MediaPlayer.create gives null for media it is not told of.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void start() {
		controller = Robolectric.buildActivity(FingerprintActivity.class).setup();
		activity = controller.get();
	}

	/** Holds a finger on the lock screen's overlay for half a count more than counts. */
	static void hold(Activity activity, int counts) {
		// For example, counts of 3 give 3500 ms, so with 1000 ms intervals the scanner ticks three
		// times before the finger lifts.
		long ms = counts * 1000 + 500;
		View overlay = activity.findViewById(R.id.overlay);
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Running the main looper for the hold's length fires the scanner's posted ticks before
		// the up event.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private boolean press(int keyCode) {
		// The non-short-circuit | sends both the down and the up event, and returns true if either
		// was handled.
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
				| activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void holdOfExactlyUnlockTimesUnlocksThenCloses() {
		start();
		hold(activity, 3);
		// A 40 ms vibration marks the successful scan.
		assertEquals(40, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.overlay).getVisibility());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
		// The close is delayed, and only after 1625 ms more of looper time is finish called.
		ShadowLooper.idleMainLooper(1625, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the activity must release its start-sound player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.startSoundPlayer).getState());
	}

	@Test
	public void shorterOrLongerHoldFailsWithTheTip() {
		start();
		hold(activity, 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
		// With no custom tip, the toast names the required count, here 3, between two strings.
		assertEquals(activity.getString(R.string.unlocktip) + " 3 " + activity.getString(R.string.unlocktip2),
				ShadowToast.getTextOfLatestToast());

		// Set without restarting the activity, so the tip setting is read again at each failed
		// hold.
		preferences.edit().putBoolean("cb_use_custom_tip", true).commit();
		hold(activity, 4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
		assertEquals(activity.getString(R.string.tip_tip_custom_text), ShadowToast.getTextOfLatestToast());
		// Two more seconds show that no delayed close follows a failed hold.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void keysAreHeldWhileLockedButVolumeKeysPassUnlessBlocked() {
		start();
		// Back is consumed and does not close the lock screen.
		assertTrue(press(KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		assertTrue(press(KeyEvent.KEYCODE_MENU));
		// false means volume up is passed on rather than handled.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		preferences.edit().putBoolean("cb_block_volume_keys", true).commit();
		// Pausing and resuming makes the activity read cb_block_volume_keys again.
		controller.pause().resume();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void settingsTimeoutAndHideOptionsHoldWhileShownThenTheUsersTimeoutReturns() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The user's own timeout of 30000 ms, which the 15000 ms setting replaces while the lock
		// shows.
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		preferences.edit().putString("screen_timeout", "15000").putBoolean("cb_hide_time", true).commit();
		start();
		assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_time).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_date).getVisibility());
		// Stopping the activity puts the user's 30000 ms back.
		controller.pause().stop();
		assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
		// After a restart, the lock still unlocks with the default count of 3.
		controller.restart().resume();
		hold(activity, 3);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.overlay).getVisibility());
	}
}
