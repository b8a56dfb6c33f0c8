/*
 * Shows and edits the body mass index inputs kept in the SETTINGS table. onCreate reads the first
 * SETTINGS row into w (kilograms), h (centimetres) and systema (0 metric, 1 imperial), fills the
 * metric or imperial fields from those values and shows the BMI when both are positive. The two
 * radio buttons only swap which fields are visible and redraw them from w and h. The apply button
 * parses the visible fields back to kilograms and centimetres, writes them to SETTINGS and closes
 * the screen with a slide animation.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellevan.feminap.importate.Converter;

public class BMI extends AppCompatActivity {
    private Toolbar toolbar;
    Context context;
    private ADBHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Last saved weight in kilograms and height in centimetres; both stay 0 when SETTINGS has no
     * rows, and only the apply button changes them afterwards.
     */
    float w, h;
    /**
     * Unit system shared by onCreate and the listeners: 0 shows the metric fields, any other value
     * the imperial ones; it is stored as METRIC_UNIT.
     */
    int systema = 0;
    /**
     * Conversion factors per centimetre (feet, inches) and per kilogram (pounds).
     */
    float ft_u = 0.0328084f;
    float in_u = 0.393701f;
    float lb_u = 2.20462f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme has to be applied before setContentView so the inflated layout picks it up.
        setTheme(Themes.getTheme(sPref.getInt("theme", 0)));

        setContentView(R.layout.bmi);
        // Orientation is fixed from a boolean resource, so it can differ by resource qualifier.
        if (!getResources().getBoolean(R.bool.isEnabled)) {
            //Portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //Landscape mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        context = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getString(R.string.bmi));
        //db init
        dbHelper = new ADBHelper(context);
        db = dbHelper.getWritableDatabase();
        Cursor mCursor;

        // Only the first row is read; with an empty table w, h and systema keep their defaults of
        // 0.
        mCursor = db.query("SETTINGS", null, null, null,
                null, null, null);
        if (mCursor.moveToFirst()) {
            systema = mCursor.getInt(mCursor
                    .getColumnIndex("METRIC_UNIT"));
            w = mCursor.getFloat(mCursor
                    .getColumnIndex("BMI_WEIGHT"));
            h = mCursor.getFloat(mCursor
                    .getColumnIndex("BMI_HEIGHT"));
            Log.e("w", "" + w);
            Log.e("h", "" + h);
        }
        mCursor.close();
        final TextView your_bmi = (TextView) findViewById(R.id.your_bmi);
        final RadioButton metr = (RadioButton) findViewById(R.id.metr);
        final RadioButton imper = (RadioButton) findViewById(R.id.imper);
        final LinearLayout metric_h = (LinearLayout) findViewById(R.id.metric_h);
        final LinearLayout imperial_h = (LinearLayout) findViewById(R.id.imper_h);
        final TextView weight_unit = (TextView) findViewById(R.id.weight_unit);
        final AutoCompleteTextView height_cm = (AutoCompleteTextView) findViewById(R.id.height_cm);
        final AutoCompleteTextView height_ft = (AutoCompleteTextView) findViewById(R.id.height_ft);
        final AutoCompleteTextView height_in = (AutoCompleteTextView) findViewById(R.id.height_in);
        final AutoCompleteTextView weight = (AutoCompleteTextView) findViewById(R.id.weight);
        // Puts the cursor after any text already in each field.
        height_cm.setSelection(height_cm.getText().length());
        height_ft.setSelection(height_ft.getText().length());
        height_in.setSelection(height_in.getText().length());
        weight.setSelection(weight.getText().length());

        if (w > 0 && h > 0) {
            your_bmi.setVisibility(View.VISIBLE);
            // h / 100 * h / 100 evaluates left to right as ((h/100)*h)/100, which is height in
            // metres squared; for w = 60 and h = 165 that is 2.7225, giving about 22.04 before
            // Converter.round1.
            float bmi = w / (h / 100 * h / 100);
            Log.e("bmi", "" + bmi);
            your_bmi.setText(getString(R.string.your_bmi) + " " + Converter.round1(bmi));
        }

        if (systema == 0) {
            metr.setChecked(true);
            // Height is shown as whole centimetres, while weight goes through Converter.round1.
            height_cm.setText("" + Math.round(h));
            weight.setText("" + Converter.round1(w));
        } else {
            imper.setChecked(true);
            metric_h.setVisibility(View.GONE);
            imperial_h.setVisibility(View.VISIBLE);
            weight_unit.setText(getString(R.string.lbs));
            // Imperial height is split into a feet field and an inches field, both derived from
            // the stored centimetres; a height or weight of 0 shows "0" instead of being
            // converted.
            if (h > 0) {
                height_ft.setText("" + Converter.cmToFt(h));
                height_in.setText("" + Converter.cmToIn(h));
            } else {
                height_ft.setText("0");
                height_in.setText("0");
            }
            if (w > 0) {
                weight.setText("" + Converter.kgToLbs(w));
            } else {
                weight.setText("0");
            }
        }
        // Switching units does not convert what the user typed: both listeners redraw the fields
        // from w and h, the values last loaded or saved.
        metr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                metric_h.setVisibility(View.VISIBLE);
                imperial_h.setVisibility(View.GONE);
                weight_unit.setText(getString(R.string.kg));
                systema = 0;
                weight.setText("" + Converter.round1(w));
                height_cm.setText("" + Math.round(h));
            }
        });

        imper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                metric_h.setVisibility(View.GONE);
                imperial_h.setVisibility(View.VISIBLE);
                weight_unit.setText(getString(R.string.lbs));
                if (h > 0) {
                    height_ft.setText("" + Converter.cmToFt(h));
                    height_in.setText("" + Converter.cmToIn(h));
                } else {
                    height_ft.setText("0");
                    height_in.setText("0");
                }
                if (w > 0) {
                    weight.setText("" + Converter.kgToLbs(w));
                } else {
                    weight.setText("0");
                }
                systema = 1;
            }
        });

        Button create = (Button) findViewById(R.id.apply);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields fall back to "0", so a blank form stores 0 and hides the BMI label.
                String we = "0", he = "0", ft = "0", in = "0";

                if (!weight.getText().toString().equals(""))
                    we = weight.getText().toString();
                if (!height_cm.getText().toString().equals(""))
                    he = height_cm.getText().toString();
                if (!height_ft.getText().toString().equals(""))
                    ft = height_ft.getText().toString();
                if (!height_in.getText().toString().equals(""))
                    in = height_in.getText().toString();
                Log.e("ft", "ft" + ft);
                Log.e("in", "in" + in);

                float wei, hei;
                // Values are stored in kilograms and centimetres in both branches: metric input is
                // taken as is, imperial input goes through Converter. Only the fields of the
                // active system are read. Metric height is parsed as an int, so it must be a whole
                // number of centimetres.
                if (systema == 0) {
                    wei = Float.parseFloat(we);
                    hei = (float)Integer.parseInt(he);
                } else {
                    wei = Converter.lbsToKg(Float.parseFloat(we));
                    hei = Converter.inToCm(Integer.parseInt(ft),Integer.parseInt(in));
                }
                Log.e("hei", "" + hei);
                ContentValues values = new ContentValues();
                values.put("METRIC_UNIT", systema);
                values.put("BMI_WEIGHT", wei);
                values.put("BMI_HEIGHT", hei);
                // With no where clause the update applies to every row of SETTINGS.
                db.update("SETTINGS", values, null, null);
                // Keeping w and h in step with what was just saved lets the radio listeners redraw
                // from the new values.
                w = wei;
                h = hei;
                if (wei > 0 && hei > 0) {
                    your_bmi.setVisibility(View.VISIBLE);
                    // Height is rounded to whole centimetres for the BMI only; the unrounded value
                    // has already been stored.
                    hei = Math.round(hei);
                    float bmi = wei / (hei / 100 * hei / 100);
                    Log.e(wei + "bmi" + hei, "" + bmi);
                    your_bmi.setText(getString(R.string.your_bmi) + " " + Converter.round1(bmi));
                } else {
                    your_bmi.setVisibility(View.GONE);

                }
                // The screen closes on apply; overridePendingTransition is called after finish so
                // the slide transition is used for this exit.
                finish();

                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
            }

        });

    }

    /**
     * The Up arrow closes the screen with the same slide transition as apply and back; other items
     * go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which finishes the activity, so this transition
        // replaces the default one.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
