/*
 * ViewPager adapter with 999 pages, each a PageFragment built from its position. frag remembers
 * the fragment created most recently. Returning POSITION_NONE marks every page as changed whenever
 * the data set changes.
 */
package com.sellevan.feminap.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellevan.feminap.PageFragment;

public class MyAdapter extends FragmentPagerAdapter {
    /**
     * The last fragment built by getItem; ViewPager also builds neighbouring pages, so this is not
     * always the page on screen.
     */
    private PageFragment frag;
    public MyAdapter(FragmentManager mgr) {
        super(mgr);
    }
//счетчик фрагментов
    @Override
    public int getCount() {
        return(999);
    }
//создание фрагмента по позиции
    @Override
    public Fragment getItem(int position) {

        frag = PageFragment.newInstance(position);

        return (frag);
    }

    public PageFragment getFrag() {
        return frag;
    }

    @Override
    public int getItemPosition(Object object) {

        // Treats every page as gone after notifyDataSetChanged, so ViewPager removes and re-adds
        // the pages instead of keeping them.
        return  POSITION_NONE;
    }
}
