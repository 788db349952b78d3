package mobi.evnevik.android.fw.ui.text;

/**
 * The ad framework's words in one language.
 */
public class LocaleText {
	/** Asked before an ad's link is followed. */
	public String prompt;
}
