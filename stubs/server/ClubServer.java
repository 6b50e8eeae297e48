// Stand-in for the club's web services (club.example, service.example): a small HTTP server on 127.0.0.1 over club.json.
package nz.alvozo.igcgem;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;

public class ClubServer {
    private static final ZoneOffset CLUB_TIME = ZoneOffset.ofHours(12);
    final JSONObject data;
    final HttpServer http;

    ClubServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/club.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            int status = 200;
            byte[] body;
            try {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = answer(exchange.getRequestURI(), request).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 404;
                body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private Object answer(URI uri, String request) throws JSONException {
        switch (uri.getPath()) {
            case "/club.example/allevents/contacts":
                return data.getJSONArray("contacts");
            case "/club.example/mens18/programme/allevents":
                return programme(Long.parseLong(uri.getQuery().replaceAll(".*start=(\\d+).*", "$1")),
                        Long.parseLong(uri.getQuery().replaceAll(".*end=(\\d+).*", "$1")));
            case "/service.example/auth.php":
                return auth(request.trim());
            case "/service.example/get_alerts.php":
                return data.getJSONArray("alerts");
            default:
                throw new IllegalArgumentException("no route " + uri.getPath());
        }
    }

    // every occurrence of the weekly programme in [start, end), in unix seconds
    private JSONArray programme(long start, long end) throws JSONException {
        JSONArray weekly = data.getJSONArray("programme");
        JSONArray events = new JSONArray();
        for (LocalDate day = Instant.ofEpochSecond(start).atOffset(CLUB_TIME).toLocalDate();
                day.atStartOfDay().toEpochSecond(CLUB_TIME) < end; day = day.plusDays(1)) {
            for (int i = 0; i < weekly.length(); i++) {
                JSONObject entry = weekly.getJSONObject(i);
                long time = day.atTime(LocalTime.parse(entry.getString("time"))).toEpochSecond(CLUB_TIME);
                if (day.getDayOfWeek() == DayOfWeek.valueOf(entry.getString("weekday")) && time >= start && time < end) {
                    events.put(new JSONObject().put("title", entry.get("title")).put("start", time)
                            .put("color", entry.get("color")).put("className", entry.get("className")));
                }
            }
        }
        return events;
    }

    private JSONObject auth(String androidId) throws JSONException {
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("android_id").equals(androidId)) {
                return new JSONObject().put("auth", "").put("key", devices.getJSONObject(i).getString("key"));
            }
        }
        return new JSONObject().put("auth", "denied").put("key", "");
    }
}
