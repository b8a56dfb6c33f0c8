/*
 * Binds one day's list of MenuItem entries to cards in a RecyclerView, choosing each card's icon,
 * circle colour, text, tap action, settings popup and optional chart from the item's vid, vid_img
 * and chart fields. Edits made through the dialogs go into the MENSTR_EVENT table: a new row is
 * inserted when the item's ids is 0, otherwise the row with that id is updated. The hosting
 * MainActivity is then told to reload and to re-read the day through get_data_day, and
 * notifyDataSetChanged redraws the list. The context must be a MainActivity, because the
 * constructor casts it and many handlers read its fields (val_love, love_visible, systema, year,
 * pregnancy, week, xValsLove and yValsLove). The weight chart queries the database itself through
 * setDateHold, while the temperature and love charts draw lists prepared elsewhere. All three
 * charts scale their axes with the shared fields max, min and max_love.
 */
package com.sellevan.feminap.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.sellevan.feminap.BMI;
import com.sellevan.feminap.MainActivity;
import com.sellevan.feminap.MinimalDraggableExampleActivity;
import com.sellevan.feminap.MyDirectory;
import com.sellevan.feminap.Pregnancy;
import com.sellevan.feminap.R;
import com.sellevan.feminap.Stats;
import com.sellevan.feminap.importate.Converter;
import com.sellevan.feminap.types.MenuItem;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every row uses the same item_list layout, and all variation happens in onBindViewHolder by
 * hiding, showing and refilling views. Holders are recycled, so every view whose state is set for
 * one kind of row must be set again, or reset, for the others.
 */
public class RVAdapter extends RecyclerView.Adapter<RVAdapter.MenuViewHolder> {

    /**
     * This database is shared with the activity. All reads and writes to MENSTR_EVENT, CYCLES,
     * SETTINGS and the SPR_ lookup tables go through it.
     */
    private SQLiteDatabase db;
    Context context;
    /**
     * This list is stored without copying. The dialogs change its elements in place (title, temp,
     * weight, love, ids_*, ids) before refreshing, so the caller sees the same changes.
     */
    List<MenuItem> items;
    /**
     * Working counter for the love dialog. It is seeded from MainActivity.val_love each time the
     * dialog opens, changed by the minus and plus buttons, and written as VAL_LOVE when OK is
     * pressed.
     */
    int val_love;
    SharedPreferences sp;
    /**
     * Running extremes used to scale chart axes. max and min are reset to 0 and 200 before each
     * weight chart is built and are then widened by setDateHold. max_love starts at 10 and is only
     * ever raised, so the love axis top is never below 13 while this adapter lives.
     */
    float max = 0,min = 200,max_love = 10;
    /**
     * The same context, cast once to MainActivity. The popup handler and the love chart read
     * love_visible through this field rather than casting again.
     */
    MainActivity main;

    /**
     * Labels for the love chart's year spinner, filled on each bind from MainActivity.year
     * downward. data_year_int holds the same years as numbers, so a spinner position maps straight
     * to getLove's argument.
     */
    String[] data_year = new String[5];
    Integer[] data_year_int = new Integer[5];

    /**
     * Passing any context that is not a MainActivity makes the final cast throw
     * ClassCastException. Icon choices, colours and flags such as intens and preg_mode are then
     * read from the default shared preferences.
     */
    public RVAdapter(Context context,SQLiteDatabase db,List<MenuItem> items){
        this.context = context;
        this.items = items;
        this.db = db;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        main = (MainActivity)context;
    }
    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
        // params without adding the view to it, which the RecyclerView does itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list, viewGroup, false);
        MenuViewHolder pvh = new MenuViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {
        // Reset for recycled holders. The intensity bar reappears only for a vid 1 row with
        // vid_img 1 when the intens preference is true.
        holder.intens.setVisibility(View.GONE);
        holder.title.setText(items.get(position).title);
        holder.title.setTextColor(Color.parseColor("#000000"));
        holder.img.setImageResource(items.get(position).drawable);
        // For vid 6 the item's own title is replaced by MainActivity.spb. The transformation
        // method is cleared so the text is shown exactly as given.
        if (items.get(position).vid==6){
            holder.title.setTransformationMethod(null);
            holder.title.setText(((MainActivity)context).spb);
        }
        // The count is appended only when it is above 1. For example, title "T" with val_love 3
        // shows "T (3 " followed by the R.string.times text and ")".
        if (items.get(position).vid==8){
            if (((MainActivity)context).val_love>1){
                holder.title.setText(items.get(position).title+" ("+((MainActivity)context).val_love+" "+context.getString(R.string.times)+")");
            }
        }
        // The settings button is visible by default and is hidden again below for vid 10 and vid
        // 100, and for vid_img 7 in the vid 1 branch.
        holder.sett.setVisibility(View.VISIBLE);
        // The helper text line is shown only for vid 1, 10 and 100, each with its own string, and
        // is hidden for every other vid.
        if (items.get(position).vid==1 || items.get(position).vid==10 || items.get(position).vid==100) {
            if (items.get(position).vid==1){
                holder.text.setText(R.string.add_or_edit);
            } else if (items.get(position).vid==10){
                holder.text.setText(R.string.add_or_edit2);
                holder.sett.setVisibility(View.GONE);
            } else {
                holder.text.setText(R.string.add_or_edit3);
                holder.sett.setVisibility(View.GONE);
            }
            holder.text.setVisibility(View.VISIBLE);
        } else holder.text.setVisibility(View.GONE);
        // The menu button on every row opens MinimalDraggableExampleActivity with the same
        // slide-in transition used elsewhere in this adapter.
        holder.menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity main = (Activity) context;
                main.startActivity(new Intent(context, MinimalDraggableExampleActivity.class));
                main.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
            }
        });
        // mutate() gives this row its own copy of the layered circle. Without it, setting the
        // colour would tint the shared drawable state and change other rows drawn from the same
        // resource.
        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.circle_white3).mutate();
        // The cast relies on circle_white3 being a layer list whose layer with id circle is a
        // shape (GradientDrawable); a different resource structure would throw ClassCastException
        // here.
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.circle);
        gradientDrawable.setColor(items.get(position).color);
        holder.b_img.setBackgroundDrawable(layerDrawable);
        // For every vid except 10, ll3 is shown and ll2 hidden. A vid 10 row keeps whatever
        // visibility these two layouts already had, from the XML or from a previous bind of the
        // recycled holder.
        if (items.get(position).vid!=10) {
            holder.ll3.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.GONE);
        }
        // Multiplying by white leaves every pixel unchanged, so this clears any tint a previous
        // bind left on the recycled icon view.
        holder.img.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
        // Each case sets the tap action for its kind of row. All cases except 1 and 10 first call
        // is_empty, so a row with no text gets the default label and a grey circle. The listeners
        // capture position at bind time and read the item through it when tapped.
        switch (items.get(position).vid){
            // A vid 10 row opens the same screen as the menu button.
            case 10:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity main = (Activity) context;
                        main.startActivity(new Intent(context, MinimalDraggableExampleActivity.class));
                        main.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                });
                break;
            // vid 8 opens the love dialog with the item's row id and date.
            case 8 :
                is_empty(position, context.getString(R.string.love), holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                        create_dialog_love(items.get(position).ids,items.get(position).y,items.get(position).m,
                                items.get(position).d,position);
                   }
                });
                break;
            // vid 3 opens the temperature picker dialog.
            case 3 :
                is_empty(position,context.getString(R.string.temp),holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        create_dialog_temp(items.get(position).ids,items.get(position).y,items.get(position).m,
                                items.get(position).d,position);
                    }
                });
                break;
            // vids 5, 4 and 6 all use create_dialog_list, which chooses the column and lookup
            // table from the item's vid.
            case 5 :
                is_empty(position,context.getString(R.string.symp),holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        create_dialog_list(items.get(position).ids,items.get(position).y,items.get(position).m,
                                items.get(position).d,position);
                    }
                });
                break;
            // The note dialog is prefilled with the current title, so an existing note is edited
            // rather than retyped.
            case 2 :
                is_empty(position,context.getString(R.string.note),holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        create_dialog_notes(items.get(position).title,items.get(position).ids,items.get(position).y
                                ,items.get(position).m,items.get(position).d,position);
                    }
                });
                break;
            case 4 :
                is_empty(position,context.getString(R.string.pill),holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        create_dialog_list(items.get(position).ids,items.get(position).y,items.get(position).m,
                                items.get(position).d,position);
                    }
                });
                break;
            case 6 :
                is_empty(position,context.getString(R.string.nastr),holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        create_dialog_list(items.get(position).ids,items.get(position).y,items.get(position).m,
                                items.get(position).d,position);
                    }
                });
                break;
            // The weight dialog opens only when the item has a positive weight_h; otherwise
            // create_dialog_weight opens the BMI screen instead.
            case 7 :
                is_empty(position,context.getString(R.string.weight),holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        create_dialog_weight(items.get(position).ids,items.get(position).y,items.get(position).m,
                                items.get(position).d,position);
                    }
                });
                break;
            // vid 1 is the cycle row. vid_img selects one of eight looks (0 to 7), and for any
            // other value the icon and circle set above remain.
            case 1 :
                // For vid_img 0 only the background changes; the image keeps the item's own
                // drawable.
                if (items.get(position).vid_img==0) {
                    holder.b_img.setBackgroundResource(R.drawable.circle_no_fert);
                } else if (items.get(position).vid_img==1) {
                    Drawable drawable;
                    // The menstr_icon preference values 1 to 7 each pick an alternative icon. Any
                    // other value, including the default 0, falls back to ic_action_menstr. Each
                    // drawable is mutated so the colour filter below affects only this copy.
                    if (sp.getInt("menstr_icon", 0) == 1) {
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_bikini,null).mutate();
                    } else if (sp.getInt("menstr_icon", 0) == 2) {
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_gerbera,null).mutate();
                    } else if (sp.getInt("menstr_icon", 0) == 3) {
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower,null).mutate();
                    } else if (sp.getInt("menstr_icon", 0) == 4) {
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower2,null).mutate();
                    } else if (sp.getInt("menstr_icon", 0) == 5) {
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_butt,null).mutate();
                    } else if (sp.getInt("menstr_icon", 0) == 6) {
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_umbrella,null).mutate();
                    } else if (sp.getInt("menstr_icon", 0) == 7) {
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower4,null).mutate();
                    }  else drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_menstr,null).mutate();
                    drawable.setColorFilter(sp.getInt("c_menstr", ContextCompat.getColor(context, R.color.m_menstr)), android.graphics.PorterDuff.Mode.MULTIPLY);
                    holder.img.setImageDrawable(drawable);
                    // A second mutated circle is coloured with the same c_menstr preference colour
                    // (or the m_menstr resource colour) and replaces the background set earlier
                    // from the item's own colour.
                    LayerDrawable layerDrawable2 = (LayerDrawable) context.getResources().getDrawable(R.drawable.circle_white3).mutate();
                    GradientDrawable gradientDrawable2 = (GradientDrawable) layerDrawable2.findDrawableByLayerId(R.id.circle);
                    gradientDrawable2.setColor(sp.getInt("c_menstr", ContextCompat.getColor(context, R.color.m_menstr)));
                    holder.b_img.setBackgroundDrawable(layerDrawable2);

                    // The bar's value always comes from MainActivity.intens, even when the
                    // preference keeps the bar hidden.
                    if (sp.getBoolean("intens",false)) holder.intens.setVisibility(View.VISIBLE);
                    holder.intens.setRating(((MainActivity)context).intens);
                    // The rating is handled by hand on finger release instead of by the RatingBar
                    // itself, so that a tap can also clear the value.
                    holder.intens.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {

                                int rati = Math.round(holder.intens.getRating());
                                float touchPositionX = event.getX();
                                float width = holder.intens.getWidth();
                                // The star is found from the touch position on a fixed three-star
                                // scale. For example, width 300 and a touch at x 250 give
                                // 250/300*3 = 2.5, which truncates to 2 and becomes 3 stars; a
                                // touch at x 50 gives 1 star.
                                float starsf = (touchPositionX / width) * 3.0f;
                                int stars = (int) starsf + 1;

                                // Tapping the star that is already set stores 0, so a second tap
                                // on the same star clears the rating.
                                if (rati==stars) stars=0;

                                ContentValues values = new ContentValues();
                                // The value is stored as KAPLI with the item's date. A new row is
                                // inserted when MainActivity.id_m is 0; otherwise the row with
                                // that id is updated.
                                values.put("KAPLI", stars);
                                values.put("Y",items.get(position).y);
                                values.put("M",items.get(position).m);
                                values.put("D",items.get(position).d);
                                if (((MainActivity)context).id_m==0) db.insert("MENSTR_EVENT", null, values);
                                else db.update("MENSTR_EVENT",values,"id="+((MainActivity)context).id_m,null);
                                // получаем Calendar
                                Calendar cal = Calendar.getInstance();
                                // Calendar.set treats m as a zero-based month, so Y, M and D must
                                // be stored in that convention for the CalendarDay passed to
                                // get_data_day to name the same day.
                                cal.set(items.get(position).y, items.get(position).m, items.get(position).d);
// создаем CalendarDay
                                CalendarDay cday=CalendarDay.from(cal);
                                ((MainActivity)context).reload();
                                ((MainActivity)context).get_data_day(cday);
                                // Refreshes in the same order as the dialogs: the activity
                                // reloads, re-reads the selected day, and then this adapter
                                // rebinds every row.
                                notifyDataSetChanged();
                            }
                            // Returning true for every touch event consumes it, so the RatingBar's
                            // own touch handling never changes the rating.
                            return true;
                        }
                    });
                } else
                if (items.get(position).vid_img==2) {
                    // vid_img 2 uses the fert_icon preference (1 to 8, falling back to
                    // ic_action_fert) tinted with the c_ovul colour. Here the inner gradient layer
                    // alone, not the whole layer list, becomes the background.
                    Drawable drawable2;
                    if (sp.getInt("fert_icon", 0) == 1) {
                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_ov,null).mutate();
                    } else if (sp.getInt("fert_icon", 0) == 2) {
                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_gerbera,null).mutate();
                    } else if (sp.getInt("fert_icon", 0) == 3) {
                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower,null).mutate();
                    } else if (sp.getInt("fert_icon", 0) == 4) {
                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower2,null).mutate();
                    } else if (sp.getInt("fert_icon", 0) == 5) {
                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_butt,null).mutate();
                    } else if (sp.getInt("fert_icon", 0) == 6) {
                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_sun_fert,null).mutate();
                    } else if (sp.getInt("fert_icon", 0) == 7) {
                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower3,null).mutate();
                    } else if (sp.getInt("fert_icon", 0) == 8) {
                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower4,null).mutate();
                    } else drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_fert,null).mutate();
                    drawable2.setColorFilter(sp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)), android.graphics.PorterDuff.Mode.MULTIPLY);
                    holder.img.setImageDrawable(drawable2);
                    LayerDrawable layerDrawable2 = (LayerDrawable) context.getResources().getDrawable(R.drawable.circle_white3).mutate();
                    GradientDrawable gradientDrawable2 = (GradientDrawable) layerDrawable2.findDrawableByLayerId(R.id.circle);
                    gradientDrawable2.setColor(sp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)));
                    holder.b_img.setBackgroundDrawable(gradientDrawable2);
                } else
                    if (items.get(position).vid_img==6) {
                        holder.b_img.setBackgroundResource(R.drawable.circle_gray);
                        Drawable drawable2;
                        if (sp.getInt("ovul_icon", 0) == 1) {
                            drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_fert,null).mutate();
                        } else if (sp.getInt("ovul_icon", 0) == 2) {
                            drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_gerbera,null).mutate();
                        } else if (sp.getInt("ovul_icon", 0) == 3) {
                            drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower,null).mutate();
                        } else if (sp.getInt("ovul_icon", 0) == 4) {
                            drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower2,null).mutate();
                        } else if (sp.getInt("ovul_icon", 0) == 5) {
                            drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_butt,null).mutate();
                        } else if (sp.getInt("ovul_icon", 0) == 6) {
                            drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_sun,null).mutate();
                        } else if (sp.getInt("ovul_icon", 0) == 7) {
                            drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower3,null).mutate();
                        } else if (sp.getInt("ovul_icon", 0) == 8) {
                            drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower4,null).mutate();
                        } else drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_ov,null).mutate();
                        drawable2.setColorFilter(Color.parseColor("#dcdcdc"), android.graphics.PorterDuff.Mode.MULTIPLY);
                        holder.img.setImageDrawable(drawable2);
                        } else
                            if (items.get(position).vid_img==7) {
                                LayerDrawable layerDrawable2 = (LayerDrawable) context.getResources().getDrawable(R.drawable.circle_white3).mutate();
                                GradientDrawable gradientDrawable2 = (GradientDrawable) layerDrawable2.findDrawableByLayerId(R.id.circle);
                                holder.img.setImageResource(R.drawable.ic_action_body);
                                gradientDrawable2.setColor(sp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)));
                                holder.b_img.setBackgroundDrawable(gradientDrawable2);
                                holder.text.setText(R.string.add_or_edit3);
                                holder.sett.setVisibility(View.GONE);
                            } else if (items.get(position).vid_img==3) {
                                LayerDrawable layerDrawable2 = (LayerDrawable) context.getResources().getDrawable(R.drawable.circle_white3).mutate();
                                GradientDrawable gradientDrawable2 = (GradientDrawable) layerDrawable2.findDrawableByLayerId(R.id.circle);
                                Drawable drawable2;
                                if (sp.getInt("ovul_icon", 0) == 1) {
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_fert,null).mutate();
                                } else if (sp.getInt("ovul_icon", 0) == 2) {
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_gerbera,null).mutate();
                                } else if (sp.getInt("ovul_icon", 0) == 3) {
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower,null).mutate();
                                } else if (sp.getInt("ovul_icon", 0) == 4) {
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower2,null).mutate();
                                } else if (sp.getInt("ovul_icon", 0) == 5) {
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_butt,null).mutate();
                                } else if (sp.getInt("ovul_icon", 0) == 6) {
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_sun,null).mutate();
                                } else if (sp.getInt("ovul_icon", 0) == 7) {
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower3,null).mutate();
                                } else if (sp.getInt("ovul_icon", 0) == 8) {
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower4,null).mutate();
                                } else
                                    drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_ov,null);
                                gradientDrawable2.setColor(sp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)));
                                holder.img.setImageDrawable(drawable2);
                                holder.b_img.setBackgroundDrawable(gradientDrawable2);
                            } else if (items.get(position).vid_img==4) {
                                holder.b_img.setBackgroundResource(R.drawable.circle_gray);
                                    Drawable drawable2;
                                    if (sp.getInt("menstr_icon", 0) == 1) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_bikini,null).mutate();
                                    } else if (sp.getInt("menstr_icon", 0) == 2) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_gerbera,null).mutate();
                                    } else if (sp.getInt("menstr_icon", 0) == 3) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower,null).mutate();
                                    } else if (sp.getInt("menstr_icon", 0) == 4) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower2,null).mutate();
                                    } else if (sp.getInt("menstr_icon", 0) == 5) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_butt,null).mutate();
                                    } else if (sp.getInt("menstr_icon", 0) == 6) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_umbrella,null).mutate();
                                    } else if (sp.getInt("menstr_icon", 0) == 7) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower4,null).mutate();
                                    } else
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_menstr,null).mutate();
                                    holder.img.setImageDrawable(drawable2);
                                } else if (items.get(position).vid_img==5) {
                                    holder.b_img.setBackgroundResource(R.drawable.circle_gray);
                                    Drawable drawable2;
                                    if (sp.getInt("fert_icon", 0) == 1) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_ov,null).mutate();
                                    } else if (sp.getInt("fert_icon", 0) == 2) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_gerbera,null).mutate();
                                    } else if (sp.getInt("fert_icon", 0) == 3) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower,null).mutate();
                                    } else if (sp.getInt("fert_icon", 0) == 4) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower2,null).mutate();
                                    } else if (sp.getInt("fert_icon", 0) == 5) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_butt,null).mutate();
                                    } else if (sp.getInt("fert_icon", 0) == 6) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_sun_fert,null).mutate();
                                    } else if (sp.getInt("fert_icon", 0) == 7) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower3,null).mutate();
                                    } else if (sp.getInt("fert_icon", 0) == 8) {
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower4,null).mutate();
                                    } else
                                        drawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_fert,null);
                                    holder.img.setImageDrawable(drawable2);
                                }
                                // Tapping the cycle row has two outcomes. Outside pregnancy mode
                                // it opens MainActivity's cycle dialog: with all-zero arguments
                                // when days_cycl has reached cycl, otherwise with the item's
                                // start_c, end_c, ovul_c and id_c. In pregnancy mode it opens the
                                // Pregnancy screen and passes MainActivity.week under "week".
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                        if (((MainActivity) context).pregnancy==false) {
                            if (((MainActivity)context).days_cycl>=((MainActivity)context).cycl) ((MainActivity)context).create_dialog_cycle(0,0,0,0);
                            else    ((MainActivity)context).create_dialog_cycle(items.get(position).start_c
                                    , items.get(position).end_c, items.get(position).ovul_c,items.get(position).id_c);
                        } else {
                                            Activity main = (Activity) context;
                                            Intent intent = new Intent(context, Pregnancy.class);
                                            Bundle b = new Bundle();
                                            b.putInt("week", ((MainActivity) context).week);
                                            intent.putExtras(b);
                                            main.startActivity(intent);
                                            main.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity);
                                        }
                                    }
                                });
            break;
        }
        // The popup's menu resource depends on vid. For 8, 3 and 7 the hide or show variant is
        // chosen by the current visibility flag, where 0 means the chart is shown and the hide
        // menu appears. A vid with no case gets an empty menu, but sett is hidden for vids 10 and
        // 100.
        holder.sett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                switch (items.get(position).vid) {
                    case 8:
                        if (main.love_visible==0) popupMenu.inflate(R.menu.item_menu_love_hide);
                        else  popupMenu.inflate(R.menu.item_menu_love_show);
                        break;
                    case 3:
                            if (items.get(position).temp_visible==0) popupMenu.inflate(R.menu.item_menu_temp_hide);
                               else popupMenu.inflate(R.menu.item_menu_temp_show);
                        break;
                    case 7:
                        if (items.get(position).weight_visible==0) popupMenu.inflate(R.menu.item_menu_weight_hide);
                        else popupMenu.inflate(R.menu.item_menu_weight_show);
                        break;
                    case 5:
                        popupMenu.inflate(R.menu.item_menu_symp);
                        break;
                    case 2:
                        popupMenu.inflate(R.menu.item_menu_note);
                        break;
                    case 4:
                        popupMenu.inflate(R.menu.item_menu_pill);
                        break;
                    case 6:
                        popupMenu.inflate(R.menu.item_menu_nastr);
                        break;
                    case 1:
                        popupMenu.inflate(R.menu.item_menu_menstr);
                        break;
                }
                // Must run before show() so the popup is built with icons.
                setForceShowIcon(popupMenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem item) {
                        // Every action rebuilds the row's CalendarDay so that, after a database
                        // change, MainActivity can re-read that same day.
                        Calendar cal = Calendar.getInstance();
                        cal.set(items.get(position).y, items.get(position).m, items.get(position).d);
// создаем CalendarDay
                        CalendarDay cday = CalendarDay.from(cal);
                        ContentValues values = new ContentValues();
                        Activity main = (Activity) context;
                        switch (item.getItemId()) {
                            // The directory screen is told which list to open: key 1 for vid 5, 2
                            // for vid 4, and 3 for any other vid.
                            case R.id.directoty:
                                Intent intent = new Intent(context, MyDirectory.class);
                                Bundle b = new Bundle();
                                if (items.get(position).vid==5)        b.putInt("key", 1);
                                else if (items.get(position).vid==4)   b.putInt("key", 2);
                                else   b.putInt("key", 3);
                                intent.putExtras(b);
                                main.startActivity(intent);
                                main.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity);
                                break;
                            case R.id.statistic: {
                                Intent i = new Intent(context, Stats.class);
                                main.startActivity(i);
                                main.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity);
                                break;
                            }
                            case R.id.bmi:
                                    main.startActivity(new Intent(context, BMI.class));
                                    main.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity);
                                break;
                            // Removing pills clears IDS_PILL to an empty string on the day's row
                            // instead of deleting the row, so the other values stored there
                            // survive. The remove_note, remove_nastr and remove_symp cases work
                            // the same way on their own columns.
                            case R.id.remove_pill:
                                values.clear();
                                values.put("IDS_PILL", "");
                                db.update("MENSTR_EVENT", values, "id=" + items.get(position).ids, null);
                                        ((MainActivity) context).reload();
                                        ((MainActivity) context).get_data_day(cday);
                                        notifyDataSetChanged();
                                break;
                            case R.id.remove_note:
                                values.clear();
                                values.put("NOTE", "");
                                db.update("MENSTR_EVENT", values, "id=" + items.get(position).ids, null);
                                    ((MainActivity)context).reload();
                                    ((MainActivity) context).get_data_day(cday);
                                    notifyDataSetChanged();
                                break;
                            case R.id.remove_nastr:
                                values.clear();
                                values.put("IDS_NASTR", "");
                                db.update("MENSTR_EVENT", values, "id=" + items.get(position).ids, null);
                                ((MainActivity)context).reload();
                                ((MainActivity) context).get_data_day(cday);
                                notifyDataSetChanged();
                                break;
                            // Cycle removal deletes the CYCLES row with the item's id_c, and only
                            // when the preg_mode preference is false; in pregnancy mode this
                            // choice does nothing. After a deletion the activity's app bar is
                            // expanded without animation.
                            case R.id.remove_cycle:
                                if (sp.getBoolean("preg_mode",false)==false) {
                                        db.delete("CYCLES", "id=" + items.get(position).id_c, null);
                                        ((MainActivity) context).reload();
                                        ((MainActivity) context).get_data_day(cday);
                                        notifyDataSetChanged();
                                        ((MainActivity) context).appbar.setExpanded(true,false);
                                }
                                break;
                            // Temperature and weight rows share this action. It writes 0 to TEMP
                            // for vid 3 and to WEIGHT for any other vid. A zero weight is then
                            // left out by setDateHold's WEIGHT>0 query.
                            case R.id.remove_temp:
                                   values.clear();
                                   if (items.get(position).vid == 3)
                                          values.put("TEMP", 0);
                                   else values.put("WEIGHT", 0);
                                   db.update("MENSTR_EVENT", values, "id=" + items.get(position).ids, null);
                                   ((MainActivity)context).reload();
                                   ((MainActivity) context).get_data_day(cday);
                                   notifyDataSetChanged();
                                break;
                            case R.id.remove_symp:
                                values.clear();
                                values.put("IDS_SYMP", "");
                                db.update("MENSTR_EVENT", values, "id=" + items.get(position).ids, null);
                                        ((MainActivity) context).reload();
                                        ((MainActivity) context).get_data_day(cday);
                                        notifyDataSetChanged();
                                break;
                            // The chart action flips the visibility flag between 0 and 1 on every
                            // item, mirrors it into MainActivity, and stores it in SETTINGS. The
                            // update has no where clause, so it applies to every SETTINGS row. vid
                            // 3 toggles temperature and any other vid toggles weight.
                            case R.id.chart:
                                if (items.get(position).vid == 3) {
                                    int visible;
                                    if (items.get(position).temp_visible == 0) {
                                        visible = 1;
                                    } else
                                        visible = 0;
                                    for (int i = 0; i < items.size(); i++) {
                                        items.get(i).temp_visible = visible;
                                    }
                                    ((MainActivity) context).temp_visible = visible;
                                    ContentValues value = new ContentValues();
                                    value.put("TEMP_VISIBLE", visible);
                                    db.update("SETTINGS", value, null, null);
                                } else {
                                    int visible;
                                    if (items.get(position).weight_visible == 0) {
                                        visible = 1;
                                    } else
                                        visible = 0;
                                    for (int i = 0; i < items.size(); i++) {
                                        items.get(i).weight_visible = visible;
                                    }
                                    ((MainActivity) context).weight_visible = visible;
                                    ContentValues value = new ContentValues();
                                    value.put("WEIGHT_VISIBLE", visible);
                                    db.update("SETTINGS", value, null, null);
                                }
                                notifyDataSetChanged();
                                break;
                            // The love chart toggle flips MainActivity.love_visible and
                            // LOVE_VISIBLE in SETTINGS together. The list's items carry no love
                            // flag, so only the activity value changes in memory.
                            case R.id.chart_love:
                                ContentValues value = new ContentValues();
                                if (((MainActivity)context).love_visible==0) {
                                    value.put("LOVE_VISIBLE",1);
                                    ((MainActivity)context).love_visible=1;
                                } else {
                                    value.put("LOVE_VISIBLE",0);
                                    ((MainActivity)context).love_visible=0;
                                }
                                db.update("SETTINGS",value,null,null);
                                notifyDataSetChanged();
                                break;
                            // Removing love zeroes both LOVE and VAL_LOVE on the day's row, so the
                            // type and the count are cleared together.
                            case R.id.remove_love:
                                values.clear();
                                values.put("LOVE", 0);
                                values.put("VAL_LOVE", 0);
                                db.update("MENSTR_EVENT", values, "id=" + items.get(position).ids, null);
                                ((MainActivity) context).reload();
                                ((MainActivity) context).get_data_day(cday);
                                notifyDataSetChanged();
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        // The love bar chart appears only on a vid 8 row while love_visible is 0. It draws
        // MainActivity's xValsLove and yValsLove lists as they are at bind time.
        if (items.get(position).vid==8) {
            if (main.love_visible==0) {
                holder.ll4.setVisibility(View.VISIBLE);
                ArrayList<String> xValsLove = ((MainActivity) context).xValsLove;
                ArrayList<BarEntry> yValsLove = ((MainActivity) context).yValsLove;

                holder.chart3.setVisibility(View.VISIBLE);
                holder.chart3.setDrawBarShadow(false);
                holder.chart3.setDrawValueAboveBar(true);

                holder.chart3.setDescription("");

                // scaling can now only be done on x- and y-axis separately
                holder.chart3.setPinchZoom(false);

                holder.chart3.getLegend().setEnabled(false);

                holder.chart3.setDrawGridBackground(false);

                XAxis xAxis = holder.chart3.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setSpaceBetweenLabels(2);

                YAxis leftAxis = holder.chart3.getAxisLeft();
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                leftAxis.setSpaceTop(15f);
                leftAxis.setLabelCount(8, false);
                leftAxis.setAxisMinValue(0);


                YAxis rightAxis = holder.chart3.getAxisRight();
                rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                rightAxis.setSpaceTop(15f);
                rightAxis.setLabelCount(8, false);
                rightAxis.setAxisMinValue(0);

                BarDataSet set1 = new BarDataSet(yValsLove, "DataSet");
                set1.setBarSpacePercent(20f);

                // max_love is only raised, never lowered. For example, values 4 and 12 set it to
                // 12 and the axis top to 15; a later year with smaller counts still gets a top of
                // 15.
                for (int idx = 0; idx < yValsLove.size(); idx++) {
                    if (yValsLove.get(idx).getVal() > max_love) {
                        max_love = yValsLove.get(idx).getVal();
                    }
                }
                leftAxis.setAxisMaxValue(max_love + 3.0f);
                rightAxis.setAxisMaxValue(max_love + 3.0f);

                set1.setColor(sp.getInt("c_love", ContextCompat.getColor(context, R.color.m_pink)));
                set1.setDrawValues(false);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                BarData data = new BarData(xValsLove, dataSets);
                data.setValueTextSize(10f);

                holder.chart3.setData(data);
                // At most 12 bars fit in view at once; the rest are reached by scrolling.
                holder.chart3.setVisibleXRangeMaximum(12);
                holder.chart3.animateY(700, Easing.EasingOption.EaseInCubic);
                holder.chart3.notifyDataSetChanged();
                holder.chart3.invalidate();

                // Five years are listed, newest first. A year Y gives Y, Y-1, Y-2, Y-3 and Y-4,
                // with Y selected.
                int m_year_l = ((MainActivity) context).year;
                for (int k = 0; k < 5; k++) {
                    data_year[k] = "" + (m_year_l - k);
                    data_year_int[k] = (m_year_l - k);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        context, android.R.layout.simple_spinner_item, data_year);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Apply the adapter to the spinner
                holder.spin.setAdapter(adapter);
                holder.spin.setSelection(0, true);

                // Picking a year asks MainActivity.getLove to load that year. Then max_love is
                // raised from the yValsLove list captured at bind time and the chart is redrawn.
                // Here position is the spinner index into data_year_int, not the row position.
                holder.spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ((MainActivity) context).getLove(data_year_int[position]);
                        for (int i = 0; i < yValsLove.size(); i++) {
                            if (yValsLove.get(i).getVal() > max_love) {
                                max_love = yValsLove.get(i).getVal();
                            }
                        }
                        leftAxis.setAxisMaxValue(max_love + 3.0f);
                        rightAxis.setAxisMaxValue(max_love + 3.0f);
                        holder.chart3.notifyDataSetChanged();
                        holder.chart3.invalidate();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else holder.ll4.setVisibility(View.GONE);
            } else holder.ll4.setVisibility(View.GONE);
            // chart 1 draws the temperature bar chart and hides the weight chart's container rl.
            if (items.get(position).chart==1){
            holder.chart.setVisibility(View.VISIBLE);
            holder.rl.setVisibility(View.GONE);
            holder.chart.setDrawBarShadow(false);
            holder.chart.setDrawValueAboveBar(true);

            holder.chart.setDescription("");
            // This local max hides the field, so the temperature scale is not affected by the
            // weight extremes. Starting at 38 keeps the axis top at 39 or more.
            float max = 38;

            // scaling can now only be done on x- and y-axis separately
            holder.chart.setPinchZoom(false);

            holder.chart.getLegend().setEnabled(false);

            holder.chart.setDrawGridBackground(false);

            XAxis xAxis = holder.chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);
            // A dashed reference line at 36.7 degrees is placed on both axes, and the same value
            // splits the bar colours below.
            LimitLine ll1 = new LimitLine(36.7f, "36.7\u2103");
            ll1.setLineWidth(1f);
            ll1.setTextColor(Color.parseColor("#808080"));
            ll1.setLineColor(Color.parseColor("#EF6596"));
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll1.setTextSize(10f);

            YAxis leftAxis = holder.chart.getAxisLeft();
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            leftAxis.addLimitLine(ll1);
            leftAxis.setLabelCount(5, false);
            // The left axis starts at 35, and the right axis gets the same floor below, so both
            // sides share one scale.
            leftAxis.setAxisMinValue(35);


            YAxis rightAxis = holder.chart.getAxisRight();
            rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            rightAxis.setSpaceTop(15f);
            rightAxis.addLimitLine(ll1);
            rightAxis.setLabelCount(5, false);

            rightAxis.setAxisMaxValue(38);
            rightAxis.setAxisMinValue(35);

            ArrayList<String> xVals = items.get(position).xvals;
            ArrayList<BarEntry> yVals1 = items.get(position).yvals;

            BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
            set1.setBarSpacePercent(15f);

            // colors is sized by the label count while the loop runs over the values, so yvals
            // must have no more entries than xvals.
            int[] colors = new int[xVals.size()];
            // Each bar is pink at 36.7 or above and teal below it. For example, 36.5 is teal and
            // 36.8 is pink. With all values at or below 38 the top stays 39, while a value of 38.4
            // raises it to 39.4.
            for (int idx = 0; idx < yVals1.size(); idx++) {
                if (yVals1.get(idx).getVal() > max) {
                    max = yVals1.get(idx).getVal();
                }
                if (yVals1.get(idx).getVal() >= 36.7f) colors[idx] =  Color.parseColor("#EF6596");
                else colors[idx] = Color.parseColor("#6CC2B7");
            }
            leftAxis.setAxisMaxValue(max + 1.0f);
            rightAxis.setAxisMaxValue(max + 1.0f);
            set1.setColors(colors);
            set1.setDrawValues(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(xVals, dataSets);
            data.setValueTextSize(10f);

            holder.chart.setData(data);
            // Up to 31 bars are visible at once.
            holder.chart.setVisibleXRangeMaximum(31);
            holder.chart.animateY(700, Easing.EasingOption.EaseInCubic);
            holder.chart.notifyDataSetChanged();
            holder.chart.invalidate();
        } else
        if (items.get(position).chart==2){
            // Resets the shared extremes before setDateHold widens them with the loaded weights;
            // otherwise a previous row's range would carry over.
            min=200;
            max=0;
            holder.rl.setVisibility(View.VISIBLE);
            holder.chart.setVisibility(View.GONE);
            holder.chart2.clear();

            holder.chart2.setDescription("");

            // if disabled, scaling can be done on x- and y-axis separately
            holder.chart2.setPinchZoom(false);

            // A fresh, empty LineData makes getData non-null, so the block below always runs. The
            // set created here is replaced when setDateHold's data is set.
            holder.chart2.setData(new LineData());

            LineData data = holder.chart2.getData();

            if (data != null) {

                ILineDataSet set = data.getDataSetByIndex(0);

                if (set == null) {
                    set = createSet();
                    data.addDataSet(set);
                }

                // weight_h and weight_l become the upper and lower dashed lines. They are added
                // only when weight_h is above 0.
                float heig = items.get(position).weight_h;
                LimitLine ll1 = new LimitLine(heig, context.getString(R.string.hight));
                ll1.setLineWidth(1f);
                ll1.setLineColor(Color.parseColor("#EF6596"));
                ll1.enableDashedLine(10f, 10f, 0f);
                ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                ll1.setTextSize(10f);
                ll1.setTextColor(Color.parseColor("#808080"));

                float low = items.get(position).weight_l;
                LimitLine ll2 = new LimitLine(low, context.getString(R.string.low));
                ll2.setLineWidth(1f);
                ll2.setLineColor(Color.parseColor("#EF6596"));
                ll2.enableDashedLine(10f, 10f, 0f);
                ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                ll2.setTextSize(10f);
                ll2.setTextColor(Color.parseColor("#808080"));

                YAxis leftAxis = holder.chart2.getAxisLeft();
                leftAxis.setLabelCount(6, false);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                leftAxis.setSpaceTop(15f);
                leftAxis.setAxisMinValue(0f);
                leftAxis.removeAllLimitLines();
                if (heig>0.0f){
                    leftAxis.addLimitLine(ll1);
                    leftAxis.addLimitLine(ll2);
                }
                // These resets drop the minimum of 0 set just above; the final limits are set
                // after the data is loaded.
                leftAxis.resetAxisMinValue();
                leftAxis.resetAxisMaxValue();

                YAxis rightAxis = holder.chart2.getAxisRight();
                rightAxis.setLabelCount(6, false);
                rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                rightAxis.setSpaceTop(15f);
                rightAxis.setAxisMinValue(0f);
                rightAxis.removeAllLimitLines();

                if (heig>0.0f){
                    rightAxis.addLimitLine(ll1);
                    rightAxis.addLimitLine(ll2);
                }
                rightAxis.resetAxisMinValue();
                rightAxis.resetAxisMaxValue();

                XAxis xAxis = holder.chart2.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setSpaceBetweenLabels(2);
                holder.chart2.getLegend().setEnabled(false);
               holder.chart2.animateY(700,Easing.EasingOption.EaseInCubic);

                holder.chart2.clearValues();
                // The seek bar ranges over all count_w weight records and starts at no more than
                // 7. For example, count_w 20 starts at 7 records and count_w 4 starts at all 4.
                holder.sk.setMax(items.get(position).count_w);
               if (items.get(position).count_w<7) {
                   holder.sk.setProgress(items.get(position).count_w);
                   holder.chart2.setData(setDateHold(items.get(position).count_w));
               } else {
                   holder.sk.setProgress(7);
                   holder.chart2.setData(setDateHold(7));
               }
                    // setDateHold has already run, so max and min hold the loaded weights, and the
                    // limit lines widen them further. For example, weights 60 to 63 with weight_h
                    // 70 and weight_l 50 give an axis from 48 to 72. Without a weight_h the axis
                    // is fixed at 0 to 100.
                    if (max < items.get(position).weight_h) max = items.get(position).weight_h;
                    if (min > items.get(position).weight_l) min = items.get(position).weight_l;
                if (heig>0.0f) {
                    leftAxis.setAxisMaxValue(max + 2);
                    leftAxis.setAxisMinValue(min - 2);
                    rightAxis.setAxisMaxValue(max + 2);
                    rightAxis.setAxisMinValue(min - 2);
                } else {
                    leftAxis.setAxisMaxValue(100);
                    leftAxis.setAxisMinValue(0);
                    rightAxis.setAxisMaxValue(100);
                    rightAxis.setAxisMinValue(0);
                }
                holder.chart2.notifyDataSetChanged();
                holder.chart2.invalidate();


                // Each drag step rereads the database for that many records and redraws. The axis
                // limits set at bind time stay, while setDateHold keeps widening the max and min
                // fields.
                holder.sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        holder.tv.setText("" + (holder.sk.getProgress()));
                        holder.chart2.setData(setDateHold(holder.sk.getProgress()));
                        holder.chart2.invalidate();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        } else {
            // Any other chart value hides both chart containers.
            holder.chart.setVisibility(View.GONE);
            holder.rl.setVisibility(View.GONE);
        }

        // A visibility flag of 1 hides the temperature or weight chart even when the chart branch
        // above has just shown it.
        if (items.get(position).temp_visible==1){
            holder.chart.setVisibility(View.GONE);
        }
        if (items.get(position).weight_visible==1){
            holder.rl.setVisibility(View.GONE);
        }
    }
    /**
     * lastPosition is the highest position animated so far. setAnimation slides in only rows
     * beyond it, so scrolling back up does not replay the animation.
     */
    private int lastPosition;
    private void setAnimation(View viewToAnimate, int position)
    {
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    private void setSlideAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.to_left);
        view.startAnimation(anim);
    }
    /**
     * Fades the view in from fully transparent to opaque over 500 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }
    /**
     * Grows the view from zero to full size around its own centre over 500 ms.
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    /**
     * Builds an empty line set drawn against the left axis. It acts only as a placeholder in the
     * fresh LineData before setDateHold's data replaces it.
     */
    private LineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "DataSet 1");
        set.setLineWidth(2.5f);
        set.setCircleRadius(4.5f);
        set.setColor(Color.rgb(240, 99, 99));
        set.setCircleColor(Color.rgb(240, 99, 99));
        set.setHighLightColor(Color.rgb(190, 190, 190));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(10f);
        return set;
    }

    // builds the weight line from the latest "count" records, oldest first on the x axis
    LineData setDateHold(int count){
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Float> ww = new ArrayList<>();
        ArrayList<String> dd = new ArrayList<>();
        // Every row with a positive weight is read in date order (Y, M, D). The walk then starts
        // at the last row and steps backward, so the newest records are collected first.
        Cursor mCursor = db.query("MENSTR_EVENT", null, "WEIGHT>0", null, null, null, "Y,M,D");
        Calendar cl = Calendar.getInstance();
        int i;
        if (mCursor.moveToLast()) {
            i = 0;
            do {
                // A count of 0 ends the walk at once and gives a chart with no points; a count
                // larger than the number of rows simply takes them all.
                if (i==count) break;
                // Columns 1, 2 and 3 are read by position as year, month and day, so the table's
                // column order must match.
                cl.set(mCursor.getInt(1), mCursor.getInt(2), mCursor.getInt(3));
                float weight = mCursor.getFloat(mCursor.getColumnIndex("WEIGHT"));
                // When systema is 1, stored kilograms are shown as pounds. The extremes are then
                // in pounds too.
                if (((MainActivity)context).systema==1) weight = Converter.kgToLbs(weight);
                if (weight>max) max = weight;
                if (weight<min) min = weight;
                ww.add(weight);
                dd.add(DateFormat.format("d MMM yyyy", cl).toString());
                i++;
            } while (mCursor.moveToPrevious());
        }
        mCursor.close();
        int j = 0;
        // ww and dd are newest first. Labels are added from the end of dd, so they run oldest to
        // newest, and each weight gets the x index of its own date. For example, newest-first A,
        // B, C gives labels C, B, A, with A's weight at x 2 (label A) and C's weight at x 0 (label
        // C).
        for (i = ww.size()-1; i>=0; i--) {
            xVals.add(dd.get(i));
            yVals.add(new BarEntry(ww.get(j), i));
            j++;
        }
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.enableDashedLine(10f, 5f, 0f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setColor(Color.parseColor("#EF6596"));
        set1.setCircleColor(Color.parseColor("#EF6596"));
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        return new LineData(xVals, dataSets);
    }

    /**
     * Looks up the views of one item_list row once, so binding does not repeat findViewById on
     * every scroll.
     */
    public static class MenuViewHolder  extends RecyclerView.ViewHolder {
        TextView title,text;
        ImageView img,b_img,menu;
        LinearLayout ll,ll2,ll3,ll4,sett;
        BarChart chart;
        LineChart chart2;
        BarChart chart3;
        RelativeLayout rl;
        TextView tv;
        SeekBar sk;
        Button menu_button;
        Spinner spin;
        RatingBar intens;
        MenuViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            text = (TextView)itemView.findViewById(R.id.text);
            img = (ImageView)itemView.findViewById(R.id.img);
            b_img = (ImageView)itemView.findViewById(R.id.b_img);
            ll = (LinearLayout)itemView.findViewById(R.id.ll);
            ll2 = (LinearLayout)itemView.findViewById(R.id.ll2);
            ll3 = (LinearLayout)itemView.findViewById(R.id.ll3);
            ll4 = (LinearLayout)itemView.findViewById(R.id.ll4);
            sett = (LinearLayout)itemView.findViewById(R.id.settings);
            chart = (BarChart) itemView.findViewById(R.id.chart1);
            chart2 = (LineChart) itemView.findViewById(R.id.chart2);
            chart3 = (BarChart)itemView.findViewById(R.id.chart3);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            tv = (TextView) itemView.findViewById(R.id.tvXMax);
            sk = (SeekBar) itemView.findViewById(R.id.seekBar1);
            menu =(ImageView)itemView.findViewById(R.id.item_menu);
            menu_button = (Button)itemView.findViewById(R.id.menu_button);
            intens = (RatingBar)itemView.findViewById(R.id.intens);
            spin = (Spinner)itemView.findViewById(R.id.spinner);
        }
    }
    /**
     * PopupMenu hides item icons by default. This finds its private mPopup helper by reflection
     * and calls that helper's setForceShowIcon(true). If the field or method is missing, or any
     * other error occurs, it is caught and printed, and the menu is shown without icons.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * The note dialog edits a single text field. OK writes NOTE with the row's date, inserting
     * when ids is 0 and updating otherwise; Cancel changes nothing.
     */
    void create_dialog_notes(final String title, final int ids,final int y,final int m,final int d,final int position){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.note));
        final View layout = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.note, null);
        final EditText text_note = (EditText)layout.findViewById(R.id.note);
        text_note.setText(title);
        builder.setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ContentValues values = new ContentValues();
                        values.put("NOTE",text_note.getText().toString());
                        values.put("Y",y);
                        values.put("M",m);
                        values.put("D",d);
                        if (ids==0) {
                            long iids =  db.insert("MENSTR_EVENT", null, values);
                            // The new row id is spread to the items, so the next edit from any row
                            // updates this row instead of inserting another.
                            setPosID((int)iids);
                        } else db.update("MENSTR_EVENT",values,"id="+ids,null);
                        // The list item is updated before the refresh so the new note shows on the
                        // row right away.
                        items.get(position).title = text_note.getText().toString();
                        // получаем Calendar
                        Calendar cal = Calendar.getInstance();
                        cal.set(items.get(position).y, items.get(position).m, items.get(position).d);
// создаем CalendarDay
                        CalendarDay cday=CalendarDay.from(cal);
                        ((MainActivity)context).reload();
                        ((MainActivity)context).get_data_day(cday);
                        notifyDataSetChanged();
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
     * The love dialog offers a protected or unprotected choice and a count. The count starts from
     * MainActivity.val_love, not from the item.
     */
    void create_dialog_love(final int ids,final int y,final int m,final int d,final int position){
        val_love = ((MainActivity)context).val_love;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.love));
        final View layout = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.love, null);
        final RadioButton unprotect = (RadioButton)layout.findViewById(R.id.unprotect);
        // The unprotected option is preselected only when the item's love is 2; otherwise the
        // layout's default stays.
        if (items.get(position).love==2) unprotect.setChecked(true);
        Button minus = (Button)layout.findViewById(R.id.minus);
        Button plus = (Button)layout.findViewById(R.id.plus);
        final TextView digit = (TextView)layout.findViewById(R.id.digit);
        digit.setText(""+val_love);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count cannot go below 1. The plus button has no upper limit.
                if (val_love>1) {
                    val_love--;
                    digit.setText("" + val_love);
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                val_love++;
                digit.setText(""+val_love);
            }
        });
        builder.setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Unprotected is stored as LOVE 2 and protected as 1, and the row title is
                        // set to the matching string.
                        int love;
                        if (unprotect.isChecked()) {
                            love = 2;
                            items.get(position).title = context.getString(R.string.unprotected_sex);
                        } else {
                            love = 1;
                            items.get(position).title = context.getString(R.string.protected_sex);
                        }
                        items.get(position).love = love;
                        ContentValues values = new ContentValues();
                        values.put("LOVE",love);
                        values.put("Y",y);
                        values.put("M",m);
                        values.put("D",d);
                        values.put("VAL_LOVE",val_love);
                        if (ids==0) {
                            long iids =  db.insert("MENSTR_EVENT", null, values);
                            setPosID((int)iids);
                        } else db.update("MENSTR_EVENT",values,"id="+ids,null);
                        ((MainActivity)context).getLove(((MainActivity)context).year);
                        Calendar cal = Calendar.getInstance();
                        cal.set(items.get(position).y, items.get(position).m, items.get(position).d);
// создаем CalendarDay
                        CalendarDay cday=CalendarDay.from(cal);
                        ((MainActivity)context).reload();
                        ((MainActivity)context).get_data_day(cday);
                        notifyDataSetChanged();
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
     * The temperature is picked as a whole part and one decimal digit. Without a stored value it
     * defaults to 36.6. A stored 37.2 splits into 37 and round(0.2*10) = 2.
     */
    void create_dialog_temp(final int ids, final int y, final int m, final int d, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.temp));
        final View layout = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.temp, null);
        int de = 36;
        int fl = 6;
        if (items.get(position).temp>0){
            de = (int) items.get(position).temp;
            fl = Math.round((items.get(position).temp - de) * 10);
        }
        final NumberPicker np = (NumberPicker) layout.findViewById(R.id.numberPicker);
        // The whole-degree picker covers 34 to 42 and the decimal picker 0 to 9, so values from
        // 34.0 to 42.9 can be saved.
        np.setMaxValue(42);
        np.setMinValue(34);

        np.setValue(de);

        final NumberPicker np2 = (NumberPicker) layout.findViewById(R.id.numberPicker2);
        np2.setMaxValue(9);
        np2.setMinValue(0);

        np2.setValue(fl);
        builder.setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // For example, pickers 37 and 2 give 37 + 2/10 = 37.2, which is stored in
                        // TEMP and shown in the title with a degree Celsius sign.
                        float temper = np.getValue() + np2.getValue() / 10.0f;
                        ContentValues values = new ContentValues();
                        values.put("TEMP", temper);
                        values.put("Y", y);
                        values.put("M", m);
                        values.put("D", d);
                        items.get(position).title = context.getString(R.string.temp)+" "+temper+" \u2103";
                        items.get(position).temp = temper;
                        if (ids==0) {
                            long iids =  db.insert("MENSTR_EVENT", null, values);
                            setPosID((int)iids);
                        } else db.update("MENSTR_EVENT",values,"id="+ids,null);
                        Calendar cal = Calendar.getInstance();
                        cal.set(items.get(position).y, items.get(position).m, items.get(position).d);
// создаем CalendarDay
                        CalendarDay cday = CalendarDay.from(cal);
                        ((MainActivity)context).reload();
                        ((MainActivity)context).get_data_day(cday);
                        notifyDataSetChanged();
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
     * The weight dialog needs a positive weight_h on the item. Without it, the BMI screen opens
     * instead, where that value is presumably entered.
     */
    void create_dialog_weight(final int ids, final int y, final int m, final int d, final int position){
        if (items.get(position).weight_h>0){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.weight));
        final View layout = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.weight, null);
        // The default start is 50 in kilograms or 120 in pounds. A stored weight replaces it, for
        // example 58.4 splits into 58 and round(0.4*10) = 4.
        int de = 50;
        if (((MainActivity)context).systema==0)de=50;
        else de=120;
        int fl = 0;
        if (items.get(position).weight>0){
            de = (int) items.get(position).weight;
            fl = Math.round((items.get(position). weight - de) * 10);
        }
        TextView kg = (TextView)layout.findViewById(R.id.kg);
        final NumberPicker np = (NumberPicker) layout.findViewById(R.id.numberPicker);
        // Kilograms allow 30 to 120 and pounds 70 to 300 on the whole-number picker.
        if (((MainActivity)context).systema==0) {
            kg.setText(context.getString(R.string.kg));
            np.setMaxValue(120);
            np.setMinValue(30);
        }  else {
            kg.setText(context.getString(R.string.lbs));
            np.setMaxValue(300);
            np.setMinValue(70);
        }

        np.setValue(de);
        final NumberPicker np2 = (NumberPicker) layout.findViewById(R.id.numberPicker2);
        np2.setMaxValue(9);
        np2.setMinValue(0);
        np2.setValue(fl);
        builder.setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Pounds are converted back to kilograms before storage, so MENSTR_EVENT
                        // always holds kilograms. The row title shows that kilogram value with the
                        // kg unit.
                        float weight = np.getValue() + np2.getValue() / 10.0f;
                        if (((MainActivity)context).systema==1) weight = Converter.lbsToKg(weight);
                        ContentValues values = new ContentValues();
                        values.put("WEIGHT", weight);
                        values.put("Y", y);
                        values.put("M", m);
                        values.put("D", d);
                        items.get(position).title = context.getString(R.string.weight)+": "+weight+" "+context.getString(R.string.kg);
                        items.get(position).weight = weight;
                        if (ids==0) {
                            long iids =   db.insert("MENSTR_EVENT", null, values);
                            setPosID((int)iids);
                        } else db.update("MENSTR_EVENT",values,"id="+ids,null);

                        // This refresh re-reads the day before reloading and redraws through
                        // MainActivity's adapter field rather than through this instance.
                        Calendar cal = Calendar.getInstance();
                        cal.set(items.get(position).y, items.get(position).m, items.get(position).d);
// создаем CalendarDay
                        CalendarDay cday=CalendarDay.from(cal);
                        ((MainActivity) context).get_data_day(cday);
                        ((MainActivity)context).reload();
                        ((MainActivity)context).adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create();
        builder.show();
        } else {
            Activity main = (Activity) context;
            main.startActivity(new Intent(context, BMI.class));
            main.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        }
    }

    /**
     * One dialog serves three multi-choice lists. vid 5 uses IDS_SYMP and SPR_SYMP, vid 4 uses
     * IDS_PILL and SPR_PILL, and any other vid uses IDS_NASTR and SPR_NASTR. The selection is
     * stored as ids joined by comma and space.
     */
    void create_dialog_list(final int ids,final int y,final int m,final int d,final int position){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);

        final String name_colum;
        final String name_table;
        String title;
        String all_ids;
        if (items.get(position).vid == 5) {
            name_colum = "IDS_SYMP";
            all_ids = items.get(position).ids_symp;
            name_table = "SPR_SYMP";
            title = context.getString(R.string.symp);
        }
        else if (items.get(position).vid == 4) {
            name_colum = "IDS_PILL";
            all_ids = items.get(position).ids_pill;
            name_table = "SPR_PILL";
            title = context.getString(R.string.pill);
        }
        else {
            name_colum = "IDS_NASTR";
            all_ids = items.get(position).ids_nastr;
            name_table = "SPR_NASTR";
            title = context.getString(R.string.nastr);
        }
        builderSingle.setTitle(title);
        List<Integer> id_list = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Boolean> choise = new ArrayList<>();
        String[] split_id = new String[0];
        // A stored "3, 7" splits into "3" and "7". Each is parsed with Integer.parseInt below, so
        // an entry that is not a number throws NumberFormatException while the dialog is being
        // built.
        if (all_ids!=null && all_ids.length()>0) split_id = all_ids.split(", ");
        // The lookup table is listed by NAME, with column 0 read as the id and column 1 as the
        // label, both by position.
        Cursor mCursor = db.query(name_table, null, null, null, null, null, "NAME");
        if (mCursor.moveToFirst()) {
            do {
                id_list.add(mCursor.getInt(0));
                names.add(mCursor.getString(1));
                if (all_ids!=null && all_ids.length()>0) {
                    boolean ii = false;
                    for (int i = 0; i < split_id.length; i++) {
                        // A lookup entry is checked when any stored id equals its id; ids that
                        // match no entry are ignored and dropped on the next save.
                        if (Integer.parseInt(split_id[i])==mCursor.getInt(0)) ii = true;
                    }
                    choise.add(ii);
                } else {
                    choise.add(false);
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        // The dialog needs a primitive array for the starting checks. The choise list stays live:
        // the click listener updates it and OK reads it.
        final boolean[] choises = new boolean[choise.size()];
        for (int n=0;n<choise.size();n++){
            choises[n] = choise.get(n);
        }

        final String[] name = names.toArray(new String[names.size()]);

        builderSingle.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked entries are joined in list order. For example, checked ids 3 and 7 named
                // "A" and "B" give "3, 7" and "A, B". With nothing checked both strings are empty,
                // which clears the column.
                String id_item = "";
                String name_item = "";
                List<String> nm = new ArrayList<>();
                List<String> nmid = new ArrayList<>();
                for (int i=0;i<choise.size();i++){
                    Boolean checked = choise.get(i);
                    if (checked) {
                        nm.add(names.get(i));
                        nmid.add(id_list.get(i).toString());
                    }
                }
                for (int i=0;i<nm.size();i++){
                    id_item = id_item+nmid.get(i);
                    name_item = name_item + nm.get(i);
                    if (i!=nm.size()-1) {
                        id_item = id_item + ", ";
                        name_item = name_item + ", ";
                    }
                }
                ContentValues values = new ContentValues();
                values.put(name_colum, id_item);
                values.put("Y", y);
                values.put("M", m);
                values.put("D", d);
                // The joined names become the row title, and the joined ids update the item's
                // matching ids_ field, so the next open of the dialog shows the same checks.
                items.get(position).title = name_item;
                if (items.get(position).vid == 5) {
                    items.get(position).ids_symp = id_item;
                } else if (items.get(position).vid == 4) {
                    items.get(position).ids_pill = id_item;
                } else {
                    items.get(position).ids_nastr = id_item;
                }
                if (ids==0) {
                    long iids =  db.insert("MENSTR_EVENT", null, values);
                    setPosID((int)iids);
                } else db.update("MENSTR_EVENT",values,"id="+ids,null);
                Calendar cal = Calendar.getInstance();
                cal.set(items.get(position).y, items.get(position).m, items.get(position).d);
// создаем CalendarDay
                CalendarDay cday = CalendarDay.from(cal);
                ((MainActivity)context).reload();
                ((MainActivity)context).get_data_day(cday);
                notifyDataSetChanged();
            }
        });

        builderSingle.setMultiChoiceItems(name, choises, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                choise.set(which,isChecked);
            }
        });
        builderSingle.show();
    }

    /**
     * Writes the new row id into every item of the list. All dialogs choose between insert and
     * update by this field, so after the first insert later edits from any row update that row.
     */
    void setPosID(int iids){

        for (int i=0;i<items.size();i++){
            items.get(i).ids = iids;
        }
    }
    /**
     * Shows a plain message dialog whose only button, labelled with the literal "Ok", closes it.
     */
    void dialog_show(String strName,String title){
        AlertDialog.Builder builderInner = new AlertDialog.Builder(context);
        builderInner.setMessage(strName);
        builderInner.setTitle(title);
        builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderInner.show();
    }

    /**
     * Shows the add_cycle layout under the edit-cycle title. Nothing is read from the layout, and
     * both buttons just close the dialog.
     */
    void create_dialog_cycle(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.edit_cycle));
        final  View layout = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_cycle, null);
        builder.setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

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
     * When the item's title is null or empty, the row shows the given default label and a grey
     * circle. It is called after the coloured circle is set, so the grey replaces it.
     */
    void is_empty(int position,String title,MenuViewHolder holder){
        if (TextUtils.isEmpty(items.get(position).title)) {
            holder.title.setText(title);
            holder.b_img.setBackgroundResource(R.drawable.circle_gray);
        }
    }
}
