/*
 * On screen off it clears ScreenStateHelper's flag and starts FingerprintActivity. On screen on it
 * sets the flag again, and it ignores other actions. recycleDrawable frees a BitmapDrawable's
 * bitmap and accepts null.
 */
package mobi.evnevik.android.fingerscannercn.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import mobi.evnevik.android.fingerscannercn.FingerprintActivity;

/**
 * Shows the lock screen when the screen goes off, and keeps ScreenStateHelper up to date.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			ScreenStateHelper.getInstance().setScreenOn(false);
			Intent lock = new Intent(context, FingerprintActivity.class);
			// A receiver's context need not be an activity, and starting an activity from a
			// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lock);
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			ScreenStateHelper.getInstance().setScreenOn(true);
		}
	}

	public static void recycleDrawable(BitmapDrawable drawable) {
		if (drawable == null) {
			return;
		}
		Bitmap bitmap = drawable.getBitmap();
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
