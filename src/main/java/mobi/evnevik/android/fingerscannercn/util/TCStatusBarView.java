/*
 * Custom status-bar view that paints its own icons: a profile icon at top left, a centred
 * pull-down arrow, a battery or charging icon at top right, optional alarm and Bluetooth icons to
 * the left of the battery, and a Wi-Fi strength icon. Attaching to a window reads the alarm,
 * Bluetooth and Wi-Fi-preference flags once, then registers a battery receiver and a
 * signal-strength listener. Detaching unregisters both and clears two of the flags. onDraw reads
 * those flags on each pass, while onMeasure sets the width to the display width and the height to
 * the taller corner icon.
 */
package mobi.evnevik.android.fingerscannercn.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import mobi.evnevik.android.fingerscannercn.R;

public class TCStatusBarView extends View {
	private static final String tag = TCStatusBarView.class.getSimpleName();

	int leftIconId = R.drawable.mode_bg;
	int rightIconId = R.drawable.battery_normal_bar_bg;

	/**
	 * Casts the resource drawable to BitmapDrawable, so each id passed here must name a bitmap
	 * resource or the cast throws ClassCastException.
	 */
	private Bitmap
	loadBitmap(int resId) {
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
				resId);
		return drawable.getBitmap();
	}

	/**
	 * Display width in pixels, taken by each constructor through initWidth.
	 */
	private int screenWidth;

	private void
	initWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
	}

	public TCStatusBarView(Context context) {
		super(context);
		this.initWidth();
	}

	public TCStatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initWidth();
	}

	public TCStatusBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initWidth();
	}

	/**
	 * When true, onDraw shows the charging icon in place of rightIconId.
	 */
	boolean charging;
	private boolean alarmSet;
	private boolean bluetoothOn;
	private boolean showWifi;

	@Override
	protected void
	onAttachedToWindow() {
		super.onAttachedToWindow();

		// A new receiver and listener are built on every attach because detaching nulls them. They
		// must exist before the register and listen calls below.
		this.batteryReceiver = new BatteryReceiver(this);
		this.phoneStateListener = new SignalStrengthListener(this);

		final String nextAlarm = Settings.System.getString(this.getContext()
				.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
		// A null or empty formatted next-alarm string means no alarm, so the alarm icon is hidden.
		alarmSet = nextAlarm == null ? false : !nextAlarm.equals("");

		// Reads the secure setting with default 0, so a missing value counts as Bluetooth off.
		bluetoothOn = Settings.Secure.getInt(this.getContext()
				.getContentResolver(), "bluetooth_on", 0) == 1;

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this.getContext());
		// The Wi-Fi icon is shown unless the user preference is explicitly false.
		showWifi = settings.getBoolean("cb_show_wifi_status", true);

		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Battery-changed is a sticky broadcast, so the receiver gets the current state right
		// after registering, not only at the next change.
		this.getContext().registerReceiver(batteryReceiver, ifilter);

		final TelephonyManager tm = (TelephonyManager) this.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
	}

	@Override
	protected void
	onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Mirrors the registration in onAttachedToWindow; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		this.getContext().unregisterReceiver(batteryReceiver);
		final TelephonyManager tm = (TelephonyManager) this.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

		this.batteryReceiver = null;
		this.phoneStateListener = null;
		this.alarmSet = false;
		this.bluetoothOn = false;
	}

	private BroadcastReceiver batteryReceiver;
	private PhoneStateListener phoneStateListener;

	@Override
	protected void
	onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// 左上角
		Bitmap leftProfileBitmap = this.loadBitmap(this.leftIconId);
		float leftLeft = 10;
		final float leftTop = 3;
		canvas.drawBitmap(leftProfileBitmap, leftLeft, leftTop, null);

		// 画中间下拉的图标

		final Bitmap arrowPulldownBitmap = this
				.loadBitmap(R.drawable.arrow_pull_down_bg);
		// Integer division centres the arrow. For example, width 481 and arrow width 40 give
		// (481-40)/2 = 220.
		final float arrowLeft = (this.getWidth() - arrowPulldownBitmap.getWidth()) / 2;
		final float arrowTop = 3;
		canvas.drawBitmap(arrowPulldownBitmap, arrowLeft, arrowTop, null);

		// 右上角
		Bitmap rightBatteryBitmap;
		if (charging) {
			rightBatteryBitmap = this.loadBitmap(R.drawable.battery_charge_bg);
		} else {
			rightBatteryBitmap = this.loadBitmap(this.rightIconId);
		}
		float rightTop = 3;
		float rightLeft;
		// Reuses the 10-pixel left inset as the right margin. For example, width 480 and battery
		// width 30 give 480-10-30 = 440.
		rightLeft = this.getWidth() - leftLeft - rightBatteryBitmap.getWidth();
		canvas.drawBitmap(rightBatteryBitmap, rightLeft, rightTop, null);

		// 画电池左边的连接
		if (alarmSet) {
			final Bitmap alarm_bg = this.loadBitmap(R.drawable.alarm_bg);
			// Places the icon left of the battery's x by (width - 3 * icon width) / 6. For
			// example, width 480 and icon width 20 give 420/6 = 70, so x = 440-70 = 370.
			final float alarm = rightLeft
					- ((this.getWidth() - alarm_bg.getWidth() * 3)) / 6;
			canvas.drawBitmap(alarm_bg, alarm, rightTop, null);
		}

		if (bluetoothOn) {
			final Bitmap ble_bg = this.loadBitmap(R.drawable.ble_bg);
			// Uses twice the alarm offset, so Bluetooth sits further left. For example, width 480
			// and icon width 20 give 840/6 = 140 before the battery's x.
			final float ble = rightLeft
					- ((this.getWidth() - ble_bg.getWidth() * 3) * 2) / 6;
			canvas.drawBitmap(ble_bg, ble, rightTop, null);
		}

		// wifi信号强度的图标
		if (showWifi) {
			WifiManager wifiManager = (WifiManager) this.getContext()
					.getSystemService(Context.WIFI_SERVICE);
			// Reads RSSI on every draw. The thresholds -65, -75 and -85 dBm pick three, two or one
			// bars, -150 and above draws the empty icon, and anything lower draws no icon.
			final int rssi = wifiManager.getConnectionInfo().getRssi();
			if (rssi >= -65) {
				final Bitmap wifi_3 = this.loadBitmap(R.drawable.wifi_bg_3);
				// The right edge of the Wi-Fi icon sits at a quarter of the width, 7 pixels down.
				// For example, width 480 and icon width 24 give x = 96.
				canvas.drawBitmap(wifi_3, this.getWidth() * 2 / 8
						- wifi_3.getWidth(), 7, null);
			} else if (rssi >= -75) {
				final Bitmap wifi_2 = this.loadBitmap(R.drawable.wifi_bg_2);
				canvas.drawBitmap(wifi_2, this.getWidth() * 2 / 8
						- wifi_2.getWidth(), 7, null);
			} else if (rssi >= -85) {
				final Bitmap wifi_1 = this.loadBitmap(R.drawable.wifi_bg_1);
				canvas.drawBitmap(wifi_1, this.getWidth() * 2 / 8
						- wifi_1.getWidth(), 7, null);
			} else if (rssi >= -150) {
				final Bitmap wifi_0 = this.loadBitmap(R.drawable.wifi_bg_0);
				canvas.drawBitmap(wifi_0, this.getWidth() * 2 / 8
						- wifi_0.getWidth(), 7, null);
			}
		}
	}

	/**
	 * Measure how big I would like to be.
	 * 
	 * @see android.view.View#measure(int, int)
	 */
	@Override
	protected void
	onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Ignores both measure specs. Width is the display width and height the taller of the left
		// and right icons, so heights 30 and 24 give 30.
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		int screenW = dm.widthPixels;

		// height is taken from the taller of the two corner icons
		final Bitmap leftImage = this.loadBitmap(this.leftIconId);
		final Bitmap rightImage = this.loadBitmap(this.rightIconId);
		this.setMeasuredDimension(screenW, Math.max(leftImage.getHeight(),
				rightImage.getHeight()));
	}
}
