/*
 * Draws one kind of mark on a single calendar day, chosen by an integer flag: flags 1 and 6 give a
 * ring outline, flags 2 and 3 a filled circle, and flags 4 and 5 an icon drawn through SpanImage.
 * Ring and circle colours come from the default shared preferences. The constructor captures the
 * day, flag, context and preferences, shouldDecorate matches only that day, and decorate builds
 * the drawable anew on each call.
 */
package com.sellevan.feminap.decorator;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.sellevan.feminap.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

//декоратор рисунков на текущий день
public class MyDecoratorImage implements DayViewDecorator {

    private CalendarDay date;
    int size = 0;
    private int flag;
    Context ctx;
    SharedPreferences sp;

    public MyDecoratorImage(Activity context, CalendarDay mday, int flag) {
        date = mday;
        this.flag = flag;
        ctx = context;
        sp =  PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A null date is never decorated.
        return date != null && day.equals(date);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void decorate(DayViewFacade view) {
        // Flags 1 and 2 read the key c_ovul, 3 and 6 read c_menstr; an unset key falls back to the
        // matching colour resource. A flag outside 1 to 6 leaves the day undecorated.
        if (flag == 1) {//овуляция
            //рисуем изменяемый круг для овуляции
            LayerDrawable layerDrawable = (LayerDrawable) ctx.getResources().getDrawable(R.drawable.circle_o);
            // The resource must be a layer list holding a GradientDrawable with id circle;
            // otherwise the cast throws ClassCastException, or a missing layer gives a
            // NullPointerException on the next line.
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.circle);
            // setStroke colours only a 3 px outline, while the setColor calls in the next branches
            // fill the whole shape.
            gradientDrawable.setStroke(3, sp.getInt("c_ovul", ContextCompat.getColor(ctx, R.color.m_ovul)));
            view.setBackgroundDrawable(layerDrawable);
        } else if (flag == 2) {//овуляция
            //рисуем изменяемый круг для овуляции
            LayerDrawable layerDrawable = (LayerDrawable) ctx.getResources().getDrawable(R.drawable.circle_white);
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.circle);
            gradientDrawable.setColor(sp.getInt("c_ovul", ContextCompat.getColor(ctx, R.color.m_ovul)));
            view.setBackgroundDrawable(layerDrawable);
        } else if (flag == 3) {//менструация
            //рисуем изменяемый круг для менструации
            LayerDrawable layerDrawable = (LayerDrawable) ctx.getResources().getDrawable(R.drawable.circle_white2);
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.circle);
            gradientDrawable.setColor(sp.getInt("c_menstr", ContextCompat.getColor(ctx, R.color.m_menstr)));
            view.setBackgroundDrawable(layerDrawable);
        } else if (flag == 4 || flag == 5) {
            // SpanImage shows a different icon for 4 and for 5, and places flag 4 at the right
            // edge of the cell and flag 5 near the left.
            view.addSpan(new SpanImage(ctx, flag));
        } else if (flag == 6) {//менструация прогнозируемая
            //рисуем изменяемый круг для менструации
            LayerDrawable layerDrawable = (LayerDrawable) ctx.getResources().getDrawable(R.drawable.circle_o2);
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.circle);
            gradientDrawable.setStroke(3, sp.getInt("c_menstr", ContextCompat.getColor(ctx, R.color.m_menstr)));
            view.setBackgroundDrawable(layerDrawable);
        }
    }

}
