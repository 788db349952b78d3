/*
 * A TextView whose text is painted through a horizontal alpha gradient that slides along while
 * animating, giving a moving highlight. onAttachedToWindow builds the gradient from the text
 * colour and registers for screen on and off broadcasts. Screen off stops the sweep and screen on
 * restarts it a second later. onDetachedFromWindow unregisters the receiver and clears the drawing
 * objects. Each onDraw advances the offset by the elapsed time and invalidates the view to draw
 * the next frame.
 */
package mobi.evnevik.android.fingerscannercn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.widget.TextView;

import mobi.evnevik.android.fingerscannercn.util.ScreenStateHelper;

public class MaskedTextView extends TextView {

	public MaskedTextView(Context context) {
		super(context);
	}

	private Paint paint;

	private Shader shader;

	private Matrix matrix;

	private static final String TAG = MaskedTextView.class.getSimpleName();

	private BroadcastReceiver screenReceiver;

	private ScreenStateHelper screenState = ScreenStateHelper.getInstance();

	/**
	 * The horizontal shift of the gradient, in pixels. It only grows.
	 */
	private float offset = 40f;

	private long lastFrameTime = System.currentTimeMillis();

	private boolean animating = true;

	public MaskedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setAnimating(boolean animating) {
		this.animating = animating;
		this.invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On attach, the animation state follows the screen, replacing any earlier setAnimating
		// value.
		if (screenState.isScreenOn()) {
			animating = true;
		} else {
			animating = false;
		}
		paint = getPaint();
		int color = getTextColors().getDefaultColor();
		int lightAlphaColor = Color.argb(120, Color.red(color),
				Color.green(color), Color.blue(color));
		int fullAlphaColor = Color.argb(255, Color.red(color),
				Color.green(color), Color.blue(color));
		// The gradient spans 200 px, with alpha 120 up to 140 px, rising to full alpha at 200 px.
		// MIRROR repeats it back and forth across the whole text.
		shader = new LinearGradient(0, 0, 200, 0, new int[] { lightAlphaColor,
				lightAlphaColor, fullAlphaColor },
				new float[] { 0, 0.7f, 1 }, TileMode.MIRROR);
		paint.setShader(shader);
		matrix = new Matrix();
		// 注册广播监听停屏和亮屏
		screenReceiver = new ScreenReceiver();
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		getContext().registerReceiver(screenReceiver, filter);
	}

	private class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// The sweep restarts one second after the screen turns on.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						setAnimating(true);
					}
				}, 1000);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				setAnimating(false);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(screenReceiver);
		screenReceiver = null;
		matrix = null;
		paint = null;
		shader = null;
		animating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long curFrameTime = System.currentTimeMillis();
		// The offset advances 1 px per 4.5 ms elapsed, even when not animating. For example, 45 ms
		// between draws adds 10 px.
		offset = offset + (curFrameTime - lastFrameTime)/4.5f;
		if (animating) {
			matrix.setTranslate(offset, 0);
			// Invalidating from onDraw schedules the next draw, so the loop runs until animating
			// turns false.
			invalidate();
		} else {
			matrix.setTranslate(0, 0);
		}
		// matrix and shader are null after detach, so this line needs the view to be attached.
		shader.setLocalMatrix(matrix);
		lastFrameTime = curFrameTime;
	}
}
