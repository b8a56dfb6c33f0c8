/*
 * Each time the service is started it cancels its earlier reminder alarms and loads the settings
 * row and the latest row of CYCLES through ADBHelper. It then sets at most one cycle reminder,
 * picked by priority from fertile, ovulation, period and three delay times, plus a contraceptive
 * reminder and a pill reminder; each is a broadcast to Reciver carrying an "extra" message string.
 * When today's contraceptive or pill time has already passed, or today falls on a contraceptive
 * break, it sets an alarm that starts this service again just after next midnight, so the checks
 * repeat daily. Finally it stops itself. daysBetween and getDatePart count whole calendar days to
 * find where today falls in the active/passive pack sequence.
 */
package com.sellevan.feminap;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

/**
 * A start-only service whose work all happens in sendNotif; the fields below hold the values of
 * the latest run.
 */
public class MyService extends Service {

    final String LOG_TAG = "myLogs";

    /**
     * Pack lengths in days, read from the ACTIVE and PASSIVE columns: active days get a reminder
     * and passive days are the break.
     */
    int active;
    int passive;
    /**
     * Each flag is true only when its settings column equals 1, and it switches that reminder on.
     */
    boolean b_cycle, b_delay_cycle, b_ovul, b_fert, b_pill, b_contra;
    int h_cycle, m_cycle, h_delay_cycle, m_delay_cycle, h_ovul, m_ovul, h_fert, m_fert,
            h_pill, m_pill, h_contra, m_contra, day_contra, month_contra, year_contra;
    /**
     * Request codes that separate the PendingIntent slots. All cycle reminders share cycl_id, so
     * at most one of them is ever pending, and FLAG_UPDATE_CURRENT replaces the earlier one.
     */
    int cycl_id = 100, pill_id = 200, contra_id = 300;

    Cursor mCursor;
    private ADBHelper dbHelper;
    private SQLiteDatabase db;

    //обработка времени
    long menstr, delay_c1, delay_c2, delay_c3, ovul, fert, pill, contra,
            today;
    int id_contra;
    /**
     * Defaults used only when SETTINGS has no row; a loaded row overwrites them.
     */
    int cycl = 28, period = 4, luteal = 14;
    NotificationManager nm;

    public void onCreate() {
        super.onCreate();
        Log.e(LOG_TAG, "MyService create");
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public void onDestroy() {
        super.onDestroy();
        Log.e(LOG_TAG, "MyService onDestroy");

    }

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("START", "Start");
        // The whole scheduling pass runs synchronously inside this call, and the service stops
        // itself at its end.
        sendNotif(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    void sendNotif(Intent _intent) {

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pen;
        PendingIntent pen2;
        // This bare intent is reused for the cycle alarms. PendingIntent matching ignores extras,
        // so the cancels below reach alarms that were set with extras.
        Intent in = new Intent(MyService.this, Reciver.class);

        dbHelper = new ADBHelper(this);
        db = dbHelper.getWritableDatabase();

//Отмена всех сигналов---------------------------------
        pen = PendingIntent.getBroadcast(MyService.this, cycl_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both the PendingIntent and the AlarmManager entry are cancelled, so an alarm from an
        // earlier run cannot fire after the settings have changed.
        pen.cancel();
        am.cancel(pen);
        pen2 = PendingIntent.getBroadcast(MyService.this, pill_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
        pen2.cancel();
        am.cancel(pen2);
        pen2 = PendingIntent.getBroadcast(MyService.this, contra_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
        pen2.cancel();
        am.cancel(pen2);
//-------------------------------------------------------
//Загрузка настроек-------------------------------------

        Cursor mCursor = db.query("SETTINGS", null, null, null, null, null, null);

        if (mCursor.moveToFirst()) {

            // The first three columns are read by position as cycle, period and luteal lengths;
            // the columns further down are looked up by name.
            cycl = mCursor.getInt(1);
            period = mCursor.getInt(2);
            luteal = mCursor.getInt(3);

            h_cycle = mCursor.getInt(mCursor.getColumnIndex("H_CYCLE"));
            m_cycle = mCursor.getInt(mCursor.getColumnIndex("M_CYCLE"));

            if (mCursor.getInt(mCursor.getColumnIndex("CYCLE")) == 1) {
                b_cycle = true;
            } else {
                b_cycle = false;
            }

            h_delay_cycle = mCursor.getInt(mCursor.getColumnIndex("H_DELAY_CYCLE"));
            m_delay_cycle = mCursor.getInt(mCursor.getColumnIndex("M_DELAY_CYCLE"));

            if (mCursor.getInt(mCursor.getColumnIndex("DELAY_CYCLE")) == 1) {
                b_delay_cycle = true;
            } else {
                b_delay_cycle = false;
            }

            h_ovul = mCursor.getInt(mCursor.getColumnIndex("H_OVUL"));
            m_ovul = mCursor.getInt(mCursor.getColumnIndex("M_OVUL"));

            if (mCursor.getInt(mCursor.getColumnIndex("OVUL")) == 1) {
                b_ovul = true;
            } else {
                b_ovul = false;
            }

            h_fert = mCursor.getInt(mCursor.getColumnIndex("H_FERT"));
            m_fert = mCursor.getInt(mCursor.getColumnIndex("M_FERT"));

            if (mCursor.getInt(mCursor.getColumnIndex("FERT")) == 1) {
                b_fert = true;
            } else {
                b_fert = false;
            }

            h_pill = mCursor.getInt(mCursor.getColumnIndex("H_PILL"));
            m_pill = mCursor.getInt(mCursor.getColumnIndex("M_PILL"));

            if (mCursor.getInt(mCursor.getColumnIndex("PILL")) == 1) {
                b_pill = true;
            } else {
                b_pill = false;
            }

            h_contra = mCursor.getInt(mCursor.getColumnIndex("H_CONTRA"));
            m_contra = mCursor.getInt(mCursor.getColumnIndex("M_CONTRA"));

            if (mCursor.getInt(mCursor.getColumnIndex("CONTRA")) == 1) {
                b_contra = true;
            } else {
                b_contra = false;
            }

            // The contraceptive start date is later passed straight to Calendar.set, so the stored
            // month is treated as Calendar's zero-based month.
            day_contra = mCursor.getInt(mCursor.getColumnIndex("DAY_CONTRA"));
            month_contra = mCursor.getInt(mCursor.getColumnIndex("MONTH_CONTRA"));
            year_contra = mCursor.getInt(mCursor.getColumnIndex("YEAR_CONTRA"));

            active = mCursor.getInt(mCursor.getColumnIndex("ACTIVE"));
            passive = mCursor.getInt(mCursor.getColumnIndex("PASSIVE"));

            id_contra = mCursor.getInt(mCursor.getColumnIndex("ID_PILL"));

        }

        mCursor.close();


        // Only hour and minute are replaced below, so pill and contra fall on today's date and
        // keep the current seconds and milliseconds. Example: now 14:30:45 and a pill time of
        // 09:00 give 09:00:45 today, which is before today, so the pill branch reschedules for
        // tomorrow.
        Calendar cl = Calendar.getInstance();
        today = cl.getTimeInMillis();

        cl.set(Calendar.HOUR_OF_DAY, h_pill);
        cl.set(Calendar.MINUTE, m_pill);
        pill = cl.getTimeInMillis();

        cl.set(Calendar.HOUR_OF_DAY, h_contra);
        cl.set(Calendar.MINUTE, m_contra);
        contra = cl.getTimeInMillis();
//------------------------------------------------------



        mCursor = db.query("CYCLES", null, null, null, null, null, "SY,SM,SD");

        // Sorting by SY,SM,SD makes the last row the latest cycle. Columns 1–3 give its start
        // date; the ovulation and fertile times are built from the date in columns 7–9.
        if (mCursor.moveToLast()) {

            // The lenient Calendar rolls an overflowing day into later months. Example: a start on
            // day 1 with cycl 28 gives day 28, the day before the expected next start on day 29; a
            // start on day 20 gives day 47, which lands in the following month.
            cl.set(mCursor.getInt(1), mCursor.getInt(2),
                    mCursor.getInt(3) + cycl - 1, h_cycle, m_cycle, 0);
            menstr = cl.getTimeInMillis();

            // The delay reminders fall 1, 2 and 3 days after the expected start day (start +
            // cycl). Example: a start on day 1 with cycl 28 puts them on days 30, 31 and 32.
            cl.set(mCursor.getInt(1), mCursor.getInt(2),
                    mCursor.getInt(3) + cycl + 1, h_delay_cycle, m_delay_cycle, 0);
            delay_c1 = cl.getTimeInMillis();
            cl.set(mCursor.getInt(1), mCursor.getInt(2),
                    mCursor.getInt(3) + cycl + 2, h_delay_cycle, m_delay_cycle, 0);
            delay_c2 = cl.getTimeInMillis();
            cl.set(mCursor.getInt(1), mCursor.getInt(2),
                    mCursor.getInt(3) + cycl + 3, h_delay_cycle, m_delay_cycle, 0);
            delay_c3 = cl.getTimeInMillis();

            // The ovulation reminder is one day before the date in columns 7–9, and the fertile
            // reminder is six days before it.
            cl.set(mCursor.getInt(7), mCursor.getInt(8),
                    mCursor.getInt(9) - 1, h_ovul, m_ovul, 0);
            ovul = cl.getTimeInMillis();
            cl.set(mCursor.getInt(7), mCursor.getInt(8),
                    mCursor.getInt(9) - 6, h_fert, m_fert, 0);
            fert = cl.getTimeInMillis();

        }

        mCursor.close();

        // The database is closed before scheduling; everything needed later is already in fields.
        db.close();

//Рассылка сигналов-------------------------------------------------------------

        // Приоритеты сигналов
        if (fert >= today && b_fert == true) {  //если не прошло время сигнала и он включен по настройкам
            // Only the first enabled time in this chain that is not yet past is scheduled. If
            // CYCLES has no rows, these times keep their earlier field values, which are zero on a
            // fresh instance, and zero never passes the today check.
            in.putExtra("extra", getString(R.string.notifi_fert));
            pen = PendingIntent.getBroadcast(MyService.this, cycl_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP fires at wall-clock time and wakes the device to deliver the broadcast to
            // Reciver.
            am.set(AlarmManager.RTC_WAKEUP, fert, pen);

            cl.setTimeInMillis(fert);
            Log.e("fert", DateFormat.format(" dd MMMM yyyy HH:mm", cl).toString());

        } else if (ovul >= today && b_ovul == true) {
            in.putExtra("extra", getString(R.string.notifi_ovul));
            pen = PendingIntent.getBroadcast(MyService.this, cycl_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, ovul, pen);

            cl.setTimeInMillis(ovul);
            Log.e("ovul", DateFormat.format(" dd MMMM yyyy HH:mm", cl).toString());

        } else if (menstr >= today && b_cycle == true) {
            in.putExtra("extra", getString(R.string.notifi_cycl));
            pen = PendingIntent.getBroadcast(MyService.this, cycl_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, menstr, pen);

            cl.setTimeInMillis(menstr);
            Log.e("menstr", DateFormat.format(" dd MMMM yyyy HH:mm", cl).toString());

        } else if (delay_c1 >= today && b_delay_cycle == true) {
            in.putExtra("extra", getString(R.string.notifi_delay_c1));
            pen = PendingIntent.getBroadcast(MyService.this, cycl_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, delay_c1, pen);

            cl.setTimeInMillis(delay_c1);
            Log.e("c1", DateFormat.format(" dd MMMM yyyy HH:mm", cl).toString());

        } else if (delay_c2 >= today && b_delay_cycle == true) {
            in.putExtra("extra", getString(R.string.notifi_delay_c2));
            pen = PendingIntent.getBroadcast(MyService.this, cycl_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, delay_c2, pen);

            cl.setTimeInMillis(delay_c2);
            Log.e("c2", DateFormat.format(" dd MMMM yyyy HH:mm", cl).toString());

        } else if (delay_c3 >= today && b_delay_cycle == true) {
            in.putExtra("extra", getString(R.string.notifi_delay_c3));
            pen = PendingIntent.getBroadcast(MyService.this, cycl_id, in, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, delay_c3, pen);

            cl.setTimeInMillis(delay_c3);
            Log.e("c3", DateFormat.format(" dd MMMM yyyy HH:mm", cl).toString());

        }

//---------------------------------------------------------------------
// контрацепция

        if (b_contra == true) {
            // The contraceptive reminder is handled apart from the cycle chain, in its own
            // contra_id slot.
            Log.e("pill_contra", contra + "");
            Log.e("today", today + "");

            // True only when the chosen time of day is still ahead today.
            if (contra >= today) {

                Calendar cl_contra = Calendar.getInstance();
                // This keeps the current time of day, which daysBetween strips away.
                cl_contra.set(year_contra, month_contra, day_contra);

                // daysBetween is 0 when the pack started today, so the +1 makes days a one-based
                // day number. If the start date is in the future, days is zero or less and nothing
                // is scheduled.
                long days = daysBetween(cl_contra.getTimeInMillis(), today);
                days = days + 1;
                if (days >= 1) {
                    int total = active + passive;
                    // Example: active 21, passive 7, days 53 gives cof 52 / 28 + 1 = 2, and 49 <
                    // 53 <= 56 counts as a break day. active + passive must be above zero or this
                    // division throws.
                    int cof = (int) (days - 1) / total + 1; //на какую пачку приходится текущая дата
                    Log.e("cof" + cof, days + "");
                    // In each pack, days 1..active are pill days and the rest up to total are the
                    // break. Example: active 21, passive 7, days 22 gives cof 1, and 21 < 22 <=
                    // 28, so it is a break day.
                    if (total * (cof - 1) + active < days && days <= total * cof) { //если день попадает на перерыв

                        // On a break day no reminder is set; instead the service is set to restart
                        // tomorrow and check again.
                        Intent in2 = new Intent(MyService.this, MyService.class);
                        pen2 = PendingIntent.getService(MyService.this, contra_id, in2,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        Calendar c = Calendar.getInstance();
                        // Adding one to DAY_OF_MONTH relies on lenient rollover, so the 31st of
                        // January becomes the 1st of February. The result is 00:00:01 tomorrow,
                        // with the current milliseconds.
                        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 1);

                        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pen2);

                    } else {

                        // On a pill day the broadcast carries the pill text, the ID_PILL value as
                        // "id", and a true "contra" flag.
                        Intent in2 = new Intent(MyService.this, Reciver.class);
                        in2.putExtra("extra", getString(R.string.notifi_pill));
                        in2.putExtra("id", id_contra);
                        in2.putExtra("contra", true);

                        pen2 = PendingIntent.getBroadcast(MyService.this, contra_id, in2,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        am.set(AlarmManager.RTC_WAKEUP, contra, pen2);

                        cl.setTimeInMillis(contra);
                        Log.e("contra", DateFormat.format(" dd MMMM yyyy HH:mm", cl).toString());
                    }
                }
            } else {
                // Today's time has passed, so the service restarts just after midnight and
                // schedules tomorrow's reminder then.
                Log.e("else", "else");

                Intent in2 = new Intent(MyService.this, MyService.class);

                // Request code 1000 is shared with the pill branch's restart. Both use the same
                // service intent, so when both branches run they leave a single alarm.
                pen2 = PendingIntent.getService(MyService.this, 1000, in2,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar c = Calendar.getInstance();
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 1);

                am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pen2);
            }
        }
        // The pill reminder is independent of the contraceptive one and has its own pill_id slot.
        if (b_pill == true) {
            if (pill >= today) {
                Intent in2 = new Intent(MyService.this, Reciver.class);
                in2.putExtra("extra", getString(R.string.notifi_pill));

                pen2 = PendingIntent.getBroadcast(MyService.this, pill_id, in2,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, pill, pen2);

                cl.setTimeInMillis(pill);
                Log.e("pill", DateFormat.format(" dd MMMM yyyy HH:mm", cl).toString());
            } else {
                Log.e("else", "else");
                Intent in2 = new Intent(MyService.this, MyService.class);
                // Same restart as in the contraceptive branch, in the shared slot 1000.
                pen2 = PendingIntent.getService(MyService.this, 1000, in2,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar c = Calendar.getInstance();
                c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 1);

                am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pen2);

            }
        }
//----------------------------------------------------------------------------

// Отключает сервис
        stopService(new Intent(MyService.this, MyService.class));


    }

    //Разность в днях между двумя датами
    public long daysBetween(long startDate, long endDate) {
        // Both dates are cut to midnight, and then one side is stepped a day at a time, so the
        // loop runs once per day of the gap. The result is signed: from the 30th of March to the
        // 2nd of April it is 3, and with the arguments swapped it is -3.
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        // This loop runs only when the start date is after the end date, and it counts down.
        while (eDate.before(sDate)) {
            eDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween--;
        }
        return daysBetween;
    }

    //обрезать HH:mm:ss.SS
    public Calendar getDatePart(long long_date) {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTimeInMillis(long_date);                // set cal to date
        // With the time of day cleared, before() compares dates only, so two times on the same day
        // give a difference of 0.
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
    }

}
