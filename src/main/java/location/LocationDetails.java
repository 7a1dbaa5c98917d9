/*
 * Holds one place's coordinates, name and optional time zone. It carries them between screens as a
 * Bundle through toBundle and restoreFromBundle, under the keys "latitude", "longitude", "name"
 * and "timeZone". The two fetch methods fill in missing data on new background threads:
 * fetchTimeZone asks the service whose URL comes from a string resource and keeps the reply as the
 * zone, while fetchAddress reverse geocodes to a country name. Their callbacks run on those
 * threads, and an IOException is only logged, so on failure the callback never comes.
 */
package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;

import com.draravex.androidapps.sunrise_sunset_calculator.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

/** A place: latitude, longitude, name and, when known, its time zone. */
public class LocationDetails {
    private final Context context;
    private double latitude, longitude;
    private String name;
    /**
     * Null means not known yet, and fetchTimeZone looks the zone up only then.
     */
    private TimeZone timeZone;

    public LocationDetails(Context context) {
        this.context = context;
    }

    public void setPlace(double latitude, double longitude, String name, TimeZone timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.timeZone = timeZone;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getName() { return name; }
    public TimeZone getTimeZone() { return timeZone; }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putString("name", name);
        // The key is left out when the zone is unknown, so restoreFromBundle reads null and keeps
        // the zone unknown.
        if (timeZone != null) bundle.putString("timeZone", timeZone.getID());
        return bundle;
    }

    public void restoreFromBundle(Bundle bundle) {
        String zone = bundle.getString("timeZone");
        // A missing latitude or longitude key restores as 0.
        setPlace(bundle.getDouble("latitude"), bundle.getDouble("longitude"), bundle.getString("name"),
                zone == null ? null : TimeZone.getTimeZone(zone));
    }

    /**
     * Returns false when the zone is already known. Otherwise asks the time-zone service on a
     * background thread, keeps the zone, calls back there and returns true.
     */
    public boolean fetchTimeZone(Consumer<TimeZone> callback) {
        if (timeZone != null) return false;
        // Coordinates use default double formatting, e.g. 51.5074 and -0.1278 give
        // "?lat=51.5074&lng=-0.1278".
        String url = context.getString(R.string.timezone_service_url) + "?lat=" + latitude + "&lng=" + longitude;
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // The trimmed body is taken whole as a zone ID; TimeZone.getTimeZone gives GMT for
                // an ID it does not know.
                timeZone = TimeZone.getTimeZone(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
                callback.accept(timeZone);
            } catch (IOException e) {
                Log.e("SSC", "time zone lookup failed", e);
            }
        }).start();
        // True means a lookup was started, not that it succeeded.
        return true;
    }

    /** Reverse geocodes the place on a background thread and calls back with its country name. */
    public boolean fetchAddress(Consumer<String> callback) {
        if (!Geocoder.isPresent()) return false;
        new Thread(() -> {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                // Only the first match is asked for; a null or empty result means no callback.
                if (found != null && !found.isEmpty()) callback.accept(found.get(0).getCountryName());
            } catch (IOException e) {
                Log.e("SSC", "address lookup failed", e);
            }
        }).start();
        return true;
    }
}
