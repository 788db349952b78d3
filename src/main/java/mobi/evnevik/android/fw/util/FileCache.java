/*
 * Stores, checks and opens files by name under the app's cache directory. store writes to the name
 * plus ".part" and renames only after the copy, so has and open see a name only for a complete
 * file.
 */
package mobi.evnevik.android.fw.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files kept by name in the app's cache folder.
 */
public class FileCache {

	/** The cached file's stream, or null when it is absent. */
	public static InputStream open(Context context, String name) {
		try {
			return new FileInputStream(new File(context.getCacheDir(), name));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static boolean has(Context context, String name) {
		return new File(context.getCacheDir(), name).exists();
	}

	/** Copies in to the named file, then closes it. */
	public static void store(Context context, String name, InputStream in) throws IOException {
		File part = new File(context.getCacheDir(), name + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when reading or writing throws, and the exception still
			// propagates to the caller.
			out.close();
			in.close();
		}
		part.renameTo(new File(context.getCacheDir(), name));
	}
}
