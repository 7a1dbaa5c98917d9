package utils;
import android.app.Activity;
public class SkyMapActivity extends Activity { }
