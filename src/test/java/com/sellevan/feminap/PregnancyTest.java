/*
 * Tests pregnancy periods from their list screen through to the main screen. PregnancyList's FAB
 * and row taps open a date dialog that adds or edits a PREGPERIOD row, and the delete icon removes
 * one. MainActivity and the Pregnancy screen are then built to see how a period covering today
 * changes the day-of-cycle text and the cycle card. Row, dialog, ok and pick come from
 * DirectoryTest and StatsTest. Here day(n) counts n days back, so a negative n lies in the future;
 * for example, date(-235) is 235 days ahead.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.sellevan.feminap.DirectoryTest.dialog;
import static com.sellevan.feminap.DirectoryTest.ok;
import static com.sellevan.feminap.StatsTest.day;
import static com.sellevan.feminap.StatsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new instance is made for each test method under JUnit, so db is opened again for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnancyTest {
    SQLiteDatabase db = new ADBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

    /** SETTINGS and one cycle starting `ago` days before today. */
    void seed(int ago) {
        ContentValues v = new ContentValues();
        // The period length is 4 here, and the seeded cycle uses the same length.
        v.put("LENG_CYCLE", 28); v.put("LENG_PERIOD", 4); v.put("FASA", 14);
        db.insert("SETTINGS", null, v);
        StatsTest.cycle(db, ago, 4);
    }

    static View row(PregnancyList p, int pos) {
        return DirectoryTest.row((RecyclerView) p.findViewById(R.id.List), pos);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * This is the format the list rows use for start and end, as the assertions compare.
     */
    static String date(int ago) {
        return DateFormat.format("MMM d, yyyy", day(ago)).toString();
    }

    /** The main screen's cycle card. */
    static View cycleCard(MainActivity a) {
        // Walks main_list_menu until an entry has vid 1; if no entry has it, get throws once pos
        // runs past the end.
        PageFragment page = (PageFragment) a.getSupportFragmentManager().findFragmentById(R.id.page);
        int pos = 0;
        while (page.main_list_menu.get(pos).vid != 1) pos++;
        return DirectoryTest.row((RecyclerView) page.getView().findViewById(R.id.List), pos);
    }

    static String dayOfCycle(MainActivity a) {
        // Runs of spaces are squeezed to one, so the expected strings can be built with single
        // spaces.
        return text(a.getSupportFragmentManager().findFragmentById(R.id.page).getView(), R.id.day_of_cycle).replaceAll(" +", " ");
    }

    @Test
    public void periodIsAddedEditedShownAsPregnancyWeekAndDeleted() {
        seed(45);
        PregnancyList p = Robolectric.buildActivity(PregnancyList.class).setup().get();
        // add: the FAB's dialog starts on the last cycle and ends 280 days later
        p.findViewById(R.id.fab1).performClick();
        AlertDialog dlg = dialog();
        // The start shown is the seeded cycle's start, 45 days back, and the end is 280 days after
        // it: day(45 - 280) = day(-235). Both are shown with a leading space.
        assertEquals(" " + DateFormat.format("dd MMMM yyyy", day(45)), text(dlg.getWindow().getDecorView(), R.id.first_day));
        assertEquals(" " + DateFormat.format("dd MMMM yyyy", day(45 - 280)), text(dlg.getWindow().getDecorView(), R.id.last_day));
        ok(dlg, null);
        assertEquals(date(45) + "-" + date(-235), text(row(p, 0), R.id.start) + "-" + text(row(p, 0), R.id.end));

        // edit: a row tap opens its dates; a new last day is stored in the same row
        row(p, 0).performClick();
        dlg = dialog();
        // Moves the last day to 200 days ahead.
        pick(dlg.findViewById(R.id.last_day), -200);
        ok(dlg, null);
        // Still one row, so the edit updated the tapped period instead of adding a second one.
        assertEquals(1, ((RecyclerView) p.findViewById(R.id.List)).getAdapter().getItemCount());
        assertEquals(date(45) + "-" + date(-200), text(row(p, 0), R.id.start) + "-" + text(row(p, 0), R.id.end));

        // today is day 46: 6 weeks and 4 days; the cycle card shows week 6 and opens Pregnancy
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String[] weeks = a.getResources().getStringArray(R.array.preg_weeks);
        assertEquals(a.getString(R.string.preference_pregnancy) + ", 6 " + a.getString(R.string.weks) + " 4 "
                + a.getString(R.string.day2), dayOfCycle(a));
        View card = cycleCard(a);
        // Week 6 selects element 6 of preg_weeks for both the card title and the Pregnancy text.
        assertEquals(weeks[6], text(card, R.id.title));
        card.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Pregnancy.class.getName(), i.getComponent().getClassName());
        // The week number travels to Pregnancy as the "week" extra.
        assertEquals(6, i.getIntExtra("week", 0));
        Pregnancy preg = Robolectric.buildActivity(Pregnancy.class, i).setup().get();
        assertEquals(weeks[6], text(preg.getWindow().getDecorView(), R.id.text));
        assertEquals("6 full weeks", text(preg.getWindow().getDecorView(), R.id.week));

        // delete: the row's delete icon asks, OK removes the period
        row(p, 0).findViewById(R.id.delete).performClick();
        ok(dialog(), null);
        // The period is gone from both the adapter and the PREGPERIOD table.
        assertEquals(0, ((RecyclerView) p.findViewById(R.id.List)).getAdapter().getItemCount());
        Cursor c = db.rawQuery("select count(*) from PREGPERIOD", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void firstDayResetsTheEndWeeksStopAt39AndEndedPeriodIsNoPregnancy() {
        seed(5);
        // a period that ended yesterday
        ContentValues cv = new ContentValues();
        // This period is not counted as current, as the end of the test shows.
        cv.put("START", day(60).getTimeInMillis());
        cv.put("END", day(1).getTimeInMillis());
        db.insert("PREGPERIOD", null, cv);
        PregnancyList p = Robolectric.buildActivity(PregnancyList.class).setup().get();
        // picking a first day moves the last day to 280 days after it
        p.findViewById(R.id.fab1).performClick();
        AlertDialog dlg = dialog();
        // The last day is set first, so the check below can show that picking a first day
        // overwrites it: a start 300 days back gives an end of day(300 - 280) = day(20).
        pick(dlg.findViewById(R.id.last_day), 0);
        pick(dlg.findViewById(R.id.first_day), 300);
        assertEquals(" " + DateFormat.format("dd MMMM yyyy", day(20)), text(dlg.getWindow().getDecorView(), R.id.last_day));
        // A last day 10 days ahead makes the new period cover today.
        pick(dlg.findViewById(R.id.last_day), -10);
        ok(dlg, null);
        // The first row is the period just added.
        assertEquals(date(300) + "-" + date(-10), text(row(p, 0), R.id.start) + "-" + text(row(p, 0), R.id.end));

        // day 301 is week 43: the card and the Pregnancy screen show the last week's text
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String[] weeks = a.getResources().getStringArray(R.array.preg_weeks);
        View card = cycleCard(a);
        // 300 days since the start is 42 weeks and 6 days, so today falls in week 43. The card
        // title and the Pregnancy text are capped at weeks[39], while the "week" extra keeps the
        // real 43.
        assertEquals(weeks[39], text(card, R.id.title));
        card.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(43, i.getIntExtra("week", 0));
        Pregnancy preg = Robolectric.buildActivity(Pregnancy.class, i).setup().get();
        assertEquals(weeks[39], text(preg.getWindow().getDecorView(), R.id.text));

        // without the long period, today is day 6 of the cycle again, and the card opens the cycle dialog
        db.delete("PREGPERIOD", "END>?", new String[]{"" + day(0).getTimeInMillis()});
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(a.pregnancy);
        // With no current period, today is 5 days after the seeded start, which is day 6 of the
        // cycle in the follicular phase.
        assertEquals("6 " + a.getString(R.string.day_of_cycle) + ", " + a.getString(R.string.folicular), dayOfCycle(a));
        cycleCard(a).performClick();
        // No activity starts; the card opens the cycle dialog instead of Pregnancy.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
