/*
 * Stand-in for the current-weather web API that WeatherTask calls. It is a small HTTP server on
 * the JDK's com.sun.net.httpserver. GET /data/2.5/weather?q=CITY answers with that city's weather
 * from cities.tsv beside this file, matching the name without regard to case. An unknown city
 * gets 404. Start it from the project's root:  java stubs/WeatherServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    public static HttpServer start(int port) throws IOException {
        // Columns: city, country, main, icon, temp, temp_min, temp_max (kelvin).
        Map<String, String[]> cities = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "cities.tsv"))) {
            String[] fields = line.split("\t");
            cities.put(fields[0].toLowerCase(Locale.ROOT), fields);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            String city = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("q=")) {
                    city = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
                }
            }
            String[] f = cities.get(city.toLowerCase(Locale.ROOT));
            String body = f == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}"
                    : "{\"weather\":[{\"main\":\"" + f[2] + "\",\"icon\":\"" + f[3] + "\"}],"
                    + "\"main\":{\"temp\":" + f[4] + ",\"temp_min\":" + f[5] + ",\"temp_max\":" + f[6] + "},"
                    + "\"sys\":{\"country\":\"" + f[1] + "\"},\"name\":\"" + f[0] + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(f == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Weather stand-in on http://127.0.0.1:" + port + "/data/2.5/weather?q=London");
    }
}
