/*
 * One ad frame that holds a single ImageView button pinned bottom-center. A click on the button,
 * not on the frame, goes to the FrameClickListener. The listener is passed the frame itself, so
 * one listener can tell which frame was hit.
 */
package mobi.evnevik.android.fw.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One ad frame: its image as background, with a button that tells the listener of a click.
 */
public class GIFTFrameView extends RelativeLayout implements View.OnClickListener {
	private final ImageView button;
	private FrameClickListener listener;

	public GIFTFrameView(Context context) {
		super(context);
		button = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		// This margin is in raw pixels, not dp.
		lp.bottomMargin = 48;
		button.setOnClickListener(this);
		addView(button, lp);
	}

	public void setButtonDrawable(Drawable drawable) {
		button.setImageDrawable(drawable);
	}

	public void setFrameClickListener(FrameClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before a listener is set are dropped.
		if (listener != null) {
			listener.onFrameClick(this);
		}
	}
}
