/*
 * A LocaleText whose prompt is the Chinese form of EnglishText's question.
 */
package mobi.evnevik.android.fw.ui.text;

public class ChineseText extends LocaleText {
	public ChineseText() {
		prompt = "要打开这个链接吗？";
	}
}
