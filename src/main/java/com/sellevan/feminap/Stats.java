/*
 * Shows the user's recorded menstrual cycles as a list and a bar chart of cycle lengths, and lets
 * the user add, edit or delete rows of the CYCLES table. onCreate reads the default cycle, period
 * and luteal lengths from SETTINGS, configures the chart and list, then calls fill, which rebuilds
 * the list items, chart lists and averages from the database. create_dialog_cycle and the three
 * date-picker callbacks share the date fields sy..od. The dialog writes them back on confirm and
 * calls fill again, and delete_cycle does the same after removing a row.
 */
package com.sellevan.feminap;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sellevan.feminap.adapter.StatsAdapter;
import com.sellevan.feminap.decorator.Divider;
import com.sellevan.feminap.types.StatItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Stats extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Set to this in onCreate and used for dialogs, pickers, the adapter and string lookups.
     */
    private Context context;

    /**
     * Opened once in onCreate and shared by fill, the save handler and delete_cycle.
     */
    private ADBHelper dbHelper;
    private SQLiteDatabase db;

    /**
     * Backs the StatsAdapter; fill clears and refills this same list object, so
     * notifyDataSetChanged is enough to show changes.
     */
    List<StatItem> items = new ArrayList<StatItem>();
    LinearLayoutManager llm;
    StatsAdapter adapter;
    private RecyclerView lw;
    private AppBarLayout appbar;

    private BarChart chart;
    /**
     * Chart labels and bars, oldest cycle first; set1 is built over these lists in onCreate and
     * fill refills them in place rather than replacing them.
     */
    ArrayList<String> xVals = new ArrayList<String>();
    ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

    Button fday, lday, ovul, plus, minus;
    TextView digit;
    /**
     * Year, month and day of the dialog's start (s), last period day (l) and ovulation (o). Months
     * are zero-based as in Calendar. The dialog, its plus/minus buttons and the picker callbacks
     * all read and write them.
     */
    int sy, sm, sd, ly, lm, ld, od, om, oy;

    /**
     * Defaults used when SETTINGS has no row; onCreate overwrites them from its first row.
     */
    int cycl = 28;
    int period = 4;
    int luteal = 14;
    /**
     * Period length shown in the dialog counter; plus and minus keep it between 1 and 10.
     */
    int day_per;

    /**
     * Labels and cycle lengths gathered newest first while fill walks the cursor backwards, then
     * reversed into xVals and yVals1.
     */
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<Float> val = new ArrayList<Float>();

    /**
     * During fill these hold running sums, then the rounded average cycle length and period length
     * shown in the avc and avm views.
     */
    int avc = 0;
    int avm = 0;

    YAxis leftAxis, rightAxis;

    /**
     * On tablets, post defers the scroll until the pending layout has run, so the container really
     * starts at its top. Nested scrolling is turned off on the list so it scrolls with the
     * container. This relies on lw having been set in onCreate, which runs before onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (MainActivity.isTablet(context)) {
            findViewById(R.id.nested).post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.nested).scrollTo(0,0);
                }
            });

            lw.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views pick it up; the stored
        // index defaults to 0.
        setTheme(Themes.getTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0)));
        setContentView(R.layout.stats);

        // The resource boolean, which can differ per layout qualifier, fixes the orientation to
        // portrait or landscape.
        if(!getResources().getBoolean(R.bool.isEnabled)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        context = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getString(R.string.menstrual_cycles));

        chart = (BarChart) findViewById(R.id.chart1);
        chart.animateX(1500, Easing.EasingOption.EaseInBounce);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        appbar = (AppBarLayout)findViewById(R.id.appbarlay);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads are requested only while the RemAds preference is 0; the ad view becomes visible
        // only once an ad has loaded.
        int p = sp.getInt("RemAds", 0);
        if(p==0){
            final AdView adView = (AdView) findViewById(R.id.adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("500F92822EDFFB1DAA07F05DE1C81091")
                    .addTestDevice("9CD58DDFCB96C3508A478E7DA1654F87")
                    .addTestDevice("66D5F5FD6FD5FBB8CCBA6F68CBDE5872")
                    .setGender(AdRequest.GENDER_FEMALE)
                    .build();
            adView.loadAd(adRequest);
        }

        dbHelper = new ADBHelper(context);
        db = dbHelper.getWritableDatabase();

        // Only the first SETTINGS row is read, by column position: 1 cycle length, 2 period
        // length, 3 luteal length. With no row the field defaults stay.
        Cursor mCursor = db.query("SETTINGS", null, null, null, null, null, null);
        if (mCursor.moveToFirst()) {
            cycl = mCursor.getInt(1);
            period = mCursor.getInt(2);
            luteal = mCursor.getInt(3);
        }
        mCursor.close();

        chart.setDescription("");

        chart.setMaxVisibleValueCount(7);

        chart.setPinchZoom(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        // Both axes are kept as fields because fill resets their bounds every time the data
        // changes.
        leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setSpaceTop(15f);

        // fill must run after the axes are assigned, since it sets their bounds, and before set1
        // is built from yVals1.
        fill();

        BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
        set1.setBarSpacePercent(35f);
        set1.setColor(Color.parseColor("#82BDF0"));
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);

        chart.setData(data);

        // At most seven bars are visible at once. Moving to x = count - 7 brings the newest seven
        // into view, at y-value 28 on the left axis.
        chart.setVisibleXRangeMaximum(7);
        chart.moveViewTo(data.getXValCount()-7, 28, AxisDependency.LEFT);

        // The list is set up after fill, so the adapter starts with populated items.
        lw = (RecyclerView) findViewById(R.id.List);
        llm = new LinearLayoutManager(context);
        lw.setLayoutManager(llm);

        adapter = new StatsAdapter(context, items);
        lw.setAdapter(adapter);

        // All zeros means a new cycle: dates default from today and the SETTINGS lengths, and
        // saving inserts a row.
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab1);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create_dialog_cycle(0, 0, 0, 0);
            }
        });

        lw.addItemDecoration(new Divider(context));
    }

    /**
     * start_c, end_c and ovul_c are millisecond times of an existing cycle, or 0 to derive
     * defaults. id_c 0 inserts on save, and any other value updates the row with that id. A zero
     * end or ovulation time also falls back to the derived default.
     */
    public void create_dialog_cycle(long start_c, long end_c, long ovul_c, final int id_c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (id_c == 0) {
            builder.setTitle(getString(R.string.new_cycle));
        } else {
            builder.setTitle(getString(R.string.edit_cycle));
        }

        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.add_cycle, null);
        Calendar cal = Calendar.getInstance();

        day_per = period;
        if (start_c != 0) {
            // For an existing cycle the counter starts at one more than daysBetween(start, end),
            // so both the first and the last day count.
            day_per = (int) MainActivity.daysBetween(start_c, end_c) + 1;
        }

        digit = (TextView) layout.findViewById(R.id.digit);
        fday = (Button) layout.findViewById(R.id.first_day);
        lday = (Button) layout.findViewById(R.id.last_day);
        ovul = (Button) layout.findViewById(R.id.ovul);
        plus = (Button) layout.findViewById(R.id.plus);
        minus = (Button) layout.findViewById(R.id.minus);
        digit.setText(day_per + "");

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus stops at 10 days. The last day is recomputed as start + day_per - 1, and
                // the lenient Calendar rolls past month end: a start of 30 May with 4 days gives 2
                // June.
                if (day_per < 10) {
                    day_per++;
                    digit.setText(day_per + "");

                    Calendar cal = Calendar.getInstance();
                    cal.set(sy, sm, sd);
                    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + day_per - 1);
                    lday.setText(DateFormat.format(" dd MMMM yyyy", cal));
                    ly = cal.get(Calendar.YEAR);
                    lm = cal.get(Calendar.MONTH);
                    ld = cal.get(Calendar.DATE);
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 1 day and recomputes the last day in the same way as plus.
                if (day_per > 1) {
                    day_per--;
                    digit.setText(day_per + "");

                    Calendar cal = Calendar.getInstance();
                    cal.set(sy, sm, sd);
                    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + day_per - 1);
                    lday.setText(DateFormat.format(" dd MMMM yyyy", cal));
                    ly = cal.get(Calendar.YEAR);
                    lm = cal.get(Calendar.MONTH);
                    ld = cal.get(Calendar.DATE);
                }
            }
        });

        // BEGIN Date
        if (start_c != 0) {
            cal.setTimeInMillis(start_c);
        }
        // cal is still today for a new cycle, so the start then defaults to today.
        sy = cal.get(Calendar.YEAR);
        sm = cal.get(Calendar.MONTH);
        sd = cal.get(Calendar.DATE);

        fday.setText(DateFormat.format(" dd MMMM yyyy", cal));
        fday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current start, and myCallBack then re-derives the end
                // and ovulation dates.
                DatePickerDialog tpd = new DatePickerDialog(context, myCallBack, sy, sm, sd);
                tpd.show();
            }
        });
        // END Date

        // BEGIN DateL
        if (end_c != 0) {
            cal.setTimeInMillis(end_c);
        } else {
            // cal still holds the start here, so the default end is start + period - 1 using the
            // SETTINGS period: 1 May with period 4 gives 4 May.
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + period - 1);
        }

        lday.setText(DateFormat.format(" dd MMMM yyyy", cal));
        ly = cal.get(Calendar.YEAR);
        lm = cal.get(Calendar.MONTH);
        ld = cal.get(Calendar.DATE);
        lday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog tpd = new DatePickerDialog(context, myCallBack2, ly, lm, ld);
                tpd.show();
            }
        });
        // END DateL

        // BEGIN DateO
        if (ovul_c != 0) {
            cal.setTimeInMillis(ovul_c);
        } else {
            // cal now holds the end date, so ovulation defaults to end + cycl - luteal - period.
            // For a new cycle that equals start + cycl - luteal - 1: 4 May + 28 - 14 - 4 gives 14
            // May.
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + cycl - luteal - period);
        }
        ovul.setText(DateFormat.format(" dd MMMM yyyy", cal));
        oy = cal.get(Calendar.YEAR);
        om = cal.get(Calendar.MONTH);
        od = cal.get(Calendar.DATE);

        ovul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog tpd = new DatePickerDialog(context, myCallBack3, oy, om, od);
                tpd.show();
            }
        });
        // END DateO

        builder.setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // The positive button's listener is replaced once the dialog is shown, because the
        // builder's handler would dismiss the dialog on every click. This way it closes only
        // through ad.dismiss after validation passes.
        final AlertDialog ad = builder.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cal.set does not clear milliseconds, so every value goes through
                        // getDatePart. Today, start and end are then compared at day precision.
                        Calendar cal = Calendar.getInstance();
                        Calendar cDate = getDatePart(cal.getTimeInMillis());
                        cal.set(sy, sm, sd, 0, 0, 0);
                        Calendar sDate = getDatePart(cal.getTimeInMillis());
                        cal.set(ly, lm, ld, 0, 0, 0);
                        Calendar eDate = getDatePart(cal.getTimeInMillis());

                        // A start after today shows no_feature, and an end before the start shows
                        // no_start_end. Equal dates pass, so a one-day period starting today is
                        // accepted.
                        if (!cDate.before(sDate)) {
                            if (!eDate.before(sDate)) {
                                // insert values
                                ContentValues values = new ContentValues();
                                values.put("SY", sy);
                                values.put("SM", sm);
                                values.put("SD", sd);
                                values.put("EY", ly);
                                values.put("EM", lm);
                                values.put("ED", ld);
                                values.put("OY", oy);
                                values.put("OM", om);
                                values.put("OD", od);

                                // START_C is the start day at 00:00:00. The millisecond field
                                // keeps its value from getInstance, because set leaves it
                                // unchanged.
                                Calendar cl = Calendar.getInstance();
                                cl.set(sy, sm, sd, 0, 0, 0);
                                values.put("START_C", cl.getTimeInMillis());
                                // END_C is the start plus the cycle length, whatever end date was
                                // picked. The picked end is stored in EY/EM/ED.
                                cl.add(Calendar.DATE, cycl);
                                values.put("END_C", cl.getTimeInMillis());

                                if (id_c == 0) {
                                    db.insert("CYCLES", null, values);
                                } else {
                                    db.update("CYCLES", values, "id=" + id_c, null);
                                }

                                // Rebuilds the shared lists, then notifies the adapter and chart
                                // so both redraw with the saved row.
                                fill();
                                adapter.notifyDataSetChanged();
                                chart.notifyDataSetChanged();
                                chart.invalidate();

                                ad.dismiss();
                            } else {
                                Toast.makeText(context, getString(R.string.no_start_end), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.no_feature), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        ad.show();
    }

    /**
     * Returns a new Calendar at local midnight of the given moment's day, so that comparisons
     * ignore the time of day.
     */
    public static Calendar getDatePart(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);     // set hour to midnight
        cal.set(Calendar.MINUTE, 0);          // set minute in hour
        cal.set(Calendar.SECOND, 0);          // set second in minute
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    /**
     * Removes the row by id, then rebuilds and redraws exactly as after saving.
     */
    public void delete_cycle(int id) {
        db.delete("CYCLES", "id=" + id, null);
        fill();
        adapter.notifyDataSetChanged();

        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * A new start resets the end to start + period - 1 and ovulation to end + cycl - luteal -
     * period, the same rules as the dialog defaults. The day_per counter is not changed.
     */
    DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth);
            fday.setText(DateFormat.format(" dd MMMM yyyy", cal));

            sy = year;
            sm = monthOfYear;
            sd = dayOfMonth;

            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + period - 1);
            lday.setText(DateFormat.format(" dd MMMM yyyy", cal));
            ly = cal.get(Calendar.YEAR);
            lm = cal.get(Calendar.MONTH);
            ld = cal.get(Calendar.DATE);

            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + cycl - luteal - period);
            ovul.setText(DateFormat.format(" dd MMMM yyyy", cal));
            oy = cal.get(Calendar.YEAR);
            om = cal.get(Calendar.MONTH);
            od = cal.get(Calendar.DATE);
        }
    };

    /**
     * Only the last period day changes; the start, ovulation and counter keep their values.
     */
    DatePickerDialog.OnDateSetListener myCallBack2 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth);
            lday.setText(DateFormat.format(" dd MMMM yyyy", cal));

            ly = year;
            lm = monthOfYear;
            ld = dayOfMonth;
        }
    };

    /**
     * Only the ovulation date changes.
     */
    DatePickerDialog.OnDateSetListener myCallBack3 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth);

            ovul.setText(DateFormat.format(" dd MMMM yyyy", cal));

            oy = year;
            om = monthOfYear;
            od = dayOfMonth;
        }
    };

    /**
     * Rebuilds items, the chart lists, the averages and the axis bounds from CYCLES sorted by
     * start date ascending, walking from the newest row back. Each cycle's length is measured up
     * to the start of the next newer cycle.
     */
    void fill() {
        items.clear();

        xVals.clear();
        yVals1.clear();

        dates.clear();
        val.clear();

        // min and max start at 25 and 30, so the axis spans at least 24 to 31 even with few or
        // uniform cycles.
        int min = 25;
        int max = 30;
        int i=0;
        long start;
        long end_p, end_n;
        long end, end_c, ovul_c;

        int ci = 0;

        Cursor mCursor = db.query("CYCLES", null, null,
                null, null, null, "SY,SM,SD");
        // Runs only when the table has a row. Otherwise the lists stay empty and the averages and
        // their views keep their old values.
        if (mCursor.moveToLast()) {
            avc = 0;
            avm = 0;

            Calendar cl = Calendar.getInstance();

            // Columns are read by position: 0 id, 1–3 start year/month/day, 4–6 end, 7–9
            // ovulation.
            cl.set(mCursor.getInt(4), mCursor.getInt(5), mCursor.getInt(6), 0, 0, 0);
            end_c = cl.getTimeInMillis();
            cl.set(mCursor.getInt(7), mCursor.getInt(8), mCursor.getInt(9), 0, 0, 0);
            ovul_c = cl.getTimeInMillis();
            cl.set(mCursor.getInt(1), mCursor.getInt(2), mCursor.getInt(3), 0, 0, 0);
            start = cl.getTimeInMillis();

            // The newest cycle is listed first with lengths 0 and a chart value of 0, because no
            // later start exists to measure it against.
            items.add(new StatItem(DateFormat.format("EE, dd MMMM yyyy",
                    cl).toString(), 0, 0, mCursor.getInt(0), start, end_c, ovul_c));

            dates.add(DateFormat.format(context.getString(R.string.date_format), cl).toString());
            val.add(0f);

            // For each older cycle, days_c runs from its start to the newer start held in start.
            // days_p + 1 runs from its start to its end.
            while (mCursor.moveToPrevious()) {
                i++;
                cl.set(mCursor.getInt(4), mCursor.getInt(5), mCursor.getInt(6), 0, 0, 0);
                end_p = cl.getTimeInMillis();
                cl.set(mCursor.getInt(4), mCursor.getInt(5), mCursor.getInt(6), 0, 0, 0);
                end_c = cl.getTimeInMillis();
                cl.set(mCursor.getInt(7), mCursor.getInt(8), mCursor.getInt(9), 0, 0, 0);
                ovul_c = cl.getTimeInMillis();
                cl.set(mCursor.getInt(1), mCursor.getInt(2), mCursor.getInt(3), 0, 0, 0);
                end = cl.getTimeInMillis();
                end_n = start;
                long days_c = MainActivity.daysBetween(end, end_n);
                long days_p = MainActivity.daysBetween(end, end_p);
                // min and max track every length, including ones over 50, which widens the axis
                // before the later cap.
                if (days_c > max) max = (int) days_c;
                if (days_c < min) min = (int) days_c;

                // Lengths over 50 days are still listed and charted but are left out of both
                // averages and of ci.
                if (days_c <= 50) {
                    ci++;
                    avc += days_c;
                    avm += days_p + 1;
                }

                items.add(new StatItem(DateFormat.format("EE, dd MMM yyyy",
                        cl).toString(), (int) days_c, (int) days_p + 1, mCursor.getInt(0), end, end_c, ovul_c));

                dates.add(DateFormat.format("d/MM/yyyy", cl).toString());
                val.add((float) days_c);
                // start moves back to this cycle, so the next older one is measured against it.
                start = end;
            }

            // The sums are divided by ci and rounded: lengths 28 and 31 give 59 / 2 = 29.5, shown
            // as 30.
            avc = Math.round((float) avc / ci);
            avm = Math.round((float) avm / ci);

            ((TextView) findViewById(R.id.avc)).setText(avc + "");
            ((TextView) findViewById(R.id.avm)).setText(avm + "");
        }
        mCursor.close();

        // Reverses the newest-first lists so the chart runs oldest to newest from x index 0. val
        // [0, 28, 31] gives bars 31, 28 and 0 at x 0, 1 and 2.
        if (val.size() > 0) {
            i = 0;
            for (int j = val.size() - 1; j >= 0; j--) {
                xVals.add(dates.get(j));
                yVals1.add(new BarEntry(val.get(j), i));
                i++;
            }
        }

        // The axis top never goes above 45: a max of 60 becomes 44, so the top is 45. The bottom
        // is always min - 1.
        if ((max + 1) > 45) max = 44;
        leftAxis.setAxisMaxValue(max + 1);
        leftAxis.setAxisMinValue(min - 1);
        rightAxis.setAxisMaxValue(max + 1);
        rightAxis.setAxisMinValue(min - 1);

        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    @Override
    public void onBackPressed() {
        // The bottom is less than the height when the app bar is scrolled partly off. Back then
        // expands it and scrolls the list to the top instead of leaving.
        if (appbar.getHeight() - appbar.getBottom() != 0) {
            appbar.setExpanded(true, false);
            llm.scrollToPositionWithOffset(0, 0);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
        }
    }

    /**
     * The home arrow closes the activity with the same slide used by back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
