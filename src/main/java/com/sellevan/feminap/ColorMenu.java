/*
 * Lists nine labelled rows, each with an icon and a colour, in a RecyclerView. onCreate applies
 * the saved theme, sets up the toolbar, fills three parallel lists through fill and then builds a
 * ColorAdapter from them. Each index i describes one row across items (label), img (icon resource
 * id) and colors (colour int), so the three lists are always added to together and in the same
 * order. Colours come from the default SharedPreferences under c_ keys, falling back to colour
 * resources when a key has never been written.
 */
package com.sellevan.feminap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.sellevan.feminap.adapter.ColorAdapter;

import java.util.ArrayList;
import java.util.List;

public class ColorMenu extends AppCompatActivity {
    /**
     * Parallel row data: items holds labels, img drawable resource ids and colors colour ints, all
     * sharing the same index.
     */
    List<String> items = new ArrayList<String>();
    List<Integer> colors = new ArrayList<Integer>();
    List<Integer> img = new ArrayList<Integer>();
    public ColorAdapter adapter;
    private Toolbar toolbar;
    private RecyclerView lw;
    Context mContext;
    /**
     * Default shared preferences, read both for the theme index and for each row's colour.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(Themes.getTheme(sp.getInt("theme", 0)));
        setContentView(R.layout.directory);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mContext = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getString(R.string.preference_color_menu));

        // Icon drawables are loaded from resources and each given a white multiply colour filter.
        Drawable m = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_menstr, null);
        m.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable f = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_fert, null);
        f.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable o = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_ov, null);
        o.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable pill = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_pill, null);
        pill.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable love = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_love, null);
        love.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable note = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_note, null);
        note.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable symp = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_symp, null);
        symp.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable nastr = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_smile, null);
        nastr.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable temp = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_temp, null);
        temp.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Drawable weig = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_action_scale, null);
        weig.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        lw = (RecyclerView) findViewById(R.id.List);
        // A LinearLayoutManager lays the rows out as a vertical list.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        lw.setLayoutManager(llm);
        // fill has to run before the adapter is built so it receives nine populated rows instead
        // of empty lists.
        fill();

        adapter = new ColorAdapter(mContext, items,img,colors);
        lw.setAdapter(adapter);
        // Nested scrolling stays on, and setHasFixedSize(false) lets the list resize with its
        // content.
        lw.setNestedScrollingEnabled(true);
        lw.setHasFixedSize(false);
    }

    /**
     * Rebuilds the nine rows from scratch; clearing first means repeated calls do not duplicate
     * entries. Row order here is display order, and each row reads its colour from its own key,
     * e.g. the ovulation row reads c_ovul and falls back to R.color.m_ovul when that key is
     * absent.
     */
    public void fill() {
        items.clear();
        img.clear();
        colors.clear();
        items.add(mContext.getString(R.string.menstr));
        img.add(R.drawable.ic_action_menstr);
        colors.add(sp.getInt("c_menstr",ContextCompat.getColor(mContext, R.color.m_menstr)));
        items.add(mContext.getString(R.string.ovulation));
        img.add(R.drawable.ic_action_ov);
        colors.add(sp.getInt("c_ovul",ContextCompat.getColor(mContext, R.color.m_ovul)));
        items.add(mContext.getString(R.string.love));
        img.add(R.drawable.ic_action_love);
        colors.add(sp.getInt("c_love",ContextCompat.getColor(mContext, R.color.m_pink)));
        items.add(mContext.getString(R.string.note));
        img.add(R.drawable.ic_action_note);
        colors.add(sp.getInt("c_note",ContextCompat.getColor(mContext, R.color.m_purple)));
        items.add(mContext.getString(R.string.temp));
        img.add(R.drawable.ic_action_temp);
        colors.add(sp.getInt("c_temp",ContextCompat.getColor(mContext, R.color.m_green)));
        items.add(mContext.getString(R.string.symp));
        img.add(R.drawable.ic_action_symp);
        colors.add(sp.getInt("c_symp",ContextCompat.getColor(mContext, R.color.m_red)));
        items.add(mContext.getString(R.string.pill));
        img.add(R.drawable.ic_action_pill);
        colors.add(sp.getInt("c_pill",ContextCompat.getColor(mContext, R.color.m_green2)));
        items.add(mContext.getString(R.string.nastr));
        img.add(R.drawable.ic_action_smile);
        colors.add(sp.getInt("c_nastr",ContextCompat.getColor(mContext, R.color.m_yellow)));
        items.add(mContext.getString(R.string.weight));
        img.add(R.drawable.ic_action_scale);
        colors.add(sp.getInt("c_weight",ContextCompat.getColor(mContext, R.color.m_blue)));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the slide transition set afterwards
        // replaces the default exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
