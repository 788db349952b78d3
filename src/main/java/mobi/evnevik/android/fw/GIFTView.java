/*
 * Full-screen overlay of ad frames that slides between cached images, with left and right arrows
 * and a close button on top. loadItems takes the gift or open items from DataManager, builds one
 * frame for each item whose image is in the file cache, starts a new request record and, in gift
 * mode, reports the load. setShown(true) puts the view into the activity's content view and starts
 * the GiftController. setShown(false) removes it, rewinds to the first frame, stops the controller
 * and, in open mode, recycles the frame bitmaps. setActivity and loadItems must both run before
 * setShown has any effect.
 */
package mobi.evnevik.android.fw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw.core.Md5Util;
import mobi.evnevik.android.fw.core.StatManager;
import mobi.evnevik.android.fw.data.DataManager;
import mobi.evnevik.android.fw.gift.CommonSlideLayout;
import mobi.evnevik.android.fw.gift.FrameClickListener;
import mobi.evnevik.android.fw.gift.GIFTFrameView;
import mobi.evnevik.android.fw.gift.SlideListener;
import mobi.evnevik.android.fw.ui.text.AdType;
import mobi.evnevik.android.fw.ui.text.ChineseText;
import mobi.evnevik.android.fw.ui.text.EnglishText;
import mobi.evnevik.android.fw.ui.text.LocaleText;
import mobi.evnevik.android.fw.util.AdClickHandler;
import mobi.evnevik.android.fw.util.AssetLoader;
import mobi.evnevik.android.fw.util.FileCache;
import mobi.evnevik.android.fw.util.Language;
import mobi.evnevik.android.fw.util.Logger;
import mobi.evnevik.android.fw.util.RequestInfo;
import mobi.evnevik.android.fw.util.model.AdItem;

public class GIFTView extends RelativeLayout implements View.OnClickListener,
		SlideListener, FrameClickListener {

	private CommonSlideLayout slideLayout;
	private GiftController controller;
	/**
	 * Copy of the loaded ad items; frame ids are positions in this list.
	 */
	List items;

	private ImageView leftArrow;
	private ImageView rightArrow;
	private ImageView closeButton;

	private ViewGroup contentView;
	private Activity activity;
	/**
	 * Whether the overlay is currently attached and visible; setShown only acts when the requested
	 * state differs.
	 */
	private boolean shown = false;

	private Language language;
	private RequestInfo adRequest;

	public GIFTView(Context context) {
		super(context);
		this.initViews();
	}

	public GIFTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	/**
	 * Routes a report to the gift or open channel; any other mode, including null, sends nothing.
	 */
	private static void
	sendReport(GiftMode mode, Map params) {
		if (mode == GiftMode.GIFT) {
			StatManager.getInstance().reportGift(params);
		} else if (mode == GiftMode.OPEN) {
			StatManager.getInstance().reportOpen(params);
		}
	}

	private void
	initViews() {
		// slide layout
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		slideLayout = new CommonSlideLayout(this.getContext());
		slideLayout.setLayoutParams(lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.leftMargin = 16;
		leftArrow = new ImageView(this.getContext());
		leftArrow.setLayoutParams(lp);
		leftArrow.setImageDrawable(AssetLoader.loadDrawable(this.getContext(),
				"re/left_arrow.png"));

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.rightMargin = 16;
		rightArrow = new ImageView(this.getContext());
		rightArrow.setLayoutParams(lp);
		rightArrow.setImageDrawable(AssetLoader.loadDrawable(
				this.getContext(), "re/right_arrow.png"));

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.topMargin = 16;
		lp.rightMargin = 16;
		closeButton = new ImageView(this.getContext());
		closeButton.setLayoutParams(lp);
		closeButton.setImageDrawable(AssetLoader.loadDrawable(
				this.getContext(), "re/close.png"));

		this.addView(slideLayout);
		this.addView(leftArrow);
		this.addView(rightArrow);
		this.addView(closeButton);

		// Edge and index events from the slide layout come back to this view, which adjusts the
		// arrows and forwards to the controller.
		slideLayout.setSlideListener(this);

		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		controller = new GiftController(this);

		// Language is fixed once here from DataManager. It decides the report's _l value and the
		// button image and prompt text used for frames.
		final boolean isChinese = DataManager.getInstance().isChinese();
		if (isChinese) {
			language = Language.CHINESE;
		} else {
			language = Language.ENGLISH;
		}
	}

	/**
	 * Needs adRequest, which loadItems creates, so calling this earlier throws
	 * NullPointerException. It returns a new mutable map each time, so callers add their own keys
	 * such as adid or req_type.
	 */
	final Map
	buildRequestParams() {
		final String lang = this.language == Language.CHINESE ? "cn" : "en";
		Map params = new HashMap();
		params.put("rid_c", adRequest.ridC);
		params.put("rid_n", adRequest.ridN);
		params.put("reqdt_c", adRequest.reqdtC);
		params.put("reqdt_n", adRequest.reqdtN);
		params.put("_l", lang);

		return params;
	}

	/*
	 * -1: the first frame is shown, 1: the last frame is shown.
	 */
	@Override
	public final void
	onEdgeReached(int direction) {
		// Both arrows are reset to visible first, so leaving the first or last frame brings the
		// hidden arrow back; other directions keep both shown.
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);

		if (direction == -1) {
			leftArrow.setVisibility(View.GONE);
		} else if (direction == 1) {
			rightArrow.setVisibility(View.GONE);
		}
	}

	public final void
	setActivity(Activity act) {
		this.activity = act;

		if (this.activity != null) {
			// The activity's content view is where setShown adds and removes this overlay.
			contentView = (ViewGroup) this.activity
					.findViewById(android.R.id.content);
		}
	}

	/*
	 * the event handler when a frame part of slide layout clicked.
	 */
	@Override
	public final void
	onFrameClick(View v) {
		if (controller != null) {
			final int id = v.getId();
			// Hides the overlay before opening the ad; in open mode this also recycles the frame
			// bitmaps.
			this.setShown(false);
			// The frame id is the item's index, set in loadItems, so skipped frames with no cached
			// image do not shift this lookup.
			final AdItem item = (AdItem) this.items.get(id);
			if (item != null) {
				final LocaleText text = Language.CHINESE == this.language
						? new ChineseText() : new EnglishText();
				final AdType type = this.mode == GiftMode.GIFT ? AdType.GIFT
						: AdType.OPEN;
				AdClickHandler.handleClick(item.getAction(), this.getContext(),
						type, item.getTitle(), item.getUrl(), item.getAdId(),
						item.getPackageName(), text.prompt, this.language);
				final Map params = this.buildRequestParams();
				params.put("adid", item.getAdId());
				// Type 4 marks a click and carries the ad id.
				params.put("req_type", "4");
				sendReport(this.mode, params);
			}
		}
	}

	/**
	 * Mode of the last loadItems call. It decides the report channel, the ad type, and whether
	 * hiding recycles bitmaps.
	 */
	GiftMode mode;

	public final void
	loadItems(GiftMode mode) {

		// A mode other than GIFT or OPEN leaves items null, so the old frames and list stay.
		List items = null;
		if (mode == GiftMode.GIFT) {
			items = DataManager.getInstance().getGiftItems();
		} else if (mode == GiftMode.OPEN) {
			items = DataManager.getInstance().getOpenItems();
		}

		this.mode = mode;

		if (items != null) {
			Logger.log(items.toString());
		}
		if (items != null) {
			// Copied so later changes to DataManager's list cannot shift the indices used by
			// onFrameClick.
			this.items = new ArrayList(items);
			// A reload replaces the frames of the last load.
			slideLayout.removeAllViews();

			final Context context = this.getContext();
			final Resources res = this.getResources();
			final LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);

			final int itemCount = items.size();
			for (int i = 0; i < itemCount; i++) {
				final GIFTFrameView frameView = new GIFTFrameView(this.getContext());
				// Id i ties the frame back to items.get(i) in onFrameClick.
				frameView.setId(i);
				frameView.setLayoutParams(lp);
				frameView.setFrameClickListener(this);
				if (this.language == Language.CHINESE) {
					frameView.setButtonDrawable(AssetLoader.loadDrawable(this.getContext(),
							"re/btn_bg.png"));
				} else {
					frameView.setButtonDrawable(AssetLoader.loadDrawable(this.getContext(),
							"re/btn_bg_e.png"));
				}

				// The cached image is keyed by the MD5 of its URL. A missing cache entry skips
				// this item, so the layout can hold fewer frames than items.
				final String md5 = Md5Util.md5(((AdItem) items
						.get(i)).getImageUrl());
				final InputStream is = FileCache.open(context, md5);
				if (is == null) {
					Logger.log("not exists: "
							+ ((AdItem) items.get(i)).getImageUrl());
					Logger.log("responding md5: " + md5);
					continue;
				}
				final Bitmap bitmap = BitmapFactory.decodeStream(is);
				try {
					// Closed once decoded; a close failure is only logged, and the bitmap is still
					// used.
					is.close();
				} catch (IOException e) {
					Logger.log("close failed: " + e);
				}
				final BitmapDrawable background = new BitmapDrawable(res, bitmap);
				frameView.setBackgroundDrawable(background);
				slideLayout.addView(frameView);
			}
		}

		// Display starts at the first frame, so the left arrow is hidden; with zero or one frame
		// there is nothing to the right either.
		leftArrow.setVisibility(View.GONE);
		if (slideLayout.getChildCount() <= 1) {
			rightArrow.setVisibility(View.GONE);
		}

		// New request record for this load; later reports for the same load reuse its ids.
		this.adRequest = RequestInfo.create();

		if (this.mode == GiftMode.GIFT) {
			final Map params = this.buildRequestParams();
			params.put("req_type", "1");
			StatManager.getInstance().reportGift(params);
		}
	}

	public final void
	setShown(boolean shown) {
		// Nothing happens until setActivity has found a content view and loadItems has set the
		// list.
		if (contentView == null || items == null) {
			return;
		}
		if (shown == this.shown) {
			return;
		} else {
			this.shown = shown;
			if (this.shown) {
				this.setVisibility(View.VISIBLE);
				if (contentView.indexOfChild(this) == -1) {
					// Added only if not already a child, then brought to the front.
					contentView.addView(this, 0);
				}
				this.bringToFront();

				if (controller != null) {
					controller.start();
				}

				// report the first frame as the current one
				if (slideLayout.getChildAt(0) != null) {
					int id = slideLayout.getChildAt(0).getId();
					// shown is already true here, so onIndexChanged passes its guard and the
					// controller learns the starting frame.
					this.onIndexChanged(id);
				}
			} else {
				this.setVisibility(View.GONE);
				contentView.removeView(this);
				// Rewinds to the first frame so the next show starts there.
				slideLayout.setCurrentIndex(0);
				if (controller != null) {
					controller.stop();
				}

				if (mode == GiftMode.OPEN) {
					// generated gift bitmap should be recycled manually after
					// use.
					recycleBitmaps();
				}
			}
		}
	}

	public final boolean
	isShowing() {
		return shown;
	}

	/**
	 * Recycles the bitmap behind every frame background. The frames then need a fresh loadItems
	 * before they are drawn again, because drawing a recycled bitmap throws.
	 */
	public final void
	recycleBitmaps() {
		if (slideLayout == null) {
			return;
		}
		int childCount = slideLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = slideLayout.getChildAt(i);
			Drawable d = child.getBackground();
			if (d != null && d instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) d).getBitmap();
				if (!b.isRecycled()) {
					b.recycle();
				}
			}
		}
	}

	/*
	 * it is invoked when a event in slide layout will lead a view index
	 * change.
	 */
	@Override
	public final void
	onIndexChanged(int index) {
		// Index changes while hidden are dropped, so the controller only hears about frames the
		// user can see.
		if (!shown) {
			return;
		}

		if (controller != null) {
			controller.onIndexChanged(index);
		}
	}

	/*
	 * handle click event of the left/right arrow and the close button
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void
	onClick(View v) {
		if (v.equals(leftArrow)) {
			// Arrows only page while the overlay is shown.
			if (shown) {
				slideLayout.showPrevious();
			}
		} else if (v.equals(rightArrow)) {
			if (shown) {
				slideLayout.showNext();
			}
		} else if (v.equals(closeButton)) {
			this.setShown(false);
		}
	}

	/*
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean
	onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the overlay and consumes the key only while it is shown; otherwise the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.shown) {
			this.setShown(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
