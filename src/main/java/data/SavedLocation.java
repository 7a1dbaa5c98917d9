/*
 * A saved place, stored in the "Locations" preferences as a six-line encode() string under its id.
 * save uses the place's name as the id, so finding a place again overwrites it. decode reads the
 * same string back, both from the store and from the "location" extra.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import location.LocationDetails;

/**
 * A place found by name, kept in the "Locations" shared preferences: its encode() string under
 * its id, which is its name, so finding a place again replaces it.
 */
public class SavedLocation {
    private final Context context;
    private String id, name, description;
    private double latitude, longitude;
    private TimeZone timeZone;

    public SavedLocation(Context context) {
        this.context = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Locations", Context.MODE_PRIVATE);
    }

    /** Every saved place, by name. */
    public static List<SavedLocation> loadAll(Context context) {
        List<SavedLocation> all = new ArrayList<>();
        // Every value must be an encode() string.
        for (Object encoded : prefs(context).getAll().values())
            all.add(decode(context, (String) encoded));
        // Sorted by name; the stored order is not kept.
        all.sort(Comparator.comparing(SavedLocation::getName));
        return all;
    }

    public static void save(Context context, LocationDetails place, String description) {
        SavedLocation l = new SavedLocation(context);
        // Name and id are the same, so two finds of one name keep one entry.
        l.id = l.name = place.getName();
        l.latitude = place.getLatitude();
        l.longitude = place.getLongitude();
        l.timeZone = place.getTimeZone();
        l.description = description;
        l.save(context);
    }

    public static SavedLocation decode(Context context, String encoded) {
        return new SavedLocation(context).read(encoded);
    }

    private SavedLocation read(String encoded) {
        // The -1 limit keeps trailing empty fields, so an empty description still yields six
        // fields.
        String[] f = encoded.split("\n", -1);
        id = f[0];
        name = f[1];
        latitude = Double.parseDouble(f[2]);
        longitude = Double.parseDouble(f[3]);
        // The zone is restored from its ID, as encode writes it.
        timeZone = TimeZone.getTimeZone(f[4]);
        description = f[5];
        return this;
    }

    public void load(String id) {
        read(prefs(context).getString(id, null));
    }

    /**
     * Removes the entry under this object's id.
     */
    public void delete(Context context) {
        prefs(context).edit().remove(id).apply();
    }

    /** Writes the place under its id; undo of delete puts a deleted place back with it. */
    public void save(Context context) {
        prefs(context).edit().putString(id, encode()).apply();
    }

    /** The "location" extra: id, name, latitude, longitude, zone id and description, a line each. */
    public String encode() {
        // Coordinates are written with Double.toString, which parseDouble in read turns back into
        // the same values.
        return String.join("\n", id, name, "" + latitude, "" + longitude, timeZone.getID(), description);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getDescription() {
        return description;
    }
}
