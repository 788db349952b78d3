/*
 * A LocaleText whose prompt asks, in English, whether to open the link.
 */
package mobi.evnevik.android.fw.ui.text;

public class EnglishText extends LocaleText {
	public EnglishText() {
		prompt = "Open this link?";
	}
}
