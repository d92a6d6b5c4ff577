package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather service at api.openweathermap.org, which these machines can't reach.
 * It answers GET /data/2.5/weather?q=CITY&appid=KEY with the current weather of a city listed in
 * cities.tsv beside this file, in the service's JSON shape, and with 404 for any other city.
 * Requests in proxy form (an absolute URI) are answered too, so pointing the JVM's http proxy
 * setting at this server routes the app's own URL here unchanged.
 */
public class WeatherServer {
    static final String CITIES = "stubs/weatherservice/cities.tsv";

    public static HttpServer start(int port) throws IOException {
        final Map<String, String[]> cities = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(CITIES), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] fields = line.split("\t");
                cities.put(fields[0].toLowerCase(Locale.ROOT), fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only q is read and appid is never checked, so any key or none is answered,
                // unlike the real service, which rejects a missing or invalid key.
                String q = parameter(exchange.getRequestURI().getRawQuery(), "q");
                String[] city = q == null ? null : cities.get(q.trim().toLowerCase(Locale.ROOT));
                byte[] body = (city == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : weather(city))
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(city == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * Starts the server on a free loopback port and points the JVM's http proxy setting at it.
     */
    public static HttpServer startAsProxy() throws IOException {
        HttpServer server = start(0);
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static String parameter(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    /** The columns of one cities.tsv line as the service's answer, sunrise and sunset on today's date. */
    static String weather(String[] c) {
        return "{\"coord\":{\"lon\":" + c[1] + ",\"lat\":" + c[2] + "},"
                + "\"weather\":[{\"main\":\"" + c[3] + "\",\"description\":\"" + c[4] + "\",\"icon\":\"" + c[5] + "\"}],"
                + "\"main\":{\"temp\":" + c[6] + ",\"pressure\":" + c[7] + ",\"humidity\":" + c[8]
                + ",\"temp_min\":" + c[9] + ",\"temp_max\":" + c[10] + "},"
                + "\"wind\":{\"speed\":" + c[11] + ",\"deg\":" + c[12] + "},"
                + "\"sys\":{\"sunrise\":" + today(c[13]) + ",\"sunset\":" + today(c[14]) + "},"
                + "\"dt\":" + System.currentTimeMillis() / 1000 + ",\"name\":\"" + c[0] + "\"}";
    }

    static long today(String utcTime) {
        return LocalDate.now(ZoneOffset.UTC).atTime(LocalTime.parse(utcTime)).toEpochSecond(ZoneOffset.UTC);
    }
}
