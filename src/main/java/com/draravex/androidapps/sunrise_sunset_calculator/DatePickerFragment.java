package com.draravex.androidapps.sunrise_sunset_calculator;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if getActivity() yields any other type. The picker opens on the
        // year, month and day held there.
        final CurrentLocationSunriseSunsetCalculation activity = (CurrentLocationSunriseSunsetCalculation) getActivity();
        return new DatePickerDialog(activity, this, activity.year, activity.month, activity.day);

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((CurrentLocationSunriseSunsetCalculation) getActivity()).setDate(year, month, day);
    }
}
