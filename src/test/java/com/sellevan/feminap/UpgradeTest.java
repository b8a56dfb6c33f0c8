/*
 * Builds a pre-upgrade database by hand, with the old PERIOD, FISHKI, NEWSYMP, WEIGHT and SPRSYMP
 * tables at version 33, then opens it through ADBHelper and checks what the upgrade to version 40
 * leaves in CYCLES, MENSTR_EVENT, SPR_SYMP, SETTINGS and SETTINGS_MENU. Dates go in as millis and
 * come back as year, zero-based month and day columns. The ymd helper turns millis into that same
 * form, so expected and actual values compare as plain strings. The row helper reads exactly one
 * result row as one pipe-joined string.
 */
package com.sellevan.feminap;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.Calendar;

import static org.junit.Assert.*;

/** Job 15: a database from before MENSTR_EVENT (version 33) opened by ADBHelper at version 40. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** Noon of today plus offset days, in millis, as the legacy tables stored days. */
    private static long day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Only the hour is set, and minutes and seconds keep the current time. Noon keeps the
        // value well inside the calendar day whenever the test runs.
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    private static String ymd(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // The month is Calendar's zero-based one and no part is padded, so the fifth day of the
        // third month gives year-2-5. That matches the Y, M and D columns the queries compare
        // against.
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE);
    }

    private static String row(SQLiteDatabase db, String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        // The query must return exactly one row, and the SQL text is the failure message.
        assertEquals(sql, 1, c.getCount());
        c.moveToFirst();
        StringBuilder sb = new StringBuilder();
        // Columns are joined with "|". A null column appends the text "null", so an empty string
        // and a null stay distinct in the expected values.
        for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : "|").append(c.getString(i));
        c.close();
        return sb.toString();
    }

    @Test
    public void legacyDatabaseIsCarriedOver() {
        Application app = RuntimeEnvironment.getApplication();
        // The cycle length is held only in preferences here. The SETTINGS check below expects
        // LENG_CYCLE to come out as 30.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("listPref", "30").commit();
        // The legacy tables as onUpgrade reads them, by column position.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("feminap.db"), null);
        old.execSQL("create table PERIOD (ID integer primary key autoincrement, START REAL, END REAL, OVUL REAL)");
        old.execSQL("create table FISHKI (ID integer primary key autoincrement, DAT REAL, MENSTR INTEGER, PILL INTEGER, LOVE INTEGER, NOTE TEXT, TEMP REAL, KAPLI INTEGER)");
        old.execSQL("create table NEWSYMP (ID integer primary key autoincrement, ID_SYMP INTEGER, DAT REAL, VAL INTEGER)");
        old.execSQL("create table WEIGHT (ID integer primary key autoincrement, DAT REAL, WEIGHT REAL)");
        old.execSQL("create table SPRSYMP (ID integer primary key autoincrement, NAME TEXT)");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, -15);
        // END is the midnight that begins day -15. The CYCLES check below expects the end day to
        // be day -16, the last day of the period.
        end.set(Calendar.HOUR_OF_DAY, 0); end.set(Calendar.MINUTE, 0); end.set(Calendar.SECOND, 0); end.set(Calendar.MILLISECOND, 0);
        old.execSQL("insert into PERIOD (START, END, OVUL) values (?, ?, ?)",
                new Object[]{day(-20), end.getTimeInMillis(), day(-6)}); // END is the midnight after the last day
        old.execSQL("insert into FISHKI (DAT, MENSTR, PILL, LOVE, NOTE, TEMP, KAPLI) values (?, 1, 1, 1, 'old note', 36.6, 2)",
                new Object[]{day(-18)});
        old.execSQL("insert into FISHKI (DAT, MENSTR, PILL, LOVE, NOTE, TEMP, KAPLI) values (?, 0, 0, 2, null, 0, 0)",
                new Object[]{day(-3)});
        old.execSQL("insert into NEWSYMP (ID_SYMP, DAT, VAL) values (3, ?, 1), (5, ?, 0), (7, ?, 1)",
                new Object[]{day(-18), day(-18), day(-18)});
        old.execSQL("insert into WEIGHT (DAT, WEIGHT) values (?, 61.5), (?, 60.5)", new Object[]{day(-18), day(-2)});
        old.execSQL("insert into SPRSYMP (NAME) values ('Old ache'), ('Old cramp')");
        // Version 33 makes ADBHelper run its upgrade path to 40 rather than create fresh tables.
        old.setVersion(33);
        old.close();

        SQLiteDatabase db = new ADBHelper(app).getWritableDatabase();
        assertEquals(40, db.getVersion());
        assertEquals(ymd(day(-20)) + "|" + ymd(day(-16)) + "|" + ymd(day(-6)), row(db,
                "select SY || '-' || SM || '-' || SD, EY || '-' || EM || '-' || ED, OY || '-' || OM || '-' || OD from CYCLES"));
        // Split into year, month and day strings to bind the three query placeholders.
        String[] d18 = ymd(day(-18)).split("-");
        // Expected on day -18: PILL 1 gives IDS_PILL "1", LOVE 1 becomes 2, and only symptoms 3
        // and 7 (VAL 1) are joined as "3, 7", so symptom 5 with VAL 0 is dropped.
        assertEquals("1|2|old note|36.6|3, 7|61.5|2", row(db,
                "select IDS_PILL, LOVE, NOTE, TEMP, IDS_SYMP, WEIGHT, KAPLI from MENSTR_EVENT where Y=? and M=? and D=?", d18));
        String[] d3 = ymd(day(-3)).split("-");
        // On day -3, PILL 0 must give an empty IDS_PILL rather than null, and LOVE 2 becomes 1.
        assertEquals("|1", row(db, "select IDS_PILL, LOVE from MENSTR_EVENT where Y=? and M=? and D=?", d3));
        String[] d2 = ymd(day(-2)).split("-");
        // A weight on a day with no FISHKI row still needs its own MENSTR_EVENT row.
        assertEquals("60.5", row(db, "select WEIGHT from MENSTR_EVENT where Y=? and M=? and D=?", d2));
        // Both names are carried over. max(NAME) is "Old cramp" because it sorts after "Old ache".
        assertEquals("2|Old cramp", row(db, "select count(*), max(NAME) from SPR_SYMP"));
        assertEquals("30|5|14|null", row(db, "select LENG_CYCLE, LENG_PERIOD, FASA, CONTRA from SETTINGS"));
        assertEquals("8", row(db, "select count(*) from SETTINGS_MENU"));
    }
}
