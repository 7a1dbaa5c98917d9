package location;
import android.content.Context;
import android.os.Bundle;
import java.util.TimeZone;
import java.util.function.Consumer;
public class LocationDetails {
    public LocationDetails(Context context) { }
    public void setPlace(double latitude, double longitude, String name, TimeZone timeZone) { }
    public double getLatitude() { return 0; }
    public double getLongitude() { return 0; }
    public String getName() { return null; }
    public TimeZone getTimeZone() { return null; }
    public Bundle toBundle() { return new Bundle(); }
    public void restoreFromBundle(Bundle bundle) { }
    public boolean fetchTimeZone(Consumer<TimeZone> callback) { return false; }
    public boolean fetchAddress(Consumer<String> callback) { return false; }
}
