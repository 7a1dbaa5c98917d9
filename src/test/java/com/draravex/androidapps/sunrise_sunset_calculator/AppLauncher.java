/*
 * start drives the screens as a user would, with waitFor polling for each change that arrives from
 * background work. editText finds the typing field inside a composite view. print and collect turn
 * each screen's visible view tree into text lines. TimeZoneServer is started first, at the URL the
 * app reads for zone lookups, before any screen can ask for a zone.
 */
package com.draravex.androidapps.sunrise_sunset_calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import timezone.TimeZoneServer;

/**
 * The app's start under Robolectric, Android's host here (see README): launches the activity the
 * manifest names for MAIN/LAUNCHER, with the time-zone stand-in running, and prints the texts the
 * screen shows. Given -Dplace and -Ddate (yyyy-MM-dd) it enters them as a user would, presses
 * Calculate and prints the results screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TimeZoneServer.start(app.getString(R.string.timezone_service_url));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match is loaded by name, so whichever activity the manifest marks as launcher
        // is the one built.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        print(screen);
        String place = System.getProperty("place"), date = System.getProperty("date");
        if (place == null || date == null)
            return;

        // The date must be ISO yyyy-MM-dd; anything else throws DateTimeParseException.
        LocalDate day = LocalDate.parse(date);
        // The date field is opened by a lone ACTION_UP touch event, not by performClick.
        screen.findViewById(R.id.dateField).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so June gives 5.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // locationText may be a container, so the first EditText inside it is used.
        EditText placeField = editText(screen.findViewById(R.id.locationText));
        placeField.setText(place);
        // Sends Done as the keyboard would; the wait below expects this to lead to a valid place.
        placeField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        CurrentLocationSunriseSunsetCalculation main = (CurrentLocationSunriseSunsetCalculation) screen;
        // waitFor never throws, so after its deadline the flow goes on even without a valid place.
        waitFor(() -> main.getLocationField(0).hasValidLocation());
        print(screen);

        screen.findViewById(R.id.calculateButton).performClick();
        Intent results = shadowOf(screen).getNextStartedActivity();
        // No results screen was started, e.g. when there is no valid place, so there is nothing
        // more to print.
        if (results == null)
            return;
        Activity shown = Robolectric.buildActivity(DisplaySunCalculationResults.class, results).setup().get();
        // The results screen hides its progress bar once the time zone is in.
        waitFor(() -> shown.findViewById(R.id.timezoneProgressBar).getVisibility() == View.GONE);
        print(shown);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms and idles the main looper each time so work posted from background
        // threads runs; it gives up silently once uptime passes the start plus 30000.
        long end = SystemClock.uptimeMillis() + 30000;
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static EditText editText(View view) {
        // Searches depth-first in child order and returns null when the tree holds no EditText.
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static void print(Activity screen) {
        System.out.println("==== " + screen.getTitle());
        List<String> lines = new ArrayList<>();
        // Starts at the content frame, so only the activity's own views are printed; the title is
        // printed above them.
        collect(screen.getWindow().getDecorView().findViewById(android.R.id.content), lines, null);
        System.out.println(String.join("\n", lines) + "\n");
    }

    /* one line a view, or one line a horizontal row */
    private static void collect(View view, List<String> lines, StringBuilder row) {
        // Hidden or gone views skip their whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Text views print their text on one line; clickable images print their content
        // description in brackets, or "[null]" when none is set.
        String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ')
                : view instanceof ImageView && view.isClickable() ? "[" + view.getContentDescription() + "]" : "";
        if (!text.isEmpty()) {
            if (row == null)
                lines.add(text);
            else
                row.append(row.length() > 0 ? "  " : "").append(text);
        }
        if (!(view instanceof ViewGroup))
            return;
        // Only a horizontal LinearLayout outside any row starts a row; nested views join the outer
        // row, e.g. texts "A" and "B" give the line "A  B".
        boolean isRow = row == null && view instanceof LinearLayout
                && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
        StringBuilder children = isRow ? new StringBuilder() : row;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            collect(((ViewGroup) view).getChildAt(i), lines, children);
        // A row with no text adds no line.
        if (isRow && children.length() > 0)
            lines.add(children.toString());
    }
}
