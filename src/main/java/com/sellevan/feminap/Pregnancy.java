/*
 * Shows the week number from the caller's intent together with the description for that week,
 * themed and oriented like the other screens, and slides back out on Up or Back.
 */
package com.sellevan.feminap;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows one pregnancy week: the int extra "week" (full weeks, as PageFragment counts them) and
 * its entry of R.array.preg_weeks.
 */
public class Pregnancy extends AppCompatActivity {
	private Toolbar toolbar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the layout inflates with it.
		setTheme(Themes.getTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0)));
		setContentView(R.layout.pregnancy);
		if (!getResources().getBoolean(R.bool.isEnabled)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle(getString(R.string.preference_pregnancy));

		// A missing extra gives week 0.
		int week = getIntent().getIntExtra("week", 0);
		String[] preg_array = getResources().getStringArray(R.array.preg_weeks);
		// Clamped to 0..39 as PageFragment does, so the array needs 40 entries.
		String str_week;
		// Example: week 45 shows entry 39 and week −2 shows entry 0, while the heading still uses
		// the week as it was passed.
		if (week <= 0) {
			str_week = preg_array[0];
		} else if (week >= 39) {
			str_week = preg_array[39];
		} else {
			str_week = preg_array[week];
		}

		((TextView) findViewById(R.id.week)).setText(getResources().getQuantityString(R.plurals.preg_full_weeks, week, week));
		((TextView) findViewById(R.id.text)).setText(str_week);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes the screen with the same slide animation as Back.
			finish();
			overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
	}
}
