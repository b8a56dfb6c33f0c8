/*
 * Shows a searchable, shareable report of the user's daily log entries between two chosen dates,
 * read from the app's SQLite database. fill() walks the range one calendar day at a time, newest
 * first, and turns each day's MENSTR_EVENT row, its looked-up symptom, pill and mood names, and
 * its CYCLES status into a ReportItem in items. The date pickers and the search box call fill()
 * and filter(), then hand the result to the ReportAdapter. The share button builds plain text from
 * either the filtered list or all items, depending on whether myq is empty. Banner and
 * interstitial ads are shown depending on stored preferences.
 */
package com.sellevan.feminap;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sellevan.feminap.adapter.ReportAdapter;
import com.sellevan.feminap.decorator.EqualSpaceItemDecoration;
import com.sellevan.feminap.importate.Converter;
import com.sellevan.feminap.types.ReportItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Report extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Rebuilt from scratch by every fill() call and holds one entry per day that has any data,
     * latest day first.
     */
    List<ReportItem> items = new ArrayList<ReportItem>();
    List<String> names = new ArrayList<String>();
    List<Integer> month1 = new ArrayList<Integer>();
    List<Integer> year1 = new ArrayList<Integer>();
    List<Integer> month = new ArrayList<Integer>();
    List<Integer> year = new ArrayList<Integer>();

    int pos = 0;
    private RecyclerView lw;
    private Button start;
    private Button end;
    ReportAdapter adapter;
    Context context;
    private SharedPreferences sp;
    private ADBHelper dbHelper;
    private SQLiteDatabase db;
    private Toolbar toolbar;
    private InterstitialAd interstitial;
    private AdRequest adRequest;
    /**
     * Filled in place by filter() and cleared when the search closes; the share button reads it
     * while a query is active, and shares all items when there is none.
     */
    final List<ReportItem> filteredModelList = new ArrayList<>();
    /**
     * Unit setting from the SETTINGS table: 0 shows weight in kg, any other value converts to lbs.
     * It stays 0 if that table has no row.
     */
    private int systema;
    /**
     * Range bounds in epoch milliseconds. They carry the time of day at which they were set, so
     * fill() compares against the midnight of start_l.
     */
    private long start_l;
    private long end_l;
    /**
     * Current search text. An empty string means no filter, and both the share button and the date
     * callbacks branch on its length or pass it on.
     */
    private String myq = "";
    Calendar clen;

    /**
     * Start-date picker callback: rebuilds the items for the new range and hands the adapter those
     * that match the active search query, all of them when there is none.
     */
    DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // Only year, month and day are replaced; the hour and minute stay at the current time,
            // which fill() allows for.
            cal.set(year, monthOfYear, dayOfMonth);

            start.setText(DateFormat.format(" MMM d, yyyy", cal));

            start_l = cal.getTimeInMillis();
            fill();
            // filter() appends into this shared list, so it must be emptied first, or matches from
            // the previous range would stay and repeat.
            filteredModelList.clear();
            // With an empty query every field contains "", so each rebuilt item passes and the
            // adapter gets the whole new list.
            adapter.setModels(filter(items, myq));
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * End-date counterpart of myCallBack: it sets end_l and the end button text, then rebuilds and
     * refilters the same way.
     */
    DatePickerDialog.OnDateSetListener myCallBack2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth);

            end.setText(DateFormat.format(" MMM d, yyyy", cal));

            end_l = cal.getTimeInMillis();
            fill();
            filteredModelList.clear();
            adapter.setModels(filter(items, myq));
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Leaving the screen is when a loaded interstitial gets shown, and only if loadAd() created
     * one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (interstitial != null) {
            displayInterstitial();
        }
    }

    /**
     * Does nothing until the ad has finished loading. Callers must check that interstitial is
     * non-null, as onStop does.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            Calendar cl = Calendar.getInstance();

            // This stored time is what the 30-minute check in loadAd compares against. commit()
            // writes synchronously before the method returns.
            sp.edit().putLong("show", cl.getTimeInMillis()).commit();
        }
    }

    /**
     * Creates and starts loading a fresh interstitial when enough time has passed since the last
     * show. It only requests the ad; showing it is left to displayInterstitial.
     */
    void loadAd() {
        // at most one interstitial every 30 minutes
        if ((clen.getTimeInMillis()) >= sp.getLong("show", 0) + 1800000) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("500F92822EDFFB1DAA07F05DE1C81091")
                    .addTestDevice("9CD58DDFCB96C3508A478E7DA1654F87")
                    .addTestDevice("66D5F5FD6FD5FBB8CCBA6F68CBDE5872")
                    .setGender(AdRequest.GENDER_FEMALE)
                    .build();
            interstitial.loadAd(adRequest);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated views pick it up. The index
        // comes from the "theme" preference and defaults to 0.
        setTheme(Themes.getTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0)));
        setContentView(R.layout.report);
        // The R.bool.isEnabled resource chooses the orientation: false locks portrait, true locks
        // landscape.
        if (!getResources().getBoolean(R.bool.isEnabled)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        context = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getString(R.string.report));
        start = (Button) findViewById(R.id.start);
        end = (Button) findViewById(R.id.end);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // This local Calendar shadows the clen field, so the dialog always opens on the
                // currently chosen start date.
                Calendar clen = Calendar.getInstance();

                clen.setTimeInMillis(start_l);


                DatePickerDialog tpd = new DatePickerDialog(context, myCallBack,
                        clen.get(Calendar.YEAR),
                        clen.get(Calendar.MONTH),
                        clen.get(Calendar.DAY_OF_MONTH));


                tpd.show();


            }
        });
        end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Calendar clen = Calendar.getInstance();

                clen.setTimeInMillis(end_l);


                DatePickerDialog tpd = new DatePickerDialog(context, myCallBack2,
                        clen.get(Calendar.YEAR),
                        clen.get(Calendar.MONTH),
                        clen.get(Calendar.DAY_OF_MONTH));


                tpd.show();


            }
        });

        // The default range runs from the first day of the month three months back to the last day
        // of the current month. For example, on May 17 it is Feb 1 to May 31.
        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.DAY_OF_MONTH, 1);
        // The day is set to 1 before moving back, so the month step never meets a day that does
        // not exist in the target month, such as a 31st.
        cl.add(Calendar.MONTH, -3);
        start_l = cl.getTimeInMillis();
        start.setText(DateFormat.format("MMM d, yyyy", cl).toString());

        // Adding the three months back returns to the current month. getActualMaximum then gives
        // its true length, 28 to 31.
        cl.add(Calendar.MONTH, 3);
        cl.set(Calendar.DAY_OF_MONTH, cl.getActualMaximum(Calendar.DAY_OF_MONTH));
        end_l = cl.getTimeInMillis();
        end.setText(DateFormat.format("MMM d, yyyy", cl).toString());
        // The database has to be open before the SETTINGS query and fill() below, which both use
        // db.
        dbHelper = new ADBHelper(context);
        db = dbHelper.getWritableDatabase();
        // A stored RemAds of 0, the default, means ads are still on. The banner stays hidden until
        // onAdLoaded makes it visible.
        if (sp.getInt("RemAds", 0) == 0) {
            final AdView adView = (AdView) findViewById(R.id.adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("500F92822EDFFB1DAA07F05DE1C81091")
                    .addTestDevice("9CD58DDFCB96C3508A478E7DA1654F87")
                    .addTestDevice("66D5F5FD6FD5FBB8CCBA6F68CBDE5872")
                    .setGender(AdRequest.GENDER_FEMALE)
                    .build();
            adView.loadAd(adRequest);

        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab1);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("filter", "" + filteredModelList.size());
                StringBuffer str_b = new StringBuffer();
                // A non-empty query shares only the items currently shown by the search; otherwise
                // every item in the range is shared.
                if (myq.length() > 0) {
                    for (int i = 0; i < filteredModelList.size(); i++) {
                        // Each entry starts with a header of the two-digit day and the "MMM, yyyy"
                        // title, for example "05 Mar, 2024".
                        Spannable wordtoSpan = new SpannableString(filteredModelList.get(i).day + " " + filteredModelList.get(i).title);
                        // The header is bold plus italic.
                        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, wordtoSpan.length(), 0);
                        str_b.append(wordtoSpan);
                        str_b.append("\n");
                        // Only non-empty fields are written, each on its own line, in the order:
                        // cycle status, notes, sex, temperature, symptoms, pills, weight. The mood
                        // text (smile) is not part of the shared text.
                        if (!filteredModelList.get(i).menstr.equals("")) {
                            str_b.append(filteredModelList.get(i).menstr);
                            str_b.append("\n");
                        }
                        if (!filteredModelList.get(i).notes.equals("")) {
                            str_b.append(filteredModelList.get(i).notes);
                            str_b.append("\n");
                        }
                        if (!filteredModelList.get(i).love.equals("")) {
                            str_b.append(filteredModelList.get(i).love);
                            str_b.append("\n");
                        }
                        if (!filteredModelList.get(i).temp.equals("")) {
                            str_b.append(filteredModelList.get(i).temp);
                            str_b.append("\n");
                        }
                        if (!filteredModelList.get(i).symp.equals("")) {
                            str_b.append(filteredModelList.get(i).symp);
                            str_b.append("\n");
                        }
                        if (!filteredModelList.get(i).pill.equals("")) {
                            str_b.append(filteredModelList.get(i).pill);
                            str_b.append("\n");
                        }

                        if (!filteredModelList.get(i).weight.equals("")) {
                            str_b.append(filteredModelList.get(i).weight);
                            str_b.append("\n");
                        }
                        // Two newlines after the entry's last line leave one blank line between
                        // entries.
                        str_b.append("\n");
                        str_b.append("\n");
                    }
                } else {
                    // Same layout as the branch above, but run over the full items list.
                    for (int i = 0; i < items.size(); i++) {
                        Spannable wordtoSpan = new SpannableString(items.get(i).day + " " + items.get(i).title);
                        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, wordtoSpan.length(), 0);
                        str_b.append(wordtoSpan);
                        str_b.append("\n");
                        if (!items.get(i).menstr.equals("")) {
                            str_b.append(items.get(i).menstr);
                            str_b.append("\n");
                        }
                        if (!items.get(i).notes.equals("")) {
                            str_b.append(items.get(i).notes);
                            str_b.append("\n");
                        }
                        if (!items.get(i).love.equals("")) {
                            str_b.append(items.get(i).love);
                            str_b.append("\n");
                        }
                        if (!items.get(i).temp.equals("")) {
                            str_b.append(items.get(i).temp);
                            str_b.append("\n");
                        }
                        if (!items.get(i).symp.equals("")) {
                            str_b.append(items.get(i).symp);
                            str_b.append("\n");
                        }
                        if (!items.get(i).pill.equals("")) {
                            str_b.append(items.get(i).pill);
                            str_b.append("\n");
                        }

                        if (!items.get(i).weight.equals("")) {
                            str_b.append(items.get(i).weight);
                            str_b.append("\n");
                        }
                        str_b.append("\n");
                        str_b.append("\n");
                    }
                }
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The subject holds the two button texts as the range, and adds the query when one
                // is active.
                if(myq.length()>0) {
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feminap (" + start.getText() + "-" + end.getText() +") query=" + myq);
                }else {
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feminap (" + start.getText() + "-" + end.getText() +")");
                }
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, str_b.toString());
                // The text is sent through the system chooser as a plain-text ACTION_SEND.
                startActivity(Intent.createChooser(sharingIntent, "share_using"));

            }
        });
        // Only the first SETTINGS row is read. If the table is empty, moveToFirst fails and
        // systema keeps its default of 0.
        Cursor mCursor = db.query("SETTINGS", null, null, null, null, null, null);
        if (mCursor.moveToFirst()) {
            systema = mCursor.getInt(mCursor.getColumnIndex("METRIC_UNIT"));
        }
        mCursor.close();


        // items must be filled before the adapter is built from it, so the list shows data on
        // first draw.
        fill();

        lw = (RecyclerView) findViewById(R.id.List);
        LinearLayoutManager llm = new LinearLayoutManager(context);

        lw.setLayoutManager(llm);
        adapter = new ReportAdapter(context, items);


        lw.setAdapter(adapter);
        lw.addItemDecoration(new EqualSpaceItemDecoration(0));

    }

    /**
     * Rebuilds items for the range from end_l back to start_l. It queries the database for every
     * day, so a wide range means many queries.
     */
    void fill() {
        items.clear();
        // A millisecond copy of end_l serves as the loop bound, while cl moves by calendar days.
        // Both go back one day per pass, down to the midnight of start_l's day, so the start day
        // is kept whatever time of day each date was picked at.
        long end_l2=end_l;
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(end_l2);
        while (end_l2 >= MainActivity.getDatePart(start_l).getTimeInMillis()) {
            Log.e("kkk", "" + DateFormat.format("dd MMMM yyyy", cl));
            int d = cl.get(Calendar.DAY_OF_MONTH);
            int m = cl.get(Calendar.MONTH);
            int y = cl.get(Calendar.YEAR);
            String title = DateFormat.format("MMM, yyyy", cl).toString();
            String note = "";
            String pill = "";
            String symp = "";
            String love = "";
            String temp = "";
            String smile = "";
            String weight = "";
            // Matches on D, M and Y, where M is Calendar.MONTH and so runs from 0 to 11. Only the
            // first matching row is read.
            Cursor mCursor = db.query("MENSTR_EVENT", null, "(D=" + d + " AND M=" + m + " AND Y=" + y + ") ", null, null, null, null);
            if (mCursor.moveToFirst()) {

                // A NULL note becomes "", so the emptiness checks and the toLowerCase calls in
                // filter() never meet null.
                note = nullObject(mCursor.getString(mCursor.getColumnIndex("NOTE")));


                // LOVE 1 and 2 map to the two labelled texts. Any other value leaves love empty,
                // so the day is not listed for that field alone.
                if (mCursor.getInt(mCursor.getColumnIndex("LOVE")) == 1) {
                    love = getString(R.string.protected_sex);
                } else if (mCursor.getInt(mCursor.getColumnIndex("LOVE")) == 2) {
                    love = getString(R.string.unprotected_sex);
                }
                // A temperature of 0 or below counts as not recorded. The stored value is printed
                // with a degrees Celsius sign.
                if (mCursor.getFloat(mCursor.getColumnIndex("TEMP")) > 0) {
                    temp = getString(R.string.temp) + ": " + mCursor.getFloat(mCursor.getColumnIndex("TEMP"))+" \u2103";
                }
                // Weight is stored in kg. It is converted only for display when systema is
                // non-zero.
                if (mCursor.getFloat(mCursor.getColumnIndex("WEIGHT")) > 0) {
                    if (systema == 0) {
                        weight = getString(R.string.weight) + ": " + mCursor.getFloat(mCursor.getColumnIndex("WEIGHT")) + " " + getString(R.string.kg);

                    } else {
                        weight = getString(R.string.weight) + ": " + Converter.kgToLbs(mCursor.getFloat(mCursor.getColumnIndex("WEIGHT"))) + " " + getString(R.string.lbs);
                    }
                }
                // IDS_SYMP holds ids separated by ", ". Each id is looked up in SPR_SYMP and
                // column 1 of the found row is appended, so "3, 7" becomes two names joined by ",
                // ". Ids with no row are skipped.
                if (mCursor.getString(mCursor.getColumnIndex("IDS_SYMP")) != null && mCursor.getString(mCursor.getColumnIndex("IDS_SYMP")).length() > 0) {
                    String[] split = mCursor.getString(mCursor.getColumnIndex("IDS_SYMP")).split(", ");
                    StringBuilder sb = new StringBuilder();


                    for (int j = 0; j < split.length; j++) {
                        Cursor mCursor2 = db.query("SPR_SYMP", null, "id=" + split[j], null, null, null, null);
                        if (mCursor2.moveToFirst()) {
                            sb.append(mCursor2.getString(1));
                            // The separator is written only after names that are not at the last
                            // index of the id list.
                            if (j != split.length - 1) {
                                sb.append(", ");
                            }
                        }
                        mCursor2.close();
                    }
                    symp = sb.toString();
                }
                // Same id-to-name lookup as above, against SPR_PILL.
                if (mCursor.getString(mCursor.getColumnIndex("IDS_PILL")) != null && mCursor.getString(mCursor.getColumnIndex("IDS_PILL")).length() > 0) {
                    String[] split = mCursor.getString(mCursor.getColumnIndex("IDS_PILL")).split(", ");
                    StringBuilder sb = new StringBuilder();

                    for (int j = 0; j < split.length; j++) {
                        Cursor mCursor2 = db.query("SPR_PILL", null, "id=" + split[j], null, null, null, null);
                        if (mCursor2.moveToFirst()) {
                            sb.append(mCursor2.getString(1));
                            if (j != split.length - 1) {
                                sb.append(", ");
                            }
                        }
                        mCursor2.close();

                    }
                    pill = sb.toString();
                }
                // Same lookup against SPR_NASTR. The result goes into smile, which the report and
                // search use but the share text leaves out.
                if (mCursor.getString(mCursor.getColumnIndex("IDS_NASTR")) != null && mCursor.getString(mCursor.getColumnIndex("IDS_NASTR")).length() > 0) {
                    String[] split = mCursor.getString(mCursor.getColumnIndex("IDS_NASTR")).split(", ");
                    StringBuilder sb = new StringBuilder();

                    for (int j = 0; j < split.length; j++) {
                        Cursor mCursor2 = db.query("SPR_NASTR", null, "id=" + split[j], null, null, null, null);
                        if (mCursor2.moveToFirst()) {
                            sb.append(mCursor2.getString(1));
                            if (j != split.length - 1) {
                                sb.append(", ");
                            }
                        }
                        mCursor2.close();
                    }
                    smile = sb.toString();
                }
            }
            mCursor.close();


            // The date is packed into one sortable integer. For example, 5 March 2024 has m=2,
            // giving 2024*100000 + 2*100 + 5 = 202400205. Because month and day are each below
            // 100, a later date always gives a larger key.
            String menstr = getMenstr(y * 100000 + m * 100 + d);
            String day = DateFormat.format("dd", cl).toString();
            String day_w = DateFormat.format("EE", cl).toString();
            // A day becomes a report entry only if at least one field, the cycle status included,
            // is non-empty. Days with nothing logged are left out.
            if (!note.equals("") || !pill.equals("") || !symp.equals("") || !love.equals("") || !temp.equals("") || !weight.equals("") || !menstr.equals("") || !smile.equals("")) {
                items.add(new ReportItem(day, day_w, title, menstr, note, pill, symp, love, temp, smile, weight, -1));

            }
            cl.add(Calendar.DATE, -1);
            // Follows cl, as a day is 23 or 25 hours long at a daylight-saving change.
            end_l2 = cl.getTimeInMillis();
        }

    }

    /**
     * Returns the menstruation label if sel_dat lies inside a cycle's start-to-end span, the
     * ovulation label if it only equals a cycle's ovulation date, and "" if neither. The key must
     * be packed exactly as fill() packs it.
     */
    String getMenstr(int sel_dat) {
        // The SQL builds the same y*100000+m*100+d keys for start (SC), end (EC) and ovulation
        // (OC). Rows match when the date falls within [SC, EC] or equals OC.
        Cursor mCursor = db.rawQuery("SELECT  SY,SM,SD,EY,EM,ED,OY,OM,OD," +
                "(SY*100000+SM*100+SD) as SC,(EY*100000+EM*100+ED) as EC," +
                "(OY*100000+OM*100+OD) as OC from CYCLES where (EC>=" + sel_dat + " AND SC<=" + sel_dat + " ) OR OC=" + sel_dat, null);
        if (mCursor.moveToFirst()) {
            Log.e("cc", mCursor.getInt(9) + "/" + mCursor.getInt(10));
            // Only the first returned row is checked. A row picked up through the OC condition
            // fails this span test and so yields the ovulation label.
            if (mCursor.getInt(9) <= sel_dat && mCursor.getInt(10) >= sel_dat) {
                Log.e("sel_dat", "" + getString(R.string.menstr));
                mCursor.close();
                return getString(R.string.menstr);

            } else {
                Log.e("sel_dat", "" + getString(R.string.ovulation));
                mCursor.close();
                return getString(R.string.ovulation);

            }
        }
        mCursor.close();
        return "";
    }

    /**
     * Maps a null cursor string to "" so callers can treat missing and empty text alike.
     */
    String nullObject(String obj) {
        if (obj == null) {
            return "";
        }

        return obj;
    }

    /**
     * The slide animation is applied after super so that it overrides the default transition of
     * the closing activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        // The search action view is only wired up on HONEYCOMB and later. On older devices the
        // query never changes and myq stays "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Get the SearchView and listen for query changes
            final SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
            // Closing the search resets the query and the shared match list, so the share button
            // falls back to all items. The adapter itself is not reset here.
            search.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    myq = "";
                    filteredModelList.clear();
                    // Returning false lets SearchView carry out its default close behaviour.
                    return false;
                }
            });

            search.setOnQueryTextListener(this);
        }


        return true;
    }

    /**
     * Runs on each keystroke: it rebuilds the match list from the full items and animates the
     * adapter to it.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        myq = query;
        // This clear is needed because filter() adds to the same field list and does not empty it.
        filteredModelList.clear();
        // The local variable has the same name as the field and holds the very same list object
        // that filter() fills and returns.
        final List<ReportItem> filteredModelList = filter(items, query);
        adapter.animateTo(filteredModelList);
        // Jumps back to the top, as the earlier scroll position may point past the end of a
        // shorter match list.
        lw.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.e("onQueryTextSubmi", "q" + query);
        // Returning false leaves submit handling to SearchView; filtering has already happened in
        // onQueryTextChange.
        return false;
    }

    /**
     * Case-insensitive substring match across the title, love, notes, pill, smile, symp, temp,
     * weight and menstr fields. The day number and weekday are not searched. For example, a note
     * "Headache" matches the query "ACHE". Matches are appended to filteredModelList and that list
     * is returned, so callers must clear it first.
     */
    private List<ReportItem> filter(List<ReportItem> models, String query) {
        // Both the query and each field are lowercased with the default locale, which makes the
        // comparison case-insensitive.
        query = query.toLowerCase();

        final List<ReportItem> filteredModelList = this.filteredModelList;
        for (ReportItem model : models) {
            final String text = model.title.toLowerCase();
            final String text1 = model.love.toLowerCase();
            final String text2 = model.notes.toLowerCase();
            final String text3 = model.pill.toLowerCase();
            final String text4 = model.smile.toLowerCase();
            final String text5 = model.symp.toLowerCase();
            final String text6 = model.temp.toLowerCase();
            final String text7 = model.weight.toLowerCase();
            final String text8 = model.menstr.toLowerCase();
            // An item is added once, even if several fields match, because the fields are joined
            // by || in a single condition.
            if (text8.contains(query) || text.contains(query) || text1.contains(query) || text2.contains(query) || text3.contains(query) || text4.contains(query) || text5.contains(query) || text6.contains(query) || text7.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * The toolbar's up arrow closes the report with the same slide animation as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
