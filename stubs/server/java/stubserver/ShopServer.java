/*
 * Stand-in for the shop's web server, which cannot be had: the app API under /Site/AndroidAppAPI/
 * (the endpoints of Interfaces/CalrarioApi that the app calls), the cover and order item images,
 * the ebook download, the bank payment page (a billing stand-in that redirects to the app's
 * payment-result link), an SMS stand-in for the sign-in codes, and the site root.
 * State is kept in memory, seeded from /shop-data.json on the class path. Listens on 127.0.0.1 only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class ShopServer {
    private static final String SALT = "StaticSalt";
    private static final String API = "/Site/AndroidAppAPI/";
    private static final int SEARCH_PAGE_SIZE = 4;
    private static final String EMAIL_PATTERN = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    private static final Set<String> GET_ENDPOINTS =
            new HashSet<String>(Arrays.asList("getslides", "getnewproducts", "getneweproducts"));
    /** Endpoints answering a plain string; their errors are "ERROR***message". */
    private static final Set<String> STRING_ENDPOINTS = new HashSet<String>(Arrays.asList("Cart_plus",
            "Cart_minus", "getBasketQuantity", "Account_SendRegSMS", "setUserInfo.ashx", "Cart_setShippingInfo"));
    /** Endpoints answering a list; their errors are a one-element list carrying ErrorMsg. */
    private static final Set<String> LIST_ENDPOINTS = new HashSet<String>(Arrays.asList("getSearchProducts",
            "getSCproducts", "Cart_getShipmentTypes", "getOrders", "getOrderDetails", "getPurchasedEbooks",
            "getEbookData"));

    // ---- seed data, filled by Gson from shop-data.json ----
    static final class Seed {
        double latestVersion, latestRunnableVersion;
        List<Book> books;
        List<SlideData> slides;
        List<ShipmentType> shipmentTypes;
        Map<String, String> messages;
    }

    static final class Book {
        int id, printNo, pages, weight, price, offPrice, ebookPrice;
        String title, writer, translator, publisher, isbn, year, edition, colour, about, index;
        boolean twoColor, printAvailable;
        List<String> chapters;

        boolean hasEbook() { return ebookPrice > 0; }
        boolean inOff() { return offPrice > 0; }
        int printCost() { return inOff() ? offPrice : price; }
    }

    static final class SlideData { String caption, image, colour; }

    static final class ShipmentType { int id, sort, cost; String title; boolean active; }

    // ---- state ----
    static final class Line {
        final int productId;
        final boolean ebook;
        int quantity = 1;
        Line(int productId, boolean ebook) { this.productId = productId; this.ebook = ebook; }
    }

    static final class User {
        int id, shipmentType;
        String phone, email, name, address, postalCode, dateCreated, imei;
        String shipAddress, shipPostalCode, shipReceiver;
        final Set<Integer> ebooks = new LinkedHashSet<Integer>();
    }

    static final class Order {
        String number, date, shipmentTitle, address, zipcode, receiver;
        int userId, paid, weight;
        List<Line> lines;
    }

    /** A failed check; answered in the calling endpoint's error form. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message); }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private final HttpServer http;
    private final Random random = new SecureRandom();
    private final Seed seed;
    private final Map<Integer, Book> books = new LinkedHashMap<Integer, Book>();
    private final Map<String, String> imageColours = new HashMap<String, String>();
    private final Map<String, List<Line>> baskets = new HashMap<String, List<Line>>(); // "u<id>" or "d<IMEI>"
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, String> pendingCodes = new HashMap<String, String>(); // phone -> sign-in code
    private final Map<String, String> smsOutbox = new HashMap<String, String>();    // phone -> last code sent
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<String, Reply> nextReplies = new HashMap<String, Reply>(); // endpoint -> its next answer
    private final Map<Integer, String[]> ebookKeys = new HashMap<Integer, String[]>(); // id -> {serial, scode}
    private double latestVersion, latestRunnableVersion;
    private boolean paying;
    private int nextUserId = 1, nextOrderNumber = 1001;

    private ShopServer() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json");
        if (in == null) throw new IOException("shop-data.json not on the class path");
        try {
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
        latestVersion = seed.latestVersion;
        latestRunnableVersion = seed.latestRunnableVersion;
        for (Book b : seed.books) {
            books.put(b.id, b);
            imageColours.put(b.id + ".png", b.colour);
        }
        for (SlideData s : seed.slides) imageColours.put(s.image, s.colour);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    // ---- API for tests and the start program ----

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        server.http.start();
        System.out.println("[shop] listening on " + server.url());
        return server;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public synchronized void setLatestRunnableVersion(double v) {
        latestRunnableVersion = v;
        latestVersion = Math.max(latestVersion, v);
    }

    /** The last sign-in code the SMS stand-in sent to that phone, or null. */
    public synchronized String smsCode(String phone) { return smsOutbox.get(normalisePhone(phone)); }

    /** The next call of that API endpoint gets this status and body (e.g. a failure) in place of its answer. */
    public synchronized void answerNext(String endpoint, int status, String body) {
        nextReplies.put(endpoint, text(status, body));
    }

    /** Billing stand-in: whether the bank accepts the next payments (false by default). */
    public synchronized void setPaying(boolean paying) { this.paying = paying; }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> form = readForm(ex.getRequestBody());
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), form);
            }
        } catch (IllegalArgumentException e) {
            reply = text(400, "bad request");
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "server error");
        }
        System.out.println("[shop] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply route(String method, String path, Map<String, String> form) throws Exception {
        if (path.startsWith(API)) {
            String name = path.substring(API.length());
            if (nextReplies.containsKey(name)) return nextReplies.remove(name);
            boolean wantsGet = GET_ENDPOINTS.contains(name);
            if (wantsGet != method.equals("GET")) return text(405, "method not allowed");
            return api(name, form);
        }
        if (path.startsWith("/Content/images/Product/")) {
            return image(path.substring("/Content/images/Product/".length()).replaceFirst("^\\d+_", ""));
        }
        if (path.startsWith("/booksImages/")) return image(path.substring("/booksImages/".length()));
        if (path.startsWith("/Site/Download/DownloadEbook/")) {
            return ebookFile(path.substring("/Site/Download/DownloadEbook/".length()));
        }
        if (path.startsWith("/Site/ShoppingCart/RedirectToSamanPayment/")) {
            return payment(path.substring("/Site/ShoppingCart/RedirectToSamanPayment/".length()));
        }
        if (path.equals("/")) {
            return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>Shop</title></head><body><h1>Shop</h1><p>" + books.size()
                    + " books. Use the app to browse and buy.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return text(404, "not found");
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply redirect(String location) {
        Reply r = new Reply(302, null, new byte[0]);
        r.location = location;
        return r;
    }

    // ---- app API ----

    private Reply api(String name, Map<String, String> f) throws Exception {
        Object answer;
        try {
            answer = call(name, f);
        } catch (Fail e) {
            if (name.equals("getproductdetails")) return text(404, e.getMessage()); // its model has no ErrorMsg
            String message = "ERROR***" + e.getMessage();
            if (STRING_ENDPOINTS.contains(name)) {
                answer = message;
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("ErrorMsg", message);
                if (LIST_ENDPOINTS.contains(name)) {
                    JsonArray list = new JsonArray();
                    list.add(error);
                    answer = list;
                } else {
                    answer = error;
                }
            }
        }
        if (answer == null) return text(404, "not found");
        if (answer instanceof String) return text(200, (String) answer);
        return new Reply(200, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object call(String name, Map<String, String> f) throws Fail {
        switch (name) {
            case "getInitialData": {
                JsonObject o = new JsonObject();
                o.addProperty("LatestVersion", latestVersion);
                o.addProperty("LatestRunnableVersion", latestRunnableVersion);
                return o;
            }
            case "getslides": {
                JsonArray list = new JsonArray();
                for (SlideData s : seed.slides) {
                    JsonObject o = new JsonObject();
                    o.addProperty("Caption", s.caption);
                    o.addProperty("Image_url", url() + "Content/images/Product/" + s.image);
                    list.add(o);
                }
                return list;
            }
            case "getnewproducts":
            case "getneweproducts": {
                boolean ebooks = name.equals("getneweproducts");
                JsonArray list = new JsonArray();
                List<Book> newestFirst = new ArrayList<Book>(books.values());
                Collections.reverse(newestFirst);
                for (Book b : newestFirst) {
                    if (ebooks ? b.hasEbook() : b.printAvailable) list.add(productCard(b));
                }
                return list;
            }
            case "getproductdetails":
                return productDetails(book(number(f, "ProductID"))); // SellerID is not used: one seller
            case "getSearchProducts":
                return search(f);
            case "Cart_AddToCart":
                return addToCart(f);
            case "Cart_plus":
            case "Cart_minus":
                return plusMinus(f, name.equals("Cart_plus") ? 1 : -1);
            case "getSCproducts": {
                checkKey(f, "UserID", "IMEI");
                JsonArray list = new JsonArray();
                for (Line line : basket(f)) {
                    list.add(scProduct(books.get(line.productId), line.ebook, String.valueOf(line.quantity)));
                }
                return list;
            }
            case "getBasketQuantity":
                checkKey(f, "UserID", "IMEI");
                return String.valueOf(basket(f).size());
            case "Account_SendRegSMS":
                return sendRegSms(f);
            case "Account_ApproveRegCode":
                return approveRegCode(f);
            case "getUserInfo": {
                checkKey(f, "UserID");
                User u = user(number(f, "UserID"));
                JsonObject o = new JsonObject();
                o.addProperty("Email", u.email);
                o.addProperty("Phone", u.phone);
                o.addProperty("EmailApproved", false);
                o.addProperty("dateCreated", u.dateCreated);
                o.addProperty("Name", u.name);
                o.addProperty("Address", u.address);
                o.addProperty("PostalCode", u.postalCode);
                return o;
            }
            case "setUserInfo.ashx":
                return setUserInfo(f);
            case "Cart_getShippingInfo": {
                checkKey(f, "UserID");
                User u = user(number(f, "UserID"));
                JsonObject o = new JsonObject(); // the last shipping details, else the profile's
                o.addProperty("Address", u.shipAddress != null ? u.shipAddress : u.address);
                o.addProperty("Postalcode", u.shipPostalCode != null ? u.shipPostalCode : u.postalCode);
                o.addProperty("RecieverName", u.shipReceiver != null ? u.shipReceiver : u.name);
                return o;
            }
            case "Cart_getShipmentTypes": {
                checkKey(f, "UserID");
                user(number(f, "UserID"));
                List<ShipmentType> types = new ArrayList<ShipmentType>(seed.shipmentTypes);
                Collections.sort(types, new Comparator<ShipmentType>() {
                    public int compare(ShipmentType a, ShipmentType b) { return a.sort - b.sort; }
                });
                JsonArray list = new JsonArray();
                for (ShipmentType t : types) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", t.id);
                    o.addProperty("Title", t.title);
                    o.addProperty("Sort", t.sort);
                    o.addProperty("Active", t.active);
                    o.addProperty("BaseCost", t.cost);
                    list.add(o);
                }
                return list;
            }
            case "Cart_setShippingInfo":
                return setShippingInfo(f);
            case "getOrders": {
                checkKey(f, "UserID");
                User u = user(number(f, "UserID"));
                boolean all = f.containsKey("isAll") && bool(f, "isAll");
                JsonArray list = new JsonArray();
                for (int i = orders.size() - 1; i >= 0 && (all || list.size() < 3); i--) {
                    Order o = orders.get(i);
                    if (o.userId != u.id) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("OrderNumber", o.number);
                    row.addProperty("Approved", true);
                    row.addProperty("PostTrackingCode", "");
                    row.addProperty("DateOrdered", o.date);
                    row.addProperty("PayedPrice", o.paid);
                    list.add(row);
                }
                return list;
            }
            case "getOrderDetails":
                return orderDetails(f);
            case "getPurchasedEbooks": {
                checkKey(f, "UserID");
                User u = user(number(f, "UserID"));
                JsonArray list = new JsonArray();
                for (int id : u.ebooks) list.add(ebookData(books.get(id), u.imei));
                return list;
            }
            case "getEbookData": {
                checkKey(f, "orderNumber");
                Order o = order(f.get("orderNumber"));
                JsonArray list = new JsonArray();
                for (Line line : o.lines) {
                    if (line.ebook) list.add(ebookData(books.get(line.productId), users.get(o.userId).imei));
                }
                return list;
            }
            default:
                return null;
        }
    }

    private JsonObject productCard(Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("productShortTitle", b.title);
        o.addProperty("writerShortTitle", b.writer);
        o.addProperty("imageThumbnail_url", thumbnailUrl(b));
        o.addProperty("hasEbook", b.hasEbook());
        o.addProperty("hasDiscount", b.inOff());
        o.addProperty("price", b.price);
        o.addProperty("priceAfterDiscount", b.printCost());
        o.addProperty("productID", b.id);
        o.addProperty("isPavailable", b.printAvailable);
        o.addProperty("isEavailable", b.hasEbook());
        o.addProperty("SellerID", 1);
        return o;
    }

    private JsonObject productDetails(Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("productID", b.id);
        o.addProperty("bookName", b.title);
        o.addProperty("ISBN", b.isbn);
        o.addProperty("writer", b.writer);
        o.addProperty("translator", b.translator);
        o.addProperty("publisher", b.publisher);
        o.addProperty("PublicationYear", b.year);
        o.addProperty("edition", b.edition);
        o.addProperty("printNo", b.printNo);
        o.addProperty("pagesCount", b.pages);
        o.addProperty("Pprice", b.price);
        o.addProperty("Eprice", b.ebookPrice);
        o.addProperty("IsPavailable", b.printAvailable);
        o.addProperty("IsEavailable", b.hasEbook());
        o.addProperty("weight", b.weight);
        o.addProperty("is_twoColor", b.twoColor);
        o.addProperty("offPrice", b.offPrice);
        o.addProperty("isInOff", b.inOff());
        o.addProperty("About", b.about);
        o.addProperty("Index", b.index);
        return o;
    }

    /** A search row (isEbook = has an ebook) or a basket row (isEbook = the ebook line). */
    private JsonObject scProduct(Book b, boolean ebook, String quantity) {
        JsonObject o = new JsonObject();
        o.addProperty("productID", b.id);
        o.addProperty("image_url", thumbnailUrl(b));
        o.addProperty("title", b.title);
        o.addProperty("writer", b.writer);
        o.addProperty("translator", b.translator);
        o.addProperty("printBook_price", String.valueOf(b.price));
        o.addProperty("eBook_price", String.valueOf(b.ebookPrice));
        o.addProperty("priceAfterDiscount", String.valueOf(b.printCost()));
        o.addProperty("quantity", quantity);
        o.addProperty("isEbook", ebook);
        o.addProperty("isInOff", b.inOff());
        o.addProperty("isPAvailable", b.printAvailable);
        return o;
    }

    private String thumbnailUrl(Book b) { return url() + "Content/images/Product/170_" + b.id + ".png"; }

    private JsonArray search(Map<String, String> f) throws Fail {
        // The app sends the key upper-cased and unencoded; OkHttp form-encodes it, so it arrives decoded here.
        String key = f.containsKey("searchKey") ? f.get("searchKey").trim().toUpperCase(Locale.ROOT) : "";
        int step = number(f, "CurrentStep");
        boolean justEbook = f.containsKey("justEbook") && bool(f, "justEbook");
        if (step < 1) throw fail("badInput");
        List<Book> hits = new ArrayList<Book>();
        for (Book b : books.values()) {
            String text = (b.title + "\n" + b.writer + "\n" + b.translator).toUpperCase(Locale.ROOT);
            if ((!justEbook || b.hasEbook()) && text.contains(key)) hits.add(b);
        }
        JsonArray page = new JsonArray();
        for (int i = (step - 1) * SEARCH_PAGE_SIZE; i < Math.min(step * SEARCH_PAGE_SIZE, hits.size()); i++) {
            page.add(scProduct(hits.get(i), hits.get(i).hasEbook(), null));
        }
        return page;
    }

    // ---- basket ----

    /** The basket of UserID, or of the device (IMEI) while UserID is 0. */
    private List<Line> basket(Map<String, String> f) throws Fail {
        int userId = number(f, "UserID");
        String owner = userId > 0 ? "u" + user(userId).id : "d" + f.get("IMEI");
        List<Line> basket = baskets.get(owner);
        if (basket == null) {
            basket = new ArrayList<Line>();
            baskets.put(owner, basket);
        }
        return basket;
    }

    private static Line find(List<Line> basket, int productId, boolean ebook) {
        for (Line line : basket) {
            if (line.productId == productId && line.ebook == ebook) return line;
        }
        return null;
    }

    private int itemsTotal(List<Line> basket) {
        int total = 0;
        for (Line line : basket) {
            Book b = books.get(line.productId);
            total += line.ebook ? b.ebookPrice : b.printCost() * line.quantity;
        }
        return total;
    }

    private JsonObject addToCart(Map<String, String> f) throws Fail {
        checkKey(f, "UserID", "ProductID", "IMEI", "IsEbook");
        List<Line> basket = basket(f);
        Book b = book(number(f, "ProductID"));
        boolean ebook = bool(f, "IsEbook");
        if (ebook ? !b.hasEbook() : !b.printAvailable) throw fail("notAvailable");
        User u = users.get(number(f, "UserID"));
        JsonObject o = new JsonObject();
        if (ebook && u != null && u.ebooks.contains(b.id)) {
            o.addProperty("TheEbookPurchasedBefore", true);
        } else if (find(basket, b.id, ebook) != null) {
            o.addProperty("ExistsInCurrentBasket", true);
        } else {
            basket.add(new Line(b.id, ebook));
            o.addProperty("Added", true);
        }
        o.addProperty("CurrentBasketQuantity", basket.size());
        return o;
    }

    /** Answers "quantity*basketTotal"; quantity 0 means the line was removed. */
    private String plusMinus(Map<String, String> f, int delta) throws Fail {
        checkKey(f, "UserID", "IMEI", "productID", "isEbook");
        List<Line> basket = basket(f);
        Line line = find(basket, number(f, "productID"), bool(f, "isEbook"));
        if (line == null) throw fail("notInBasket");
        if (line.ebook && delta > 0) throw fail("ebookOnce");
        line.quantity += delta;
        if (line.quantity == 0) basket.remove(line);
        return line.quantity + "*" + itemsTotal(basket);
    }

    // ---- account ----

    /** "09xxxxxxxxx" for 9xxxxxxxxx or 09xxxxxxxxx, else null. */
    private static String normalisePhone(String phone) {
        if (phone == null) return null;
        if (phone.matches("9\\d{9}")) return "0" + phone;
        return phone.matches("09\\d{9}") ? phone : null;
    }

    private String sendRegSms(Map<String, String> f) throws Fail {
        checkKey(f, "Phone");
        String phone = normalisePhone(f.get("Phone"));
        if (phone == null) throw fail("badPhone");
        String code = String.valueOf(10000 + random.nextInt(90000));
        pendingCodes.put(phone, code);
        smsOutbox.put(phone, code); // the SMS stand-in: kept for smsCode() and logged
        System.out.println("[sms] to " + phone + ": sign-in code " + code);
        return "DONE";
    }

    private JsonObject approveRegCode(Map<String, String> f) throws Fail {
        checkKey(f, "Phone", "PhoneApprovedCode", "IMEI");
        String phone = normalisePhone(f.get("Phone"));
        String code = phone == null ? null : pendingCodes.get(phone);
        if (code == null || !code.equals(f.get("PhoneApprovedCode"))) throw fail("badCode");
        pendingCodes.remove(phone);
        User u = null;
        for (User each : users.values()) {
            if (each.phone.equals(phone)) u = each;
        }
        if (u == null) { // first sign-in creates the account
            u = new User();
            u.id = nextUserId++;
            u.phone = phone;
            u.dateCreated = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date());
            users.put(u.id, u);
        }
        u.imei = f.get("IMEI");
        // What was put in the basket on this device before signing in moves to the user's basket.
        List<Line> deviceBasket = baskets.remove("d" + f.get("IMEI"));
        List<Line> userBasket = baskets.get("u" + u.id);
        if (userBasket == null) {
            userBasket = new ArrayList<Line>();
            baskets.put("u" + u.id, userBasket);
        }
        if (deviceBasket != null) {
            for (Line line : deviceBasket) {
                boolean owned = line.ebook && u.ebooks.contains(line.productId);
                if (!owned && find(userBasket, line.productId, line.ebook) == null) userBasket.add(line);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("Phone", u.phone);
        o.addProperty("Email", u.email);
        o.addProperty("EmailApproved", false);
        o.addProperty("Name", u.name);
        o.addProperty("DateCreated", u.dateCreated);
        o.addProperty("Address", u.address);
        o.addProperty("PostalCode", u.postalCode);
        return o;
    }

    private String setUserInfo(Map<String, String> f) throws Fail {
        checkKey(f, "UserID", "Address", "PostalCode", "Email", "Name");
        User u = user(number(f, "UserID"));
        String postalCode = optional(f, "PostalCode"), email = optional(f, "Email");
        if (!postalCode.isEmpty() && !postalCode.matches("\\d{10}")) throw fail("badPostalCode");
        if (!email.isEmpty() && !email.matches(EMAIL_PATTERN)) throw fail("badEmail");
        u.address = optional(f, "Address");
        u.postalCode = postalCode;
        u.email = email;
        u.name = optional(f, "Name");
        return "DONE";
    }

    private String setShippingInfo(Map<String, String> f) throws Fail {
        checkKey(f, "UserID", "Address", "PostalCode", "RecieverName");
        User u = user(number(f, "UserID"));
        String address = optional(f, "Address").trim(), receiver = optional(f, "RecieverName").trim();
        if (!optional(f, "PostalCode").matches("\\d{10}")) throw fail("badPostalCode");
        if (address.isEmpty() || receiver.isEmpty()) throw fail("badAddress");
        ShipmentType type = shipmentType(number(f, "ShipmentType"));
        if (type == null || !type.active) throw fail("badShipment");
        u.shipAddress = address;
        u.shipPostalCode = f.get("PostalCode");
        u.shipReceiver = receiver;
        u.shipmentType = type.id;
        return "DONE";
    }

    // ---- orders and ebooks ----

    private JsonArray orderDetails(Map<String, String> f) throws Fail {
        checkKey(f, "OrderNumber");
        Order o = order(f.get("OrderNumber"));
        JsonArray list = new JsonArray();
        for (Line line : o.lines) {
            Book b = books.get(line.productId);
            JsonObject row = new JsonObject();
            row.addProperty("ProductID", b.id);
            row.addProperty("Title", b.title);
            row.addProperty("Writer", b.writer);
            row.addProperty("Image_url", url() + "booksImages/" + b.id + ".png");
            row.addProperty("PrintBook_price", String.valueOf(b.price));
            row.addProperty("PriceAfterDiscount", String.valueOf(b.printCost()));
            row.addProperty("eBook_price", String.valueOf(b.ebookPrice));
            row.addProperty("HasDiscount", b.inOff());
            row.addProperty("Ebook", line.ebook);
            row.addProperty("Quantity", line.quantity);
            row.addProperty("OrderNumber", o.number);
            row.addProperty("Approved", true);
            row.addProperty("PostTrackingCode", "");
            row.addProperty("DateOrdered", o.date);
            row.addProperty("PayedPrice", o.paid);
            row.addProperty("TotalWeight", o.weight);
            row.addProperty("ShipmentTitle", o.shipmentTitle);
            row.addProperty("Address", o.address);
            row.addProperty("Zipcode", o.zipcode);
            row.addProperty("RecieverName", o.receiver);
            list.add(row);
        }
        return list;
    }

    private JsonObject ebookData(Book b, String imei) {
        String[] key = ebookKeys.get(b.id);
        JsonObject o = new JsonObject();
        o.addProperty("productID", b.id);
        o.addProperty("SerialNumber", key[0]);
        o.addProperty("scode", key[1]);
        o.addProperty("IMEI", imei);
        o.addProperty("Title", b.title);
        o.addProperty("File_IMG", b.id + ".png");
        return o;
    }

    /**
     * The bank payment page for the user's basket. Unpaid (the default): redirects to the app's
     * result link with an ERROR state. Paid: the basket becomes an approved order first.
     */
    private Reply payment(String userIdText) throws UnsupportedEncodingException {
        String state = "OK", orderNumber = "0", amount = "0", hasEbook = "FALSE", hash = "0";
        try {
            User u = users.get(parseIntOrZero(userIdText));
            if (u == null) throw fail("noUser");
            List<Line> basket = baskets.get("u" + u.id);
            if (basket == null || basket.isEmpty()) throw fail("emptyBasket");
            boolean hasPrint = false, ebook = false;
            for (Line line : basket) {
                if (line.ebook) ebook = true; else hasPrint = true;
            }
            ShipmentType type = hasPrint ? shipmentType(u.shipmentType) : null;
            if (hasPrint && (u.shipAddress == null || type == null)) throw fail("noShipping");
            if (!paying) throw fail("unpaid");

            Order o = new Order();
            o.number = String.valueOf(nextOrderNumber++);
            o.userId = u.id;
            o.date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ROOT).format(new Date());
            o.lines = new ArrayList<Line>(basket);
            o.paid = itemsTotal(basket) + (hasPrint ? type.cost : 0);
            for (Line line : basket) {
                if (!line.ebook) o.weight += books.get(line.productId).weight * line.quantity;
                if (line.ebook) {
                    u.ebooks.add(line.productId);
                    if (!ebookKeys.containsKey(line.productId)) {
                        ebookKeys.put(line.productId, new String[] {
                            EbookFiles.newSerialNumber(random), EbookFiles.newScode(random) });
                    }
                }
            }
            if (hasPrint) {
                o.shipmentTitle = type.title;
                o.address = u.shipAddress;
                o.zipcode = u.shipPostalCode;
                o.receiver = u.shipReceiver;
            }
            orders.add(o);
            basket.clear();
            orderNumber = o.number;
            amount = String.valueOf(o.paid);
            hasEbook = ebook ? "TRUE" : "FALSE";
            hash = sha1(state + orderNumber + amount + hasEbook + SALT);
        } catch (Fail e) {
            state = "ERROR***" + e.getMessage();
        }
        System.out.println("[bank] payment: " + state + " order " + orderNumber + " amount " + amount);
        return redirect("calrario://payment/Site/ShoppingCart/PaymentResult/" + pathPart(state) + "/"
                + pathPart(orderNumber) + "/" + amount + "/" + hasEbook + "/" + hash);
    }

    private Reply ebookFile(String productIdText) throws Exception {
        Book b = books.get(parseIntOrZero(productIdText));
        String[] key = b == null ? null : ebookKeys.get(b.id); // keys exist once the ebook was bought
        if (key == null || b.chapters == null) return text(404, "not found");
        return new Reply(200, "application/zip", EbookFiles.ebookZip(b.chapters, key[0], key[1]));
    }

    private Reply image(String name) throws IOException {
        String colour = imageColours.get(name);
        if (colour == null) return text(404, "not found");
        return new Reply(200, "image/png", EbookFiles.png(colour));
    }

    // ---- checks and look-ups ----

    /** hkey = SHA-1 of the named fields' values (as sent) + "StaticSalt", upper-case hex. */
    private void checkKey(Map<String, String> f, String... fields) throws Fail {
        StringBuilder s = new StringBuilder();
        for (String field : fields) s.append(f.get(field)); // an absent field reads "null", as in the app
        if (!sha1(s + SALT).equals(f.get("hkey"))) throw fail("badKey");
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Fail fail(String messageKey) { return new Fail(seed.messages.get(messageKey)); }

    private int number(Map<String, String> f, String field) throws Fail {
        try {
            return Integer.parseInt(f.get(field));
        } catch (NumberFormatException e) {
            throw fail("badInput");
        }
    }

    private boolean bool(Map<String, String> f, String field) throws Fail {
        String v = f.get(field);
        if (!"true".equals(v) && !"false".equals(v)) throw fail("badInput");
        return v.equals("true");
    }

    private static String optional(Map<String, String> f, String field) {
        return f.containsKey(field) ? f.get(field) : "";
    }

    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String pathPart(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private Book book(int id) throws Fail {
        Book b = books.get(id);
        if (b == null) throw fail("noProduct");
        return b;
    }

    private User user(int id) throws Fail {
        User u = users.get(id);
        if (u == null) throw fail("noUser");
        return u;
    }

    private Order order(String number) throws Fail {
        for (Order o : orders) {
            if (o.number.equals(number)) return o;
        }
        throw fail("noOrder");
    }

    private ShipmentType shipmentType(int id) {
        for (ShipmentType t : seed.shipmentTypes) {
            if (t.id == id) return t;
        }
        return null;
    }
}
