/*
 * Robolectric tests of MyDirectory, the list screen chosen by the intent's "key" extra: 1 lists
 * SPR_SYMP, 2 lists SPR_PILL and 3 lists SPR_NASTR, with mood icons kept in SMILES. The helpers
 * drive its dialogs through the latest dialog's positive button and lay the RecyclerView out by
 * hand, so any row can be fetched by position. The tests add, rename and delete entries, use a
 * leading "Aaa" in new names so they sort to row 0, and compare the screen with counts taken
 * straight from the tables. One test also opens the main screen to check that the symptom card's
 * dialog lists a renamed entry.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
    SQLiteDatabase db = new ADBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

    static AlertDialog dialog() {
        // Idling first runs whatever the click queued, so the latest dialog is the one that click
        // opened.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the name (when not null) and presses OK. */
    static void ok(AlertDialog dlg, String name) {
        // A null name leaves the field as it is, which the delete confirmation and the icon-only
        // edit rely on.
        if (name != null) ((EditText) dlg.findViewById(R.id.note)).setText(name);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the list refresh from the table before the caller reads its rows.
        ShadowLooper.idleMainLooper();
    }

    /** Lays the list out tall enough for every row and returns row pos. */
    static View row(RecyclerView rv, int pos) {
        // Measuring at 480 × 8000 and laying out by hand gives every row a holder; a row outside
        // the laid-out area would have none, and the lookup would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static View row(MyDirectory d, int pos) {
        return row((RecyclerView) d.findViewById(R.id.List), pos);
    }

    static String name(MyDirectory d, int pos) {
        return ((TextView) row(d, pos).findViewById(R.id.name)).getText().toString();
    }

    static int icon(MyDirectory d, int pos) {
        View img = row(d, pos).findViewById(R.id.img);
        assertEquals(View.VISIBLE, img.getVisibility());
        // The shadow reports the drawable resource the background was created from, so icons are
        // compared by resource id.
        return shadowOf(img.getBackground()).getCreatedFromResId();
    }

    static MyDirectory open(int key) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyDirectory.class).putExtra("key", key);
        return Robolectric.buildActivity(MyDirectory.class, i).setup().get();
    }

    int count(String sql, String... args) {
        // The argument is pasted after "from", so it can be a table alone or a table with a where
        // clause whose ? marks take args.
        Cursor c = db.rawQuery("select count(*) from " + sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void symptomIsAddedRenamedListedByTheDayDialogAndDeleted() {
        PinTest.seedSettings();
        MyDirectory d = open(1);
        // The screen starts with exactly as many rows as the table.
        int seeded = count("SPR_SYMP");
        assertEquals(seeded, d.adapter.getItemCount());

        // add: the FAB's dialog stores the name, listed in NAME order
        d.findViewById(R.id.fab1).performClick();
        // "Aaa" sorts before the seeded names, so the new entry lands in row 0.
        ok(dialog(), "Aaa dizzy");
        assertEquals("Aaa dizzy", name(d, 0));
        // Symptom rows hide the icon.
        assertEquals(View.GONE, row(d, 0).findViewById(R.id.img).getVisibility());

        // rename: a row tap opens the dialog with its name
        row(d, 0).performClick();
        AlertDialog dlg = dialog();
        assertEquals("Aaa dizzy", ((EditText) dlg.findViewById(R.id.note)).getText().toString());
        ok(dlg, "Aab vertigo");
        assertEquals("Aab vertigo", name(d, 0));
        // The count is still seeded + 1 and the old name is gone, so the rename updated the row
        // instead of adding one.
        assertEquals(seeded + 1, count("SPR_SYMP"));
        assertEquals(0, count("SPR_SYMP where NAME=?", "Aaa dizzy"));

        // the symptom card's dialog on the main screen lists it
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PageFragment page = (PageFragment) a.getSupportFragmentManager().findFragmentById(R.id.page);
        // The symptom card is found by its vid of 5 rather than by a fixed position.
        int pos = 0;
        while (page.main_list_menu.get(pos).vid != 5) pos++;
        row((RecyclerView) page.getView().findViewById(R.id.List), pos).performClick();
        ListAdapter listed = dialog().getListView().getAdapter();
        assertEquals(seeded + 1, listed.getCount());
        // The dialog lists the table in NAME order, with the renamed entry first.
        assertEquals("Aab vertigo", listed.getItem(0).toString());

        // delete: the row's delete icon asks, OK removes it
        row(d, 0).findViewById(R.id.delete).performClick();
        ok(dialog(), null);
        assertEquals(seeded, d.adapter.getItemCount());
        assertEquals(0, count("SPR_SYMP where NAME=?", "Aab vertigo"));
        // Row 0 now holds a different name, so the list was refreshed after the delete.
        assertFalse("Aab vertigo".equals(name(d, 0)));
    }

    /**
     * Clicks grid cell number icon; that cell position is what the SMILES row stores as ID_IMG, as
     * the counts below check for 3 and 7.
     */
    static void pick(AlertDialog dlg, int icon) {
        ((GridView) dlg.findViewById(R.id.gridview)).performItemClick(null, icon, 0);
    }

    @Test
    public void moodKeepsOneIconAndPillGoesToItsTable() {
        ContentValues v = new ContentValues();
        v.put("NAME", "Aaa mellow");
        // Inserted straight into SPR_NASTR with no SMILES row; the id is kept to check SMILES
        // later.
        long id = db.insert("SPR_NASTR", null, v);
        MyDirectory d = open(3);
        // a mood with no SMILES row shows icon 6; a seeded one shows its own
        assertEquals(R.drawable.smile5, icon(d, 0));
        // Calm is located through mDataset.indexOf, because its position depends on the seeded
        // names.
        assertEquals(R.drawable.smile3, icon(d, d.mDataset.indexOf("Calm")));

        // editing it inserts its SMILES row, editing again updates that row
        row(d, 0).performClick();
        AlertDialog dlg = dialog();
        // With no SMILES row yet, this first save inserts one.
        pick(dlg, 2);
        ok(dlg, null);
        assertEquals(R.drawable.smile9, icon(d, 0));
        row(d, 0).performClick();
        dlg = dialog();
        pick(dlg, 3);
        ok(dlg, "Aab moody");
        assertEquals("Aab moody", name(d, 0));
        assertEquals(R.drawable.smile6, icon(d, 0));
        // Two edits leave a single SMILES row for the mood, holding the last pick, 3.
        assertEquals(1, count("SMILES where ID_NASTR=?", "" + id));
        assertEquals(1, count("SMILES where ID_NASTR=? and ID_IMG=3", "" + id));

        // a new mood gets its name and chosen icon
        d.findViewById(R.id.fab1).performClick();
        dlg = dialog();
        pick(dlg, 7);
        ok(dlg, "Aaa glum");
        assertEquals("Aaa glum", name(d, 0));
        assertEquals(R.drawable.smile2, icon(d, 0));
        // The join confirms that the new mood's own id got a SMILES row with cell 7.
        assertEquals(1, count("SMILES s, SPR_NASTR n where s.ID_NASTR=n.ID and n.NAME=? and s.ID_IMG=7", "Aaa glum"));

        // key 2 edits the pills
        int pills = count("SPR_PILL");
        MyDirectory p = open(2);
        assertEquals(pills, p.adapter.getItemCount());
        p.findViewById(R.id.fab1).performClick();
        ok(dialog(), "Aaa zinc");
        assertEquals(1, count("SPR_PILL where NAME=?", "Aaa zinc"));
        assertEquals("Aaa zinc", name(p, 0));
        // Pill rows show no icon, like symptom rows.
        assertEquals(View.GONE, row(p, 0).findViewById(R.id.img).getVisibility());
    }
}
