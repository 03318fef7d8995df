/*
 * Stand-in for the game's server, not the real one: a small HTTPS server on 127.0.0.1:443 serving
 * the /api/v1/ endpoints the game calls, working on its own data (stubs/server/data.json).
 * The JVM points the game's host names here with -Djdk.net.hosts.file=stubs/server/hosts and
 * trusts its certificate through stubs/server/server.p12 (password changeit).
 */
package com.galreria.juicygems.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Game-server stand-in. Replies are {"success": ...} with status 200, or {"error": "..."} with a
 * 4xx status. Started and stopped by the test and start code through the static methods.
 */
public final class GameServer {

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    // Fields the score submission cannot do without; the rest are recorded as received.
    private static final String[] REQUIRED_SCORE_FIELDS = {"full_name", "cell", "player_points", "game"};
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static Data data;
    /** While not 0, the status every request is answered with, as by a server that is down. */
    private static int downStatus;
    private static final List<Map<String, String>> SUBMISSIONS = new ArrayList<>();

    private GameServer() {}

    /** Layout of data.json; field names are its keys. */
    static class Data {
        List<User> users;
        List<Pack> packs;
        List<PackPassword> passwords;
        List<MapEntry> maps;
        List<Hint> hints;
    }

    static class User {
        int id;
        String first_name, last_name, email, password, cell_num;
        List<Integer> packs = new ArrayList<>();
    }

    /** Serialised as it stands: these are the keys the pack screens read. */
    static class Pack {
        int id;
        String name;
        int price;
        String created_at, updated_at, deleted_at, pack_type;
    }

    static class PackPassword {
        int pack_id;
        String password;
        boolean active;
    }

    /** A puzzle map: board size, tractor start and gem cell; its TMX is built from these. */
    static class MapEntry {
        int id, pack_id, rows, cols, startRow, startCol, direction, gemRow, gemCol;
        String name, description, difficulty, created_at, updated_at, deleted_at;
    }

    static class Hint {
        int id;
        String code, hint;
    }

    /** A refused request: its status and message become the reply. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Loads fresh data from data.json; on the first call only, binds port 443 at the address that
     * the hosts file gives the game's server (127.0.0.1 in stubs/server/hosts).
     */
    public static synchronized void start() {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, Data.class);
            SUBMISSIONS.clear();
            downStatus = 0;
            if (server != null) {
                return;
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream keys = new FileInputStream("stubs/server/server.p12")) {
                store.load(keys, STORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("backend.studio.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/api/v1/", GameServer::handle);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.start();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("game server stand-in could not start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Answers every request with this error status from now on, or normally again with 0. */
    public static synchronized void down(int status) {
        downStatus = status;
    }

    /** Gives an account a pack (a paid one, for tests); seed accounts own none. */
    public static synchronized void grantPack(String email, int packId) {
        User user = findUser(email);
        if (user == null) {
            throw new IllegalArgumentException("no user " + email);
        }
        user.packs.add(packId);
    }

    /** The score submissions received since start, each with exactly the fields sent. */
    public static synchronized List<Map<String, String>> submissions() {
        return new ArrayList<>(SUBMISSIONS);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String endpoint = exchange.getRequestURI().getPath().substring("/api/v1/".length());
            Map<String, String> form = parseBody(exchange.getRequestBody().readAllBytes());
            synchronized (GameServer.class) {
                reply.put("success", answer(endpoint, exchange.getRequestMethod(), form));
            }
        } catch (Refusal r) {
            status = r.status;
            reply.put("error", r.getMessage());
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static Object answer(String endpoint, String method, Map<String, String> form) {
        if (downStatus != 0) {
            throw new Refusal(downStatus, "Down for maintenance");
        }
        if (!"POST".equals(method) && !"getPacks".equals(endpoint)) {
            throw new Refusal(405, "POST only");
        }
        switch (endpoint) {
            case "login":
                return session(account(form));
            case "register": {
                User user = new User();
                user.first_name = need(form, "first_name");
                user.last_name = need(form, "last_name");
                user.cell_num = need(form, "cell_num");
                user.email = need(form, "email");
                user.password = need(form, "password");
                if (findUser(user.email) != null) {
                    throw new Refusal(409, "This e-mail is already registered");
                }
                user.id = data.users.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
                data.users.add(user);
                return session(user);
            }
            case "checkPackPassword":
                activePassword(form);
                return true;
            case "deactivatePackPassword":
                activePassword(form).active = false;
                return true;
            case "getPacks":
                return data.packs;
            case "getUserPacks": {
                User user = account(form);
                return data.packs.stream().filter(p -> user.packs.contains(p.id)).collect(Collectors.toList());
            }
            case "getPackMapsAndroid": {
                int packId = number(form, "packID");
                if (data.packs.stream().noneMatch(p -> p.id == packId)) {
                    throw new Refusal(404, "No such pack");
                }
                return data.maps.stream().filter(m -> m.pack_id == packId).map(GameServer::mapReply)
                        .collect(Collectors.toList());
            }
            case "scoreSubmissionAndroid":
                for (String field : REQUIRED_SCORE_FIELDS) {
                    need(form, field);
                }
                number(form, "player_points");
                SUBMISSIONS.add(new LinkedHashMap<>(form));
                return true;
            case "getAllHints":
                return data.hints;
            default:
                throw new Refusal(404, "No such endpoint");
        }
    }

    private static User findUser(String email) {
        return data.users.stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    /** The account that the form's email and password log in to. */
    private static User account(Map<String, String> form) {
        User user = findUser(need(form, "email"));
        if (user == null || !user.password.equals(need(form, "password"))) {
            throw new Refusal(401, "Wrong e-mail or password");
        }
        return user;
    }

    private static Map<String, Object> session(User user) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", user.id);
        account.put("first_name", user.first_name);
        account.put("last_name", user.last_name);
        account.put("email", user.email);
        account.put("cell_num", user.cell_num);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("token", UUID.randomUUID().toString());
        session.put("user", account);
        return session;
    }

    private static PackPassword activePassword(Map<String, String> form) {
        String password = need(form, "password");
        int packId = number(form, "pack_id");
        return data.passwords.stream().filter(p -> p.active && p.pack_id == packId && p.password.equals(password))
                .findFirst().orElseThrow(() -> new Refusal(401, "Wrong or used pack password"));
    }

    private static String need(Map<String, String> form, String field) {
        String value = form.get(field);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(422, "Missing field " + field);
        }
        return value;
    }

    private static int number(Map<String, String> form, String field) {
        try {
            return Integer.parseInt(need(form, field).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(422, "Field " + field + " is not a number");
        }
    }

    private static Map<String, Object> mapReply(MapEntry m) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", m.id);
        map.put("name", m.name);
        map.put("description", m.description);
        map.put("difficulty", m.difficulty);
        map.put("xml", tmx(m));
        map.put("created_at", m.created_at);
        map.put("updated_at", m.updated_at);
        map.put("deleted_at", m.deleted_at);
        return map;
    }

    /** The map as TMX: a checkered "ground" layer, an empty "player" group, the puzzle properties. */
    private static String tmx(MapEntry m) {
        List<String> rows = new ArrayList<>();
        for (int y = 0; y < m.rows; y++) { // TMX lists the top row first
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < m.cols; x++) {
                row.append(x > 0 ? "," : "").append((x + y) % 2 + 1);
            }
            rows.add(row.toString());
        }
        String csv = String.join(",\n", rows) + "\n";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<map version=\"1.2\" orientation=\"orthogonal\" renderorder=\"right-down\" width=\"" + m.cols
                + "\" height=\"" + m.rows + "\" tilewidth=\"128\" tileheight=\"128\">\n <properties>\n"
                + property("startRow", "int", m.startRow) + property("startCol", "int", m.startCol)
                + property("direction", "float", m.direction) + property("gemRow", "int", m.gemRow)
                + property("gemCol", "int", m.gemCol) + " </properties>\n"
                + " <tileset firstgid=\"1\" name=\"tiles\" tilewidth=\"128\" tileheight=\"128\" tilecount=\"2\" columns=\"2\">\n"
                + "  <image source=\"tiles.png\" width=\"256\" height=\"128\"/>\n </tileset>\n"
                + " <layer name=\"ground\" width=\"" + m.cols + "\" height=\"" + m.rows + "\">\n"
                + "  <data encoding=\"csv\">\n" + csv + "</data>\n </layer>\n"
                + " <objectgroup name=\"player\"/>\n</map>\n";
    }

    private static String property(String name, String type, int value) {
        return "  <property name=\"" + name + "\" type=\"" + type + "\" value=\"" + value + "\"/>\n";
    }

    /** Reads multipart/form-data or url-encoded fields, by the body itself: callers' Content-Type varies. */
    static Map<String, String> parseBody(byte[] bytes) {
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        Map<String, String> form = new LinkedHashMap<>();
        if (body.startsWith("--")) {
            String boundary = body.split("\r\n", 2)[0];
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (split >= 0 && name.find() && name.start() < split) {
                    String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                    form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
