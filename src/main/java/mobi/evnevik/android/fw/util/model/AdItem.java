/*
 * Reads one ad's fields from its JSON object with opt getters. An absent key gives 0 for action
 * and an empty string for the others, rather than throwing.
 */
package mobi.evnevik.android.fw.util.model;

import org.json.JSONObject;

/**
 * One ad of the server's list.
 */
public class AdItem {
	private final int action;
	private final String title;
	private final String url;
	private final String adId;
	private final String packageName;
	private final String imageUrl;

	public AdItem(JSONObject json) {
		action = json.optInt("action");
		title = json.optString("title");
		url = json.optString("url");
		adId = json.optString("adid");
		packageName = json.optString("package");
		// The image value may be relative, because DataManager resolves it against the server base
		// before caching.
		imageUrl = json.optString("image");
	}

	public int getAction() {
		return action;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getAdId() {
		return adId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
