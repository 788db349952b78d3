/*
 * A Gallery that turns each fling into a one-item step. A swipe to the right is replayed as a
 * D-pad left key press, and any other swipe as D-pad right, so a fling never scrolls freely.
 */
package mobi.evnevik.android.fingerscannercn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetialGallery extends Gallery {

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getLastVisiblePosition() {
		return super.getLastVisiblePosition();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		int keyCode;
		if (e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// The true result reports the fling as consumed, whatever onKeyDown returns.
		onKeyDown(keyCode, null);
		return true;
	}

}
