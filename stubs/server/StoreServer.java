/*
 * Stand-in for the store's own server: the host api.store.example behind application/IConfiguration
 * (ProductionConfig's bases http://api.store.example/services and
 * https://api.store.example/services/secure). The real server can't be had, so this small working
 * replacement answers every URL the app's services call, with the JSON their parsers read.
 *
 * JDK only (com.sun.net.httpserver behind a small relay, see relay()). Start it with
 * stubs/server/run. It serves HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 with the key of
 * stubs/server/store.p12 (made by stubs/server/certs.sh; the app trusts it through
 * src/main/res/raw/trusted_ca.bks). The catalogue (categories, products, deals,
 * TV schedule, pincodes, payment modes, ...) comes from stubs/server/catalogue.json; browse and
 * search are computed over it. Users, sessions, carts, wish lists, addresses, reviews, orders and
 * push tokens are kept in memory. Messages a real server would send by SMS or e-mail (OTPs,
 * invoices, order mails) go to an outbox readable at /_stub/outbox; /_stub/device shows the push
 * tokens and install referrer kept for a device, /_stub/tvtime a user's live TV viewing time, /_stub/stock reads or
 * sets an item's stock (as other shoppers' orders would). The payment gateway
 * (getPayJSPUrl) is a billing stand-in: cash on delivery places the order, every other mode answers
 * unpaid. Catalogue images are tiny solid PNGs made on the fly.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StoreServer {

    // ------------------------------------------------------------------ JSON

    static Object parse(String s) {
        return new JsonReader(s).value();
    }

    static final class JsonReader {
        final String s;
        int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = str();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') return str();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int b = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(b, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + b);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        String str() {
            StringBuilder b = new StringBuilder();
            i++;
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else b.append(c);
            }
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof String) quote(b, (String) o);
        else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object e : (Collection<?>) o) {
                if (!first) b.append(',');
                first = false;
                write(b, e);
            }
            b.append(']');
        } else if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
        } else b.append(o);
    }

    static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        b.append('"');
    }

    /** Ordered map from key/value pairs. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : o == null || str(o).isEmpty() ? 0 : (int) Double.parseDouble(str(o));
    }

    static boolean bool(Object o) {
        return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(str(o));
    }

    // ------------------------------------------------------------------ errors

    /** A failure the app shows: answered with HTTP 200 and {"errors":[{errorCode, errorMessage}]}. */
    static final class Fail extends RuntimeException {
        final String code;
        final Map<String, Object> body;

        Fail(String code, String message) {
            this(code, message, null);
        }

        Fail(String code, String message, Map<String, Object> body) {
            super(message);
            this.code = code;
            this.body = body;
        }
    }

    static Map<String, Object> errors(Map<String, Object> body, String code, String message) {
        Map<String, Object> m = body == null ? new LinkedHashMap<>() : body;
        List<Object> l = list(m.get("errors"));
        l.add(o("errorCode", code, "errorMessage", message));
        m.put("errors", l);
        return m;
    }

    // ------------------------------------------------------------------ catalogue model

    static final class Cat {
        String id, name, parent, color;
        int order;
        boolean leftMenu, homeView;
        final List<Cat> kids = new ArrayList<>();

        Cat root() {
            return parent.isEmpty() ? this : CATS.get(parent).root();
        }

        int level() {
            return parent.isEmpty() ? 1 : CATS.get(parent).level() + 1;
        }

        boolean contains(Prod p) {
            for (Cat c = CATS.get(p.cat); c != null; c = c.parent.isEmpty() ? null : CATS.get(c.parent))
                if (c == this) return true;
            return false;
        }

        String slug() {
            return slugOf(name) + "-" + id;
        }
    }

    static final class Prod {
        String id, title, cat, brand, color, itemType, desc, seller, sizeChart, freebie;
        int mrp, price, shipping, minDays, maxDays, seedSold;
        long launch;
        boolean tsv;
        List<String> keywords = new ArrayList<>(), features = new ArrayList<>();
        Map<String, Object> specs = new LinkedHashMap<>();
        final List<Item> items = new ArrayList<>();

        String slug() {
            return slugOf(title) + "-" + id;
        }

        boolean forthcoming() {
            return launch > System.currentTimeMillis();
        }

        int stock() {
            return items.stream().mapToInt(x -> x.stock).sum();
        }
    }

    static final class Item {
        String id, value;
        int mrp, price, stock;
        Prod p;
    }

    static final class Review {
        String id, productId, userId, userName, title, comment;
        float rating;
        long created;
        boolean verified;
        final Map<String, Boolean> votes = new HashMap<>();
        final Set<String> reporters = new HashSet<>();

        boolean hidden() {
            return reporters.size() >= 3;
        }
    }

    static final class Deal {
        String id, productId, desc, promo;
        int price, day, startHour, hours;

        long start() {
            return midnight(day) + startHour * 3600_000L;
        }

        long end() {
            return start() + hours * 3600_000L;
        }

        String state(long now) {
            return now < start() ? "UPCOMING" : now > end() ? "EXPIRED" : "CURRENT";
        }
    }

    static final class Slot {
        String channel, show, type;
        int startMin, minutes;
        List<String> products;
    }

    // ------------------------------------------------------------------ users, carts, orders

    static final class User {
        String id, phone = "", email = "", salt, passHash = "", first = "", last = "", titleId = "", isMale = "true",
                dob = "", provider = "DRARAREN";
        final List<Addr> addrs = new ArrayList<>();
        Addr billing;
        final LinkedHashMap<String, Long> wish = new LinkedHashMap<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
        long tvSeconds;
    }

    static final class Addr {
        String id, titleId = "", first = "", last = "", email = "", mobile = "", line1 = "", zip = "", cityId = "", stateId = "",
                countryId = "40108";
        boolean def;
    }

    static final class Line {
        String lineId, itemId, source = "";
        int qty;
        long created;
    }

    static final class Cart {
        String id, owner;
        boolean quick;
        final LinkedHashMap<String, Line> lines = new LinkedHashMap<>();
    }

    static final class Sub {
        String id, itemId, lineId, statusId = "", status = "", cancelReason = "";
        int qty, price, shipping;
        long expected;
    }

    static final class Ord {
        String id, userId, cartId, coupon = "", paymentMode = "", paymentState = "PENDING";
        long created, placedAt;
        boolean placed;
        Addr ship, bill;
        final List<Sub> subs = new ArrayList<>();
    }

    // ------------------------------------------------------------------ state

    static Path DIR;
    static Map<String, Object> D;
    static final Map<String, Cat> CATS = new LinkedHashMap<>();
    static final Map<String, Prod> PRODS = new LinkedHashMap<>();
    static final Map<String, Item> ITEMS = new HashMap<>();
    static final List<Deal> DEALS = new ArrayList<>();
    static final List<Slot> SLOTS = new ArrayList<>();
    static final Map<String, Review> REVIEWS = new LinkedHashMap<>();
    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final Map<String, String> SESSIONS = new HashMap<>();
    static final Map<String, String[]> OTPS = new HashMap<>();
    static final Map<String, Cart> CARTS = new HashMap<>();
    static final Map<String, Ord> ORDERS = new LinkedHashMap<>();
    static final Map<String, Set<String>> GUEST_TOKENS = new HashMap<>();
    /** The last install referrer (header X-HS18-Install-Referrer) each device sent. */
    static final Map<String, String> REFERRERS = new HashMap<>();
    static final List<Map<String, Object>> OUTBOX = new ArrayList<>();
    static final List<Map<String, Object>> NOTIFY_ME = new ArrayList<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static int seq = 1000;

    static synchronized String nextId() {
        return String.valueOf(++seq);
    }

    static long midnight(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return c.getTimeInMillis();
    }

    static String slugOf(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static void load() throws Exception {
        D = map(parse(Files.readString(DIR.resolve("catalogue.json"))));
        for (Object x : list(D.get("categories"))) {
            Map<String, Object> m = map(x);
            Cat c = new Cat();
            c.id = str(m.get("id"));
            c.name = str(m.get("name"));
            c.parent = str(m.get("parent"));
            c.color = str(m.get("color"));
            c.order = num(m.get("order"));
            c.leftMenu = bool(m.get("leftMenu"));
            c.homeView = bool(m.get("homeView"));
            CATS.put(c.id, c);
        }
        for (Cat c : CATS.values()) if (!c.parent.isEmpty()) CATS.get(c.parent).kids.add(c);
        long day = 86_400_000L;
        for (Object x : list(D.get("products"))) {
            Map<String, Object> m = map(x);
            Prod p = new Prod();
            p.id = str(m.get("id"));
            p.title = str(m.get("title"));
            p.cat = str(m.get("category"));
            p.brand = str(m.get("brand"));
            p.color = str(m.get("color"));
            p.itemType = str(m.get("itemType"));
            p.desc = str(m.get("description"));
            p.seller = str(m.get("seller"));
            p.sizeChart = str(m.get("sizeChart"));
            p.freebie = str(m.get("freebie"));
            p.mrp = num(m.get("mrp"));
            p.price = num(m.get("price"));
            p.shipping = num(m.get("shipping"));
            p.minDays = num(m.get("minDays"));
            p.maxDays = num(m.get("maxDays"));
            p.seedSold = num(m.get("sold"));
            p.launch = midnight(0) - num(m.get("launchedDaysAgo")) * day;
            p.tsv = bool(m.get("tsv"));
            for (Object k : list(m.get("keywords"))) p.keywords.add(str(k));
            for (Object k : list(m.get("features"))) p.features.add(str(k));
            p.specs = map(m.get("specs"));
            for (Object y : list(m.get("items"))) {
                Map<String, Object> im = map(y);
                Item it = new Item();
                it.id = str(im.get("id"));
                it.value = str(im.get("value"));
                it.price = im.containsKey("price") ? num(im.get("price")) : p.price;
                it.mrp = im.containsKey("mrp") ? num(im.get("mrp")) : p.mrp;
                it.stock = num(im.get("stock"));
                it.p = p;
                p.items.add(it);
                ITEMS.put(it.id, it);
            }
            int n = 0;
            for (Object y : list(m.get("reviews"))) {
                Map<String, Object> rm = map(y);
                Review r = new Review();
                r.id = nextId(); // numeric, as the app's my-reviews list reads it
                r.productId = p.id;
                r.userId = "";
                r.userName = str(rm.get("user"));
                r.title = str(rm.get("title"));
                r.comment = str(rm.get("comment"));
                r.rating = num(rm.get("rating"));
                r.created = System.currentTimeMillis() - num(rm.get("daysAgo")) * day;
                r.verified = true;
                REVIEWS.put(r.id, r);
            }
            PRODS.put(p.id, p);
        }
        for (Object x : list(D.get("promotions"))) {
            Map<String, Object> pm = map(x);
            for (Object y : list(pm.get("deals"))) {
                Map<String, Object> m = map(y);
                Deal d = new Deal();
                d.id = str(m.get("id"));
                d.promo = str(pm.get("code"));
                d.productId = str(m.get("product"));
                d.desc = str(m.get("desc"));
                d.price = num(m.get("dealPrice"));
                d.day = num(m.get("day"));
                d.startHour = num(m.get("startHour"));
                d.hours = num(m.get("hours"));
                DEALS.add(d);
            }
        }
        for (Object x : list(map(D.get("tv")).get("channels"))) {
            Map<String, Object> ch = map(x);
            for (Object y : list(ch.get("slots"))) {
                Map<String, Object> m = map(y);
                Slot s = new Slot();
                s.channel = str(ch.get("code"));
                s.show = str(m.get("show"));
                s.type = str(m.get("type"));
                String[] hm = str(m.get("start")).split(":");
                s.startMin = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
                s.minutes = num(m.get("minutes"));
                s.products = list(m.get("products")).stream().map(StoreServer::str).collect(Collectors.toList());
                SLOTS.add(s);
            }
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** A response that is not JSON (HTML pages, PNG images). */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Raw html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;margin:16px\"><h2>" + esc(title)
                    + "</h2>" + body + "</body></html>";
            return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<String> v = new ArrayList<>();
        String body = "";

        Req(HttpExchange ex, String path) {
            this.ex = ex;
            this.path = path;
        }

        String h(String name) {
            String x = ex.getRequestHeaders().getFirst(name);
            return x == null ? "" : x.trim();
        }

        String p(String k) {
            String x = p.get(k);
            return x == null ? "" : x.trim();
        }

        int n(String k, int def) {
            try {
                return p(k).isEmpty() ? def : (int) Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                throw new Fail("INVALID_PARAMETER", "The value of " + k + " is not a number");
            }
        }

        String auth() {
            return h("hs18_auth_app");
        }

        User user() {
            String id = SESSIONS.get(auth());
            return id == null ? null : USERS.get(id);
        }

        /** The signed-in user; otherwise the error codes ParserHelper turns into INVALID_USER. */
        User needUser() {
            User u = user();
            if (u != null) return u;
            if (auth().isEmpty()) throw new Fail("INVALID_USER_ID", "Please sign in to continue");
            throw new Fail("30018", "Your session has expired. Please login again");
        }

        String device() {
            String d = h("X-HS18-App-ID");
            return d.isEmpty() ? "ip-" + h("X-Forwarded-For") : d;
        }

        /** Owner key of carts and votes: the user when signed in, otherwise the device. */
        String owner() {
            User u = user();
            return u != null ? "u:" + u.id : "d:" + device();
        }
    }

    interface H {
        Object handle(Req r) throws Exception;
    }

    static final class Route {
        final Pattern pattern;
        final H h;

        Route(Pattern pattern, H h) {
            this.pattern = pattern;
            this.h = h;
        }
    }

    static final List<Route> ROUTES = new ArrayList<>();

    /** Adds a route; "{}" matches one path segment, "{*}" the rest of the path. */
    static void on(String path, H h) {
        String rx = Pattern.quote(path).replace("{*}", "\\E(.*)\\Q").replace("{}", "\\E([^/]+)\\Q");
        ROUTES.add(new Route(Pattern.compile(rx + "/?"), h));
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), val = e < 0 ? "" : kv.substring(e + 1);
            m.put(dec(k), dec(val));
        }
        return m;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static final Object LOCK = new Object();

    static void handle(HttpExchange ex) {
        int status = 200;
        Object out;
        String raw = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        String path = raw.startsWith("/services/secure/") ? raw.substring(16) : raw.startsWith("/services/") ? raw.substring(9) : raw;
        Req r = new Req(ex, path);
        try (InputStream in = ex.getRequestBody()) {
            r.p.putAll(form(ex.getRequestURI().getRawQuery()));
            r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String type = r.h("Content-Type").toLowerCase(Locale.ROOT);
            if (type.contains("json") || r.body.trim().startsWith("{")) {
                try {
                    for (Map.Entry<String, Object> e : map(parse(r.body)).entrySet())
                        r.p.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : json(e.getValue()));
                } catch (RuntimeException ignore) {
                    // not JSON after all; kept as the raw body
                }
            } else r.p.putAll(form(r.body));
            Route hit = null;
            Matcher m = null;
            for (Route rt : ROUTES) {
                m = rt.pattern.matcher(path);
                if (m.matches()) {
                    hit = rt;
                    break;
                }
            }
            if (hit == null) {
                status = 404;
                out = errors(null, "NOT_FOUND", "No such service: " + raw);
            } else {
                for (int g = 1; g <= m.groupCount(); g++) r.v.add(dec(m.group(g)));
                synchronized (LOCK) {
                    if (!r.h("X-HS18-Install-Referrer").isEmpty()) REFERRERS.put(r.device(), r.h("X-HS18-Install-Referrer"));
                    out = hit.h.handle(r);
                }
            }
        } catch (Fail f) {
            out = errors(f.body, f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = errors(null, "SERVER_ERROR", "Something went wrong on our side. Please try again.");
        }
        try {
            byte[] body;
            String type;
            if (out instanceof Raw) {
                body = ((Raw) out).body;
                type = ((Raw) out).type;
            } else {
                body = json(out).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
            if (!path.startsWith("/img/")) System.out.println(ex.getRequestMethod() + " " + raw + " " + status
                    + (out instanceof Map && ((Map<?, ?>) out).containsKey("errors") ? " " + json(((Map<?, ?>) out).get("errors")) : ""));
        } catch (Exception e) {
            System.out.println("could not answer " + raw + ": " + e);
        } finally {
            ex.close();
        }
    }

    /**
     * Front of both ports. The JDK's HttpServer refuses request targets that start with "//" (400
     * "Bad request URI"), and getPayJSPUrl yields https://api.store.example//paymentprocessor. So
     * ports 80 and 443 (TLS ends here) take each connection, fold the leading slashes of its
     * request line, ask for "Connection: close" and relay it to the HttpServer on a loopback port.
     */
    static void relay(Socket c, boolean tls, int backend) {
        try (Socket client = c; Socket b = new Socket(InetAddress.getLoopbackAddress(), backend)) {
            client.setSoTimeout(120_000);
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int x, n = 0; n < 4; ) {
                if ((x = in.read()) < 0 || head.size() > 65536) return;
                head.write(x);
                n = (x == '\r' || x == '\n') ? n + 1 : 0;
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            StringBuilder out = new StringBuilder(lines[0].replaceFirst("^(\\S+ )/{2,}", "$1/")).append("\r\n");
            for (int k = 1; k < lines.length; k++) {
                String l = lines[k].toLowerCase(Locale.ROOT);
                if (!lines[k].isEmpty() && !l.startsWith("connection:") && !l.startsWith("x-forwarded-")) out.append(lines[k]).append("\r\n");
            }
            out.append("Connection: close\r\nX-Forwarded-For: ").append(client.getInetAddress().getHostAddress())
                    .append("\r\nX-Forwarded-Proto: ").append(tls ? "https" : "http").append("\r\n\r\n");
            OutputStream up = b.getOutputStream();
            up.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            up.flush();
            Thread body = new Thread(() -> {
                try {
                    in.transferTo(up);
                } catch (Exception ignore) {
                    // the client closed or the answer is complete
                }
            });
            body.setDaemon(true);
            body.start();
            b.getInputStream().transferTo(client.getOutputStream());
        } catch (Exception ignore) {
            // a client that went away
        }
    }

    static void listen(ServerSocket ss, boolean tls, int backend) {
        ExecutorService pool = Executors.newCachedThreadPool();
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket c = ss.accept();
                    pool.execute(() -> relay(c, tls, backend));
                } catch (Exception e) {
                    System.out.println("accept failed: " + e);
                }
            }
        }, "listen-" + ss.getLocalPort());
        t.start();
    }

    public static void main(String[] args) throws Exception {
        DIR = Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        String bind = System.getProperty("store.bind", "127.0.0.1");
        int http = Integer.getInteger("store.http", 80), https = Integer.getInteger("store.https", 443);
        load();
        routes();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = System.getProperty("store.keystorePassword", "storepass").toCharArray();
        try (FileInputStream in = new FileInputStream(DIR.resolve("store.p12").toFile())) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress at = InetAddress.getByName(bind);
        ServerSocket plain = new ServerSocket(http, 64, at), secure = ssl.getServerSocketFactory().createServerSocket(https, 64, at);
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 64);
        s.createContext("/", StoreServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(8));
        s.start();
        listen(plain, false, s.getAddress().getPort());
        listen(secure, true, s.getAddress().getPort());
        System.out.println("store server: http://" + bind + ":" + http + " https://" + bind + ":" + https + " (" + PRODS.size()
                + " products, " + CATS.size() + " categories, " + ROUTES.size() + " routes)");
    }

    // ------------------------------------------------------------------ catalogue JSON

    static String host() {
        return str(D.get("host"));
    }

    static String base(boolean secure) {
        return (secure ? "https://" : "http://") + host() + (secure ? "/services/secure" : "/services");
    }

    static String webUrl(String path) {
        return "http://" + str(D.get("webHost")) + path;
    }

    static String img(String kind, String key) {
        return "http://" + host() + "/img/" + kind + "/" + key + ".png";
    }

    static List<Object> imgs(String url) {
        return new ArrayList<>(List.of(o("height", 300, "width", 300, "imageType", "DEFAULT", "url", url)));
    }

    static final List<Object> SORTS = List.of(o("sortField", "relevance", "displayName", "Relevance"),
            o("sortField", "popularity", "displayName", "Popularity"), o("sortField", "price_asc", "displayName", "Price: Low to High"),
            o("sortField", "price_desc", "displayName", "Price: High to Low"), o("sortField", "discount", "displayName", "Discount"),
            o("sortField", "newest", "displayName", "New Arrivals"), o("sortField", "rating", "displayName", "Customer Rating"));

    static Map<String, Object> sortConfig(String field) {
        for (Object s : SORTS) if (str(map(s).get("sortField")).equalsIgnoreCase(field)) return map(s);
        return null;
    }

    static int pct(int mrp, int price) {
        return mrp <= 0 || price >= mrp ? 0 : Math.round((mrp - price) * 100f / mrp);
    }

    static Deal currentDeal(Prod p, long now) {
        Deal best = null;
        for (Deal d : DEALS)
            if (d.productId.equals(p.id) && d.state(now).equals("CURRENT") && (best == null || d.price < best.price)) best = d;
        return best;
    }

    /** Selling price of an item now: a current deal lowers it by the deal's saving on the product. */
    static int price(Item it) {
        Deal d = currentDeal(it.p, System.currentTimeMillis());
        return d == null ? it.price : Math.max(1, Math.min(it.price, d.price + (it.price - it.p.price)));
    }

    static int price(Prod p) {
        Deal d = currentDeal(p, System.currentTimeMillis());
        return d == null ? p.price : Math.min(p.price, d.price);
    }

    static int sold(Prod p) {
        int n = p.seedSold;
        for (Ord o : ORDERS.values())
            if (o.placed) for (Sub s : o.subs) if (!s.statusId.equals("2154") && ITEMS.get(s.itemId).p == p) n += s.qty;
        return n;
    }

    static List<Review> reviews(Prod p) {
        return REVIEWS.values().stream().filter(r -> r.productId.equals(p.id) && !r.hidden()).collect(Collectors.toList());
    }

    static float rating(Prod p) {
        return (float) reviews(p).stream().mapToDouble(r -> r.rating).average().orElse(0);
    }

    /** Pincode → [pincode, city, state] maps from the catalogue's states. */
    static Map<String, Object>[] pin(String zip) {
        for (Object s : list(D.get("states")))
            for (Object c : list(map(s).get("cities")))
                for (Object z : list(map(c).get("pincodes")))
                    if (str(z).equals(zip)) {
                        @SuppressWarnings("unchecked") Map<String, Object>[] r = new Map[]{map(c), map(s)};
                        return r;
                    }
        return null;
    }

    static Map<String, Object> stateById(String id) {
        for (Object s : list(D.get("states"))) if (str(map(s).get("id")).equals(id)) return map(s);
        return null;
    }

    static Map<String, Object> cityById(String id) {
        for (Object s : list(D.get("states")))
            for (Object c : list(map(s).get("cities"))) if (str(map(c).get("id")).equals(id)) return map(c);
        return null;
    }

    static int lineShipping(Prod p, int subtotal) {
        return subtotal >= num(D.get("freeShippingAbove")) ? 0 : p.shipping;
    }

    static Map<String, Object> launchJson(Prod p) {
        boolean soon = p.forthcoming();
        return o("productLaunchDate", p.launch, "productLaunchType", soon ? "FORTH_COMING" : "RELEASED",
                "productLaunchMessage", soon ? "Launching on " + new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(p.launch)) : "");
    }

    static Map<String, Object> metaJson(Prod p) {
        return o("vanityUrl", "p/" + p.slug(), "metaDescription", p.desc, "metaKeywords", String.join(",", p.keywords), "metaTitle", p.title);
    }

    static List<Object> productImages(Prod p) {
        List<Object> l = new ArrayList<>();
        for (int n = 1; n <= 3; n++) l.add(img("p", p.id + "-" + n));
        return l;
    }

    /**
     * Mobile image lists hold paths on the app's static image host (VolleyLib puts it in front), with
     * one dot each: the app makes the full-screen name by putting "_2x" before that dot.
     */
    static List<Object> mobilePaths(List<Object> urls) {
        return urls.stream().map(u -> str(u).substring(str(u).indexOf("/img/"))).collect(Collectors.toList());
    }

    static Map<String, Object> itemJson(Item it, String zip) {
        Prod p = it.p;
        int pr = price(it);
        Map<String, Object>[] where = zip.isEmpty() ? null : pin(zip);
        boolean deliverable = zip.isEmpty() || where != null;
        int ship = lineShipping(p, pr);
        String text = "Delivery in " + p.minDays + "-" + p.maxDays + " days";
        String msg = zip.isEmpty() ? "" : where == null ? "Sorry, we do not deliver to " + zip + " yet"
                : it.stock <= 0 ? "Out of stock" : "Delivered to " + zip + " (" + str(where[0].get("description")) + ") in " + p.minDays + "-"
                + p.maxDays + " days" + (ship > 0 ? ", shipping Rs. " + ship : ", free shipping");
        List<Object> images = new ArrayList<>();
        for (int n = 1; n <= 2; n++) images.add(img("i", it.id + "-" + n));
        return o("itemId", it.id, "mrp", it.mrp, "itemName", p.title + (it.value.isEmpty() ? "" : " - " + it.value), "basePrice", pr,
                "largeImageList", images, "mediumImageList", images, "stockQuantity", it.stock, "itemValue", it.value, "mobileImage", true,
                "save", pct(it.mrp, pr), "maxShippingDays", p.maxDays, "minShippingDays", p.minDays, "mobileImageList", mobilePaths(images),
                "itemDeliveryText", text, "itemDeliveryMessage", msg, "shippingCharge", ship, "isItemDeliverable", deliverable,
                "maxOrderableQty", Math.max(0, Math.min(it.stock, num(D.get("maxQtyPerItem")))));
    }

    static Map<String, Object> reviewJson(Review r, String voter) {
        Prod p = PRODS.get(r.productId);
        long yes = r.votes.values().stream().filter(b -> b).count();
        return o("createDate", r.created, "userName", r.userName, "reviewId", r.id, "comment", r.comment, "title", r.title,
                "rating", r.rating, "isVerified", r.verified, "userId", r.userId, "abuseFlag", r.reporters.contains(voter),
                "yesFlagCount", yes, "noFlagCount", r.votes.size() - yes, "mProductId", r.productId, "modifiedDate", r.created,
                "productDetails", o("productId", p.id, "productTitle", p.title, "imageUrl", img("p", p.id + "-1")),
                "firstReview", reviews(p).stream().min(Comparator.comparingLong(x -> x.created)).map(x -> x == r).orElse(false));
    }

    static final List<Object> REVIEW_SORTS = List.of(o("sortField", "recent", "displayName", "Most Recent"),
            o("sortField", "helpful", "displayName", "Most Helpful"), o("sortField", "rating_desc", "displayName", "Highest Rating"),
            o("sortField", "rating_asc", "displayName", "Lowest Rating"));

    static Map<String, Object> ratingJson(Prod p, List<Review> page, String sort, String voter) {
        List<Review> all = reviews(p);
        List<Object> graph = new ArrayList<>();
        for (int star = 5; star >= 1; star--) {
            int s = star;
            graph.add(o("numberOfUsers", all.stream().filter(r -> Math.round(r.rating) == s).count(), "rating", star));
        }
        Map<String, Object> applied = null;
        for (Object x : REVIEW_SORTS) if (str(map(x).get("sortField")).equals(sort)) applied = map(x);
        return o("ratingData", o("numberOfReviews", all.size(), "averageRating", Math.round(rating(p) * 10) / 10.0),
                "graphData", graph, "reviews", page.stream().map(r -> reviewJson(r, voter)).collect(Collectors.toList()),
                "sortOptions", REVIEW_SORTS, "appliedSortOption", applied == null ? REVIEW_SORTS.get(0) : applied);
    }

    static String html(Prod p) {
        StringBuilder b = new StringBuilder("<ul>");
        for (String f : p.features) b.append("<li>").append(esc(f)).append("</li>");
        return b.append("</ul>").toString();
    }

    static String specHtml(Prod p) {
        StringBuilder b = new StringBuilder("<table>");
        b.append("<tr><td>Brand</td><td>").append(esc(p.brand)).append("</td></tr>");
        for (Map.Entry<String, Object> e : p.specs.entrySet())
            b.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(str(e.getValue()))).append("</td></tr>");
        return b.append("</table>").toString();
    }

    static Map<String, Object> productJson(Prod p, String zip) {
        int pr = price(p);
        List<Object> items = p.items.stream().map(it -> itemJson(it, zip)).collect(Collectors.toList());
        List<Review> latest = reviews(p).stream().sorted(Comparator.comparingLong((Review r) -> r.created).reversed()).limit(3)
                .collect(Collectors.toList());
        List<Object> recent = new ArrayList<>();
        for (Ord o : ORDERS.values())
            if (o.placed && o.ship != null && o.subs.stream().anyMatch(s -> ITEMS.get(s.itemId).p == p)) {
                Map<String, Object> c = cityById(o.ship.cityId), s = stateById(o.ship.stateId);
                recent.add(0, o("productId", p.id, "productBoughtCount", "1", "productSoldCity", c == null ? "" : str(c.get("description")),
                        "productSoldState", s == null ? "" : str(s.get("description")), "productSoldCountry", "India",
                        "productSoldDate", String.valueOf(o.placedAt)));
            }
        List<Object> tsv = new ArrayList<>();
        List<Object> shows = SLOTS.stream().filter(s -> s.products.contains(p.id)).map(s -> s.show).distinct().collect(Collectors.toList());
        if (!shows.isEmpty()) tsv.add(o("value", shows, "key", "Seen on TV"));
        Cat root = CATS.get(p.cat).root();
        return o("categoryId", p.cat, "productId", p.id, "productTitle", p.title, "imageUrl", img("p", p.id + "-1"),
                "discount", pct(p.mrp, pr), "mrp", p.mrp, "basePrice", pr, "promoDesc", currentDeal(p, System.currentTimeMillis()) == null ? ""
                        : "Deal price", "productFreebie", p.freebie, "shippingInterval", p.minDays + "-" + p.maxDays + " days",
                "mComProductLaunchData", launchJson(p), "isTsv", p.tsv, "videoUrl", "", "items", items,
                "reviewData", ratingJson(p, latest, "recent", ""), "promoCoupon", o("freebieImage", o("images", p.freebie.isEmpty() ? List.of()
                        : List.of(o("url", img("f", p.id), "imageType", "DEFAULT"))), "couponCode", ""),
                "mobileVideo", false, "taxInfo", o("isTaxApplicable", true, "taxDisclaimer", "Prices are inclusive of all taxes"),
                "shipmentCharge", lineShipping(p, pr), "availableQuantity", p.stock(), "description", "<p>" + esc(p.desc) + "</p>",
                "itemType", p.itemType, "keyFeatures", html(p), "specifications", specHtml(p), "largeImageList", productImages(p),
                "mediumImageList", productImages(p), "baseCategory", root.name, "mobileImage", true, "mobileImageList", mobilePaths(productImages(p)),
                "inStock", p.stock() > 0, "sizeChart", p.sizeChart.isEmpty() ? "" : img("s", p.id), "seller", o("sellerId", "S" + slugOf(p.seller), "sellerName", p.seller),
                "tsvInfos", tsv, "persuasionElements", o("allProductBoughtCount", o("statistics", List.of(o("productId", p.id,
                        "productBoughtCount", String.valueOf(sold(p)), "productSoldCity", "", "productSoldState", "", "productSoldCountry", "India",
                        "productSoldDate", "")), "isMobile", true), "recentOrdersByGeoLocation", o("statistics", recent, "isMobile", true)),
                "metaData", metaJson(p), "isLPG", false);
    }

    static Map<String, Object> catJson(Cat c, long count) {
        return o("categoryName", c.name, "categoryId", c.id, "images", imgs(img("c", c.id)), "imageIcons", imgs(img("c", c.id + "-icon")),
                "level", c.level(), "displayOrder", c.order, "isLocked", false, "count", count, "isHomeViewCat", c.homeView,
                "isLeftMenu", c.leftMenu, "searchConfig", o("filters", List.of(), "sortConfigs", SORTS, "typeFilters", List.of()),
                "promotionType", "NOT_PROMO");
    }

    static List<Cat> roots() {
        return CATS.values().stream().filter(c -> c.parent.isEmpty()).sorted(Comparator.comparingInt(c -> c.order)).collect(Collectors.toList());
    }

    static long countIn(Cat c, Collection<Prod> ps) {
        return ps.stream().filter(c::contains).count();
    }

    // ------------------------------------------------------------------ browse and search

    static List<String> tokens(String s) {
        List<String> t = new ArrayList<>();
        for (String w : s.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) if (!w.isEmpty()) t.add(w);
        return t;
    }

    /** Relevance of a product to a query: 0 when some word matches nothing. */
    static int score(Prod p, List<String> words) {
        int total = 0;
        Cat c = CATS.get(p.cat);
        for (String w : words) {
            int s = 0;
            if (tokens(p.title).stream().anyMatch(x -> x.startsWith(w))) s += 3;
            if (tokens(p.brand).stream().anyMatch(x -> x.startsWith(w))) s += 2;
            if (p.keywords.stream().flatMap(k -> tokens(k).stream()).anyMatch(x -> x.startsWith(w))) s += 2;
            if (tokens(c.name + " " + c.root().name).stream().anyMatch(x -> x.startsWith(w))) s += 1;
            if (p.id.equals(w) || p.items.stream().anyMatch(i -> i.id.equals(w))) s += 5;
            if (s == 0) return 0;
            total += s;
        }
        return total;
    }

    static boolean isColourType(Prod p) {
        return p.itemType.equalsIgnoreCase("Colour") || p.itemType.equalsIgnoreCase("Color");
    }

    /** Applies posted filters (the app's Filter list: filterCode plus the chosen filterValues). */
    static Predicate<Prod> filterOf(Object filters) {
        Predicate<Prod> all = p -> true;
        for (Object x : list(filters)) {
            Map<String, Object> f = map(x);
            String code = str(f.get("filterCode")).toUpperCase(Locale.ROOT);
            List<String> vals = new ArrayList<>();
            for (Object v : list(f.get("filterValues"))) vals.add(str(map(v).get("value")));
            if (vals.isEmpty()) continue;
            Predicate<Prod> one;
            switch (code) {
                case "SF_PRC": {
                    double lo = Double.parseDouble(vals.get(0)), hi = vals.size() > 1 ? Double.parseDouble(vals.get(1)) : Double.MAX_VALUE;
                    one = p -> price(p) >= lo && price(p) <= hi;
                    break;
                }
                case "SF_INSTCK":
                    // "false" means out-of-stock products are hidden; "true" shows them too.
                    one = vals.get(0).equalsIgnoreCase("false") ? p -> p.stock() > 0 : p -> true;
                    break;
                case "SF_CLR":
                    one = p -> isColourType(p) && p.items.stream().anyMatch(i -> vals.stream().anyMatch(v -> v.equalsIgnoreCase(i.value)));
                    break;
                case "SF_SIZE":
                    one = p -> p.itemType.equalsIgnoreCase("Size") && p.items.stream().anyMatch(i -> vals.stream().anyMatch(v -> v.equalsIgnoreCase(i.value)));
                    break;
                case "SF_BRND":
                    one = p -> vals.stream().anyMatch(v -> v.equalsIgnoreCase(p.brand));
                    break;
                case "SF_DISC":
                    one = p -> vals.stream().anyMatch(v -> pct(p.mrp, price(p)) >= num(v.replaceAll("[^0-9]", "")));
                    break;
                case "SF_CAT":
                    one = p -> vals.stream().anyMatch(v -> CATS.containsKey(v) && CATS.get(v).contains(p));
                    break;
                default:
                    one = p -> true;
            }
            all = all.and(one);
        }
        return all;
    }

    static Map<String, Object> filter(String code, String name, String display, Map<String, Long> counts) {
        List<Object> values = new ArrayList<>();
        counts.forEach((v, n) -> values.add(o("value", v, "count", String.valueOf(n))));
        return o("name", name, "displayName", display, "filterValues", values, "filterCode", code);
    }

    /** Filters offered for a result set, price first as the app's filter dialog expects. */
    static List<Object> facets(List<Prod> ps) {
        List<Object> l = new ArrayList<>();
        int lo = ps.stream().mapToInt(StoreServer::price).min().orElse(0), hi = ps.stream().mapToInt(StoreServer::price).max().orElse(0);
        Map<String, Long> price = new LinkedHashMap<>();
        price.put(String.valueOf(lo), (long) ps.size());
        price.put(String.valueOf(hi), (long) ps.size());
        l.add(filter("SF_PRC", "price", "Price", price));
        Map<String, Long> brands = new TreeMap<>(ps.stream().collect(Collectors.groupingBy(p -> p.brand, Collectors.counting())));
        if (!brands.isEmpty()) l.add(filter("SF_BRND", "brand", "Brand", brands));
        Map<String, Long> colours = new TreeMap<>(ps.stream().filter(StoreServer::isColourType).flatMap(p -> p.items.stream().map(i -> i.value).distinct())
                .collect(Collectors.groupingBy(v -> v, Collectors.counting())));
        if (!colours.isEmpty()) l.add(filter("SF_CLR", "colour", "Colour", colours));
        Map<String, Long> sizes = ps.stream().filter(p -> p.itemType.equalsIgnoreCase("Size")).flatMap(p -> p.items.stream().map(i -> i.value).distinct())
                .collect(Collectors.groupingBy(v -> v, LinkedHashMap::new, Collectors.counting()));
        if (!sizes.isEmpty()) l.add(filter("SF_SIZE", "size", "Size", sizes));
        Map<String, Long> disc = new LinkedHashMap<>();
        for (int d : new int[]{10, 30, 50}) {
            long n = ps.stream().filter(p -> pct(p.mrp, price(p)) >= d).count();
            if (n > 0) disc.put(d + "% and more", n);
        }
        if (!disc.isEmpty()) l.add(filter("SF_DISC", "discount", "Discount", disc));
        Map<String, Long> stock = new LinkedHashMap<>();
        stock.put("true", (long) ps.size());
        stock.put("false", ps.stream().filter(p -> p.stock() > 0).count());
        l.add(filter("SF_INSTCK", "inStock", "Availability", stock));
        return l;
    }

    static Comparator<Prod> sorter(String sort, Map<Prod, Integer> scores) {
        Comparator<Prod> popular = Comparator.comparingInt((Prod p) -> -sold(p));
        switch (sort.toLowerCase(Locale.ROOT)) {
            case "price_asc": return Comparator.comparingInt((Prod p) -> price(p)).thenComparing(popular);
            case "price_desc": return Comparator.comparingInt((Prod p) -> -price(p)).thenComparing(popular);
            case "discount": return Comparator.comparingInt((Prod p) -> -pct(p.mrp, price(p))).thenComparing(popular);
            case "newest": return Comparator.comparingLong((Prod p) -> -p.launch);
            case "rating": return Comparator.comparingDouble((Prod p) -> -rating(p)).thenComparing(popular);
            case "popularity": return popular;
            default: return Comparator.comparingInt((Prod p) -> -scores.getOrDefault(p, 0)).thenComparing(popular);
        }
    }

    /** Browse and search: CategoryDetails over the catalogue, filtered, sorted and paged. */
    static Map<String, Object> listing(Req r, String categoryId, String keyword) {
        Cat cat = null;
        if (!categoryId.isEmpty()) {
            cat = CATS.get(categoryId);
            if (cat == null) throw new Fail("CATEGORY_NOT_FOUND", "This category is not available");
        }
        int offset = Math.max(0, r.n("offset", 0)), count = Math.min(100, Math.max(1, r.n("numOfResults", 20)));
        List<String> words = tokens(keyword);
        Map<Prod, Integer> scores = new HashMap<>();
        List<Prod> base = new ArrayList<>();
        for (Prod p : PRODS.values()) {
            if (cat != null && !cat.contains(p)) continue;
            int s = words.isEmpty() ? 1 : score(p, words);
            if (s > 0) {
                scores.put(p, s);
                base.add(p);
            }
        }
        Object typeFilters = r.p("typeFilters").isEmpty() ? null : parse(r.p("typeFilters"));
        base.removeIf(filterOf(typeFilters).negate());
        Object filters = r.p("filters").isEmpty() ? null : parse(r.p("filters"));
        List<Prod> hits = base.stream().filter(filterOf(filters)).collect(Collectors.toList());
        String sort = r.p("sortConfig");
        hits.sort(sorter(sort.isEmpty() && words.isEmpty() ? "popularity" : sort, scores));
        List<Object> page = hits.stream().skip(offset).limit(count).map(p -> productJson(p, "")).collect(Collectors.toList());
        List<Object> subs = new ArrayList<>();
        if (cat != null)
            for (Cat k : cat.kids) {
                long n = countIn(k, hits);
                if (n > 0) subs.add(catJson(k, n));
            }
        List<Object> rootCats = new ArrayList<>();
        for (Cat c : roots()) {
            long n = countIn(c, hits);
            if (n > 0) rootCats.add(catJson(c, n));
        }
        Map<String, Object> applied = sortConfig(sort);
        return o("categoryId", cat == null ? "" : cat.id, "categoryName", cat != null ? cat.name : keyword.isEmpty() ? "All products"
                        : "Results for \"" + keyword + "\"", "keyword", keyword, "products", page, "subCategories", subs, "numOfResults", hits.size(),
                "advncdSrchOptns", o("filters", facets(base), "sortConfigs", SORTS, "typeFilters", List.of()),
                "appliedSrchOptns", o("filters", filters == null ? List.of() : filters, "sortConfigs", applied == null ? List.of() : List.of(applied),
                        "typeFilters", typeFilters == null ? List.of() : typeFilters), "rootCategories", rootCats);
    }

    static List<Object> autoSuggest(String kw) {
        List<String> words = tokens(kw);
        List<Object> out = new ArrayList<>();
        if (words.isEmpty()) return out;
        for (Cat c : CATS.values())
            if (words.stream().allMatch(w -> tokens(c.name).stream().anyMatch(t -> t.startsWith(w)))) {
                Cat root = c.root();
                out.add(suggestion(root, c == root ? null : c, c.name, c.name, img("c", c.id), "Category"));
            }
        Set<String> brands = new TreeSet<>();
        for (Prod p : PRODS.values())
            if (words.stream().allMatch(w -> tokens(p.brand).stream().anyMatch(t -> t.startsWith(w))) && brands.add(p.brand))
                out.add(suggestion(CATS.get(p.cat).root(), null, "Brand - " + p.brand, p.brand, img("brand", slugOf(p.brand)), "Brand"));
        PRODS.values().stream().map(p -> Map.entry(p, score(p, words))).filter(e -> e.getValue() > 0)
                .sorted(Comparator.comparingInt((Map.Entry<Prod, Integer> e) -> -e.getValue()).thenComparingInt(e -> -sold(e.getKey()))).limit(8)
                .forEach(e -> {
                    Prod p = e.getKey();
                    Cat c = CATS.get(p.cat);
                    out.add(suggestion(c.root(), c, p.title, p.title, img("p", p.id + "-1"), "Product"));
                });
        return out;
    }

    static Map<String, Object> suggestion(Cat root, Cat sub, String name, String suggest, String thumb, String type) {
        return o("category", root.name, "categoryId", root.id, "id", name, "subCategory", sub == null ? "" : sub.name,
                "subCategoryId", sub == null ? "" : sub.id, "suggest", suggest, "thumbnail", thumb, "type", type);
    }

    // ------------------------------------------------------------------ promotions, deals, TV

    static Map<String, Object> promo(String code) {
        for (Object x : list(D.get("promotions"))) if (str(map(x).get("code")).equalsIgnoreCase(code)) return map(x);
        return null;
    }

    static List<Slot> slotsOn(String channel, long dayStart) {
        List<Slot> l = new ArrayList<>();
        for (Slot s : SLOTS) if (channel == null || s.channel.equals(channel)) l.add(s);
        l.sort(Comparator.comparingInt(s -> s.startMin));
        return l;
    }

    static long slotStart(Slot s, long dayStart) {
        return dayStart + s.startMin * 60_000L;
    }

    static long slotEnd(Slot s, long dayStart) {
        return slotStart(s, dayStart) + s.minutes * 60_000L;
    }

    static Slot onAir(String channel, long now) {
        long day = midnight(0);
        for (Slot s : slotsOn(channel, day)) if (slotStart(s, day) <= now && now < slotEnd(s, day)) return s;
        return null;
    }

    /** Deals of a promotion; ON_AIR's are the products on TV right now. */
    static List<Deal> dealsOf(Map<String, Object> pm, long now) {
        String code = str(pm.get("code"));
        List<Deal> l = new ArrayList<>();
        if (bool(pm.get("onAir"))) {
            long day = midnight(0);
            for (Object ch : list(map(D.get("tv")).get("channels"))) {
                Slot s = onAir(str(map(ch).get("code")), now);
                if (s == null) continue;
                for (String pid : s.products) {
                    Deal d = new Deal();
                    d.id = "TV" + s.channel + pid;
                    d.promo = code;
                    d.productId = pid;
                    d.price = price(PRODS.get(pid));
                    d.desc = "On air now: " + s.show;
                    d.startHour = (int) ((slotStart(s, day) - day) / 3600_000L);
                    d.hours = (int) Math.max(1, (slotEnd(s, day) - slotStart(s, day)) / 3600_000L);
                    l.add(d);
                }
            }
            return l;
        }
        for (Deal d : DEALS) if (d.promo.equals(code)) l.add(d);
        return l;
    }

    static String timeStr(long t) {
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date(t));
    }

    static Map<String, Object> dealJson(Deal d, long now) {
        Prod p = PRODS.get(d.productId);
        return o("startTime", d.start(), "endTime", d.end(), "dealId", d.id, "couponCode", "", "priceHidden", false, "mysteryDeal", false,
                "dealTimeBoxed", true, "dealVariants", List.of(o("product", productJson(p, ""), "images", imgs(img("p", p.id + "-1")),
                        "variantName", "", "dealDesc", d.desc.isEmpty() ? p.title : d.desc)), "dealPrice", d.price, "dealState", d.state(now),
                "endTimeStr", timeStr(d.end()), "startTimeStr", timeStr(d.start()));
    }

    static Map<String, Object> promoConfig(Map<String, Object> pm, long now) {
        String code = str(pm.get("code")), type = str(pm.get("type"));
        List<Deal> ds = dealsOf(pm, now);
        long start = ds.stream().mapToLong(Deal::start).min().orElse(midnight(0)), end = ds.stream().mapToLong(Deal::end).max().orElse(midnight(30));
        List<Object> filters = new ArrayList<>();
        if (pm.containsKey("maxPrice"))
            filters.add(o("name", "price", "displayName", "Price", "filterValues", List.of(o("value", "0", "count", "0"),
                    o("value", str(pm.get("maxPrice")), "count", "0")), "filterCode", "SF_PRC"));
        Map<String, Object> sort = sortConfig(str(pm.get("sort")));
        return o("promoCode", code, "promoTitle", str(pm.get("title")), "promoType", type, "searchConfig", o("filters", filters,
                        "sortConfigs", sort == null ? List.of() : List.of(sort), "typeFilters", List.of()), "images", imgs(img("promo", code)),
                "offerName", str(pm.get("title")), "displayTitle", bool(pm.get("displayTitle")), "timeBoxed", bool(pm.get("timeBoxed")),
                "categoryId", str(pm.get("categoryId")), "keyword", str(pm.get("keyword")), "elementsToShow", 6, "parent", bool(pm.get("parent")),
                "parentPromoCode", str(pm.get("parentPromo")), "endTime", end, "startTime", start, "isPromoClickable", true,
                "promoStaticUrl", type.equals("STATIC") ? base(false) + "/misc/promo/" + code : "", "isTSV", bool(pm.get("onAir")),
                "tracker", o("action", "PromoClick", "category", "Promotion", "value", code, "trackerLabels", List.of()),
                "displayConfig", o("showDealsOnCurrentPage", true, "maxDealsDisplay", 6), "cacheRefreshTimeInterval", num(pm.get("refreshMinutes")),
                "webPromoType", "");
    }

    static Map<String, Object> promotionJson(Map<String, Object> pm, long now, String categoryId) {
        Map<String, List<Object>> byState = new HashMap<>();
        Set<Cat> cats = new LinkedHashSet<>();
        for (Deal d : dealsOf(pm, now)) {
            Prod p = PRODS.get(d.productId);
            if (!categoryId.isEmpty() && (!CATS.containsKey(categoryId) || !CATS.get(categoryId).contains(p))) continue;
            byState.computeIfAbsent(d.state(now), k -> new ArrayList<>()).add(dealJson(d, now));
            if (d.state(now).equals("CURRENT")) cats.add(CATS.get(p.cat).root());
        }
        return o("promoConfig", promoConfig(pm, now), "deals", byState.getOrDefault("CURRENT", new ArrayList<>()),
                "upcomingDeals", byState.getOrDefault("UPCOMING", new ArrayList<>()), "expiredDeals", byState.getOrDefault("EXPIRED", new ArrayList<>()),
                "uniqueCategories", cats.stream().map(c -> catJson(c, countIn(c, PRODS.values()))).collect(Collectors.toList()));
    }

    static List<Object> promotionsJson(long now, Predicate<Map<String, Object>> which) {
        List<Object> l = new ArrayList<>();
        for (Object x : list(D.get("promotions"))) if (which.test(map(x))) l.add(promotionJson(map(x), now, ""));
        return l;
    }

    static Map<String, Object> tvChannelData(long now) {
        List<Object> codes = new ArrayList<>(), deals = new ArrayList<>();
        long day = midnight(0);
        for (Object x : list(map(D.get("tv")).get("channels"))) {
            Map<String, Object> ch = map(x);
            String code = str(ch.get("code"));
            codes.add(code);
            Slot s = onAir(code, now);
            List<Object> dl = new ArrayList<>();
            if (s != null)
                for (String pid : s.products) {
                    Deal d = new Deal();
                    d.id = "TV" + code + pid;
                    d.productId = pid;
                    d.price = price(PRODS.get(pid));
                    d.desc = s.show;
                    d.startHour = (int) ((slotStart(s, day) - day) / 3600_000L);
                    d.hours = (int) Math.max(1, (slotEnd(s, day) - slotStart(s, day)) / 3600_000L);
                    dl.add(dealJson(d, now));
                }
            deals.add(o("leadSourceCode", str(ch.get("leadSourceCode")), "dealsList", dl, "channel", code, "displayLabel", str(ch.get("label")),
                    "cacheRefreshTimeInterval", s == null ? 10 : (int) Math.max(1, (slotEnd(s, day) - now) / 60_000L), "displayOrder", str(ch.get("order"))));
        }
        return o("channelsList", codes, "channelsDeal", deals);
    }

    static Map<String, Object> showJson(Slot s, long day) {
        return o("date", day, "startTime", slotStart(s, day), "endTime", slotEnd(s, day),
                "products", s.products.stream().map(pid -> productJson(PRODS.get(pid), "")).collect(Collectors.toList()),
                "showType", s.type, "showName", s.show);
    }

    /** Schedule of one day: on air now, still to come, and already aired (as one past day, in airing order). */
    static Map<String, Object> schedule(String channel, long day, long now) {
        List<Object> onAir = new ArrayList<>(), upcoming = new ArrayList<>(), past = new ArrayList<>();
        List<Slot> slots = slotsOn(channel, day);
        for (Slot s : slots) {
            long st = slotStart(s, day), en = slotEnd(s, day);
            if (st <= now && now < en) onAir.add(showJson(s, day));
            else if (st > now) upcoming.add(showJson(s, day));
            else past.add(showJson(s, day));
        }
        Map<String, Object> tv = map(D.get("tv"));
        return o("futureThresholdDays", str(tv.get("futureDays")), "pastThresholdDays", str(tv.get("pastDays")), "onAir", onAir,
                "upcoming", o("schedule", upcoming), "pastShowSchedules", past.isEmpty() ? List.of() : List.of(o("schedule", past)));
    }

    // ------------------------------------------------------------------ startup data

    static Map<String, Object> banner(Map<String, Object> b, int n) {
        String url = img("b", str(b.get("slot")));
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return o("dispNo", String.valueOf(n), "eventName", str(b.get("name")), "type", "EVENT", "imageURL", url, "mobileImageURL", url,
                "bannerURL", webUrl(str(b.get("url"))), "htmlPageToDisp", "", "dispYn", "Y", "eventYn", "Y", "applyStartDate", today,
                "applyEndDate", today, "applyStartTime", "0000", "applyEndTime", "2359", "insertDate", today, "insertId", "store",
                "modifyDate", today, "modifyId", "store", "applyPeriodDate", today, "typeName", "Event", "imageURLList", List.of(url));
    }

    static Map<String, Object> offerIndex(Prod p, String group) {
        Cat root = CATS.get(p.cat).root();
        int pr = price(p);
        return o("sitemCode", p.id, "itemCode", p.id, "itemName", p.title, "brandName", p.brand, "brandCode", slugOf(p.brand),
                "rsalePrice", pr, "mrp", p.mrp, "imageUrl", img("p", p.id + "-1"), "discount", pct(p.mrp, pr), "wlGroup", root.id,
                "wlGroupName", root.name, "wmGroup", root.id, "wmGroupName", root.name, "hotOfferCode", group.equals("hot") ? root.id : "",
                "newArrivalCode", group.equals("new") ? root.id : "", "topCategoryCode", root.id, "tvShowCode", group.equals("tv") ? root.id : "",
                "useYN", "Y", "mode", group, "videoLnk", "", "lowPrice", String.valueOf(pr), "highPrice", String.valueOf(p.mrp),
                "salePrice", String.valueOf(pr));
    }

    static Map<String, Object> topItem(Prod p, Cat root, int order) {
        int pr = price(p);
        return o("listNo", root.id, "categoryName", root.name, "sortOrder", String.valueOf(order), "display", "Y", "itemCode", p.id,
                "itemName", p.title, "itemPrice", String.valueOf(pr), "mrp", String.valueOf(p.mrp), "imageURL", img("p", p.id + "-1"),
                "newItemYn", p.launch > midnight(-30) ? "Y" : "N", "linkURL", webUrl("/p/" + p.slug()), "discount", pct(p.mrp, pr));
    }

    static Map<String, Object> scjStartupData(long now) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Prod> live = PRODS.values().stream().filter(p -> !p.forthcoming()).collect(Collectors.toList());
        int n = 0;
        for (Object x : list(D.get("banners"))) m.put(str(map(x).get("slot")), banner(map(x), ++n));
        List<Object> sliders = new ArrayList<>();
        for (String k : m.keySet()) if (k.startsWith("eventBannerList")) sliders.add(m.get(k));
        m.put("eventBannerList", sliders);
        List<Object> brands = new ArrayList<>();
        int b = 0;
        for (Object x : list(D.get("brandShops"))) {
            String brand = str(x);
            Map<String, Object> e = banner(o("slot", "brand-" + slugOf(brand), "name", brand, "url", "/brand/" + slugOf(brand)), ++b);
            e.put("mobileImageURL", img("brand", slugOf(brand)));
            e.put("imageURL", img("brand", slugOf(brand)));
            brands.add(e);
            if (b <= 3) m.put("brandShop" + b, e);
        }
        m.put("brand", brands);
        List<Object> hot = new ArrayList<>(), fresh = new ArrayList<>(), best = new ArrayList<>(), tvShow = new ArrayList<>();
        Map<String, Object> hotGroups = new LinkedHashMap<>(), newGroups = new LinkedHashMap<>(), topCats = new LinkedHashMap<>();
        List<Object> topItems = new ArrayList<>(), topCatIndex = new ArrayList<>(), tops = new ArrayList<>();
        live.stream().sorted(Comparator.comparingInt((Prod p) -> -pct(p.mrp, price(p)))).limit(10).forEach(p -> {
            Map<String, Object> e = offerIndex(p, "hot");
            hot.add(e);
            hotGroups.putIfAbsent(str(e.get("wmGroup")), e);
        });
        live.stream().sorted(Comparator.comparingLong((Prod p) -> -p.launch)).limit(10).forEach(p -> {
            Map<String, Object> e = offerIndex(p, "new");
            fresh.add(e);
            newGroups.putIfAbsent(str(e.get("wmGroup")), e);
        });
        live.stream().sorted(Comparator.comparingInt((Prod p) -> -sold(p))).limit(8).forEach(p -> best.add(offerIndex(p, "best")));
        for (Cat root : roots()) {
            if (!root.homeView) continue;
            List<Prod> inCat = live.stream().filter(root::contains).sorted(Comparator.comparingInt((Prod p) -> -sold(p))).limit(6).collect(Collectors.toList());
            if (inCat.isEmpty()) continue;
            Map<String, Object> dto = topItem(inCat.get(0), root, root.order);
            topCats.put(root.id, dto);
            tops.add(dto);
            int k = 0;
            for (Prod p : inCat) topItems.add(topItem(p, root, ++k));
            topCatIndex.add(o("wlgroup", root.id, "wmgroup", root.id, "imageUrl", img("c", root.id), "bannerUrl", webUrl("/c/" + root.slug()),
                    "useYn", "Y", "insertId", "store", "insertdate", "", "modifyId", "store", "modifydate", "", "sortIdx", String.valueOf(root.order),
                    "listSNO", root.id, "wlGroupName", root.name, "wmGroupName", root.name));
        }
        List<Object> latestLive = new ArrayList<>(), tvNow = new ArrayList<>();
        long day = midnight(0);
        for (Object x : list(map(D.get("tv")).get("channels"))) {
            Slot s = onAir(str(map(x).get("code")), now);
            if (s == null) continue;
            for (String pid : s.products) {
                Prod p = PRODS.get(pid);
                int pr = price(p);
                tvShow.add(offerIndex(p, "tv"));
                latestLive.add(o("satiMeasure", "", "videoLnk", "", "itemCode", p.id, "itemName", p.title, "sItemCode", p.id,
                        "brandName", p.brand, "salePrice", pr, "mrp", p.mrp, "rsalePrice", pr, "dcAmt", p.mrp - pr, "saveamt", p.mrp - pr,
                        "discountPercentage", pct(p.mrp, pr) + "%", "imageLink", img("p", p.id + "-1"), "youTube", "", "keyword", s.show,
                        "orderMinQty", 1, "newItemYn", "N", "vodItemYn", "N", "bestItemYn", "N", "giftYn", "N", "errCode", 0));
            }
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
            tvNow.add(o("title", s.show, "subTitle", str(map(x).get("label")), "itemCode", s.products.get(0),
                    "itemName", PRODS.get(s.products.get(0)).title, "bdBtime", hm.format(new Date(slotStart(s, day))),
                    "bdEtime", hm.format(new Date(slotEnd(s, day))), "bdDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(day)),
                    "imgUrl", img("p", s.products.get(0) + "-1"), "nowPlay", "Y", "brandName", PRODS.get(s.products.get(0)).brand,
                    "fullEndTime", String.valueOf(slotEnd(s, day)), "videoLink", str(map(x).get("video"))));
        }
        m.put("topCategoryName", tops);
        m.put("homePageOfferDto", hot.isEmpty() ? o() : hot.get(0));
        m.put("latestLiveTV", latestLive);
        m.put("hotOfferItemList", hot);
        m.put("nwArrivalItemList", fresh);
        m.put("topCatItemList", topCatIndex);
        m.put("topCategoryItemList", topItems);
        m.put("tvShowItemList", tvShow);
        m.put("tvNowInfo", tvNow);
        m.put("promotionalBanner", m.getOrDefault("staticBanner", o()));
        m.put("hotOfferGroupCode", hotGroups);
        m.put("nwArrivalGroupCode", newGroups);
        Map<String, Object> topGroups = new LinkedHashMap<>(), tvGroups = new LinkedHashMap<>();
        for (Object t : topCatIndex) topGroups.put(str(map(t).get("wmgroup")), t);
        for (Object t : tvShow) tvGroups.putIfAbsent(str(map(t).get("wmGroup")), t);
        m.put("topCatGroupCode", topGroups);
        m.put("tvShowGroupCode", tvGroups);
        m.put("topCategoryList", topCats);
        m.put("bestSellerList", best);
        m.put("utmSourceAvailable", false);
        return m;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0, q = k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** BLOCK below the minimum version, ALERT below the latest, nothing otherwise. */
    static Map<String, Object> versionStatus(String version) {
        Map<String, Object> v = map(D.get("appVersion"));
        String latest = str(v.get("latest")), min = str(v.get("minimum"));
        if (!version.isEmpty() && compareVersions(version, min) < 0)
            return o("type", "BLOCK", "note", str(v.get("block")), "msgId", "block-" + min, "frequency", -1);
        if (!version.isEmpty() && compareVersions(version, latest) < 0)
            return o("type", "ALERT", "note", str(v.get("alert")), "msgId", "alert-" + latest, "frequency", num(v.get("frequencyHours")));
        return o("type", "NONE", "note", "", "msgId", "none-" + latest, "frequency", 0);
    }

    static Map<String, Object> startup(Req r) {
        long now = System.currentTimeMillis();
        Cart cart = CARTS.get(mainCartId(r.owner()));
        int[] totals = cart == null ? new int[]{0, 0} : cartTotals(cart);
        List<Object> cats = roots().stream().map(c -> catJson(c, countIn(c, PRODS.values()))).collect(Collectors.toList());
        List<Object> selfService = new ArrayList<>();
        for (Object x : list(D.get("selfService"))) {
            Map<String, Object> s = map(x);
            selfService.add(o("key", str(s.get("key")), "value", o("label", str(s.get("label")),
                    "service", "http" + (str(s.get("path")).contains("/secure/") ? "s" : "") + "://" + host() + str(s.get("path")),
                    "screenTitle", str(s.get("title")))));
        }
        List<Object> grid = new ArrayList<>(), merch = new ArrayList<>();
        for (Object x : list(D.get("promotions")))
            if (str(map(x).get("type")).equals("CATEGORY")) grid.add(promoConfig(map(x), now));
        for (Cat c : roots()) {
            if (!c.homeView) continue;
            merch.add(o("categoryId", c.id, "products", PRODS.values().stream().filter(c::contains).sorted(Comparator.comparingInt((Prod p) -> -sold(p)))
                    .limit(4).map(p -> productJson(p, "")).collect(Collectors.toList()), "viewAllUrl", webUrl("/c/" + c.slug()), "displayTitle", c.name));
        }
        Map<String, Object> cards = map(D.get("savedCardDispData"));
        Map<String, Object> details = o("cartCount", cart == null ? 0 : cart.lines.size(), "scjTVChannelsData", tvChannelData(now),
                "categories", cats, "promotions", promotionsJson(now, p -> true),
                "fancyBanner", o("startTime", midnight(0), "endTime", midnight(1), "enabled", false, "images", List.of(), "cacheRefreshTimeInterval", 60),
                "telephone", D.get("telephone"), "cartAmount", totals[0] + totals[1],
                "savedCardDispData", o("title", str(cards.get("title")), "webUrl", "https://" + host() + str(cards.get("path"))),
                "smsTemplate", D.get("smsTemplate"), "shopByGrid", o("title", "Shop by offer", "viewAllFlag", true, "promotionConfigurations", grid,
                        "elementsToShow", 4), "selfServiceOptions", selfService, "helpText", D.get("helpText"), "merchandiseCategory", merch,
                "scjStartupData", scjStartupData(now), "newArrivals", webUrl("/new-arrivals"), "hottestOffers", webUrl("/hot-offers"),
                "tvOffers", webUrl("/offers/ON_AIR"));
        return o("responseData", details, "updateVersionMsg", versionStatus(r.h("X-HS18-App-Version")));
    }

    // ------------------------------------------------------------------ places

    static Map<String, Object> titleJson(String id) {
        for (Object x : list(D.get("titles")))
            if (str(map(x).get("id")).equals(id)) return o("id", id, "description", str(map(x).get("description")), "groupName", "Title", "groupNameCode", "TITLE");
        return o("id", "", "description", "", "groupName", "Title", "groupNameCode", "TITLE");
    }

    static Map<String, Object> cityJson(Map<String, Object> c) {
        return o("id", str(c.get("id")), "description", str(c.get("description")), "groupName", "City", "groupNameCode", "CITY");
    }

    static Map<String, Object> stateJson(Map<String, Object> s, boolean withCities) {
        List<Object> cities = new ArrayList<>();
        if (withCities) for (Object c : list(s.get("cities"))) cities.add(cityJson(map(c)));
        return o("id", str(s.get("id")), "description", str(s.get("description")), "groupName", "State", "groupNameCode", "STATE", "cityList", cities);
    }

    static Map<String, Object> countryJson(String id) {
        for (Object x : list(D.get("countries")))
            if (str(map(x).get("id")).equals(id)) return o("id", id, "description", str(map(x).get("description")), "groupName", "Country");
        return o("id", id, "description", "", "groupName", "Country");
    }

    // ------------------------------------------------------------------ users

    static final Map<String, String> DEVICES = new HashMap<>();

    static String digits(String s) {
        String d = s.replaceAll("[^0-9]", "");
        return d.length() > 10 && d.startsWith("91") ? d.substring(d.length() - 10) : d;
    }

    static boolean isPhone(String s) {
        return s.trim().matches("(\\+?91)?[0-9]{10}");
    }

    static boolean isEmail(String s) {
        return s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static User findUser(String identity) {
        String id = identity.trim();
        for (User u : USERS.values())
            if ((isPhone(id) && u.phone.equals(digits(id))) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(id))) return u;
        return null;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String hash(String salt, String pass) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + pass).getBytes(StandardCharsets.UTF_8)));
    }

    static void setPassword(User u, String pass) throws Exception {
        if (pass.length() < 6) throw new Fail("INVALID_PASSWORD", "The password must have at least 6 characters");
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        u.salt = hex(salt);
        u.passHash = hash(u.salt, pass);
    }

    static boolean passwordMatches(User u, String pass) throws Exception {
        return !u.passHash.isEmpty() && u.passHash.equals(hash(u.salt, pass));
    }

    static User createUser(String phone, String email, String password) throws Exception {
        if (!isPhone(phone)) throw new Fail("INVALID_MOBILE_NUMBER", "Please enter a valid 10 digit mobile number");
        if (!email.isEmpty() && !isEmail(email)) throw new Fail("INVALID_EMAIL_ID", "Please enter a valid e-mail address");
        if (findUser(phone) != null) throw new Fail("MOBILE_NUMBER_ALREADY_EXISTS", "An account with mobile number " + digits(phone) + " already exists");
        if (!email.isEmpty() && findUser(email) != null) throw new Fail("EMAIL_ID_ALREADY_EXISTS", "An account with e-mail " + email + " already exists");
        User u = new User();
        u.id = nextId();
        u.phone = digits(phone);
        u.email = email.trim().toLowerCase(Locale.ROOT);
        setPassword(u, password);
        USERS.put(u.id, u);
        return u;
    }

    static Map<String, Object> profile(User u, String token) {
        return o("dateOfBirth", u.dob, "isMale", bool(u.isMale), "userId", u.id, "title", titleJson(u.titleId), "emailId", u.email,
                "firstName", u.first, "lastName", u.last, "hs18_auth_app", token, "phone", u.phone);
    }

    static Map<String, Object> userResponse(User u, String token) {
        return o("responseData", profile(u, token), "hs18_auth_app", token);
    }

    /** Opens a session, remembers the device and moves the device's guest cart into the user's cart. */
    static String startSession(Req r, User u) {
        byte[] t = new byte[16];
        RANDOM.nextBytes(t);
        String token = hex(t);
        SESSIONS.put(token, u.id);
        DEVICES.put(r.device(), u.id);
        Cart guest = CARTS.get(mainCartId("d:" + r.device()));
        if (guest != null && !guest.lines.isEmpty()) {
            Cart mine = mainCart("u:" + u.id);
            for (Line l : guest.lines.values()) {
                Line have = mine.lines.get(l.itemId);
                if (have == null && mine.lines.size() < num(D.get("maxCartLines"))) mine.lines.put(l.itemId, l);
                else if (have != null) have.qty = Math.min(num(D.get("maxQtyPerItem")), have.qty + l.qty);
            }
            guest.lines.clear();
        }
        Set<String> pushTokens = GUEST_TOKENS.remove(r.device());
        if (pushTokens != null) u.pushTokens.addAll(pushTokens);
        return token;
    }

    static void send(String to, String subject, String text) {
        OUTBOX.add(0, o("to", to, "channel", isPhone(to) ? "SMS" : "EMAIL", "subject", subject, "text", text, "time", System.currentTimeMillis()));
        System.out.println("outbox -> " + to + ": " + subject + ": " + text);
    }

    static void sendOtp(String identity, String type, String to) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        long expires = System.currentTimeMillis() + num(D.get("otpMinutes")) * 60_000L;
        OTPS.put(identity.trim().toLowerCase(Locale.ROOT), new String[]{code, type, String.valueOf(expires)});
        String template = str(map(D.get("otpTemplates")).getOrDefault(type, "OTP_SMS_TEMPLATE_SCJ"));
        send(to, "One time password", str(map(D.get("smsTemplate")).get(template)).replace("$OTP", code));
    }

    static void checkOtp(String identity, String code, boolean consume) {
        String key = identity.trim().toLowerCase(Locale.ROOT);
        String[] otp = OTPS.get(key);
        if (otp == null || !otp[0].equals(code.trim())) throw new Fail("INVALID_OTP", "The one time password you entered is incorrect");
        if (Long.parseLong(otp[2]) < System.currentTimeMillis()) {
            OTPS.remove(key);
            throw new Fail("OTP_EXPIRED", "The one time password has expired. Please ask for a new one");
        }
        if (consume) OTPS.remove(key);
    }

    // ------------------------------------------------------------------ addresses

    static Map<String, Object> addrJson(Addr a) {
        if (a == null) a = new Addr();
        Map<String, Object> s = stateById(a.stateId), c = cityById(a.cityId);
        return o("addressId", a.id == null ? "" : a.id, "zipCode", a.zip, "addressLine1", a.line1, "emailId", a.email, "firstName", a.first,
                "lastName", a.last, "mobile", a.mobile, "state", s == null ? o("id", "", "description", "", "groupName", "State", "groupNameCode", "STATE",
                        "cityList", List.of()) : stateJson(s, false), "country", countryJson(a.countryId),
                "city", c == null ? o("id", "", "description", "", "groupName", "City", "groupNameCode", "CITY") : cityJson(c),
                "title", titleJson(a.titleId), "isDefault", String.valueOf(a.def));
    }

    /** Reads the app's address form (firstName, title.id, state.id, city.id, zipCode, ...) into a. */
    static Addr readAddr(Req r, Addr a) {
        String first = r.p("firstName"), mobile = r.p("mobile"), line = r.p("addressLine1"), zip = r.p("zipCode");
        if (first.isEmpty()) throw new Fail("INVALID_ADDRESS", "Please enter the first name");
        if (!isPhone(mobile)) throw new Fail("INVALID_MOBILE_NUMBER", "Please enter a valid 10 digit mobile number");
        if (line.isEmpty()) throw new Fail("INVALID_ADDRESS", "Please enter the address");
        if (!r.p("emailId").isEmpty() && !isEmail(r.p("emailId"))) throw new Fail("INVALID_EMAIL_ID", "Please enter a valid e-mail address");
        Map<String, Object>[] where = pin(zip);
        if (where == null) throw new Fail("INVALID_PINCODE", "We do not deliver to pincode " + zip + " yet");
        String cityId = str(where[0].get("id")), stateId = str(where[1].get("id"));
        String givenCity = r.p("city.id"), givenState = r.p("state.id");
        boolean cityOk = givenCity.isEmpty() || givenCity.equals(cityId) || givenCity.equalsIgnoreCase(str(where[0].get("description")));
        boolean stateOk = givenState.isEmpty() || givenState.equals(stateId) || givenState.equalsIgnoreCase(str(where[1].get("description")));
        if (!cityOk || !stateOk)
            throw new Fail("INVALID_ADDRESS", "Pincode " + zip + " is in " + where[0].get("description") + ", " + where[1].get("description"));
        if (!r.p("country.id").isEmpty() && !r.p("country.id").equals("40108")) throw new Fail("INVALID_ADDRESS", "We deliver only in India");
        a.first = first;
        a.last = r.p("lastName");
        a.titleId = r.p("title.id");
        a.email = r.p("emailId");
        a.mobile = digits(mobile);
        a.line1 = line;
        a.zip = zip;
        a.cityId = cityId;
        a.stateId = stateId;
        a.countryId = "40108";
        if (a.id == null) a.id = nextId();
        return a;
    }

    static Addr findAddr(User u, String id) {
        for (Addr a : u.addrs) if (a.id.equals(id)) return a;
        if (u.billing != null && u.billing.id.equals(id)) return u.billing;
        throw new Fail("ADDRESS_NOT_FOUND", "This address is not in your address book");
    }

    static Map<String, Object> addressBook(User u) {
        return o("shippingAddress", u.addrs.stream().map(StoreServer::addrJson).collect(Collectors.toList()), "billingAddress", addrJson(u.billing));
    }

    // ------------------------------------------------------------------ carts

    static final Map<String, String> MAIN_CART = new HashMap<>();

    static String mainCartId(String owner) {
        return MAIN_CART.get(owner);
    }

    static Cart mainCart(String owner) {
        Cart c = CARTS.get(mainCartId(owner));
        if (c == null) {
            c = new Cart();
            c.id = nextId();
            c.owner = owner;
            CARTS.put(c.id, c);
            MAIN_CART.put(owner, c.id);
        }
        return c;
    }

    /** [subtotal, shipping] of a cart; shipping is free above the catalogue's threshold. */
    static int[] cartTotals(Cart c) {
        int sub = 0, ship = 0;
        for (Line l : c.lines.values()) sub += price(ITEMS.get(l.itemId)) * l.qty;
        for (Line l : c.lines.values()) ship += lineShipping(ITEMS.get(l.itemId).p, sub);
        return new int[]{sub, ship};
    }

    static Map<String, Object> lineJson(Line l, String owner, int subtotal) {
        Item it = ITEMS.get(l.itemId);
        Prod p = it.p;
        int pr = price(it);
        Deal d = currentDeal(p, System.currentTimeMillis());
        boolean flash = d != null && d.promo.equals("FLASHSALE");
        return o("cartItemId", it.id, "basePrice", pr, "cartItemTitle", p.title, "categoryId", p.cat, "productId", p.id,
                "cartLineItemId", l.lineId, "cartItemCreatedBy", owner, "cartItemCreationDate", l.created, "cartItemFreebie", "",
                "cartItemType", p.itemType, "cartItemValue", it.value, "itemQuantity", l.qty, "rootCategoryId", CATS.get(p.cat).root().id,
                "lineItemImageUrl", img("p", p.id + "-1"), "itemTotalBasePrice", pr * l.qty,
                "maxOrderableQty", Math.max(0, Math.min(it.stock, num(D.get("maxQtyPerItem")))), "stockQty", it.stock,
                "additionalInfo", o("startTime", flash ? String.valueOf(d.start()) : "", "endTime", flash ? String.valueOf(d.end()) : "", "isFlashProduct", flash),
                "tax", 0, "shipmentCharge", lineShipping(p, subtotal), "errorCode", it.stock <= 0 ? "60006" : it.stock < l.qty ? "60007" : "",
                "errorMessage", it.stock <= 0 ? "Out of stock" : it.stock < l.qty ? "Only " + it.stock + " left" : "");
    }

    static Map<String, Object> cartJson(Cart c) {
        int[] t = cartTotals(c);
        return o("shoppingCartId", c.id, "cartLineItems", c.lines.values().stream().map(l -> lineJson(l, c.owner, t[0])).collect(Collectors.toList()),
                "totalCartAmount", t[0] + t[1], "tax", 0, "totalShipmentCharges", t[1], "cartType", c.quick ? "QUICK_BUY" : "NORMAL");
    }

    /** Cart response with the stock problems of its lines as errors (60006 "text:ids", 60007 "id:text"). */
    static Map<String, Object> cartResponse(Req r, Cart c) {
        Map<String, Object> m = o("responseData", cartJson(c), "hs18_auth_app", r.auth());
        List<String> oos = new ArrayList<>();
        for (Line l : c.lines.values()) {
            Item it = ITEMS.get(l.itemId);
            if (it.stock <= 0) oos.add(it.id);
            else if (it.stock < l.qty) errors(m, "60007", it.id + ":Only " + it.stock + " left in stock, please lower the quantity");
        }
        if (!oos.isEmpty()) errors(m, "60006", "Some items in your cart are out of stock:" + String.join(",", oos));
        return m;
    }

    static Item itemOrFail(String itemId) {
        Item it = ITEMS.get(itemId);
        if (it == null) throw new Fail("PRODUCT_NOT_FOUND", "Sorry, this product is not available");
        return it;
    }

    /** Checks an item and quantity for a cart; the codes are the ones the app's cart screens handle. */
    static void checkBuyable(Item it, int qty, String zip) {
        Prod p = it.p;
        if (p.forthcoming()) throw new Fail("50015", p.title + " is not launched yet");
        if (it.stock <= 0) throw new Fail("60006", "Sorry, " + p.title + (it.value.isEmpty() ? "" : " (" + it.value + ")") + " is out of stock");
        if (qty < 1) throw new Fail("INVALID_ITEM_QUANTITY", "Please choose a quantity of at least 1");
        int max = num(D.get("maxQtyPerItem"));
        if (qty > max) throw new Fail("INVALID_ITEM_QUANTITY", "You can buy at most " + max + " of this item");
        if (qty > it.stock) throw new Fail("INVALID_ITEM_QUANTITY", "Only " + it.stock + " left in stock. Please lower the quantity");
        if (!zip.isEmpty() && pin(zip) == null) throw new Fail("60010", p.title + " cannot be delivered to pincode " + zip);
    }

    static Line newLine(Item it, int qty, String source) {
        Line l = new Line();
        l.lineId = nextId();
        l.itemId = it.id;
        l.qty = qty;
        l.source = source;
        l.created = System.currentTimeMillis();
        return l;
    }

    static void addToCart(Cart c, Item it, int qty, String source, String zip) {
        if (c.lines.containsKey(it.id)) throw new Fail("60008", it.p.title + " is already in your cart");
        if (c.lines.size() >= num(D.get("maxCartLines")))
            throw new Fail("60012", "Your cart can hold at most " + num(D.get("maxCartLines")) + " items");
        checkBuyable(it, qty, zip);
        c.lines.put(it.id, newLine(it, qty, source));
    }

    // ------------------------------------------------------------------ wish lists

    static Map<String, Object> wishJson(User u) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : u.wish.entrySet()) {
            Item it = ITEMS.get(e.getKey());
            Prod p = it.p;
            int pr = price(it);
            items.add(o("mCartLineItemId", "", "productId", p.id, "title", p.title, "itemId", it.id, "createDate", String.valueOf(e.getValue()),
                    "productDetails", o("itemType", p.itemType, "productId", p.id, "productTitle", p.title, "imageUrl", img("p", p.id + "-1"),
                            "basePrice", pr, "mrp", it.mrp, "discount", pct(it.mrp, pr), "availableQuantity", p.stock(),
                            "mComProductLaunchData", launchJson(p), "metaData", metaJson(p)), "isSyncNeeded", false));
        }
        Collections.reverse(items);
        return o("wishListId", "W" + u.id, "numberOfResults", items.size(), "userSavedProdLineItem", items);
    }

    static Map<String, Object> wishResponse(Req r, User u) {
        Map<String, Object> m = o("responseData", wishJson(u), "hs18_auth_app", r.auth());
        return u.wish.isEmpty() ? errors(m, "EMPTY_WISHLIST", "Your wish list is empty") : m;
    }

    /** Wish lists keep one item per product: the one given, else the first in stock. */
    static void wish(User u, Prod p, String itemId) {
        u.wish.keySet().removeIf(k -> ITEMS.get(k).p == p);
        Item it = itemId.isEmpty() || !ITEMS.containsKey(itemId) || ITEMS.get(itemId).p != p
                ? p.items.stream().filter(x -> x.stock > 0).findFirst().orElse(p.items.get(0)) : ITEMS.get(itemId);
        u.wish.put(it.id, System.currentTimeMillis());
    }

    static Map<String, Object> wishCartResponse(Req r, User u, Cart c, Map<String, Object> errs) {
        Map<String, Object> m = o("hs18_auth_app", r.auth(), "responseData", o("cart", cartJson(c), "userSavedProdList", wishJson(u)));
        if (errs != null) m.put("errors", errs.get("errors"));
        return m;
    }

    // ------------------------------------------------------------------ orders and payment

    static Map<String, Object> coupon(String code) {
        for (Object x : list(D.get("coupons"))) if (str(map(x).get("code")).equalsIgnoreCase(code.trim())) return map(x);
        return null;
    }

    /** Discount a coupon gives on an order, or a reason it does not apply. */
    static Object couponValue(Ord o, String code) {
        Map<String, Object> c = coupon(code);
        if (c == null) return "Coupon " + code + " is not valid";
        List<Object> only = list(c.get("products"));
        int base = 0, all = 0;
        for (Sub s : o.subs) {
            if (s.statusId.equals("2154")) continue;
            all += s.price * s.qty;
            if (only.isEmpty() || only.contains(ITEMS.get(s.itemId).p.id)) base += s.price * s.qty;
        }
        if (base == 0) return "Coupon " + code + " does not apply to the items of this order";
        if (all < num(c.get("minCart"))) return "Coupon " + code + " needs an order of Rs. " + num(c.get("minCart")) + " or more";
        int off = c.containsKey("percent") ? Math.min(num(c.get("max")), base * num(c.get("percent")) / 100) : Math.min(base, num(c.get("flat")));
        return off;
    }

    static int discount(Ord o) {
        if (o.coupon.isEmpty()) return 0;
        Object v = couponValue(o, o.coupon);
        return v instanceof Integer ? (Integer) v : 0;
    }

    static Ord pendingOrder(Cart c) {
        for (Ord o : ORDERS.values()) if (!o.placed && c.id.equals(o.cartId)) return o;
        return null;
    }

    static Ord ownOrder(User u, String orderId) {
        Ord o = ORDERS.get(orderId);
        if (o == null || !o.userId.equals(u.id)) throw new Fail("ORDER_NOT_FOUND", "Order " + orderId + " was not found");
        return o;
    }

    static Ord pendingOwnOrder(User u, String orderId) {
        Ord o = ownOrder(u, orderId);
        if (o.placed) throw new Fail("ORDER_ALREADY_PLACED", "Order " + orderId + " has already been placed");
        return o;
    }

    /** Rebuilds a pending order's items from its cart; returns the problems as app error codes. */
    static Map<String, Object> rebuild(Ord o) {
        Cart c = CARTS.get(o.cartId);
        Map<String, Object> errs = new LinkedHashMap<>();
        o.subs.clear();
        List<String> oos = new ArrayList<>(), far = new ArrayList<>();
        int n = 0;
        for (Line l : c.lines.values()) {
            Item it = ITEMS.get(l.itemId);
            if (it.p.forthcoming()) errors(errs, "50015", it.p.title + " is not launched yet:" + it.id);
            if (it.stock <= 0) oos.add(it.id);
            else if (l.qty > it.stock) {
                l.qty = it.stock;
                errors(errs, "60007", it.id + ":Only " + it.stock + " left, the quantity has been updated");
            }
            if (o.ship != null && pin(o.ship.zip) == null) far.add(it.id);
        }
        int[] totals = cartTotals(c);
        for (Line l : c.lines.values()) {
            Item it = ITEMS.get(l.itemId);
            Sub s = new Sub();
            s.id = o.id + "-" + (++n);
            s.itemId = it.id;
            s.lineId = l.lineId;
            s.qty = l.qty;
            s.price = price(it);
            s.shipping = lineShipping(it.p, totals[0]);
            s.statusId = "2000";
            s.status = "Awaiting payment";
            s.expected = midnight(it.p.maxDays + 1);
            o.subs.add(s);
        }
        if (!oos.isEmpty()) errors(errs, "60006", "Out of stock:" + String.join(",", oos));
        if (!far.isEmpty()) errors(errs, "60010", "Not deliverable to " + o.ship.zip + ":" + String.join(",", far));
        if (!o.coupon.isEmpty() && !(couponValue(o, o.coupon) instanceof Integer)) o.coupon = "";
        return errs;
    }

    static Map<String, Object> charges(int payable) {
        return o("paymentModeCharges", 0, "merchantPayback", 0, "isPaymentModeChargePercentage", false, "isMerchantPaybackPercentage", false,
                "discountedPayablePrice", payable, "paymentModeDiscount", 0, "isPaymentModeDiscountPercentage", false);
    }

    static Map<String, Object> notSupported(String reason, List<String> itemIds) {
        return o("reason", reason, "itemIds", reason.isEmpty() ? List.of() : itemIds);
    }

    /** Payment modes for an amount; COD and EMI carry the reasons they can't be used. */
    static List<Object> paymentOptions(int payable, List<String> itemIds, String stateId) {
        return paymentOptions(payable, payable, itemIds, stateId);
    }

    /** As above; modes other than cash on delivery are paid ahead, on the prepaid amount (no shipping). */
    static List<Object> paymentOptions(int payable, int prepaid, List<String> itemIds, String stateId) {
        List<Object> l = new ArrayList<>();
        Map<String, Object> state = stateById(stateId);
        for (Object x : list(D.get("paymentModes"))) {
            Map<String, Object> m = map(x);
            String code = str(m.get("code")), id = str(m.get("id")), name = str(m.get("name")), reason = "";
            int due = bool(m.get("cod")) ? payable : prepaid;
            if (bool(m.get("cod")) && payable > num(D.get("codLimit")))
                reason = "Cash on delivery is available on orders up to Rs. " + num(D.get("codLimit"));
            else if (bool(m.get("cod")) && state != null && bool(state.get("noCod")))
                reason = "Cash on delivery is not available in " + state.get("description");
            else if (m.containsKey("minAmount") && due < num(m.get("minAmount")))
                reason = name + " is available on orders of Rs. " + num(m.get("minAmount")) + " or more";
            List<Object> banks = new ArrayList<>(), cards = new ArrayList<>(), subs = new ArrayList<>(), emi = new ArrayList<>();
            for (Object b : list(m.get("banks"))) banks.add(o("bankName", str(map(b).get("name")), "bankCode", str(map(b).get("code"))));
            for (Object c : list(m.get("cards")))
                cards.add(o("provider", str(c), "paymentModeId", id + "-" + c, "paymentModeDesc", str(c), "notSupported", notSupported("", itemIds),
                        "pTypesNotSupported", List.of(), "paymentModeDiscountAndCharges", charges(due)));
            for (Object s : list(m.get("subOptions")))
                subs.add(o("imageUrl", img("pay", str(map(s).get("id"))), "paymentModeDesc", str(map(s).get("name")), "paymentModeId", str(map(s).get("id")),
                        "paymentModeName", str(map(s).get("name")), "helpText", "", "paymentModeDiscountAndCharges", charges(due)));
            for (Object b : list(m.get("emiBanks"))) {
                Map<String, Object> bank = map(b);
                double rate = num(bank.get("ratePercent")) / 1200.0;
                List<Object> details = new ArrayList<>();
                for (Object t : list(bank.get("tenures"))) {
                    int months = num(t);
                    double f = Math.pow(1 + rate, months), each = due * rate * f / (f - 1);
                    long total = Math.round(each * months);
                    details.add(o("paymentModeDiscountAndCharges", charges(due), "emiPeriod", String.valueOf(months),
                            "paymentModeId", id + "-" + slugOf(str(bank.get("name"))) + "-" + months,
                            // EmiPlanListAdapter shows these as plain numbers: rupee amounts, and "%" after a key with "interest".
                            "mExtraCharges", o("emi", String.valueOf(Math.round(each)), "interestRate", String.valueOf(num(bank.get("ratePercent"))),
                                    "totalCost", String.valueOf(total)), "paymentModeDesc", bank.get("name") + " " + months + " months"));
                }
                emi.add(o("emiBankName", str(bank.get("name")), "emiBankDetails", details, "emiPeriodHeaderStr", "Tenure",
                        "keyNamesLookupInObj", "mExtraCharges", "emiHeaders", List.of(
                                o("header", "Monthly instalment", "valueType", "AMOUNT", "helpText", "", "keyName", "emi", "sOrder", "1"),
                                o("header", "Interest a year", "valueType", "PERCENT", "helpText", "", "keyName", "interestRate", "sOrder", "2"),
                                o("header", "Total cost", "valueType", "AMOUNT", "helpText", "", "keyName", "totalCost", "sOrder", "3")),
                        "helpText", "Interest at " + num(bank.get("ratePercent")) + "% a year"));
            }
            l.add(o("paymentModeId", id, "displayName", name, "paymentModeName", name, "imageUrl", img("pay", code), "banks", banks,
                    "paymentModeDesc", str(m.get("desc")), "helpText", str(m.get("desc")), "emiBanks", emi, "paymentCode", code, "cardTypes", cards,
                    "subPaymentOptions", subs, "paymentType", str(m.get("type")), "notSupported", notSupported(reason, itemIds),
                    "pTypesNotSupported", reason.isEmpty() ? List.of() : List.of(notSupported(reason, itemIds)),
                    "paymentModeDiscountAndCharges", charges(payable)));
        }
        return l;
    }

    static Map<String, Object> pricing(int base, int ship, int discount, String coupon) {
        int payable = Math.max(0, base + ship - discount);
        return o("orderGrossPrice", base + ship, "payablePrice", payable, "prepaidShippingDiscountPayblePrice", payable - ship, "totalTax", 0,
                "totalBasePrice", base, "discountCoupon", coupon, "discountCouponRedemptionAmount", discount, "giftCoupon", "",
                "giftCouponRedemptionAmount", 0, "paymentModeDiscount", 0, "shippingPassCode", "", "isDiscountApplied", discount > 0);
    }

    static Map<String, Object> subJson(Ord o, Sub s, int share) {
        Item it = ITEMS.get(s.itemId);
        Line l = new Line();
        l.lineId = s.lineId;
        l.itemId = s.itemId;
        l.qty = s.qty;
        l.created = o.created;
        Map<String, Object> line = lineJson(l, "u:" + o.userId, 0);
        line.put("basePrice", s.price);
        line.put("itemTotalBasePrice", s.price * s.qty);
        line.put("shipmentCharge", s.shipping);
        if (o.placed) {
            line.put("errorCode", "");
            line.put("errorMessage", "");
        }
        boolean cancelled = s.statusId.equals("2154");
        String addr = o.ship == null ? "" : o.ship.line1 + ", " + o.ship.zip;
        List<Object> self = new ArrayList<>();
        self.add(o("key", "cancel", "value", o.placed && s.statusId.equals("2100")));
        self.add(o("key", "sendInvoice", "value", o.placed && !cancelled));
        self.add(o("key", "track", "value", o.placed));
        return o("orderId", o.id, "pricing", pricing(s.price * s.qty, s.shipping, share, o.coupon), "shipment", o("deliveryType", "STANDARD",
                        "sendAddress", addr, "shipmentCharge", s.shipping, "shipmentDescription", "Delivery in " + it.p.minDays + "-" + it.p.maxDays + " days",
                        "expectedDeliveryDate", String.valueOf(s.expected), "courier", "", "courierName", "", "awbNumber", ""),
                "subOrderId", s.id, "cartItem", line, "statusId", s.statusId, "orderStatus", o("name", s.status),
                "mobileSubOrderDeliveryDetails", o("subOrderId", s.id, "orderStatus", s.status, "currentPrediction", cancelled ? "" : "On time",
                        "expectedDeliveryDate", s.expected, "promisedDeliveryDate", s.expected, "revisedPromisedDateAfterShipment", s.expected,
                        "messageToCustomer", cancelled ? "This item was cancelled: " + s.cancelReason : o.placed ? "Your item will be delivered by "
                                + new SimpleDateFormat("d MMM", Locale.US).format(new Date(s.expected)) : "Complete the payment to place this order"),
                "couponInfoList", giftCoupons(o, s), "selfServiceOptions", self, "paymentState", o.paymentState);
    }

    /**
     * The gift coupon (catalogue "giftCoupon", one of the coupons) that a placed item worth at least
     * minItemValue earns for a later order; it is withdrawn when the item is cancelled.
     */
    static List<Object> giftCoupons(Ord o, Sub s) {
        Map<String, Object> g = map(D.get("giftCoupon"));
        Map<String, Object> c = coupon(str(g.get("code")));
        if (!o.placed || c == null || s.price * s.qty < num(g.get("minItemValue"))) return List.of();
        String value = String.valueOf(num(c.get("flat"))), min = String.valueOf(num(c.get("minCart")));
        String expiry = new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(o.placedAt + num(g.get("validDays")) * 86400000L));
        return List.of(o("couponCodeName", c.get("code"), "couponValue", num(value), "status", s.statusId.equals("2154") ? "Withdrawn" : "Active",
                "minCartValue", num(min), "couponCategory", "PROMO_OFFER", "expiryDateText", expiry, "minCartUIText", min, "valUIText", value,
                "termsAndConditions", str(g.get("terms"))));
    }

    static Map<String, Object> orderJson(Ord o, boolean withPaymentOptions) {
        int base = 0, ship = 0, disc = discount(o);
        List<String> itemIds = new ArrayList<>();
        for (Sub s : o.subs) {
            if (s.statusId.equals("2154")) continue;
            base += s.price * s.qty;
            ship += s.shipping;
            itemIds.add(s.itemId);
        }
        List<Object> subs = new ArrayList<>();
        int left = disc, k = 0, live = (int) o.subs.stream().filter(s -> !s.statusId.equals("2154")).count();
        for (Sub s : o.subs) {
            int share = 0;
            if (!s.statusId.equals("2154") && base > 0) share = ++k == live ? left : disc * s.price * s.qty / base;
            left -= share;
            subs.add(subJson(o, s, share));
        }
        boolean cancelled = !o.subs.isEmpty() && o.subs.stream().allMatch(s -> s.statusId.equals("2154"));
        String statusId = cancelled ? "2154" : o.placed ? "2100" : "2000";
        String status = cancelled ? "Cancelled" : o.placed ? "Under Process" : "Awaiting payment";
        int payable = Math.max(0, base + ship - disc);
        String when = String.valueOf(o.placed ? o.placedAt : o.created);
        // A pending order has a billing address only once one is given; until then the app offers "same as shipping".
        return o("orderId", o.id, "userId", o.userId, "orderDate", when, "paymentMode", o.paymentMode, "billingAddress", addrJson(o.placed && o.bill == null ? o.ship : o.bill),
                "orderDiscountAmount", disc, "subOrders", subs, "orderShippingAddress", addrJson(o.ship), "pricing", pricing(base, ship, disc, o.coupon),
                "statusId", statusId, "orderStatus", o("name", status), "lastUpdatedDate", when, "statusUpdatedDate", when,
                "orderPaymentOptions", withPaymentOptions ? paymentOptions(payable, payable - ship, itemIds, o.ship == null ? "" : o.ship.stateId) : List.of(),
                "totalShipmentCharges", ship, "shipmentChargeNote", ship > 0 ? "Free shipping on orders of Rs. " + num(D.get("freeShippingAbove")) + " or more" : "",
                "paymentOptionsMessageList", List.of(), "onlineDiscountMessage", ship > 0 ? "Pay online and the shipping is free" : "",
                "cartId", o.cartId == null ? "" : o.cartId, "paymentCode", o.paymentMode, "shippingDiscountApplicable", ship > 0,
                "prepaidShippingDiscountInfoNonCOD", ship > 0 ? "Free shipping when you pay online" : "",
                "prepaidShippingDiscountInfoCOD", ship > 0 ? "Shipping of Rs. " + ship + " applies to cash on delivery" : "",
                "prepaidShippingDiscountedAmount", 0, "checkoutToastMsg", "");
    }

    static Map<String, Object> orderResponse(Ord o, Map<String, Object> errs) {
        Map<String, Object> m = orderJson(o, !o.placed);
        if (errs != null && errs.containsKey("errors")) m.put("errors", errs.get("errors"));
        return m;
    }

    /** Creates or refreshes the pending order of a cart; default addresses come from the address book. */
    static Map<String, Object> checkout(User u, Cart c, String coupon) {
        if (c.lines.isEmpty()) throw new Fail("EMPTY_CART", "Your cart is empty");
        Ord o = pendingOrder(c);
        if (o == null) {
            o = new Ord();
            o.id = nextId();
            o.userId = u.id;
            o.cartId = c.id;
            o.created = System.currentTimeMillis();
            Addr def = u.addrs.stream().filter(a -> a.def).findFirst().orElse(u.addrs.isEmpty() ? null : u.addrs.get(0));
            o.ship = def;
            o.bill = u.billing;
            ORDERS.put(o.id, o);
        }
        Map<String, Object> errs = rebuild(o);
        if (!coupon.isEmpty() && couponValue(o, coupon) instanceof Integer) o.coupon = coupon(coupon).get("code").toString();
        return orderResponse(o, errs);
    }

    /** Cash on delivery: checks the order once more, takes the stock and places it. */
    static Map<String, Object> place(User u, Ord o) {
        Map<String, Object> errs = rebuild(o);
        if (errs.containsKey("errors")) return errs;
        if (o.ship == null) return errors(null, "INVALID_SHIPPING_ADDRESS", "Please choose a shipping address");
        int payable = num(map(orderJson(o, false).get("pricing")).get("payablePrice"));
        for (Object p : paymentOptions(payable, List.of(), o.ship.stateId)) {
            Map<String, Object> m = map(p);
            String reason = str(map(m.get("notSupported")).get("reason"));
            if (str(m.get("paymentCode")).equals("COD") && !reason.isEmpty()) return errors(null, "COD_NOT_AVAILABLE", reason);
        }
        for (Sub s : o.subs) ITEMS.get(s.itemId).stock -= s.qty;
        o.placed = true;
        o.placedAt = System.currentTimeMillis();
        o.paymentMode = "COD";
        o.paymentState = "PAY_ON_DELIVERY";
        if (o.bill == null) o.bill = o.ship;
        for (Sub s : o.subs) {
            s.statusId = "2100";
            s.status = "Under Process";
        }
        Cart c = CARTS.get(o.cartId);
        for (Sub s : o.subs) c.lines.remove(s.itemId);
        if (c.quick) CARTS.remove(c.id);
        String text = "Your order " + o.id + " of Rs. " + payable + " is placed and will be paid in cash on delivery.";
        send(u.phone, "Order placed", text);
        if (!u.email.isEmpty()) send(u.email, "Order " + o.id + " placed", text);
        return null;
    }

    // ------------------------------------------------------------------ route table

    static Map<String, Object> success() {
        return o("status", "success", "success", "success");
    }

    static Prod prodOrFail(String id) {
        Prod p = PRODS.get(id.trim());
        if (p == null) throw new Fail("PRODUCT_NOT_FOUND", "Sorry, this product is not available");
        return p;
    }

    static Review reviewOrFail(String id) {
        Review rv = REVIEWS.get(id);
        if (rv == null) throw new Fail("REVIEW_NOT_FOUND", "This review is no longer available");
        return rv;
    }

    static Sub ownSub(User u, String subOrderId) {
        for (Ord o : ORDERS.values())
            if (o.placed && o.userId.equals(u.id)) for (Sub s : o.subs) if (s.id.equals(subOrderId)) return s;
        throw new Fail("ORDER_NOT_FOUND", "Item " + subOrderId + " was not found in your orders");
    }

    static Ord orderOf(Sub s) {
        for (Ord o : ORDERS.values()) if (o.subs.contains(s)) return o;
        return null;
    }

    static <T> List<T> page(List<T> l, int offset, int count) {
        return l.stream().skip(Math.max(0, offset)).limit(Math.max(0, count)).collect(Collectors.toList());
    }

    /** Orders of other accounts that were sent to this user's mobile number. */
    static List<Ord> foreignOrders(User u) {
        List<Ord> l = new ArrayList<>();
        if (u.phone.isEmpty()) return l;
        for (Ord o : ORDERS.values())
            if (o.placed && !o.userId.equals(u.id) && o.ship != null && o.ship.mobile.equals(u.phone)) l.add(o);
        return l;
    }

    static Map<String, Object> deepLink(String url) {
        String path = url.replaceFirst("^[a-z]+://[^/]+", "");
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
        path = path.replaceFirst("\\?.*", "").replaceAll("/+$", "");
        Matcher m;
        if ((m = Pattern.compile(".*/p/(?:.*-)?(\\d+)").matcher(path)).matches() || (m = Pattern.compile(".*/product/(\\d+)").matcher(path)).matches()) {
            Prod p = PRODS.get(m.group(1));
            if (p != null) return o("responseType", "PDP", "response", productJson(p, ""));
        } else if ((m = Pattern.compile(".*/c/(?:.*-)?(\\d+)").matcher(path)).matches()) {
            if (CATS.containsKey(m.group(1))) return o("responseType", "CATEGORY", "response", null, "_category", m.group(1));
        } else if ((m = Pattern.compile(".*/offers/([A-Za-z0-9_]+)").matcher(path)).matches()) {
            Map<String, Object> pm = promo(m.group(1));
            if (pm != null) return o("responseType", "PRODUCT_PROMO", "response", promotionJson(pm, System.currentTimeMillis(), ""));
        } else if (path.endsWith("/search") || path.endsWith("/new-arrivals") || path.endsWith("/hot-offers") || path.matches(".*/brand/[a-z0-9-]+")) {
            String kw = form(query).getOrDefault("q", "");
            if (path.matches(".*/brand/[a-z0-9-]+")) {
                String slug = path.substring(path.lastIndexOf('/') + 1);
                kw = PRODS.values().stream().map(p -> p.brand).filter(b -> slugOf(b).equals(slug)).findFirst().orElse(slug);
            }
            String sort = path.endsWith("/new-arrivals") ? "newest" : path.endsWith("/hot-offers") ? "discount" : form(query).getOrDefault("sort", "");
            return o("responseType", "SEARCH", "_keyword", kw, "_sort", sort);
        }
        return null;
    }

    static void routes() {
        // --- startup, help, pages
        on("/_stub/ping", r -> o("status", "success", "server", "store stand-in"));
        // what the server keeps of a device (id = its X-HS18-App-ID; without id the asking device): the
        // push tokens registered from it (as a guest, and for the user signed in on it) and the install
        // referrer it last sent
        on("/_stub/device", r -> {
            String id = r.p("id").isEmpty() ? r.device() : r.p("id");
            Set<String> tokens = new LinkedHashSet<>(GUEST_TOKENS.getOrDefault(id, Collections.emptySet()));
            User u = USERS.get(DEVICES.get(id));
            if (u != null) tokens.addAll(u.pushTokens);
            return o("pushTokens", tokens, "installReferrer", REFERRERS.getOrDefault(id, ""));
        });
        // the live TV viewing time (/livetv/view/session) kept for a user, by e-mail or phone
        // the stock of an item (itemId), set to "stock" when given
        on("/_stub/stock", r -> {
            Item it = itemOrFail(r.p("itemId"));
            it.stock = r.n("stock", it.stock);
            return o("itemId", it.id, "stock", it.stock);
        });
        on("/_stub/tvtime", r -> {
            User u = findUser(r.p("user"));
            return o("timeViewed", u == null ? 0 : u.tvSeconds);
        });
        on("/_stub/outbox", r -> {
            String to = r.p("to");
            return OUTBOX.stream().filter(m -> to.isEmpty() || str(m.get("to")).equalsIgnoreCase(isPhone(to) ? digits(to) : to)).collect(Collectors.toList());
        });
        on("/startup/scj/app/data/all", StoreServer::startup);
        on("/misc/ccnum", r -> map(D.get("telephone")));
        on("/misc/scj/legal", r -> {
            String text = str(map(D.get("legal")).get(r.p("param")));
            if (text.isEmpty()) throw new Fail("PAGE_NOT_FOUND", "No such page");
            return Raw.html(r.p("param").substring(0, 1).toUpperCase(Locale.ROOT) + r.p("param").substring(1), "<p>" + esc(text) + "</p>");
        });
        on("/misc/promo/{}", r -> {
            Map<String, Object> pm = promo(r.v.get(0));
            if (pm == null || !str(pm.get("type")).equals("STATIC")) throw new Fail("PROMOTION_NOT_FOUND", "This offer has ended");
            return Raw.html(str(pm.get("title")), "<p>" + esc(str(pm.get("page"))) + "</p>");
        });
        on("/user/cards", r -> {
            User u = r.user();
            return Raw.html("Saved cards", u == null ? "<p>Please sign in to see your saved cards.</p>"
                    : "<p>No cards are saved: this store keeps no card details.</p>");
        });
        on("/img/{}/{}", r -> image(r.v.get(0), r.v.get(1).replaceAll("\\.png$", "")));
        on("/images/{*}", r -> image("x", r.v.get(0)));
        on("/store/{*}", r -> image("x", r.v.get(0)));

        // --- catalogue
        on("/category/all", r -> CATS.values().stream().map(c -> catJson(c, countIn(c, PRODS.values()))).collect(Collectors.toList()));
        // No category lists the whole store, as the store-wide links (new arrivals, hot offers) resolve to.
        on("/browse/category", r -> listing(r, r.p("categoryId"), ""));
        on("/search/keyword/category", r -> listing(r, r.p("categoryId"), r.p("keyword")));
        on("/search/autoSuggest/{}", r -> autoSuggest(r.v.get(0)));
        on("/product/desc/pd/{}", r -> productJson(prodOrFail(r.v.get(0)), r.p("zipCode")));
        on("/product/stock/{}", r -> productJson(prodOrFail(r.v.get(0)), r.p("zipCode")));
        // InstaCouponController joins the ids with '-'
        on("/product/desc/pds/{}", r -> Arrays.stream(r.v.get(0).split("[-,;|\\s]+")).filter(PRODS::containsKey)
                .map(id -> productJson(PRODS.get(id), "")).collect(Collectors.toList()));
        H payOpts = r -> {
            Prod p = prodOrFail(r.v.get(0));
            String zip = r.v.size() > 1 ? r.v.get(1) : "";
            Map<String, Object>[] where = zip.isEmpty() ? null : pin(zip);
            if (!zip.isEmpty() && where == null) throw new Fail("60010", p.title + " cannot be delivered to pincode " + zip);
            return o("paymentOptions", paymentOptions(price(p), p.items.stream().map(i -> i.id).collect(Collectors.toList()),
                    where == null ? "" : str(where[1].get("id"))));
        };
        on("/payment/options/product/{}", payOpts);
        on("/payment/options/product/{}/zcode/{}", payOpts);
        on("/customer/notifyMeOOS", r -> {
            // an empty itemId asks for the product as a whole
            Item it = r.p("itemId").isEmpty() ? null : itemOrFail(r.p("itemId"));
            Prod p = it == null ? prodOrFail(r.p("productId")) : it.p;
            String to = r.p("emailId").isEmpty() ? (r.user() == null ? "" : r.user().phone) : r.p("emailId");
            if (to.isEmpty()) throw new Fail("INVALID_EMAIL_ID", "Please give an e-mail address to be told");
            NOTIFY_ME.add(o("productId", p.id, "itemId", it == null ? "" : it.id, "to", to, "userName", r.p("userName")));
            send(to, "Back in stock alert", "We will tell you when " + p.title + (it == null || it.value.isEmpty() ? "" : " (" + it.value + ")") + " is back in stock.");
            return o("result", "Success");
        });
        on("/seo/uri", r -> {
            Map<String, Object> d = deepLink(r.p("seoUrl"));
            if (d == null) throw new Fail("INVALID_URL", "This link does not lead to any page of the store");
            if (d.containsKey("_category")) {
                Req sub = new Req(r.ex, r.path);
                d.put("response", listing(sub, str(d.remove("_category")), ""));
            } else if (d.containsKey("_keyword")) {
                Req sub = new Req(r.ex, r.path);
                sub.p.put("sortConfig", str(d.remove("_sort")));
                d.put("response", listing(sub, "", str(d.remove("_keyword"))));
            }
            return d;
        });

        // --- places
        on("/masterData/geoInfo/all", r -> o("states", list(D.get("states")).stream().map(s -> stateJson(map(s), true)).collect(Collectors.toList()),
                "titles", list(D.get("titles")).stream().map(t -> titleJson(str(map(t).get("id")))).collect(Collectors.toList()),
                "countries", list(D.get("countries")).stream().map(c -> countryJson(str(map(c).get("id")))).collect(Collectors.toList())));
        on("/masterData/groupName/State", r -> {
            Map<String, Object> s = stateById(r.p("filter"));
            if (s == null)
                for (Object x : list(D.get("states"))) if (str(map(x).get("description")).equalsIgnoreCase(r.p("filter"))) s = map(x);
            if (s == null) throw new Fail("STATE_NOT_FOUND", "Unknown state " + r.p("filter"));
            return list(s.get("cities")).stream().map(c -> cityJson(map(c))).collect(Collectors.toList());
        });
        on("/masterData/zipcode/city/state", r -> {
            Map<String, Object>[] where = pin(r.p("zipcode"));
            if (where == null) throw new Fail("INVALID_PINCODE", "We do not deliver to pincode " + r.p("zipcode") + " yet");
            return o("data", List.of(o("cityName", str(where[0].get("description")), "cityCndId", str(where[0].get("id")),
                    "stateCndId", str(where[1].get("id")), "stateName", str(where[1].get("description")))), "zipCode", r.p("zipcode"));
        });

        // --- promotions and TV
        on("/promotions/deals/{}", r -> {
            Map<String, Object> pm = promo(r.v.get(0));
            if (pm == null) throw new Fail("PROMOTION_NOT_FOUND", "This offer has ended");
            Map<String, Object> p = promotionJson(pm, System.currentTimeMillis(), r.p("categoryId"));
            List<Object> current = list(p.get("deals"));
            return o("numOfResults", current.size(), "deals", page(current, r.n("offset", 0), r.n("numOfResults", 20)),
                    "upcomingDeals", p.get("upcomingDeals"), "expiredDeals", p.get("expiredDeals"));
        });
        on("/promotions/child/all/{}", r -> {
            if (promo(r.v.get(0)) == null) throw new Fail("PROMOTION_NOT_FOUND", "This offer has ended");
            long now = System.currentTimeMillis();
            String code = r.v.get(0);
            Map<String, Object> s = startup(r);
            Map<String, Object> d = map(s.get("responseData"));
            return o("childPromotions", promotionsJson(now, p -> str(p.get("parentPromo")).equalsIgnoreCase(code)),
                    "tvChannelsData", tvChannelData(now), "shopByGrid", d.get("shopByGrid"), "merchandiseCategory", d.get("merchandiseCategory"),
                    "fancyBanner", d.get("fancyBanner"));
        });
        on("/promotions/scjHomeLiveTv", r -> o("tvChannelsData", tvChannelData(System.currentTimeMillis())));
        on("/promotions/insta/coupon", r -> {
            Map<String, Object> ic = map(D.get("instaCoupon"));
            return o("couponCode", str(ic.get("couponCode")), "productIds", list(ic.get("products")).stream().map(StoreServer::str)
                    .filter(id -> PRODS.get(id).stock() > 0).collect(Collectors.joining(",")), "couponHelpText", str(ic.get("helpText")));
        });
        on("/livetv/schedule", r -> {
            long now = System.currentTimeMillis();
            long day = r.p("date").isEmpty() ? midnight(0) : midnightOf(Long.parseLong(r.p("date")));
            Map<String, Object> tv = map(D.get("tv"));
            long diff = Math.round((day - midnight(0)) / 86_400_000.0);
            if (diff > num(tv.get("futureDays")) || -diff > num(tv.get("pastDays")))
                throw new Fail("DATE_OUT_OF_RANGE", "The schedule is available from " + num(tv.get("pastDays")) + " days ago to "
                        + num(tv.get("futureDays")) + " days ahead");
            String channel = r.p("channelName");
            List<Object> channels = new ArrayList<>(), perChannel = new ArrayList<>();
            for (Object x : list(tv.get("channels"))) {
                Map<String, Object> ch = map(x);
                channels.add(str(ch.get("code")));
                if (!channel.isEmpty() && !channel.equals(str(ch.get("code")))) continue;
                Map<String, Object> s = schedule(str(ch.get("code")), day, now);
                s.put("channel", str(ch.get("code")));
                s.put("displayLabel", str(ch.get("label")));
                s.put("displayOrder", str(ch.get("order")));
                perChannel.add(s);
            }
            if (!channel.isEmpty() && perChannel.isEmpty()) throw new Fail("CHANNEL_NOT_FOUND", "Unknown channel " + channel);
            Map<String, Object> all = schedule(channel.isEmpty() ? null : channel, day, now);
            all.put("channelsDayScheduleList", perChannel);
            all.put("channelsList ", channels);
            return all;
        });
        on("/livetv/view/session", r -> {
            long secs = r.n("timeViewed", 0);
            User u = r.user();
            if (u != null) u.tvSeconds += secs;
            return success();
        });

        // --- users
        on("/user/login", r -> {
            String identity = r.p("identity");
            User u = findUser(identity);
            if (u == null) throw new Fail("INVALID_USERNAME_OR_PASSWORD", "The mobile number, e-mail or password you entered is incorrect");
            String[] otp = OTPS.get(identity.trim().toLowerCase(Locale.ROOT));
            if (!r.p("otp").isEmpty()) checkOtp(identity, r.p("otp"), true);
            else if (otp != null && otp[1].equalsIgnoreCase("LOGIN") && otp[0].equals(r.p("password")))
                checkOtp(identity, r.p("password"), true); // a one time password asked for signing in works as the password
            else if (!passwordMatches(u, r.p("password")))
                throw new Fail("INVALID_USERNAME_OR_PASSWORD", "The mobile number, e-mail or password you entered is incorrect");
            return userResponse(u, startSession(r, u));
        });
        on("/user/login/thirdparty", r -> {
            String email = r.p("email");
            if (!isEmail(email) || r.p("access_token").isEmpty()) throw new Fail("INVALID_USERNAME_OR_PASSWORD", "Could not sign in with this account");
            User u = findUser(email);
            if (u == null) {
                u = new User();
                u.id = nextId();
                u.email = email.toLowerCase(Locale.ROOT);
                USERS.put(u.id, u);
            }
            u.provider = r.p("provider");
            return userResponse(u, startSession(r, u));
        });
        on("/user/logout", r -> {
            SESSIONS.remove(r.auth());
            return success();
        });
        on("/user/signup", r -> {
            checkOtp(r.p("phone"), r.p("otp"), true);
            User u = createUser(r.p("phone"), "", r.p("password"));
            return userResponse(u, startSession(r, u));
        });
        on("/user/notoken/signup", r -> {
            User u = createUser(r.p("phone"), r.p("email"), r.p("password"));
            send(u.phone, "Welcome", "Welcome to the store! Your account is ready.");
            return userResponse(u, startSession(r, u));
        });
        on("/user/generate/otp", r -> {
            String identity = r.p("identity");
            if (!isPhone(identity) && !isEmail(identity)) throw new Fail("INVALID_IDENTITY", "Please enter a valid mobile number or e-mail address");
            sendOtp(identity, r.p("otpType"), isPhone(identity) ? digits(identity) : identity);
            return o("result", "Success");
        });
        on("/user/verify/otp", r -> {
            checkOtp(r.p("identity"), r.p("otp"), false);
            return o("result", "Success");
        });
        on("/user/password/forgot", r -> {
            User u = findUser(r.p("identity"));
            if (u == null)
                throw new Fail(isEmail(r.p("identity")) ? "EMAIL_DOES_NOT_EXISTS" : "USER_DOES_NOT_EXIST", "No account was found for " + r.p("identity"));
            String to = r.p("platform").equals("2") && !u.email.isEmpty() ? u.email : u.phone;
            sendOtp(r.p("identity"), "FORGOT_PASSWORD", to);
            return o("result", "Success");
        });
        on("/user/password/resetByToken", r -> {
            User u = findUser(r.p("identity"));
            if (u == null) throw new Fail("USER_DOES_NOT_EXIST", "No account was found for " + r.p("identity"));
            if (!r.p("newPassword").equals(r.p("cNewPassword"))) throw new Fail("PASSWORD_MISMATCH", "The two passwords do not match");
            checkOtp(r.p("identity"), r.p("token"), false);
            setPassword(u, r.p("newPassword"));
            OTPS.remove(r.p("identity").trim().toLowerCase(Locale.ROOT));
            SESSIONS.values().removeIf(id -> id.equals(u.id));
            return o("result", "Success");
        });
        on("/user/password/reset", r -> {
            User u = r.needUser();
            if (!passwordMatches(u, r.p("oldPassword"))) throw new Fail("INVALID_PASSWORD", "Your current password is incorrect");
            setPassword(u, r.p("newPassword"));
            return o("result", "Success");
        });
        on("/user/uinfoAddr", r -> {
            User u = r.user();
            if (u == null) throw new Fail("INVALID_USERNAME_OR_PASSWORD", "Please sign in again");
            return o("addresses", addressBook(u), "profile", profile(u, r.auth()));
        });
        on("/user/edit", r -> {
            User u = r.user();
            if (u == null) throw new Fail("INVALID_USERNAME_OR_PASSWORD", "Please sign in again");
            if (r.p("firstName").isEmpty()) throw new Fail("INVALID_NAME", "Please enter your first name");
            u.first = r.p("firstName");
            u.last = r.p("lastName");
            if (!r.p("title.id").isEmpty()) u.titleId = r.p("title.id");
            if (!r.p("isMale").isEmpty()) u.isMale = r.p("isMale");
            return userResponse(u, r.auth());
        });
        on("/user/update/email", r -> {
            User u = r.needUser();
            String email = r.p("identity");
            if (!isEmail(email)) throw new Fail("INVALID_EMAIL_ID", "Please enter a valid e-mail address");
            User other = findUser(email);
            if (other != null && other != u) throw new Fail("EMAIL_ID_ALREADY_EXISTS", "An account with e-mail " + email + " already exists");
            u.email = email.toLowerCase(Locale.ROOT);
            return profile(u, r.auth());
        });
        H setPhone = r -> {
            User u = r.needUser();
            String phone = r.p("identity");
            if (!isPhone(phone)) throw new Fail("INVALID_MOBILE_NUMBER", "Please enter a valid 10 digit mobile number");
            User other = findUser(phone);
            if (other != null && other != u) throw new Fail("MOBILE_NUMBER_ALREADY_EXISTS", "Mobile number " + digits(phone) + " belongs to another account");
            if (r.path.startsWith("/user/add/")) checkOtp(phone, r.p("otp"), true);
            u.phone = digits(phone);
            return profile(u, r.auth());
        };
        on("/user/add/default/phone", setPhone);
        on("/user/notoken/add/default/phone", setPhone);
        on("/user/phone", r -> {
            User u = findUser(r.p("email"));
            if (u == null || !isEmail(r.p("email"))) throw new Fail("EMAIL_DOES_NOT_EXISTS", "No account uses the e-mail " + r.p("email"));
            return o("phone", u.phone);
        });
        on("/user/check/appid", r -> o("result", String.valueOf(DEVICES.containsKey(r.device()))));
        on("/user/merge/data", r -> {
            User u = r.needUser();
            List<Object> data = new ArrayList<>();
            for (Ord o : foreignOrders(u))
                for (Sub s : o.subs) {
                    Prod p = ITEMS.get(s.itemId).p;
                    data.add(o("itemImageUrl", img("p", p.id + "-1"), "suborderId", o("value", s.id), "productTitle", p.title));
                }
            return o("mergeVerificationData", o("orderData", data), "verificationRequired", !data.isEmpty());
        });
        on("/user/merge", r -> {
            User u = r.needUser();
            String name = r.p("customerName"), sub = r.p("suborderId");
            List<Ord> mine = new ArrayList<>();
            for (Ord o : foreignOrders(u)) {
                boolean byName = !name.isEmpty() && name.trim().equalsIgnoreCase((o.ship.first + " " + o.ship.last).trim());
                boolean bySub = !sub.isEmpty() && o.subs.stream().anyMatch(s -> s.id.equals(sub));
                if (byName || bySub) mine.add(o);
            }
            if (mine.isEmpty()) throw new Fail("VERIFICATION_FAILED", "The details do not match the orders sent to your number");
            for (Ord o : foreignOrders(u)) o.userId = u.id;
            return o("result", true);
        });

        // --- addresses
        on("/user/address/sa/all", r -> addressBook(r.needUser()));
        on("/user/address/ba", r -> o("billingAddress", addrJson(r.needUser().billing)));
        H addAddr = r -> {
            User u = r.needUser();
            Addr a = readAddr(r, new Addr());
            if (r.path.contains("/ba/")) u.billing = a;
            else {
                a.def = u.addrs.isEmpty();
                u.addrs.add(a);
            }
            return addrJson(a);
        };
        on("/user/address/sa/add", addAddr);
        on("/user/address/ba/add", addAddr);
        H editAddr = r -> {
            User u = r.needUser();
            Addr a = readAddr(r, findAddr(u, r.p("addressId")));
            if (bool(r.p("isDefault")) && u.addrs.contains(a)) for (Addr x : u.addrs) x.def = x == a;
            return addrJson(a);
        };
        on("/user/address/sa/edit", editAddr);
        on("/user/address/ba/edit", editAddr);
        on("/user/address/delete", r -> {
            User u = r.needUser();
            Addr a = findAddr(u, r.p("addressId"));
            if (!u.addrs.remove(a)) u.billing = null;
            if (a.def && !u.addrs.isEmpty()) u.addrs.get(0).def = true;
            for (Ord o : ORDERS.values()) if (!o.placed && o.ship == a) o.ship = null;
            return success();
        });

        // --- cart
        on("/cart/view", r -> cartResponse(r, mainCart(r.owner())));
        on("/cart/count", r -> {
            Cart c = CARTS.get(mainCartId(r.owner()));
            return o("responseData", o("cartCount", c == null ? 0 : c.lines.size()), "hs18_auth_app", r.auth());
        });
        on("/cart/add", r -> {
            Cart c = mainCart(r.owner());
            try {
                addToCart(c, itemOrFail(r.p("itemId")), r.n("itemQty", 1), r.p("dataSource"), r.p("zipCode"));
            } catch (Fail f) {
                throw new Fail(f.code, f.getMessage(), o("responseData", cartJson(c), "hs18_auth_app", r.auth()));
            }
            return cartResponse(r, c);
        });
        on("/cart/add/quickCart", r -> {
            User u = r.needUser();
            Item it = itemOrFail(r.p("itemId"));
            Cart c = new Cart();
            c.id = nextId();
            c.owner = "u:" + u.id;
            c.quick = true;
            addToCart(c, it, r.n("itemQty", 1), r.p("dataSource"), r.p("zipCode"));
            CARTS.put(c.id, c);
            return checkout(u, c, r.p("couponCode"));
        });
        on("/cart/item/update", r -> {
            Cart c = mainCart(r.owner());
            Map<String, Object> m = null;
            for (String pair : r.p("itemNewQty").split("##|&")) {
                if (pair.isBlank()) continue;
                String[] kv = pair.split(":");
                Line l = c.lines.get(kv[0].trim());
                if (l == null) throw new Fail("ITEM_NOT_IN_CART", "This item is no longer in your cart", cartResponse(r, c));
                Item it = ITEMS.get(l.itemId);
                int qty = kv.length > 1 ? num(kv[1].trim()) : l.qty, max = Math.min(num(D.get("maxQtyPerItem")), it.stock);
                if (qty < 1) throw new Fail("INVALID_ITEM_QUANTITY", "Please choose a quantity of at least 1", cartResponse(r, c));
                l.qty = Math.max(1, Math.min(qty, max));
                if (qty > max && it.stock > 0)
                    m = errors(m, "60007", it.id + ":Only " + max + " can be bought, the quantity has been updated");
            }
            Map<String, Object> out = cartResponse(r, c);
            if (m != null) list(out.computeIfAbsent("errors", k -> new ArrayList<>())).addAll(list(m.get("errors")));
            return out;
        });
        on("/cart/item/remove", r -> {
            Cart c = mainCart(r.owner());
            if (c.lines.remove(r.p("itemId")) == null) throw new Fail("ITEM_NOT_IN_CART", "This item is no longer in your cart", cartResponse(r, c));
            return cartResponse(r, c);
        });
        on("/cart/removeMultiple", r -> {
            Cart c = mainCart(r.owner());
            for (Object x : list(parse(r.p("cartLineItems").isEmpty() ? "[]" : r.p("cartLineItems")))) c.lines.remove(str(map(x).get("cartItemId")));
            return cartResponse(r, c);
        });

        // --- wish list
        on("/wishlist/view", r -> wishResponse(r, r.needUser()));
        on("/wishlist/add", r -> {
            User u = r.needUser();
            for (Object x : list(parse(r.p("productItemInput").isEmpty() ? "[]" : r.p("productItemInput"))))
                wish(u, prodOrFail(str(map(x).get("productId"))), str(map(x).get("itemId")));
            return wishResponse(r, u);
        });
        on("/wishlist/remove", r -> {
            User u = r.needUser();
            for (Object x : list(parse(r.p("productInput").isEmpty() ? "[]" : r.p("productInput")))) {
                String pid = str(map(x).get("productId"));
                u.wish.keySet().removeIf(k -> ITEMS.get(k).p.id.equals(pid));
            }
            return wishResponse(r, u);
        });
        on("/wishlist/moveToCart", r -> {
            User u = r.needUser();
            Prod p = prodOrFail(r.p("productId"));
            Cart c = mainCart("u:" + u.id);
            Item it = ITEMS.containsKey(r.p("itemId")) && ITEMS.get(r.p("itemId")).p == p ? ITEMS.get(r.p("itemId")) : p.items.get(0);
            Map<String, Object> errs = null;
            try {
                addToCart(c, it, Math.max(1, r.n("itemQty", 1)), "WISHLIST", "");
                u.wish.keySet().removeIf(k -> ITEMS.get(k).p == p);
            } catch (Fail f) {
                errs = errors(null, f.code, f.getMessage());
            }
            return wishCartResponse(r, u, c, errs);
        });
        on("/wishlist/moveFromCart", r -> {
            User u = r.needUser();
            Cart c = mainCart("u:" + u.id);
            Item it = itemOrFail(r.p("itemId"));
            c.lines.remove(it.id);
            wish(u, it.p, it.id);
            return wishCartResponse(r, u, c, null);
        });
        on("/wishlist/moveMultipleFromCart", r -> {
            User u = r.needUser();
            Cart c = mainCart("u:" + u.id);
            for (Object x : list(parse(r.p("cartLineItems").isEmpty() ? "[]" : r.p("cartLineItems")))) {
                Item it = ITEMS.get(str(map(x).get("cartItemId")));
                if (it == null) continue;
                c.lines.remove(it.id);
                wish(u, it.p, it.id);
            }
            return wishCartResponse(r, u, c, null);
        });

        // --- checkout
        on("/checkout/initiate", r -> {
            User u = r.needUser();
            Cart c = r.p("cartId").isEmpty() ? mainCart("u:" + u.id) : CARTS.get(r.p("cartId"));
            if (c == null || !c.owner.equals("u:" + u.id)) throw new Fail("CART_NOT_FOUND", "Your cart has changed, please open it again");
            return checkout(u, c, r.p("couponCode").isEmpty() ? r.p("promoCode") : r.p("couponCode"));
        });
        on("/checkout/discount/apply", r -> {
            User u = r.needUser();
            Ord o = pendingOwnOrder(u, r.p("orderId"));
            Map<String, Object> errs = rebuild(o);
            Object v = couponValue(o, r.p("promoCode"));
            if (!(v instanceof Integer)) throw new Fail("INVALID_COUPON", (String) v);
            o.coupon = str(coupon(r.p("promoCode")).get("code"));
            return orderResponse(o, errs);
        });
        on("/checkout/discount/revert", r -> {
            Ord o = pendingOwnOrder(r.needUser(), r.p("orderId"));
            o.coupon = "";
            return orderResponse(o, rebuild(o));
        });
        on("/checkout/address/sa", r -> {
            User u = r.needUser();
            Ord o = pendingOwnOrder(u, r.p("orderId"));
            o.ship = findAddr(u, r.p("addressId"));
            return orderResponse(o, rebuild(o));
        });
        H newCheckoutAddr = r -> {
            User u = r.needUser();
            Ord o = pendingOwnOrder(u, r.p("orderId"));
            Addr a = readAddr(r, new Addr());
            if (r.path.contains("/ba/")) {
                u.billing = a;
                o.bill = a;
            } else {
                a.def = u.addrs.isEmpty();
                u.addrs.add(a);
                o.ship = a;
            }
            return orderResponse(o, rebuild(o));
        };
        on("/checkout/address/sa/new", newCheckoutAddr);
        on("/checkout/address/ba/new", newCheckoutAddr);
        on("/checkout/address/ba/update", r -> {
            User u = r.needUser();
            Ord o = pendingOwnOrder(u, r.p("orderId"));
            Addr a = r.p("addressId").isEmpty() ? new Addr() : findAddr(u, r.p("addressId"));
            readAddr(r, a);
            if (!u.addrs.contains(a)) u.billing = a;
            o.bill = a;
            return orderResponse(o, rebuild(o));
        });
        on("/checkout/changeQuantity", r -> {
            User u = r.needUser();
            Ord o = pendingOwnOrder(u, r.p("orderId"));
            Cart c = CARTS.get(o.cartId);
            Map<String, Object> m = new LinkedHashMap<>();
            for (String pair : r.p("itemIdsWithQuantity").split("##|&")) {
                if (pair.isBlank()) continue;
                String[] kv = pair.split(":");
                Line l = c.lines.get(kv[0].trim());
                if (l == null) continue;
                Item it = ITEMS.get(l.itemId);
                int qty = kv.length > 1 ? num(kv[1].trim()) : l.qty, max = Math.min(num(D.get("maxQtyPerItem")), Math.max(1, it.stock));
                if (qty < 1 || qty > max) errors(m, "INVALID_ITEM_QUANTITY", "You can buy 1 to " + max + " of " + it.p.title);
                l.qty = Math.max(1, Math.min(qty, max));
            }
            Map<String, Object> errs = rebuild(o);
            if (m.containsKey("errors")) list(errs.computeIfAbsent("errors", k -> new ArrayList<>())).addAll(0, list(m.get("errors")));
            return orderResponse(o, errs);
        });
        on("/checkout/item/remove", r -> {
            User u = r.needUser();
            Ord o = pendingOwnOrder(u, r.p("orderId"));
            Cart c = CARTS.get(o.cartId);
            c.lines.remove(r.p("itemId"));
            if (c.lines.isEmpty()) {
                ORDERS.remove(o.id);
                throw new Fail("EMPTY_CART", "Your cart is empty");
            }
            return orderResponse(o, rebuild(o));
        });
        on("/paymentprocessor", StoreServer::payment);

        // --- orders
        on("/customer/orders", r -> {
            User u = r.needUser();
            List<Ord> mine = ORDERS.values().stream().filter(o -> o.placed && o.userId.equals(u.id))
                    .sorted(Comparator.comparingLong((Ord o) -> -o.placedAt)).collect(Collectors.toList());
            return o("orders", page(mine, r.n("offset", 0), r.n("numOfResults", 10)).stream().map(o -> orderJson(o, false)).collect(Collectors.toList()),
                    "totalNumOfOrders", String.valueOf(mine.size()), "cancelReasons", D.get("cancelReasons"));
        });
        on("/customer/order/track", r -> orderJson(ownOrder(r.needUser(), r.p("orderId")), false));
        on("/customer/invoice/send", r -> {
            User u = r.needUser();
            Sub s = ownSub(u, r.p("subOrderId"));
            if (!isEmail(r.p("emailId"))) throw new Fail("INVALID_EMAIL_ID", "Please enter a valid e-mail address");
            if (s.statusId.equals("2154")) throw new Fail("INVOICE_NOT_AVAILABLE", "There is no invoice for a cancelled item");
            Ord o = orderOf(s);
            StringBuilder text = new StringBuilder("Invoice for order " + o.id + ":");
            for (Sub x : o.subs)
                if (!x.statusId.equals("2154")) text.append(" ").append(ITEMS.get(x.itemId).p.title).append(" x").append(x.qty).append(" Rs. ").append(x.price * x.qty).append(";");
            text.append(" total Rs. ").append(map(orderJson(o, false).get("pricing")).get("payablePrice")).append(".");
            send(r.p("emailId"), "Invoice for order " + o.id, text.toString());
            return o("result", "The invoice has been sent to " + r.p("emailId"));
        });
        on("/customer/subOrder/cancel", r -> {
            User u = r.needUser();
            Sub s = ownSub(u, r.p("subOrderId"));
            if (!s.statusId.equals("2100")) throw new Fail("CANNOT_CANCEL", "This item can no longer be cancelled");
            String reason = r.p("reason");
            for (Object x : list(D.get("cancelReasons"))) if (str(map(x).get("key")).equals(reason)) reason = str(map(x).get("value"));
            s.statusId = "2154";
            s.status = "Cancelled";
            s.cancelReason = reason + (r.p("additionalRemarks").isEmpty() ? "" : " (" + r.p("additionalRemarks") + ")");
            ITEMS.get(s.itemId).stock += s.qty;
            Ord o = orderOf(s);
            String title = ITEMS.get(s.itemId).p.title;
            send(u.phone, "Item cancelled", title + " of order " + o.id + " has been cancelled.");
            return o("result", "success", "successMsg", title + " has been cancelled.",
                    "refundMsg", o.paymentMode.equals("COD") ? "No refund is due: the item was to be paid on delivery." : "The amount will be refunded in 5-7 days.");
        });
        on("/customer/track/{}", r -> {
            User u = r.user();
            if (u == null) return Raw.html("Track item", "<p>Please sign in to track your items.</p>");
            Sub s = ownSub(u, r.v.get(0));
            Item it = ITEMS.get(s.itemId);
            return Raw.html("Track item", "<p>" + esc(it.p.title) + (it.value.isEmpty() ? "" : " (" + esc(it.value) + ")") + "</p><p>Status: "
                    + esc(s.status) + "</p>" + (s.statusId.equals("2154") ? "" : "<p>Expected delivery: "
                    + new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(s.expected)) + "</p>"));
        });

        // --- reviews
        on("/review/product/all", r -> {
            Prod p = prodOrFail(r.p("productId"));
            String sort = r.p("sortOption");
            Comparator<Review> by;
            switch (sort) {
                case "helpful": by = Comparator.comparingLong((Review x) -> -x.votes.values().stream().filter(b -> b).count()); break;
                case "rating_desc": by = Comparator.comparingDouble((Review x) -> -x.rating); break;
                case "rating_asc": by = Comparator.comparingDouble((Review x) -> x.rating); break;
                default: by = Comparator.comparingLong((Review x) -> -x.created);
            }
            List<Review> all = reviews(p).stream().sorted(by.thenComparingLong(x -> -x.created)).collect(Collectors.toList());
            // the app pages all reviews by page number, as it does my reviews
            int size = r.n("numberOfResult", 10);
            return ratingJson(p, page(all, r.n("offset", 0) * size, size), sort.isEmpty() ? "recent" : sort, r.owner());
        });
        on("/review/product/create", r -> {
            User u = r.needUser();
            Prod p = prodOrFail(r.p("productCode"));
            int rating = r.n("rating", 0);
            if (rating < 1 || rating > 5) throw new Fail("INVALID_RATING", "Please rate the product from 1 to 5 stars");
            if (r.p("comment").length() < 3) throw new Fail("INVALID_REVIEW", "Please write a few words about the product");
            if (REVIEWS.values().stream().anyMatch(x -> x.productId.equals(p.id) && x.userId.equals(u.id)))
                throw new Fail("ALREADY_REVIEWED", "You have already reviewed this product");
            Review rv = new Review();
            rv.id = nextId();
            rv.productId = p.id;
            rv.userId = u.id;
            rv.userName = r.p("userName").isEmpty() ? (u.first.isEmpty() ? "Customer" : u.first) : r.p("userName");
            rv.title = r.p("title");
            rv.comment = r.p("comment");
            rv.rating = rating;
            rv.created = System.currentTimeMillis();
            rv.verified = ORDERS.values().stream().anyMatch(o -> o.placed && o.userId.equals(u.id) && o.subs.stream().anyMatch(s -> ITEMS.get(s.itemId).p == p));
            REVIEWS.put(rv.id, rv);
            return success();
        });
        on("/review/product/like", r -> {
            Review rv = reviewOrFail(r.p("reviewId"));
            rv.votes.put(r.owner(), r.p("likeFlag").equalsIgnoreCase("YES"));
            return success();
        });
        on("/review/product/report/abuse", r -> {
            reviewOrFail(r.p("reviewId")).reporters.add(r.owner());
            return success();
        });
        on("/review/product/isReviewed", r -> {
            Prod p = prodOrFail(r.p("productId"));
            User u = r.user();
            return o("isReviewed", u != null && REVIEWS.values().stream().anyMatch(x -> x.productId.equals(p.id) && x.userId.equals(u.id)));
        });
        on("/review/product/myreviews", r -> {
            User u = r.needUser();
            int size = r.n("numberOfResult", 10);
            List<Review> mine = REVIEWS.values().stream().filter(x -> x.userId.equals(u.id)).sorted(Comparator.comparingLong((Review x) -> -x.created))
                    .collect(Collectors.toList());
            // the app shows its empty view for this code
            if (mine.isEmpty()) throw new Fail("NO_REVIEWS_FOUND", "You have not reviewed any product yet");
            // the app pages my reviews by page number, not by item offset
            return o("numberOfResults", mine.size(), "reviews", page(mine, r.n("offset", 0) * size, size).stream().map(x -> reviewJson(x, r.owner()))
                    .collect(Collectors.toList()));
        });

        // --- push notifications
        on("/pushNotification/registerToken", r -> {
            if (r.p("token").isEmpty()) throw new Fail("INVALID_TOKEN", "No token was given");
            User u = r.user();
            if (u != null) u.pushTokens.add(r.p("token"));
            else GUEST_TOKENS.computeIfAbsent(r.device(), k -> new LinkedHashSet<>()).add(r.p("token"));
            return success();
        });
    }

    static long midnightOf(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ------------------------------------------------------------------ payment gateway stand-in

    /**
     * The page getPayJSPUrl opens in the app's WebView. It takes the app's payment request (JSON, as
     * the body or in any form field) and reports back through the JavaScript interfaces the app
     * registers (PaymentConstants: "callback", "errorCallback", "cancelCallback"). Cash on delivery
     * places the order; any other mode is answered unpaid, since no money can be taken here.
     */
    static Object payment(Req r) throws Exception {
        Map<String, Object> req = new LinkedHashMap<>();
        for (String v : r.p.values())
            if (v.trim().startsWith("{")) {
                try {
                    req.putAll(map(parse(v)));
                } catch (RuntimeException ignore) {
                    // not a JSON value
                }
            }
        for (Map.Entry<String, String> e : r.p.entrySet()) req.putIfAbsent(e.getKey(), e.getValue());
        String token = str(req.get("sessionToken")).isEmpty() ? r.auth() : str(req.get("sessionToken"));
        User u = USERS.get(SESSIONS.get(token));
        String code = str(req.get("paymentCode"));
        Map<String, Object> result;
        boolean placed = false;
        Ord o = ORDERS.get(str(req.get("orderId")));
        if (u == null) result = errors(null, "30018", "Your session has expired. Please login again");
        else if (o == null || !o.userId.equals(u.id)) result = errors(null, "ORDER_NOT_FOUND", "Order " + req.get("orderId") + " was not found");
        else if (o.placed) {
            result = o("order", orderJson(o, false));
            placed = true;
        } else if (code.equalsIgnoreCase("COD")) {
            Map<String, Object> errs = place(u, o);
            placed = errs == null;
            result = placed ? o("order", orderJson(o, false)) : errs;
        } else {
            o.paymentMode = code;
            o.paymentState = "UNPAID";
            result = errors(null, "PAYMENT_NOT_RECEIVED", "The payment was not received: online payment is not available here. "
                    + "Please choose Cash on Delivery"); // the app adds the full stop
        }
        String data = json(json(result)).replace("</", "<\\/");
        String call = placed ? "callback.paymentResponse(r)" : "errorCallback.onPaymentDetailsError(r)";
        String text = placed ? "Your order " + o.id + " is placed. Pay in cash when it is delivered."
                : str(map(list(result.get("errors")).get(0)).get("errorMessage"));
        return Raw.html(placed ? "Order placed" : "Payment not received", "<p>" + esc(text) + "</p>"
                + (placed ? "" : "<button onclick=\"try{cancelCallback.onPaymentInputCancel('cancel')}catch(e){}\">Back</button>")
                + "<script>var r=" + data + ";try{" + call + "}catch(e){}</script>");
    }

    // ------------------------------------------------------------------ placeholder images

    static final Map<String, Integer> COLOURS = Map.ofEntries(Map.entry("white", 0xf4f6f6), Map.entry("black", 0x1c2833),
            Map.entry("red", 0xc0392b), Map.entry("blue", 0x2e86c1), Map.entry("green", 0x28b463), Map.entry("beige", 0xf5deb3),
            Map.entry("maroon", 0x800000), Map.entry("gold", 0xd4af37), Map.entry("brown", 0x8b4513), Map.entry("purple", 0x7d3c98),
            Map.entry("teal", 0x008080), Map.entry("grey", 0x808080));
    static final Map<Integer, byte[]> PNGS = new HashMap<>();

    static int hexColour(String s, int fallback) {
        return s.matches("#[0-9a-fA-F]{6}") ? Integer.parseInt(s.substring(1), 16) : fallback;
    }

    static int lighter(int rgb, int steps) {
        int out = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int c = (rgb >> shift) & 0xff;
            c = Math.min(255, c + (255 - c) * steps * 15 / 100);
            out |= c << shift;
        }
        return out;
    }

    /** The colour of a catalogue image: the product's, the variant's colour, the category's or the banner's. */
    static int colourOf(String kind, String key) {
        int hash = hashColour(key);
        String[] k = key.split("-");
        switch (kind) {
            case "p": {
                Prod p = PRODS.get(k[0]);
                return p == null ? hash : lighter(hexColour(p.color, hash), k.length > 1 ? num(k[1]) - 1 : 0);
            }
            case "i": {
                Item it = ITEMS.get(k[0]);
                if (it == null) return hash;
                Integer named = COLOURS.get(it.value.toLowerCase(Locale.ROOT));
                return lighter(named != null ? named : hexColour(it.p.color, hash), k.length > 1 ? num(k[1]) - 1 : 0);
            }
            case "c": {
                Cat c = CATS.get(k[0]);
                return c == null ? hash : lighter(hexColour(c.color, hash), key.endsWith("-icon") ? 3 : 0);
            }
            case "b":
                for (Object x : list(D.get("banners"))) if (str(map(x).get("slot")).equals(key)) return hexColour(str(map(x).get("color")), hash);
                return hash;
            default:
                return hash;
        }
    }

    static int hashColour(String key) {
        int h = key.hashCode();
        return (80 + ((h >>> 16) & 0x7f)) << 16 | (80 + ((h >>> 8) & 0x7f)) << 8 | (80 + (h & 0x7f));
    }

    static Raw image(String kind, String key) throws Exception {
        int rgb = colourOf(kind, key);
        byte[] b = PNGS.get(rgb);
        if (b == null) PNGS.put(rgb, b = png(rgb, 16, 16));
        return new Raw("image/png", b);
    }

    /** A solid w x h PNG (8-bit RGB). */
    static byte[] png(int rgb, int w, int h) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
