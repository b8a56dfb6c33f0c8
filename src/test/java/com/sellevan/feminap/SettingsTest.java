/*
 * Robolectric tests for the Settings screen that open it through PinTest helpers and then check
 * what each preference stores. Cycle, period and luteal lengths, reminder times and the
 * contraception pack go into the single SETTINGS row, which setting reads back. Icon, colour and
 * theme choices go into the default shared preferences, which sp reads. Other tests cover the
 * backup file and its restore through ChooseFile, and deleting all data, which leads through the
 * splash screen to the Wizard. Each test calls PinTest.seedSettings before opening the screen, so
 * setting finds a row to read.
 */
package com.sellevan.feminap;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the Settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads one column of the first SETTINGS row as an int and closes the cursor; tests call it
     * only after seeding, since an empty table would leave no row to read.
     */
    private static int setting(String column) {
        Cursor c = FirstRunTest.db().query("SETTINGS", new String[]{column}, null, null, null, null, null);
        c.moveToFirst();
        int v = c.getInt(0);
        c.close();
        return v;
    }

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Enters a value in a length dialog and presses OK. */
    private static void enter(PreferenceFragment f, String key, String value) {
        // The dialog PinTest.click returns for a length key has an autotext field for the number.
        AlertDialog d = (AlertDialog) PinTest.click(f, key);
        ((EditText) d.findViewById(R.id.autotext)).setText(value);
        PinTest.press(d, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void lengthsAreStoredOnlyInTheirRanges() {
        PinTest.seedSettings();
        PreferenceFragment f = PinTest.settings();
        // keys, values and message are read by the same index, giving seven refused entries with
        // the toast each must show.
        String[] keys = {"leng_c", "leng_c", "leng_c", "leng_p", "leng_p", "leng_l", "leng_l"};
        // The refused numbers sit just outside the accepted ones: 20 and 46 for the cycle, 1 and
        // 11 for the period, 10 and 21 for the luteal phase; an empty entry gives the generic
        // no_text message.
        String[] values = {"", "20", "46", "1", "11", "10", "21"};
        int[] message = {R.string.no_text, R.string.no_text_cycl, R.string.no_text_cycl, R.string.no_text_period,
                R.string.no_text_period, R.string.no_text_luteal, R.string.no_text_luteal};
        for (int i = 0; i < keys.length; i++) {
            enter(f, keys[i], values[i]);
            assertEquals(keys[i] + " " + values[i], f.getString(message[i]), ShadowToast.getTextOfLatestToast());
        }
        // After seven refusals the seeded lengths 28, 5 and 14 are unchanged.
        assertEquals(28, setting("LENG_CYCLE"));
        assertEquals(5, setting("LENG_PERIOD"));
        assertEquals(14, setting("FASA"));

        // 45, 10 and 11 are each at the edge of what the refusals above leave, and are accepted.
        enter(f, "leng_c", "45");
        enter(f, "leng_p", "10");
        enter(f, "leng_l", "11");
        assertEquals(45, setting("LENG_CYCLE"));
        assertEquals(10, setting("LENG_PERIOD"));
        assertEquals(11, setting("FASA"));
        assertTrue(f.findPreference("leng_c").getSummary().toString().contains("45"));
        // A new Settings screen shows the stored lengths.
        assertTrue(PinTest.settings().findPreference("leng_l").getSummary().toString().contains("11"));
    }

    @Test
    public void iconThemeAndColourChoices() throws Exception {
        PinTest.seedSettings();
        PreferenceFragment f = PinTest.settings();
        AlertDialog d = (AlertDialog) PinTest.click(f, "icon_menstr");
        ListView list = d.getListView();
        // Builds row 1 of the icon list directly from the adapter to check its label and left
        // drawable.
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("Bikini", row.getText().toString());
        assertNotNull(row.getCompoundDrawables()[0]);
        // Clicking row 1 stores index 1 under menstr_icon.
        list.performItemClick(row, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, sp().getInt("menstr_icon", 0));

        PinTest.click(f, "color_menu");
        Intent colours = shadowOf(f.getActivity()).getNextStartedActivity();
        // FirstRunTest.open starts the activity that the color_menu click asked for, giving the
        // ColorMenu to work with.
        ColorMenu menu = (ColorMenu) FirstRunTest.open(colours);
        RecyclerView rv = (RecyclerView) menu.findViewById(R.id.List);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the holder lookups return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        // each swatch keeps its own row's colour
        LayerDrawable swatch = (LayerDrawable) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.b_img).getBackground();
        // Row 0's swatch circle must show colors[0], the colour of that row.
        assertEquals((int) menu.colors.get(0), ((GradientDrawable) swatch.findDrawableByLayerId(R.id.circle)).getColor().getDefaultColor());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(1);
        // Tapping row 1 is expected to open the colour picker dialog.
        h.itemView.performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(com.pes.androidmaterialcolorpickerdialog.R.id.colorPickerRed)).setProgress(10);
        ((SeekBar) picker.findViewById(com.pes.androidmaterialcolorpickerdialog.R.id.colorPickerGreen)).setProgress(20);
        ((SeekBar) picker.findViewById(com.pes.androidmaterialcolorpickerdialog.R.id.colorPickerBlue)).setProgress(30);
        picker.findViewById(com.pes.androidmaterialcolorpickerdialog.R.id.okColorButton).performClick();
        // Row 1's colour is stored under c_ovul and copied into the list.
        assertEquals(Color.rgb(10, 20, 30), sp().getInt("c_ovul", 0));
        assertEquals(Color.rgb(10, 20, 30), (int) menu.colors.get(1));
        assertFalse(picker.isShowing());

        // The row's def button removes the stored colour, and the list no longer holds the picked
        // one.
        h.itemView.findViewById(R.id.def).performClick();
        assertFalse(sp().contains("c_ovul"));
        assertTrue(Color.rgb(10, 20, 30) != menu.colors.get(1));

        // A theme choice restarts the app from the launcher.
        d = (AlertDialog) PinTest.click(f, "theme");
        // Selects theme 3 and confirms it; the index is stored as the theme preference.
        d.getListView().performItemClick(null, 3, 3);
        PinTest.press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, sp().getInt("theme", 0));
        assertTrue(f.getActivity().isFinishing());
        Intent restart = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the finishing Settings screen does not stay behind the
        // splash screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void remindersStoreTheirTimesAndTheContraceptionDialogChecksItsInput() {
        PinTest.seedSettings();
        PreferenceFragment f = PinTest.settings();
        // Switching on notifi_c opens a time picker for the reminder.
        TimePickerDialog tpd = (TimePickerDialog) PinTest.click(f, "notifi_c");
        tpd.updateTime(7, 45);
        tpd.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The chosen time lands in H_CYCLE and M_CYCLE, with CYCLE set to 1.
        assertEquals(7, setting("H_CYCLE"));
        assertEquals(45, setting("M_CYCLE"));
        assertEquals(1, setting("CYCLE"));
        assertTrue(((SwitchPreference) f.findPreference("notifi_c")).isChecked());
        // Cancel in the time dialog turns the reminder off.
        tpd = (TimePickerDialog) PinTest.click(f, "notifi_c");
        // Cancel sets CYCLE back to 0 and the notifi_c preference to false.
        tpd.getButton(TimePickerDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, setting("CYCLE"));
        assertFalse(sp().getBoolean("notifi_c", true));

        AlertDialog d = (AlertDialog) PinTest.click(f, "notifi_contra");
        EditText active = (EditText) d.findViewById(R.id.active);
        EditText passive = (EditText) d.findViewById(R.id.passive);
        Spinner pill = (Spinner) d.findViewById(R.id.spinner);
        // Empty active days, empty passive days and zero active days are each refused with
        // no_text, the dialog stays open and CONTRA stays 0.
        for (String[] bad : new String[][]{{"", "7"}, {"21", ""}, {"0", "7"}}) {
            active.setText(bad[0]);
            passive.setText(bad[1]);
            PinTest.press(d, AlertDialog.BUTTON_POSITIVE);
            assertEquals(f.getString(R.string.no_text), ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
            assertEquals(0, setting("CONTRA"));
        }
        active.setText("21");
        passive.setText("7");
        pill.setSelection(1);
        PinTest.press(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        // Spinner positions follow SPR_PILL sorted by NAME, so position 1 is the second row here,
        // whose first column must equal ID_PILL.
        Cursor c = FirstRunTest.db().query("SPR_PILL", null, null, null, null, null, "NAME");
        c.moveToPosition(1);
        assertEquals(c.getInt(0), setting("ID_PILL"));
        c.close();
        assertEquals(21, setting("ACTIVE"));
        assertEquals(7, setting("PASSIVE"));
        assertEquals(1, setting("CONTRA"));
        // The pack start defaults to today.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), setting("DAY_CONTRA"));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), setting("YEAR_CONTRA"));
        assertTrue(((SwitchPreference) f.findPreference("notifi_contra")).isChecked());

        d = (AlertDialog) PinTest.click(f, "notifi_contra");
        // Reopening the dialog shows the stored active days.
        assertEquals("21", ((EditText) d.findViewById(R.id.active)).getText().toString());
        // The negative button switches contraception off both in SETTINGS and on the switch.
        PinTest.press(d, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, setting("CONTRA"));
        assertFalse(((SwitchPreference) f.findPreference("notifi_contra")).isChecked());
    }

    @Test
    public void backupIsRestoredThroughChooseFile() throws Exception {
        PinTest.seedSettings();
        PreferenceFragment f = PinTest.settings();
        // The backup is expected as Feminap/backup.feminap under external storage, byte for byte
        // the same as the database file.
        PinTest.click(f, "backup_data");
        File backup = new File(Environment.getExternalStorageDirectory(), "Feminap/backup.feminap");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(f.getString(R.string.bacup_success)));
        assertArrayEquals(Files.readAllBytes(f.getActivity().getDatabasePath("feminap.db").toPath()),
                Files.readAllBytes(backup.toPath()));

        ContentValues v = new ContentValues();
        v.put("LENG_CYCLE", 40);
        // A changed cycle length that the restore must undo.
        FirstRunTest.db().update("SETTINGS", v, null, null);

        PinTest.click(f, "recovery");
        ChooseFile choose = (ChooseFile) FirstRunTest.open(shadowOf(f.getActivity()).getNextStartedActivity());
        ListView list = (ListView) choose.findViewById(R.id.List);
        // ChooseFile lists only the one backup file by name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("backup.feminap", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(choose.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        // The restored database brings back the length of 28.
        assertEquals(28, setting("LENG_CYCLE"));
        assertEquals(SplashActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void deletingAllDataLeadsBackToTheWizard() throws Exception {
        PinTest.seedSettings();
        PreferenceFragment f = PinTest.settings();
        Activity settings = f.getActivity();
        // Confirming the delete dialog finishes Settings and starts the splash screen.
        AlertDialog d = (AlertDialog) PinTest.click(f, "delete");
        PinTest.press(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        Activity splash = FirstRunTest.open(shadowOf(settings).getNextStartedActivity());
        Activity password = FirstRunTest.open(shadowOf(splash).getNextStartedActivity());
        // The splash screen starts a further activity, and that one goes on to the Wizard, as no
        // data is left.
        assertEquals(Wizard.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
    }
}
