/*
 * Holds one process-wide screen-on flag that starts as true. Only classes in this package can
 * change it, and ScreenStateReceiver does so.
 */
package mobi.evnevik.android.fingerscannercn.util;

/**
 * Whether the screen is on, as ScreenStateReceiver last heard.
 */
public class ScreenStateHelper {
	private static final ScreenStateHelper instance = new ScreenStateHelper();

	private boolean screenOn = true;

	public static ScreenStateHelper getInstance() {
		return instance;
	}

	public boolean isScreenOn() {
		return screenOn;
	}

	void setScreenOn(boolean screenOn) {
		this.screenOn = screenOn;
	}
}
