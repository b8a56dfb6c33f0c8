/*
 * Robolectric tests for the Stats screen, which lists cycles newest first with their cycle and
 * period lengths plus averages, and lets a dialog add, edit and delete cycles. Tests seed CYCLES
 * rows with cycle, start the screen with open, and read what is shown through lengths. The static
 * helpers day, cycle and pick are also used by other test classes. pick drives a date picker and
 * idles the main looper on both sides, so a dialog's choice has taken effect when it returns.
 */
package com.sellevan.feminap;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.sellevan.feminap.DirectoryTest.dialog;
import static com.sellevan.feminap.DirectoryTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    /**
     * Opened on the test application's context, so seeded cycles are the ones the Stats activity
     * reads.
     */
    SQLiteDatabase db = new ADBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

    /**
     * Keeps the current time of day; a negative ago gives a day in the future, as pick(…, -1) does
     * for tomorrow.
     */
    static Calendar day(int ago) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -ago);
        return c;
    }

    /** A cycle starting `ago` days before today with a period of `days` days. */
    static Calendar cycle(SQLiteDatabase db, int ago, int days) {
        Calendar s = day(ago);
        Calendar e = (Calendar) s.clone();
        e.add(Calendar.DATE, days - 1);
        Calendar o = (Calendar) s.clone();
        o.add(Calendar.DATE, 13);
        ContentValues cv = new ContentValues();
        cv.put("SY", s.get(1)); cv.put("SM", s.get(2)); cv.put("SD", s.get(5));
        cv.put("EY", e.get(1)); cv.put("EM", e.get(2)); cv.put("ED", e.get(5));
        cv.put("OY", o.get(1)); cv.put("OM", o.get(2)); cv.put("OD", o.get(5));
        cv.put("START_C", MainActivity.getDatePart(s.getTimeInMillis()).getTimeInMillis());
        db.insert("CYCLES", null, cv);
        return s;
    }

    /**
     * Settings must exist before the activity starts; the period of 4 is what a new cycle takes by
     * default.
     */
    Stats open() {
        ContentValues v = new ContentValues();
        v.put("LENG_CYCLE", 28); v.put("LENG_PERIOD", 4); v.put("FASA", 14);
        db.insert("SETTINGS", null, v);
        return Robolectric.buildActivity(Stats.class).setup().get();
    }

    static View row(Stats s, int pos) {
        return DirectoryTest.row((RecyclerView) s.findViewById(R.id.List), pos);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Element 0 is the average cycle and period from the screen's header; each later element is
     * one row's cycle/period, with 0/0 meaning no length.
     */
    static String[] lengths(Stats s) {
        int n = ((RecyclerView) s.findViewById(R.id.List)).getAdapter().getItemCount();
        String[] r = new String[n + 1];
        r[0] = text(s.getWindow().getDecorView(), R.id.avc) + "/" + text(s.getWindow().getDecorView(), R.id.avm);
        for (int i = 0; i < n; i++) r[i + 1] = text(row(s, i), R.id.l_cycle) + "/" + text(row(s, i), R.id.l_period);
        return r;
    }

    /** Clicks a date button and sets its picker to `ago` days before today. */
    static void pick(View button, int ago) {
        button.performClick();
        // Runs the click's posted work so the date picker is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = day(ago);
        // Calendar and DatePickerDialog both count months from zero, so the fields pass straight
        // across.
        dp.updateDate(c.get(1), c.get(2), c.get(5));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's result reach the screen before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sorts by start year, month and day so the last row is the latest start; the caller closes
     * the cursor.
     */
    Cursor newest() {
        Cursor c = db.query("CYCLES", null, null, null, null, null, "SY,SM,SD");
        c.moveToLast();
        return c;
    }

    /**
     * Compares three columns from col as year, month and day; the tests use 1 for the start, 4 for
     * the end and 7 for ovulation, which relies on that column order.
     */
    static void assertDay(Calendar expected, Cursor c, int col) {
        assertEquals(expected.get(1) + "-" + expected.get(2) + "-" + expected.get(5),
                c.getInt(col) + "-" + c.getInt(col + 1) + "-" + c.getInt(col + 2));
    }

    @Test
    public void cyclesAreListedWithAveragesAddedEditedAndDeleted() {
        // Cycles start 90, 60 and 32 days back with periods of 5, 4 and 5.
        cycle(db, 90, 5);
        Calendar b = cycle(db, 60, 4);
        cycle(db, 32, 5);
        Stats s = open();
        // newest first; the newest has no length yet; averages over 30/5 and 28/4
        assertEquals("29/5,0/0,28/4,30/5", String.join(",", lengths(s)));

        // add: the FAB's dialog defaults to today, with the period from the settings
        s.findViewById(R.id.fab1).performClick();
        AlertDialog dlg = dialog();
        assertEquals(s.getString(R.string.new_cycle), text(dlg.getWindow().getDecorView(), R.id.alertTitle));
        // OK with the defaults adds a cycle from today to today + 3; the cycle from 32 days back
        // gets a length of 32, and (32+28+30)/3 = 30.
        ok(dlg, null);
        assertEquals("30/5,0/0,32/5,28/4,30/5", String.join(",", lengths(s)));
        Cursor c = newest();
        Calendar t = Calendar.getInstance();
        assertDay(t, c, 1);
        t.add(Calendar.DATE, 3);
        assertDay(t, c, 4);
        c.close();

        // edit: a row tap opens that cycle; plus makes its period one day longer
        row(s, 2).performClick();
        dlg = dialog();
        assertEquals(s.getString(R.string.edit_cycle), text(dlg.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals("4", text(dlg.getWindow().getDecorView(), R.id.digit));
        dlg.findViewById(R.id.plus).performClick();
        // The period becomes 5, so its end moves to start + 4, and every listed period is 5.
        ok(dlg, null);
        assertEquals("30/5,0/0,32/5,28/5,30/5", String.join(",", lengths(s)));
        c = db.query("CYCLES", null, "SY=? AND SM=? AND SD=?", new String[]{"" + b.get(1), "" + b.get(2), "" + b.get(5)}, null, null, null);
        c.moveToFirst();
        b.add(Calendar.DATE, 4);
        assertDay(b, c, 4);
        c.close();

        // delete: the row's delete icon removes that cycle
        row(s, 0).findViewById(R.id.delete).performClick();
        assertEquals("29/5,0/0,28/5,30/5", String.join(",", lengths(s)));
    }

    @Test
    public void gapsOverFiftyDaysAreNotAveragedAndBadDatesAreRefused() {
        // Cycles 200 and 40 days back are 160 days apart.
        cycle(db, 200, 5);
        cycle(db, 40, 5);
        Stats s = open();
        // a single length of 160 days is listed but gives no average
        assertEquals("0/0,0/0,160/5", String.join(",", lengths(s)));

        s.findViewById(R.id.fab1).performClick();
        AlertDialog dlg = dialog();
        // a start after today is refused and the dialog stays open
        pick(dlg.findViewById(R.id.first_day), -1);
        ok(dlg, null);
        assertEquals(s.getString(R.string.no_feature), ShadowToast.getTextOfLatestToast());
        assertTrue(dlg.isShowing());
        // an end before the start is refused
        pick(dlg.findViewById(R.id.first_day), 2);
        // An end three days back before a start two days back is refused with no_start_end, and
        // nothing is added.
        pick(dlg.findViewById(R.id.last_day), 3);
        ok(dlg, null);
        assertEquals(s.getString(R.string.no_start_end), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((RecyclerView) s.findViewById(R.id.List)).getAdapter().getItemCount());
        // a new start resets the end to start + period - 1 and ovulation to 13 days after start
        pick(dlg.findViewById(R.id.first_day), 2);
        // Start two days back plus the settings period of 4 gives an end of start + 3, which is
        // tomorrow.
        ok(dlg, null);
        assertFalse(dlg.isShowing());
        Cursor c = newest();
        Calendar t = day(-1);
        assertDay(t, c, 4);
        // day(-1) + 10 is 11 days ahead, which is start + 13.
        t.add(Calendar.DATE, 10);
        assertDay(t, c, 7);
        c.close();
        // The new start gives the cycle from 40 days back a length of 38, the one average under
        // fifty days.
        assertEquals("38/5,0/0,38/5,160/5", String.join(",", lengths(s)));
    }
}
