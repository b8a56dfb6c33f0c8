/*
 * Tests the reminder chain on the real database and Robolectric's alarm and notification shadows.
 * Each test edits the SETTINGS row, rewrites CYCLES or today's MENSTR_EVENT row, and runs
 * MyService once. It then reads the scheduled alarms and the intents saved in their
 * PendingIntents. A fired alarm runs Reciver, which posts a notification and schedules the service
 * again. A notification's take-pill action opens TakePill, which adds the pill id to today's
 * IDS_PILL list.
 */
package com.sellevan.feminap;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: MyService, Reciver, MyResiver and TakePill on the real database. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Set afresh in setUp before every test; alarms is the shadow that lists, fires and cancels
     * what am schedules.
     */
    private Application app;
    private SQLiteDatabase db;
    private AlarmManager am;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new ADBHelper(app).getWritableDatabase();
        // settings() only updates rows, so a SETTINGS row must exist before any test changes it.
        PinTest.seedSettings();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms = shadowOf(am);
    }

    /** Today plus offset days at hour:minute:00.000. */
    private static long at(int offset, int hour, int minute) {
        // Seconds and milliseconds are zeroed, so expected times match reminder times set to whole
        // minutes.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, hour); c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void settings(Object... kv) {
        ContentValues v = new ContentValues();
        // Arguments alternate column name and Integer value; any other value type throws
        // ClassCastException. The update has no where clause, so it applies to every SETTINGS row.
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], (Integer) kv[i + 1]);
        db.update("SETTINGS", v, null, null);
    }

    /** Replaces CYCLES with cycles starting these many days from today: 5 period days, ovulation on day 14. */
    private void cycles(int... starts) {
        // Arguments are day offsets from today, negated for StatsTest.cycle's days-ago: for
        // example, cycles(-10) gives a cycle that began 10 days back, with ovulation 13 days after
        // the start, 3 days ahead.
        db.delete("CYCLES", null, null);
        for (int s : starts) StatsTest.cycle(db, -s, 5);
    }

    private void runService() {
        // Runs onCreate and then one onStartCommand with flags 0 and start id 1, with no intent of
        // its own.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
    }

    /** The one pending alarm, checked to fall at the given time and to carry the given text to Reciver. */
    private ScheduledAlarm expect(long time, int text) {
        List<ScheduledAlarm> list = alarms.getScheduledAlarms();
        // Exactly one alarm must be pending, so other reminders must be switched off or must
        // already have passed.
        assertEquals(1, list.size());
        ScheduledAlarm a = list.get(0);
        // A 999 ms tolerance absorbs the milliseconds between building the expected time and the
        // service setting its alarm.
        assertEquals((double) time, a.getTriggerAtMs(), 999);
        Intent in = shadowOf(a.operation).getSavedIntent();
        assertEquals(Reciver.class.getName(), in.getComponent().getClassName());
        assertEquals(app.getString(text), in.getStringExtra("extra"));
        return a;
    }

    private ScheduledAlarm alarmFor(Class<?> target) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(target.getName())) return a;
        return null;
    }

    private void clearAlarms() {
        // Cancelling every pending alarm lets the next service run be judged on the alarms it sets
        // alone.
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) am.cancel(a.operation);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String todayPills() {
        Calendar c = Calendar.getInstance();
        Cursor cur = db.query("MENSTR_EVENT", new String[]{"IDS_PILL"}, "Y=? AND M=? AND D=?",
                new String[]{"" + c.get(Calendar.YEAR), "" + c.get(Calendar.MONTH), "" + c.get(Calendar.DATE)}, null, null, null);
        assertTrue(cur.getCount() <= 1);
        // null means today has no MENSTR_EVENT row, or that its IDS_PILL is NULL.
        String s = cur.moveToFirst() ? cur.getString(0) : null;
        cur.close();
        return s;
    }

    private void setTodayPills(String ids) {
        // Deletes every event first, so today's row is the only one; a null ids stores SQL NULL.
        db.delete("MENSTR_EVENT", null, null);
        Calendar c = Calendar.getInstance();
        ContentValues v = new ContentValues();
        v.put("Y", c.get(Calendar.YEAR)); v.put("M", c.get(Calendar.MONTH)); v.put("D", c.get(Calendar.DATE));
        v.put("IDS_PILL", ids);
        db.insert("MENSTR_EVENT", null, v);
    }

    private void takePill(int id) {
        // Only create() runs, so the pill must be recorded during onCreate.
        Robolectric.buildActivity(TakePill.class, new Intent(app, TakePill.class).putExtra("id", id)).create();
    }

    @Test
    public void bootStartsServiceWhoseReminderReciverPostsAndReschedules() {
        settings("CYCLE", 1, "H_CYCLE", 9, "OVUL", 1, "H_OVUL", 8, "M_OVUL", 30, "FERT", 1, "H_FERT", 8);
        cycles(-10); // the fertile reminder (ovulation - 6 days) is past, the ovulation one is 2 days ahead

        // The boot broadcast makes MyResiver start MyService, and the shadow keeps the started
        // intent for the next line.
        new MyResiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        // The fertile reminder has passed, so the ovulation reminder is the one alarm left, at
        // 8:30 two days ahead.
        ScheduledAlarm a = expect(at(2, 8, 30), R.string.notifi_ovul);

        alarms.fireAlarm(a);
        ShadowLooper.idleMainLooper();
        // Firing the alarm runs Reciver, which posts one notification carrying the alarm's text.
        assertEquals(1, notifications().size());
        assertEquals(app.getString(R.string.notifi_ovul),
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ScheduledAlarm again = alarmFor(MyService.class);
        assertTrue(shadowOf(again.operation).isServiceIntent());
        // Reciver also schedules the service to wake one second after next midnight.
        assertEquals((double) at(1, 0, 0) + 1000, again.getTriggerAtMs(), 999);
    }

    @Test
    public void serviceTakesTheFirstEnabledReminderOfTheNewestCycle() {
        settings("CYCLE", 1, "H_CYCLE", 9, "DELAY_CYCLE", 1, "H_DELAY_CYCLE", 10,
                "OVUL", 1, "H_OVUL", 8, "FERT", 1, "H_FERT", 7);
        // Only the newest cycle, 5 days back, counts. Its ovulation is 8 days ahead, with the
        // reminder at day 7, and its next start is 23 days ahead.
        cycles(-5, -40);
        runService();
        // With all four reminders on, the fertile one comes first, at 7:00 two days ahead;
        // switching reminders off one by one gives ovulation and then the cycle reminder.
        expect(at(2, 7, 0), R.string.notifi_fert);
        settings("FERT", 0);
        runService();
        expect(at(7, 8, 0), R.string.notifi_ovul);
        settings("OVUL", 0);
        runService();
        expect(at(22, 9, 0), R.string.notifi_cycl); // the day before the next start
        cycles(-28); // the next start was yesterday: first day of delay tomorrow
        runService();
        expect(at(1, 10, 0), R.string.notifi_delay_c1);
        settings("DELAY_CYCLE", 0, "CYCLE", 0);
        runService();
        // With every reminder off, the service cancels the alarm it set before, so no alarm at all
        // is pending.
        assertTrue(alarms.getScheduledAlarms().isEmpty()); // the earlier alarm is withdrawn
    }

    @Test
    public void contraceptionReminderOffersTakePillWhichRecordsThePill() {
        Calendar c = Calendar.getInstance();
        // as Settings' notifi_contra dialog writes it: a pack starting today, 21 + 7 days, pill 3 at 23:59
        settings("CONTRA", 1, "H_CONTRA", 23, "M_CONTRA", 59, "ACTIVE", 21, "PASSIVE", 7, "ID_PILL", 3,
                "DAY_CONTRA", c.get(Calendar.DATE), "MONTH_CONTRA", c.get(Calendar.MONTH), "YEAR_CONTRA", c.get(Calendar.YEAR),
                "PILL", 1, "H_PILL", 23, "M_PILL", 58);
        setTodayPills("1, 2");
        runService();
        // the plain pill reminder keeps its own alarm beside the contraception one
        assertEquals(2, alarms.getScheduledAlarms().size());
        ScheduledAlarm a = null;
        for (ScheduledAlarm s : alarms.getScheduledAlarms())
            if (shadowOf(s.operation).getSavedIntent().getBooleanExtra("contra", false)) a = s;
        assertEquals((double) at(0, 23, 59), a.getTriggerAtMs(), 59999); // the service keeps the current seconds
        // The pill id comes from ID_PILL.
        assertEquals(3, shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0));

        alarms.fireAlarm(a);
        ShadowLooper.idleMainLooper();
        Notification n = notifications().get(0);
        // The second notification action (index 1) is the take-pill one, and its intent opens
        // TakePill.
        assertEquals(app.getString(R.string.take_pill), n.actions[1].title.toString());
        Intent take = shadowOf(n.actions[1].actionIntent).getSavedIntent();
        assertEquals(TakePill.class.getName(), take.getComponent().getClassName());
        Robolectric.buildActivity(TakePill.class, take).create();
        // TakePill appends 3 to the comma-and-space list in today's row.
        assertEquals("1, 2, 3", todayPills());
    }

    @Test
    public void contraceptionFollowsThePackAndTakePillKeepsTheList() {
        settings("CONTRA", 1, "H_CONTRA", 23, "M_CONTRA", 59, "ACTIVE", 21, "PASSIVE", 7, "ID_PILL", 3);
        // pack day 24 and 28 are break days: only the service is woken after midnight; day 46 is day 18 of pack 2
        int[] packDay = {24, 28, 46};
        boolean[] pill = {false, false, true};
        for (int i = 0; i < packDay.length; i++) {
            Calendar c = Calendar.getInstance(); c.add(Calendar.DATE, 1 - packDay[i]);
            settings("DAY_CONTRA", c.get(Calendar.DATE), "MONTH_CONTRA", c.get(Calendar.MONTH), "YEAR_CONTRA", c.get(Calendar.YEAR));
            clearAlarms();
            // Alarms are cleared before each run, so each iteration checks only what this run
            // scheduled: a pill alarm or a service wake, never both.
            runService();
            assertEquals("pack day " + packDay[i], pill[i], alarmFor(Reciver.class) != null);
            assertEquals("pack day " + packDay[i], !pill[i], alarmFor(MyService.class) != null);
        }
        // a pack that starts in two days sets no pill reminder yet
        Calendar c = Calendar.getInstance(); c.add(Calendar.DATE, 2);
        settings("DAY_CONTRA", c.get(Calendar.DATE), "MONTH_CONTRA", c.get(Calendar.MONTH), "YEAR_CONTRA", c.get(Calendar.YEAR));
        clearAlarms();
        runService();
        // Only the pill alarm is checked here; other alarms this run may set are not asserted.
        assertNull(alarmFor(Reciver.class));

        // A later reminder for another pill: every take-pill action records the pill now chosen.
        Intent in = new Intent(app, Reciver.class).putExtra("extra", "x").putExtra("contra", true);
        // putExtra changes and returns the same Intent, so the second call sees id 4; the loop
        // checks that both notifications' actions carry 4.
        new Reciver().onReceive(app, in.putExtra("id", 2));
        new Reciver().onReceive(app, in.putExtra("id", 4));
        for (Notification n : notifications())
            assertEquals(4, shadowOf(n.actions[1].actionIntent).getSavedIntent().getIntExtra("id", 0));

        // An id already listed is not added again.
        setTodayPills("1, 3");
        takePill(3);
        assertEquals("1, 3", todayPills());
        // An empty list, a NULL column and a missing row all end up with just "3"; with no row,
        // TakePill creates today's row.
        setTodayPills("");
        takePill(3);
        assertEquals("3", todayPills());
        setTodayPills(null);
        takePill(3);
        assertEquals("3", todayPills());
        db.delete("MENSTR_EVENT", null, null);
        takePill(3);
        assertEquals("3", todayPills());
    }
}
