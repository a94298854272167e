package bikeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the bike server, which commands the bikes' locks and can't be had here. It listens on
 * 127.0.0.1 and reads its sites and bikes files (stubs/bikeserver/*.csv) at each request, so that a person can
 * change a lock while the app waits. Alone: java -cp target/classes bikeserver.BikeServer [port, 8765].
 */
public class BikeServer implements HttpHandler {

    /** Metres. */
    public static final double RANGE = 3000;

    private final HttpServer server;
    private final Path sites, bikes;

    public BikeServer(int port, Path sites, Path bikes) throws IOException {
        this.sites = sites;
        this.bikes = bikes;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/tzzbike/", this);
        this.server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String body = null;
        try {
            if (path.length == 7 && path[2].equals("near-area")) {
                body = nearArea(Double.parseDouble(path[3]), Double.parseDouble(path[4]));
            } else if (path.length == 4 && path[2].equals("doreturn")) {
                body = doReturn(path[3]);
            }
        } catch (NumberFormatException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The sites within RANGE of the camera centre. */
    private String nearArea(double lat, double lng) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (String[] site : sitesNear(lat, lng)) {
            json.append(json.length() > 1 ? "," : "").append("{\"homeid\":").append(site[0])
                    .append(",\"name\":\"").append(site[1].replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"icon\":\"").append(site[2]).append("\",\"bikenum\":").append(site[3])
                    .append(",\"lnglat\":{\"lat\":").append(site[4]).append(",\"lng\":").append(site[5]).append("}}");
        }
        return json.append("]").toString();
    }

    /** -5: unknown or not rented; -1: lock open; 2: no position yet; -6: far from every site; 0: returned. */
    private String doReturn(String bikeid) throws IOException {
        List<String> lines = Files.readAllLines(bikes, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String[] bike = lines.get(i).split(",", -1);
            if (lines.get(i).startsWith("#") || !bike[0].equals(bikeid)) {
                continue;
            }
            if (!Boolean.parseBoolean(bike[1])) {
                break;
            }
            if (!Boolean.parseBoolean(bike[2])) {
                return answer(-1, null);
            }
            if (bike[3].isEmpty()) {
                return answer(2, null);
            }
            if (sitesNear(Double.parseDouble(bike[3]), Double.parseDouble(bike[4])).isEmpty()) {
                return answer(-6, null);
            }
            bike[1] = "false";
            lines.set(i, String.join(",", bike));
            Files.write(bikes, lines, StandardCharsets.UTF_8);
            return answer(0, bikeid + "-" + System.currentTimeMillis());
        }
        return answer(-5, null);
    }

    /** The rows of the sites file within RANGE of that point. */
    private List<String[]> sitesNear(double lat, double lng) throws IOException {
        List<String[]> near = new ArrayList<String[]>();
        for (String[] site : rows(sites)) {
            if (distance(lat, lng, Double.parseDouble(site[4]), Double.parseDouble(site[5])) <= RANGE) {
                near.add(site);
            }
        }
        return near;
    }

    private static String answer(int errorcode, String orderid) {
        return "{\"errorcode\":" + errorcode + ",\"orderid\":" + (orderid == null ? "null" : "\"" + orderid + "\"") + "}";
    }

    /** The file's rows, less blank lines and # comments, split at commas. */
    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public static void main(String[] args) throws IOException {
        new BikeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                Paths.get("stubs/bikeserver/sites.csv"), Paths.get("stubs/bikeserver/bikes.csv"));
        System.out.println("Bike server stand-in on 127.0.0.1; Ctrl-C stops it.");
    }
}
