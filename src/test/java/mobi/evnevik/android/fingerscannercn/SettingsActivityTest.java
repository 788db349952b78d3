/*
 * Builds SettingsActivity under Robolectric and checks four things. Opening it starts LockService.
 * The unlock_times list, shown as "3" at first, is stored as an int once changed to "2". The
 * preview entry's intent opens FingerprintActivity, which then honours that count. A second
 * SettingsActivity shows "2" again, read back from the same stored value.
 */
package mobi.evnevik.android.fingerscannercn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.evnevik.android.fingerscannercn.util.LockService;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void unlockTimesChosenInSettingsIsStoredAsAnIntThatThePreviewUses() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(LockService.class.getName(),
				shadowOf(settings).getNextStartedService().getComponent().getClassName());
		ListPreference times = (ListPreference) settings.findPreference("unlock_times");
		assertEquals("3", times.getValue());
		// As the list's dialog does with a choice.
		assertTrue(times.getOnPreferenceChangeListener().onPreferenceChange(times, "2"));
		times.setValue("2");
		// getInt throws ClassCastException if a String is stored under this key, so a result of 2
		// proves the value was stored as an int.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(settings).getInt("unlock_times", 0));

		Intent preview = settings.findPreference("preview").getIntent();
		assertEquals(FingerprintActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("preview", preview.getStringExtra("START_TYPE"));
		FingerprintActivity lock = Robolectric.buildActivity(FingerprintActivity.class, preview).setup().get();
		FingerprintActivityTest.hold(lock, 2);
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.overlay).getVisibility());

		SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("2", ((ListPreference) reopened.findPreference("unlock_times")).getValue());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getAll().get("unlock_times") instanceof String);
	}
}
