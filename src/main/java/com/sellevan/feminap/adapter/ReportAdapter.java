/*
 * Shows daily report entries in a RecyclerView and hides each optional section of a row whose text
 * is empty. The adapter keeps its own copy of the items. animateTo moves it to a new list by
 * removing, then adding, then moving items, and each step calls the matching notify method so
 * RecyclerView can animate the change. Binding reads tint colours and icon choices from the
 * default SharedPreferences and falls back to colour resources. When an entry's cycle text equals
 * the R.string.menstr or R.string.ovulation string, the day is coloured and a cycle icon is shown.
 */
package com.sellevan.feminap.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevan.feminap.R;
import com.sellevan.feminap.types.ReportItem;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
    /**
     * Default shared preferences are read on every bind, so changed colours or icons appear when
     * rows are next bound.
     */
    SharedPreferences sp;
    /**
     * Owned list that all positions passed to the notify calls refer to, so it must change only
     * through removeItem, addItem, moveItem or setModels.
     */
    List<ReportItem> items;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView day;
        public TextView day_of_week;
        public TextView note;
        public TextView love;
        public TextView temp;
        public TextView symp;
        public TextView pill;
        public TextView smile;
        public TextView weight;
        public TextView title;
        public TextView cycle;

        public LinearLayout l_note;
        public LinearLayout l_love;
        public LinearLayout l_temp;
        public LinearLayout l_symp;
        public LinearLayout l_pill;
        public LinearLayout l_smile;
        public LinearLayout l_weight;
        public LinearLayout l_cycle;
        public LinearLayout border;

        public ImageView img_note;
        public ImageView img_love;
        public ImageView img_pill;
        public ImageView img_symp;
        public ImageView img_smill;
        public ImageView img_weight;
        public ImageView img_temp;
        public ImageView img_cycle;

        public ViewHolder(View v) {
            super(v);
            day = (TextView) v.findViewById(R.id.day);
            day_of_week = (TextView) v.findViewById(R.id.day_of_week);
            note = (TextView) v.findViewById(R.id.note);
            love = (TextView) v.findViewById(R.id.love);
            temp = (TextView) v.findViewById(R.id.temp);
            symp = (TextView) v.findViewById(R.id.symp);
            pill = (TextView) v.findViewById(R.id.pill);
            smile = (TextView) v.findViewById(R.id.smile);
            weight = (TextView) v.findViewById(R.id.weight);
            title = (TextView) v.findViewById(R.id.title);
            cycle = (TextView) v.findViewById(R.id.cycle);

            l_note = (LinearLayout) v.findViewById(R.id.l_note);
            l_love = (LinearLayout) v.findViewById(R.id.l_love);
            l_temp = (LinearLayout) v.findViewById(R.id.l_temp);
            l_symp = (LinearLayout) v.findViewById(R.id.l_symp);
            l_pill = (LinearLayout) v.findViewById(R.id.l_pill);
            l_smile = (LinearLayout) v.findViewById(R.id.l_smile);
            l_weight = (LinearLayout) v.findViewById(R.id.l_weight);
            l_cycle = (LinearLayout) v.findViewById(R.id.l_cycle);

            img_note = (ImageView) v.findViewById(R.id.img_note);
            img_love = (ImageView) v.findViewById(R.id.img_love);
            img_pill = (ImageView) v.findViewById(R.id.img_pill);
            img_symp = (ImageView) v.findViewById(R.id.img_symp);
            img_smill = (ImageView) v.findViewById(R.id.img_smile);
            img_weight = (ImageView) v.findViewById(R.id.img_weight);
            img_temp = (ImageView) v.findViewById(R.id.img_temp);
            img_cycle = (ImageView) v.findViewById(R.id.img_cycle);
        }
    }

    public ReportAdapter(Context context, List<ReportItem> items) {
        // Copying means later edits to the caller's list cannot shift this adapter's positions
        // unless a notify call reports them.
        this.items = new ArrayList<>(items);
        this.context = context;
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ReportItem removeItem(int position) {
        final ReportItem model = items.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ReportItem model) {
        items.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * The removal shifts later indices down before the insert, so toPosition is the final index.
     * Example: [A,B,C] with moveItem(0,2) gives [B,C] and then [B,C,A], reported as a move from 0
     * to 2.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final ReportItem model = items.remove(fromPosition);
        items.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Walks backwards so removing index i never shifts an index still to be visited. Example:
     * items [A,B,C] and new [A,C] remove B at 1, then keep A at 0. contains matches items with
     * equals.
     */
    private void applyAndAnimateRemovals(List<ReportItem> newModels) {
        for (int i = items.size() - 1; i >= 0; i--) {
            final ReportItem model = items.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Runs after removals, so items holds only models that are also in newModels. When index i is
     * reached, every earlier model of newModels is already present, so i never lies past the end.
     * Example: items [A,C] and new [A,B,C] insert B at 1.
     */
    private void applyAndAnimateAdditions(List<ReportItem> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ReportItem model = newModels.get(i);
            if (!items.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Walks from the end and places each model at its target index. A move leaves the already
     * placed tail in order, so with distinct items the list matches newModels once index 0 is
     * done.
     */
    private void applyAndAnimateMovedItems(List<ReportItem> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ReportItem model = newModels.get(toPosition);
            final int fromPosition = items.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * The order matters. Additions rely on stale items being removed first, and moves rely on
     * every model being present. Example: [A,B,C] to [C,A,D] removes B, adds D at 2 to give
     * [A,C,D], then moves C from 1 to 0 to give [C,A,D].
     */
    public void animateTo(List<ReportItem> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    public ReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Replaces the backing list with a copy of models but issues no notify call of its own.
     */
    public void setModels(List<ReportItem> models) {
        items = new ArrayList<>(models);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.day.setText(items.get(position).day);
        holder.day_of_week.setText(items.get(position).day_of_week);

        // Every text field must be non-null, because equals("") is called on it. An empty string
        // hides the section.
        if (items.get(position).title.equals(""))
            holder.title.setVisibility(View.GONE);
        else {
            // Visibility is set both ways because holders are recycled, and a section hidden for
            // one item would otherwise stay hidden for the next.
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(items.get(position).title);
        }
        if (items.get(position).notes.equals(""))
            holder.l_note.setVisibility(View.GONE);
        else {
            holder.l_note.setVisibility(View.VISIBLE);
            // The icon tint comes from the preference key c_note, or from the m_purple colour
            // resource when that key is unset. The sections below follow the same pattern with
            // their own key and default.
            holder.img_note.setColorFilter(sp.getInt("c_note", ContextCompat.getColor(context, R.color.m_purple)));
            holder.note.setText(items.get(position).notes);
        }
        if (items.get(position).love.equals(""))
            holder.l_love.setVisibility(View.GONE);
        else {
            holder.img_love.setColorFilter(sp.getInt("c_love", ContextCompat.getColor(context, R.color.m_pink)));
            holder.l_love.setVisibility(View.VISIBLE);
            holder.love.setText(items.get(position).love);
        }
        if (items.get(position).temp.equals(""))
            holder.l_temp.setVisibility(View.GONE);
        else {
            holder.img_temp.setColorFilter(sp.getInt("c_temp", ContextCompat.getColor(context, R.color.m_green)));
            holder.l_temp.setVisibility(View.VISIBLE);
            holder.temp.setText(items.get(position).temp);
        }
        if (items.get(position).symp.equals(""))
            holder.l_symp.setVisibility(View.GONE);
        else {
            holder.img_symp.setColorFilter(sp.getInt("c_symp", ContextCompat.getColor(context, R.color.m_red)));
            holder.l_symp.setVisibility(View.VISIBLE);
            holder.symp.setText(items.get(position).symp);
        }
        if (items.get(position).pill.equals(""))
            holder.l_pill.setVisibility(View.GONE);
        else {
            holder.img_pill.setColorFilter(sp.getInt("c_pill", ContextCompat.getColor(context, R.color.m_green2)));
            holder.l_pill.setVisibility(View.VISIBLE);
            holder.pill.setText(items.get(position).pill);
        }
        if (items.get(position).smile.equals(""))
            holder.l_smile.setVisibility(View.GONE);
        else {
            // This section reads the key c_nastr and tints the img_smill view.
            holder.img_smill.setColorFilter(sp.getInt("c_nastr", ContextCompat.getColor(context, R.color.m_yellow)));
            holder.l_smile.setVisibility(View.VISIBLE);
            holder.smile.setText(items.get(position).smile);
        }
        if (items.get(position).weight.equals(""))
            holder.l_weight.setVisibility(View.GONE);
        else {
            holder.img_weight.setColorFilter(sp.getInt("c_weight", ContextCompat.getColor(context, R.color.m_blue)));
            holder.l_weight.setVisibility(View.VISIBLE);
            holder.weight.setText(items.get(position).weight);
        }

        // Day colours reset to grey before the cycle check, so a recycled holder keeps no
        // highlight unless this item matches one of the cycle strings.
        holder.day.setTextColor(Color.GRAY);
        holder.day_of_week.setTextColor(Color.GRAY);
        // Logs the cycle text at error level on every bind.
        Log.e("menstr", items.get(position).menstr);
        if (items.get(position).menstr.equals(""))
            holder.l_cycle.setVisibility(View.GONE);
        else {
            Drawable my;
            // Compares against a localized string resource, so the stored text must equal that
            // string in the current locale to get this styling.
            if (items.get(position).menstr.equals(context.getString(R.string.menstr))) {
                holder.day.setTextColor(sp.getInt("c_menstr", ContextCompat.getColor(context, R.color.m_menstr)));
                holder.day_of_week.setTextColor(sp.getInt("c_menstr", ContextCompat.getColor(context, R.color.m_menstr)));
                // menstr_icon values 1 to 7 pick an alternative drawable. 0, an unset key or any
                // other value falls to ic_action_menstr2.
                if (sp.getInt("menstr_icon", 0) == 1)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_bikini_2, null);
                else if (sp.getInt("menstr_icon", 0) == 2)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_gerbera_2, null);
                else if (sp.getInt("menstr_icon", 0) == 3)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower_2, null);
                else if (sp.getInt("menstr_icon", 0) == 4)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower2_2, null);
                else if (sp.getInt("menstr_icon", 0) == 5)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_butt_2, null);
                else if (sp.getInt("menstr_icon", 0) == 6)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_umbrella, null).mutate();
                else if (sp.getInt("menstr_icon", 0) == 7)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower4, null).mutate();
                else
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_menstr2, null).mutate();
                // MULTIPLY blends the chosen colour into the icon. Where mutate() is called, the
                // drawable gets its own state, so the filter does not reach other uses of the same
                // resource.
                my.setColorFilter(sp.getInt("c_menstr", ContextCompat.getColor(context, R.color.m_menstr)), PorterDuff.Mode.MULTIPLY);
                holder.img_cycle.setImageDrawable(my);
            } else if (items.get(position).menstr.equals(context.getString(R.string.ovulation))) {
                holder.day.setTextColor(sp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)));
                holder.day_of_week.setTextColor(sp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)));
                // ovul_icon values 1 to 8 pick an alternative drawable. Any other value, including
                // the default 0, uses ic_action_ov.
                if (sp.getInt("ovul_icon", 0) == 1)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_fert, null).mutate();
                else if (sp.getInt("ovul_icon", 0) == 2)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_gerbera, null).mutate();
                else if (sp.getInt("ovul_icon", 0) == 3)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower, null).mutate();
                else if (sp.getInt("ovul_icon", 0) == 4)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower2, null).mutate();
                else if (sp.getInt("ovul_icon", 0) == 5)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_butt, null).mutate();
                else if (sp.getInt("ovul_icon", 0) == 6)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_sun, null).mutate();
                else if (sp.getInt("ovul_icon", 0) == 7)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower3, null).mutate();
                else if (sp.getInt("ovul_icon", 0) == 8)
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_flower4, null).mutate();
                else
                    my = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_ov, null).mutate();
                my.setColorFilter(sp.getInt("c_ovul", ContextCompat.getColor(context, R.color.m_ovul)), PorterDuff.Mode.MULTIPLY);
                holder.img_cycle.setImageDrawable(my);
            }
            // If the cycle text matches neither string, the section still shows that text in grey,
            // and img_cycle is left as the holder last had it.
            holder.l_cycle.setVisibility(View.VISIBLE);
            holder.cycle.setText(items.get(position).menstr);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the owned copy, which the add, remove and move methods keep in step with their
        // notify calls.
        return items.size();
    }

}
