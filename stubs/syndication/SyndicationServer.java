/*
 * Reads the data file once into places keyed by their URL path, then answers each request by
 * matching the path against three patterns, search first, and writing the result as UTF-8 XML;
 * nothing is fetched from the live service, and the apikey parameter is never checked, only copied
 * into next and self links.
 */
package syndication;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the retired NHS Choices syndication web service that the app's processors call. It
 * serves the places in a small data file (places.txt beside this file): searches by type around a
 * point within a range in km, nearest first and a page at a time, each place's own page, its
 * overview with opening times, and the unprefixed organisation pages that health access centres
 * are read from. Anything else gets 404.
 *
 * Run: java -cp target/classes syndication.SyndicationServer [port] [data file]
 * (port 80 and stubs/syndication/places.txt by default). The app reaches it through the hosts
 * file stubs/hosts, handed to the JVM as -Djdk.net.hosts.file.
 */
public class SyndicationServer implements HttpHandler {

    static final int PAGE_SIZE = 5;
    private static final String NAMESPACES =
            " xmlns=\"http://www.w3.org/2005/Atom\" xmlns:s=\"http://syndication.nhschoices.nhs.uk/services\"";
    private static final Pattern SEARCH = Pattern.compile("/(organisations|services/types)/([^/]+)/location\\.xml");
    private static final Pattern OVERVIEW = Pattern.compile("/((?:organisations|services/types)/[^/]+/[^/]+)/overview\\.xml");
    private static final Pattern PAGE = Pattern.compile("/((organisations|services/types)/[^/]+/[^/]+)\\.xml");

    /** One place of the data file: an organisation, or a service that an organisation delivers. */
    static class Place {
        String key;
        String type;
        String name;
        double latitude;
        double longitude;
        List<String> addressLines;
        String postcode;
        String telephone;
        String email;
        String website;
        String deliverer;
        final List<String[]> times = new ArrayList<String[]>();
        final List<String[]> extras = new ArrayList<String[]>();
    }

    private final Map<String, Place> mPlaces = new LinkedHashMap<String, Place>();

    SyndicationServer(List<String> lines) {
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("org") || f[0].equals("srv")) {
                Place place = new Place();
                place.key = (f[0].equals("org") ? "organisations/" : "services/types/") + f[1] + "/" + f[2];
                place.type = f[1];
                place.name = f[3];
                place.latitude = Double.parseDouble(f[4]);
                place.longitude = Double.parseDouble(f[5]);
                place.addressLines = Arrays.asList(f[6].split(";"));
                place.postcode = f[7];
                place.telephone = f[8];
                if (f[0].equals("org")) {
                    place.email = f[9];
                    place.website = f[10];
                } else {
                    place.deliverer = f[9];
                }
                mPlaces.put(place.key, place);
            } else if (f[0].equals("times")) {
                // A times or extra line must come after the org or srv line of the place it names;
                // otherwise get returns null and construction fails with a NullPointerException.
                mPlaces.get(f[1]).times.add(Arrays.copyOfRange(f, 2, 6));
            } else if (f[0].equals("extra")) {
                mPlaces.get(f[1]).extras.add(Arrays.copyOfRange(f, 2, 4));
            }
        }
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new SyndicationServer(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port, args.length > 1 ? args[1] : "stubs/syndication/places.txt");
        System.out.println("Syndication stand-in listening on port " + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String body = null;
        int status = 200;
        try {
            Matcher m;
            if ((m = SEARCH.matcher(path)).matches()) {
                body = search(base, m.group(1), m.group(2), query);
            } else if ((m = OVERVIEW.matcher(path)).matches() && mPlaces.containsKey(m.group(1))) {
                body = overview(mPlaces.get(m.group(1)));
            } else if ((m = PAGE.matcher(path)).matches() && mPlaces.containsKey(m.group(1))) {
                Place place = mPlaces.get(m.group(1));
                body = m.group(2).equals("organisations") ? organisationPage(place) : servicePage(base, place);
            }
        } catch (RuntimeException e) {
            // Any runtime failure while answering, such as a missing or non-numeric latitude,
            // longitude or range, becomes a 400 carrying the exception message.
            status = 400;
            body = "<error>" + escape(String.valueOf(e.getMessage())) + "</error>";
        }
        if (body == null) {
            status = 404;
            body = "<error>not found</error>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The places of one type within range of the point, nearest first, one page of them, with a
     * next link while more remain. Service entries carry their distance and a link to their page.
     */
    private String search(String base, String kind, String type, Map<String, String> query) {
        final double latitude = Double.parseDouble(query.get("latitude"));
        final double longitude = Double.parseDouble(query.get("longitude"));
        double range = Double.parseDouble(query.get("range"));
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;

        List<Place> found = new ArrayList<Place>();
        for (Place place : mPlaces.values()) {
            if (place.key.startsWith(kind + "/" + type + "/")
                    && distance(latitude, longitude, place) <= range) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(p -> distance(latitude, longitude, p)));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed" + NAMESPACES + ">\n");
        xml.append("<title>").append(escape(type)).append("</title>\n");
        // Pages count from 1: page 2 with 12 matches gives from 5 and to 10, plus a next link
        // since 10 < 12; page 4 gives from 15 and to 12, and subList from min(from, to) yields an
        // empty feed.
        int from = (page - 1) * PAGE_SIZE;
        int to = Math.min(found.size(), from + PAGE_SIZE);
        if (to < found.size()) {
            xml.append("<link rel=\"next\" href=\"").append(base).append(kind).append('/').append(type)
                    .append("/location?apikey=").append(query.get("apikey")).append("&amp;longitude=").append(longitude)
                    .append("&amp;latitude=").append(latitude).append("&amp;range=").append(query.get("range"))
                    .append("&amp;page=").append(page + 1).append("\"/>\n");
        }
        for (Place place : found.subList(Math.min(from, to), to)) {
            xml.append("<entry>\n<id>").append(base).append(place.key).append("</id>\n");
            xml.append("<title>").append(escape(place.name)).append("</title>\n");
            if (place.deliverer != null) {
                xml.append("<link rel=\"self\" href=\"").append(base).append(place.key)
                        .append("?apikey=").append(query.get("apikey")).append("\"/>\n");
                xml.append(String.format(Locale.ROOT, "<s:distance>%.2f</s:distance>\n", distance(latitude, longitude, place)));
            } else {
                xml.append("<s:name>").append(escape(place.name)).append("</s:name>\n");
                details(xml, place);
            }
            xml.append("</entry>\n");
        }
        return xml.append("</feed>\n").toString();
    }

    /** A service's own page: one entry, with the organisation that delivers it. */
    private String servicePage(String base, Place service) {
        Place deliverer = mPlaces.get(service.deliverer);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed" + NAMESPACES + ">\n<entry>\n");
        xml.append("<id>").append(base).append(service.key).append("</id>\n");
        xml.append("<title>").append(escape(service.name)).append("</title>\n");
        xml.append("<s:deliverer link=\"").append(base).append(deliverer.key).append("\">")
                .append(escape(deliverer.name)).append("</s:deliverer>\n");
        details(xml, service);
        return xml.append("</entry>\n</feed>\n").toString();
    }

    private void details(StringBuilder xml, Place place) {
        xml.append(String.format(Locale.ROOT, "<s:latitude>%s</s:latitude>\n<s:longitude>%s</s:longitude>\n",
                place.latitude, place.longitude));
        for (String line : place.addressLines) {
            xml.append("<s:addressLine>").append(escape(line)).append("</s:addressLine>\n");
        }
        xml.append("<s:postcode>").append(escape(place.postcode)).append("</s:postcode>\n");
        optional(xml, "s:telephone", place.telephone);
        optional(xml, "s:email", place.email);
        optional(xml, "s:website", place.website);
    }

    private static void optional(StringBuilder xml, String tag, String value) {
        if (value != null && !value.isEmpty()) {
            xml.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append(">\n");
        }
    }

    /** A place's opening times, one session type a group, in the order of the data file. */
    private String overview(Place place) {
        Map<String, StringBuilder> sessions = new LinkedHashMap<String, StringBuilder>();
        for (String[] t : place.times) {
            session(sessions, t[0]).append("<s:dayOfWeek><s:dayName>").append(t[1]).append("</s:dayName><s:fromTime>")
                    .append(t[2]).append("</s:fromTime><s:toTime>").append(t[3]).append("</s:toTime></s:dayOfWeek>\n");
        }
        for (String[] e : place.extras) {
            session(sessions, "additional").append("<s:additionalDay><s:date>").append(e[0])
                    .append("</s:date><s:timesSession>").append(escape(e[1])).append("</s:timesSession></s:additionalDay>\n");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed" + NAMESPACES + ">\n<entry>\n");
        xml.append("<title>").append(escape(place.name)).append("</title>\n<s:timesSessionTypes>\n");
        for (Map.Entry<String, StringBuilder> session : sessions.entrySet()) {
            xml.append("<s:timesSessionType sessionType=\"").append(session.getKey()).append("\">\n")
                    .append(session.getValue()).append("</s:timesSessionType>\n");
        }
        return xml.append("</s:timesSessionTypes>\n</entry>\n</feed>\n").toString();
    }

    private static StringBuilder session(Map<String, StringBuilder> sessions, String type) {
        if (!sessions.containsKey(type)) {
            sessions.put(type, new StringBuilder());
        }
        return sessions.get(type);
    }

    /** An organisation's page in the unprefixed form that health access centres are read from. */
    private String organisationPage(Place place) {
        List<String> lines = new ArrayList<String>(place.addressLines);
        // Short addresses are padded with empty lines so that Line1 to Line3 are always present.
        while (lines.size() < 3) {
            lines.add("");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Organisation>\n"
                + "<Name>" + escape(place.name) + "</Name>\n"
                + "<Latitude>" + place.latitude + "</Latitude>\n<Longitude>" + place.longitude + "</Longitude>\n"
                + "<Address><Line1>" + escape(lines.get(0)) + "</Line1><Line2>" + escape(lines.get(1))
                + "</Line2><Line3>" + escape(lines.get(2)) + "</Line3><Postcode>" + escape(place.postcode)
                + "</Postcode></Address>\n"
                + "<Telephone>" + escape(place.telephone) + "</Telephone>\n"
                + "<EmailAddress>" + escape(place.email) + "</EmailAddress>\n"
                + "<WebAddress>" + escape(place.website) + "</WebAddress>\n</Organisation>\n";
    }

    /** Great-circle distance in km from the point to the place. */
    static double distance(double latitude, double longitude, Place place) {
        double dLat = Math.toRadians(place.latitude - latitude);
        double dLon = Math.toRadians(place.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(place.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine on a sphere of radius 6371 km; search filters and sorts on this value, and
        // service entries print it to two decimals.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
