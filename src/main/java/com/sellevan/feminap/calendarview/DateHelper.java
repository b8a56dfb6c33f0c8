package com.sellevan.feminap.calendarview;

import com.sellevan.feminap.MainActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for CalendarAdapter. Every Calendar comes from Calendar.getInstance(), so the
 * cells and today compare equal with Calendar.equals when they fall on the same day.
 */
public class DateHelper {

	/**
	 * Today at local midnight.
	 */
	public static Calendar createCurrentBeginDayCalendar() {
		return fromDateToCalendar(clearTime(new Date()));
	}

	public static boolean isWeekendDay(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	public static Calendar fromDateToCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * The same day at local midnight.
	 */
	public static Date clearTime(Date date) {
		return MainActivity.getDatePart(date.getTime()).getTime();
	}

	/**
	 * The week starts on Monday when the default locale says so, else on Sunday.
	 */
	public static boolean isMondayFirst() {
		return Calendar.getInstance().getFirstDayOfWeek() == Calendar.MONDAY;
	}

	/**
	 * Moves the calendar to the next day, in place.
	 */
	public static void increment(Calendar calendar) {
		calendar.add(Calendar.DAY_OF_MONTH, 1);
	}
}
