/*
 * Renders a second widget layout that shows today's date, a one-line cycle summary and a header
 * coloured by the app theme. onUpdate hands each id to updateWidget, which reads the display type
 * from "widget_pref". It computes the cycle day or days left from the newest CYCLES row and the
 * SETTINGS cycle length, then applies the theme. When a PREGPERIOD row covers the current moment,
 * the summary becomes pregnancy weeks and days, and the views are pushed with a click intent.
 * daysBetween and getDatePart count days at local midnight, while strdays and strweek choose a
 * word form for a count.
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
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Reads only the type key per widget and draws no phase icon.
 */
public class MyWidget2 extends AppWidgetProvider {

    final static String LOG_TAG = "myLogs";

    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(LOG_TAG, "onEnabled");
    }

    /**
     * Redraws each requested id independently with one shared preferences handle.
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
     * Clears the text and type keys of removed ids; commit writes synchronously.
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
     * Builds fresh views for one id. The number and its label are joined into one text, such as
     * the count followed by the day-of-cycle string.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             SharedPreferences sp, int widgetID) {
        Log.d(LOG_TAG, "updateWidget " + widgetID);

        RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget2);

        int type = sp.getInt("widget_type_" + widgetID, 0);

        ADBHelper mDBHelper = new ADBHelper(context);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        Cursor mCursor;
        Calendar cl;

        cl = Calendar.getInstance();
        // Today's day number and full month name, formatted for the device locale.
        widgetView.setTextViewText(R.id.day, DateFormat.format("d", cl));
        widgetView.setTextViewText(R.id.month, DateFormat.format("MMMM", cl));
        int today_y = cl.get(Calendar.YEAR);
        int today_m = cl.get(Calendar.MONTH);
        int today_d = cl.get(Calendar.DAY_OF_MONTH);
        long today = getDatePart(cl.getTimeInMillis()).getTimeInMillis();

        long start = 0, pms = 0, end = 0, ovul = 0;
        // Cycle length falls back to 28 days when SETTINGS has no row.
        int cycl = 28;

        mCursor = db.query("SETTINGS", null, null, null, null, null, null);
        if (mCursor.moveToFirst()) {
            cycl = mCursor.getInt(1);
        }
        mCursor.close();

        // The newest cycle by start date is the last row; with no rows the count starts today.
        mCursor = db.query("CYCLES", null, null, null, null, null,
                "SY,SM,SD");

        if (mCursor.moveToLast()) {
            cl.set(mCursor.getInt(1), mCursor.getInt(2),
                    mCursor.getInt(3), 0, 0, 0);
            start = getDatePart(cl.getTimeInMillis())
                    .getTimeInMillis();
            // Leniency rolls an overflowing day into the next month, as with start plus cycle
            // length minus 3.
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
            start = today;
        }
        mCursor.close();
        // A start after today counts as 0 days. For type 1 the text is cycle length minus elapsed
        // days, floored at 0, so 28 with 5 elapsed gives 23 days left; otherwise it is elapsed
        // plus one, so the start day reads 1.
        int days = (int) daysBetween(start, today);
        if (type == 1) {
            if (cycl - days >= 0)
                widgetView.setTextViewText(R.id.day_of_cycle, "" + (cycl - days) + " " + context.getString(R.string.days_left));
            else
                widgetView.setTextViewText(R.id.day_of_cycle, "0 " + context.getString(R.string.days_left));
        } else
            widgetView.setTextViewText(R.id.day_of_cycle, "" + (days + 1) + " "+context.getString(R.string.day_of_cycle));

        SharedPreferences nfp = PreferenceManager.getDefaultSharedPreferences(context);
        // Themes 0 to 9 each set a header drawable and a colour for the day number; any other
        // value leaves the layout's own styling.
        switch (nfp.getInt("theme", 0)) {
            case 0:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_red);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_indigo);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentIndigo));
                break;
            case 2:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_deeppurple);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentDeepPurple));
                break;
            case 3:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_pink);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentPink));
                break;
            case 4:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_green);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentPink));
                break;
            case 5:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_cyan);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentCyan));
                break;
            case 6:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_light_blue);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentLightBlue));
                break;
            case 7:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_teal);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentTeal));
                break;
            case 8:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_gray);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentGray));
                break;
            case 9:
                widgetView.setInt(R.id.header, "setBackgroundResource", R.drawable.header_orange);
                widgetView.setTextColor(R.id.day, context.getResources().getColor(R.color.colorAccentOrange));
                break;
        }

        // Any row whose start and end instants bracket the current moment replaces the summary
        // with the pregnancy age; later matching rows overwrite earlier ones.
        mCursor = db.query("PREGPERIOD", null, null, null, null, null, null);
        if (mCursor.moveToFirst()) {
            do {
                Calendar clndr = Calendar.getInstance();
                if (mCursor.getLong(1) <= clndr.getTimeInMillis() && mCursor.getLong(2) >= clndr.getTimeInMillis()) {
                    // The start date counts as day 1: a start 44 days before today gives 45, shown
                    // as 6 weeks and 3 days, with the word form strdays picks for 3.
                    int resul = (int) daysBetween(mCursor.getLong(1), today)+1;
                    int val = resul / 7;
                    int val2 = resul % 7;
                    widgetView.setTextViewText(R.id.day_of_cycle, "" + val + " " + context.getString(R.string.w) + " " + val2 + " " +strdays(val2, context));
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        db.close();

        // Tapping opens SplashActivity in a new task; the widget id as request code keeps a
        // separate PendingIntent per widget.
        Intent clickIntent = new Intent(context, SplashActivity.class);
        clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        clickIntent.addCategory(Intent.CATEGORY_HOME);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetID,
                clickIntent,  0);
        widgetView.setOnClickPendingIntent(R.id.main, pendingIntent);

        appWidgetManager.updateAppWidget(widgetID, widgetView);
    }

    /**
     * Steps the start's midnight forward a day at a time until it reaches the end's midnight, so
     * the result is the number of calendar days and is 0 whenever the start is not before the end.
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
     * Returns a new Calendar at local midnight of the given instant in the default time zone.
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

    /**
     * Picks one of three string resources for a week count: 1, 21, 31 and 41 use wek; 2-4, 22-24,
     * 32-34 and 42 use wek2; every other value, including 0 and 5 to 20, uses weks. The result
     * always starts with a space.
     */
    static String strweek(int val, Context ctx) {
        String strw = " "+ctx.getResources().getString(R.string.weks);
        if (val == 1 || val == 21 || val == 31 || val == 41) {
            strw = " "+ctx.getResources().getString(R.string.wek);
        }
        if (val == 2 || val == 3 || val == 4 || val == 22 || val == 23 || val == 24 || val == 32 || val == 33 || val == 34 || val == 42) {
            strw = " "+ctx.getResources().getString(R.string.wek2);
        }
        return strw;
    }

    /**
     * Same rule for day counts. Here it receives a remainder from 0 to 6, so only 1 (day), 2 to 4
     * (day2) and 0, 5 or 6 (days) occur.
     */
    static String strdays(int val2, Context ctx) {
        String strd = " "+ctx.getResources().getString(R.string.days);
        if (val2 == 1 || val2 == 21 || val2 == 31 || val2 == 41) {
            strd = " "+ctx.getResources().getString(R.string.day);
        }
        if (val2 == 2 || val2 == 3 || val2 == 4 || val2 == 22 || val2 == 23 || val2 == 24 || val2 == 32 || val2 == 33 || val2 == 34 || val2 == 42) {
            strd = " "+ctx.getResources().getString(R.string.day2);
        }
        return strd;
    }
}
