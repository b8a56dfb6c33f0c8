/*
 * BaseAdapter for a grid of 16 smiley drawables in which the cell at index pos is highlighted. The
 * caller can move the highlight with setPos and read it back with getPos. getItem returns null and
 * getItemId returns 0, so cells are identified only by their position.
 */
package com.sellevan.feminap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellevan.feminap.R;

public class ImageAdapter extends BaseAdapter {

    /**
     * Index of the highlighted cell; a value outside 0 to 15 highlights none.
     */
    int pos=0;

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

    // Constructor
    public ImageAdapter(Context c, int pos){
        mContext = c;
        this.pos = pos;
    }

    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //define the view and init
        View grid;
        // Reuses a recycled cell when one is given, and inflates a new one only otherwise.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.item_smile, parent, false);
        } else grid = convertView;

        ImageView imageView = (ImageView)grid.findViewById(R.id.img);
        imageView.setImageResource(mThumbIds[position]);
        // Both branches set the background so a recycled cell does not keep an old highlight.
        if (pos == position) grid.findViewById(R.id.ll).setBackgroundResource(R.drawable.calendar_item_background_today);
        else grid.findViewById(R.id.ll).setBackgroundColor(Color.WHITE);

        return grid;
    }
    /**
     * Used only to get the layout inflater in getView.
     */
    private Context mContext;

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }


}
