package mobi.evnevik.android.fingerscannercn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw.EventReporter;

public class WXEntryActivity extends Activity implements
		com.tencent.mm.sdk.openapi.f {
	private com.tencent.mm.sdk.openapi.e api;

	/**
	 * Reports the response as req_type "5", then closes this activity.
	 */
	@Override
	public final void a(com.tencent.mm.sdk.openapi.b resp) {
		Map trackingData = new HashMap();
		trackingData.put("req_type", "5");
		trackingData.put("trans_id", resp.c);
		trackingData.put("res_code", String.valueOf(resp.a));
		EventReporter.getInstance().send(trackingData);
		finish();
	}

	@Override
	public void
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView tv = new TextView(this);
		this.setContentView(tv);

		api = WXApiFactory.createApi(this);
		api.a(this.getIntent(), this);
	}

	@Override
	protected void
	onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent() calls see this one, not the launching
		// one.
		setIntent(intent);
		api.a(intent, this);
	}
}
