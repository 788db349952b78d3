/*
 * Runs the ad framework against a local AdServer fed from stubs/adserver/data, on the port named
 * in the app's ad_server meta-data. Each test starts HelpActivity so the framework fetches its
 * items, then shows a GIFTView and drives its slides, arrows and buttons. It then counts the form
 * bodies the server received. The WeChat test builds SDK response intents, feeds them to
 * WXEntryActivity and checks that each one is reported.
 */
package mobi.evnevik.android.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import mobi.evnevik.android.fingerscannercn.HelpActivity;
import mobi.evnevik.android.fingerscannercn.wxapi.WXEntryActivity;
import mobi.evnevik.android.fw.core.Md5Util;
import mobi.evnevik.android.fw.data.DataManager;
import stub.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdFrameworkTest {
	private AdServer server;

	@Before
	public void startServer() throws Exception {
		// Only the port of this address is used, since the server is started on localhost.
		String address = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
				"mobi.evnevik.android.fingerscannercn", PackageManager.GET_META_DATA).metaData
				.getString("ad_server");
		server = AdServer.start(Uri.parse(address).getPort(), new File("stubs/adserver/data"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app as Android does, and waits for the framework's fetch. */
	private Activity startApp() throws Exception {
		Activity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		settle();
		return activity;
	}

	private void settle() throws Exception {
		// Waits for an empty task on the framework's worker. This covers work submitted earlier
		// only if that worker runs its tasks in order.
		FrameworkManager.getInstance().worker.submit(() -> { }).get();
	}

	private long reported(String... parts) {
		// Counts the reports whose body contains every given part as plain text.
		return server.reports.stream()
				.filter(report -> Arrays.stream(parts).allMatch(report::contains)).count();
	}

	private GIFTView show(Activity activity, GiftMode mode) {
		GIFTView view = new GIFTView(activity);
		view.setActivity(activity);
		view.loadItems(mode);
		view.setShown(true);
		return view;
	}

	@Test
	public void giftWallShowsTheFetchedAdsAndReportsLoadFramesAndClicks() throws Exception {
		Activity activity = startApp();
		assertEquals(2, DataManager.getInstance().getGiftItems().size());
		GIFTView view = show(activity, GiftMode.GIFT);
		ViewGroup slides = (ViewGroup) view.getChildAt(0);
		// Child 0 holds the slides, and children 1 and 2 are the left and right arrows. Child 3 is
		// clicked later to close the view.
		View left = view.getChildAt(1), right = view.getChildAt(2);
		assertEquals(2, slides.getChildCount());
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		right.performClick();
		assertEquals(View.VISIBLE, slides.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());
		// performClick on the hidden arrow still runs any listener it has. The swipe that follows,
		// 280 pixels to the right over 100 ms, must end on slide 0 with the left arrow hidden.
		right.performClick();
		slides.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300, 50, 0));
		assertEquals(View.VISIBLE, slides.getChildAt(0).getVisibility());
		assertEquals(View.GONE, left.getVisibility());

		((ViewGroup) slides.getChildAt(0)).getChildAt(0).performClick();
		assertFalse(view.isShowing());
		assertEquals("https://example.org/purple",
				shadowOf(activity).getNextStartedActivity().getDataString());
		settle();
		// After one show and one click there is a single req_type=1 report and one req_type=2
		// report per slide (101 and 102). There is also one req_type=4 report for the clicked ad
		// 101.
		assertEquals(1, reported("kind=gift", "req_type=1"));
		assertEquals(1, reported("kind=gift", "req_type=2", "adid=101"));
		assertEquals(1, reported("kind=gift", "req_type=2", "adid=102"));
		assertEquals(1, reported("kind=gift", "req_type=4", "adid=101"));
	}

	@Test
	public void uncachedItemsAreLeftOutAndOpenAdsAskBeforeFollowingTheirLink() throws Exception {
		Activity activity = startApp();
		// Deleting the cached file for ad2.png, named by its MD5, makes the view leave that item
		// out: one slide and no right arrow.
		new File(activity.getCacheDir(), Md5Util.md5("ad2.png")).delete();
		GIFTView view = show(activity, GiftMode.OPEN);
		ViewGroup slides = (ViewGroup) view.getChildAt(0);
		assertEquals(1, slides.getChildCount());
		assertEquals(View.GONE, view.getChildAt(2).getVisibility());
		BitmapDrawable image = (BitmapDrawable) slides.getChildAt(0).getBackground();

		((ViewGroup) slides.getChildAt(0)).getChildAt(0).performClick();
		assertFalse(view.isShowing());
		// Closing recycles the slide's bitmap, which is why the drawable was taken before the
		// click.
		assertTrue(image.getBitmap().isRecycled());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Open this link?", shadowOf(dialog).getMessage().toString());
		// In open mode the link waits for the dialog's positive button, and the looper idle lets
		// the click's handling run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://example.org/purple",
				shadowOf(activity).getNextStartedActivity().getDataString());

		view.setShown(true);
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(view.isShowing());
		view.setShown(true);
		view.getChildAt(3).performClick();
		// The close button removes the view from the content frame rather than only hiding it.
		assertEquals(-1, ((ViewGroup) activity.findViewById(android.R.id.content)).indexOfChild(view));
		view.loadItems(GiftMode.OPEN);
		assertEquals(1, slides.getChildCount());
		settle();
		// No req_type=1 report arrives in this test, so neither open mode nor the start-up fetch
		// sends one. Only the click on ad 201 is reported.
		assertEquals(0, reported("req_type=1"));
		assertEquals(1, reported("kind=open", "req_type=4", "adid=201"));
	}

	/** The intent that WeChat sends this app for a response, built by the SDK's own channel. */
	private Intent weChatResponse(int errCode, String transaction) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.transaction = transaction;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = "mobi.evnevik.android.fingerscannercn";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void weChatResponsesAreReportedAndCloseTheCallback() throws Exception {
		startApp();
		Intent response = weChatResponse(-2, "t1");
		assertEquals(WXEntryActivity.class.getName(), response.getComponent().getClassName());
		ActivityController<WXEntryActivity> controller = Robolectric
				.buildActivity(WXEntryActivity.class, response).setup();
		// WXEntryActivity must finish once it has handled the response.
		assertTrue(controller.get().isFinishing());
		// A second response delivered through newIntent must be reported too, with its own
		// transaction and code.
		controller.newIntent(weChatResponse(0, "t2"));
		settle();
		assertEquals(1, reported("kind=event", "req_type=5", "trans_id=t1", "res_code=-2"));
		assertEquals(1, reported("kind=event", "req_type=5", "trans_id=t2", "res_code=0"));
	}
}
