/*
 * Applies the theme off the UI thread. The background step asks the activity's lock view to save
 * its digit bitmaps. Back on the main thread, success sends an explicit broadcast to the app-lock
 * package and closes the activity, while failure shows a toast.
 */
package com.zennolix.theme.dpicture.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zennolix.theme.circle.kongfutea.R;

class ApplyThemeTask extends AsyncTask<Void, Void, Boolean> {
	final MainActivity activity;

	ApplyThemeTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return applyTheme(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onApplyResult(result);
	}

	/**
	 * Any exception becomes false. A null lock view is skipped and still counts as success.
	 */
	protected Boolean applyTheme(Void... params) {
		try {
			if (activity.lockView != null)
				activity.lockView.saveDigitBitmaps();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected void onApplyResult(Boolean success) {
		super.onPostExecute(success);
		if (success) {
			// setPackage limits delivery to the app-lock package, and finish runs only after the
			// broadcast has been sent.
			Intent intent = new Intent("com.diy.applock.action.apply.theme");
			intent.setPackage("com.diy.applock");
			intent.putExtra("extra_theme_pkg", "com.zennolix.theme.circle.kongfutea");
			intent.putExtra("extra_theme_unlock_style", 5);
			activity.sendBroadcast(intent);
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.theme_apply_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
