/*
 * A Robolectric shadow answers `Geocoder` lookups from the fixed `PLACES` table without any
 * network. Forward and reverse lookups both build their results through `address`, so either
 * direction yields the same fields for a place.
 */
package shadows;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the platform's geocoder in runs and tests: a few known places, found by city name
 * (optionally followed by ", countryCode") and, in reverse, the nearest of them within 1 degree.
 */
@Implements(Geocoder.class)
public class ShadowGeocoder {
    /**
     * Each row holds city, country code, country name, latitude and longitude, read back by index
     * with casts.
     */
    private static final Object[][] PLACES = {
            {"Mumbai", "IN", "India", 19.0760, 72.8777},
            {"London", "GB", "United Kingdom", 51.5074, -0.1278},
            {"New York", "US", "United States", 40.7128, -74.0060},
            {"Sydney", "AU", "Australia", -33.8688, 151.2093},
            {"Tromso", "NO", "Norway", 69.6492, 18.9553},
    };

    @Implementation
    protected static boolean isPresent() {
        // Reporting a geocoder as present lets code that checks for one go on to call the lookups.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        // "London, gb" splits into "London" and " gb", which are trimmed and matched ignoring
        // case; "London, US" matches nothing and gives an empty list. Parts after the second are
        // ignored, and `maxResults` never caps the list.
        String[] parts = name.split(",");
        for (Object[] place : PLACES) {
            if (((String) place[0]).equalsIgnoreCase(parts[0].trim())
                    && (parts.length < 2 || ((String) place[1]).equalsIgnoreCase(parts[1].trim())))
                found.add(address(place));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            // Every place whose latitude and longitude each lie within 1 degree is returned, in
            // table order and unsorted by distance; latitude 12, longitude 0 finds none.
            if (Math.abs((double) place[3] - latitude) < 1 && Math.abs((double) place[4] - longitude) < 1)
                found.add(address(place));
        }
        return found;
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.ENGLISH);
        address.setLocality((String) place[0]);
        address.setCountryCode((String) place[1]);
        address.setCountryName((String) place[2]);
        address.setLatitude((double) place[3]);
        address.setLongitude((double) place[4]);
        return address;
    }
}
