/*
 * Creates an IWXAPI for the given context through the WeChat SDK's factory, passing null as the
 * app id.
 */
package mobi.evnevik.android.fingerscannercn.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Makes the WeChat SDK's API for this app.
 */
public class WXApiFactory {
	public static IWXAPI createApi(Context context) {
		return WXAPIFactory.createWXAPI(context, null);
	}
}
