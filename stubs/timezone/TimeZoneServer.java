package timezone;
public class TimeZoneServer {
    public static synchronized void start(String url) { }
}
