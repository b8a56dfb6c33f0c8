/*
 * Shows the app's settings screen: an activity hosts a preference fragment that loads the first
 * row of the SETTINGS table into fields, fills each preference summary from them, and opens a
 * dialog when a preference is clicked. Each reminder dialog writes its choice to SETTINGS, copies
 * the on/off flag into SharedPreferences and updates its switch, so the database row is the source
 * and the preferences mirror it. Other preferences store icon and theme indexes in
 * SharedPreferences, delete or back up the database file, or open other screens. The fragment
 * shares one ContentValues and one Calendar across its handlers, and the activity starts MyService
 * whenever it is destroyed.
 */
package com.sellevan.feminap;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jenzz.materialpreference.SwitchPreference;
import com.sellevan.feminap.adapter.ArrayAdapterWithIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity that sets up theme, orientation, optional banner ad and toolbar, then places
 * SettingsFragment in content_frame.
 */
public class Settings extends AppCompatActivity {
	Context context;
	private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme index comes from the "theme" preference (0 if absent) that the theme dialog
		// below writes. It is applied before setContentView so the layout inflates with that
		// theme.
		setTheme(Themes.getTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0)));
		setContentView(R.layout.settings);
		// Orientation is fixed by the isEnabled boolean resource: false locks portrait and true
		// locks landscape.
		if (!getResources().getBoolean(R.bool.isEnabled)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The banner is requested only while "RemAds" is 0, which includes the case where the key
		// was never written.
		if(PreferenceManager.getDefaultSharedPreferences(this).getInt("RemAds", 0)==0){
			final AdView adView = (AdView) findViewById(R.id.adView);
			// The ad view stays in its layout state until an ad actually loads, then this listener
			// makes it visible.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
			// The request marks the emulator and the listed devices as test devices and sets the
			// targeting gender before loading.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("500F92822EDFFB1DAA07F05DE1C81091")
					.addTestDevice("9CD58DDFCB96C3508A478E7DA1654F87")
					.addTestDevice("66D5F5FD6FD5FBB8CCBA6F68CBDE5872")
					.setGender(AdRequest.GENDER_FEMALE).build();

			adView.loadAd(adRequest);
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The action bar title is hidden and the text is set on the toolbar itself.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle(getString(R.string.settings));

		// replace() puts a new SettingsFragment into content_frame each time this activity is
		// created.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MyService is started on every destroy of this activity, so it is started after the
		// settings screen closes, whichever way it closes.
		startService(new Intent(this, MyService.class));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() finishes the activity first, then the transition is overridden
		// with the slide-back animations.
		overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The toolbar's up arrow behaves like back: it finishes and uses the same slide-back
		// animation.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Fragment that owns the database connection for the screen and holds in-memory copies of
	 * every SETTINGS column it edits; the dialogs read these fields as initial values and write
	 * them back on confirmation.
	 */
	public static class SettingsFragment extends PreferenceFragment {

	    /**
	     * Contraceptive pack setup: number of active days, number of passive days, and the id of
	     * the chosen SPR_PILL row. Loaded in onCreate and replaced only when the contraceptive
	     * dialog is confirmed.
	     */
	    private int active, passive, id_contra;
		/**
		 * Hour (0-23) and minute of each reminder, as loaded from SETTINGS and as last picked in a
		 * time dialog.
		 */
		int  h_cycle, m_cycle, h_delay_cycle, m_delay_cycle, h_ovul, m_ovul, h_fert, m_fert, h_pill, m_pill;
		private int h_contra, m_contra;
		/**
		 * On/off state of each reminder, taken from the 0/1 columns of SETTINGS; applied to the
		 * switches and SharedPreferences at the end of onCreate.
		 */
		boolean b_cycle, b_delay_cycle, b_ovul, b_fert, b_pill, b_contra;
		/**
		 * Defaults of 28, 4 and 14 days remain only when SETTINGS has no row; otherwise onCreate
		 * overwrites them.
		 */
		int cycl = 28;
		int period = 4;
		int luteal = 14;
		SharedPreferences sp;
		SwitchPreference notifi_c, notifi_f, notifi_o, notifi_p, password, notifi_d_c, notifi_contra;
		String time_format;
		/**
		 * One ContentValues shared by the cancel handlers and the contraceptive save; each user
		 * clears it first so keys from an earlier write are not written again.
		 */
		ContentValues cv;
		/**
		 * Shared calendar used only to format a reminder time; each user sets both hour and minute
		 * before formatting, so nothing carries over between summaries.
		 */
		Calendar cl;
		private SQLiteDatabase db;
		private ADBHelper dbHelper;
		/**
		 * Buttons inside the contraceptive dialog, assigned each time that dialog is built; the
		 * date and time callbacks below write their labels, so those callbacks must not run before
		 * the dialog's layout is inflated.
		 */
		Button time, day;
		
		/**
		 * OK in the cycle reminder's time picker. Stores the time and CYCLE = 1 with a null where
		 * clause, which updates all rows of SETTINGS, then mirrors the "on" state to
		 * SharedPreferences and the switch. Picking 19:05 shows "19:05" in 24-hour mode and "07:05
		 * PM" otherwise.
		 */
		TimePickerDialog.OnTimeSetListener myCallBack = new TimePickerDialog.OnTimeSetListener() {

			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
				// A fresh local ContentValues is used here, so the shared cv is left untouched.
				ContentValues cv = new ContentValues();
				h_cycle = hourOfDay;
				m_cycle = minute;
				cv.put("H_CYCLE", hourOfDay);
				cv.put("M_CYCLE", minute);
				cv.put("CYCLE", 1);
				db.update("SETTINGS", cv, null, null);
				sp.edit().putBoolean("notifi_c", true).commit();
				notifi_c.setChecked(true);
                cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cl.set(Calendar.MINUTE, minute);

				notifi_c.setSummary(getString(R.string.za_d_do_c) + "\n" + getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format, cl));

			};
		};
		/**
		 * Same flow as the cycle reminder, for the delay reminder's columns; its summary has no
		 * explanatory line above the time.
		 */
		TimePickerDialog.OnTimeSetListener myCallBack_d_c = new TimePickerDialog.OnTimeSetListener() {
			
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
				ContentValues cv = new ContentValues();
				h_delay_cycle = hourOfDay;
				m_delay_cycle = minute;
                cv.put("H_DELAY_CYCLE", hourOfDay);
				cv.put("M_DELAY_CYCLE", minute);
				cv.put("DELAY_CYCLE", 1);
				db.update("SETTINGS", cv, null, null);
				sp.edit().putBoolean("notifi_d_c",true).commit();
				notifi_d_c.setChecked(true);
                cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cl.set(Calendar.MINUTE, minute);
				notifi_d_c.setSummary (getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));

			};
		};

		/**
		 * Same flow for the fertile-period reminder, writing H_FERT, M_FERT and FERT = 1.
		 */
		TimePickerDialog.OnTimeSetListener myCallBack_f = new TimePickerDialog.OnTimeSetListener() {

			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
				ContentValues cv = new ContentValues();
				h_fert = hourOfDay;
				m_fert = minute;
				cv.put("H_FERT", hourOfDay);
				cv.put("M_FERT", minute);
				cv.put("FERT", 1);
				db.update("SETTINGS", cv, null, null);
				sp.edit().putBoolean("notifi_f",true).commit();
				notifi_f.setChecked(true);
                cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cl.set(Calendar.MINUTE, minute);
				notifi_f.setSummary (getString(R.string.za_d_do_f) + "\n" + getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));

			};
		};
		/**
		 * Same flow for the ovulation reminder, writing H_OVUL, M_OVUL and OVUL = 1.
		 */
		TimePickerDialog.OnTimeSetListener myCallBack_o = new TimePickerDialog.OnTimeSetListener() {
			
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
				ContentValues cv = new ContentValues();
				h_ovul = hourOfDay;
				m_ovul = minute;
                cv.put("H_OVUL", hourOfDay);
				cv.put("M_OVUL", minute);
				cv.put("OVUL", 1);
				db.update("SETTINGS", cv, null, null);
				sp.edit().putBoolean("notifi_o",true).commit();
				notifi_o.setChecked(true);
                cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cl.set(Calendar.MINUTE, minute);
				notifi_o.setSummary (getString(R.string.za_d_do_o) + "\n" + getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));

			};
		};
		/**
		 * Same flow for the pill reminder, writing H_PILL, M_PILL and PILL = 1; like the delay
		 * reminder, its summary shows only the time.
		 */
		TimePickerDialog.OnTimeSetListener myCallBack_p = new TimePickerDialog.OnTimeSetListener() {
			
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
				ContentValues cv = new ContentValues();
				h_pill = hourOfDay;
				m_pill = minute;
				cv.put("H_PILL", hourOfDay);
				cv.put("M_PILL", minute);
				cv.put("PILL", 1);
				db.update("SETTINGS", cv, null, null);
				sp.edit().putBoolean("notifi_p",true).commit();
				notifi_p.setChecked(true);
                cl.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cl.set(Calendar.MINUTE, minute);
				notifi_p.setSummary (getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));

			};
		};
		
		/**
		 * Pack start date. The month is zero-based as in Calendar and DatePicker and is stored
		 * that way in MONTH_CONTRA; a year of 0 means no date was ever saved.
		 */
		private int day_contra, month_contra, year_contra;
		/**
		 * Copies a picked date into the fields and shows it on the day button (two-digit day, full
		 * month name, four-digit year). Nothing is written to the database here; that happens only
		 * when the contraceptive dialog's OK accepts the input.
		 */
		DatePickerDialog.OnDateSetListener myCallBackContra = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
                // Only year, month and day are set, so the time of day from getInstance() stays,
                // which does not affect the date-only format.
                cal.set(year, monthOfYear, dayOfMonth);
                day.setText(android.text.format.DateFormat.format("dd MMMM yyyy", cal).toString());
                day_contra = dayOfMonth;
                month_contra = monthOfYear;
                year_contra = year;
			}
			
		};
		/**
		 * Copies a picked time into h_contra and m_contra and shows it on the time button in the
		 * device's 12- or 24-hour format; like the date callback, it saves nothing by itself.
		 */
		TimePickerDialog.OnTimeSetListener myCallBackTimeContra = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				h_contra = hourOfDay;
				m_contra = minute;
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                time.setText(android.text.format.DateFormat.format(time_format, cal).toString());
			}
			
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The preference keys looked up below must exist in this XML, since findPreference
			// results are used without null checks.
			this.addPreferencesFromResource(R.xml.prefs);
			cv = new ContentValues();
			sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// time_format follows the device setting: 24-hour "kk:mm", or 12-hour "hh:mm a" with
			// an AM/PM marker. Every reminder summary and the contraceptive time button use it.
			if (android.text.format.DateFormat.is24HourFormat(getActivity())) {
				time_format = "kk:mm";
			} else {
				time_format = "hh:mm a";
			}

			dbHelper = new ADBHelper(getActivity());
			// The writable connection stays open for the fragment's lifetime and is released by
			// dbHelper.close() in onDestroy, or earlier by the delete action.
			db = dbHelper.getWritableDatabase();

			// All rows are queried but only the first is read. If the table is empty, every field
			// keeps its initializer: the 28/4/14 lengths and zeros elsewhere, which means all
			// reminders off and no pack date.
			Cursor mCursor = db.query("SETTINGS", null, null, null, null, null, null); 
			if (mCursor.moveToFirst()) {	
				// The three lengths are read by column position 1, 2 and 3, while everything else
				// is read by name, so these positions depend on the table's column order.
				cycl = mCursor.getInt(1);
				period = mCursor.getInt (2);
				luteal = mCursor.getInt (3);
				h_cycle = mCursor.getInt (mCursor.getColumnIndex("H_CYCLE"));
				m_cycle = mCursor.getInt (mCursor.getColumnIndex("M_CYCLE"));
				// Only the value 1 counts as on; any other stored value turns the reminder off.
				if(mCursor.getInt(mCursor.getColumnIndex("CYCLE"))==1) b_cycle = true;
				else b_cycle = false;
				h_delay_cycle = mCursor.getInt (mCursor.getColumnIndex("H_DELAY_CYCLE"));
				m_delay_cycle = mCursor.getInt (mCursor.getColumnIndex("M_DELAY_CYCLE"));
				if(mCursor.getInt(mCursor.getColumnIndex("DELAY_CYCLE"))==1) b_delay_cycle = true;
				else b_delay_cycle = false;
				h_ovul = mCursor.getInt (mCursor.getColumnIndex("H_OVUL"));
				m_ovul = mCursor.getInt (mCursor.getColumnIndex("M_OVUL"));
				if(mCursor.getInt(mCursor.getColumnIndex("OVUL"))==1) b_ovul = true;
				else b_ovul = false;
				h_fert = mCursor.getInt (mCursor.getColumnIndex("H_FERT"));
				m_fert = mCursor.getInt (mCursor.getColumnIndex("M_FERT"));
				if(mCursor.getInt(mCursor.getColumnIndex("FERT"))==1) b_fert = true;
				else b_fert = false;
				h_pill = mCursor.getInt (mCursor.getColumnIndex("H_PILL"));
				m_pill = mCursor.getInt (mCursor.getColumnIndex("M_PILL"));
				if(mCursor.getInt(mCursor.getColumnIndex("PILL"))==1) b_pill = true;
				else b_pill = false;
				h_contra = mCursor.getInt (mCursor.getColumnIndex("H_CONTRA"));
				m_contra = mCursor.getInt (mCursor.getColumnIndex("M_CONTRA"));
				if(mCursor.getInt(mCursor.getColumnIndex("CONTRA"))==1) b_contra = true;
				else b_contra = false;
				// Date parts are read as stored, including the zero-based month.
				day_contra = mCursor.getInt (mCursor.getColumnIndex("DAY_CONTRA"));
				month_contra = mCursor.getInt (mCursor.getColumnIndex("MONTH_CONTRA"));
				year_contra = mCursor.getInt (mCursor.getColumnIndex("YEAR_CONTRA"));
				active = mCursor.getInt (mCursor.getColumnIndex("ACTIVE"));
				passive = mCursor.getInt (mCursor.getColumnIndex("PASSIVE"));
				id_contra = mCursor.getInt (mCursor.getColumnIndex("ID_PILL"));
			}
			// The cursor is closed once all values are copied into fields; nothing below reads it.
			mCursor.close();

			// Each summary below sets cl to that reminder's hour and minute just before formatting
			// it.
			cl = Calendar.getInstance();
			notifi_c = (SwitchPreference) findPreference("notifi_c");
            cl.set(Calendar.HOUR_OF_DAY, h_cycle);
            cl.set(Calendar.MINUTE, m_cycle);
            notifi_c.setSummary (getString(R.string.za_d_do_c) + "\n" + getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));
			// Every click opens a time picker that starts at the saved time. The picker's OK runs
			// myCallBack, which turns the reminder on; its Cancel turns it off. Returning false
			// does not consume the click.
			notifi_c.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					TimePickerDialog tpd = new TimePickerDialog(getActivity(), myCallBack, h_cycle, m_cycle, DateFormat.is24HourFormat(getActivity()));
					tpd.setMessage(getString(R.string.enter_time));
					tpd.setTitle(getString(R.string.time_notifi));
						// Cancel replaces the picker's default negative button, so cancelling
						// means "turn this reminder off" and not just "close". The switch on which
						// has a single case because this listener is only attached to
						// BUTTON_NEGATIVE.
						tpd.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
                            case TimePickerDialog.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                // cv is cleared because the contraceptive save leaves eight other
                                // keys in it, which would otherwise be written again with CYCLE.
                                cv.clear();
                                // Only the on/off column changes; the saved hour and minute stay
                                // for the next time the picker opens.
                                cv.put("CYCLE", 0);
                                db.update("SETTINGS", cv, null, null);
                                sp.edit().putBoolean("notifi_c", false).commit();
                                notifi_c.setChecked(false);
								}
							}
						});
					tpd.show();
					return false;
				}
			});

			notifi_d_c = (SwitchPreference) findPreference("notifi_d_c");
            cl.set(Calendar.HOUR_OF_DAY, h_delay_cycle);
            cl.set(Calendar.MINUTE, m_delay_cycle);
            notifi_d_c.setSummary (getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));
			// Same picker-and-cancel pattern as the cycle reminder, wired to myCallBack_d_c and
			// the DELAY_CYCLE column.
			notifi_d_c.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					TimePickerDialog tpd = new TimePickerDialog(getActivity(), myCallBack_d_c, h_delay_cycle, m_delay_cycle, DateFormat.is24HourFormat(getActivity()));
					tpd.setMessage(getString(R.string.enter_time));
					tpd.setTitle(getString(R.string.time_notifi));
					tpd.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
                                case TimePickerDialog.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    cv.clear();
                                    cv.put("DELAY_CYCLE", 0);
                                    db.update("SETTINGS", cv, null, null);
                                    sp.edit().putBoolean("notifi_d_c", false).commit();
                                    notifi_d_c.setChecked(false);
							}
						}
					});
					tpd.show();
					return false;
				}
			});
			notifi_f = (SwitchPreference) findPreference("notifi_f");
            cl.set(Calendar.HOUR_OF_DAY, h_fert);
            cl.set(Calendar.MINUTE, m_fert);
			notifi_f.setSummary (getString(R.string.za_d_do_f) + "\n" + getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));
			// Same pattern for the fertile-period reminder, with FERT = 0 on cancel.
			notifi_f.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					TimePickerDialog tpd = new TimePickerDialog(getActivity(), myCallBack_f, h_fert, m_fert, DateFormat.is24HourFormat(getActivity()));
					tpd.setMessage(getString(R.string.enter_time));
					tpd.setTitle(getString(R.string.time_notifi));
					tpd.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
                                case TimePickerDialog.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    cv.clear();
                                    cv.put("FERT", 0);
                                    db.update("SETTINGS", cv, null, null);
                                    sp.edit().putBoolean("notifi_f", false).commit();
                                    notifi_f.setChecked(false);
							}
						}
					});
					tpd.show();
					return false;
				}
			});

			notifi_o = (SwitchPreference) findPreference("notifi_o");
            cl.set(Calendar.HOUR_OF_DAY, h_ovul);
            cl.set(Calendar.MINUTE, m_ovul);
			notifi_o.setSummary (getString(R.string.za_d_do_o) + "\n" + getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));
			// Same pattern for the ovulation reminder, with OVUL = 0 on cancel.
			notifi_o.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					TimePickerDialog tpd = new TimePickerDialog(getActivity(), myCallBack_o, h_ovul, m_ovul, DateFormat.is24HourFormat(getActivity()));
					tpd.setMessage(getString(R.string.enter_time));
					tpd.setTitle(getString(R.string.time_notifi));
					tpd.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
                                case TimePickerDialog.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    cv.clear();
                                    cv.put("OVUL", 0);
                                    db.update("SETTINGS", cv, null, null);
                                    sp.edit().putBoolean("notifi_o", false).commit();
                                    notifi_o.setChecked(false);
							}
						}
					});
					tpd.show();
					return false;
				}
			});
			notifi_p = (SwitchPreference) findPreference("notifi_p");
            cl.set(Calendar.HOUR_OF_DAY, h_pill);
            cl.set(Calendar.MINUTE, m_pill);
			notifi_p.setSummary (getString(R.string.time_notifi) + ": " +android.text.format.DateFormat.format(time_format,cl));
			// Same pattern for the pill reminder, with PILL = 0 on cancel.
			notifi_p.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					TimePickerDialog tpd = new TimePickerDialog(getActivity(), myCallBack_p, h_pill, m_pill, DateFormat.is24HourFormat(getActivity()));
					tpd.setMessage(getString(R.string.enter_time));
					tpd.setTitle(getString(R.string.time_notifi));
					tpd.setButton(TimePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
                                case TimePickerDialog.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    cv.clear();
                                    cv.put("PILL", 0);
                                    db.update("SETTINGS", cv, null, null);
                                    sp.edit().putBoolean("notifi_p", false).commit();
                                    notifi_p.setChecked(false);
							}
						}
					});
					tpd.show();
					return false;
				}
			});

			notifi_contra = (SwitchPreference) findPreference("notifi_contra");
            cl.set(Calendar.HOUR_OF_DAY, h_contra);
            cl.set(Calendar.MINUTE, m_contra);
			notifi_contra.setSummary (getString(R.string.time_notifi) + ": " +android.text.format.DateFormat.format(time_format,cl));
			// The contraceptive reminder uses a custom dialog with pack start date, reminder time,
			// active/passive day counts and pill type. Cancel turns the reminder off, and OK saves
			// all of them at once after validation.
			notifi_contra.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The positive button gets an empty listener here only so the button exists;
					// its real handler is installed in onShow below.
					final AlertDialog builder = new AlertDialog.Builder(getActivity())
							.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									cv.clear();
									cv.put("CONTRA", 0);
									db.update("SETTINGS", cv, null, null);
									sp.edit().putBoolean("notifi_contra", false).commit();
									notifi_contra.setChecked(false);
								}
							}).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					builder.setTitle(getActivity().getString(R.string.contra_dialog));
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.contra,null);

					// The shared day and time fields must point at this layout's buttons before
					// the callbacks are called directly below.
					day = (Button) layout.findViewById(R.id.day);
					time = (Button) layout.findViewById(R.id.time);
					final EditText et_active = (EditText) layout.findViewById(R.id.active);
					final EditText et_passive = (EditText) layout.findViewById(R.id.passive);
					final Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);

					// A pack start never set is today. The callbacks fill the buttons.
					Calendar cal = Calendar.getInstance();
					if (year_contra != 0) cal.set(year_contra, month_contra, day_contra);
					// Calling the callback directly also copies the date into day_contra,
					// month_contra and year_contra. A date that was never set therefore becomes
					// today in memory, and that is what the date picker opens on and what OK
					// saves.
					myCallBackContra.onDateSet(null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
					// Shows the saved reminder time on the time button; the fields keep their
					// values.
					myCallBackTimeContra.onTimeSet(null, h_contra, m_contra);
					// Counts are filled in only if a pack was configured before (sum above zero);
					// otherwise both boxes start empty.
					if (active + passive > 0) {
						et_active.setText(active+"");
						et_passive.setText(passive+"");
					}

					day.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picker opens on the date currently in the fields, which the
							// direct call above has already replaced with today when no date was
							// saved.
							DatePickerDialog dpd = new DatePickerDialog(getActivity(), myCallBackContra, year_contra, month_contra, day_contra);
							dpd.show();
						}
					});
					time.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TimePickerDialog tpd = new TimePickerDialog(getActivity(), myCallBackTimeContra, h_contra, m_contra, DateFormat.is24HourFormat(getActivity()));
							tpd.show();
						}
					});

					// Column 0 of SPR_PILL is the id and column 1 the name.
					final List<Integer> id_list = new ArrayList<>();
					List<String> names = new ArrayList<>();
					// Rows are sorted by NAME, and id_list and names are filled in the same loop,
					// so a spinner position is also an index into id_list.
					Cursor mCursor = db.query("SPR_PILL", null, null, null, null, null, "NAME");
					if (mCursor.moveToFirst()) {
						do {
							id_list.add(mCursor.getInt(0));
							names.add(mCursor.getString(1));
						} while (mCursor.moveToNext());
					}
					mCursor.close();
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);
					// Reselects the saved pill by finding its id's index. If that id no longer
					// exists in SPR_PILL, the spinner keeps its default selection.
					if (id_list.contains(id_contra)) spinner.setSelection(id_list.indexOf(id_contra));

					builder.setView(layout);

					builder.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {

							// replaces the default positive handler so the dialog stays open on invalid input
							Button b = builder.getButton(AlertDialog.BUTTON_POSITIVE);
							b.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {

									// MyService divides by active + passive, so at least one active day is required.
									if (et_active.getText().length() > 0 && et_passive.getText().length() > 0
											&& Integer.parseInt(et_active.getText().toString()) > 0 && spinner.getSelectedItemPosition() >= 0) {
										active = Integer.parseInt(et_active.getText().toString());
										passive = Integer.parseInt(et_passive.getText().toString());
										// The pill id is found through the parallel id_list, not
										// the displayed name.
										id_contra = id_list.get(spinner.getSelectedItemPosition());
										// One update writes the time, zero-based date, counts,
										// pill id and CONTRA = 1 together.
										cv.clear();
										cv.put("H_CONTRA", h_contra);
										cv.put("M_CONTRA", m_contra);
										cv.put("DAY_CONTRA", day_contra);
										cv.put("MONTH_CONTRA", month_contra);
										cv.put("YEAR_CONTRA", year_contra);
										cv.put("ACTIVE", active);
										cv.put("PASSIVE", passive);
										cv.put("ID_PILL", id_contra);
										cv.put("CONTRA", 1);
										db.update("SETTINGS", cv, null, null);
										sp.edit().putBoolean("notifi_contra", true).commit();
										notifi_contra.setChecked(true);
										// The summary is rebuilt from the new time through the
										// shared calendar, like the other reminders.
										cl.set(Calendar.HOUR_OF_DAY, h_contra);
										cl.set(Calendar.MINUTE, m_contra);
										notifi_contra.setSummary (getString(R.string.time_notifi) + ": " + android.text.format.DateFormat.format(time_format,cl));
										// The dialog closes only on this valid path; the toast
										// branch leaves it open for correction.
										builder.dismiss();
									} else {
										Toast.makeText(getActivity(), getString(R.string.no_text), Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					});
					builder.show();
					return false;
				}
			});

			password = (SwitchPreference) findPreference("password");
			// Every click, whether the switch is being turned on or off, opens the PIN dialog.
			// Cancel always leaves the switch unchecked.
			password.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					final AlertDialog builder = new AlertDialog.Builder(getActivity())
							.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									password.setChecked(false);
								}
							}).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					builder.setTitle(getActivity().getString(R.string.pin));
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.enter_password,null);

					final	EditText pin1 = (EditText) layout.findViewById(R.id.pin1);
					final EditText pin2 = (EditText) layout.findViewById(R.id.pin2);

					builder.setView(layout);

					builder.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {

							// replaces the default positive handler so the dialog stays open on invalid input
							Button b = builder.getButton(AlertDialog.BUTTON_POSITIVE);
							b.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {

									// The first entry must be exactly 4 characters and the second
									// must match it exactly. Otherwise a toast explains the
									// problem and the dialog stays open.
									if (pin1.getText().length() == 4) {
										if (pin2.getText().toString().equals(pin1.getText().toString())) {
                                    // The PIN is stored in PASSWORD as the integer parsed from the
                                    // text, not as the text itself.
                                    int pass = Integer.parseInt(pin1.getText().toString());
                                    ContentValues value = new ContentValues();
                                    value.put("PASSWORD", pass);
                                    db.update("SETTINGS", value, null, null);
                                    password.setChecked(true);
                                    builder.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.pin_not), Toast.LENGTH_LONG).show();
                                }
									} else {
										Toast.makeText(getActivity(), getString(R.string.enter_pin), Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					});
					builder.show();
					return false;
				}
			});

			Preference leng_c = findPreference("leng_c");
			// The summary shows the length currently held in cycl, either from SETTINGS or from
			// the default.
			leng_c.setSummary(getActivity().getString(R.string.original_summary_cycle) 	+ " "	+ cycl	+ " "	+ getString(R.string.days));
			leng_c.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getActivity().getString(R.string.original_preference_cycle));
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.edit_layout, null);
					final EditText et = (EditText) layout.findViewById(R.id.autotext);
					et.setText(cycl+"");
					builder.setView(layout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// This dialog keeps the default button behaviour, so it closes after
							// OK even when the value is rejected; only the toast reports it.
							if (et.getText().length() > 0) {
								// Accepts 21 to 45 inclusive: 20 is rejected, and both 21 and 45
								// are stored in LENG_CYCLE.
								if (20 < Integer.parseInt(et.getText().toString()) && Integer.parseInt(et.getText().toString()) <= 45) {
									cycl = Integer.parseInt(et.getText().toString());
									ContentValues value = new ContentValues();
									value.put("LENG_CYCLE", cycl);
									db.update("SETTINGS", value, null, null);
									// The summary is refreshed only after a value is accepted, so
									// it always matches what was written.
									leng_c.setSummary(getActivity().getString(R.string.original_summary_cycle) 	+ " "	+ cycl	+ " "	+ getString(R.string.days));
								} else {
									Toast.makeText(getActivity(), getString(R.string.no_text_cycl), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getActivity(), getString(R.string.no_text), Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.create();
					builder.show();
					return false;
				}
			});

			Preference leng_p = findPreference("leng_p");
			leng_p.setSummary(getActivity().getString(R.string.original_summary_period) 	+ " "	+ period	+ " "	+ getString(R.string.days));
			leng_p.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getActivity().getString(R.string.original_preference_period));
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.edit_layout, null);
					final EditText et = (EditText) layout.findViewById(R.id.autotext);
					et.setText(period+"");
					TextView text = (TextView) layout.findViewById(R.id.text);
					text.setText(R.string.input_leng_menstr_text);
					builder.setView(layout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if (et.getText().length() > 0) {
								// Accepts 2 to 10 inclusive: 1 is rejected, and 10 is stored in
								// LENG_PERIOD.
								if (1 < Integer.parseInt(et.getText().toString()) && Integer.parseInt(et.getText().toString()) <= 10) {
									period = Integer.parseInt(et.getText().toString());
									ContentValues value = new ContentValues();
									value.put("LENG_PERIOD", period);
									db.update("SETTINGS", value, null, null);
									leng_p.setSummary(getActivity().getString(R.string.original_summary_period) 	+ " "	+ period	+ " "	+ getString(R.string.days));
								} else {
									Toast.makeText(getActivity(), getString(R.string.no_text_period), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getActivity(), getString(R.string.no_text), Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.create();
					builder.show();
					return false;
				}
			});

			Preference leng_l = findPreference("leng_l");
			leng_l.setSummary(getActivity().getString(R.string.original_summary_lut) 	+ " "	+ luteal	+ " "	+ getString(R.string.days));
			leng_l.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getActivity().getString(R.string.original_preference_lut));
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.edit_layout, null);
					final EditText et = (EditText) layout.findViewById(R.id.autotext);
					et.setText(luteal+"");
					TextView text = (TextView) layout.findViewById(R.id.text);
					text.setText(R.string.input_leng_lut_text);
					builder.setView(layout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if (et.getText().length() > 0) {
								// Accepts 11 to 20 inclusive: 10 is rejected, and 20 is stored.
								// The luteal length is written to the FASA column.
								if (10 < Integer.parseInt(et.getText().toString()) && Integer.parseInt(et.getText().toString()) <= 20) {
									luteal = Integer.parseInt(et.getText().toString());
									ContentValues value = new ContentValues();
									value.put("FASA", luteal);
									db.update("SETTINGS", value, null, null);
									leng_l.setSummary(getActivity().getString(R.string.original_summary_lut) + " " + luteal	+ " "	+ getString(R.string.days));
								} else {
									Toast.makeText(getActivity(), getString(R.string.no_text_luteal), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getActivity(), getString(R.string.no_text), Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.create();
					builder.show();
					return false;
				}
			});

			Preference delete = findPreference("delete");
			delete.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
					builderInner.setMessage(getActivity().getString(R.string.do_you_want));
					builderInner.setTitle(getActivity().getString(R.string.delete));
					builderInner.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// The helper is closed before the file is deleted, so this
									// fragment no longer holds a connection to it.
									// SQLiteDatabase.deleteDatabase also removes the database's
									// journal files.
									File currentDB = getActivity().getDatabasePath("feminap.db");
									dbHelper.close();
									SQLiteDatabase.deleteDatabase(currentDB);
									dialog.dismiss();
									// After deletion this screen finishes and SplashActivity
									// starts again with no database file.
									getActivity().finish();
									getActivity().startActivity(new Intent(getActivity(),SplashActivity.class));
								}
							});
					builderInner.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builderInner.show();
					return false;
				}
			});

			Preference recovery = findPreference("recovery");
			recovery.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Data restore is handled entirely by the ChooseFile activity.
					startActivity(new Intent(getActivity(), ChooseFile.class));
					return false;
				}
			});

			Preference icon_menstr = findPreference("icon_menstr");
			icon_menstr.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The clicked row's index is what gets stored, so each position in items must
					// match the same position in icons. Reordering either array changes which icon
					// an already-saved index shows.
					String[] items = { "Drop", "Bikini", "Gerbera", "Flower", "Flower", "Butterfly", "Umbrella", "Flower" };
					Integer[] icons = { R.drawable.ic_action_menstr_g, R.drawable.ic_action_bikini_g, R.drawable.ic_action_gerbera_g,
							            R.drawable.ic_action_flower_g, R.drawable.ic_action_flower2_g, R.drawable.ic_action_butt_g,
										R.drawable.ic_action_umbrella_g, R.drawable.ic_action_flower4_g };
					ListAdapter adapter = new ArrayAdapterWithIcon(getActivity(), items, icons);
					new AlertDialog.Builder(getActivity())
							.setTitle("Select Icon")
							.setAdapter(adapter,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int item) {
											// Stores the row index under "menstr_icon"; the dialog
											// closes after the click.
											sp.edit().putInt("menstr_icon", item)
													.commit();
										}
									}).show();
					return false;
				}
			});

			Preference icon_ovul = findPreference("icon_ovul");
			icon_ovul.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Nine names paired by index with nine icons; the clicked index is stored
					// under "ovul_icon".
					String[] items = { "Flower", "Flower", "Gerbera", "Flower",
							"Flower", "Butterfly", "Sun", "Flower", "Flower" };
					Integer[] icons = { R.drawable.ic_action_ov_g,
							R.drawable.ic_action_fert_g,
							R.drawable.ic_action_gerbera_g,
							R.drawable.ic_action_flower_g,
							R.drawable.ic_action_flower2_g,
							R.drawable.ic_action_butt_g,
							R.drawable.ic_action_sun_g,
							R.drawable.ic_action_flower3_g,
							R.drawable.ic_action_flower4_g };
					ListAdapter adapter = new ArrayAdapterWithIcon(getActivity(), items, icons);
					new AlertDialog.Builder(getActivity())
							.setTitle("Select Icon")
							.setAdapter(adapter,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int item) {
											sp.edit().putInt("ovul_icon", item)
													.commit();
										}
									}).show();
					return false;
				}
			});

			Preference icon_fert = findPreference("icon_fert");
			icon_fert.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Same indexed pairing for the fertile-period icon, stored under "fert_icon".
					String[] items = { "Flower", "Flower", "Gerbera", "Flower", "Flower", "Butterfly", "Sun", "Flower", "Flower" };
					Integer[] icons = { 	R.drawable.ic_action_fert_g,
											R.drawable.ic_action_ov_g,
											R.drawable.ic_action_gerbera_g,
											R.drawable.ic_action_flower_g,
											R.drawable.ic_action_flower2_g,
											R.drawable.ic_action_butt_g,
											R.drawable.ic_action_sun_fert_g,
											R.drawable.ic_action_flower3_g,
											R.drawable.ic_action_flower4_g };
					ListAdapter adapter = new ArrayAdapterWithIcon(getActivity(), items, icons);
					new AlertDialog.Builder(getActivity())
							.setTitle("Select Icon")
							.setAdapter(adapter,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int item) {
											sp.edit().putInt("fert_icon", item)
													.commit();
										}
									}).show();
					return false;
				}
			});

			Preference theme = findPreference("theme");
			theme.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {

					// The position in this list is the theme index that Settings.onCreate passes
					// to Themes.getTheme, so the order must match that mapping.
					String[] items = { "Red", "Indigo", "Deep Purple", "Pink", "Green", "Cyan",    "Light Blue", "Teal", "Gray",    "Orange"    };

					int sel = sp.getInt("theme", 0);
					// The single-choice list has no item listener. The selection is read only when
					// OK is pressed, so changing the selection and then leaving the dialog saves
					// nothing.
					new AlertDialog.Builder(getActivity()).setSingleChoiceItems(items, sel, null)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									// The dialog object is still usable after dismiss(), so its
									// list view still reports the checked position.
									int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
									sp.edit().putInt("theme", selectedPosition).commit();
									
									//рестартим главное приложение чтоб все загрузилось и нарисовалось правильно
									Intent startMain = new Intent(getActivity(), SplashActivity.class);
									startMain.addCategory(Intent.CATEGORY_HOME);
									// NEW_TASK with CLEAR_TASK removes the existing activities, so
									// every screen is recreated with the new theme.
									startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(startMain);
									getActivity().finish();
									
									
								}
							}).show();
					return false;

				}
			});

			// This preference is cast to the material preference library's Preference class, so
			// its XML entry must be of that type.
			com.jenzz.materialpreference.Preference preg = (com.jenzz.materialpreference.Preference) findPreference("preg_mode");
			preg.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {

					startActivity(new Intent(getActivity(), PregnancyList.class));
					getActivity().overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
					return false;
				}
			});

			Preference color_menu = findPreference("color_menu");
			color_menu.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {

					startActivity(new Intent(getActivity(),ColorMenu.class));
					getActivity().overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity);

					return false;
				}
			});

			Preference backup = findPreference("backup_data");
			backup.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					
					// The Feminap folder in external storage is created if needed, before the
					// writability check below.
					File Directory = new File(Environment.getExternalStorageDirectory() + "/Feminap/");
					if (!Directory.exists())
						Directory.mkdirs();
					try {
						File sd = Environment.getExternalStorageDirectory();

						// If storage is not writable or feminap.db does not exist, the click does
						// nothing and shows no message.
						if (sd.canWrite()) {
							String backupDBPath = "/Feminap/backup.feminap";
							File currentDB = getActivity().getDatabasePath("feminap.db");
							File backupDB = new File(sd, backupDBPath);
							if (currentDB.exists()) {
								// The input stream is opened before the inner try, so if opening
								// the output fails, the finally block still closes the source
								// channel.
								FileChannel src = new FileInputStream(currentDB).getChannel();
								FileChannel dst = null;
								try {
									dst = new FileOutputStream(backupDB).getChannel();
									// Copies the whole database file, from position 0 for
									// src.size() bytes, into backup.feminap, replacing any earlier
									// backup.
									dst.transferFrom(src, 0, src.size());
								} finally {
									src.close();
									if (dst != null) dst.close();
								}
								Toast.makeText(getActivity(), backupDBPath + " " + getString(R.string.bacup_success),Toast.LENGTH_LONG).show();

								// For each app that handles text/plain ACTION_SEND, an explicit
								// intent carries the backup file as EXTRA_STREAM. The first one
								// becomes the chooser's main intent and the rest are passed as
								// EXTRA_INITIAL_INTENTS.
								List<Intent> targetShareIntents = new ArrayList<Intent>();
								Intent shareIntent = new Intent();
								shareIntent.setAction(android.content.Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								List<ResolveInfo> resInfos = getActivity()
										.getPackageManager()
										.queryIntentActivities(shareIntent, 0);
								if (!resInfos.isEmpty()) {
									System.out.println("Have package");
									for (ResolveInfo resInfo : resInfos) {
										String packageName = resInfo.activityInfo.packageName;
										Log.i("Package Name", packageName);
										Intent intent = new Intent();
										intent.setComponent(new ComponentName(packageName,
												resInfo.activityInfo.name));
										intent.setAction(Intent.ACTION_SEND);
										intent.setType("text/plain");
										intent.putExtra(
												Intent.EXTRA_STREAM,Uri.fromFile(new File(sd + "/Feminap/backup.feminap")));
										intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
										intent.setPackage(packageName);
										targetShareIntents.add(intent);
										
									}
									// This check matters because remove(0) on an empty list would
									// throw. If no app handles text/plain, no chooser is shown
									// after the success toast.
									if (!targetShareIntents.isEmpty()) {
										System.out.println("Have Intent");
										Intent chooserIntent = Intent
												.createChooser(targetShareIntents
														.remove(0),
														getString(R.string.save_file));
										chooserIntent
												.putExtra(
														Intent.EXTRA_INITIAL_INTENTS,
														targetShareIntents
																.toArray(new Parcelable[] {}));
										startActivity(chooserIntent);
									}
									
									
								}
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), getString(R.string.bacup_error), Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), getString(R.string.bacup_error), Toast.LENGTH_LONG).show();
					}
					
					return false;
				}
			});

			// After all listeners are set, SharedPreferences and the switch states are overwritten
			// from the SETTINGS flags, so the database decides what the switches show each time
			// the screen opens.
			sp.edit().putBoolean("notifi_c", b_cycle).commit();
			notifi_c.setChecked(b_cycle);
			sp.edit().putBoolean("notifi_d_c",b_delay_cycle).commit();
			notifi_d_c.setChecked(b_delay_cycle);
			sp.edit().putBoolean("notifi_o", b_ovul).commit();
			notifi_o.setChecked(b_ovul);
			sp.edit().putBoolean("notifi_f", b_fert).commit();
			notifi_f.setChecked(b_fert);
			sp.edit().putBoolean("notifi_p", b_pill).commit();
			notifi_p.setChecked(b_pill);
			sp.edit().putBoolean("notifi_contra", b_contra).commit();
			notifi_contra.setChecked(b_contra);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Releases the connection opened in onCreate.
			dbHelper.close();
		}

	}
	
}
