/*
 * Shows the SETTINGS_MENU rows whose id is above 1 as a list the user can reorder by long-press
 * dragging and tick on or off, and writes the order and visibility back when the ok menu item is
 * chosen. onCreate reads the rows into MyItem objects and hands that list to MyAdapter. The
 * adapter changes those same objects as checkboxes toggle and reorders the list as rows move.
 * onOptionsItemSelected then walks adapter.mItems in its current order to save it. The database
 * opened in onCreate stays open until onDestroy closes the helper.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class MinimalDraggableExampleActivity extends AppCompatActivity {
    private Toolbar toolbar;
    MyAdapter adapter;
    Context mContext;
    /**
     * Writable handle opened in onCreate and used again by the ok handler; it must not be used
     * after onDestroy closes dbHelper.
     */
    private SQLiteDatabase db;
    private ADBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme has to be set before setContentView so the inflated layout uses it; with no
        // saved "theme" preference, 0 is passed.
        setTheme(Themes.getTheme(sPref.getInt("theme", 0)));
        setContentView(R.layout.activity_demo_minimal);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A false isEnabled resource locks the screen to portrait, a true one to landscape.
        if (!getResources().getBoolean(R.bool.isEnabled)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mContext = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getString(R.string.menu_setting));
        dbHelper = new ADBHelper(this);
        db = dbHelper.getWritableDatabase();

        final Drawable f = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_fert, null);
        f.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        final Drawable o = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_ov, null);
        o.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        final Drawable pill = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_pill, null);
        pill.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        final Drawable love = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_love, null);
        love.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        final Drawable note = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_note, null);
        note.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        final Drawable symp = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_symp, null);
        symp.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        final Drawable nastr = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_smile, null);
        nastr.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        final Drawable temp = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_temp, null);
        temp.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        final Drawable weig = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_scale, null);
        weig.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // The three arrays below run in parallel and are indexed by row id minus 2, so ids 2 to 8
        // map to slots 0 to 6. For example, id 4 takes the temp name, the green circle and the
        // temp icon. Rows must therefore have ids in that range.
        final int[] imgs = new int[]{R.drawable.ic_action_love, R.drawable.ic_action_note, R.drawable.ic_action_temp, R.drawable.ic_action_symp, R.drawable.ic_action_pill, R.drawable.ic_action_smile, R.drawable.ic_action_scale};
        final int[] colors = new int[]{R.drawable.circle_pink, R.drawable.circle_purple, R.drawable.circle_green, R.drawable.circle_red, R.drawable.circle_green2, R.drawable.circle_yellow, R.drawable.circle_blue};
        final String[] names = new String[7];
        names[0] = getString(R.string.love);
        names[1] = getString(R.string.note);
        names[2] = getString(R.string.temp);
        names[3] = getString(R.string.symp);
        names[4] = getString(R.string.pill);
        names[5] = getString(R.string.nastr);
        names[6] = getString(R.string.weight);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final RecyclerViewDragDropManager dragMgr = new RecyclerViewDragDropManager();

        dragMgr.setInitiateOnMove(false);
        dragMgr.setInitiateOnLongPress(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final List<MyItem> mItems;
        mItems = new ArrayList();
        // Passing null for the columns returns every column in table order, so column 0 is read as
        // the id and column 1 as the visibility flag. Sorting by MENU_NPP restores the order last
        // saved by the ok handler.
        Cursor mCursor = db.query("SETTINGS_MENU", null, "id>1", null, null, null, "MENU_NPP");
        // ставим позицию курсора на первую строку выборки
        // если в выборке нет строк, вернется false
        if (mCursor.moveToFirst()) {
            do {
                Log.e("npp" + mCursor.getInt(0), "" + mCursor.getInt(2));
                // Only a stored 1 counts as visible; any other value gives an unchecked item.
                if (mCursor.getInt(1) == 1) {
                    mItems.add(new MyItem(mCursor.getInt(0), names[mCursor.getInt(0) - 2], colors[mCursor.getInt(0) - 2], imgs[mCursor.getInt(0) - 2], true));
                } else {
                    mItems.add(new MyItem(mCursor.getInt(0), names[mCursor.getInt(0) - 2], colors[mCursor.getInt(0) - 2], imgs[mCursor.getInt(0) - 2], false));
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        adapter = new MyAdapter(mItems);

        // The RecyclerView gets the drag manager's wrapper rather than the adapter itself, and
        // attachRecyclerView then hooks the manager's touch handling into the same view.
        recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));

        dragMgr.attachRecyclerView(recyclerView);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the helper also closes db, which was opened through it.
        dbHelper.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
                return true;
            case R.id.ok:
                // Each item's index in the adapter's current list becomes its MENU_NPP, so
                // dragging [A, B, C] into [C, A, B] saves C=0, A=1, B=2. The checkbox state is
                // stored as 1 or 0 in MENU_VISIBLE.
                for (int i = 0; i < adapter.mItems.size(); i++) {
                    Log.e("" + adapter.mItems.get(i).id, "" + adapter.mItems.get(i).text);
                    ContentValues value = new ContentValues();
                    if (adapter.mItems.get(i).check)
                        value.put("MENU_VISIBLE", 1);
                    else {
                        value.put("MENU_VISIBLE", 0);
                    }
                    value.put("MENU_NPP", i);
                    // Rows are matched on the id read in onCreate, so existing rows are updated
                    // and none are inserted.
                    db.update("SETTINGS_MENU", value, "id=" + adapter.mItems.get(i).id, null);
                }
                finish();

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * One entry of the settings list; check is changed in place by the checkbox listener and read
     * back when saving.
     */
    static class MyItem {
        public final long id;

        public final String text;
        /**
         * img is the icon resource and b_img the circle drawable set as the icon's background.
         */
        public int img;
        public int b_img;
        public boolean check;

        /**
         * b_img comes before img in the parameter list, so callers pass the circle resource third
         * and the icon fourth.
         */
        public MyItem(long id, String text, int b_img, int img, boolean ch) {
            this.id = id;
            this.text = text;
            this.b_img = b_img;
            this.img = img;
            this.check = ch;
        }
    }

    static class MyViewHolder extends AbstractDraggableItemViewHolder {

        TextView textView;
        ImageView img;
        ImageView b_img;
        CheckBox cb;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.title);
            img = (ImageView) itemView.findViewById(R.id.img);
            b_img = (ImageView) itemView.findViewById(R.id.b_img);
            cb = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

    }

    /**
     * Binds the items and supplies the drag callbacks; mItems is the list built in onCreate, and
     * the activity reads its order directly when saving.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyViewHolder>
            implements DraggableItemAdapter<MyViewHolder> {

        List<MyItem> mItems;

        public MyAdapter(List<MyItem> items) {
            // Stable ids let the drag manager and RecyclerView track each row while it changes
            // position; getItemId supplies the database id.
            setHasStableIds(true);
            this.mItems = items;
            Log.e("size" + mItems.size(), "sdff");
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).id;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_for_drag_minimal, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final MyItem item = mItems.get(position);

            holder.textView.setText(item.text);
            holder.img.setImageResource(item.img);
            holder.b_img.setBackgroundResource(item.b_img);
            holder.cb.setChecked(item.check);

            // The listener captures this position's item, so a toggle writes the new state into
            // that MyItem for the ok handler to persist.
            holder.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("cheked", "" + isChecked);
                    item.check = isChecked;
                }
            });

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onMoveItem(int fromPosition, int toPosition) {
            final MyItem movedItem = mItems.remove(fromPosition);
            mItems.add(toPosition, movedItem);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
            return true;
        }

        @Override
        public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
            return null;
        }
    }
}
