/*
 * Robolectric test of the card settings screen and the main page whose cards it orders. page reads
 * card titles from the main adapter after position 0, open taps the last card and builds the
 * activity that tap started, and rows reads each settings row's title with a minus for an unticked
 * box. The test reorders and hides cards, saves with the ok menu item, then resumes the main
 * activity so its page is rebuilt. It then checks that leaving the screen by Up keeps the saved
 * order.
 */
package com.sellevan.feminap;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sellevan.feminap.MainScreenTest.card;
import static com.sellevan.feminap.MainScreenTest.idle;
import static com.sellevan.feminap.MainScreenTest.seed;
import static com.sellevan.feminap.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card settings screen, opened from the last card of the day's page, and the page it orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CardOrderTest {

    /** Titles of the day's cards after the cycle card. */
    static List<String> page(MainActivity a) {
        List<String> t = new ArrayList<String>();
        // Starting at 1 skips the cycle card, so the list ends with the settings card itself.
        for (int i = 1; i < a.adapter.getItemCount(); i++) t.add(text(card(a, i), R.id.title));
        return t;
    }

    static MinimalDraggableExampleActivity open(MainActivity a) {
        // The last card is the settings card; its click only records an intent, which the shadow
        // hands back below.
        card(a, a.adapter.getItemCount() - 1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MinimalDraggableExampleActivity.class.getName(), i.getComponent().getClassName());
        // The captured intent is passed on, so the screen receives whatever extras the main
        // activity put in it.
        return Robolectric.buildActivity(MinimalDraggableExampleActivity.class, i).setup().get();
    }

    /** Titles of the settings rows, with a minus before each hidden one. */
    static List<String> rows(MinimalDraggableExampleActivity s) {
        // Idling first lets pending adapter changes, such as a move, reach the layout before
        // holders are looked up by position.
        idle();
        RecyclerView rv = (RecyclerView) s.findViewById(R.id.recycler_view);
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition is null for rows that are not laid out, so every
            // row must fit on the tall screen set by the class's qualifiers.
            CheckBox cb = (CheckBox) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkbox);
            t.add((cb.isChecked() ? "" : "-") + text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.title));
        }
        return t;
    }

    @Test
    public void cardSettingsReorderAndHideCardsAndTheDaysPageFollows() {
        seed(-1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        String love = a.getString(R.string.love), note = a.getString(R.string.note), temp = a.getString(R.string.temp),
                symp = a.getString(R.string.symp), pill = a.getString(R.string.pill), mood = a.getString(R.string.nastr),
                weight = a.getString(R.string.weight), sett = a.getString(R.string.menu_setting);
        // Eight titles: the seven entry cards in default order, with the settings card last.
        assertEquals(Arrays.asList(love, note, temp, symp, pill, mood, weight, sett), page(a));

        MinimalDraggableExampleActivity s = open(a);
        // The settings list holds the seven entry cards but not the settings card itself.
        assertEquals(Arrays.asList(love, note, temp, symp, pill, mood, weight), rows(s));
        // A drag ends in the adapter's move: weight to the top. Then note is unticked.
        s.adapter.onMoveItem(6, 0);
        // After the move the order is weight, love, note and so on, so position 2 is note, and
        // clicking its checkbox unticks it.
        idle();
        ((RecyclerView) s.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.checkbox).performClick();
        shadowOf(s).clickMenuItem(R.id.ok);
        assertTrue(s.isFinishing());

        // Pausing and resuming makes the main page read the saved order again; the hidden note
        // card is dropped and settings stays last.
        main.pause().resume();
        assertEquals(Arrays.asList(weight, love, temp, symp, pill, mood, sett), page(a));

        // The screen opens on the kept choice; leaving it by Up changes nothing.
        s = open(a);
        assertEquals(Arrays.asList(weight, love, "-" + note, temp, symp, pill, mood), rows(s));
        // Moving weight back to the bottom is not kept, because Up finishes the screen without the
        // ok item.
        s.adapter.onMoveItem(0, 6);
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
        main.pause().resume();
        assertEquals(Arrays.asList(weight, love, temp, symp, pill, mood, sett), page(a));
    }
}
