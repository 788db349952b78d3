/*
 * Loads a Drawable from the app's assets and always closes the stream. When the asset cannot be
 * opened it logs the error and returns null.
 */
package mobi.evnevik.android.fw.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {
	/** The drawable at path in the assets, or null when it cannot be read. */
	public static Drawable loadDrawable(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				return Drawable.createFromStream(in, path);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.log("no asset " + path + ": " + e);
			return null;
		}
	}
}
