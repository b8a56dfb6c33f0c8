/*
 * Lists stored pregnancy periods and lets the user add, edit or delete them. fill loads the
 * PREGPERIOD rows into three parallel lists that are handed to the adapter. The floating button
 * opens dialog prefilled from the latest CYCLES date, with an end date 280 days later. The date
 * pickers write into the sy/sm/sd and ly/lm/ld fields. The OK button rebuilds timestamps from
 * those fields, inserts or updates the row, and then refills the lists. dialog_delete removes rows
 * by start time.
 */
package com.sellevan.feminap;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.sellevan.feminap.adapter.PregnancyAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PregnancyList  extends AppCompatActivity {
	private RecyclerView lw;
	Context context;
	private Toolbar toolbar;
	private SQLiteDatabase db;
	private PregnancyAdapter adapter;
	private ADBHelper dbHelper;
	/**
	 * Parallel lists: index i of start, end and ids always describes the same PREGPERIOD row. fill
	 * clears and refills these same objects in place rather than assigning new ones.
	 */
	List<Long> start = new ArrayList<Long>();
	List<Long> end = new ArrayList<Long>();
	List<Long> ids = new ArrayList<Long>();    
	Button first_day;
	Button last_day;
	/**
	 * Default end date, set on each floating-button tap to start_p plus 280 days.
	 */
	long end_p;
	/**
	 * Default start date for a new period: the newest CYCLES row at midnight, or the current time
	 * when that table is empty.
	 */
	long start_p;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Themes.getTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0)));
		setContentView(R.layout.pregnancy_list);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		context = this;
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle(getString(R.string.pregper));
		dbHelper = new ADBHelper(context);
		db = dbHelper.getWritableDatabase();
		fill();
		lw = (RecyclerView) findViewById(R.id.List);
		LinearLayoutManager llm = new LinearLayoutManager(context);
		lw.setLayoutManager(llm);
		adapter = new PregnancyAdapter(context, start, end, ids);
		lw.setAdapter(adapter);
		lw.setNestedScrollingEnabled(true);

		lw.setHasFixedSize(false);
		// Sorting by year, month and day puts the most recent cycle last, which is why moveToLast
		// is used. Columns 1 to 3 are taken as year, month and day.
		Cursor mCursor = db.query("CYCLES", null, null, null, null, null, "SY,SM,SD");
		if (mCursor.moveToLast()) {
			Calendar cl = Calendar.getInstance();
			cl.set(mCursor.getInt(1), mCursor.getInt(2), mCursor.getInt(3), 0, 0, 0);
			start_p = cl.getTimeInMillis();
		}
		else {
			start_p = Calendar.getInstance().getTimeInMillis();
		}
        
		mCursor.close();
		FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab1);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cl = Calendar.getInstance();
				cl.setTimeInMillis(start_p);
				// 280 days is 40 weeks, counted forward from the start date.
				cl.add(Calendar.DATE, 280);
				end_p = cl.getTimeInMillis();
				// An ids of 0 tells the OK handler to insert a new row instead of updating one.
				dialog(start_p, end_p, 0);
			}
		});
	}
	void fill() {
		start.clear();
		end.clear();
		ids.clear();
		// Rows come back ordered by START, so the list shows periods oldest first. Column 0 is the
		// row id, and columns 1 and 2 are the start and end timestamps.
		Cursor mCursor = db.query("PREGPERIOD", null, null, null, null, null, "START"); 
		if (mCursor.moveToFirst()) {
			do {
				ids.add(mCursor.getLong(0));
				start.add(mCursor.getLong(1));
				end.add(mCursor.getLong(2));
			} while (mCursor.moveToNext());
		}
		mCursor.close();
	}
	/**
	 * The start and end millis are split into the six date fields. Those fields, not the
	 * parameters, are what the OK button saves, so every picker change is kept.
	 */
	public void dialog(long start, long end, long ids) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.add_preg, null);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(start);
		sy = cal.get(Calendar.YEAR);
		sm = cal.get(Calendar.MONTH);
		sd = cal.get(Calendar.DAY_OF_MONTH);
		first_day = (Button) layout.findViewById(R.id.first_day);
		first_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog tpd = new DatePickerDialog(context, myCallBack,sy,sm,sd);
				tpd.show();
			}
		});
		first_day.setText(DateFormat.format(" dd MMMM yyyy",cal));
		cal.setTimeInMillis(end);
		ly = cal.get(Calendar.YEAR);
		lm = cal.get(Calendar.MONTH);
		ld = cal.get(Calendar.DAY_OF_MONTH);
		last_day = (Button) layout.findViewById(R.id.last_day);
		last_day.setText(DateFormat.format(" dd MMMM yyyy",cal));
		last_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog tpd = new DatePickerDialog(context, myCallBack2,ly,lm,ld);
				tpd.show();
			}
		});
		builder.setView(layout)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ContentValues values = new ContentValues();
				Calendar cl = Calendar.getInstance();
				// Rebuilding from the fields at 00:00:00 stores each date as midnight. The
				// milliseconds left over from getInstance are not cleared.
				cl.set(sy,sm,sd,0,0,0);
				long start = cl.getTimeInMillis();
				cl.set(ly,lm,ld,0,0,0);
				long end = cl.getTimeInMillis();;
				values.put("START", start);
				values.put("END", end);
				// Any nonzero ids is used as the row id in the update's where clause.
				if (ids == 0) {
					db.insert("PREGPERIOD", null, values);
				} else {
					db.update("PREGPERIOD", values, "id=" + ids, null);
				}
				// Reloads the lists from the table before notifying the adapter, so the view shows
				// the stored data.
				fill();
				adapter.notifyDataSetChanged();
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create();
		builder.show();

	}
	public void dialog_delete(final long start) {
		AlertDialog.Builder builderInner = new AlertDialog.Builder(context);
		builderInner.setMessage(context.getString(R.string.do_you_want));
		builderInner.setTitle(context.getString(R.string.delete));
		builderInner.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Matches on the START value, so every row with that exact start time is deleted,
				// not just one.
				db.delete("PREGPERIOD", "START=" + start, null);
				fill();
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builderInner.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builderInner.show();

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			// Up-navigation uses the same slide animation as onBackPressed below.
			overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Picking a new first day also moves the last day to 280 days after it. For example, a chosen
	 * start lands the end exactly 40 weeks on, with month and year rollover handled by Calendar.
	 */
	DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(year,monthOfYear,dayOfMonth);
			first_day.setText(DateFormat.format(" dd MMMM yyyy",cal));
			sy = year;
			sm = monthOfYear;
			sd = dayOfMonth;
			cal.add(Calendar.DAY_OF_MONTH, 280);
			last_day.setText(DateFormat.format(" dd MMMM yyyy",cal));
			ly = cal.get(Calendar.YEAR);
			lm = cal.get(Calendar.MONTH);
			ld = cal.get(Calendar.DAY_OF_MONTH);
		}
	};
	/**
	 * Changes only the last day and leaves the first day as it was.
	 */
	DatePickerDialog.OnDateSetListener myCallBack2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(year,monthOfYear,dayOfMonth);
			last_day.setText(DateFormat.format(" dd MMMM yyyy",cal));
			ly = year;
			lm = monthOfYear;
			ld = dayOfMonth;
		}
	};
	/**
	 * Picker state for the open dialog: sy/sm/sd is the first day and ly/lm/ld the last day.
	 * Months are 0-based, as Calendar and DatePickerDialog use them.
	 */
	int ly, lm, ld, sy, sm, sd;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
	}

}
