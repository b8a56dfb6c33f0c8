package com.sellevan.feminap.calendarview;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevan.feminap.R;

import java.util.Calendar;

/**
 * Month grid of the main screen: the month and year with buttons to the previous and next month,
 * a row of weekday initials and CalendarAdapter's 42 cells in 7 columns. A tapped cell becomes
 * the chosen one and goes to the CalendarDatePick. The context must be the MainActivity itself,
 * since CalendarAdapter casts it.
 */
public class CalendarView extends LinearLayout {

	private CalendarAdapter adapter;
	private Calendar month;
	private CalendarDatePick pick;
	private TextView title;
	private LinearLayout grid;
	private View[] cells = new View[42];

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.calendar, this, true);
		title = (TextView) findViewById(R.id.month);
		grid = (LinearLayout) findViewById(R.id.grid);

		// Weekday initials, in the order the cells use.
		LinearLayout week = (LinearLayout) findViewById(R.id.week);
		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.DAY_OF_WEEK, DateHelper.isMondayFirst() ? Calendar.MONDAY : Calendar.SUNDAY);
		for (int i = 0; i < 7; i++) {
			TextView tv = new TextView(context);
			tv.setText(DateFormat.format("EEE", cl).toString().substring(0, 1));
			tv.setGravity(Gravity.CENTER);
			week.addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			cl.add(Calendar.DATE, 1);
		}
		for (int i = 0; i < 6; i++) {
			grid.addView(new LinearLayout(context));
		}

		findViewById(R.id.prev).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		findViewById(R.id.next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(1);
			}
		});

		month = DateHelper.createCurrentBeginDayCalendar();
		month.set(Calendar.DAY_OF_MONTH, 1);
		adapter = new CalendarAdapter(context, month);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				bind();
			}
		});
		bind();
	}

	public void setOnDatePick(CalendarDatePick pick) {
		this.pick = pick;
	}

	/**
	 * Reloads the pregnancy periods, then the marks of the shown month.
	 */
	public void reload() {
		adapter.refreshDays();
		adapter.setMonth(month);
	}

	void changeMonth(int step) {
		month.add(Calendar.MONTH, step);
		month.set(Calendar.DAY_OF_MONTH, 1);
		adapter.setMonth(month);
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Lays the adapter's cells out in six rows of seven, reusing the cells already shown.
	 */
	void bind() {
		title.setText(DateFormat.format("MMMM yyyy", month));
		for (int i = 0; i < cells.length; i++) {
			LinearLayout row = (LinearLayout) grid.getChildAt(i / 7);
			View cell = adapter.getView(i, cells[i], row);
			if (cell != cells[i]) {
				row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CalendarAdapter.DayCell dayCell = (CalendarAdapter.DayCell) v.getTag();
						if (pick != null) pick.onDatePicked(dayCell);
						adapter.setCurrentChoiseDay(dayCell);
					}
				});
				cells[i] = cell;
			}
		}
	}
}
