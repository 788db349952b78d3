/*
 * Receives a click on an ad frame, with the frame view itself as the argument.
 */
package mobi.evnevik.android.fw.gift;

import android.view.View;

public interface FrameClickListener {
	void onFrameClick(View frame);
}
