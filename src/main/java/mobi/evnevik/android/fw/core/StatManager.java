/*
 * A single shared instance forwards params to FrameworkManager.report under kind "gift" or "open",
 * and that call queues the post on the worker thread.
 */
package mobi.evnevik.android.fw.core;

import java.util.Map;

import mobi.evnevik.android.fw.FrameworkManager;

/**
 * Reports what the ad views show and what is clicked, marked gift or open.
 */
public class StatManager {
	private static final StatManager instance = new StatManager();

	public static StatManager getInstance() {
		return instance;
	}

	public void reportGift(Map params) {
		FrameworkManager.getInstance().report("gift", params);
	}

	public void reportOpen(Map params) {
		FrameworkManager.getInstance().report("open", params);
	}
}
