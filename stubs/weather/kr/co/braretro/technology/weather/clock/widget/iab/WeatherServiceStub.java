// Stand-in for the weather service (YQL), which no machine here can reach; see README. It answers
// the two queries the app sends: geo.placefinder finds the place of places.csv nearest the given
// latitude and longitude (within 50 km), and weather.forecast gives that place's weather.
package kr.co.braretro.technology.weather.clock.widget.iab;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServiceStub {
    private static final Pattern PLACE_TEXT = Pattern.compile("text='(-?[\\d.]+),(-?[\\d.]+)'");
    private static final double REACH_KM = 50;

    /** Each row of places.csv: woeid, city, country, latitude, longitude, then the weather. */
    final List<String[]> places = new ArrayList<>();
    private final HttpServer server;

    public WeatherServiceStub(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/weather/places.csv"))) {
            if (!line.startsWith("#")) {
                places.add(line.split(","));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The base URL to which the app appends its encoded query. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/public/yql?q=";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String query = params.get("q");
        String results = "";
        Matcher text = PLACE_TEXT.matcher(query);
        // Only text given as a latitude,longitude pair is looked up, and only among the rows of
        // places.csv within 50 km; Yahoo's placefinder also geocoded written addresses, which here
        // get empty results.
        if (query.contains("from geo.placefinder") && text.find()) {
            String[] place = nearest(Double.parseDouble(text.group(1)), Double.parseDouble(text.group(2)));
            if (place != null) {
                // Quality is always 87 here, whatever the match, whereas placefinder reported a
                // quality that varied with how well the place matched.
                results = "<Result><quality>87</quality><city>" + place[1] + "</city><country>" + place[2]
                        + "</country><woeid>" + place[0] + "</woeid></Result>";
            }
        } else if (query.contains("from weather.forecast")) {
            for (String[] place : places) {
                if (place[0].equals(params.get("woeid"))) {
                    results = channel(place, query.contains("u='c'"));
                }
            }
        }
        // The query element lacks the count, creation time and language attributes that YQL puts
        // on it.
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><query xmlns:yweather="
                + "\"http://xml.weather.yahoo.com/ns/rss/1.0\"><results>" + results + "</results></query>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String[] nearest(double latitude, double longitude) {
        String[] best = null;
        double bestKm = REACH_KM;
        for (String[] place : places) {
            double km = distanceKm(latitude, longitude, Double.parseDouble(place[3]), Double.parseDouble(place[4]));
            if (km <= bestKm) {
                best = place;
                bestKm = km;
            }
        }
        return best;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** The weather of a place, temperatures in Celsius or Fahrenheit, observed now. */
    private static String channel(String[] place, boolean celsius) {
        double temp = Double.parseDouble(place[5]);
        double wind = Double.parseDouble(place[6]);
        // the wind chill index, which only applies in cold wind
        double chill = temp <= 10 && wind > 4.8
                ? 13.12 + 0.6215 * temp - 11.37 * Math.pow(wind, 0.16) + 0.3965 * temp * Math.pow(wind, 0.16)
                : temp;
        Date now = new Date();
        // Only one forecast is built, for tomorrow, whereas weather.forecast listed forecasts for
        // several days starting with today.
        Date tomorrow = new Date(now.getTime() + 24 * 60 * 60 * 1000L);
        return "<channel><yweather:location city=\"" + place[1] + "\" country=\"" + place[2] + "\"/>"
                + "<yweather:units temperature=\"" + (celsius ? "C" : "F") + "\" distance=\"km\"/>"
                + "<yweather:wind chill=\"" + degrees(chill, celsius) + "\" speed=\"" + place[6] + "\"/>"
                + "<yweather:atmosphere humidity=\"" + place[7] + "\" visibility=\"" + place[8] + "\"/>"
                + "<item><yweather:condition text=\"" + place[10] + "\" code=\"" + place[9]
                + "\" temp=\"" + degrees(temp, celsius) + "\" date=\""
                + new SimpleDateFormat("EEE, dd MMM yyyy h:mm a zzz", Locale.US).format(now) + "\"/>"
                + "<yweather:forecast day=\"" + new SimpleDateFormat("EEE", Locale.US).format(tomorrow)
                + "\" date=\"" + new SimpleDateFormat("dd MMM yyyy", Locale.US).format(tomorrow)
                + "\" low=\"" + degrees(Double.parseDouble(place[11]), celsius)
                + "\" high=\"" + degrees(Double.parseDouble(place[12]), celsius)
                + "\" text=\"" + place[14] + "\" code=\"" + place[13] + "\"/></item></channel>";
    }

    private static long degrees(double celsius, boolean inCelsius) {
        return Math.round(inCelsius ? celsius : celsius * 9 / 5 + 32);
    }
}
