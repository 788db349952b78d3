/*
 * Counts whole intervals of a press. begin zeroes the count and cancels any earlier tick, so
 * repeated calls never run two chains, then schedules the first tick one INTERVAL later. Each tick
 * adds one and schedules the next only while setActive(true) holds. For example, an active hold of
 * 3.5 s ticks at 1, 2 and 3 s, giving a count of 3. reset zeroes the count without touching the
 * schedule, and release cancels the pending tick.
 */
package mobi.evnevik.android.fingerscannercn.util;

import android.os.Handler;

/**
 * Counts how long a finger stays down: one count for each interval while active, its ticks posted
 * on the handler that it was given.
 */
public class FingerScanner implements Runnable {
	/** One count lasts as long as one cycle of the shake animation. */
	static final long INTERVAL = 1000;

	private final Handler handler;
	private boolean active;
	private int count;

	private FingerScanner(Handler handler) {
		this.handler = handler;
	}

	public static FingerScanner create(Handler handler) {
		return new FingerScanner(handler);
	}

	public void begin() {
		count = 0;
		handler.removeCallbacks(this);
		handler.postDelayed(this, INTERVAL);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getCount() {
		return count;
	}

	public void reset() {
		count = 0;
	}

	public void release() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (active) {
			count++;
			handler.postDelayed(this, INTERVAL);
		}
	}
}
