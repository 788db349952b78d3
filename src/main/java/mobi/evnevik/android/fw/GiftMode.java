/*
 * Two modes of a GIFTView, and GiftController uses the mode to pick the report kind.
 */
package mobi.evnevik.android.fw;

public enum GiftMode {
	GIFT, OPEN
}
