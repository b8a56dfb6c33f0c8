/*
 * Greys the text of every calendar day whose month number differs from that of the reference date
 * passed in, leaving the days of that month unchanged.
 */
package com.sellevan.feminap.decorator;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

//декоратор, окрашивающий в серый дни не из текущего месяца
public class HighlightWeekendsDecorator implements DayViewDecorator {

    CalendarDay date;
    private final static int color = Color.parseColor("#228BC34A");
    private final Drawable highlightDrawable = new ColorDrawable(color);

    public HighlightWeekendsDecorator(CalendarDay date) {
        this.date = date;
    }

    /**
     * Only month numbers are compared, so the year plays no part; e.g. with a reference date in
     * March, every March day is left alone and any April day is greyed.
     */
    @Override public boolean shouldDecorate(CalendarDay day) {
        //окрашиваем все дни, кроме дней текущего месяца
        return date.getMonth() != day.getMonth();
    }

    @Override public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#808080")));
    }
}
