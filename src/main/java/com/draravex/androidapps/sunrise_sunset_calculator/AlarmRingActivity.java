package com.draravex.androidapps.sunrise_sunset_calculator;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
public class AlarmRingActivity extends AppCompatActivity {
    public static void handleBoot(Context context) { }
}
