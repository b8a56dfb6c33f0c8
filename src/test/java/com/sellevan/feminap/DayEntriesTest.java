/*
 * Robolectric tests of the entry cards on the main screen, which all write to the MENSTR_EVENT row
 * for today that today() requires to be unique. The helpers open a card's dialog and fill it: tick
 * pairs list items with table rows in NAME order, numbers sets a whole picker and a tenth picker,
 * and drops taps the intensity bar with a synthetic touch. The first test fills every card and
 * checks the stored columns, the card titles, the chart data and today's calendar cell. The second
 * clears a prefilled row through the card menus and toggles charts across a restart. The third
 * covers the weight card's need for a stored height and its pound conversion.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.sellevan.feminap.MainScreenTest.card;
import static com.sellevan.feminap.MainScreenTest.cell;
import static com.sellevan.feminap.MainScreenTest.count;
import static com.sellevan.feminap.MainScreenTest.day;
import static com.sellevan.feminap.MainScreenTest.db;
import static com.sellevan.feminap.MainScreenTest.dialog;
import static com.sellevan.feminap.MainScreenTest.menu;
import static com.sellevan.feminap.MainScreenTest.ok;
import static com.sellevan.feminap.MainScreenTest.seed;
import static com.sellevan.feminap.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day's cards on the main screen: positions 0 cycle, 1 love, 2 note, 3 temperature,
 * 4 symptoms, 5 pills, 6 mood, 7 weight, in the default card order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DayEntriesTest {

    static Cursor today() {
        // Y, M and D are matched against fields 1, 2 and 5 of day(0) to pick today's row.
        Cursor c = db().query("MENSTR_EVENT", null, "Y=? AND M=? AND D=?",
                new String[]{"" + day(0).get(1), "" + day(0).get(2), "" + day(0).get(5)}, null, null, null);
        // Exactly one row shows that all cards of a day share one row instead of each inserting
        // its own.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        return c;
    }

    static String str(Cursor c, String col) {
        return c.getString(c.getColumnIndex(col));
    }

    /** Ticks the first n entries of the card's list dialog; returns the ids and names they store. */
    static String[] tick(MainActivity a, int pos, String table, int n) {
        card(a, pos).performClick();
        AlertDialog d = dialog();
        // Ordered by NAME to follow the dialog's list, so item i of the dialog and row i of the
        // cursor are the same entry; the cursor starts before the first row, hence moveToNext
        // before each read.
        Cursor c = db().query(table, null, null, null, null, null, "NAME");
        String ids = "", names = "";
        for (int i = 0; i < n; i++) {
            d.getListView().performItemClick(null, i, 0);
            c.moveToNext();
            // Column 0 is read as the id and column 1 as the name; joined with ", " they are later
            // compared with the IDS_ column and with the card title.
            ids += (i > 0 ? ", " : "") + c.getInt(0);
            names += (i > 0 ? ", " : "") + c.getString(1);
        }
        c.close();
        ok(d);
        return new String[]{ids, names};
    }

    static void numbers(AlertDialog d, int whole, int tenth) {
        ((NumberPicker) d.findViewById(R.id.numberPicker)).setValue(whole);
        ((NumberPicker) d.findViewById(R.id.numberPicker2)).setValue(tenth);
        // The two pickers combine into one value: 37 and 2 store 37.2, and 60 and 5 store 60.5.
        ok(d);
    }

    /** Lifts a finger over the given fraction of the cycle card's three-drop intensity bar. */
    static void drops(MainActivity a, float at) {
        RatingBar r = (RatingBar) card(a, 0).findViewById(R.id.intens);
        // Only an ACTION_UP is sent, at x = width × at and y = 1; with at = 0.9 on the three-drop
        // bar the touch lands in the third drop and the rating becomes 3.
        r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.getWidth() * at, 1, 0));
        // Idling runs the work the touch queued on the main looper before the caller reads the
        // row.
        MainScreenTest.idle();
    }

    static void height(float cm, int metric) {
        ContentValues v = new ContentValues();
        v.put("BMI_HEIGHT", cm);
        v.put("METRIC_UNIT", metric);
        // With no where clause, every SETTINGS row gets the height in centimetres and METRIC_UNIT,
        // where 0 shows kilograms and 1 shows pounds, as the weight test checks.
        db().update("SETTINGS", v, null, null);
    }

    @Test
    public void cardsStoreTheDaysEntriesInOneRow() {
        seed(1);
        height(170, 0);
        // The intens preference is committed before the activity is built, so it is already set
        // when setup runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("intens", true).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        drops(a, 0.9f);
        card(a, 2).performClick();
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.note)).setText("Cramps");
        ok(d);
        card(a, 3).performClick();
        numbers(dialog(), 37, 2);
        card(a, 1).performClick();
        d = dialog();
        // Choosing unprotected and pressing plus twice stores LOVE 2 and VAL_LOVE 3, the count the
        // title shows as "(3 times)".
        d.findViewById(R.id.unprotect).performClick();
        d.findViewById(R.id.plus).performClick();
        d.findViewById(R.id.plus).performClick();
        ok(d);
        String[] symp = tick(a, 4, "SPR_SYMP", 2);
        String[] pill = tick(a, 5, "SPR_PILL", 1);
        String[] mood = tick(a, 6, "SPR_NASTR", 1);
        card(a, 7).performClick();
        numbers(dialog(), 60, 5);

        Cursor c = today();
        // KAPLI holds the rating set by drops.
        assertEquals(3, c.getInt(c.getColumnIndex("KAPLI")));
        assertEquals("Cramps", str(c, "NOTE"));
        assertEquals(37.2f, c.getFloat(c.getColumnIndex("TEMP")), 0.001f);
        assertEquals(2, c.getInt(c.getColumnIndex("LOVE")));
        assertEquals(3, c.getInt(c.getColumnIndex("VAL_LOVE")));
        assertEquals(symp[0], str(c, "IDS_SYMP"));
        assertEquals(pill[0], str(c, "IDS_PILL"));
        assertEquals(mood[0], str(c, "IDS_NASTR"));
        assertEquals(60.5f, c.getFloat(c.getColumnIndex("WEIGHT")), 0.001f);
        c.close();

        assertEquals(3f, ((RatingBar) card(a, 0).findViewById(R.id.intens)).getRating(), 0);
        assertEquals(a.getString(R.string.unprotected_sex) + " (3 " + a.getString(R.string.times) + ")", text(card(a, 1), R.id.title));
        assertEquals("Cramps", text(card(a, 2), R.id.title));
        assertEquals(a.getString(R.string.temp) + ": 37.2 ℃", text(card(a, 3), R.id.title));
        assertEquals(symp[1], text(card(a, 4), R.id.title));
        assertEquals(pill[1], text(card(a, 5), R.id.title));
        // Only containment is checked for the mood title, unlike the exact match on the other list
        // cards.
        assertTrue(text(card(a, 6), R.id.title).contains(mood[1]));
        assertEquals(a.getString(R.string.weight) + ": 60.5 " + a.getString(R.string.kg), text(card(a, 7), R.id.title));
        // The love chart's value under key day(0).get(2) holds the same count of 3.
        assertEquals(3f, a.yValsLove.get(day(0).get(2)).getVal(), 0);
        // each card's circle keeps its own colour
        LayerDrawable circle = (LayerDrawable) card(a, 2).findViewById(R.id.b_img).getBackground();
        assertEquals(a.getResources().getColor(R.color.m_purple), ((GradientDrawable) circle.findDrawableByLayerId(R.id.circle)).getColor().getDefaultColor());
        // Today's calendar cell shows a marker for each of the seven entries.
        for (int id : new int[]{R.id.love, R.id.note, R.id.symp, R.id.pill, R.id.nastr, R.id.weig, R.id.temp}) {
            assertEquals(View.VISIBLE, cell(a, day(0)).findViewById(id).getVisibility());
        }
    }

    @Test
    public void cardMenusRemoveEntriesAndTheChartChoiceIsKept() {
        seed(-1);
        ContentValues v = new ContentValues();
        v.put("Y", day(0).get(1)); v.put("M", day(0).get(2)); v.put("D", day(0).get(5));
        // Every entry column is prefilled, so each remove item has something to clear.
        v.put("LOVE", 1); v.put("VAL_LOVE", 2); v.put("NOTE", "n"); v.put("TEMP", 36.9f);
        v.put("IDS_SYMP", "1"); v.put("IDS_PILL", "1"); v.put("IDS_NASTR", "1"); v.put("WEIGHT", 55f);
        db().insert("MENSTR_EVENT", null, v);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        menu(card(a, 1), R.id.remove_love);
        menu(card(a, 2), R.id.remove_note);
        menu(card(a, 3), R.id.remove_temp);
        menu(card(a, 4), R.id.remove_symp);
        menu(card(a, 5), R.id.remove_pill);
        menu(card(a, 6), R.id.remove_nastr);
        menu(card(a, 7), R.id.remove_temp);
        Cursor c = today();
        assertEquals(0, c.getInt(c.getColumnIndex("LOVE")));
        assertEquals(0, c.getInt(c.getColumnIndex("VAL_LOVE")));
        // Numeric entries are cleared to zero, and the text entries below are cleared to empty
        // strings rather than null.
        assertEquals(0f, c.getFloat(c.getColumnIndex("TEMP")), 0);
        assertEquals(0f, c.getFloat(c.getColumnIndex("WEIGHT")), 0);
        for (String col : new String[]{"NOTE", "IDS_SYMP", "IDS_PILL", "IDS_NASTR"}) assertEquals("", str(c, col));
        c.close();
        int[] names = {R.string.love, R.string.note, R.string.temp, R.string.symp, R.string.pill, R.string.nastr, R.string.weight};
        // With their entries gone, cards 1 to 7 fall back to their plain names.
        for (int i = 0; i < names.length; i++) assertEquals(a.getString(names[i]), text(card(a, i + 1), R.id.title));
        // A removed note leaves its marker INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, cell(a, day(0)).findViewById(R.id.note).getVisibility());

        // at and charts are parallel arrays: the love card holds ll4, the temperature card chart1
        // and the weight card rl.
        int[] at = {1, 3, 7}, charts = {R.id.ll4, R.id.chart1, R.id.rl};
        menu(card(a, 1), R.id.chart_love);
        menu(card(a, 3), R.id.chart);
        menu(card(a, 7), R.id.chart);
        // Each chart menu item hides that card's chart.
        for (int i = 0; i < 3; i++) assertEquals(View.GONE, card(a, at[i]).findViewById(charts[i]).getVisibility());

        // A new start reads the choice back from SETTINGS; the same items show the charts again.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 3; i++) assertEquals(View.GONE, card(a, at[i]).findViewById(charts[i]).getVisibility());
        menu(card(a, 1), R.id.chart_love);
        menu(card(a, 3), R.id.chart);
        menu(card(a, 7), R.id.chart);
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, card(a, at[i]).findViewById(charts[i]).getVisibility());
        // The three flags are summed in one selected expression; with the charts shown again the
        // sum reads 0.
        c = db().query("SETTINGS", new String[]{"LOVE_VISIBLE + TEMP_VISIBLE + WEIGHT_VISIBLE"}, null, null, null, null, null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void weightNeedsAHeightAndPoundsAreStoredAsKilograms() {
        seed(1);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("intens", true).commit();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = ctl.get();

        // No height stored: the weight card leads to BMI instead of its dialog.
        card(a, 7).performClick();
        assertEquals(BMI.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A null latest dialog shows that the tap started BMI without opening any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        height(170, 1);
        // Pausing and resuming rereads SETTINGS, so weight_h and weight_l follow the new height
        // and unit.
        ctl.pause().resume();
        assertEquals(159.3f, a.weight_h, 0.05f);
        assertEquals(117.9f, a.weight_l, 0.05f);
        card(a, 7).performClick();
        AlertDialog d = dialog();
        assertEquals(a.getString(R.string.lbs), ((TextView) d.findViewById(R.id.kg)).getText());
        // 150.0 lbs is stored as 68.0 kg, and converting 68.0 kg back gives the 149.9 in the
        // title, so the shown weight is computed from the stored kilograms.
        numbers(d, 150, 0);
        Cursor c = today();
        assertEquals(68.0f, c.getFloat(c.getColumnIndex("WEIGHT")), 0.001f);
        c.close();
        assertEquals(a.getString(R.string.weight) + ": 149.9 " + a.getString(R.string.lbs), text(card(a, 7), R.id.title));

        // Tapping the drop count already shown clears it; the weight's row takes the intensity.
        drops(a, 0.9f);
        c = today();
        assertEquals(3, c.getInt(c.getColumnIndex("KAPLI")));
        c.close();
        drops(a, 0.9f);
        c = today();
        assertEquals(0, c.getInt(c.getColumnIndex("KAPLI")));
        c.close();
        // The count covers the whole table, so neither tap added a row.
        assertEquals(1, count("MENSTR_EVENT"));
    }
}
