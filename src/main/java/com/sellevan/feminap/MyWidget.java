/*
 * Renders a cycle-tracking home-screen widget from the app's SQLite data. Each onUpdate call opens
 * the "widget_pref" file once and passes it to updateWidget for every id. updateWidget builds a
 * fresh RemoteViews and fills the number and label from the newest CYCLES row and the SETTINGS
 * cycle length. It then picks a phase icon, lets a PREGPERIOD row that covers the current moment
 * override the number, attaches a click intent and pushes the result to AppWidgetManager.
 * daysBetween and getDatePart do the day counting at local midnight, so the time of day never
 * shifts a count.
 */
package com.sellevan.feminap;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Home-screen widget that shows either the current day of the cycle or the days left in it, plus
 * an optional icon for today's phase. Per-widget options are read by widget id from the
 * "widget_pref" file, icons and colours from the default preferences.
 */
public class MyWidget extends AppWidgetProvider {

    /**
     * Tag for the debug logging in this provider; the chosen icon state is logged under a separate
     * tag.
     */
    final static String LOG_TAG = "myLogs";

    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(LOG_TAG, "onEnabled");
    }

    /**
     * The system passes the ids it wants refreshed; each one is redrawn on its own by updateWidget
     * with the same preferences handle, so an empty array only logs.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));

        // Перебираем все виджеты, которые нужно обновить
        SharedPreferences sp = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        for (int id : appWidgetIds) {
            updateWidget(context, appWidgetManager, sp, id);
        }
    }

    /**
     * Removes the per-widget text and type keys for each deleted id; removing a key that was never
     * saved has no effect, and commit writes the change synchronously before the callback returns.
     */
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(LOG_TAG, "onDeleted " + Arrays.toString(appWidgetIds));

        // Удаляем Preferences
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE).edit();
        for (int widgetID : appWidgetIds) {
            editor.remove("widget_text_" + widgetID);
            editor.remove("widget_type_" + widgetID);
        }
        editor.commit();
    }

    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(LOG_TAG, "onDisabled");
    }

    /**
     * Rebuilds the whole view for one id from scratch, because the RemoteViews given to
     * updateAppWidget replaces what the host shows. An id with no saved options gets type 0 and
     * the text shown.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             SharedPreferences sp, int widgetID) {
        Log.d(LOG_TAG, "updateWidget " + widgetID);

        RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget);

        int type = sp.getInt("widget_type_" + widgetID, 0);
        boolean showtext = sp.getBoolean("widget_text_" + widgetID, true);
        // When the label is hidden only the number remains; otherwise the label's visibility is
        // left unchanged.
        if(!showtext){
            widgetView.setViewVisibility(R.id.d_c, View.GONE);
        }else{
            // Type 1 gets the "days left" label. Every other type, including 0, gets the "day of
            // cycle" label, as it shows the day of the cycle.
            if(type != 1){
                widgetView.setTextViewText(R.id.d_c, context.getString(R.string.day_of_cycle));
            }else{
                widgetView.setTextViewText(R.id.d_c, context.getString(R.string.days_left));
            }
        }

        // Every column below is read by position, so the code depends on table column order:
        // SETTINGS column 1 is the cycle length; CYCLES columns 1-3, 4-6 and 7-9 are year, month
        // and day read into start, end and ovul; PREGPERIOD columns 1 and 2 are start and end in
        // milliseconds.
        ADBHelper mDBHelper = new ADBHelper(context);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        Cursor mCursor;
        Calendar cl;

        cl = Calendar.getInstance();
        int today_y = cl.get(Calendar.YEAR);
        int today_m = cl.get(Calendar.MONTH);
        int today_d = cl.get(Calendar.DAY_OF_MONTH);
        // today is local midnight of the current date, so it compares equal to the other midnight
        // values built below; the separate year, month and day fields serve the icon checks.
        long today = getDatePart(cl.getTimeInMillis()).getTimeInMillis();

        long start = 0, pms = 0, end = 0, ovul = 0;
        // Cycle length falls back to 28 days when SETTINGS has no row.
        int cycl = 28;
        long dayso;
        int vid_img = 0;

        mCursor = db.query("SETTINGS", null, null, null, null, null, null);
        if (mCursor.moveToFirst()) {
            cycl = mCursor.getInt(1);
        }
        mCursor.close();

        // Sorting by the start date columns ascending makes moveToLast land on the most recent
        // cycle start.
        mCursor = db.query("CYCLES", null, null, null, null, null,
                "SY,SM,SD");

        if (mCursor.moveToLast()) {
            cl.set(mCursor.getInt(1), mCursor.getInt(2),
                    mCursor.getInt(3), 0, 0, 0);
            start = getDatePart(cl.getTimeInMillis())
                    .getTimeInMillis();
            // Calendar is lenient, so a day past the month's end rolls over: a start on 10 March
            // with a 28-day cycle gives day 35 of March, which is 4 April, three days before the
            // expected next start on 7 April.
            cl.set(mCursor.getInt(1), mCursor.getInt(2),
                    (mCursor.getInt(3) + cycl - 3), 0, 0,
                    0);
            pms = getDatePart(cl.getTimeInMillis())
                    .getTimeInMillis();
            cl.set(mCursor.getInt(4), mCursor.getInt(5),
                    mCursor.getInt(6), 0, 0, 0);
            end = getDatePart(cl.getTimeInMillis())
                    .getTimeInMillis();
            cl.set(mCursor.getInt(7), mCursor.getInt(8),
                    mCursor.getInt(9), 0, 0, 0);
            ovul = getDatePart(cl.getTimeInMillis())
                    .getTimeInMillis();
        } else {
            // With no cycles the count starts today, while pms, end and ovul stay at the epoch, so
            // none of the icon date checks can match today and the icon ends up hidden.
            start = today;
        }
        mCursor.close();
        // daysBetween returns 0 when start is after today, so a future start shows as day 1.
        int days = (int) daysBetween(start, today);
        // Days left is cycle length minus elapsed days, floored at 0: a 28-day cycle with 30 days
        // elapsed shows 0. Otherwise the day of the cycle is elapsed days plus one, so the start
        // date itself is day 1.
        if (type == 1) {
            if (cycl - days >= 0)
                widgetView.setTextViewText(R.id.tv, "" + (cycl - days));
            else
                widgetView.setTextViewText(R.id.tv, "0");
        } else
            widgetView.setTextViewText(R.id.tv, "" + (days + 1));

        CalendarDay cday;
        SharedPreferences nfp = PreferenceManager.getDefaultSharedPreferences(context);
        // The icon defaults to shown. The checks below run in a fixed order and each match
        // overwrites vid_img, so the later phase wins where they overlap: menstruation (1), then
        // PMS (4), then ovulation day (3), then fertile days (2).
        boolean pr_img = sp.getBoolean("widget_icon_" + widgetID, true);
        if (pr_img) {
            widgetView.setViewVisibility(R.id.img, View.VISIBLE);

            // Menstruation covers start through end inclusive, both at local midnight.
            if (start <= today && today <= end) {
                vid_img = 1;
            }

            // The three PMS days are pms, pms+1 and pms+2, which are the last three days before
            // start plus the cycle length.
            cl.setTimeInMillis(pms);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 4;

            }
            cl.add(Calendar.DAY_OF_MONTH, 1);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 4;

            }
            cl.add(Calendar.DAY_OF_MONTH, 1);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 4;

            }

            // cl moves to the ovulation date and is then walked to ovul+1 and back through ovul-1
            // to ovul-4. Each DAY_OF_MONTH set relies on leniency to cross month edges, so with
            // ovulation on 1 May, day 0 becomes 30 April.
            cl.setTimeInMillis(ovul);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 3;

            }

            cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) + 1);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 2;

            }
            // Going back 2 from ovul+1 lands on ovul-1; the ovulation day itself keeps state 3
            // because no fertile check hits it.
            cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) - 2);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 2;

            }
            cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) - 1);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 2;

            }
            cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) - 1);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 2;

            }
            cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) - 1);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 2;

            }
            cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) - 1);
            cday = CalendarDay.from(cl);
            if (today_y == cday.getYear() && today_m == cday.getMonth()
                    && today_d == cday.getDay()) {
                vid_img = 2;

            }
            widgetView.setViewVisibility(R.id.img, View.VISIBLE);
            // Each state maps a stored icon choice to a drawable, with any unlisted value falling
            // back to a default. It then tints the icon with the stored colour, or with the
            // resource colour when none is saved. Fertile and ovulation days share the c_ovul
            // tint.
            if (vid_img == 1) {
                if (nfp.getInt("menstr_icon", 0) == 1) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_bikini);
                } else if (nfp.getInt("menstr_icon", 0) == 2) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_gerbera);
                } else if (nfp.getInt("menstr_icon", 0) == 3) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower);
                } else if (nfp.getInt("menstr_icon", 0) == 4) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower2);
                } else if (nfp.getInt("menstr_icon", 0) == 5) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_butt);
                } else if (nfp.getInt("menstr_icon", 0) == 6) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_umbrella);
                } else{
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_menstr);
                }
                widgetView.setInt(R.id.img, "setColorFilter", nfp.getInt("c_menstr", ContextCompat.getColor(context, R.color.m_menstr)));
            } else if (vid_img == 2) {
                if (nfp.getInt("fert_icon", 0) == 1) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_ov);
                } else if (nfp.getInt("fert_icon", 0) == 2) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_gerbera);
                } else if (nfp.getInt("fert_icon", 0) == 3) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower);
                } else if (nfp.getInt("fert_icon", 0) == 4) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower2);
                } else if (nfp.getInt("fert_icon", 0) == 5) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_butt);
                } else if (nfp.getInt("fert_icon", 0) == 6) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_sun_fert);
                } else if (nfp.getInt("fert_icon", 0) == 7) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower3);
                } else if (nfp.getInt("fert_icon", 0) == 8) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower4);
                } else{
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_fert);
                }
                widgetView.setInt(R.id.img, "setColorFilter", nfp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)));
            } else if (vid_img == 3) {
                if(nfp.getInt("ovul_icon", 0) == 1){
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_fert);
                } else if (nfp.getInt("ovul_icon", 0) == 2) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_gerbera);
                } else if (nfp.getInt("ovul_icon", 0) == 3) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower);
                }else if (nfp.getInt("ovul_icon", 0) == 4) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower2);
                } else if (nfp.getInt("ovul_icon", 0) == 5) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_butt);
                } else if (nfp.getInt("ovul_icon", 0) == 6) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_sun);
                } else if (nfp.getInt("ovul_icon", 0) == 7) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower3);
                } else if (nfp.getInt("ovul_icon", 0) == 8) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_flower4);
                }else{
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_ov);
                }
                widgetView.setInt(R.id.img, "setColorFilter",  nfp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)));
            } else if (vid_img == 4) {
                // PMS shows a grey icon only when the pms setting is on; otherwise, as for state
                // 0, the icon is hidden.
                if (nfp.getBoolean("pms", false)) {
                    widgetView.setInt(R.id.img, "setImageResource", R.drawable.ic_action_pms);
                    widgetView.setInt(R.id.img, "setColorFilter", Color.parseColor("#757575"));
                } else
                    widgetView.setViewVisibility(R.id.img, View.GONE);
            } else {
                widgetView.setViewVisibility(R.id.img, View.GONE);
            }
            Log.e("img", "" + vid_img);
        }

        // A pregnancy period that covers the current moment overrides the cycle display. The icon
        // is hidden and the number becomes the whole days from now to the period end, under the
        // days-left label. The test compares the current instant, not midnight, and when several
        // rows match, the last one read wins.
        mCursor = db.query("PREGPERIOD", null, null, null, null, null, null);
        if (mCursor.moveToFirst()) {
            do {
                Calendar clndr = Calendar.getInstance();
                if (mCursor.getLong(1) <= clndr.getTimeInMillis() && mCursor.getLong(2) >= clndr.getTimeInMillis()) {

                    widgetView.setViewVisibility(R.id.img, View.GONE);

                    dayso = daysBetween(clndr.getTimeInMillis(), mCursor.getLong(2));
                    if(dayso >= 0)
                        widgetView.setTextViewText(R.id.tv, "" + dayso);
                    else
                        widgetView.setTextViewText(R.id.tv, "0");
                    widgetView.setTextViewText(R.id.d_c, context.getString(R.string.days_left));
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        // The database is closed only after every cursor is closed; the views are already filled,
        // so nothing below needs it.
        db.close();

        // Tapping the widget root opens SplashActivity in a fresh task. Using the widget id as the
        // request code keeps one PendingIntent per widget, because intents that differ only in
        // extras would otherwise resolve to the same one.
        Intent clickIntent = new Intent(context, SplashActivity.class);
        clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        clickIntent.addCategory(Intent.CATEGORY_HOME);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetID,
                clickIntent,  0);
        widgetView.setOnClickPendingIntent(R.id.main, pendingIntent);

        // Nothing on the home screen changes until this call sends the finished views.
        appWidgetManager.updateAppWidget(widgetID, widgetView);
    }

    /**
     * Counts calendar days by stepping the start's midnight forward one day at a time until it
     * reaches the end's midnight. So 30 March to 2 April gives 3, and any start on or after the
     * end gives 0, never a negative value. Adding DAY_OF_MONTH keeps local midnight across
     * daylight-saving changes, so an hour gained or lost never skews the count; the loop's cost
     * grows with the span.
     */
    public static long daysBetween(long startDate, long endDate) {
        //assert: startDate must be before endDate
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Returns a new Calendar in the default time zone set to local midnight of the given instant;
     * callers compare its millisecond value, so every result is directly comparable with every
     * other.
     */
    public static Calendar getDatePart(long date) {
        Calendar cal = Calendar.getInstance();// get calendar instance
        cal.setTimeInMillis(date);            // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);     // set hour to midnight
        cal.set(Calendar.MINUTE, 0);          // set minute in hour
        cal.set(Calendar.SECOND, 0);          // set second in minute
        cal.set(Calendar.MILLISECOND, 0);     // set millisecond in second

        return cal;                           // return the date part
    }
}
