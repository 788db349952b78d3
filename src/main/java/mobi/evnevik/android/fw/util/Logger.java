/*
 * Writes debug messages to logcat under the tag "fw".
 */
package mobi.evnevik.android.fw.util;

import android.util.Log;

public class Logger {
	public static void log(String message) {
		Log.d("fw", message);
	}
}
