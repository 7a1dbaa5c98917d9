/*
 * Computes sun event times for one local day and the sun's position at an instant. The constructor
 * fixes the day's start in the given zone and that day's UTC offset. Each calculate call then
 * fills its pair of Dates through time(), which turns a zenith angle into a clock time. Getters
 * return null until their calculate method has run.
 */
package calculation;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Sun times of one calendar day in the given zone, by the standard sunrise equation (the almanac
 * algorithm with zenith angles). A time is null (hasX false) when the sun never reaches its zenith
 * that day.
 */
public class SunCalculator {
    private final double longitude, latitude;
    private final int dayOfYear;
    /**
     * Start of the requested day in the given zone, in epoch milliseconds. Every computed time is
     * this value plus local hours.
     */
    private final long midnight;
    private final double offsetHours;
    private Date sunrise, sunset, dawn, dusk, nauticalDawn, nauticalDusk, astroDawn, astroDusk;

    /** month is 0-based, as in Calendar. */
    public SunCalculator(int day, int month, int year, double longitude, double latitude, TimeZone timeZone) {
        this.longitude = longitude;
        this.latitude = latitude;
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.clear();
        calendar.set(year, month, day);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        midnight = calendar.getTimeInMillis();
        // The offset is taken at noon, so on a day with a DST change the whole day uses the offset
        // in force at noon. For example, 7200000 ms at noon gives 2.0.
        offsetHours = timeZone.getOffset(midnight + 12 * 3600000L) / 3600000.0;
    }

    /**
     * A zenith of 90.833 puts the sun's centre 0.833° below the horizon. The twilight methods use
     * 96, 102 and 108, which are 6°, 12° and 18° below.
     */
    public void calculateSunriseSunset() {
        sunrise = time(90.833, true);
        sunset = time(90.833, false);
    }

    public void calculateCivilTwilight() {
        dawn = time(96, true);
        dusk = time(96, false);
    }

    public void calculateNauticalTwilight() {
        nauticalDawn = time(102, true);
        nauticalDusk = time(102, false);
    }

    public void calculateAstronomicalTwilight() {
        astroDawn = time(108, true);
        astroDusk = time(108, false);
    }

    private static double sin(double deg) { return Math.sin(Math.toRadians(deg)); }

    private static double cos(double deg) { return Math.cos(Math.toRadians(deg)); }

    private static double mod(double x, double m) { return ((x % m) + m) % m; }

    /**
     * Null when the sun stays on one side of the zenith circle all day. Otherwise the result is a
     * Date within the calculator's day.
     */
    private Date time(double zenith, boolean rising) {
        double lngHour = longitude / 15;
        // t is the day of year at about 6:00 or 18:00 local mean time. For example, day 172 at
        // longitude 15 gives lngHour 1 and a rising t of 172 + 5/24 ≈ 172.208.
        double t = dayOfYear + ((rising ? 6 : 18) - lngHour) / 24;
        double m = 0.9856 * t - 3.289;
        // The sun's true longitude, wrapped into [0, 360).
        double l = mod(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360);
        double ra = mod(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))), 360);
        // atan returns values in (-90, 90), so this moves the right ascension into the same 90°
        // quadrant as l, then converts degrees to hours.
        ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
        double sinDec = 0.39782 * sin(l);
        double cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (cos(zenith) - sinDec * sin(latitude)) / (cosDec * cos(latitude));
        // cosH above 1 means the sun stays below the zenith circle all day; below -1, it stays
        // above.
        if (cosH > 1 || cosH < -1) return null;
        double h = Math.toDegrees(Math.acos(cosH));
        // For rising, the hour angle is taken east of the meridian (360 - h). It is then converted
        // to hours.
        h = (rising ? 360 - h : h) / 15;
        // Converts UT to local time and wraps the result into [0, 24), so a raw -1.5 becomes 22.5.
        // The result therefore always falls inside the day starting at midnight.
        double localHours = mod(h + ra - 0.06571 * t - 6.622 - lngHour + offsetHours, 24);
        return new Date(midnight + Math.round(localHours * 3600000));
    }

    /** The sun's {azimuth (degrees clockwise from north), altitude (degrees)} at that place and time. */
    public static double[] sunPosition(double latitude, double longitude, long time) {
        double d = time / 86400000.0 - 10957.5; // days since J2000.0
        double g = 357.529 + 0.98560028 * d;
        double l = 280.459 + 0.98564736 * d + 1.915 * sin(g) + 0.020 * sin(2 * g);
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l)));
        double dec = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        // Sidereal angle plus longitude minus right ascension gives the local hour angle in
        // degrees.
        double h = 280.46061837 + 360.98564736629 * d + longitude - ra;
        double altitude = Math.toDegrees(Math.asin(sin(latitude) * sin(dec) + cos(latitude) * cos(dec) * cos(h)));
        double azimuth = Math.toDegrees(Math.atan2(-cos(dec) * sin(h),
                sin(dec) * cos(latitude) - cos(dec) * cos(h) * sin(latitude)));
        // The azimuth is wrapped into [0, 360). The altitude is already within [-90, 90] from
        // asin.
        return new double[]{mod(azimuth, 360), altitude};
    }

    /**
     * Each has method is also false before its matching calculate method has been called.
     */
    public boolean hasSunrise() { return sunrise != null; }
    public boolean hasSunset() { return sunset != null; }
    public boolean hasDawn() { return dawn != null; }
    public boolean hasDusk() { return dusk != null; }
    public boolean hasNauticalDawn() { return nauticalDawn != null; }
    public boolean hasNauticalDusk() { return nauticalDusk != null; }
    public boolean hasAstroDawn() { return astroDawn != null; }
    public boolean hasAstroDusk() { return astroDusk != null; }
    public Date getSunrise() { return sunrise; }
    public Date getSunset() { return sunset; }
    public Date getDawn() { return dawn; }
    public Date getDusk() { return dusk; }
    public Date getNauticalDawn() { return nauticalDawn; }
    public Date getNauticalDusk() { return nauticalDusk; }
    public Date getAstroDawn() { return astroDawn; }
    public Date getAstroDusk() { return astroDusk; }
}
