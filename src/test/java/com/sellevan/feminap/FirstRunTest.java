/*
 * Robolectric tests of the first launch, building each activity from the intent the previous one
 * started. launchToWizard follows the launcher intent through SplashActivity and Password to the
 * Wizard. The first test picks a start date, saves a cycle length and a period length, checks the
 * SETTINGS and CYCLES rows, and follows the restart into MainActivity. The second checks which
 * lengths the Wizard refuses and then accepts the lowest ones.
 */
package com.sellevan.feminap;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a fresh install goes from the launcher to the Wizard, which stores the first cycle. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /** Builds the activity an intent names, as Android would start it. */
    static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity, so a wrong
        // target fails at once.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling lets anything posted during setup, such as work that starts the next screen, run
        // before the caller looks for the next intent.
        ShadowLooper.idleMainLooper();
        return a;
    }

    static Intent next(Activity a) {
        // Returns null when nothing was started, which the refused-input test relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    static SQLiteDatabase db() {
        // Each call opens the database through ADBHelper, so it reads what the activities wrote.
        return new ADBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private Wizard launchToWizard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        // The launcher intent names SplashActivity, which finishes after starting the next screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity password = open(next(splash));
        assertEquals(Password.class, password.getClass());
        Intent toWizard = next(password);
        // On a fresh install Password starts the Wizard and finishes.
        assertEquals(Wizard.class.getName(), toWizard.getComponent().getClassName());
        assertTrue(password.isFinishing());
        return (Wizard) open(toWizard);
    }

    private static void save(Wizard w, String cycle, String period) {
        ((EditText) w.findViewById(R.id.autotext)).setText(cycle);
        ((EditText) w.findViewById(R.id.autotext2)).setText(period);
        w.findViewById(R.id.save).performClick();
    }

    @Test
    public void launcherLeadsThroughWizardToMainScreen() throws Exception {
        Wizard w = launchToWizard();

        // The first day of the last period is picked in the date dialog: 10 days ago.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -10);
        w.findViewById(R.id.date).performClick();
        DatePickerDialog dpd = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based both here and in the dialog's updateDate.
        dpd.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dpd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        save(w, "45", "10");

        Cursor s = db().query("SETTINGS", null, null, null, null, null, null);
        assertEquals(1, s.getCount());
        s.moveToFirst();
        assertEquals(45, s.getInt(s.getColumnIndex("LENG_CYCLE")));
        assertEquals(10, s.getInt(s.getColumnIndex("LENG_PERIOD")));
        // FASA is not typed on the form, yet 14 is stored along with the two entered lengths.
        assertEquals(14, s.getInt(s.getColumnIndex("FASA")));
        s.close();

        Cursor c = db().query("CYCLES", null, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertDay(start, c, "SY", "SM", "SD");
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 9);
        // A 10-day period ends 9 days after its first day, because the start counts as day one.
        assertDay(end, c, "EY", "EM", "ED");
        // Ovulation is start + cycle - luteal - 1.
        Calendar ovul = (Calendar) start.clone();
        // 45 - 14 - 1 = 30, so with the start 10 days ago, ovulation falls 20 days from today.
        ovul.add(Calendar.DATE, 45 - 14 - 1);
        assertDay(ovul, c, "OY", "OM", "OD");
        Calendar midnight = (Calendar) start.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // The milliseconds are not cleared, so both sides are reduced to whole seconds before
        // START_C is compared.
        assertEquals(midnight.getTimeInMillis() / 1000, c.getLong(c.getColumnIndex("START_C")) / 1000);
        // The first cycle ends the entered cycle length after its start.
        midnight.add(Calendar.DATE, 45);
        // END_C is midnight 45 days after the start.
        assertEquals(midnight.getTimeInMillis() / 1000, c.getLong(c.getColumnIndex("END_C")) / 1000);
        c.close();

        // The Wizard restarts the app, which now passes Password (no PIN) to the main screen.
        assertTrue(w.isFinishing());
        Activity splash = open(next(w));
        Activity password = open(next(splash));
        assertEquals(MainActivity.class.getName(), next(password).getComponent().getClassName());
    }

    @Test
    public void wizardRefusesEmptyAndOutOfRangeInput() throws Exception {
        Wizard w = launchToWizard();
        // Each pair is cycle then period: empty fields, periods 0 and 11, and cycles 20 and 46;
        // together with the accepted 45 and 10 in the first test and 21 and 1 below, this checks
        // both ends of cycles 21–45 and periods 1–10.
        String[][] refused = {{"28", ""}, {"", "5"}, {"28", "0"}, {"28", "11"}, {"20", "5"}, {"46", "5"}};
        int[] message = {R.string.no_text, R.string.no_text, R.string.no_text_period, R.string.no_text_period,
                R.string.no_text_cycl, R.string.no_text_cycl};
        for (int i = 0; i < refused.length; i++) {
            save(w, refused[i][0], refused[i][1]);
            // The pair is used as the failure message, so a failing case names its input.
            assertEquals(refused[i][0] + "/" + refused[i][1], w.getString(message[i]), ShadowToast.getTextOfLatestToast());
            assertFalse(w.isFinishing());
        }
        // A refusal writes nothing to either table and starts no activity.
        assertEquals(0, db().query("SETTINGS", null, null, null, null, null, null).getCount());
        assertEquals(0, db().query("CYCLES", null, null, null, null, null, null).getCount());
        assertNull(next(w));

        // The lower bounds are accepted; a one-day period ends on its first day.
        save(w, "21", "1");
        // No date was picked in this test, yet the save succeeds and finishes the Wizard.
        assertTrue(w.isFinishing());
        Cursor c = db().query("CYCLES", null, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(c.getInt(c.getColumnIndex("SD")), c.getInt(c.getColumnIndex("ED")));
        c.close();
    }

    /**
     * Months are compared with Calendar.MONTH, so SM, EM and OM hold zero-based months.
     */
    static void assertDay(Calendar day, Cursor c, String y, String m, String d) {
        assertEquals(day.get(Calendar.YEAR), c.getInt(c.getColumnIndex(y)));
        assertEquals(day.get(Calendar.MONTH), c.getInt(c.getColumnIndex(m)));
        assertEquals(day.get(Calendar.DAY_OF_MONTH), c.getInt(c.getColumnIndex(d)));
    }
}
