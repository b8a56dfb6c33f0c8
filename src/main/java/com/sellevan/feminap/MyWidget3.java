/*
 * Draws a home-screen widget whose pill image flips between filled and empty on each tap. Each tap
 * handler fires a broadcast with action "b1" back to this provider. onReceive then flips the
 * static pill flag and pushes the new image to every instance at once. onUpdate redraws each
 * widget from the same flag and reattaches the handler. onDeleted drops the per-widget preference
 * keys.
 */
package com.sellevan.feminap;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Arrays;

public class MyWidget3 extends AppWidgetProvider {
	final static String action_b1 = "b1";
	final static String LOG_TAG = "myLogs";
	/**
	 * Shared by updateWidget and onReceive: true shows empty_pill and false shows fill_pill. As a
	 * static field it lives only in process memory, so it starts again at false whenever the
	 * process restarts.
	 */
	static boolean pill = false;

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(LOG_TAG, "onEnabled");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d(LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));
		SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
		for (int id : appWidgetIds) {
			updateWidget(context, appWidgetManager, sp, id);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.d(LOG_TAG, "onDeleted " + Arrays.toString(appWidgetIds));
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"widget_pref", Context.MODE_PRIVATE).edit();
		// Removals are queued on one editor and written together by the single commit after the
		// loop.
		for (int widgetID : appWidgetIds) {
			// The keys ConfigActivity3 saves for this widget.
			editor.remove("widget_text_" + widgetID);
			editor.remove("widget_type_" + widgetID);
		}
		editor.commit();
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d(LOG_TAG, "onDisabled");
	}

	static void updateWidget(Context context, AppWidgetManager appWidgetManager,
			SharedPreferences sp, int widgetID) {
		Log.d(LOG_TAG, "updateWidget " + widgetID);
		RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget3);
		Intent b1 = new Intent(context, MyWidget3.class);
		b1.setAction(action_b1);
		// With request code 0 and flags 0, every widget gets the same broadcast PendingIntent,
		// because the Intents match.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, b1, 0);
		widgetView.setOnClickPendingIntent(R.id.pill, actionPendingIntent);
		// Reads the shared flag, so a redraw shows whatever the last tap left.
		widgetView.setInt(R.id.pill, "setImageResource", pill ? R.drawable.empty_pill : R.drawable.fill_pill);
		Intent clickIntent = new Intent(context, SplashActivity.class);
		clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		clickIntent.addCategory(Intent.CATEGORY_HOME);
		clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetID);
		PendingIntent.getActivity(context, 0, clickIntent, 0);
		// Only this widget ID is replaced here, while UpdateGUI replaces every instance at once.
		appWidgetManager.updateAppWidget(widgetID, widgetView);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget3);
		// Only "b1" changes the image and pushes the views, with the tap handler again, to all
		// widgets. Other actions go to the base class, whose onUpdate redraws the current image.
		if (action_b1.equals(action)) {
			if(pill) {
				pill=false;
				remoteViews.setInt(R.id.pill, "setImageResource", R.drawable.fill_pill);
			} else {
				pill = true;
				remoteViews.setInt(R.id.pill, "setImageResource", R.drawable.empty_pill);

			}
			// updateAppWidget replaces the whole view set. Without this line, the redrawn image
			// would stop responding to taps.
			remoteViews.setOnClickPendingIntent(R.id.pill, PendingIntent.getBroadcast(context, 0, new Intent(context, MyWidget3.class).setAction(action_b1), 0));
			UpdateGUI(context, remoteViews);
		} 
		super.onReceive(context, intent);
	}
	/**
	 * Addresses the provider class rather than single IDs, so all placed instances of this widget
	 * get the same views.
	 */
	public static void UpdateGUI(Context context, RemoteViews remoteViews) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context,MyWidget3.class );
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}
}
