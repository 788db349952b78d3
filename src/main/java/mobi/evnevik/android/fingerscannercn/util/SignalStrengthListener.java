/*
 * Invalidates the TCStatusBarView on every signal-strength change and ignores the asu value passed
 * in.
 */
package mobi.evnevik.android.fingerscannercn.util;

import android.telephony.PhoneStateListener;

/**
 * Redraws the status bar when the signal changes.
 */
class SignalStrengthListener extends PhoneStateListener {
	private final TCStatusBarView view;

	SignalStrengthListener(TCStatusBarView view) {
		this.view = view;
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		view.invalidate();
	}
}
