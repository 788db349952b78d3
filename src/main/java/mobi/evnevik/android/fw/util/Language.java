/*
 * Two languages, passed to AdClickHandler.handleClick.
 */
package mobi.evnevik.android.fw.util;

public enum Language {
	CHINESE, ENGLISH
}
