/*
 * Builds and migrates the app's SQLite schema. onCreate creates the CYCLES, SETTINGS,
 * MENSTR_EVENT, SPR_SYMP, SPR_PILL, SPR_NASTR, SETTINGS_MENU, PREGPERIOD and SMILES tables, and
 * seeds the lookup tables from string arrays the constructor reads. onUpgrade copies rows from
 * older tables (PERIOD, FISHKI, NEWSYMP, WEIGHT, SPRSYMP) into the new layout, merging several
 * sources into one MENSTR_EVENT row per calendar day, then adds newer columns with ALTER TABLE.
 * Schema steps run inside try blocks whose exceptions are ignored, so a table or column that
 * already exists simply skips that step. onUpgrade ends by calling onCreate, which then creates
 * and seeds only the tables that are still missing.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * SQLiteOpenHelper subclass; the framework decides whether onCreate or onUpgrade runs when the
 * database is first opened, using the version passed to super.
 */
public class ADBHelper extends SQLiteOpenHelper {

    /**
     * Kept so onUpgrade can read the default SharedPreferences, since the framework hands
     * onUpgrade only the database.
     */
    Context mContext;
    /**
     * Seed data for SPR_SYMP and SPR_NASTR; on a freshly created table, the array index i becomes
     * row ID i+1.
     */
    private final String[] symptomNames;
    private final String[] smileNames;
    private final String[] pillNames;

    /**
     * Reads all three string arrays up front, so the create and upgrade callbacks can seed lookup
     * tables without needing the Context.
     */
    public ADBHelper(Context context) {
        // Opens feminap.db at schema version 40: onCreate runs when the file has no schema, and
        // onUpgrade runs with newVersion 40 when a lower version is stored.
        super(context, "feminap.db", null, 40);
        this.mContext = context;
        symptomNames = context.getResources().getStringArray(R.array.Symp);
        smileNames = context.getResources().getStringArray(R.array.Smile);
        pillNames = context.getResources().getStringArray(R.array.Pill);
    }

    /**
     * Each table has its own try block holding the CREATE and its seed loop. If the table already
     * exists, CREATE throws and the loop never runs, so calling this again from onUpgrade adds no
     * duplicate seed rows.
     */
    public void onCreate(SQLiteDatabase db) {

        try {
            // Each date is stored as year, zero-based Calendar month and day, so SM is 0 for
            // January. START_C and END_C hold millisecond times.
            db.execSQL("create table CYCLES (ID integer primary key autoincrement," + "SY INTEGER, SM INTEGER, SD INTEGER, EY INTEGER, EM INTEGER, ED INTEGER, OY INTEGER, OM INTEGER, OD INTEGER, START_C REAL, END_C REAL);");
        } catch (Exception e) {
        }
        try {
            // LENG_PERIOD has no declared type, so SQLite stores its values without type affinity.
            // No SETTINGS row is inserted here; only the version-40 upgrade inserts one.
            db.execSQL("create table SETTINGS (ID integer primary key autoincrement, " + "LENG_CYCLE INTEGER, LENG_PERIOD, FASA INTEGER, CYCLE INTEGER, H_CYCLE INTEGER, M_CYCLE INTEGER," +
                    "DELAY_CYCLE INTEGER,H_DELAY_CYCLE INTEGER, M_DELAY_CYCLE INTEGER, FERT INTEGER, H_FERT INTEGER, M_FERT INTEGER," +
                    " OVUL INTEGER, H_OVUL INTEGER, M_OVUL INTEGER, PILL INTEGER,H_PILL INTEGER, M_PILL INTEGER, UNIT_WEIGHT INTEGER," +
                    "UNIT_TEMP INTEGER, BMI_WEIGHT REAL, BMI_HEIGHT REAL, METRIC_UNIT INTEGER,BMI_AGE INTEGER, TEMP_VISIBLE INTEGER, " +
                    "WEIGHT_VISIBLE INTEGER, LOVE_VISIBLE INTEGER,PASSWORD INTEGER, H_CONTRA INTEGER, M_CONTRA INTEGER, ACTIVE INTEGER, "+
                    "PASSIVE INTEGER, ID_PILL INTEGER, DAY_CONTRA INTEGER, MONTH_CONTRA INTEGER, YEAR_CONTRA INTEGER, CONTRA INTEGER"+");");

        } catch (Exception e) {}
        try {
            // One row per calendar day, keyed by Y/M/D with a zero-based month. IDS_SYMP and
            // IDS_PILL are text lists of ids, such as "3, 7", and IDS_NASTR has no declared type.
            db.execSQL("create table MENSTR_EVENT (ID integer primary key autoincrement," +
                    "Y INTEGER, M INTEGER,  D INTEGER, LOVE INTEGER, NOTE TEXT, TEMP REAL, IDS_SYMP TEXT, IDS_PILL TEXT, IDS_NASTR, WEIGHT REAL, KAPLI INTEGER,VAL_LOVE INTEGER);");
        } catch (Exception e) {
        }

        try {
            db.execSQL("create table SPR_SYMP (ID integer primary key autoincrement, NAME TEXT);");

            // Inserts names in array order, so on a new table the first name gets ID 1, the second
            // ID 2, and so on.
            for (int i=0; i<symptomNames.length;i++){
                ContentValues cv = new ContentValues();
                cv.put("NAME", symptomNames[i]);
                db.insert("SPR_SYMP", null, cv);
            }
        }catch (Exception e){}

        try {
            db.execSQL("create table SPR_PILL (ID integer primary key autoincrement, NAME TEXT);");

            for (int i=0; i<pillNames.length;i++){
                ContentValues cv = new ContentValues();
                cv.put("NAME", pillNames[i]);
                db.insert("SPR_PILL", null, cv);
            }
        }catch (Exception e){}

        try {
            db.execSQL("create table SPR_NASTR (ID integer primary key autoincrement, NAME TEXT);");

            for (int i=0; i<smileNames.length;i++){
                ContentValues cv = new ContentValues();
                cv.put("NAME", smileNames[i]);
                db.insert("SPR_NASTR", null, cv);
            }
        }catch (Exception e){}

        try {
            db.execSQL("create table SETTINGS_MENU (ID integer primary key autoincrement, MENU_VISIBLE INTEGER, MENU_NPP INTEGER);");
            // Eight menu rows, all visible, with MENU_NPP numbered 0 to 7 to set the starting
            // order.
            for (int i = 0; i < 8; i++) {
                ContentValues cv = new ContentValues();
                cv.put("MENU_VISIBLE", 1);
                cv.put("MENU_NPP", i);
                db.insert("SETTINGS_MENU", null, cv);
            }
        } catch (Exception e) {
        }

        try {
            db.execSQL("CREATE TABLE PREGPERIOD (id INTEGER PRIMARY KEY AUTOINCREMENT, START REAL,END REAL);");
        } catch (Exception e) {
        }

        try {
            db.execSQL("CREATE TABLE SMILES (id INTEGER PRIMARY KEY AUTOINCREMENT, ID_NASTR INTEGER, ID_IMG INTEGER);");

            // Links each SPR_NASTR row to an image index. Entry i gets ID_NASTR i+1, the ID that a
            // fresh SPR_NASTR gave the same name, and ID_IMG i; the third name, for example, gets
            // ID_NASTR 3 and ID_IMG 2.
            for (int i=0; i<smileNames.length;i++){
                ContentValues cv = new ContentValues();
                cv.put("ID_NASTR", i+1);
                cv.put("ID_IMG", i);
                db.insert("SMILES", null, cv);
            }
        }catch (Exception e){}
    }



    /**
     * Runs at most one migration branch, picked by the version numbers, then calls onCreate to
     * fill in any table still missing. nmid is a scratch list that the symptom merges clear and
     * refill for each day.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> nmid = new ArrayList<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        // The three preference strings are parsed with defaults 28, 5 and 14 and are used only to
        // seed SETTINGS in the version-40 branch. A stored string that is not a number throws
        // NumberFormatException here, outside every try, before any migration step has run.
        int cycle = Integer.parseInt(sp.getString("listPref","28"));
        int period = Integer.parseInt(sp.getString("listPref2","5"));
        int luteal = Integer.parseInt(sp.getString("listPref3","14"));

        // Taken whenever the target is 40, whatever oldVersion is; each step relies on its own try
        // block to skip work that is already done.
        if (newVersion==40){

            try {
                // Move cycles from the legacy PERIOD table
                db.execSQL("create table CYCLES (ID integer primary key autoincrement," + "SY INTEGER, SM INTEGER, SD INTEGER, EY INTEGER, EM INTEGER, ED INTEGER, OY INTEGER, OM INTEGER, OD INTEGER, START_C REAL, END_C REAL);");

                // If CYCLES already existed, the CREATE above threw and this copy was skipped, so
                // cycles are never copied twice. If PERIOD is missing, this query throws and
                // CYCLES stays empty.
                Cursor mCursor = db.query("PERIOD", null, null, null, null, null, null);
                if (mCursor.moveToFirst()) {
                    ContentValues cv= new ContentValues();
                    do {
                        cv.clear();
                        // The start time is cut to local midnight, so START_C is the start of the
                        // day. A start at 14:30 on the 5th becomes midnight of the 5th, with SD 5.
                        Calendar cl = Calendar.getInstance();
                        cl.setTimeInMillis(mCursor.getLong(1));
                        cl.set(Calendar.HOUR_OF_DAY,0);
                        cl.set(Calendar.MINUTE,0);
                        cl.set(Calendar.SECOND,0);
                        cl.set(Calendar.MILLISECOND,0);
                        // Calendar.MONTH is zero-based, so a March start stores SM 2.
                        cv.put("SY", cl.get(Calendar.YEAR));
                        cv.put("SM", cl.get(Calendar.MONTH));
                        cv.put("SD", cl.get(Calendar.DAY_OF_MONTH));
                        cv.put("START_C", cl.getTimeInMillis());

                        // The stored end day is one day before the legacy end timestamp. For
                        // example, a legacy end at midnight on the 10th gives ED 9. Subtracting
                        // DAY_IN_MILLIS is a fixed 24 hours, not a calendar day.
                        cl.setTimeInMillis(mCursor.getLong(2)-DateUtils.DAY_IN_MILLIS);
                        cv.put("EY", cl.get(Calendar.YEAR));
                        cv.put("EM", cl.get(Calendar.MONTH));
                        cv.put("ED", cl.get(Calendar.DAY_OF_MONTH));

                        // Only the year, month and day of this third timestamp are kept, so its
                        // time of day has no effect. END_C is not filled by this copy.
                        cl.setTimeInMillis(mCursor.getLong(3));
                        cv.put("OY", cl.get(Calendar.YEAR));
                        cv.put("OM", cl.get(Calendar.MONTH));
                        cv.put("OD", cl.get(Calendar.DAY_OF_MONTH));
                        // Adds one CYCLES row for each PERIOD row, in cursor order.
                        db.insert("CYCLES",null,cv);
                    } while(mCursor.moveToNext());
                }
                mCursor.close();
            } catch (Exception e) {
            }

            try {
                // Settings seeded from the old preference values
                db.execSQL("create table SETTINGS (ID integer primary key autoincrement, " +
                        "LENG_CYCLE INTEGER, LENG_PERIOD, FASA INTEGER, CYCLE INTEGER, H_CYCLE INTEGER, M_CYCLE INTEGER," +
                        "DELAY_CYCLE INTEGER, H_DELAY_CYCLE INTEGER, M_DELAY_CYCLE INTEGER, FERT INTEGER, H_FERT INTEGER, M_FERT INTEGER," +
                        " OVUL INTEGER, H_OVUL INTEGER, M_OVUL INTEGER, PILL INTEGER, H_PILL INTEGER, M_PILL INTEGER, UNIT_WEIGHT INTEGER," +
                        "UNIT_TEMP INTEGER, BMI_WEIGHT REAL, BMI_HEIGHT REAL, METRIC_UNIT INTEGER,BMI_AGE INTEGER, TEMP_VISIBLE INTEGER, " +
                        "WEIGHT_VISIBLE INTEGER, PASSWORD INTEGER);");
                // Inserts the single settings row. TEMP_VISIBLE and WEIGHT_VISIBLE start at 0 and
                // every other column stays null. The columns this CREATE lacks, LOVE_VISIBLE and
                // the contraception-related ones, are added by the ALTER statements at the end of
                // this branch.
                ContentValues value = new ContentValues();
                value.put("LENG_CYCLE", cycle);
                value.put("LENG_PERIOD", period);
                value.put("FASA", luteal);
                value.put("TEMP_VISIBLE", 0);
                value.put("WEIGHT_VISIBLE", 0);
                db.insert("SETTINGS", null, value);
            } catch (Exception e) {}
            try {
                db.execSQL("create table SETTINGS_MENU (ID integer primary key autoincrement, MENU_VISIBLE INTEGER, MENU_NPP INTEGER);");
                for (int i = 0; i < 8; i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("MENU_VISIBLE", 1);
                    cv.put("MENU_NPP", i);
                    db.insert("SETTINGS_MENU", null, cv);
                }
            }catch (Exception e){}
            try{
                // Merge legacy FISHKI, NEWSYMP and WEIGHT rows into day events
                db.execSQL("create table MENSTR_EVENT (ID integer primary key autoincrement," + "Y INTEGER, M INTEGER,  D INTEGER, LOVE INTEGER, NOTE TEXT, TEMP REAL, IDS_SYMP TEXT, IDS_PILL TEXT, IDS_NASTR, WEIGHT REAL);");

                // FISHKI columns are read by position: 1 is the timestamp, 3 a pill flag, 4 a love
                // code, 5 the note and 6 the temperature. These rows are inserted without looking
                // for an existing day, because the table was just created. If MENSTR_EVENT already
                // existed, the CREATE threw and this whole merge was skipped.
                Cursor mCursor =db.query("FISHKI",null,null,null,null,null,null);
                if (mCursor.moveToFirst()){
                    ContentValues cv = new ContentValues();
                    do{
                        cv.clear();
                        // cv is cleared for each row, and IDS_PILL defaults to an empty string, so
                        // a day without the pill flag stores "" rather than null. A flag of 1
                        // stores "1".
                        cv.put("IDS_PILL","");
                        Calendar cl =Calendar.getInstance();
                        cl.setTimeInMillis(mCursor.getLong(1));
                        cv.put("Y",cl.get(Calendar.YEAR));
                        cv.put("M",cl.get(Calendar.MONTH));
                        cv.put("D",cl.get(Calendar.DAY_OF_MONTH));
                        if (mCursor.getInt(3)==1) cv.put("IDS_PILL","1");
                        // The love code is swapped: legacy 1 becomes 2, legacy 2 becomes 1, and
                        // any other value becomes 0.
                        if (mCursor.getInt(4)==1) {
                            cv.put("LOVE", 2);
                        } else if (mCursor.getInt(4)==2){
                            cv.put("LOVE", 1);
                        }else{
                            cv.put("LOVE", 0);
                        }
                        cv.put("NOTE", mCursor.getString(5));
                        cv.put("TEMP", mCursor.getFloat(6));
                        db.insert("MENSTR_EVENT", null, cv);
                    }while(mCursor.moveToNext());
                }
                mCursor.close();

                List<Long> dates = new ArrayList<Long>();
                // Collects each distinct DAT timestamp in NEWSYMP, grouped and in ascending order,
                // so each date gets one joined symptom list.
                Cursor mCursor3 = db.query(true, "NEWSYMP", new String[]{"DAT"}, null, null, "DAT", null, null, null);
                if (mCursor3.moveToFirst()) {
                    do {
                        dates.add(mCursor3.getLong(0));
                    } while (mCursor3.moveToNext());
                }
                mCursor3.close();

                    for (int j = 0; j < dates.size(); j++) {
                        long dat = dates.get(j);
                        // For one timestamp, keeps only rows with VAL above 0. A timestamp whose
                        // rows all have VAL 0 or below yields an empty cursor and writes nothing.
                        Cursor mCursor2 = db.query("NEWSYMP", null, "DAT=" + dat + " AND VAL>0 ", null, null, null, "DAT");
                        if (mCursor2.moveToFirst()) {
                            ContentValues cv = new ContentValues();
                            Calendar cl =Calendar.getInstance();
                            cl.setTimeInMillis(dat);
                            cv.put("Y",cl.get(Calendar.YEAR));
                            cv.put("M", cl.get(Calendar.MONTH));
                            cv.put("D", cl.get(Calendar.DAY_OF_MONTH));

                            // Gathers column 1 of each matching row, which is an id, as a string.
                            nmid.clear();
                            do {
                                nmid.add("" + mCursor2.getInt(1));
                            } while (mCursor2.moveToNext());
                            // Joins the ids with ", ": ids 3 and 7 give "3, 7", and a single id
                            // gives no separator.
                            String id_item = "";
                            for (int i = 0; i < nmid.size(); i++) {
                                id_item = id_item + nmid.get(i);
                                if (i != nmid.size() - 1) id_item = id_item + ", ";
                            }
                            cv.put("IDS_SYMP", id_item);
                            // Upsert by calendar day: the first row matching Y/M/D is updated by
                            // its id, otherwise a new row is inserted. The update writes only the
                            // date columns and IDS_SYMP, so values that FISHKI put on that day
                            // stay as they were. If two NEWSYMP timestamps fall on the same day,
                            // the later list replaces the earlier one.
                            Cursor iss = db.query("MENSTR_EVENT", null, "Y=" + cl.get(Calendar.YEAR) + " AND M=" + cl.get(Calendar.MONTH) + " AND D=" + cl.get(Calendar.DAY_OF_MONTH), null, null, null, null);
                            if (iss.moveToFirst()) {
                                db.update("MENSTR_EVENT", cv, "id=" + iss.getInt(0), null);
                            } else {
                                db.insert("MENSTR_EVENT", null, cv);
                            }
                            iss.close();
                        }
                        mCursor2.close();
                    }

                // WEIGHT rows, ordered by DAT, supply the timestamp in column 1 and the weight in
                // column 2. They are merged with the same per-day upsert, so when one day has
                // several readings the last one in DAT order is kept.
                Cursor mCursor2 = db.query("WEIGHT", null, null,null, null, null, "DAT");
                if (mCursor2.moveToFirst()){
                    do {
                        Log.e("" + mCursor2.getDouble(1), "" + mCursor2.getDouble(2));
                        ContentValues cv = new ContentValues();
                        cv.put("WEIGHT", mCursor2.getDouble(2));
                        Calendar cl =Calendar.getInstance();
                        cl.setTimeInMillis(mCursor2.getLong(1));
                        cv.put("Y",cl.get(Calendar.YEAR));
                        cv.put("M",cl.get(Calendar.MONTH));
                        cv.put("D",cl.get(Calendar.DAY_OF_MONTH));
                            Cursor iss = db.query("MENSTR_EVENT", null, "Y=" + cl.get(Calendar.YEAR) + " AND M=" + cl.get(Calendar.MONTH) + " AND D=" + cl.get(Calendar.DAY_OF_MONTH), null, null, null, null);
                            if (iss.moveToFirst()) {
                                db.update("MENSTR_EVENT", cv, "id=" + iss.getInt(0), null);
                            } else {
                                db.insert("MENSTR_EVENT", null, cv);
                            }
                            iss.close();
                        } while (mCursor2.moveToNext());
                   }
                mCursor2.close();
            }catch (Exception e){}

            // This step has its own try block, so a failure here does not stop the later steps. The
            // KAPLI column it fills is added to MENSTR_EVENT first.
            try {
                db.execSQL("ALTER TABLE MENSTR_EVENT ADD COLUMN KAPLI INTEGER;");
            } catch (Exception e) {
            }
            try {
                    // Copies the KAPLI column, read by name, from FISHKI rows where it is above 0,
                    // using the same per-day upsert. This block does not depend on MENSTR_EVENT
                    // having been created above, so it also runs against a table that already
                    // existed; a missing FISHKI table throws here and the step is skipped.
                    Cursor mCursor2 = db.query("FISHKI", null, " KAPLI>0 ", null, null, null, "DAT");
                    if (mCursor2.moveToFirst()) {
                        ContentValues cv = new ContentValues();
                        do {
                            Log.e("fiski", "" + mCursor2.getInt(mCursor2.getColumnIndex("KAPLI")));
                            cv.clear();
                            Calendar cl = Calendar.getInstance();
                            cl.setTimeInMillis(mCursor2.getLong(1));
                            cv.put("Y", cl.get(Calendar.YEAR));
                            cv.put("M", cl.get(Calendar.MONTH));
                            cv.put("D", cl.get(Calendar.DAY_OF_MONTH));
                            // Only the date columns and KAPLI are written, so an update leaves the
                            // other values on that day untouched.
                            cv.put("KAPLI", mCursor2.getInt(mCursor2.getColumnIndex("KAPLI")));
                            Cursor iss = db.query("MENSTR_EVENT", null, "Y=" + cl.get(Calendar.YEAR) + " AND M=" + cl.get(Calendar.MONTH) + " AND D=" + cl.get(Calendar.DAY_OF_MONTH), null, null, null, null);
                            if (iss.moveToFirst()) {
                                Log.e("upd", "upd");
                                db.update("MENSTR_EVENT", cv, "id=" + iss.getInt(0), null);
                            } else {
                                db.insert("MENSTR_EVENT", null, cv);
                                Log.e("ins", "ins");
                            }
                            iss.close();

                        } while (mCursor2.moveToNext());
                    }
                mCursor2.close();
            }catch (Exception e){}

            try {
                // Copy symptom names from the legacy SPRSYMP table
                db.execSQL("create table SPR_SYMP (ID integer primary key autoincrement, NAME TEXT);");
                // Copies symptom names from column 1 in legacy order, so they get new IDs from 1.
                // If SPRSYMP is missing, SPR_SYMP stays empty, and onCreate will not seed it later
                // because the table now exists.
                Cursor mCursor = db.query("SPRSYMP", null, null, null, null, null, null);
                if (mCursor.moveToFirst()) {
                    do {
                        ContentValues cv = new ContentValues();
                        cv.put("NAME", mCursor.getString(1));
                        db.insert("SPR_SYMP", null, cv);
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            }catch (Exception e){}

            // Pill and SPR_NASTR names come from the resource arrays, as in onCreate, and are not
            // copied from old data.
            try {
                db.execSQL("create table SPR_PILL (ID integer primary key autoincrement, NAME TEXT);");
                for (int i=0; i<pillNames.length;i++){
                    ContentValues cv = new ContentValues();
                    cv.put("NAME", pillNames[i]);
                    db.insert("SPR_PILL", null, cv);
                }
            }catch (Exception e){}

            try {
                db.execSQL("create table SPR_NASTR (ID integer primary key autoincrement, NAME TEXT);");
                for (int i=0; i<smileNames.length;i++){
                    ContentValues cv = new ContentValues();
                    cv.put("NAME", smileNames[i]);
                    db.insert("SPR_NASTR", null, cv);
                }
            }catch (Exception e){}

            try {
                db.execSQL("CREATE TABLE PREGPERIOD (id INTEGER PRIMARY KEY AUTOINCREMENT, START REAL,END REAL);");
            } catch (Exception e) {}

            // Same ID_NASTR i+1 to ID_IMG i pairing as onCreate, so it matches the SPR_NASTR IDs
            // created just above.
            try {
                db.execSQL("CREATE TABLE SMILES (id INTEGER PRIMARY KEY AUTOINCREMENT, ID_NASTR INTEGER, ID_IMG INTEGER);");
                for (int i=0; i<smileNames.length;i++){
                    ContentValues cv = new ContentValues();
                    cv.put("ID_NASTR", i+1);
                    cv.put("ID_IMG", i);
                    db.insert("SMILES", null, cv);
                }
            }catch (Exception e){}

            // Columns added in later versions; failures mean they already exist
            try {
                db.execSQL("ALTER TABLE MENSTR_EVENT ADD COLUMN VAL_LOVE INTEGER;");
            } catch (Exception e) {
            }
            // With these ALTER statements, SETTINGS and MENSTR_EVENT end up with the same column
            // set as the onCreate definitions, whichever path created them; only the column order
            // differs.
            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN LOVE_VISIBLE INTEGER;");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN  H_CONTRA INTEGER;");
            } catch (Exception e) {
            }

            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN   M_CONTRA INTEGER;");
            } catch (Exception e) {
            }

            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN  ACTIVE INTEGER;");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN  PASSIVE INTEGER;");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN  ID_PILL INTEGER;");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN  DAY_CONTRA INTEGER;");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN  MONTH_CONTRA INTEGER;");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN  YEAR_CONTRA INTEGER;");
            } catch (Exception e) {
            }

            try {
                db.execSQL("ALTER TABLE SETTINGS ADD COLUMN  CONTRA INTEGER;");
            } catch (Exception e) {
            }
        }

        // Runs only for a move from version 34 or 35 to 38. It rebuilds MENSTR_EVENT in place from
        // FISHKI, NEWSYMP and WEIGHT, the same way the version-40 merge does, but it does not
        // create the table or copy KAPLI.
        if ((newVersion==38) &&((oldVersion==34)||(oldVersion==35))){

            try {
                Cursor mCursor =db.query("FISHKI",null,null,null,null,null,null);
                if (mCursor.moveToFirst()){
                    // Existing events are deleted only once FISHKI is known to have a row. If
                    // FISHKI is empty, the old events remain, and the symptom and weight upserts
                    // below merge into them.
                    db.delete("MENSTR_EVENT",null,null);
                    ContentValues cv = new ContentValues();
                    do{
                        cv.clear();
                        Calendar cl =Calendar.getInstance();
                        cv.put("IDS_PILL","");
                        cl.setTimeInMillis(mCursor.getLong(1));
                        cv.put("Y",cl.get(Calendar.YEAR));
                        cv.put("M",cl.get(Calendar.MONTH));
                        cv.put("D",cl.get(Calendar.DAY_OF_MONTH));
                        if (mCursor.getInt(3)==1) cv.put("IDS_PILL","1");
                        if (mCursor.getInt(4)==1) {
                            cv.put("LOVE", 2);
                        } else if (mCursor.getInt(4)==2){
                            cv.put("LOVE", 1);
                        }else{
                            cv.put("LOVE", 0);
                        }
                        cv.put("NOTE", mCursor.getString(5));
                        cv.put("TEMP", mCursor.getFloat(6));
                        db.insert("MENSTR_EVENT", null, cv);
                    }while(mCursor.moveToNext());
                }
                mCursor.close();

                List<Long> dates = new ArrayList<Long>();
                // Same grouping as in the version-40 branch: one entry for each distinct DAT.
                Cursor mCursor3 = db.query(true, "NEWSYMP", new String[]{"DAT"}, null, null, "DAT", null, null, null);
                if (mCursor3.moveToFirst()) {
                    do {
                        dates.add(mCursor3.getLong(0));
                    } while (mCursor3.moveToNext());
                }
                mCursor3.close();

                for (int j=0;j<dates.size();j++){
                    long dat = dates.get(j);
                    Cursor mCursor2 = db.query("NEWSYMP", null, "DAT=" + dat + " AND VAL>0 ", null, null, null, "DAT");
                    if (mCursor2.moveToFirst()) {
                        ContentValues cv = new ContentValues();
                        Calendar cl =Calendar.getInstance();
                        cl.setTimeInMillis(dat);
                        cv.put("Y",cl.get(Calendar.YEAR));
                        cv.put("M", cl.get(Calendar.MONTH));
                        cv.put("D", cl.get(Calendar.DAY_OF_MONTH));

                        nmid.clear();
                        do {
                            nmid.add("" + mCursor2.getInt(1));
                        } while (mCursor2.moveToNext());
                        String id_item="";
                        for (int i=0; i<nmid.size();i++){
                            id_item = id_item+nmid.get(i);
                            if (i!= nmid.size()-1) id_item=id_item+", ";
                        }
                        cv.put("IDS_SYMP",id_item);
                        // Same per-day upsert: only the date columns and IDS_SYMP change on a
                        // matching row.
                        Cursor iss = db.query("MENSTR_EVENT", null, "Y=" + cl.get(Calendar.YEAR) + " AND M="+cl.get(Calendar.MONTH)+" AND D="+cl.get(Calendar.DAY_OF_MONTH), null, null, null, null);
                        if (iss.moveToFirst()){
                            db.update("MENSTR_EVENT",cv,"id="+iss.getInt(0),null);
                        } else {
                            db.insert("MENSTR_EVENT",null,cv);
                        }
                        iss.close();
                    }
                    mCursor2.close();
                }

                // Weights merge into day rows the same way as in the version-40 branch; on a day
                // with several readings, the last in DAT order wins.
                Cursor mCursor2 = db.query("WEIGHT", null, null,null, null, null, "DAT");
                if (mCursor2.moveToFirst()){
                    do {
                        Log.e("" + mCursor2.getDouble(1), "" + mCursor2.getDouble(2));
                        ContentValues cv = new ContentValues();
                        cv.put("WEIGHT", mCursor2.getDouble(2));
                        Calendar cl =Calendar.getInstance();
                        cl.setTimeInMillis(mCursor2.getLong(1));
                        cv.put("Y",cl.get(Calendar.YEAR));
                        cv.put("M",cl.get(Calendar.MONTH));
                        cv.put("D",cl.get(Calendar.DAY_OF_MONTH));
                        Cursor iss = db.query("MENSTR_EVENT", null, "Y=" + cl.get(Calendar.YEAR) + " AND M=" + cl.get(Calendar.MONTH) + " AND D=" + cl.get(Calendar.DAY_OF_MONTH), null, null, null, null);
                        if (iss.moveToFirst()) {
                            db.update("MENSTR_EVENT", cv, "id=" + iss.getInt(0), null);
                        } else {
                            db.insert("MENSTR_EVENT", null, cv);
                        }
                        iss.close();
                    } while (mCursor2.moveToNext());
                }
                mCursor2.close();
            } catch (Exception e) {}

            // PREGPERIOD and SMILES are created here as well; if they already exist, CREATE throws
            // and SMILES is not seeded again.
            try {
                db.execSQL("CREATE TABLE PREGPERIOD (id INTEGER PRIMARY KEY AUTOINCREMENT, START REAL,END REAL);");
            } catch (Exception e) {}

            try {
                db.execSQL("CREATE TABLE SMILES (id INTEGER PRIMARY KEY AUTOINCREMENT, ID_NASTR INTEGER, ID_IMG INTEGER);");
                for (int i=0; i<smileNames.length;i++){
                    ContentValues cv = new ContentValues();
                    cv.put("ID_NASTR", i+1);
                    cv.put("ID_IMG", i);
                    db.insert("SMILES", null, cv);
                }
            }catch (Exception e){}

        }
        // Any table that already exists throws on its CREATE inside onCreate, which skips its
        // seeding, so only tables still absent after the branch are created and seeded.
        onCreate(db);
    }
}
