/*
 * If the ad's package is installed, launches it whatever the action is. Otherwise builds a VIEW
 * intent for the url. That intent starts at once for ACTION_OPEN, or only after the dialog's OK
 * button for ACTION_ASK. Every start adds FLAG_ACTIVITY_NEW_TASK, so the launch also works from a
 * non-activity context.
 */
package mobi.evnevik.android.fw.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import mobi.evnevik.android.fw.ui.text.AdType;

/**
 * Follows a clicked ad: launches its app where it is installed, else opens its url, at once or,
 * for ACTION_ASK, once the user says yes to the prompt.
 */
public class AdClickHandler {
	public static final int ACTION_OPEN = 1;
	public static final int ACTION_ASK = 2;

	public static void handleClick(int action, final Context context, AdType type, String title,
			String url, String adId, String packageName, String prompt, Language language) {
		// An unknown package gives null here, so the url path is taken.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null) {
			start(context, launch);
			return;
		}
		final Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (action == ACTION_ASK) {
			// Showing the dialog needs a context that can display windows, such as an activity.
			// Cancel only closes the dialog and starts nothing.
			new AlertDialog.Builder(context).setTitle(title).setMessage(prompt)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							start(context, view);
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		} else {
			start(context, view);
		}
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
