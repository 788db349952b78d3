/*
 * Reads the ad server's base URL in init and runs all network work on one worker thread. init
 * queues the ad-list fetch. report builds a form body on the caller's thread and queues its post.
 * The worker is single-threaded, so tasks run in submission order: a report queued after init runs
 * only after the fetch ends. report takes server as it is at call time, so init must run first.
 */
package mobi.evnevik.android.fw;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.evnevik.android.fw.data.DataManager;
import mobi.evnevik.android.fw.util.Logger;

/**
 * Starts the ad framework: reads the ad server's address from the manifest's "ad_server" meta-data
 * and fetches the ad data. Fetches and reports run one at a time,
 * in order, off the main thread.
 */
public class FrameworkManager {
	private static final FrameworkManager instance = new FrameworkManager();

	final ExecutorService worker = Executors.newSingleThreadExecutor();
	private String server;

	public static FrameworkManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The application context is what the queued fetch keeps, so no activity is held by the
		// worker.
		final Context appContext = context.getApplicationContext();
		try {
			server = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("ad_server");
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("no ad server: " + e);
			return;
		}
		final String base = server;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				DataManager.getInstance().fetch(appContext, base);
			}
		});
	}

	/**
	 * Posts the params, with kind (gift, open or event), to the server's report address.
	 */
	public void report(String kind, Map params) {
		// Keys and values are URL-encoded and kind is not; for example, kind "gift" and {adid=7}
		// give "kind=gift&adid=7". A null key or value becomes "null" through String.valueOf.
		final StringBuilder form = new StringBuilder("kind=" + kind);
		try {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				form.append('&').append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		final String base = server;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// "report" is resolved against base like a relative link, so a base that ends
					// in a slash keeps its last path segment and one without loses it.
					HttpURLConnection connection = (HttpURLConnection) new URL(new URL(base),
							"report").openConnection();
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// Reading the response code makes the request complete; its value is not
					// checked.
					connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {
					// A failed post is only logged and is not queued again.
					Logger.log("report failed: " + e);
				}
			}
		});
	}
}
