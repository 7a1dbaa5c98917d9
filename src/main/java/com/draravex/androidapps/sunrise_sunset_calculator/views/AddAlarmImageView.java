package com.draravex.androidapps.sunrise_sunset_calculator.views;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageButton;
public class AddAlarmImageView extends AppCompatImageButton {
    public interface Host { Bundle getLocationBundle(); }
    public AddAlarmImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
