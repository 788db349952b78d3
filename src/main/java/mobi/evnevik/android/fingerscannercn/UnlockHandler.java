/*
 * Finishes the FingerprintActivity it was given when message 0 arrives on the main looper, and
 * ignores every other message.
 */
package mobi.evnevik.android.fingerscannercn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0, sent after a good scan, closes the lock screen.
 */
class UnlockHandler extends Handler {
	private final FingerprintActivity activity;

	UnlockHandler(FingerprintActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.finish();
		}
	}
}
