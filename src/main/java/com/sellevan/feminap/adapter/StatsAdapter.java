package com.sellevan.feminap.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevan.feminap.R;
import com.sellevan.feminap.Stats;
import com.sellevan.feminap.types.StatItem;

import java.util.List;

/**
 * One row per cycle of Stats, newest first, as Stats.fill() builds the items.
 */
public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.ViewHolder> {
    List<StatItem> items;
    Context context;

    /**
     * The list is kept by reference, so Stats refills it and calls notifyDataSetChanged. The
     * context must be a Stats, because both click handlers cast it.
     */
    public StatsAdapter(Context context, List<StatItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stats, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final StatItem item = items.get(position);
        holder.date.setText(item.date);
        // The newest cycle has no following start yet, so Stats gives it lengths of 0.
        holder.l_cycle.setText(item.l_cycle + "");
        holder.l_period.setText(item.l_period + "");

        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Stats) context).delete_cycle(item.id);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Stats) context).create_dialog_cycle(item.start, item.end, item.ovul, item.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView l_cycle;
        public TextView l_period;
        ImageView del;

        public ViewHolder(View v) {
            super(v);
            date = (TextView) v.findViewById(R.id.date);
            l_cycle = (TextView) v.findViewById(R.id.l_cycle);
            l_period = (TextView) v.findViewById(R.id.l_period);
            del = (ImageView) v.findViewById(R.id.delete);
        }
    }

}
