/*
 * Sets TCStatusBarView's charging flag from a battery broadcast's status, then redraws the view. A
 * broadcast without a status reads as -1, so it counts as not charging.
 */
package mobi.evnevik.android.fingerscannercn.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Shows the charging icon on the status bar while the battery charges or is full.
 */
class BatteryReceiver extends BroadcastReceiver {
	private final TCStatusBarView view;

	BatteryReceiver(TCStatusBarView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		view.charging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;
		view.invalidate();
	}
}
