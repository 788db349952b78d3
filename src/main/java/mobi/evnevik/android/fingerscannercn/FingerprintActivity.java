/*
 * A full-screen lock screen that unlocks after the user holds a finger on an overlay. Touch down
 * starts a shake animation on the fingerprint image and starts the scanner. Touch up compares the
 * scanner's count with the unlock_times preference: a match hides the overlay, plays a frame
 * animation and posts a delayed handler message, and a mismatch runs the fail animation, sound,
 * vibration and tip. Fonts are read from preferences in onCreate, and colours, text and switches
 * in onResume. onStart swaps in this screen's timeout and builds the frame animation, and onStop
 * restores the saved timeout and recycles those frames, so the two must stay paired.
 */
package mobi.evnevik.android.fingerscannercn;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mobi.evnevik.android.fingerscannercn.util.FingerScanner;
import mobi.evnevik.android.fingerscannercn.util.ScreenStateReceiver;

public class FingerprintActivity extends Activity implements View.OnTouchListener,
		Animation.AnimationListener {

	/**
	 * Vibrate patterns alternate wait and on durations in milliseconds, starting with a wait.
	 * Passed with repeat index -1, they play once.
	 */
	private static final long[] failVibratePattern = { 75, 400, 75, 400 };
	private static final long[] successVibratePattern = { 30, 50, 30, 50, 30, 50, 30, 50, 30, 50, 30, 50 };
	private static final int STATE_LOCKED = 1;
	private static final int STATE_UNLOCKED = 2;
	private static final int STATE_INITIAL = -1;
	MediaPlayer startSoundPlayer;
	Vibrator vibrator;
	float volume;
	SharedPreferences preferences;

	private Animation shakeAnimation;
	private boolean touchHandled;
	private FingerScanner scanner;
	private Toast toast;
	private MediaPlayer successSoundPlayer;
	private MediaPlayer failSoundPlayer;
	/**
	 * Holds the system screen-off timeout read in onStart so that onStop can put it back. The
	 * value -1 means nothing is saved.
	 */
	private int savedScreenTimeout;
	private boolean statusBarHidden;
	private boolean blockVolumeKeys;
	private boolean tipEnabled;
	private int unlockTimes;
	/**
	 * Set to STATE_UNLOCKED only by a successful scan. onKeyDown lets the back key through only in
	 * that state.
	 */
	private int unlockState = STATE_INITIAL;
	/**
	 * Passed to the scanner in onCreate. It is also sent message 0, 1625 ms after a successful
	 * unlock.
	 */
	private Handler handler = new UnlockHandler(this);

	/**
	 * Loads a fresh shake animation with this activity as its listener, so each repeat triggers a
	 * short vibration. onTouch reloads it on every touch up, so the next touch down finds an
	 * unstarted animation.
	 */
	private void loadAnimation() {
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		shakeAnimation.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Vibrates 40 ms on each repeat of the shake, which gives a pulse while the finger stays
		// down.
		vibrator.vibrate(40);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fingerprint_fragment);
		findViewById(R.id.overlay).setOnTouchListener(this);

		// Font preferences are strings holding an index into font_path_values. The default "3"
		// picks the fourth entry, and a non-numeric string makes parseInt throw.
		int timeFontIndex = Integer.parseInt(preferences.getString("time_font",
				"3"));
		int dateFontIndex = Integer.parseInt(preferences.getString("date_font",
				"3"));
		String timeFont = getResources().getStringArray(
				R.array.font_path_values)[timeFontIndex];
		String dateFont = getResources().getStringArray(
				R.array.font_path_values)[dateFontIndex];
		((TextView) findViewById(R.id.text_time)).setTypeface(Typeface
				.createFromAsset(getAssets(), timeFont));
		((TextView) findViewById(R.id.text_date)).setTypeface(Typeface
				.createFromAsset(getAssets(), dateFont));
		((MaskedTextView) findViewById(R.id.text_unlock)).setTypeface(Typeface
				.createFromAsset(getAssets(), "DS-DIGI.ttf"));

		// When launched with START_TYPE "preview", the unlock text is marked as animating.
		String preview = getIntent().getStringExtra("START_TYPE");

		if (preview != null && preview.equals("preview")) {
			((MaskedTextView) findViewById(R.id.text_unlock))
					.setAnimating(true);
		}
		
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		scanner = FingerScanner.create(handler);
		
		startSoundPlayer = MediaPlayer.create(this, R.raw.screen_on);
		failSoundPlayer = MediaPlayer.create(this, R.raw.fail_sound);
		successSoundPlayer = MediaPlayer.create(this, R.raw.success_sound);
		// -1 makes the first onStart read the current system timeout.
		savedScreenTimeout = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		startSoundPlayer.release();
		failSoundPlayer.release();
		successSoundPlayer.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are swallowed by default by returning true. Back reaches the system only once
		// unlocked, and volume keys only while blockVolumeKeys is off.
		boolean superResult = true;
		if (unlockState == STATE_UNLOCKED && keyCode == KeyEvent.KEYCODE_BACK) {
			superResult = super.onKeyDown(keyCode, event);
		} else {
			// Back while locked shows the overlay again and resets the state instead of leaving
			// the activity.
			if (unlockState == STATE_LOCKED && keyCode == KeyEvent.KEYCODE_BACK) {
				findViewById(R.id.overlay).setVisibility(View.VISIBLE);
				unlockState = STATE_INITIAL;
			}
			if (!blockVolumeKeys
					&& (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
				superResult = super.onKeyDown(keyCode, event);
			}
		}
		return superResult;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings are read again on every resume, so values changed elsewhere take effect without
		// recreating the activity.
		unlockTimes = preferences.getInt("unlock_times", 3);
		touchHandled = false;
		statusBarHidden = preferences.getBoolean("cb_status_bar", true);
		blockVolumeKeys = preferences.getBoolean("cb_block_volume_keys", false);
		((TextView) findViewById(R.id.text_unlock)).setText(preferences
				.getString("text_text", getResources().getString(
						R.string.tip_set_lock_text)));
		tipEnabled = preferences.getBoolean("cb_tipshow", true);

		if (preferences.getBoolean("cb_hide_date", false)) {
			findViewById(R.id.text_date).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.text_date).setVisibility(View.VISIBLE);
		}
		if (preferences.getBoolean("cb_hide_time", false)) {
			findViewById(R.id.text_time).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.text_time).setVisibility(View.VISIBLE);
		}

		// Colour preferences index color_values, and the default "4" selects the fifth entry.
		int timeColorIndex = Integer.parseInt(preferences.getString(
				"time_color", "4"));
		int timeColor = getResources().getIntArray(R.array.color_values)[timeColorIndex];
		int dateColorIndex = Integer.parseInt(preferences.getString(
				"date_color", "4"));
		int dateColor = getResources().getIntArray(R.array.color_values)[dateColorIndex];
		int unlockTextColorIndex = Integer.parseInt(preferences.getString(
				"unlock_text_color", "4"));
		int tipColor = getResources().getIntArray(R.array.color_values)[unlockTextColorIndex];
		((TextView) findViewById(R.id.text_time)).setTextColor(timeColor);
		((TextView) findViewById(R.id.text_date)).setTextColor(dateColor);
		((TextView) findViewById(R.id.text_unlock)).setTextColor(tipColor);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ContentResolver cr = getContentResolver();
		// The value is saved only when nothing is saved yet. Without this, a second onStart before
		// onStop would store this screen's own timeout as the one to restore.
		if (savedScreenTimeout == -1)
			savedScreenTimeout = Settings.System.getInt(cr,
					Settings.System.SCREEN_OFF_TIMEOUT, 0);
		// The preference is milliseconds stored as a string. The default 60000 is one minute.
		int screenTimeout = Integer.parseInt(preferences.getString(
				"screen_timeout", "60000"));
		Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
				screenTimeout);

		/* 动画设置 */
		Resources res = this.getResources();
		// Builds a one-shot animation: bg for 50 ms, then five frames from screen_000 at 200 ms
		// each, then nine frames from bg01 at 75 ms each. That totals 50 + 1000 + 675 = 1725 ms.
		// Frames are found by adding i to the first resource id, so those drawables need
		// consecutive ids.
		AnimationDrawable ad = new AnimationDrawable();
		ad.setOneShot(true);
		Bitmap frame1 = BitmapFactory.decodeResource(res, R.drawable.bg);
		BitmapDrawable frameDrawable0 = new BitmapDrawable(res, frame1);
		ad.addFrame(frameDrawable0, 50);
		((ImageView) findViewById(R.id.battery))
				.setBackgroundDrawable(new BitmapDrawable(res, frame1));
		for (int i = 0; i <= 4; i++) {
			Bitmap bmp = BitmapFactory.decodeResource(res,
					R.drawable.screen_000 + i);
			BitmapDrawable frameDrawable = new BitmapDrawable(res, bmp);
			ad.addFrame(frameDrawable, 200);
		}
		for (int i = 0; i <= 8; i++) {
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.bg01 + i);
			BitmapDrawable frameDrawable = new BitmapDrawable(res, bmp);
			ad.addFrame(frameDrawable, 75);
		}
		((ImageView) findViewById(R.id.battery)).setImageDrawable(ad);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ContentResolver cr = getContentResolver();
		if (savedScreenTimeout != -1) {
			Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
					savedScreenTimeout);
			savedScreenTimeout = -1;
		}
		// The cast requires onStart to have installed the AnimationDrawable. Every frame bitmap
		// built there is recycled here.
		AnimationDrawable ad = (AnimationDrawable) ((ImageView) findViewById(R.id.battery))
				.getDrawable();
		int length = ad.getNumberOfFrames();
		for (int i = 0; i < length; i++) {
			BitmapDrawable drawable = (BitmapDrawable) ad.getFrame(i);
			ScreenStateReceiver.recycleDrawable(drawable);
		}
		System.gc();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int id = v.getId();
		boolean handled = false;
		if (id == R.id.overlay) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The animation is created lazily on the first touch. hasStarted keeps a repeated
				// ACTION_DOWN from restarting the shake and the scanner while one is already
				// running.
				if (shakeAnimation == null) {
					loadAnimation();
				}
				if (!shakeAnimation.hasStarted()) {
					View view = findViewById(R.id.fingerprint);
					view.startAnimation(shakeAnimation);
					scanner.begin();
					scanner.setActive(true);
				}
				break;

			case MotionEvent.ACTION_UP:
				findViewById(R.id.fingerprint).clearAnimation();
				scanner.setActive(false);
				loadAnimation();
				// Unlocking needs exact equality, not "at least". With the default 3, a count of 3
				// unlocks and a count of 2 or 4 fails.
				if (scanner.getCount() == unlockTimes) {
					v.setVisibility(View.INVISIBLE);
					
					unlockState = STATE_UNLOCKED;
					
					((AnimationDrawable) ((ImageView) findViewById(R.id.battery))
							.getDrawable()).start();
					// Message 0 reaches the handler 1625 ms later, while the frame animation is
					// still playing.
					handler.sendEmptyMessageDelayed(0, 1625);
					if (preferences.getBoolean("cb_vibrate_unlock_succeed",
							false)) {
						vibrator.vibrate(successVibratePattern, -1);
					}

					/* 播放成功的音效文件 */
					if (preferences.getBoolean("cb_unlock_succeed_sound", false)) {
						// vol_beep scales the volume. At the default 5, success plays at 0.06 × 5
						// = 0.3, and failure below uses 0.03 × 5 = 0.15.
						volume = 0.06f * preferences.getInt("vol_beep", 5);
						successSoundPlayer.setVolume(volume, volume);
						// The players are reused, so seekTo(0) makes each replay start from the
						// beginning.
						successSoundPlayer.seekTo(0);
						successSoundPlayer.start();
					}
				} else {
					Animation failAnimation = AnimationUtils.loadAnimation(this,
							R.anim.failshake);
					View view = findViewById(R.id.text_unlock);
					view.startAnimation(failAnimation);
					/* 播放失败的音效文件 */
					if (preferences
							.getBoolean("cb_unlock_fail_sound", true)) {
						volume = 0.03f * preferences.getInt("vol_beep", 5);
						failSoundPlayer.setVolume(volume, volume);
						failSoundPlayer.seekTo(0);
						failSoundPlayer.start();
					}
					if (tipEnabled) {
						String text;
						if (preferences.getBoolean("cb_use_custom_tip", false)) {
							text = preferences.getString("tip_custom_text",
									getResources().getString(
											R.string.tip_tip_custom_text));
						} else {
							// The default tip is unlocktip, the unlock count and unlocktip2,
							// joined by spaces.
							StringBuilder sb = new StringBuilder();
							sb.append(getString(R.string.unlocktip)).append(" ")
									.append(unlockTimes).append(" ")
									.append(getString(R.string.unlocktip2));
							text = sb.toString();
						}
						// One Toast is reused. Cancelling it before setting the new text makes
						// rapid failures replace the shown tip rather than queue up.
						if (toast == null) {
							toast = Toast.makeText(this, text,
									Toast.LENGTH_LONG);
						} else {
							toast.cancel();
							toast.setText(text);
						}
						toast.show();
					}
					if (preferences.getBoolean("cb_vibrate_unlock_failed", false)) {
						vibrator.vibrate(failVibratePattern,-1);
					}
				}
				// Runs after both outcomes. The scanner is stopped, reset and released, so the
				// next touch down starts afresh through begin.
				scanner.setActive(false);
				scanner.reset();
				scanner.release();
				break;
			}
			// Every overlay event is reported as handled, including ACTION_DOWN. A handled down is
			// what lets the overlay go on receiving the rest of the gesture, including the up.
			handled = true;
		}
		return handled;
	}

}
