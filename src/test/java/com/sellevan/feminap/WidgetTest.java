/*
 * Drives the three home-screen widget providers through their setup activities and update
 * broadcasts under Robolectric, then reads the views the shadow widget manager inflated from their
 * RemoteViews. Each test starts from a fresh database with seeded settings and a single cycle that
 * began ten days ago. The cycle helper rewrites that cycle to move "today" to another cycle day.
 * Configure, update and tapPill change the widget, and text, visibility and image read it back.
 * The pill test plugs a proxy into AppWidgetManager so provider-wide updates reach each widget.
 */
package com.sellevan.feminap;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.android.internal.appwidget.IAppWidgetService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: MyWidget, MyWidget2 and MyWidget3 as their setup screens and the database leave them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private SQLiteDatabase db;
    private AppWidgetManager manager;
    /**
     * The Robolectric shadow that creates widgets, finds their providers and holds the views last
     * pushed to them.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new ADBHelper(app).getWritableDatabase();
        PinTest.seedSettings();
        cycle(-10); // today is day 11 of 28 and a fertile day, so MyWidget has an icon to show
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
    }

    /** Replaces CYCLES with one cycle starting this many days from today, ovulation on its day 14. */
    private void cycle(int start) {
        // All rows go first, so exactly one cycle decides the day being shown.
        db.delete("CYCLES", null, null);
        // The start is negated, so cycle(-10) passes 10.
        StatsTest.cycle(db, -start, 5);
    }

    /** The widget's setup screen: pick the radio button, set the check boxes (if any), press OK. */
    private void configure(Class<? extends Activity> setup, int id, int radio, boolean text, boolean icon) {
        // setup() runs the activity through to resumed, with the widget id it configures in the
        // intent.
        Activity a = Robolectric.buildActivity(setup,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        a.findViewById(radio).performClick();
        CheckBox check = (CheckBox) a.findViewById(R.id.check), check2 = (CheckBox) a.findViewById(R.id.check2);
        // Either check box may be missing from a setup screen. A click toggles the box, so it is
        // clicked only when its state differs from the wanted one.
        if (check != null && check.isChecked() != text) check.performClick();
        if (check2 != null && check2.isChecked() != icon) check2.performClick();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The OK button is taken to be the last child of the layout's root view.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The periodic update the system sends the widget's provider. */
    private void update(int id) {
        // The broadcast goes straight to the provider registered for this id, with only that id in
        // the extras.
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    private String text(int id, int view) {
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }

    private int visibility(int id, int view) {
        return widgets.getViewFor(id).findViewById(view).getVisibility();
    }

    private int image(int id) {
        // Gives the resource id the drawable was created from, which the tests compare with
        // R.drawable values.
        return shadowOf(((ImageView) widgets.getViewFor(id).findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cycleWidgetShowsWhatItsSetupChose() {
        widgets.setAlwaysRecreateViewsDuringUpdate(true); // each update is drawn on a fresh layout
        int id = widgets.createWidget(MyWidget.class, R.layout.widget);

        configure(ConfigActivity.class, id, R.id.of, true, false);
        // Ten days after the start, today is cycle day 11.
        assertEquals("11", text(id, R.id.tv));
        assertEquals(app.getString(R.string.day_of_cycle), text(id, R.id.d_c));
        assertEquals(View.GONE, visibility(id, R.id.img));

        configure(ConfigActivity.class, id, R.id.left, false, true);
        // Days left in the 28-day cycle counts today as well: 28 - 11 + 1 = 18.
        assertEquals("18", text(id, R.id.tv));
        assertEquals(View.GONE, visibility(id, R.id.d_c));
        assertEquals(View.VISIBLE, visibility(id, R.id.img));

        // the ninth fertile and the second and ninth ovulation pictures of Settings
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // Icon indices are zero-based, so 8 picks the ninth picture.
        sp.edit().putInt("fert_icon", 8).commit();
        update(id);
        assertEquals(R.drawable.ic_action_flower4, image(id));
        cycle(-13); // the ovulation day
        sp.edit().putInt("ovul_icon", 8).commit();
        update(id);
        assertEquals(R.drawable.ic_action_flower4, image(id));
        sp.edit().putInt("ovul_icon", 1).commit();
        update(id);
        assertEquals(R.drawable.ic_action_fert, image(id));

        // Day 31 gives 28 - 31 + 1 = -2 days left.
        cycle(-30); // two days late: none left rather than -2
        update(id);
        assertEquals("0", text(id, R.id.tv));
    }

    @Test
    public void calendarWidgetFollowsItsSetupAndPregnancyReplacesTheCycle() {
        int id2 = widgets.createWidget(MyWidget2.class, R.layout.widget2);
        configure(ConfigActivity2.class, id2, R.id.of, true, true);
        // Day of the month without zero padding, as the "d" pattern formats it.
        assertEquals(DateFormat.format("d", Calendar.getInstance()).toString(), text(id2, R.id.day));
        assertEquals("11 " + app.getString(R.string.day_of_cycle), text(id2, R.id.day_of_cycle));
        configure(ConfigActivity2.class, id2, R.id.left, true, true);
        assertEquals("18 " + app.getString(R.string.days_left), text(id2, R.id.day_of_cycle));

        int id = widgets.createWidget(MyWidget.class, R.layout.widget);
        Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
        // Day 46 counted from day 1 is 6 * 7 + 4, so 6 weeks 4 days.
        start.add(Calendar.DATE, -45); // day 46 of the pregnancy: 6 weeks 4 days
        // The end is three days ahead, which MyWidget should show as 3 days left.
        end.add(Calendar.DATE, 3);
        ContentValues v = new ContentValues();
        v.put("START", start.getTimeInMillis()); v.put("END", end.getTimeInMillis());
        db.insert("PREGPERIOD", null, v);
        update(id2);
        update(id);
        // The expected text has two spaces before the day label and must match exactly.
        assertEquals("6 " + app.getString(R.string.w) + " 4  " + app.getString(R.string.day2), text(id2, R.id.day_of_cycle));
        assertEquals("3", text(id, R.id.tv));
        // No setup ran for this MyWidget, yet during a pregnancy it shows days left with the label
        // and no icon.
        assertEquals(app.getString(R.string.days_left), text(id, R.id.d_c));
        assertEquals(View.GONE, visibility(id, R.id.img));
    }

    @Test
    public void pillWidgetFlipsItsImageOnClick() throws Exception {
        // The host's widget service, which Robolectric leaves out: an update for the whole provider
        // (MyWidget3.UpdateGUI) reaches each of its widgets.
        Field service = AppWidgetManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        // Every IAppWidgetService call on the manager now goes to this handler.
        service.set(manager, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IAppWidgetService.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // args[0] is the provider's component and args[1] its views. These views
                        // are pushed to every widget id of that provider.
                        if (m.getName().equals("updateAppWidgetProvider"))
                            manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                        // Any other service call does nothing and returns null.
                        return null;
                    }
                }));
        widgets.setAlwaysRecreateViewsDuringUpdate(true); // each update replaces the views whole
        // A static field, reset so the widget starts from the filled pill whatever ran before.
        MyWidget3.pill = false;
        int id = widgets.createWidget(MyWidget3.class, R.layout.widget3);
        assertEquals(R.drawable.fill_pill, tapPill(id, false));
        assertEquals(R.drawable.empty_pill, tapPill(id, true));
        // A tap after a tap must still flip the image. The views pushed by one tap carry a working
        // click target for the next.
        assertEquals(R.drawable.fill_pill, tapPill(id, true)); // the views a tap pushes keep the tap
        assertEquals(R.drawable.empty_pill, tapPill(id, true));
        update(id); // any other broadcast keeps the image
        assertEquals(R.drawable.empty_pill, tapPill(id, false));
    }

    private int tapPill(int id, boolean tap) {
        // The click fires the view's pending intent, which reaches the provider as a broadcast.
        if (tap) widgets.getViewFor(id).findViewById(R.id.pill).performClick();
        // Runs the queued broadcast and update on the main looper before the view is read.
        ShadowLooper.idleMainLooper();
        // The view is looked up again because every update replaces the views whole, so an earlier
        // reference would be stale.
        ImageView pill = (ImageView) widgets.getViewFor(id).findViewById(R.id.pill);
        return shadowOf(pill.getDrawable()).getCreatedFromResId();
    }
}
