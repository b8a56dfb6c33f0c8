/*
 * Lists the entries of one lookup table, picked by the "key" intent extra, and lets the user add,
 * rename and delete them through dialogs. fill reloads names, ids and, for key 3, saved picture
 * positions into three lists that the DirectoryAdapter was built from. Every dialog that writes to
 * the database then calls fill and notifyDataSetChanged so the list shows the change. For key 3,
 * each entry also carries a picture chosen in a grid, stored in the SMILES table against the
 * entry's id.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.sellevan.feminap.adapter.DirectoryAdapter;
import com.sellevan.feminap.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyDirectory extends AppCompatActivity {
    private Toolbar toolbar;
    private SQLiteDatabase db;
    private ADBHelper dbHelper;
    List<String> mDataset = new ArrayList<>();
    List<Integer> ids = new ArrayList<>();
    /**
     * Picture position per entry, parallel to mDataset and ids; it is filled only when value is 3
     * and stays empty otherwise.
     */
    List<Integer> posit = new ArrayList<>();
    private RecyclerView lw;
    DirectoryAdapter adapter;
    String table_name;
    /**
     * Table selector from the intent: 1 and 2 pick their own tables, and any other value falls
     * back to SPR_NASTR. Only exactly 3 turns on the picture handling.
     */
    public int value;
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        final int sT = sPref.getInt("theme", 0);
        setTheme(Themes.getTheme(sT));
        setContentView(R.layout.directory);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        context = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Bundle.getInt returns 0 when "key" is absent, which lands in the SPR_NASTR branch below.
        value = getIntent().getExtras().getInt("key");
        if (value == 1) {
            toolbar.setTitle(getString(R.string.directory_symp));
            table_name = "SPR_SYMP";
        } else if (value == 2) {
            toolbar.setTitle(getString(R.string.directory_pill));
            table_name = "SPR_PILL";
        } else {
            toolbar.setTitle(getString(R.string.directory_nastr));
            table_name = "SPR_NASTR";
        }
        dbHelper = new ADBHelper(context);
        // fill needs table_name and db, so both are set before it runs and before the adapter is
        // built from the filled lists.
        db = dbHelper.getWritableDatabase();
        fill();

        lw = (RecyclerView) findViewById(R.id.List);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        lw.setLayoutManager(llm);
        adapter = new DirectoryAdapter(context, mDataset, ids, posit);
        lw.setAdapter(adapter);
        lw.setNestedScrollingEnabled(true);
        lw.setHasFixedSize(false);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always opens a dialog for a new entry: id 0 marks an insert, and the
                // picture grid starts at position 0.
                if (value == 3)
                    dialog_smile(0, "", 0);
                else {
                    dialog(0, "");
                }
            }
        });
    }

    /**
     * Clears and rebuilds the three lists from table_name sorted by NAME, reading column 1 as the
     * name and column 0 as the id. For value 3, each entry needs one extra SMILES query: its
     * column 2 gives the picture position, and 6 is used when the entry has no SMILES row.
     */
    void fill() {
        mDataset.clear();
        ids.clear();
        posit.clear();
        Cursor mCursor = db.query(table_name, null, null, null, null, null, "NAME");
        if (mCursor.moveToFirst()) {

            do {
                mDataset.add(mCursor.getString(1));
                ids.add(mCursor.getInt(0));
                if (value == 3) {
                    final Cursor mCursor2 = db.query("SMILES", null, "ID_NASTR=" + mCursor.getInt(0), null, null, null, null);
                    if (mCursor2.moveToFirst()) {
                        posit.add(mCursor2.getInt(2));
                    } else {
                        posit.add(6);
                    }
                    mCursor2.close();
                }
            } while (mCursor.moveToNext());

        }
        mCursor.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    /**
     * Asks for a name and saves it on ok. An ids of 0 inserts a new row, and any other value
     * updates the row with that id; for example, dialog(5, "x") rewrites row 5's NAME. Inside this
     * method the parameter hides the ids list field.
     */
    public void dialog(final int ids, String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.name));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.note, null);
        final EditText text_note = (EditText) layout.findViewById(R.id.note);
        text_note.setText(name);
        builder.setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final ContentValues values = new ContentValues();
                        values.put("NAME", text_note.getText().toString());
                        if (ids == 0)
                            db.insert(table_name, null, values);
                        else
                            db.update(table_name, values, "id=" + ids, null);
                        // Reloading before notifying lets the adapter show the new or renamed
                        // entry in its sorted place.
                        fill();
                        adapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Like dialog, but also offers a picture grid whose ImageAdapter starts at pos; each tap is
     * passed to setPos and the grid is redrawn.
     */
    public void dialog_smile(final int ids, String name, int pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.name));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_smile, null);
        final EditText text_note = (EditText) layout.findViewById(R.id.note);
        final int posit = pos;
        final GridView gridview = (GridView) layout.findViewById(R.id.gridview);
        final ImageAdapter iadapter = new ImageAdapter(this, posit);
        gridview.setAdapter(iadapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                iadapter.setPos(position);
                iadapter.notifyDataSetChanged();
            }
        });
        text_note.setText(name);
        builder.setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final ContentValues values = new ContentValues();
                        values.put("NAME", text_note.getText().toString());
                        final ContentValues val = new ContentValues();
                        // The chosen picture position goes into SMILES as ID_IMG, linked to the
                        // entry through ID_NASTR.
                        val.put("ID_IMG", iadapter.getPos());
                        if (ids == 0) {
                            // For a new entry, the row id returned by insert links the new SMILES
                            // row to it, so the name row has to be inserted first.
                            val.put("ID_NASTR", db.insert(table_name, null, values));
                            db.insert("SMILES", null, val);
                        } else {
                            db.update(table_name, values, "id=" + ids, null);
                            // An existing entry may have no SMILES row yet, so the row is updated
                            // when found and otherwise inserted with ID_NASTR set.
                            final Cursor mCursor2 = db.query("SMILES", null, "ID_NASTR=" + ids, null, null, null, null);
                            if (mCursor2.moveToFirst()) {
                                db.update("SMILES", val, "ID_NASTR=" + ids, null);
                            } else {
                                val.put("ID_NASTR", ids);
                                db.insert("SMILES", null, val);
                            }
                            mCursor2.close();
                        }
                        fill();
                        adapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Asks for confirmation, then deletes the row with this id from table_name and reloads the
     * list; cancel only closes the dialog.
     */
    public void dialog_delete(final int id) {
        final AlertDialog.Builder builderInner = new AlertDialog.Builder(context);
        builderInner.setMessage(context.getString(R.string.do_you_want));
        builderInner.setTitle(context.getString(R.string.delete));
        builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                db.delete(table_name, "id=" + id, null);
                fill();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builderInner.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderInner.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow finishes with the same slide animation as the back button.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
