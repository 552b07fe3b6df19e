// A stand-in for the app's PHP server (dinestat/android/*.php), for runs and tests here.
package com.bravavex.dinestat.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the calls the app makes under /dinestat/android/ from data held in memory, loaded fresh
 * from the classpath resource /stub-data.json at each start. Every photo or logo path
 * (anything containing /storage/app/public/) gets the one placeholder PNG.
 */
public class StubServer {

    private static final String BASE_PATH = "/dinestat/android/";
    private static final String STORAGE_PART = "/storage/app/public/";
    private static final String UNAUTHORISED = "Unauthorised Access!";
    private static final String TEXT = "text/plain; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] QUESTIONS = {
        "qry_01", "qry_02", "qry_03", "qry_04", "qry_05", "qry_06", "qry_07", "qry_08", "qry_09", "qry_10"
    };
    private static final String[] USER_KEYS = {
        "id", "login_id", "name", "photo", "status", "user_type", "restaurant_id", "operation_expire_date"
    };
    private static final String[] GUEST_LIST_KEYS = {
        "id", "name", "contact", "email", "invoice_number", "invoice_amount", "score_range", "score_value",
        "score_percent", "gift_details", "gift_value", "status", "record_description", "served_by", "served_at"
    };
    private static final Set<String> CALLS = Set.of(
        "userLogout.php", "userSingle.php", "guestList.php", "guestManage.php", "guestSingle.php",
        "guestOtpVerification.php", "giftList.php", "giftSingle.php", "giftManage.php", "userList.php",
        "notificationList.php", "notificationChangeStatus.php");
    private static final String[] GIFT_KEYS = {"id", "gift", "range_from", "photo", "status"};
    private static final String[] USER_LIST_KEYS = {"login_id", "name", "status", "user_type", "photo"};
    private static final String[] NOTIFICATION_KEYS = {
        "id", "title", "text", "type", "key", "status", "notify_after"
    };

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    private final JsonObject options;
    private final List<JsonObject> restaurants;
    private final List<JsonObject> users;
    private final List<JsonObject> gifts;
    private final List<JsonObject> guests;
    private final List<JsonObject> notifications;
    private final byte[] placeholder;
    private final List<String> urls = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    private StubServer() throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(resource("/stub-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        try (InputStream in = resource("/placeholder.png")) {
            placeholder = in.readAllBytes();
        }
        options = data.getAsJsonObject("options");
        restaurants = objects(data, "restaurants");
        users = objects(data, "users");
        gifts = objects(data, "gifts");
        guests = objects(data, "guests");
        notifications = objects(data, "notifications");
        for (JsonObject guest : guests) {
            if (guest.has("otp")) {
                otps.put(str(guest, "id"), str(guest, "otp"));
                guest.remove("otp");
            }
        }
    }

    /** Binds 127.0.0.1:port, loads fresh data and returns the running server. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Changes an optionValue.php option, e.g. UnderMaintenance or VersionMajor. */
    public synchronized void setOption(String name, String value) {
        options.addProperty(name, value);
    }

    /**
     * Sets the restaurant's four balances, which are bought credit and so 0 in the data: only a
     * test calls this.
     */
    public synchronized void setBalances(String restaurantId, String balance) {
        JsonObject restaurant = find(restaurants, "id", restaurantId);
        for (String key : new String[] {"survey_sms_balance", "survey_process_balance", "campaign_sms_balance", "campaign_process_balance"}) {
            restaurant.addProperty(key, balance);
        }
    }

    /** The path and query of each request so far, as a server's access log keeps them. */
    public synchronized List<String> urls() {
        return new ArrayList<>(urls);
    }

    /** The OTP made for that guest, or null if there is none. */
    public synchronized String otpOf(String guestId) {
        return otps.get(guestId);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + BASE_PATH);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            synchronized (this) {
                urls.add(exchange.getRequestURI().toString());
            }
            if (path.contains(STORAGE_PART)) {
                send(exchange, 200, "image/png", placeholder);
                return;
            }
            String[] reply = null;
            if (path.startsWith(BASE_PATH) && path.endsWith(".php")
                    && path.indexOf('/', BASE_PATH.length()) < 0) {
                Map<String, String> params = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                byte[] body = exchange.getRequestBody().readAllBytes();
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                reply = answer(path.substring(BASE_PATH.length()), params);
            }
            if (reply == null) {
                send(exchange, 404, TEXT, "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, reply[0], reply[1].getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, TEXT, "Server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- calls

    /** Returns {content type, body}, or null for an unknown call. */
    private synchronized String[] answer(String call, Map<String, String> p) {
        if (call.equals("optionValue.php")) {
            return json(result(options.has(param(p, "option")) ? valueOf(options.get(param(p, "option"))) : null));
        }
        if (call.equals("userLogin.php")) {
            return text(login(p));
        }
        if (!CALLS.contains(call)) {
            return null;
        }
        JsonObject operator = find(users, "login_id", param(p, "operator_login_id"));
        if (operator == null || !str(operator, "password").equals(param(p, "operator_password"))) {
            return text(UNAUTHORISED);
        }
        String restaurantId = str(operator, "restaurant_id");
        switch (call) {
            case "userLogout.php":
                return text("Logout Success.");
            case "userSingle.php":
                return json(result(userSingle(find(users, "login_id", param(p, "login_id")))));
            case "guestList.php":
                return json(guestList(restaurantId, param(p, "search")));
            case "guestManage.php":
                return text(guestManage(operator, p));
            case "guestSingle.php":
                return json(result(copy(findGuest(restaurantId, param(p, "id")), null)));
            case "guestOtpVerification.php":
                return text(guestOtpVerification(restaurantId, param(p, "id"), param(p, "otp")));
            case "giftList.php":
                return json(giftList(restaurantId, param(p, "search")));
            case "giftSingle.php":
                return json(result(copy(findGift(restaurantId, param(p, "id")), GIFT_KEYS)));
            case "giftManage.php":
                return text(giftManage(restaurantId, p));
            case "userList.php":
                return json(userList(operator, param(p, "search")));
            case "notificationList.php":
                return json(notificationList(str(operator, "id")));
            default:
                return text(notificationChangeStatus(str(operator, "id"), param(p, "notification_id")));
        }
    }

    private String login(Map<String, String> p) {
        JsonObject user = find(users, "login_id", param(p, "operator_login_id"));
        if (user == null || !str(user, "password").equals(param(p, "operator_password"))) {
            return "Invalid login id or password!";
        }
        if (!str(user, "status").equals("Active")) {
            return "Your account is not active!";
        }
        user.addProperty("token", param(p, "token"));
        return "Login Success.";
    }

    private JsonObject userSingle(JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject out = copy(user, USER_KEYS);
        JsonObject restaurant = find(restaurants, "id", str(user, "restaurant_id"));
        if (restaurant != null) {
            for (Map.Entry<String, JsonElement> entry : restaurant.entrySet()) {
                if (!entry.getKey().equals("id")) {
                    out.add(entry.getKey(), entry.getValue());
                }
            }
        }
        int unseen = 0;
        for (JsonObject notification : notifications) {
            if (str(notification, "user_id").equals(str(user, "id")) && str(notification, "status").equals("Not Seen")) {
                unseen++;
            }
        }
        out.addProperty("notification_count", String.valueOf(unseen));
        return out;
    }

    private JsonArray guestList(String restaurantId, String search) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject guest : guests) {
            if (str(guest, "restaurant_id").equals(restaurantId)
                    && matches(search, guest, "name", "contact", "email", "invoice_number")) {
                rows.add(guest);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject guest) -> Integer.parseInt(str(guest, "id"))).reversed());
        return array(rows, GUEST_LIST_KEYS);
    }

    private String guestManage(JsonObject operator, Map<String, String> p) {
        String id = param(p, "id");
        if (!id.isEmpty() && !id.equals("0")) {
            return "Only new guests can be added!";
        }
        if (param(p, "name").isEmpty()) {
            return "Please enter the guest name!";
        }
        if (param(p, "contact").isEmpty()) {
            return "Please enter the contact number!";
        }
        String restaurantId = str(operator, "restaurant_id");
        JsonObject guest = new JsonObject();
        String newId = nextId(guests);
        guest.addProperty("id", newId);
        guest.addProperty("restaurant_id", restaurantId);
        for (String key : new String[] {"name", "address", "contact", "email", "invoice_number", "invoice_amount"}) {
            guest.addProperty(key, param(p, key));
        }
        guest.addProperty("dob", dateOrDefault(param(p, "dob")));
        guest.addProperty("anniversary", dateOrDefault(param(p, "anniversary")));
        int score = 0;
        for (String question : QUESTIONS) {
            int answer = Math.max(0, Math.min(4, toInt(param(p, question))));
            guest.addProperty(question, String.valueOf(answer));
            score += answer;
        }
        guest.addProperty("guest_comments", param(p, "guest_comments"));
        guest.addProperty("score_range", "40");
        guest.addProperty("score_value", String.valueOf(score));
        guest.addProperty("score_percent", String.valueOf(Math.round(score * 100.0 / 40)));
        JsonObject gift = giftFor(restaurantId, param(p, "invoice_amount"));
        guest.addProperty("gift_details", gift == null ? "None" : str(gift, "gift"));
        guest.addProperty("gift_value", gift == null ? "0" : str(gift, "range_from"));
        guest.addProperty("status", "Posted");
        guest.addProperty("record_description", "Feedback");
        guest.addProperty("served_by", str(operator, "name"));
        guest.addProperty("served_at", LocalDateTime.now().format(DATE_TIME));
        guests.add(guest);
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        otps.put(newId, otp);
        System.out.println("SMS to " + str(guest, "contact") + ": OTP for guest " + newId + " is " + otp);
        return "Guest added successfully." + newId;
    }

    /** The active gift with the highest range_from not above the amount, or null. */
    private JsonObject giftFor(String restaurantId, String amountText) {
        double amount;
        try {
            amount = Double.parseDouble(amountText.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject best = null;
        for (JsonObject gift : gifts) {
            if (str(gift, "restaurant_id").equals(restaurantId) && str(gift, "status").equals("Active")) {
                double from = toDouble(str(gift, "range_from"));
                if (from <= amount && (best == null || from > toDouble(str(best, "range_from")))) {
                    best = gift;
                }
            }
        }
        return best;
    }

    private String guestOtpVerification(String restaurantId, String id, String otp) {
        JsonObject guest = findGuest(restaurantId, id);
        if (guest == null) {
            return "Guest not found!";
        }
        if (otp.isEmpty() || !otp.equals(otps.get(id))) {
            return "Invalid OTP! Please try again.";
        }
        guest.addProperty("status", "Active");
        return "OTP has been verified successfully.";
    }

    private JsonArray giftList(String restaurantId, String search) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject gift : gifts) {
            if (str(gift, "restaurant_id").equals(restaurantId) && matches(search, gift, "gift")) {
                rows.add(gift);
            }
        }
        return array(rows, GIFT_KEYS);
    }

    private String giftManage(String restaurantId, Map<String, String> p) {
        String name = param(p, "gift").trim();
        String rangeFrom = param(p, "range_from").trim();
        String status = param(p, "status").equals("Inactive") ? "Inactive" : "Active";
        if (name.isEmpty()) {
            return "Please enter the gift name!";
        }
        if (Double.isNaN(toDouble(rangeFrom))) {
            return "Please enter a valid amount!";
        }
        String id = param(p, "id");
        JsonObject gift;
        if (id.isEmpty() || id.equals("0")) {
            gift = new JsonObject();
            gift.addProperty("id", nextId(gifts));
            gift.addProperty("restaurant_id", restaurantId);
            gift.addProperty("photo", "user/gift/default.png");
            gifts.add(gift);
        } else {
            gift = findGift(restaurantId, id);
            if (gift == null) {
                return "Gift not found!";
            }
        }
        gift.addProperty("gift", name);
        gift.addProperty("range_from", rangeFrom);
        gift.addProperty("status", status);
        return id.isEmpty() || id.equals("0") ? "Gift added successfully." : "Gift updated successfully.";
    }

    private JsonArray userList(JsonObject operator, String search) {
        boolean all = str(operator, "user_type").equals("System Admin");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : users) {
            if ((all || str(user, "restaurant_id").equals(str(operator, "restaurant_id")))
                    && matches(search, user, "login_id", "name")) {
                rows.add(user);
            }
        }
        return array(rows, USER_LIST_KEYS);
    }

    private JsonArray notificationList(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject notification : notifications) {
            if (str(notification, "user_id").equals(userId)) {
                rows.add(notification);
            }
        }
        rows.sort(Comparator.comparing((JsonObject n) -> str(n, "notify_after"))
                .thenComparingInt(n -> Integer.parseInt(str(n, "id"))).reversed());
        return array(rows, NOTIFICATION_KEYS);
    }

    private String notificationChangeStatus(String userId, String notificationId) {
        for (JsonObject notification : notifications) {
            if (str(notification, "id").equals(notificationId) && str(notification, "user_id").equals(userId)) {
                notification.addProperty("status", "Seen");
                return "Notification status changed.";
            }
        }
        return "Notification not found!";
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject findGuest(String restaurantId, String id) {
        JsonObject guest = find(guests, "id", id);
        return guest != null && str(guest, "restaurant_id").equals(restaurantId) ? guest : null;
    }

    private JsonObject findGift(String restaurantId, String id) {
        JsonObject gift = find(gifts, "id", id);
        return gift != null && str(gift, "restaurant_id").equals(restaurantId) ? gift : null;
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static boolean matches(String search, JsonObject row, String... keys) {
        String needle = search.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return true;
        }
        for (String key : keys) {
            if (str(row, key).toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the row with only the given keys (all but restaurant_id if keys is null). */
    private static JsonObject copy(JsonObject row, String[] keys) {
        if (row == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        if (keys == null) {
            for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
                if (!entry.getKey().equals("restaurant_id")) {
                    out.add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            for (String key : keys) {
                out.addProperty(key, str(row, key));
            }
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> rows, String[] keys) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(copy(row, keys));
        }
        return out;
    }

    /** {"result":[row]}, or {"result":[]} when row is null. */
    private static JsonObject result(JsonObject row) {
        JsonArray list = new JsonArray();
        if (row != null) {
            list.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("result", list);
        return out;
    }

    private static JsonObject valueOf(JsonElement value) {
        JsonObject out = new JsonObject();
        out.add("value", value);
        return out;
    }

    private static String nextId(List<JsonObject> rows) {
        int max = 0;
        for (JsonObject row : rows) {
            max = Math.max(max, Integer.parseInt(str(row, "id")));
        }
        return String.valueOf(max + 1);
    }

    private static String dateOrDefault(String text) {
        try {
            return LocalDate.parse(text.trim()).toString();
        } catch (RuntimeException e) {
            return "1900-01-01";
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static List<JsonObject> objects(JsonObject data, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(key)) {
            out.add(element.getAsJsonObject());
        }
        return out;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing classpath resource " + name);
        }
        return in;
    }

    private String[] text(String body) {
        return new String[] {TEXT, body};
    }

    private String[] json(JsonElement body) {
        return new String[] {JSON, gson.toJson(body)};
    }
}
