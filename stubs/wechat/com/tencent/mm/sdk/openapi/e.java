// Stand-in for the WeChat SDK, which is not served here: the API. A response reaches the app as
// an intent whose extras are "wx_res_code" (int, the result code) and "wx_trans_id" (String).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class e {
	public static final String EXTRA_RES_CODE = "wx_res_code";
	public static final String EXTRA_TRANS_ID = "wx_trans_id";

	/** Hands the response that the intent carries, if any, to the handler. */
	public void a(Intent intent, f handler) {
		if (intent == null || !intent.hasExtra(EXTRA_RES_CODE)) {
			return;
		}
		b resp = new b();
		resp.a = intent.getIntExtra(EXTRA_RES_CODE, 0);
		resp.c = intent.getStringExtra(EXTRA_TRANS_ID);
		handler.a(resp);
	}
}
