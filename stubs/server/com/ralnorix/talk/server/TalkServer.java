// Stands in for the app's backend, which can't be had: a small in-memory HTTP server that
// answers the app's api_<name>.php calls on the loopback address.
package com.ralnorix.talk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The backend stand-in. Each call is POST /api_&lt;name&gt;.php with form or multipart fields, one of
 * which is the call's token (it must be non-empty). Replies are JSON, status 200, carrying
 * "success" or "error". Uploaded pictures are served back on GET /uploads/&lt;file&gt;.
 * The stickers' and gifts' placeholder pictures are served the same way from pictures/ beside data.json.
 * Users, OTPs and pictures live only as long as the server; countries come from data.json.
 * Run: TalkServer [port] (default 8089).
 */
public final class TalkServer {

    /** One API call: turns the request's fields into the reply. */
    interface Call {
        JsonElement handle(Fields request) throws IOException;
    }

    /** A call's token field and handler. */
    private static final class Endpoint {
        final String tokenField;
        final Call call;

        Endpoint(String tokenField, Call call) {
            this.tokenField = tokenField;
            this.call = call;
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** The text fields and file parts of one request. */
    static final class Fields {
        final Map<String, String> text = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        /** The trimmed field, "" when absent. */
        String get(String name) {
            String value = text.get(name);
            return value == null ? "" : value.trim();
        }
    }

    private static final int MAX_BODY = 10 * 1024 * 1024;
    private static final Gson GSON = new Gson();

    final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> calls = new LinkedHashMap<>();
    final Map<String, User> usersByUid = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, String> otpByPhone = new HashMap<>();
    final JsonArray countries;
    final Path uploads;
    private final HttpServer http;
    private int nextUid = 100001;

    private TalkServer(int port) throws IOException {
        String data = new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8);
        countries = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("countries");
        uploads = Files.createTempDirectory("talk-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);

        call("api_send_otp", "otp_token", this::sendOtp);
        call("api_registration", "reg_token", this::registration);
        call("api_login", "login_token", this::login);
        call("api_forgot_password", "fp_token", this::forgotPassword);
        call("api_country_list", "country_token", request -> countries);
        call("api_auto_login_token", "auto_login_key", this::autoLoginToken);
        HubCalls.register(this);
        WalletCalls.register(this);
        CallCalls.register(this);
        ProfileCalls.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static TalkServer start(int port) throws IOException {
        TalkServer server = new TalkServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server and deletes the uploaded pictures. */
    public void stop() {
        http.stop(0);
        try (Stream<Path> files = Files.walk(uploads)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a leftover temp folder is harmless
        }
    }

    /** The OTP last sent to phone and not used yet, or null. */
    public synchronized String lastOtp(String phone) {
        return otpByPhone.get(phone);
    }

    /** Creates an account as sign-up does and returns its uid (for tests that begin signed in). */
    public synchronized String addUser(String phone, String name, String gender, String countryCode, String password) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.phone = phone;
        user.name = name;
        user.gender = gender;
        user.country_code = countryCode;
        user.country_name = countryName(countryCode);
        user.password = password;
        user.login_token = newToken();
        usersByUid.put(user.uid, user);
        usersByPhone.put(phone, user);
        return user.uid;
    }

    /** The user as the login reply gives it. */
    public synchronized String userJson(String uid) {
        return GSON.toJson(usersByUid.get(uid));
    }

    public static void main(String[] args) throws IOException {
        TalkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("TalkServer listening on http://127.0.0.1:" + server.port() + "/");
    }

    void call(String name, String tokenField, Call handler) {
        calls.put(name, new Endpoint(tokenField, handler));
    }

    // ---- the calls ----

    private JsonElement sendOtp(Fields request) {
        String phone = request.get("phone");
        String code = request.get("country_code").replaceFirst("^\\+", "");
        if (phone.isEmpty()) {
            return error("Missing field: phone");
        }
        if (!phone.matches("\\d{4,15}")) {
            return error("Invalid phone number");
        }
        String otp = String.format("%04d", random.nextInt(10000));
        otpByPhone.put(phone, otp);
        System.out.println("OTP for " + phone + ": " + otp);
        return success("OTP sent to " + (code.isEmpty() ? "" : "+" + code + " ") + phone);
    }

    private JsonElement registration(Fields request) throws IOException {
        for (String field : new String[]{"name", "gender", "country_code", "phone", "password", "otp_code"}) {
            if (request.get(field).isEmpty()) {
                return error("Missing field: " + field);
            }
        }
        if (!request.text.containsKey("fcm_token")) { // present, though it may be empty
            return error("Missing field: fcm_token");
        }
        String phone = request.get("phone");
        String gender = request.get("gender").toLowerCase();
        if (!gender.equals("m") && !gender.equals("f")) {
            return error("Invalid gender");
        }
        if (usersByPhone.containsKey(phone)) {
            return error("Phone number already registered");
        }
        if (!request.get("otp_code").equals(otpByPhone.get(phone))) {
            return error("Invalid OTP");
        }
        if (nextUid > 999999) {
            return error("No more accounts can be created");
        }
        User user = usersByUid.get(addUser(phone, request.get("name"), gender,
                request.get("country_code").replaceFirst("^\\+", ""), request.text.get("password")));
        user.fcm_token = request.get("fcm_token");
        Upload picture = request.files.get("profile_pic");
        if (picture != null && picture.bytes.length > 0) {
            String file = user.uid + "." + extension(picture.fileName);
            Files.write(uploads.resolve(file), picture.bytes);
            user.profile_pic = "uploads/" + file;
        }
        otpByPhone.remove(phone);
        JsonObject reply = success("Registration successful");
        reply.addProperty("user_id", user.uid);
        return reply;
    }

    private JsonElement login(Fields request) {
        User user = usersByPhone.get(request.get("phone"));
        if (user == null) {
            return error("This phone number is not registered");
        }
        if (user.is_deactivated.equals("1")) {
            return error("This account has been deactivated");
        }
        if (!request.text.getOrDefault("password", "").equals(user.password)) {
            return error("Wrong password");
        }
        user.login_token = newToken();
        JsonObject reply = GSON.toJsonTree(user).getAsJsonObject();
        reply.addProperty("success", "Login successful");
        return reply;
    }

    private JsonElement forgotPassword(Fields request) {
        for (String field : new String[]{"phone", "otp_code", "password"}) {
            if (request.get(field).isEmpty()) {
                return error("Missing field: " + field);
            }
        }
        String phone = request.get("phone");
        User user = usersByPhone.get(phone);
        if (user == null) {
            return error("This phone number is not registered");
        }
        if (!request.get("otp_code").equals(otpByPhone.get(phone))) {
            return error("Invalid OTP");
        }
        user.password = request.text.get("password");
        otpByPhone.remove(phone);
        JsonObject reply = success("Password changed");
        reply.addProperty("message", "Password changed successfully");
        return reply;
    }

    /** auto_login names a user's uid; replies a fresh login_token kept for that user. */
    private JsonElement autoLoginToken(Fields request) {
        User user = usersByUid.get(request.get("auto_login"));
        if (user == null) {
            return error("Unknown user");
        }
        user.login_token = newToken();
        JsonObject reply = success("Logged in");
        reply.addProperty("login_token", user.login_token);
        return reply;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/uploads/") && method.equals("GET")) {
                serveUpload(exchange, path.substring("/uploads/".length()));
                return;
            }
            Endpoint endpoint = path.endsWith(".php") ? calls.get(path.substring(1, path.length() - 4)) : null;
            if (endpoint == null) {
                reply(exchange, 404, error("Not found: " + path));
            } else if (!method.equals("POST")) {
                reply(exchange, 405, error("Use POST"));
            } else {
                byte[] body = readBody(exchange.getRequestBody());
                if (body == null) {
                    reply(exchange, 413, error("Request too large"));
                    return;
                }
                Fields fields = parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                JsonElement answer;
                synchronized (this) {
                    answer = fields.get(endpoint.tokenField).isEmpty() ? error("Invalid token") : endpoint.call.handle(fields);
                }
                reply(exchange, 200, answer);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, error("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void serveUpload(HttpExchange exchange, String name) throws IOException {
        Path file = uploads.resolve(name);
        if (!Files.isRegularFile(file)) {
            file = dataFile().resolveSibling("pictures").resolve(name);
        }
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !Files.isRegularFile(file)) {
            reply(exchange, 404, error("Not found: /uploads/" + name));
            return;
        }
        String ext = extension(name);
        String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("png") || ext.equals("gif") || ext.equals("webp") ? "image/" + ext : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void reply(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The whole body, or null when it is larger than MAX_BODY. */
    private static byte[] readBody(InputStream in) throws IOException {
        byte[] body = in.readNBytes(MAX_BODY + 1);
        return body.length > MAX_BODY ? null : body;
    }

    private static Fields parse(String contentType, byte[] body) {
        Fields fields = new Fields();
        Matcher boundary = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(contentType == null ? "" : contentType);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(body, boundary.group(1) != null ? boundary.group(1) : boundary.group(2), fields);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.text.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** multipart/form-data: parts separated by "--boundary", each headers, blank line, content. */
    private static void parseMultipart(byte[] body, String boundary, Fields fields) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // the CRLF ending the delimiter line
            int end = indexOf(body, nextDelimiter, start);
            if (end < 0) {
                break; // truncated body
            }
            int headersEnd = indexOf(body, blankLine, start);
            if (headersEnd >= 0 && headersEnd <= end) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (name != null && fileName != null) {
                    fields.files.put(name, new Upload(fileName, content));
                } else if (name != null) {
                    fields.text.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = end + 2; // the delimiter after the CRLF
        }
    }

    /** A quoted parameter of the part's Content-Disposition header, or null. */
    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    static JsonObject success(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("success", text);
        return json;
    }

    static JsonObject error(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("error", text);
        return json;
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    String countryName(String phoneCode) {
        for (JsonElement country : countries) {
            JsonObject c = country.getAsJsonObject();
            if (c.get("phone_code").getAsString().equals(phoneCode)) {
                return c.get("country_name").getAsString();
            }
        }
        return "";
    }

    /** The picture's file extension, "jpg" when it has no plain one. */
    static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
        return ext.matches("[a-z0-9]{1,5}") ? ext : "jpg";
    }

    /** stubs/server/data.json under the working directory, else under a parent of the class folder. */
    static Path dataFile() throws IOException {
        Path relative = Paths.get("stubs", "server", "data.json");
        if (Files.isRegularFile(relative)) {
            return relative;
        }
        try {
            Path dir = Paths.get(TalkServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParent()) {
                if (Files.isRegularFile(dir.resolve(relative))) {
                    return dir.resolve(relative);
                }
            }
        } catch (Exception ignored) {
            // no code source to search from
        }
        throw new IOException("Cannot find " + relative + " (run from the repository root)");
    }
}
