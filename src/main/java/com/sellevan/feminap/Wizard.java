/*
 * First-run setup screen that takes a cycle length, a period length and a start date, then writes
 * the first SETTINGS and CYCLES rows before handing over to SplashActivity. The start date lives
 * in sy, sm and sd. These start as today, myCallBack overwrites them when a date is picked, and
 * the save handler reads them. On save the handler checks the inputs and derives the last period
 * day and the ovulation day from the start date. It then inserts both rows, sets the "backup" flag
 * and finishes.
 */
package com.sellevan.feminap;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

public class Wizard extends AppCompatActivity {

    Context context;
    EditText t1,t2;
    Button create,date;
    private SQLiteDatabase db;
    private ADBHelper dbHelper;

    /**
     * Chosen start date, with the month zero-based as in Calendar.MONTH.
     */
    int sy,sm,sd;

    /**
     * Defaults that are overwritten from the text fields on save; luteal stays 14 and is used in
     * the ovulation offset.
     */
    int cycl=28;
    int period=4;
    int luteal = 14;
    /**
     * o* holds the computed ovulation date and l* the last day of the period, each as year,
     * zero-based month and day.
     */
    int oy, om, od, ly, lm, ld;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated layout uses it; with no
        // stored value, index 0 gives AppTheme.
        int tm = PreferenceManager.getDefaultSharedPreferences(this).getInt("theme", 0);
        setTheme(Themes.getTheme(tm));

        setContentView(R.layout.wizard);

        // Portrait when the isEnabled boolean resource is false, landscape when it is true.
        if (!getResources().getBoolean(R.bool.isEnabled)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        context = this;
        dbHelper = new ADBHelper(context);
        db = dbHelper.getWritableDatabase();

        t1 = (EditText)findViewById(R.id.autotext);
        t2 = (EditText) findViewById(R.id.autotext2);

        create = (Button)findViewById(R.id.save);
        date = (Button)findViewById(R.id.date);

        Calendar cal = Calendar.getInstance();

        sy = cal.get(Calendar.YEAR);
        sm = cal.get(Calendar.MONTH);
        sd = cal.get(Calendar.DAY_OF_MONTH);

        date.setText(DateFormat.format(" dd MMMM yyyy", cal));

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on the date chosen last, since it is seeded from sy, sm and sd.
                DatePickerDialog tpd = new DatePickerDialog(Wizard.this, myCallBack, sy, sm, sd);
                tpd.show();

            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: both fields non-empty, period 1 to 10, cycle 21 to 45. Each
                // failure shows its own toast and saves nothing.
                if (t1.getText().length() > 0 && t2.getText().length() >0){
                    if(Integer.parseInt(t2.getText().toString()) > 0  && Integer.parseInt(t2.getText().toString()) <= 10){
                        if (20 < Integer.parseInt(t1.getText().toString())  && Integer.parseInt(t1.getText().toString()) <=45){
                        Calendar cal = Calendar.getInstance();
                        // Only the date fields are set here; the time of day stays at the current
                        // time.
                        cal.set(sy,sm,sd);
                        period = Integer.parseInt(t2.getText().toString());
                        cycl = Integer.parseInt(t1.getText().toString());

                        // The last period day is start plus period minus 1, for example 10 March
                        // with period 5 gives 14 March. Calendar is lenient, so an overflowing day
                        // such as 30 + 5 - 1 = 34 rolls into the next month.
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + period - 1);
                        ly = cal.get(Calendar.YEAR);
                        lm = cal.get(Calendar.MONTH);
                        ld = cal.get(Calendar.DAY_OF_MONTH);

                        // Adds cycl - luteal - period from the last period day, so ovulation falls
                        // at start + cycl - luteal - 1. With start 10 March, period 5 and cycle 28
                        // that is 14 + 9 = 23 March.
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + cycl - luteal - period);
                        oy = cal.get(Calendar.YEAR);
                        om = cal.get(Calendar.MONTH);
                        od = cal.get(Calendar.DAY_OF_MONTH);



                        // The settings row holds both lengths, FASA 14, the visibility flags off,
                        // and for every reminder kind an hour of 9, a minute of 0 and a flag of 0.
                        ContentValues value = new ContentValues();
                        value.put("LENG_CYCLE", cycl);
                        value.put("LENG_PERIOD", period);
                        value.put("FASA", 14);
                        value.put("TEMP_VISIBLE", 0);
                        value.put("WEIGHT_VISIBLE", 0);
                        value.put("H_CYCLE", 9); value.put("M_CYCLE", 0); value.put("CYCLE", 0);
                        value.put("H_OVUL", 9); value.put("M_OVUL", 0); value.put("OVUL", 0);
                        value.put("H_DELAY_CYCLE", 9); value.put("M_DELAY_CYCLE", 0); value.put("DELAY_CYCLE", 0);
                        value.put("H_FERT", 9); value.put("M_FERT", 0); value.put("FERT", 0);
                        value.put("H_PILL", 9); value.put("M_PILL", 0); value.put("PILL", 0);


                        db.insert("SETTINGS", null, value);
                        //insert begin date
                        value.clear();
                        // The cycle row stores the start, period-end and ovulation dates as
                        // separate year, zero-based month and day columns.
                        value.put("SY", sy);value.put("SM", sm); value.put("SD", sd);
                        value.put("EY", ly);value.put("EM", lm); value.put("ED", ld);
                        value.put("OY", oy);value.put("OM", om); value.put("OD", od);

                        // START_C is local midnight of the start day. END_C is cycl days later.
                        Calendar cl = Calendar.getInstance();
                        //start and end of the first cycle in millis
                        cl.set(sy,sm,sd,0,0,0);
                        value.put("START_C", cl.getTimeInMillis());
                        // add carries into the month and year, so 28 days after 10 March gives 7
                        // April.
                        cl.add(Calendar.DATE, cycl);
                        value.put("END_C", cl.getTimeInMillis());

                            db.insert("CYCLES", null, value);
                            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(Wizard.this);
                            // commit writes synchronously, so the flag is stored before
                            // SplashActivity starts.
                            sPref.edit().putBoolean("backup", true).commit();
                            // Finishing first keeps the wizard off the back stack; the transition
                            // then slides the new screen in from the right.
                            finish();
                            startActivity(new Intent(Wizard.this, SplashActivity.class));
                            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                        else Toast.makeText(context, getString(R.string.no_text_cycl),Toast.LENGTH_LONG).show();
                    }
                    else Toast.makeText(context, getString(R.string.no_text_period),Toast.LENGTH_LONG).show();
                }
                else Toast.makeText(context, getString(R.string.no_text),Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate, along with the database taken from it.
        dbHelper.close();
    }

/**
 * Shows the picked date on the button and stores it as the start date used by the next save.
 */
DatePickerDialog.OnDateSetListener myCallBack = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year,monthOfYear,dayOfMonth);
                date.setText(DateFormat.format(" dd MMMM yyyy", cal));
                sy = year;
                sm = monthOfYear;
                sd = dayOfMonth;
            }
        };
    }
