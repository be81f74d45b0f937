/*
 * Walks the vacation screens end to end with Robolectric. It creates a vacation from the home
 * list, adds two excursions to it, reopens it from the list and opens one excursion, checking
 * titles and dates at each step. Robolectric only records which activity a screen starts, so each
 * next screen is built by hand from that recorded intent. AccountJobsTest also imports the
 * nextIntent and text helpers.
 */
package com.jalrodex.vacationscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrodex.vacationscheduler.UI.ExcursionDetails;
import com.jalrodex.vacationscheduler.UI.VacationDetails;
import com.jalrodex.vacationscheduler.UI.VacationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VacationJobsTest {

    static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
        // This removes the intent from Robolectric's queue, so each call sees the next start. If
        // nothing was started, the null intent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names makes a start of the wrong screen fail here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View parent, int id) {
        // getText gives a CharSequence; toString lets assertEquals compare it with a String.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void savedVacationListsItsExcursionsAndOpensOne() {
        ActivityController<VacationList> home = Robolectric.buildActivity(VacationList.class).setup();
        home.get().findViewById(R.id.floatingActionButton).performClick();
        VacationDetails newVacation = Robolectric.buildActivity(VacationDetails.class,
                nextIntent(home.get(), VacationDetails.class)).setup().get();
        ((EditText) newVacation.findViewById(R.id.editTitleText)).setText("Lisbon");
        shadowOf(newVacation).clickMenuItem(R.id.saveVacation);
        // The excursions are added from the same VacationDetails screen right after its save, and
        // their date strings are read back exactly as typed.
        addExcursion(newVacation, "Tram 28", "06/01/27");
        addExcursion(newVacation, "Belem tower", "06/02/27");

        // back on the home screen, the saved vacation opens with its excursions
        home.pause().resume();
        RecyclerView vacations = home.get().findViewById(R.id.recyclerView);
        // Idling lets RecyclerView lay out its rows, so view holders exist for
        // findViewHolderForAdapterPosition.
        shadowOf(home.get().getMainLooper()).idle();
        // Taps the last row, where the newly saved vacation is expected; this goes through
        // VacationAdapter's click listener.
        vacations.findViewHolderForAdapterPosition(vacations.getAdapter().getItemCount() - 1).itemView.performClick();
        VacationDetails vacation = Robolectric.buildActivity(VacationDetails.class,
                nextIntent(home.get(), VacationDetails.class)).setup().get();
        assertEquals("Lisbon", text(vacation.getWindow().getDecorView(), R.id.editTitleText));
        RecyclerView excursions = vacation.findViewById(R.id.excursionRecyclerView);
        shadowOf(vacation.getMainLooper()).idle();
        // Exactly the two excursions added above, in the order they were added.
        assertEquals(2, excursions.getAdapter().getItemCount());
        View first = excursions.findViewHolderForAdapterPosition(0).itemView;
        View second = excursions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Tram 28", text(first, R.id.excursionListItemTitleText));
        assertEquals("06/01/27", text(first, R.id.excursionListItemDateText));
        assertEquals("Belem tower", text(second, R.id.excursionListItemTitleText));
        assertEquals("06/02/27", text(second, R.id.excursionListItemDateText));

        // Tapping the second row must open ExcursionDetails filled with that row's title and date.
        second.performClick();
        ExcursionDetails excursion = Robolectric.buildActivity(ExcursionDetails.class,
                nextIntent(vacation, ExcursionDetails.class)).setup().get();
        assertEquals("Belem tower", text(excursion.getWindow().getDecorView(), R.id.editExcursionTitleText));
        assertEquals("06/02/27", text(excursion.getWindow().getDecorView(), R.id.editExcursionDate));
    }

    private static void addExcursion(VacationDetails vacation, String title, String date) {
        vacation.findViewById(R.id.floatingActionButton).performClick();
        ExcursionDetails excursion = Robolectric.buildActivity(ExcursionDetails.class,
                nextIntent(vacation, ExcursionDetails.class)).setup().get();
        ((EditText) excursion.findViewById(R.id.editExcursionTitleText)).setText(title);
        ((EditText) excursion.findViewById(R.id.editExcursionDate)).setText(date);
        shadowOf(excursion).clickMenuItem(R.id.saveExcursion);
        // The save closed the excursion screen; without finishing, the next addExcursion would
        // start from the wrong state.
        assertTrue(excursion.isFinishing());
    }
}
