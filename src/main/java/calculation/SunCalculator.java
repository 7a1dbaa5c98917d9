package calculation;
import java.util.Date;
import java.util.TimeZone;
public class SunCalculator {
    public SunCalculator(int day, int month, int year, double longitude, double latitude, TimeZone timeZone) { }
    public void calculateSunriseSunset() { }
    public void calculateCivilTwilight() { }
    public void calculateNauticalTwilight() { }
    public void calculateAstronomicalTwilight() { }
    public static double[] sunPosition(double latitude, double longitude, long time) { return new double[2]; }
    public boolean hasSunrise() { return false; }
    public boolean hasSunset() { return false; }
    public boolean hasDawn() { return false; }
    public boolean hasDusk() { return false; }
    public boolean hasNauticalDawn() { return false; }
    public boolean hasNauticalDusk() { return false; }
    public boolean hasAstroDawn() { return false; }
    public boolean hasAstroDusk() { return false; }
    public Date getSunrise() { return null; }
    public Date getSunset() { return null; }
    public Date getDawn() { return null; }
    public Date getDusk() { return null; }
    public Date getNauticalDawn() { return null; }
    public Date getNauticalDusk() { return null; }
    public Date getAstroDawn() { return null; }
    public Date getAstroDusk() { return null; }
}
