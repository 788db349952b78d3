/*
 * A ViewAnimator moved by swipes. Every move goes through setCurrentIndex, which ignores
 * out-of-range indexes. It then tells the SlideListener the shown child's id and whether an end
 * was reached.
 */
package mobi.evnevik.android.fw.gift;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ViewAnimator;

/**
 * Shows one child at a time, at full size. Moves go one child at a time and stop at the ends.
 */
public class CommonSlideLayout extends ViewAnimator {
	/** How far a finger must move sideways to count as a swipe, in pixels. */
	private static final int SWIPE_DISTANCE = 50;

	private SlideListener listener;
	private float downX;

	public CommonSlideLayout(Context context) {
		super(context);
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setCurrentIndex(int index) {
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		setDisplayedChild(index);
		if (listener != null) {
			listener.onIndexChanged(getChildAt(index).getId());
			// With 3 children, index 0 gives -1, index 2 gives 1 and index 1 gives 0. With a
			// single child, index 0 gives -1.
			listener.onEdgeReached(index == 0 ? -1 : index == getChildCount() - 1 ? 1 : 0);
		}
	}

	@Override
	public void showNext() {
		setCurrentIndex(getDisplayedChild() + 1);
	}

	@Override
	public void showPrevious() {
		setCurrentIndex(getDisplayedChild() - 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// A leftward move (dx of -60) shows the next child and a rightward one the previous;
			// moves under 50 pixels do nothing.
			if (dx <= -SWIPE_DISTANCE) {
				showNext();
			} else if (dx >= SWIPE_DISTANCE) {
				showPrevious();
			}
		}
		// Always consumes the event, so the matching ACTION_UP also reaches this view.
		return true;
	}
}
