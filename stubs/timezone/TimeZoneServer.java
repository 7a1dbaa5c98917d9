// Stands in for the time-zone web service: answers a place's zone id, handing on to timeshape.
package timezone;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import net.iakovlev.timeshape.TimeZoneEngine;

public class TimeZoneServer {
    /**
     * Serves GET path?lat=..&lng=.. at the URL's host and port. Once per JVM (a system property
     * marks it, as test sandboxes each load this class); later calls do nothing.
     */
    public static synchronized void start(String url) {
        if (System.getProperty("timezone.server") != null) return;
        System.setProperty("timezone.server", url);
        URI uri = URI.create(url);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (IOException e) {
            System.err.println("time-zone service not started (another process serves it?): " + e);
            return;
        }
        TimeZoneEngine engine = TimeZoneEngine.initialize();
        server.createContext(uri.getPath(), exchange -> {
            Map<String, Double> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=");
                query.put(kv[0], Double.parseDouble(kv[1]));
            }
            byte[] zone = engine.query(query.get("lat"), query.get("lng"))
                    .map(ZoneId::getId).orElse("UTC").getBytes();
            exchange.sendResponseHeaders(200, zone.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zone);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws InterruptedException {
        start(args[0]);
        Thread.currentThread().join();
    }
}
