/*
 * Between start and stop, reports each shown index at most once with req_type "2". Reports go
 * through reportGift in GIFT mode and reportOpen otherwise. start clears the set, so a new showing
 * reports every frame again.
 */
package mobi.evnevik.android.fw;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mobi.evnevik.android.fw.core.StatManager;
import mobi.evnevik.android.fw.util.model.AdItem;

/**
 * Reports each frame that a GIFTView shows (req_type "2"), once a showing.
 */
class GiftController {
	private final GIFTView view;
	private final Set reported = new HashSet();
	private boolean showing;

	GiftController(GIFTView view) {
		this.view = view;
	}

	void start() {
		reported.clear();
		showing = true;
	}

	void stop() {
		showing = false;
	}

	void onIndexChanged(int index) {
		// Set.add returns false for an index already reported, so swiping through 0, 1, 0 reports
		// 0 and 1 only.
		if (!showing || !reported.add(index)) {
			return;
		}
		Map params = view.buildRequestParams();
		params.put("adid", ((AdItem) view.items.get(index)).getAdId());
		params.put("req_type", "2");
		if (view.mode == GiftMode.GIFT) {
			StatManager.getInstance().reportGift(params);
		} else {
			StatManager.getInstance().reportOpen(params);
		}
	}
}
