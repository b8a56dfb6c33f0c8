/*
 * Robolectric tests of the BMI screen that drive its form through view ids and read back the first
 * SETTINGS row through a database opened with ADBHelper. The first test enters metric values and
 * then imperial ones. It checks that both are stored as kilograms and centimetres, that
 * METRIC_UNIT records the choice, and that each reopening shows the same BMI. The second test
 * starts from stored values and checks that switching units refills the form from storage and that
 * an empty form stores zeros.
 */
package com.sellevan.feminap;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BmiTest {
    /**
     * Opened on the test application, so rows inserted here are the ones the BMI activity reads
     * during setup.
     */
    SQLiteDatabase db = new ADBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

    /**
     * setup runs create, start and resume, so the form is already filled from SETTINGS when the
     * activity is returned.
     */
    BMI open() {
        return Robolectric.buildActivity(BMI.class).setup().get();
    }

    static TextView field(BMI b, int id) {
        return (TextView) b.findViewById(id);
    }

    /** Fills the form's weight and heights and presses apply. */
    static void apply(BMI b, String weight, String cm, String ft, String in) {
        field(b, R.id.weight).setText(weight);
        field(b, R.id.height_cm).setText(cm);
        field(b, R.id.height_ft).setText(ft);
        field(b, R.id.height_in).setText(in);
        // Clicking apply writes SETTINGS and, as the first test checks, finishes the activity.
        b.findViewById(R.id.apply).performClick();
    }

    /** SETTINGS' METRIC_UNIT, BMI_WEIGHT and BMI_HEIGHT (one decimal). */
    String stored() {
        Cursor c = db.query("SETTINGS", new String[]{"METRIC_UNIT", "BMI_WEIGHT", "BMI_HEIGHT"}, null, null, null, null, null);
        c.moveToFirst();
        // The height is rounded to one decimal because converted inches leave a long fraction: 5
        // ft 7 in is 67 × 2.54 = 170.18 cm, which becomes 1701.8, rounds to 1702 and prints as
        // 170.2.
        String s = c.getInt(0) + " " + c.getFloat(1) + " " + Math.round(c.getFloat(2) * 10) / 10f;
        c.close();
        return s;
    }

    @Test
    public void metricAndImperialInputStoreKilogramsAndCentimetresAndShowTheBmi() {
        ContentValues v = new ContentValues();
        v.put("LENG_CYCLE", 28); v.put("LENG_PERIOD", 4); v.put("FASA", 14);
        db.insert("SETTINGS", null, v);
        BMI b = open();
        // The inserted row sets only cycle values, so with no weight or height stored the BMI line
        // starts hidden.
        assertEquals(View.GONE, b.findViewById(R.id.your_bmi).getVisibility());
        apply(b, "60", "165", "", "");
        assertEquals("0 60.0 165.0", stored());
        // 60 / 1.65² = 22.04, shown as 22.0 after the localized label and a space.
        assertEquals(b.getString(R.string.your_bmi) + " 22.0", field(b, R.id.your_bmi).getText().toString());
        assertTrue(b.isFinishing());

        // imperial: the form converts the stored values, apply stores kg and cm again
        b = open();
        assertEquals(b.getString(R.string.your_bmi) + " 22.0", field(b, R.id.your_bmi).getText().toString());
        b.findViewById(R.id.imper).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.imper_h).getVisibility());
        // The stored 165 cm is 64.96 in, which the form shows as 5 ft 5 in, and the stored 60 kg
        // shows as 132.3 with the pounds label.
        assertEquals("5/5/132.3 " + b.getString(R.string.lbs), field(b, R.id.height_ft).getText() + "/"
                + field(b, R.id.height_in).getText() + "/" + field(b, R.id.weight).getText() + " " + field(b, R.id.weight_unit).getText());
        apply(b, "154.3", "", "5", "7");
        // 154.3 lbs comes back as 70.0 kg, and METRIC_UNIT 1 records the imperial choice.
        assertEquals("1 70.0 170.2", stored());
        // 70 / 1.7018² = 24.17, shown as 24.2.
        assertEquals(b.getString(R.string.your_bmi) + " 24.2", field(b, R.id.your_bmi).getText().toString());

        // it opens again in imperial units with the same BMI
        b = open();
        assertTrue(((RadioButton) b.findViewById(R.id.imper)).isChecked());
        assertEquals(View.GONE, b.findViewById(R.id.metric_h).getVisibility());
        assertEquals("5/7/154.3", field(b, R.id.height_ft).getText() + "/" + field(b, R.id.height_in).getText() + "/" + field(b, R.id.weight).getText());
        assertEquals(b.getString(R.string.your_bmi) + " 24.2", field(b, R.id.your_bmi).getText().toString());
    }

    @Test
    public void emptyFieldsStoreZeroAndHideTheBmi() {
        ContentValues v = new ContentValues();
        // Unlike the first test, weight and height are already stored, so the BMI line shows on
        // opening.
        v.put("LENG_CYCLE", 28); v.put("BMI_WEIGHT", 60); v.put("BMI_HEIGHT", 182); v.put("METRIC_UNIT", 0);
        db.insert("SETTINGS", null, v);
        BMI b = open();
        assertEquals(View.VISIBLE, b.findViewById(R.id.your_bmi).getVisibility());
        // back to metric drops unsaved edits and refills the fields from the stored values
        b.findViewById(R.id.imper).performClick();
        // 182 cm is 71.65 in, which rounds to 6 ft 0 in
        assertEquals("6/0", field(b, R.id.height_ft).getText() + "/" + field(b, R.id.height_in).getText());
        field(b, R.id.weight).setText("999");
        b.findViewById(R.id.metr).performClick();
        // The weight comes back as 60.0 and the height as 182, so the two fields format the stored
        // numbers differently.
        assertEquals("60.0/182", field(b, R.id.weight).getText() + "/" + field(b, R.id.height_cm).getText());
        apply(b, "", "", "", "");
        // Empty fields are stored as zero rather than refused, and a zero BMI hides its line.
        assertEquals("0 0.0 0.0", stored());
        assertEquals(View.GONE, b.findViewById(R.id.your_bmi).getVisibility());
    }
}
