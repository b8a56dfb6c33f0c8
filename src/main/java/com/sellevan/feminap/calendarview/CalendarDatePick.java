/*
 * Callback that receives a CalendarAdapter day cell when a date is picked.
 */
package com.sellevan.feminap.calendarview;

public interface CalendarDatePick {
    void onDatePicked(CalendarAdapter.DayCell date);
}
