/*
 * Stand-in of the tracking server (a server that commands vehicles is not rebuilt). It answers
 * the app's SOAP calls to Service1.asmx (namespace http://tempuri.org/), the Places text search
 * and Directions requests, and the live-command WebSocket, from the seed data in
 * stubs/standin/seed.xml. Every reply is computed from that data and the request's parameters;
 * inserts and deletes change what later lists return. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort, which start() sets, so the hosts named in the code stay; it also
 * answers HTTPS for the two login hosts, through https.proxyHost/https.proxyPort and a certificate
 * for them that start() makes the JVM trust.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class TrackingServer extends Dispatcher {
    /** The port the app's command screens open their WebSocket on. */
    public static final int WEBSOCKET_PORT = 6320;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Held so that its level stays: one line per request is not wanted. */
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    final Seed seed;
    final Reports reports;
    /** The fn_Login requests answered, in order; a request's handshake says whether it came over TLS. */
    public final List<RecordedRequest> logins = new CopyOnWriteArrayList<>();
    private MockWebServer http;
    private MockWebServer https;
    private MockWebServer socket;

    public TrackingServer() {
        this(new File(System.getProperty("standin.seed", "stubs/standin/seed.xml")));
    }

    public TrackingServer(File seedFile) {
        seed = new Seed(seedFile, LocalDate.now());
        reports = new Reports(seed);
    }

    /**
     * Starts the HTTP server on a free local port and the WebSocket on WEBSOCKET_PORT, and
     * points the JVM's HTTP proxy settings at the first. Also answers HTTPS for the login hosts:
     * an HTTPS server on a free local port, the JVM's HTTPS proxy settings pointed at it and its
     * certificate trusted by HttpsURLConnection. Returns the HTTP port.
     */
    public int start() throws IOException {
        LOG.setLevel(java.util.logging.Level.WARNING);
        http = new MockWebServer();
        http.setDispatcher(this);
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("gps.fleetservice.example")
                .addSubjectAlternativeName("gps-service.example")
                .build();
        https = new MockWebServer();
        https.setDispatcher(this);
        // true: the JDK's HttpsURLConnection sends CONNECT through https.proxyHost before TLS
        https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        https.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        // another run on this machine may hold the port for a while: wait up to ten seconds for it
        for (int tries = 0; socket == null && tries < 100; tries++) {
            socket = new MockWebServer();
            socket.setDispatcher(this);
            try {
                socket.start(InetAddress.getByName("127.0.0.1"), WEBSOCKET_PORT);
            } catch (IOException busy) {
                socket = null;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
        return http.getPort();
    }

    /** The base URL of the HTTP server, for the Places and Directions URLs. */
    public String url(String path) {
        return http.url(path).toString();
    }

    public void stop() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (socket != null) {
            socket.shutdown();
        }
        https.shutdown();
        http.shutdown();
    }

    /** Each tunnel of the HTTPS server turns to TLS after its CONNECT; the other servers hold no tunnel. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if ("CONNECT".equals(request.getMethod())) {
            // the tunnel an HTTPS login opens through https.proxyHost: TLS follows
            return new MockResponse();
        }
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new CommandSocket());
        }
        if (path.contains("/place/textsearch/")) {
            return xml(places(request.getRequestUrl().queryParameter("query")), "text/xml");
        }
        if (path.contains("/directions/")) {
            return xml(directions(request.getRequestUrl().queryParameter("origin"), request.getRequestUrl().queryParameter("waypoints"),
                    request.getRequestUrl().queryParameter("destination")), "text/xml");
        }
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(404);
        }
        String envelopeNs = "http://schemas.xmlsoap.org/soap/envelope/";
        try {
            Element root = parse(request.getBody().readUtf8()).getDocumentElement();
            envelopeNs = root.getNamespaceURI();
            Element call = firstChild(firstChild(root, "Body"), null);
            Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName().trim(), n.getTextContent().trim());
                }
            }
            String method = call.getLocalName();
            if ("fn_Login".equals(method)) {
                logins.add(request);
            }
            String result = answer(method, params);
            if (result == null) {
                return fault(envelopeNs, "Server did not recognize the value of SOAPAction: " + method);
            }
            String body = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                    + escape(result) + "</" + method + "Result></" + method + "Response>";
            return xml(envelope(envelopeNs, body), envelopeNs.contains("2003") ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8");
        } catch (Exception e) {
            return fault(envelopeNs, "Server was unable to process request. " + e);
        }
    }

    /** The result text of one fn_ method, or null when the method is unknown. */
    String answer(String method, Map<String, String> p) {
        switch (method) {
            case "fn_GetIssue":
                return seed.issue;
            case "fn_Login":
                return login(p.get("UserName"), p.get("Password"));
            default:
                String lists = seed.answer(method, p);
                return lists != null ? lists : reports.answer(method, p);
        }
    }

    String login(String user, String password) {
        Map<String, String> account = seed.account(user);
        if (account == null || !account.get("password").equals(password)) {
            // refused as an asmx refuses: the exception goes back as a SOAP fault
            throw new SecurityException("Invalid user name or password");
        }
        StringBuilder out = new StringBuilder("<NewDataSet>");
        Seed.row(out, "User", account);
        for (Map<String, String> vehicle : seed.vehiclesOf(user)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("deviceid", vehicle.get("deviceid"));
            row.put("vehicleno", vehicle.get("vehicleno"));
            row.put("pwd", vehicle.get("pwd"));
            // the host of the command WebSocket, on the port the command screens use
            row.put("ip_extend", "127.0.0.1");
            row.put("ip_internal", "127.0.0.1");
            Seed.row(out, "Vehicle", row);
        }
        return out.append("</NewDataSet>").toString();
    }

    String places(String query) {
        StringBuilder out = new StringBuilder("<PlaceSearchResponse>");
        List<Map<String, String>> found = seed.places(query);
        out.append("<status>").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("</status>");
        for (Map<String, String> place : found) {
            out.append("<result><name>").append(escape(place.get("name"))).append("</name><type>")
                    .append(place.get("type")).append("</type><formatted_address>").append(escape(place.get("address")))
                    .append("</formatted_address><geometry><location><lat>").append(place.get("lat"))
                    .append("</lat><lng>").append(place.get("lng")).append("</lng></location></geometry></result>");
        }
        return out.append("</PlaceSearchResponse>").toString();
    }

    /** A route through "lat,lng" points: a leg from the origin to each waypoint ("|"-separated) in order, then to the destination. */
    String directions(String origin, String waypoints, String destination) {
        List<String> stops = new ArrayList<>();
        stops.add(origin);
        if (waypoints != null && !waypoints.isEmpty()) {
            stops.addAll(java.util.Arrays.asList(waypoints.split("\\|")));
        }
        stops.add(destination);
        StringBuilder legs = new StringBuilder();
        for (int i = 1; i < stops.size(); i++) {
            String leg = leg(stops.get(i - 1), stops.get(i));
            if (leg == null) {
                return "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
            }
            legs.append(leg);
        }
        return "<DirectionsResponse><status>OK</status><route>" + legs + "</route></DirectionsResponse>";
    }

    /** A leg of straight steps between two "lat,lng" points; null when one is not such a point. */
    private static String leg(String origin, String destination) {
        if (origin == null || destination == null || !origin.contains(",") || !destination.contains(",")) {
            return null;
        }
        String[] a = origin.split(","), b = destination.split(",");
        double lat1 = Double.parseDouble(a[0].trim()), lng1 = Double.parseDouble(a[1].trim());
        double lat2 = Double.parseDouble(b[0].trim()), lng2 = Double.parseDouble(b[1].trim());
        double midLat = lat2, midLng = lng1;
        long first = Math.round(Reports.distanceKm(lat1, lng1, midLat, midLng) * 1000);
        long second = Math.round(Reports.distanceKm(midLat, midLng, lat2, lng2) * 1000);
        return "<leg>"
                + step(lat1, lng1, midLat, midLng, first, "depart") + step(midLat, midLng, lat2, lng2, second, lng2 > lng1 ? "turn-right" : "turn-left")
                + "<distance><value>" + (first + second) + "</value></distance></leg>";
    }

    private static String step(double lat1, double lng1, double lat2, double lng2, long meters, String maneuver) {
        return "<step><start_location><lat>" + lat1 + "</lat><lng>" + lng1 + "</lng></start_location><end_location><lat>"
                + lat2 + "</lat><lng>" + lng2 + "</lng></end_location><maneuver>" + maneuver + "</maneuver><distance><value>"
                + meters + "</value></distance><html_instructions>" + maneuver + "</html_instructions></step>";
    }

    /** The command WebSocket: acknowledges a command for a known device and records its status. */
    final class CommandSocket extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // "&&user;[password;]time;deviceId;&&deviceId[,pwd],TYPE\r\n"
            String[] parts = text.trim().split("&&");
            String target = parts.length > 2 ? parts[2] : "";
            String[] fields = target.split(",");
            String deviceId = fields[0];
            String type = fields[fields.length - 1];
            Map<String, String> vehicle = seed.vehicle(deviceId);
            if (vehicle == null || fields.length < 2) {
                webSocket.send("Device is off line");
                return;
            }
            if (fields.length == 3 && !fields[1].equals(vehicle.get("pwd"))) {
                webSocket.send("Command refused: wrong device password");
                return;
            }
            if (type.startsWith("V1") || type.contains("Video")) {
                webSocket.send("Begin Video Ok");
                return;
            }
            seed.recordCommand(deviceId, type);
            webSocket.send("Send Command Ok");
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
        }

        /** Answers the app's close as a server does, so the connection ends. */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element " + localName + " in " + parent.getNodeName());
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String envelope(String ns, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ns
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static MockResponse fault(String ns, String message) {
        return xml(envelope(ns, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>"), "text/xml; charset=utf-8").setResponseCode(500);
    }

    private static MockResponse xml(String body, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(body);
    }

    static List<Element> elements(Document document, String name) {
        List<Element> out = new ArrayList<>();
        NodeList list = document.getElementsByTagName(name);
        for (int i = 0; i < list.getLength(); i++) {
            out.add((Element) list.item(i));
        }
        return out;
    }
}
