/*
 * Activity that WeChat's SDK launches to deliver results. The SDK parses the launching intent and
 * calls back onResp, which reports the transaction and result code as a type-5 event and closes
 * the activity.
 */
package mobi.evnevik.android.fingerscannercn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw.EventReporter;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {
	private IWXAPI api;

	/**
	 * WeChat's requests are not handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public final void onResp(BaseResp resp) {
		Map trackingData = new HashMap();
		trackingData.put("req_type", "5");
		trackingData.put("trans_id", resp.transaction);
		trackingData.put("res_code", String.valueOf(resp.errCode));
		EventReporter.getInstance().send(trackingData);
		finish();
	}

	@Override
	public void
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView tv = new TextView(this);
		// An empty TextView is the whole UI, since the activity only waits for the callback.
		this.setContentView(tv);

		api = WXApiFactory.createApi(this);
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void
	onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so getIntent matches the one handed to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
}
