/*
 * Robolectric test that a fast fling moves DetialGallery's selection by exactly one item each way.
 * A leftward fling from 0 selects 1, and a rightward one returns to 0. The gallery is measured and
 * laid out by hand at 480 by 100 pixels so its children exist before the flings.
 */
package mobi.evnevik.android.fingerscannercn;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DetialGalleryTest {

	private void fling(DetialGallery gallery, float fromX, float toX) {
		// The down and up events are 390 pixels apart and the velocity is 20000, yet the asserts
		// expect a move of only one item.
		gallery.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0),
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 10, 0), 20000, 0);
		// The scroll re-posts itself until its time is up, so time runs a frame per task.
		for (int i = 0; i < 100; i++) {
			// One hundred steps of 20 ms give the scroll two seconds of clock time to finish.
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void flingMovesExactlyOneItemEitherWay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DetialGallery gallery = new DetialGallery(activity, null);
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c", "d" }));
		activity.setContentView(gallery);
		gallery.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 480, 100);
		assertEquals(0, gallery.getSelectedItemPosition());
		fling(gallery, 400, 10);
		assertEquals(1, gallery.getSelectedItemPosition());
		fling(gallery, 10, 400);
		assertEquals(0, gallery.getSelectedItemPosition());
	}
}
