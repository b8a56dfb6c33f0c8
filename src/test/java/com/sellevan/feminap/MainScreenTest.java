/*
 * Tests MainActivity by writing rows into the app's own database, building the activity with
 * Robolectric and then reading what the screen shows. seed() must run before the activity is
 * built, because every test checks marks and cards that come from those rows. Calendar cells are
 * found by walking the month grid's rows and reading each cell's DayCell tag. Day marks are read
 * back as the drawable resource id of the cell's main_img. The cards are read from the page's
 * RecyclerView. Every UI action is followed by idle(), so that listeners and posted work finish
 * before the asserts run.
 */
package com.sellevan.feminap;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevan.feminap.calendarview.CalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: month marks, picking a day, and the cycle card's add, edit and remove. The
 * tall screen lets the page bind all its cards. Helpers here are shared by the other main-screen
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MainScreenTest {

    /**
     * Each call opens a new ADBHelper on the Robolectric application, so the helpers here read and
     * write the same database as the activity under test.
     */
    static SQLiteDatabase db() {
        return new ADBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Today moved by the given number of days. */
    static Calendar day(int offset) {
        // The current time of day is kept and only the date moves, which is harmless because
        // same() compares date fields alone; for example, day(-8) is eight days ago at this
        // moment.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c;
    }

    /** SETTINGS 28/5/14 and, unless ago is below 0, one 5-day period that began ago days back. */
    static void seed(int ago) {
        PinTest.seedSettings();
        // A negative ago writes the settings row and no cycle.
        if (ago >= 0) StatsTest.cycle(db(), ago, 5);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as click handlers and adapter binds, so
        // the asserts see their effects.
        ShadowLooper.idleMainLooper();
    }

    static boolean same(Calendar a, Calendar b) {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, so two calendars with
        // different times on the same date count as equal.
        return a.get(1) == b.get(1) && a.get(2) == b.get(2) && a.get(5) == b.get(5);
    }

    /** The day's card at that position of the page. */
    static View card(MainActivity a, int pos) {
        // The looper is idled first so the RecyclerView has laid out;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the itemView access would then throw.
        idle();
        return ((RecyclerView) a.findViewById(R.id.List)).findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        idle();
        // Casts whatever dialog was shown last, so callers must have just opened an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's listener may post work, so the looper is idled before the caller
        // asserts.
        idle();
    }

    /** Opens the card's popup menu and picks the item with that id. */
    static void menu(View card, int id) {
        // The popup menu opens in a new window, and the last view in WindowManagerGlobal's list is
        // taken as that popup.
        card.findViewById(R.id.settings).performClick();
        idle();
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = find(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by menu id rather than by position, so reordering the menu does
            // not break callers.
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                // A null view is passed; the list's item click listener gets only the position.
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        // Reached when the popup lists no item with that id.
        throw new AssertionError("no menu item " + id);
    }

    static ListView find(View v) {
        // Depth-first search that returns the first ListView under v, or null when there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The calendar cell of that day, moving the month grid to it when needed. */
    static View cell(MainActivity a, Calendar c) {
        // Three passes, each scanning the grid and then turning one month, so the target day must
        // lie within two months of the shown month or the helper throws.
        for (int tries = 0; tries < 3; tries++) {
            ViewGroup grid = (ViewGroup) a.findViewById(R.id.grid);
            Calendar first = null;
            for (int r = 0; r < grid.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) grid.getChildAt(r);
                for (int i = 0; i < row.getChildCount(); i++) {
                    // The first cell read is the grid's first date, which decides the direction to
                    // move when the target is not shown.
                    Calendar d = ((CalendarAdapter.DayCell) row.getChildAt(i).getTag()).getDate();
                    if (first == null) first = d;
                    if (same(d, c)) return row.getChildAt(i);
                }
            }
            // For example, when today is the 3rd, day(-8) falls before the grid's first cell, so
            // prev is clicked and the next pass scans the earlier month.
            a.findViewById(c.before(first) ? R.id.prev : R.id.next).performClick();
            idle();
        }
        throw new AssertionError("no cell");
    }

    static int mark(MainActivity a, Calendar c) {
        ImageView img = (ImageView) cell(a, c).findViewById(R.id.main_img);
        // A hidden image gives 0, so 0 in an assert means the day carries no mark.
        return img.getVisibility() == View.VISIBLE ? shadowOf(img.getDrawable()).getCreatedFromResId() : 0;
    }

    static int count(String table) {
        // count(*) always returns one row, so moveToFirst needs no check.
        Cursor c = db().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void calendarMarksPeriodAndPredictionAndPickedDayShowsItsCards() {
        // A 5-day period that began 10 days back covers day(-10) to day(-6). With a 28-day cycle
        // the next start is predicted at day(18) and lasts to day(22).
        seed(10);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // day(-8) lies inside the recorded period, while day(-4) lies after it and gets no mark.
        assertEquals(R.drawable.ic_action_menstr, mark(a, day(-8)));
        assertEquals(0, mark(a, day(-4)));
        assertEquals(R.drawable.ic_action_menstr2, mark(a, day(18)));
        assertEquals(R.drawable.ic_action_menstr2, mark(a, day(22)));
        assertEquals(0, mark(a, day(23)));

        cell(a, day(-8)).performClick();
        idle();
        assertTrue(same(day(-8), a.day.getCalendar()));
        assertEquals(R.drawable.calendar_item_choose, shadowOf(cell(a, day(-8)).getBackground()).getCreatedFromResId());
        // days_cycl counts from zero: day(-8) is 2 days after the start at day(-10), and the card
        // shows it as day 3.
        assertEquals(2, a.days_cycl);
        View page = a.findViewById(R.id.page);
        assertTrue(text(page, R.id.day_of_cycle).startsWith("3 " + a.getString(R.string.day_of_cycle)));
        assertEquals(a.getString(R.string.menstr), text(card(a, 0), R.id.title));
        // The tall screen qualifier lets all 9 cards bind, so card(a, 0) and the count are both
        // reliable.
        assertEquals(9, a.adapter.getItemCount());

        cell(a, day(18)).performClick();
        idle();
        // day(18) is 28 days after the start, the first predicted day, so the first card shows the
        // expected-cycle title.
        assertEquals(28, a.days_cycl);
        assertTrue(text(page, R.id.day_of_cycle).startsWith("29 "));
        assertEquals(a.getString(R.string.expect_cycle), text(card(a, 0), R.id.title));
    }

    @Test
    public void aPeriodOverTheAutumnClockChangeMarksItsLastDay() {
        TimeZone tz = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is restored in finally for the tests that
        // follow.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // 1 to 5 November 2024; the clocks went back on 3 November there
            seed((int) ChronoUnit.DAYS.between(LocalDate.of(2024, 11, 1), LocalDate.now()));
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The month count is year times 12 plus Calendar's zero-based month, minus November
            // 2024 (2024 * 12 + 10); prev is clicked that many times so the grid shows November
            // 2024.
            for (int m = day(0).get(1) * 12 + day(0).get(2) - (2024 * 12 + 10); m > 0; m--) {
                a.findViewById(R.id.prev).performClick();
                idle();
            }
            Calendar last = day(0);
            // Month 10 is November, because Calendar months start at 0.
            last.set(2024, 10, 5);
            assertEquals(R.drawable.ic_action_menstr, mark(a, last));
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void ovulationAndFertileIconChoicesShowOnRecordedAndPredictedDaysAndCards() {
        // The icon choices are stored before the activity is built, and the asserts below expect
        // ic_action_flower4 on the fertile day and ic_action_fert on ovulation days.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("ovul_icon", 1).putInt("fert_icon", 8).commit();
        seed(10); // ovulation on day(3), predicted on day(32)
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(R.drawable.ic_action_flower4, mark(a, day(1)));
        // The recorded ovulation (day 3) and the predicted one (day 32) are each checked both in
        // the grid and on the first card after picking that day; card() idles, so the click's
        // rebind happens before the image is read.
        for (int d : new int[]{3, 32}) {
            assertEquals(R.drawable.ic_action_fert, mark(a, day(d)));
            cell(a, day(d)).performClick();
            ImageView img = (ImageView) card(a, 0).findViewById(R.id.img);
            assertEquals(R.drawable.ic_action_fert, shadowOf(img.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void cycleCardAddsEditsAndRemovesCycles() {
        seed(30);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        // 30 days into a 28-day cycle the card adds a new one, starting today.
        card(a, 0).performClick();
        // ok() confirms the dialog as it was opened, with its default dates.
        ok(dialog());
        assertEquals(2, count("CYCLES"));
        Cursor c = db().query("CYCLES", null, null, null, null, null, "ID");
        c.moveToLast();
        int id = c.getInt(0);
        // START_C holds milliseconds, and getDatePart turns them back into a Calendar for the date
        // comparison.
        assertTrue(same(day(0), MainActivity.getDatePart(c.getLong(c.getColumnIndex("START_C")))));
        // ED and OD hold day-of-month values: the 5-day period runs day(0) to day(4), and
        // ovulation at day 28 - 14 = 14 of the cycle falls on day(13).
        assertEquals(day(4).get(5), c.getInt(c.getColumnIndex("ED")));
        assertEquals(day(13).get(5), c.getInt(c.getColumnIndex("OD")));
        c.close();
        assertEquals(0, a.days_cycl);
        assertEquals(a.getString(R.string.menstr), text(card(a, 0), R.id.title));
        assertEquals(R.drawable.ic_action_menstr, mark(a, day(4)));

        // Now the card edits that cycle: one day shorter.
        card(a, 0).performClick();
        AlertDialog d = dialog();
        // One press of minus moves the last day back one, so ED becomes day(3) and day(4) loses
        // its period mark.
        d.findViewById(R.id.minus).performClick();
        ok(d);
        assertEquals(2, count("CYCLES"));
        c = db().query("CYCLES", null, "ID=?", new String[]{"" + id}, null, null, null);
        c.moveToFirst();
        assertEquals(day(3).get(5), c.getInt(c.getColumnIndex("ED")));
        c.close();
        assertEquals(0, mark(a, day(4)));

        // Removing the new cycle leaves the seeded one, so the day count goes back to 30 days
        // since its start.
        menu(card(a, 0), R.id.remove_cycle);
        assertEquals(1, count("CYCLES"));
        assertEquals(30, a.days_cycl);
    }

    @Test
    public void cycleDialogRefusesAFutureStartAndAnEndBeforeTheStart() {
        seed(3);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        card(a, 0).performClick();
        AlertDialog d = dialog();

        // A start tomorrow is refused with the no_feature toast, and the dialog stays open for
        // another try.
        pick(d, R.id.first_day, day(1));
        ok(d);
        assertEquals(a.getString(R.string.no_feature), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        pick(d, R.id.first_day, day(-2));
        pick(d, R.id.last_day, day(-3));
        ok(d);
        assertEquals(a.getString(R.string.no_start_end), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        Cursor c = db().query("CYCLES", null, null, null, null, null, null);
        c.moveToFirst();
        // The seeded cycle still starts at day(-3), which shows that both refusals stored nothing.
        assertEquals(day(-3).get(5), c.getInt(c.getColumnIndex("SD")));
        c.close();

        pick(d, R.id.last_day, day(-1));
        ok(d);
        assertFalse(d.isShowing());
        c = db().query("CYCLES", null, null, null, null, null, null);
        c.moveToFirst();
        // The card edits the cycle already stored rather than adding one, so the same first row
        // now holds the new start and end.
        assertEquals(day(-2).get(5), c.getInt(c.getColumnIndex("SD")));
        assertEquals(day(-1).get(5), c.getInt(c.getColumnIndex("ED")));
        c.close();
    }

    /** Sets a date through the date picker that the cycle dialog's button opens. */
    static void pick(AlertDialog d, int button, Calendar c) {
        // Clicking the button opens a DatePickerDialog. Calendar's month is zero-based, the same
        // as updateDate expects, so the fields pass through unchanged.
        d.findViewById(button).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(c.get(1), c.get(2), c.get(5));
        p.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
