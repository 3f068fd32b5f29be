/*
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server on localhost,
 * on the JDK's com.sun.net.httpserver. From its data folder it answers
 *   /servicecenters?brand=B&count=N&lat=LAT&lng=LNG  the N centres of brand B nearest to LAT/LNG,
 *       nearest first, each with its great-circle distance in km (servicecenters.txt);
 *   /geocoding?text=T  the places whose name or postcode starts with T (places.txt);
 * and serves any other path as a file from the data folder (the campaign and news feeds, their
 * images). Start: java stubs/backend/src/com/evrirel/backend/ServiceBackend.java PORT DATA_FOLDER
 */
package com.evrirel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceBackend {

    private final HttpServer server;
    private final Path data;

    private ServiceBackend(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ServiceBackend start(int port, Path data) throws IOException {
        return new ServiceBackend(port, data);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Backend stand-in on http://localhost:" + args[0] + "/ serving " + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/servicecenters")) {
                body = serviceCenters(query).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/geocoding")) {
                body = geocoding(query.get("text")).getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = data.resolve(path.substring(1)).normalize();
                if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                    throw new NotFound();
                }
                body = Files.readAllBytes(file);
                type = path.endsWith(".png") ? "image/png" : "text/xml; charset=UTF-8";
            }
        } catch (NotFound e) {
            status = 404;
            body = new byte[0];
        } catch (RuntimeException e) {
            status = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class NotFound extends RuntimeException {
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** Rows of a data file: fields split on '|', blank lines and # comments left out. */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    /** servicecenters.txt: brand|name|address|city|phone|web|lat|lng */
    private String serviceCenters(Map<String, String> query) throws IOException {
        double lat = Double.parseDouble(query.get("lat"));
        double lng = Double.parseDouble(query.get("lng"));
        List<String[]> centers = new ArrayList<>();
        for (String[] row : rows("servicecenters.txt")) {
            if (row[0].equals(query.get("brand"))) {
                centers.add(row);
            }
        }
        centers.sort(Comparator.comparingDouble(c -> distanceKm(lat, lng, c)));
        StringBuilder json = new StringBuilder("[");
        for (String[] c : centers.subList(0, Math.min(Integer.parseInt(query.get("count")), centers.size()))) {
            json.append(json.length() > 1 ? "," : "").append(object("dname", c[1], "daddr", c[2], "dcity", c[3],
                    "dphn", c[4], "durl", c[5], "dlat", c[6], "dlng", c[7],
                    "dist", String.format(Locale.ROOT, "%.1f", distanceKm(lat, lng, c))));
        }
        return json.append("]").toString();
    }

    /** places.txt: name|postcode|lat|lng */
    private String geocoding(String text) throws IOException {
        String prefix = text.trim().toLowerCase(Locale.ROOT);
        StringBuilder json = new StringBuilder("[");
        for (String[] p : rows("places.txt")) {
            if (!prefix.isEmpty() && (p[0].toLowerCase(Locale.ROOT).startsWith(prefix)
                    || p[1].replace(" ", "").startsWith(prefix.replace(" ", "")))) {
                json.append(json.length() > 1 ? "," : "").append(object("dname", p[0], "dlat", p[2], "dlng", p[3]));
            }
        }
        return json.append("]").toString();
    }

    private static double distanceKm(double lat, double lng, String[] center) {
        double lat2 = Math.toRadians(Double.parseDouble(center[6]));
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(center[7]) - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i > 0 ? "," : "").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append("}").toString();
    }
}
