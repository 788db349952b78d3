/*
 * Callbacks that CommonSlideLayout makes after each change of the shown child.
 */
package mobi.evnevik.android.fw.gift;

public interface SlideListener {
	/** -1 at the first child, 1 at the last, 0 between. */
	void onEdgeReached(int direction);

	/** The id of the child now shown. */
	void onIndexChanged(int index);
}
