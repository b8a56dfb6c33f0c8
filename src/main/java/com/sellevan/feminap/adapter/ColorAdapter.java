/*
 * RecyclerView adapter for the colour settings rows, each showing a title, an icon and a circle
 * filled with the row's current colour. Tapping a row opens a ColorPicker seeded with that colour.
 * OK stores the pick in default SharedPreferences under a key fixed by position (0 c_menstr
 * through 8 c_weight), and the def button removes that key instead. Both paths then call
 * ColorMenu.fill() and notifyDataSetChanged on ColorMenu's adapter, so the context must be a
 * ColorMenu, and the row order must match the key order.
 */
package com.sellevan.feminap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevan.feminap.ColorMenu;
import com.sellevan.feminap.R;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    /**
     * Parallel lists indexed by position: titles, icon drawable ids and ARGB colours; img and
     * colors need at least as many entries as items, because getItemCount counts only items.
     */
    List<String> items = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    List<Integer> img = new ArrayList<>();
    SharedPreferences sp;//save and load settings
    /**
     * Cast to ColorMenu and Activity in the click handlers, so only a ColorMenu can host this
     * adapter.
     */
    Context context;


    // Provide a reference to the views for each data item

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        ImageView img;
        ImageView b_img;
        Button def;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.title);
            img = (ImageView) itemView.findViewById(R.id.img);
            b_img = (ImageView)itemView.findViewById(R.id.b_img);
            def = (Button) itemView.findViewById(R.id.def);
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ColorAdapter(Context context, List<String> items, List<Integer> img, List<Integer> colors) {
       // Keeps references to the caller's lists rather than copies, so changes the caller makes
       // show up after the next notifyDataSetChanged.
       this.items = items;
       this.img = img;
        this.colors = colors;
        this.context = context;

        sp = PreferenceManager.getDefaultSharedPreferences(context);

    }



    @Override
    public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_color_menu, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.mTextView.setText(items.get(position));
        holder.img.setImageResource(img.get(position));

        // Removing the key leaves no stored colour for that row; a position above 8 matches no
        // case but still triggers the refresh.
        holder.def.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position){
                    case 0:  sp.edit().remove("c_menstr").commit(); break;
                    case 1: sp.edit().remove("c_ovul").commit(); break;
                    case 2: sp.edit().remove("c_love").commit(); break;
                    case 3: sp.edit().remove("c_note").commit(); break;
                    case 4: sp.edit().remove("c_temp").commit(); break;
                    case 5: sp.edit().remove("c_symp").commit(); break;
                    case 6: sp.edit().remove("c_pill").commit(); break;
                    case 7: sp.edit().remove("c_nastr").commit(); break;
                    case 8: sp.edit().remove("c_weight").commit(); break;
                }

                ((ColorMenu) context).fill();
                ((ColorMenu) context).adapter.notifyDataSetChanged();
            }
        });

        // mutate() gives this row its own copy of the drawable state, so setColor does not
        // recolour the circle in other rows built from the same resource.
        LayerDrawable layerDrawable = (LayerDrawable) context.getResources()
                .getDrawable(R.drawable.circle_white).mutate();
        final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable
                .findDrawableByLayerId(R.id.circle);
        gradientDrawable.setColor(colors.get(position));
        holder.b_img.setBackgroundDrawable(layerDrawable);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is seeded with the red, green and blue parts of the current colour,
                // so any alpha is not passed on.
                final ColorPicker cp = new ColorPicker((Activity)context,Color.red(colors.get(position)), Color.green(colors.get(position)), Color.blue(colors.get(position)));
                cp.show();
                // The OK button is looked up after show(), once the dialog's content is in place,
                // and its listener replaces the picker's own.
                Button okColor = (Button) cp.findViewById(R.id.okColorButton);
                okColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       int selectedColorRGB = cp.getColor();

                        // Recolours the circle at once with a freshly mutated drawable, before the
                        // list refresh rebinds the row.
                        LayerDrawable layerDrawable = (LayerDrawable) context.getResources()
                                .getDrawable(R.drawable.circle_white).mutate();
                        final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.circle);
                        gradientDrawable.setColor(selectedColorRGB);
                        holder.b_img.setBackgroundDrawable(layerDrawable);

                        // Same position-to-key mapping as the def button, so a saved colour and
                        // its reset touch the same preference.
                        switch (position) {
                            case 0:
                                sp.edit().putInt("c_menstr", selectedColorRGB).commit(); break;
                            case 1:
                                sp.edit().putInt("c_ovul", selectedColorRGB).commit(); break;
                            case 2:
                                sp.edit().putInt("c_love", selectedColorRGB).commit(); break;
                            case 3:
                                sp.edit().putInt("c_note", selectedColorRGB).commit(); break;
                            case 4:
                                sp.edit().putInt("c_temp", selectedColorRGB).commit(); break;
                            case 5:
                                sp.edit().putInt("c_symp", selectedColorRGB).commit(); break;
                            case 6:
                                sp.edit().putInt("c_pill", selectedColorRGB).commit(); break;
                            case 7:
                                sp.edit().putInt("c_nastr", selectedColorRGB).commit(); break;
                            case 8:
                                sp.edit().putInt("c_weight", selectedColorRGB).commit(); break;

                        }


                        ((ColorMenu) context).fill();
                        ((ColorMenu) context).adapter.notifyDataSetChanged();

                        cp.dismiss();
                    }
                });



            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Row count comes from items alone.
        return items.size();
    }


}
