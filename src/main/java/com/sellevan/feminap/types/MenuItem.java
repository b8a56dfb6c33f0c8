/*
 * Holds one entry's values as public mutable fields with no checks. The constructor copies each
 * argument into the field of the same name, and callers then read or change the fields directly.
 * Besides numbers and strings, it carries two chart lists of MPAndroidChart BarEntry type.
 */
package com.sellevan.feminap.types;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

public class MenuItem
{
    public String title;
    public int color;
    public int drawable;
    public int chart;
    public int vid;
    public int ids;
    public int y; public int m; public int d;

    public int love;
    public float temp; public float weight;

    public String ids_symp;
    public String ids_pill;
    public String ids_nastr;
    public int vid_img;

    public long start_c; public long end_c; public long ovul_c;
    public int id_c;

    public int temp_visible; public int weight_visible;
    /**
     * This list and yvals are stored by reference, not copied, so later changes the caller makes
     * to them show through here; null is accepted unchecked.
     */
    public ArrayList<String> xvals;
    public ArrayList<BarEntry> yvals;
    public int count_w; public float weight_h; public float weight_l;

    public int id_menu;

    /**
     * id_menu is the first parameter although its field is declared and assigned last, so callers
     * must follow this parameter order, not the field order.
     */
    public MenuItem(int id_menu, String title, int ids, int y, int m, int d, int color, int drawable, int chart, int vid, int love,
                    float temp, float weight, String ids_symp, String ids_pill, String ids_nastr, int vid_img,
                    long start_c, long end_c, long ovul_c, int id_c, int temp_visible, int weight_visible,
                    ArrayList<String> xvals, ArrayList<BarEntry> yvals, int count_w, float weight_h, float weight_l)
    {
        this.title = title;
        this.color = color;
        this.drawable = drawable;
        this.chart = chart;
        this.vid = vid;
        this.ids = ids;

        this.y=y; this.m=m; this.d=d;

        this.love = love;
        this.temp= temp;
        this.weight = weight;

        this.ids_symp = ids_symp;
        this.ids_pill = ids_pill;
        this.ids_nastr = ids_nastr;
        this.vid_img = vid_img;

        this.start_c = start_c; this.end_c = end_c; this.ovul_c = ovul_c;
        this.id_c = id_c;

        this.temp_visible = temp_visible; this.weight_visible = weight_visible;
        this.xvals = xvals; this.yvals = yvals;
        this.count_w = count_w;
        this.weight_h = weight_h; this.weight_l = weight_l;

        this.id_menu = id_menu;
    }
}
