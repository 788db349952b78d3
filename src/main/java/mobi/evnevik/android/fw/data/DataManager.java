/*
 * Runs on FrameworkManager's worker. fetch downloads the JSON ad list and caches every image. Only
 * then does it publish rid, reqdt and both lists through volatile fields, which other threads
 * read. Until a fetch succeeds the getters return null. A failed fetch, whether from I/O or bad
 * JSON, leaves the previous values in place.
 */
package mobi.evnevik.android.fw.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import mobi.evnevik.android.fw.core.Md5Util;
import mobi.evnevik.android.fw.util.FileCache;
import mobi.evnevik.android.fw.util.Logger;
import mobi.evnevik.android.fw.util.model.AdItem;

/**
 * Holds the ad list of the last fetch: the server's request id and time, the gift items and the
 * open items.
 */
public class DataManager {
	private static final DataManager instance = new DataManager();

	private volatile List giftItems;
	private volatile List openItems;
	private volatile String rid;
	private volatile String reqdt;

	public static DataManager getInstance() {
		return instance;
	}

	public boolean isChinese() {
		return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}

	public List getGiftItems() {
		return giftItems;
	}

	public List getOpenItems() {
		return openItems;
	}

	public String getRid() {
		return rid;
	}

	public String getReqdt() {
		return reqdt;
	}

	/**
	 * Reads the ad list from the server's "ads" address and caches each item's image under the MD5
	 * of its URL, unless it is cached already.
	 */
	public void fetch(Context context, String server) {
		try {
			URL base = new URL(server);
			InputStream in = new URL(base, "ads").openStream();
			// The \\A delimiter matches only at the start of the input, so next() returns the
			// whole stream as one string.
			JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			List gift = items(data.getJSONArray("gift"));
			List open = items(data.getJSONArray("open"));
			// Gift and open items are merged only so that one loop caches all their images.
			List all = new ArrayList(gift);
			all.addAll(open);
			for (int i = 0; i < all.size(); i++) {
				String imageUrl = ((AdItem) all.get(i)).getImageUrl();
				// The same URL always hashes to the same fixed-length name, which lets the has
				// check skip images already cached.
				String name = Md5Util.md5(imageUrl);
				if (!FileCache.has(context, name)) {
					// Relative image URLs resolve against the server base, and store closes the
					// stream.
					FileCache.store(context, name, new URL(base, imageUrl).openStream());
				}
			}
			// Set only after every store call in the loop has returned, so readers never see lists
			// whose images were still being fetched.
			rid = data.getString("rid");
			reqdt = data.getString("reqdt");
			giftItems = gift;
			openItems = open;
		} catch (IOException e) {
			Logger.log("fetch failed: " + e);
		} catch (JSONException e) {
			Logger.log("bad ad list: " + e);
		}
	}

	private static List items(JSONArray array) throws JSONException {
		List items = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			items.add(new AdItem(array.getJSONObject(i)));
		}
		return items;
	}
}
