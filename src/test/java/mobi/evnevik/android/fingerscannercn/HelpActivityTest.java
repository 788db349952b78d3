/*
 * Robolectric tests of HelpActivity's three ways to SettingsActivity: the Done button after a
 * first-run toast, Back, and at once when cb_starthelp is false. Only a start with from "not_de"
 * has its from and rid_n2 extras passed on. The first test also checks the hyperspace_in
 * transition and that destroying the activity recycles the help pages' bitmaps.
 */
package mobi.evnevik.android.fingerscannercn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void firstRunShowsHelpAndDoneOpensSettingsWithTheNotDeExtras() {
		Intent start = new Intent().putExtra("from", "not_de").putExtra("stat", "1")
				.putExtra("rid_n2", "r2");
		ActivityController<HelpActivity> controller = Robolectric
				.buildActivity(HelpActivity.class, start).setup();
		HelpActivity activity = controller.get();
		assertEquals(activity.getString(R.string.helptip), ShadowToast.getTextOfLatestToast());
		ViewGroup pages = activity.findViewById(R.id.masqueart);
		// The second page's bitmap is taken now so its recycling can be checked after destroy.
		BitmapDrawable page = (BitmapDrawable) pages.getChildAt(1).getBackground();

		activity.findViewById(R.id.help_done_button).performClick();
		// Returns the intent the activity started, or null if it started none.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("not_de", next.getStringExtra("from"));
		assertEquals("r2", next.getStringExtra("rid_n2"));
		assertEquals(R.anim.hyperspace_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertTrue(page.getBitmap().isRecycled());
	}

	@Test
	public void backOpensSettingsWithoutExtrasFromOtherSources() {
		Intent start = new Intent().putExtra("from", "de").putExtra("stat", "1");
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, start).setup().get();
		// true shows that Back is consumed; it opens settings instead of simply closing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		// A from of "de" is not "not_de", so no extras are copied.
		assertNull(next.getStringExtra("from"));
	}

	@Test
	public void helpTurnedOffOpensSettingsAtOnce() {
		// With help turned off, setup alone starts settings and no help toast appears.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("cb_starthelp", false).commit();
		ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class)
				.setup();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowToast.getLatestToast());
		controller.destroy();
	}
}
