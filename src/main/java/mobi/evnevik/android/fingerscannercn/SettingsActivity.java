/*
 * Shows the settings screen and stores the two list settings in INT_KEYS as ints. On create, each
 * list shows the stored int, falling back to the list's own parsed value. Each change is parsed
 * and written back with putInt. Opening the screen also starts LockService.
 */
package mobi.evnevik.android.fingerscannercn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import mobi.evnevik.android.fingerscannercn.util.LockService;

public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	/** Read with getInt, so stored as ints rather than as the lists' strings. */
	private static final String[] INT_KEYS = { "unlock_times", "vol_beep" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		for (String key : INT_KEYS) {
			ListPreference list = (ListPreference) findPreference(key);
			// When no int is stored yet, the list's current value, for example "3", is parsed to 3
			// and used as the fallback.
			list.setValue(String.valueOf(preferences.getInt(key,
					Integer.parseInt(list.getValue()))));
			list.setOnPreferenceChangeListener(this);
		}
		startService(new Intent(this, LockService.class));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Stored as an int so that the getInt reads in onCreate find it. The lists' entry values
		// must be numeric strings, or parseInt throws.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt(preference.getKey(), Integer.parseInt((String) newValue)).commit();
		return true;
	}
}
