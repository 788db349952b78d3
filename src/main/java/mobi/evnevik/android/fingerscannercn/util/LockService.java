/*
 * Registers one ScreenStateReceiver for screen off and screen on when the service is created, and
 * unregisters that same instance when it is destroyed. onBind returns null, so the service can
 * only be started, not bound.
 */
package mobi.evnevik.android.fingerscannercn.util;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Screen on and off reach only receivers registered at run time, so this service holds
 * ScreenStateReceiver for as long as it runs.
 */
public class LockService extends Service {
	private ScreenStateReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ScreenStateReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
