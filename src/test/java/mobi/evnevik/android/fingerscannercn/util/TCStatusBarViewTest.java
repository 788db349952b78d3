/*
 * Starts FingerprintActivity and takes the status bar as the first child of its overlay. It then
 * sends battery broadcasts to check that charging and full both set the bar's charging flag while
 * discharging clears it.
 */
package mobi.evnevik.android.fingerscannercn.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.evnevik.android.fingerscannercn.FingerprintActivity;
import mobi.evnevik.android.fingerscannercn.R;

@RunWith(RobolectricTestRunner.class)
public class TCStatusBarViewTest {

	/**
	 * Only EXTRA_STATUS is put in the intent, and idling the main looper delivers it before the
	 * check.
	 */
	private void battery(FingerprintActivity activity, int status) {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void batteryBroadcastsSwitchTheChargingIcon() {
		FingerprintActivity activity = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
		TCStatusBarView bar = (TCStatusBarView) ((ViewGroup) activity.findViewById(R.id.overlay)).getChildAt(0);
		battery(activity, BatteryManager.BATTERY_STATUS_CHARGING);
		assertTrue(bar.charging);
		// Drawing onto a 480 by 40 bitmap while charging only has to finish without throwing.
		bar.draw(new Canvas(Bitmap.createBitmap(480, 40, Bitmap.Config.ARGB_8888)));
		battery(activity, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertFalse(bar.charging);
		battery(activity, BatteryManager.BATTERY_STATUS_FULL);
		assertTrue(bar.charging);
	}
}
