/*
 * Tests the PIN flow from end to end. A settings row is inserted and the Settings activity is
 * built, then its PreferenceFragment is found. The password preference's click listener is called
 * directly, and the dialog's buttons and fields are driven. Toasts, the dialog's state, the
 * PASSWORD column and the shared preference are checked after each step. Once a PIN is stored, the
 * Password activity is built and digits are typed with its key buttons; the test then checks
 * whether MainActivity is started.
 */
package com.sellevan.feminap;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the PIN set in Settings guards the Password screen. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    static void seedSettings() {
        ContentValues v = new ContentValues();
        // These are the cycle length, period length and phase values that other test classes rely
        // on as their base settings row.
        v.put("LENG_CYCLE", 28); v.put("LENG_PERIOD", 5); v.put("FASA", 14);
        FirstRunTest.db().insert("SETTINGS", null, v);
    }

    static PreferenceFragment settings() {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        // Lets the fragment work posted during setup finish, so findFragmentById finds the
        // preference fragment.
        ShadowLooper.idleMainLooper();
        return (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks a preference as the preference screen does and returns the dialog it shows. */
    static Dialog click(PreferenceFragment f, String key) {
        Preference p = f.findPreference(key);
        // Calling the listener directly bypasses the SwitchPreference's own toggle, which is why
        // the test sets the switch state by hand before each call.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; its listener runs on the main looper. */
    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads PASSWORD from the first SETTINGS row; the test expects 0 while no PIN has been
     * accepted.
     */
    private static int storedPin() {
        Cursor c = FirstRunTest.db().query("SETTINGS", new String[]{"PASSWORD"}, null, null, null, null, null);
        c.moveToFirst();
        int pin = c.getInt(0);
        c.close();
        return pin;
    }

    @Test
    public void settingsStoresMatchingPinAndPasswordChecksIt() throws Exception {
        seedSettings();
        PreferenceFragment f = settings();
        SwitchPreference sw = (SwitchPreference) f.findPreference("password");
        // A click turns the switch on before the dialog opens; Cancel turns it off again.
        sw.setChecked(true);
        AlertDialog d = (AlertDialog) click(f, "password");
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(sw.isChecked());

        sw.setChecked(true);
        d = (AlertDialog) click(f, "password");
        EditText pin1 = (EditText) d.findViewById(R.id.pin1);
        EditText pin2 = (EditText) d.findViewById(R.id.pin2);
        // Three refused pairs: a 3-digit PIN gets enter_pin, a mismatched pair gets pin_not, and
        // an empty confirmation also gets pin_not. Each leaves the dialog open and stores nothing.
        String[][] refused = {{"123", "123"}, {"1234", "1243"}, {"1234", ""}};
        int[] message = {R.string.enter_pin, R.string.pin_not, R.string.pin_not};
        for (int i = 0; i < refused.length; i++) {
            pin1.setText(refused[i][0]);
            pin2.setText(refused[i][1]);
            press(d, AlertDialog.BUTTON_POSITIVE);
            assertEquals(f.getString(message[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
            assertEquals(0, storedPin());
        }
        // Two matching 4-digit entries close the dialog. The PIN is stored as the integer 2580,
        // and both the switch and the "password" preference stay on.
        pin1.setText("2580");
        pin2.setText("2580");
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertEquals(2580, storedPin());
        assertTrue(sw.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("password", false));

        // With the PIN on, Password waits for the code: a wrong one is cleared with its message.
        Password p = Robolectric.buildActivity(Password.class).setup().get();
        // With the PIN on, building Password starts no activity, so it waits for input.
        assertNull(shadowOf(p).getNextStartedActivity());
        EditText field = (EditText) p.findViewById(R.id.autotext);
        // The fourth digit completes a wrong code (2589), which is answered with a toast and an
        // emptied field.
        for (int id : new int[]{R.id.id2, R.id.id5, R.id.id8, R.id.id9}) p.findViewById(id).performClick();
        assertEquals(p.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(p).getNextStartedActivity());
        assertFalse(p.isFinishing());

        // The right code starts MainActivity and finishes Password.
        for (int id : new int[]{R.id.id2, R.id.id5, R.id.id8, R.id.id0}) p.findViewById(id).performClick();
        Intent main = shadowOf(p).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(p.isFinishing());
    }
}
