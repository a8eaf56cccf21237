/*
 * Shows the theme preview and, when apply is pressed, either applies the theme or asks the user to
 * install or update the app-lock package first. Install state and version code are read once in
 * initViews during onCreate and stay fixed for this instance. Applying runs ApplyThemeTask on the
 * thread-pool executor, and the task reads lockView back from this activity. StatsAgent is told of
 * every resume and pause.
 */
package com.zennolix.theme.dpicture.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolix.theme.circle.kongfutea.R;
import com.zennolix.theme.dpicture.base.common.ImageUtils;
import com.zennolix.theme.dpicture.base.common.MarketLinkOpener;
import com.zennolix.theme.dpicture.base.common.ThemeConstants;
import com.zennolix.theme.dpicture.base.view.LockStylePictureShapeView;
import com.stats.tracker.StatsAgent;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Package-private so ApplyThemeTask can reach it. The task checks it for null before use.
	 */
	LockStylePictureShapeView lockView;
	private boolean installed;
	/**
	 * Compared with 43 in onClick; a negative value makes the apply button do nothing.
	 */
	private int versionCode;
	private View guideLayout;
	private Button installButton;
	private TextView tipsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		this.setSupportActionBar(findViewById(R.id.toolbar));
		initViews();
		playPictureAnimation();
	}

	private void initViews() {
		installed = ImageUtils.isPackageInstalled(this,
				"com.diy.applock");
		versionCode = ImageUtils.getPackageVersionCode(this,
				"com.diy.applock");
		this.lockView = this.findViewById(R.id.love_locker);
		guideLayout = findViewById(R.id.rl_applock_guide);
		installButton = findViewById(R.id.btn_applock_install);
		tipsText = findViewById(R.id.tv_applock_tips);
		findViewById(R.id.btn_theme_apply).setOnClickListener(this);
		installButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.onPause(this);
	}

	private void playPictureAnimation() {
		// Both exceptions and OutOfMemoryError are swallowed, so a failed configuration leaves the
		// preview unconfigured without stopping the activity.
		try {
			lockView.configure(
					5,
					4,
					true, false, false,
					ThemeConstants.backgroundColor, 200, 1.25f);
		} catch (Exception | OutOfMemoryError ignored) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_theme_apply:
				if (installed) {
					// The checks run in order: a negative version returns first, a version below
					// 43 shows the update guide, and only 43 or higher starts the task.
					if (versionCode < 0) {
						return;
					} else if (versionCode < 43) {
						showGuide(R.string.guide_applock_update, R.string.applock_update);
						return;
					}
					new ApplyThemeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					showGuide(R.string.guide_applock_install, R.string.applock_install);
				}

				break;
			case R.id.btn_applock_install:
				// The install and update guides share this button, so either one opens the link
				// and then closes the activity.
				MarketLinkOpener.openLinkInWebView(this, "https://app.adjust.com/TRACKER_TOKEN", true);
				finish();
				break;
		}
	}

	/**
	 * Makes the guide panel visible and relabels the shared install button for the case at hand.
	 */
	private void showGuide(int tipsRes, int btnRes) {
		guideLayout.setVisibility(View.VISIBLE);
		tipsText.setText(getString(tipsRes));
		installButton.setText(getString(btnRes));
	}
}
