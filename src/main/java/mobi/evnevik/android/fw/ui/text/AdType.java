/*
 * Two kinds of ad, passed to AdClickHandler.handleClick.
 */
package mobi.evnevik.android.fw.ui.text;

public enum AdType {
	GIFT, OPEN
}
