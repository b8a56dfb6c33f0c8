/*
 * Draws one to five coloured dots on a single calendar day. The constructor copies the colour list
 * and fixes its size, shouldDecorate matches only that one day, and decorate adds one DotSpan per
 * colour.
 */
package com.sellevan.feminap.decorator;

import android.app.Activity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;
import java.util.List;

//декоратор точек на текущий день (массив)
public class MyDecorator implements DayViewDecorator {

    private CalendarDay date;
    int size = 0;
    private List<Integer> color;

    public MyDecorator(Activity context, CalendarDay mday, List<Integer> color) {
        date = mday;
        // Copying means later changes to the caller's list don't change the dots, and size stays
        // equal to the copy's length.
        this.color = new ArrayList<>(color);
        size = color.size();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A null date decorates nothing.
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Each DotSpan gets radius 5, its colour, then the dot count and that dot's 1-based index;
        // e.g. size 3 passes indexes 1, 2 and 3 with count 3. A size of 0 or above 5 adds no dots.
        if (size == 1) {
            view.addSpan(new DotSpan(5, color.get(0), 1, 1));
        } else if (size == 2) {
            view.addSpan(new DotSpan(5, color.get(0), 2, 1));
            view.addSpan(new DotSpan(5, color.get(1), 2, 2));
        } else if (size == 3) {
            view.addSpan(new DotSpan(5, color.get(0), 3, 1));
            view.addSpan(new DotSpan(5, color.get(1), 3, 2));
            view.addSpan(new DotSpan(5, color.get(2), 3, 3));
        } else if (size == 4) {
            view.addSpan(new DotSpan(5, color.get(0), 4, 1));
            view.addSpan(new DotSpan(5, color.get(1), 4, 2));
            view.addSpan(new DotSpan(5, color.get(2), 4, 3));
            view.addSpan(new DotSpan(5, color.get(3), 4, 4));
        } else if (size == 5) {
            view.addSpan(new DotSpan(5, color.get(0), 5, 1));
            view.addSpan(new DotSpan(5, color.get(1), 5, 2));
            view.addSpan(new DotSpan(5, color.get(2), 5, 3));
            view.addSpan(new DotSpan(5, color.get(3), 5, 4));
            view.addSpan(new DotSpan(5, color.get(4), 5, 5));
        }
    }
}
