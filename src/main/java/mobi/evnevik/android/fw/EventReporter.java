/*
 * A single shared instance forwards event params to FrameworkManager.report with kind "event",
 * which queues the post.
 */
package mobi.evnevik.android.fw;

import java.util.Map;

/**
 * Reports app events, such as WeChat's responses, to the ad server.
 */
public class EventReporter {
	private static final EventReporter instance = new EventReporter();

	public static EventReporter getInstance() {
		return instance;
	}

	public void send(Map params) {
		FrameworkManager.getInstance().report("event", params);
	}
}
