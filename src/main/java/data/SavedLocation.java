package data;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
public class SavedLocation {
    public SavedLocation(Context context) { }
    public static List<SavedLocation> loadAll(Context context) { return new ArrayList<>(); }
    public void load(String id) { }
    public void delete(Context context) { }
    public String getId() { return null; }
    public String getName() { return null; }
    public double getLatitude() { return 0; }
    public double getLongitude() { return 0; }
    public TimeZone getTimeZone() { return null; }
    public String getDescription() { return null; }
    public String encode() { return null; }
}
