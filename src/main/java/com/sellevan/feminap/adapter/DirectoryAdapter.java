package com.sellevan.feminap.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevan.feminap.MyDirectory;
import com.sellevan.feminap.R;

import java.util.List;

/**
 * parallel lists: mDataset holds names, ids the id passed to the dialogs, and posit the icon index
 * of each row.
 */
public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.ViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    List<String> mDataset;
    List<Integer> ids;
    Context context;

    /**
     * Same order as ImageAdapter.mThumbIds. A posit value is an index into both, so it must stay
     * in 0 to 15.
     */
    public Integer[] mThumbIds = {
            R.drawable.smile7, R.drawable.smile3,
            R.drawable.smile9, R.drawable.smile6,
            R.drawable.smile1, R.drawable.smile4,
            R.drawable.smile5, R.drawable.smile2,
            R.drawable.smile8, R.drawable.smile10,
            R.drawable.smile11, R.drawable.smile12,
            R.drawable.smile13, R.drawable.smile14,
            R.drawable.smile15, R.drawable.smile16
    };
    List<Integer> posit;

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        ImageView del;
        ImageView img;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.name);
            del = (ImageView) v.findViewById(R.id.delete);
            img = (ImageView) v.findViewById(R.id.img);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public DirectoryAdapter(Context context, List<String> myDataset, List<Integer> ids, List<Integer> posit) {
        mDataset = myDataset;
        this.ids = ids;
        this.context = context;
        this.posit = posit;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DirectoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_directory, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mTextView.setText(mDataset.get(position));

        // Icons are shown only when the owning MyDirectory has value 3. Otherwise the view is
        // hidden and takes no space.
        if (((MyDirectory)context).value == 3) {
            holder.img.setBackgroundResource(mThumbIds[posit.get(position)]);
            holder.img.setVisibility(View.VISIBLE);
        } else holder.img.setVisibility(View.GONE);

        // context must be a MyDirectory. The delete request carries this row's id from ids.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyDirectory) context).dialog_delete(ids.get(position));

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In icon mode the dialog also gets the current icon index, so it can preselect
                // it.
                if (((MyDirectory)context).value == 3) ((MyDirectory) context).dialog_smile(ids.get(position), mDataset.get(position), posit.get(position));
                else ((MyDirectory) context).dialog(ids.get(position), mDataset.get(position));
            }
        });

    }



    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
