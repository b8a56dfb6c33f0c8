/*
 * Robolectric tests for the Report screen, which lists the days in a date range that carry data,
 * filters them with the toolbar search and shares the visible rows as text. Each test seeds rows
 * straight into the app database through the db field, then calls open, which must come last
 * because it inserts the SETTINGS row and starts the activity that reads both. The helpers count,
 * search and share then drive the running activity. The day and pick helpers come from StatsTest,
 * so dates are counted in days before today.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import static com.sellevan.feminap.StatsTest.day;
import static com.sellevan.feminap.StatsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Opened on the test application's context, so rows inserted here are the ones the Report
     * activity reads.
     */
    SQLiteDatabase db = new ADBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

    /**
     * Inserts a MENSTR_EVENT row dated ago days before today; colVal alternates column name and
     * value, and each value is stored as its toString, so 36.6 goes in as "36.6".
     */
    void event(int ago, Object... colVal) {
        Calendar c = day(ago);
        ContentValues cv = new ContentValues();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the month is zero-based, so
        // March is stored as 2.
        cv.put("Y", c.get(1)); cv.put("M", c.get(2)); cv.put("D", c.get(5));
        for (int i = 0; i < colVal.length; i += 2) cv.put((String) colVal[i], colVal[i + 1].toString());
        db.insert("MENSTR_EVENT", null, cv);
    }

    /**
     * The metric value goes into METRIC_UNIT; the second test passes 1 and expects weights in
     * pounds, since 70 kg × 2.2046 ≈ 154.3 lbs.
     */
    Report open(int metric) {
        ContentValues v = new ContentValues();
        v.put("LENG_CYCLE", 28); v.put("LENG_PERIOD", 4); v.put("FASA", 14); v.put("METRIC_UNIT", metric);
        db.insert("SETTINGS", null, v);
        Report r = Robolectric.buildActivity(Report.class).setup().get();
        // Runs posted main-thread work so the list is filled before a test counts its rows.
        ShadowLooper.idleMainLooper();
        return r;
    }

    static int count(Report r) {
        return ((RecyclerView) r.findViewById(R.id.List)).getAdapter().getItemCount();
    }

    /**
     * setQuery with submit false filters only if the screen reacts to text changes, which the
     * counts after each search depend on.
     */
    static void search(Report r, String q) {
        Toolbar tb = (Toolbar) r.findViewById(R.id.toolbar);
        ((SearchView) tb.getMenu().findItem(R.id.action_search).getActionView()).setQuery(q, false);
    }

    /**
     * Fails the test unless the share button starts a chooser that wraps an ACTION_SEND intent,
     * and returns that inner intent.
     */
    static Intent share(Report r) {
        r.findViewById(R.id.fab1).performClick();
        Intent chooser = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Two-digit day of the month, the form the row's day view and the start of each shared line
     * are compared against.
     */
    static String dd(int ago) {
        return android.text.format.DateFormat.format("dd", day(ago)).toString();
    }

    @Test
    public void rangeListsDaysWithDataSearchFiltersThemAndShareHoldsTheFiltered() {
        event(0, "NOTE", "went running");
        event(1, "IDS_SYMP", "1, 2", "TEMP", 36.6);
        event(4, "LOVE", 1);
        event(5, "TEMP", 0);                 // no data that day
        event(130, "NOTE", "long ago");      // before the range
        Report r = open(0);
        // Three rows: days 0, 1 and 4; a TEMP of 0 counts as no data, and the day 130 back lies
        // before the default range.
        assertEquals(3, count(r));
        // Row 0 is today, so the newest day comes first.
        View first = DirectoryTest.row((RecyclerView) r.findViewById(R.id.List), 0);
        assertEquals(dd(0), ((TextView) first.findViewById(R.id.day)).getText().toString());
        assertEquals("went running", ((TextView) first.findViewById(R.id.note)).getText().toString());

        String all = share(r).getStringExtra(Intent.EXTRA_TEXT);
        // Symptom ids "1, 2" are expected to read as "Cramps, Headache", and LOVE 1 as the
        // protected_sex string.
        assertTrue(all, all.contains("went running") && all.contains("Cramps, Headache")
                && all.contains(r.getString(R.string.protected_sex)));
        assertFalse(all.contains("long ago"));

        // Mixed case still matches "Headache", so the filter ignores case.
        search(r, "HEADache");
        assertEquals(1, count(r));
        Intent send = share(r);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(dd(1) + " ") && text.contains("Cramps, Headache") && text.contains("36.6"));
        assertFalse(text.contains("went running"));
        // The subject names the query, so a filtered share records what it was filtered by.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("query=HEADache"));

        // a new end date keeps the query on the new range, where it matches nothing, so nothing is shared
        pick(r.findViewById(R.id.end), 2);
        // With the end two days back, only the day four back stays in range, and its LOVE entry
        // holds no "headache".
        assertEquals(0, count(r));
        // An empty filtered list still shares, with empty text rather than no text extra.
        assertEquals("", share(r).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cycleDaysPoundsAndMoodsAreListedAndAPickedStartDayIsKept() {
        // Period from 10 to 7 days back (four days), ovulation 3 days back.
        Calendar s = day(10), e = day(7), o = day(3);
        ContentValues cv = new ContentValues();
        cv.put("SY", s.get(1)); cv.put("SM", s.get(2)); cv.put("SD", s.get(5));
        cv.put("EY", e.get(1)); cv.put("EM", e.get(2)); cv.put("ED", e.get(5));
        cv.put("OY", o.get(1)); cv.put("OM", o.get(2)); cv.put("OD", o.get(5));
        db.insert("CYCLES", null, cv);
        // Logs any SQLite cursor finalized without being closed; the log is checked at the end of
        // the test.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
        event(1, "WEIGHT", 70);
        // Mood id 2 is expected to search as "calm", and pill id 2 to share as "Vitamins".
        event(2, "IDS_NASTR", "2", "IDS_PILL", "2");
        // An ovul_icon of 1 is expected to draw ovulation rows with ic_action_fert.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ovul_icon", 1).commit();
        Report r = open(1);
        // 4 period days, the ovulation day and the two days with entries
        assertEquals(7, count(r));
        search(r, r.getString(R.string.ovulation));
        assertEquals(1, count(r));
        ImageView img = (ImageView) DirectoryTest.row((RecyclerView) r.findViewById(R.id.List), 0).findViewById(R.id.img_cycle);
        assertEquals(R.drawable.ic_action_fert, shadowOf(img.getDrawable()).getCreatedFromResId());
        search(r, r.getString(R.string.menstr));
        assertEquals(4, count(r));
        // The weight of 70 from day 1 is shown as 154.3 in pounds.
        search(r, "154.3 " + r.getString(R.string.lbs));
        assertEquals(1, count(r));
        // a mood is searched but not shared
        search(r, "calm");
        assertEquals(1, count(r));
        String text = share(r).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Vitamins"));
        assertFalse(text, text.contains("Calm"));
        // Clears the filter so the count after the new start date covers every row.
        search(r, "");

        // picking a start day a moment later keeps that day in the range
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The range from 7 days back to today holds period day 7, the ovulation day 3 back and
        // entry days 2 and 1, four rows.
        pick(r.findViewById(R.id.start), 7);
        assertEquals(4, count(r));

        // no cursor on this test's database was left open
        System.gc();
        // Runs the finalizers of unreachable cursors now, so any that were not closed write their
        // StrictMode message before the log is read.
        System.runFinalization();
        // Puts back the lax policy so leak detection does not carry into later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // Limits the check to cursors on this app's database file.
        String leak = "Finalizing a Cursor that has not been deactivated or closed. database = " + r.getDatabasePath("feminap.db");
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("StrictMode")) assertFalse(l.msg, l.msg.contains(leak));
    }

    @Test
    public void aRangeOverTheSpringClockChangeKeepsItsFirstDay() throws Exception {
        TimeZone tz = TimeZone.getDefault();
        // The default time zone is JVM-wide, so the finally block restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ContentValues cv = new ContentValues();
            // Month 2 is March, so the note falls on 9 March 2024.
            cv.put("Y", 2024); cv.put("M", 2); cv.put("D", 9); cv.put("NOTE", "first day");
            db.insert("MENSTR_EVENT", null, cv);
            Report r = open(0);
            // 9 to 11 March 2024, the end at half past midnight; 10 March has 23 hours there
            Field start = Report.class.getDeclaredField("start_l"), end = Report.class.getDeclaredField("end_l");
            start.setAccessible(true);
            end.setAccessible(true);
            Calendar c = Calendar.getInstance();
            // set leaves seconds and milliseconds from the current time; only the date, hour and
            // minute matter here.
            c.set(2024, 2, 9, 0, 30);
            start.setLong(r, c.getTimeInMillis());
            c.set(2024, 2, 11, 0, 30);
            end.setLong(r, c.getTimeInMillis());
            // fill is expected to rebuild items from the fields just set.
            r.fill();
            // The note on 9 March is still listed though the range starts at 00:30 and crosses a
            // 23-hour day.
            assertEquals(1, r.items.size());
        } finally {
            TimeZone.setDefault(tz);
        }
    }
}
