/*
 * Shows pregnancy periods in a RecyclerView, one row per index across three parallel lists of
 * start times, end times and ids. Each row shows both times as formatted dates. Tapping the delete
 * icon or the row sends that row's values back to the hosting PregnancyList, which the context
 * must be.
 */
package com.sellevan.feminap.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevan.feminap.PregnancyList;
import com.sellevan.feminap.R;

import java.util.Calendar;
import java.util.List;

public class PregnancyAdapter extends RecyclerView.Adapter<PregnancyAdapter.ViewHolder> {
    /**
     * Start times in epoch milliseconds. Its size sets the row count, so end and ids must hold at
     * least as many entries at the same indices.
     */
    List<Long> start;
    List<Long> end;
    List<Long> ids;
    /**
     * Both click handlers cast this to PregnancyList, so any other context type throws
     * ClassCastException on the first tap.
     */
    Context context;

    /**
     * The lists are kept by reference, so changes the caller makes to them are read on the next
     * bind.
     */
    public PregnancyAdapter(Context context, List<Long> start, List<Long> end, List<Long> ids) {
        this.start = start;
        this.end = end;
        this.ids = ids;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preg_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // One Calendar serves both dates: setTimeInMillis overwrites the start time before the end
        // date is formatted.
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(start.get(position));
        // The pattern gives an abbreviated month name in the device locale, the day without
        // padding and a four-digit year.
        holder.start.setText(DateFormat.format("MMM d, yyyy", cl));

        cl.setTimeInMillis(end.get(position));
        holder.end.setText(DateFormat.format("MMM d, yyyy", cl));

        // Delete passes only the start time to dialog_delete, while a row tap passes start, end
        // and id to dialog.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PregnancyList) context).dialog_delete(start.get(position));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PregnancyList) context).dialog(start.get(position), end.get(position), ids.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return start.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView start;
        public TextView end;
        ImageView del;

        public ViewHolder(View v) {
            super(v);
            start = (TextView) v.findViewById(R.id.start);
            end = (TextView) v.findViewById(R.id.end);
            del = (ImageView) v.findViewById(R.id.delete);
        }
    }

}
