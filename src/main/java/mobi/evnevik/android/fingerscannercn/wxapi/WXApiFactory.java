package mobi.evnevik.android.fingerscannercn.wxapi;

import android.content.Context;

/**
 * Makes the WeChat SDK's API for this app.
 */
public class WXApiFactory {
	public static com.tencent.mm.sdk.openapi.e createApi(Context context) {
		return new com.tencent.mm.sdk.openapi.e();
	}
}
