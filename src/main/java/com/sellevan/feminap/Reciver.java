/*
 * Turns an alarm broadcast into a notification, then schedules MyService for just after the next
 * midnight. The text comes from the "extra" string extra. When the "contra" flag is set, the
 * notification gains Cancel and take-pill buttons, and the take-pill button opens TakePill with
 * the given "id".
 */
package com.sellevan.feminap;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class Reciver extends BroadcastReceiver {
	final String LOG_TAG = "myLogs";
	public void onReceive(Context ctx, Intent intent) {
		Log.d(LOG_TAG, "onReceive" + intent.getStringExtra("extra"));
		Bundle extras = intent.getExtras();
		// getInt returns 0 for a missing "id", so only a real nonzero id is logged.
		if (extras.getInt("id") != 0) {
			Log.e("extra", "" + extras.getInt("id"));
		}
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nb;
		// Tapping the notification, or its Cancel button, opens SplashActivity in a fresh task,
		// because FLAG_ACTIVITY_CLEAR_TASK drops the old stack.
		Intent int_cancel2 = new Intent(ctx, SplashActivity.class);
		int_cancel2.setAction("data"); 
		int_cancel2.addCategory(Intent.CATEGORY_HOME);
		int_cancel2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent Cancel  = PendingIntent.getActivity(ctx, 0, int_cancel2, 0);
		if (extras.getBoolean("contra")) {
			Intent int_ok = new Intent(ctx, TakePill.class);
			int_ok.putExtra("id",extras.getInt("id"));
			// Extras are not part of the PendingIntent match, so FLAG_UPDATE_CURRENT puts this
			// "id" into any existing one instead of delivering an earlier "id".
			PendingIntent Ok = PendingIntent.getActivity(ctx, 0, int_ok, PendingIntent.FLAG_UPDATE_CURRENT);
			nb = new NotificationCompat.Builder(ctx)
			.setContentTitle("Feminap")
			.setContentText("" +extras.getString("extra"))
			.setPriority(Notification.PRIORITY_MAX)
			.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
			.setContentIntent(Cancel)
			.setDefaults(Notification.DEFAULT_SOUND)
			.setAutoCancel(true)
			.addAction(R.drawable.ic_action_delete_item, ctx.getString(R.string.cancel), Cancel)
			.addAction(R.drawable.ic_action_ok, ctx.getString(R.string.take_pill), Ok)
			.setSmallIcon(R.drawable.ic_stat_feminap)
			.build();
		} else {
			nb = new NotificationCompat.Builder(ctx)
			.setContentTitle("Feminap")
			.setContentText("" +extras.getString("extra"))
			.setPriority(Notification.PRIORITY_MAX)
			.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
			.setContentIntent(Cancel)
			.setDefaults(Notification.DEFAULT_SOUND)
			.setAutoCancel(true)
			.setSmallIcon(R.drawable.ic_stat_feminap)
			.build();
		}
		// The notification ID is random in 0 to 999, so earlier notifications usually stay. Two
		// that draw the same number replace each other.
		int m = new Random().nextInt(1000);
		nm.notify(m, nb);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Intent in2 = new Intent(ctx, MyService.class);
		// The fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so this am.set
		// replaces any alarm set earlier for it.
		PendingIntent pen = PendingIntent.getService(ctx, 10000, in2, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar c = Calendar.getInstance();
		Log.e("sss_res", "" + DateFormat.format(" dd MMMM yyyy HH:mm:ss",c));
		// Calendar is lenient, so day 31 plus 1 rolls over to the first of the next month. The
		// alarm then fires at 00:00:01 that day.
		c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)+1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 1);
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pen);
	}

}
