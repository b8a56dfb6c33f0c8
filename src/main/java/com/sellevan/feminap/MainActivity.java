/*
 * The screen opens one writable database in onCreate and keeps it for all its queries and writes.
 * Each onResume runs reload, which reads the settings and redraws the calendar, and then
 * get_data_day, which builds or refreshes the day's page and copies the values it computed into
 * public fields. A tap on a calendar date reaches get_data_day through onDatePicked. The cycle
 * dialog keeps its start, end and ovulation dates in shared fields that the plus and minus buttons
 * and the three date callbacks update, and a valid OK writes a CYCLES row and then reloads.
 */
package com.sellevan.feminap;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.data.BarEntry;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.sellevan.feminap.adapter.RVAdapter;
import com.sellevan.feminap.calendarview.CalendarAdapter;
import com.sellevan.feminap.calendarview.CalendarDatePick;
import com.sellevan.feminap.calendarview.CalendarView;
import com.sellevan.feminap.importate.Converter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Main screen: the month calendar above the cards of the chosen day. The day's cards are a
 * PageFragment, whose RVAdapter edits the day and calls back into this activity.
 */
public class MainActivity extends AppCompatActivity implements CalendarDatePick {

	private Toolbar toolbar;
	/**
	 * The helper and the connection are set up in onCreate, before onResume first uses them.
	 */
	private ADBHelper dbHelper;
	private SQLiteDatabase db;
	private CalendarView calendar;
	private PageFragment page;

	/**
	 * Read from the first SETTINGS row by reload().
	 */
	public int cycl = 28, period = 4, luteal = 14;
	/**
	 * systema is 1 for pounds, which makes reload convert the weight bounds; the visibility flags
	 * are copied onto each page by get_data_day.
	 */
	public int systema = 0, temp_visible = 0, weight_visible = 0, love_visible = 0;
	/**
	 * The BMI-range weight bounds that reload computes, in kilograms or in pounds.
	 */
	float weight_h = 0, weight_l = 0;

	/**
	 * The day shown and the values its PageFragment computed for it.
	 */
	public CalendarDay day;
	public RVAdapter adapter;
	public SpannableStringBuilder spb;
	/**
	 * These are overwritten from the page after each get_data_day; val_love starts again at 1 for
	 * each day.
	 */
	public int intens = 2, id_m = 0, week = 0, val_love = 1;
	public boolean pregnancy = false;
	public long days_cycl;

	public AppBarLayout appbar;

	/**
	 * Love chart of the card: one bar per month of the year getLove was given. RVAdapter keeps
	 * these list objects, so they are refilled in place.
	 */
	public int year;
	public ArrayList<String> xValsLove = new ArrayList<String>();
	public ArrayList<BarEntry> yValsLove = new ArrayList<BarEntry>();

	/**
	 * Dialog widgets and state shared by the dialog's listeners and the three date callbacks:
	 * sy/sm/sd is the start date, ly/lm/ld the end date and oy/om/od the ovulation date, all with
	 * zero-based months as Calendar uses; day_per is the period length, kept from 1 to 10 by the
	 * buttons.
	 */
	Button fday, lday, ovul, plus, minus;
	TextView digit;
	int sy, sm, sd, ly, lm, ld, od, om, oy;
	int day_per;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Themes.getTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0)));
		setContentView(R.layout.activity_main);
		if (!getResources().getBoolean(R.bool.isEnabled)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		dbHelper = new ADBHelper(this);
		db = dbHelper.getWritableDatabase();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle(getString(R.string.app_name));

		appbar = (AppBarLayout) findViewById(R.id.appbar);
		calendar = (CalendarView) findViewById(R.id.calendar);
		// The activity itself receives the date picks, through onDatePicked.
		calendar.setOnDatePick(this);

		// Starts on today; getLove is called only here, with the current year.
		day = CalendarDay.today();
		year = Calendar.getInstance().get(Calendar.YEAR);
		getLove(year);
	}

	/**
	 * Runs on start and on return from any other screen, so edits made there show.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// reload goes first, so get_data_day copies the fresh settings onto the page.
		reload();
		get_data_day(day);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.report:
			startActivity(new Intent(this, Report.class));
			overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
			return true;
		case R.id.settings:
			startActivity(new Intent(this, Settings.class));
			overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDatePicked(CalendarAdapter.DayCell date) {
		get_data_day(CalendarDay.from(date.getDate()));
	}

	/**
	 * Reads the first SETTINGS row again and redraws the calendar.
	 */
	public void reload() {
		float height = 0;
		// There is no selection, so only the first row is read; on an empty table the fields keep
		// their previous values and height stays 0, which makes both weight bounds 0.
		Cursor mCursor = db.query("SETTINGS", null, null, null, null, null, null);
		if (mCursor.moveToFirst()) {
			// The first three settings are read by column position, so they depend on the table's
			// column order; the rest are read by name.
			cycl = mCursor.getInt(1);
			period = mCursor.getInt(2);
			luteal = mCursor.getInt(3);
			systema = mCursor.getInt(mCursor.getColumnIndex("METRIC_UNIT"));
			temp_visible = mCursor.getInt(mCursor.getColumnIndex("TEMP_VISIBLE"));
			weight_visible = mCursor.getInt(mCursor.getColumnIndex("WEIGHT_VISIBLE"));
			love_visible = mCursor.getInt(mCursor.getColumnIndex("LOVE_VISIBLE"));
			height = mCursor.getFloat(mCursor.getColumnIndex("BMI_HEIGHT"));
		}
		mCursor.close();
		// The weight chart's lines: the normal BMI range, 18.5 to 25, for the stored height in cm.
		float m2 = (height / 100) * (height / 100);
		weight_h = 25 * m2;
		weight_l = 18.5f * m2;
		if (systema == 1) {
			weight_h = Converter.kgToLbs(weight_h);
			weight_l = Converter.kgToLbs(weight_l);
		}
		calendar.reload();
	}

	/**
	 * Shows the cards of the given day: its own PageFragment, 500 being today, or the same page
	 * refreshed in place.
	 */
	public void get_data_day(CalendarDay d) {
		day = d;
		long now = System.currentTimeMillis();
		long then = d.getCalendar().getTimeInMillis();
		// Pages are numbered as a day offset from 500; a day whose millis lie 3 whole days before
		// now gives 500 − 3 = 497.
		int num = 500 + (int) (then >= now ? daysBetween(now, then) : -daysBetween(then, now));
		// A day that maps to the shown page's number reuses that fragment, so it is refreshed
		// rather than replaced.
		boolean same = page != null && page.getArguments().getInt("num") == num;
		if (!same) page = PageFragment.newInstance(num);
		// The settings must be set before either path below, since both compute the day from them.
		page.cycl = cycl;
		page.period = period;
		page.luteal = luteal;
		page.systema = systema;
		page.temp_visible = temp_visible;
		page.weight_visible = weight_visible;
		page.weight_h = weight_h;
		page.weight_l = weight_l;
		if (same) {
			page.get_data_day(d);
		} else {
			// The new page computes the day in onCreateView.
			getSupportFragmentManager().beginTransaction().replace(R.id.page, page).commitNow();
		}
		// commitNow runs the transaction at once, so by this point a new page has already computed
		// these values.
		adapter = page.adapter;
		spb = page.spb;
		intens = page.intens;
		id_m = page.id_m;
		pregnancy = page.pregnancy;
		days_cycl = page.days_cycl;
		week = page.week;

		val_love = 1;
		// Only the first matching row is read; when there is no row or its count is 0, val_love
		// stays 1.
		Cursor mCursor = db.query("MENSTR_EVENT", new String[]{"VAL_LOVE"}, "Y=? AND M=? AND D=?",
				new String[]{"" + d.getYear(), "" + d.getMonth(), "" + d.getDay()}, null, null, null);
		if (mCursor.moveToFirst() && mCursor.getInt(0) > 0) {
			val_love = mCursor.getInt(0);
		}
		mCursor.close();
	}

	/**
	 * Refills xValsLove and yValsLove with one bar per month of that year: the month's total of
	 * VAL_LOVE over days with LOVE, a day with no count counting once.
	 */
	public void getLove(int y) {
		xValsLove.clear();
		yValsLove.clear();
		Calendar cl = Calendar.getInstance();
		// m runs over 0 to 11, the zero-based month that both Calendar.set and the M column query
		// use.
		for (int m = 0; m < 12; m++) {
			cl.set(y, m, 1);
			xValsLove.add(DateFormat.format("MMM", cl).toString());
			int sum = 0;
			Cursor mCursor = db.query("MENSTR_EVENT", new String[]{"VAL_LOVE"}, "Y=? AND M=? AND LOVE>0",
					new String[]{"" + y, "" + m}, null, null, null);
			while (mCursor.moveToNext()) {
				// A day with no count counts once, so rows with VAL_LOVE 0, 2 and 3 sum to 1 + 2 +
				// 3 = 6.
				sum += Math.max(mCursor.getInt(0), 1);
			}
			mCursor.close();
			// Each bar has the sum as its value and m as its position, matching the label at the
			// same index in xValsLove.
			yValsLove.add(new BarEntry(sum, m));
		}
	}

	/**
	 * The add or edit cycle dialog, as Stats has it. id_c of 0 means a new cycle; a date of 0
	 * falls back to the defaults from the settings.
	 */
	public void create_dialog_cycle(long start_c, long end_c, long ovul_c, final int id_c) {
		final Context context = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (id_c == 0) {
			builder.setTitle(getString(R.string.new_cycle));
		} else {
			builder.setTitle(getString(R.string.edit_cycle));
		}

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.add_cycle, null);
		Calendar cal = Calendar.getInstance();

		// Example: a start on the 1st and an end on the 5th give 4 + 1 = 5 days; a start with an
		// end_c of 0 gives daysBetween 0, so day_per is 1.
		day_per = period;
		if (start_c != 0) {
			day_per = (int) daysBetween(start_c, end_c) + 1;
		}

		digit = (TextView) layout.findViewById(R.id.digit);
		fday = (Button) layout.findViewById(R.id.first_day);
		lday = (Button) layout.findViewById(R.id.last_day);
		ovul = (Button) layout.findViewById(R.id.ovul);
		plus = (Button) layout.findViewById(R.id.plus);
		minus = (Button) layout.findViewById(R.id.minus);
		digit.setText(day_per + "");

		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each step moves the end date to start + day_per − 1; Calendar rolls an
				// overflowing date over, so a start on 28 January with day_per 5 ends on 1
				// February.
				if (day_per < 10) {
					day_per++;
					digit.setText(day_per + "");

					Calendar cal = Calendar.getInstance();
					cal.set(sy, sm, sd);
					cal.set(Calendar.DATE, cal.get(Calendar.DATE) + day_per - 1);
					lday.setText(DateFormat.format(" dd MMMM yyyy", cal));
					ly = cal.get(Calendar.YEAR);
					lm = cal.get(Calendar.MONTH);
					ld = cal.get(Calendar.DATE);
				}
			}
		});

		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (day_per > 1) {
					day_per--;
					digit.setText(day_per + "");

					Calendar cal = Calendar.getInstance();
					cal.set(sy, sm, sd);
					cal.set(Calendar.DATE, cal.get(Calendar.DATE) + day_per - 1);
					lday.setText(DateFormat.format(" dd MMMM yyyy", cal));
					ly = cal.get(Calendar.YEAR);
					lm = cal.get(Calendar.MONTH);
					ld = cal.get(Calendar.DATE);
				}
			}
		});

		// cal starts at the current time, so a start_c of 0 makes today the start.
		if (start_c != 0) {
			cal.setTimeInMillis(start_c);
		}
		sy = cal.get(Calendar.YEAR);
		sm = cal.get(Calendar.MONTH);
		sd = cal.get(Calendar.DATE);

		fday.setText(DateFormat.format(" dd MMMM yyyy", cal));
		fday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog tpd = new DatePickerDialog(context, myCallBack, sy, sm, sd);
				tpd.show();
			}
		});

		if (end_c != 0) {
			cal.setTimeInMillis(end_c);
		} else {
			// The default end is start + period − 1; with period 4, a start on the 10th ends on
			// the 13th.
			cal.set(Calendar.DATE, cal.get(Calendar.DATE) + period - 1);
		}
		lday.setText(DateFormat.format(" dd MMMM yyyy", cal));
		ly = cal.get(Calendar.YEAR);
		lm = cal.get(Calendar.MONTH);
		ld = cal.get(Calendar.DATE);
		lday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog tpd = new DatePickerDialog(context, myCallBack2, ly, lm, ld);
				tpd.show();
			}
		});

		if (ovul_c != 0) {
			cal.setTimeInMillis(ovul_c);
		} else {
			// cal holds the end date here, so ovulation is end + cycl − luteal − period; with 28,
			// 14 and 4 and a start on the 10th, the end is the 13th and ovulation the 13 + 10 =
			// 23rd. With a given end_c, the offset counts from that end.
			cal.set(Calendar.DATE, cal.get(Calendar.DATE) + cycl - luteal - period);
		}
		ovul.setText(DateFormat.format(" dd MMMM yyyy", cal));
		oy = cal.get(Calendar.YEAR);
		om = cal.get(Calendar.MONTH);
		od = cal.get(Calendar.DATE);
		ovul.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog tpd = new DatePickerDialog(context, myCallBack3, oy, om, od);
				tpd.show();
			}
		});

		builder.setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					// The real OK handler is attached in onShow, so the dialog stays open when
					// validation fails.
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		final AlertDialog ad = builder.create();
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The dialog's buttons exist only once it is shown, which is why the handler is
				// attached in onShow.
				Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Calendar cal = Calendar.getInstance();
						// All three dates are cut to midnight, so a start on today and an end on
						// the start day both pass.
						Calendar cDate = getDatePart(cal.getTimeInMillis());
						cal.set(sy, sm, sd, 0, 0, 0);
						Calendar sDate = getDatePart(cal.getTimeInMillis());
						cal.set(ly, lm, ld, 0, 0, 0);
						Calendar eDate = getDatePart(cal.getTimeInMillis());

						// The start must not be after today, and the end must not be before the
						// start; each failure leaves the dialog open with a toast.
						if (!cDate.before(sDate)) {
							if (!eDate.before(sDate)) {
								ContentValues values = new ContentValues();
								values.put("SY", sy);
								values.put("SM", sm);
								values.put("SD", sd);
								values.put("EY", ly);
								values.put("EM", lm);
								values.put("ED", ld);
								values.put("OY", oy);
								values.put("OM", om);
								values.put("OD", od);

								Calendar cl = Calendar.getInstance();
								cl.set(sy, sm, sd, 0, 0, 0);
								// START_C is the start at midnight, and END_C is the start plus
								// cycl days, so a start on 1 March with cycl 28 gives 29 March.
								values.put("START_C", cl.getTimeInMillis());
								cl.add(Calendar.DATE, cycl);
								values.put("END_C", cl.getTimeInMillis());

								// An id_c of 0 inserts a new row; any other id updates that row.
								if (id_c == 0) {
									db.insert("CYCLES", null, values);
								} else {
									db.update("CYCLES", values, "id=" + id_c, null);
								}

								// The calendar and the cards are refreshed before the dialog
								// closes, so they show the saved cycle.
								reload();
								get_data_day(day);
								ad.dismiss();
							} else {
								Toast.makeText(context, getString(R.string.no_start_end), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, getString(R.string.no_feature), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});

		ad.show();
	}

	/**
	 * A new start resets the end and ovulation dates to their defaults: the end from period and
	 * ovulation from that end, as the dialog first computes them.
	 */
	DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			fday.setText(DateFormat.format(" dd MMMM yyyy", cal));

			sy = year;
			sm = monthOfYear;
			sd = dayOfMonth;

			cal.set(Calendar.DATE, cal.get(Calendar.DATE) + period - 1);
			lday.setText(DateFormat.format(" dd MMMM yyyy", cal));
			ly = cal.get(Calendar.YEAR);
			lm = cal.get(Calendar.MONTH);
			ld = cal.get(Calendar.DATE);

			cal.set(Calendar.DATE, cal.get(Calendar.DATE) + cycl - luteal - period);
			ovul.setText(DateFormat.format(" dd MMMM yyyy", cal));
			oy = cal.get(Calendar.YEAR);
			om = cal.get(Calendar.MONTH);
			od = cal.get(Calendar.DATE);
		}
	};

	/**
	 * Changes only the end date; the start and day_per stay as they were.
	 */
	DatePickerDialog.OnDateSetListener myCallBack2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			lday.setText(DateFormat.format(" dd MMMM yyyy", cal));

			ly = year;
			lm = monthOfYear;
			ld = dayOfMonth;
		}
	};

	/**
	 * Changes only the ovulation date.
	 */
	DatePickerDialog.OnDateSetListener myCallBack3 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			ovul.setText(DateFormat.format(" dd MMMM yyyy", cal));

			oy = year;
			om = monthOfYear;
			od = dayOfMonth;
		}
	};

	/**
	 * True for large and extra-large screen layouts.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Whole days from startDate to endDate; 0 when endDate is not after startDate.
	 */
	public static long daysBetween(long startDate, long endDate) {
		return MyWidget.daysBetween(startDate, endDate);
	}

	/**
	 * Returns a new Calendar set to local midnight of the day containing the given millis.
	 */
	public static Calendar getDatePart(long date) {
		return MyWidget.getDatePart(date);
	}
}
