/*
 * Robolectric tests drive the sunrise/sunset calculation screen and the saved-locations screen
 * through their views, asserting on started intents, toasts, storage and view state. `start`
 * builds the main activity and keeps its controller, so a test can later recreate it or deliver
 * new intents. `await` lets background lookups finish. `openSaved` chains name lookups, which
 * store places through `SavedLocation`, into building the saved screen from the intent the main
 * screen started. `pick` and `saved` are kept so that screen's result can be handed back by hand.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;
import com.draravex.androidapps.utils.locationinput.*;
import data.SavedLocation;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can call `recreate` and `newIntent`; after `recreate`, `main` must be read
     * again from it.
     */
    ActivityController<CurrentLocationSunriseSunsetCalculation> c;
    CurrentLocationSunriseSunsetCalculation main;
    /**
     * The intent the main screen started for the saved list; `receiveResult` reuses it as the
     * request intent.
     */
    Intent pick;
    Activity saved;

    void start(Intent i) {
        c = Robolectric.buildActivity(CurrentLocationSunriseSunsetCalculation.class, i).setup();
        main = c.get();
    }

    LocationField field() {
        return main.findViewById(R.id.locationText);
    }

    void await(BooleanSupplier done) {
        // Polls up to 2000 times, parking about 10 ms each time and then draining the main looper
        // so posted results land: roughly 20 s at most. On timeout it returns quietly, and the
        // next assertion reports the failure.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(9999999);
            idleMainLooper();
        }
    }

    void type(String name) {
        EditText t = (EditText) field().getChildAt(0);
        t.setText(name);
        // Action 0 on the text child stands in for the user pressing the keyboard action, which
        // starts the lookup.
        t.onEditorAction(0);
        // A name with no match ends in the toast instead of a valid location; without that second
        // condition, typing "x" would wait the full 20 s.
        await(() -> field().hasValidLocation() || showedToast(main.getString(R.string.no_valid_location)));
    }

    /** Finds the places by name, which saves them, then opens the saved ones. */
    ExpandableListView openSaved(String... names) {
        timezone.TimeZoneServer.start(app.getString(R.string.timezone_service_url));
        start(null);
        for (String n : names)
            type(n);
        // Lookups finish out of step with typing, so this waits until every name has been stored.
        await(() -> SavedLocation.loadAll(app).size() == names.length);
        // Child 1 of the field opens the saved list; its intent is captured rather than run, then
        // built into the saved activity by hand.
        field().getChildAt(1).performClick();
        pick = shadowOf(main).getNextStartedActivity();
        saved = Robolectric.buildActivity(MySavedLocationActivity.class, pick).setup().get();
        idleMainLooper();
        return saved.findViewById(R.id.location_list);
    }

    @Test
    public void datePicked() {
        start(null);
        EditText date = main.findViewById(R.id.dateField);
        // "%tb %<td, %<tY" formats today as, for example, "Jan 05, 2024": short month, zero-padded
        // day, year, with "%<" reusing the same `Date`.
        assertEquals(String.format("%tb %<td, %<tY", new Date()), "" + date.getText());
        // An ACTION_UP touch on the date field is what opens the picker fragment, read back as the
        // first fragment.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idleMainLooper();
        DatePickerFragment d = (DatePickerFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(main.day, ((DatePickerDialog) d.getDialog()).getDatePicker().getDayOfMonth());
        // Month 0 is January, since picker months are zero-based, so this gives "Jan 05, 2024".
        d.onDateSet(null, 2024, 0, 5);
        assertEquals("Jan 05, 2024", "" + date.getText());
    }

    @Test
    public void typedPlaceCalculatedAndKept() {
        start(null);
        View calculate = main.findViewById(R.id.calculateButton);
        calculate.performClick();
        // With no location yet, calculate must start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        type("Sydney");
        calculate.performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        // `Bundle` does not override `equals`, so the two are compared through their string forms.
        assertEquals("" + field().getLocation().toBundle(), "" + i.getBundleExtra("location"));
        shadowOf(main).clickMenuItem(R.id.menu_see_sun);
        assertEquals("utils.SkyMapActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Rebuilding the activity checks that the field restores "Sydney" from saved state.
        c.recreate();
        main = c.get();
        assertEquals("Sydney", field().getLocation().getName());
        type("x");
        // A failed lookup clears the earlier valid location rather than keeping it.
        assertFalse(field().hasValidLocation());
    }

    @Test
    public void deepLinkElseDevicePlace() {
        // Granted permission and a last fix with latitude 12 stand in for the device's position.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location l = new Location("gps");
        l.setLatitude(12);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", l);
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://h/a/b/in/mumbai")));
        await(() -> shadowOf(main).getNextStartedActivity() != null);
        // An unknown city falls back to the device fix, which is why latitude 12 is expected.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://h/a/b/in/x")));
        await(() -> field().hasValidLocation());
        assertEquals(12, field().getLocation().getLatitude(), 0);
        // This link's path lacks the leading segment of the others and must start nothing.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://h/b/in/mumbai")));
        idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void savedPlaceExpandsAndSelectedComesBack() {
        ExpandableListView l = openSaved("Sydney", "London");
        // Row 0 holds London although Sydney was typed first, as the selected name below and
        // `deleteIsUndone`'s index 0 both show.
        View row = l.getChildAt(0);
        row.performClick();
        idleMainLooper();
        assertEquals(6, l.getChildCount());
        row.performClick();
        // A second click on the same row collapses it again.
        assertFalse(l.isGroupExpanded(0));
        row.findViewById(R.id.select_button).performClick();
        // Results are not routed between separately built activities, so the saved screen's code
        // and intent are passed to the main screen by hand.
        shadowOf(main).receiveResult(pick, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        assertEquals("London", field().getLocation().getName());
    }

    /** The undo bar: its message, then its Undo button. */
    ViewGroup undoBar() {
        ViewGroup content = saved.findViewById(android.R.id.content);
        // The undo bar is added last to the content frame, so it is the last child; child 0 is the
        // message and child 1 is the Undo button.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void deletingLastClosesScreen() {
        openSaved("Sydney");
        saved.findViewById(R.id.delete_button).performClick();
        // Deleting the only place both empties storage and finishes the screen.
        assertTrue(SavedLocation.loadAll(app).isEmpty() && saved.isFinishing());
        assertEquals("Deleted \"Sydney\"", "" + ((TextView) undoBar().getChildAt(0)).getText());
        assertTrue(showedToast(main.getString(R.string.no_saved_locations)));
    }

    @Test
    public void deleteIsUndone() {
        ExpandableListView l = openSaved("Sydney", "London");
        // The full encoded form is kept so that undo is checked to restore the same entry, not
        // just its name.
        String london = SavedLocation.loadAll(app).get(0).encode();
        l.getChildAt(0).findViewById(R.id.delete_button).performClick();
        assertEquals(1, l.getExpandableListAdapter().getGroupCount());
        undoBar().getChildAt(1).performClick();
        assertEquals(london, SavedLocation.loadAll(app).get(0).encode());
        assertEquals(2, l.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void drawerAndUpArrow() {
        openSaved("Sydney");
        ListView nav = saved.findViewById(R.id.nav_list);
        // Item 1 is checked as the current screen; item 0 leads back to the main screen.
        assertTrue(nav.isItemChecked(1));
        nav.performItemClick(null, 0, 0);
        assertEquals(main.getComponentName(), shadowOf(saved).getNextStartedActivity().getComponent());
        shadowOf(saved).clickMenuItem(android.R.id.home);
        assertTrue(saved.isFinishing());
    }
}
