/*
 * A help screen. When the cb_starthelp preference is off, it goes straight to SettingsActivity.
 * Otherwise it shows a toast and help pages until the done button or the back key leads to
 * settings. onStart sets one help bitmap as the background of each child of masqueart, and
 * onDestroy recycles those bitmaps.
 */
package mobi.evnevik.android.fingerscannercn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import mobi.evnevik.android.fingerscannercn.util.ScreenStateReceiver;
import mobi.evnevik.android.fw.FrameworkManager;

/**
 * 欢迎界面
 */

public class HelpActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework manager is initialised before the branch, even when the activity forwards
		// at once.
		FrameworkManager.getInstance().init(this);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isFirstRun = settings.getBoolean("cb_starthelp", true);
		if (!isFirstRun) {
			// goToSettings calls finish, but onCreate carries on, so the layout is still set and
			// the listener still attached.
			goToSettings();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.helptip),
					Toast.LENGTH_LONG);
			toast.show();
		}
		setContentView(R.layout.help);
		
		findViewById(R.id.help_done_button).setOnClickListener(this);
	}

	private void goToSettings() {
		Intent mainIntent = new Intent();
		mainIntent.setClass(HelpActivity.this, SettingsActivity.class);

		String from = getIntent().getStringExtra("from");
		String stat = getIntent().getStringExtra("stat");
		String rid_n2 = getIntent().getStringExtra("rid_n2");
		// Extras are forwarded only when from is "not_de" and stat is "1". Calling equals on the
		// literal tolerates missing extras. from and stat are then removed from this intent so a
		// later call does not forward them again, while rid_n2 stays.
		if ("not_de".equals(from) && "1".equals(stat)) {
			mainIntent.putExtra("from", from);
			mainIntent.putExtra("stat", stat);
			mainIntent.putExtra("rid_n2", rid_n2);
			getIntent().removeExtra("from");
			getIntent().removeExtra("stat");
		}
		startActivity(mainIntent);
		finish();
		// The transition is set after startActivity and finish, which is the point where it
		// applies.
		overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.help_done_button) {
			goToSettings();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every child of masqueart must be a ViewGroup with a BitmapDrawable background, as
		// onStart sets up.
		ViewGroup vg = (ViewGroup) findViewById(R.id.masqueart);
		int length = vg.getChildCount();
		for (int i = 0; i < length; i++) {
			ViewGroup viewGroup = (ViewGroup) vg.getChildAt(i);
			BitmapDrawable drawable = (BitmapDrawable) viewGroup.getBackground();
			ScreenStateReceiver.recycleDrawable(drawable);
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 监控/拦截/屏蔽返回键
		{
			goToSettings();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Resources res = this.getResources();
		ViewGroup vg = (ViewGroup) findViewById(R.id.masqueart);
		int length = vg.getChildCount();
		for (int i = 0; i < length; i++) {
			ViewGroup viewGroup = (ViewGroup) vg.getChildAt(i);
			// Child i gets help_1 + i, so the help images need consecutive resource ids in child
			// order.
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.help_1 + i);
			Drawable drawable = new BitmapDrawable(res, bmp);
			viewGroup.setBackgroundDrawable(drawable);
		}
	}

}
