// Stand-in forum server for the account and statistics screens, on the JDK alone: it answers in JSON from the forum in forum.txt beside it.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Routes: GET /config, POST /signin (form userName, password), POST /signout (session cookie),
 * POST /token (a visitor's access token), GET /statistics (Authorization: Bearer token).
 * A refusal is an HTTP error with {"message": ...}.
 */
public final class ForumServer {
    private final HttpServer server;
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, String[]> members = new LinkedHashMap<>();
    private final List<String> threads = new ArrayList<>();
    private final List<String> postAuthors = new ArrayList<>();
    /** Open sessions: token to member name, or to null for a visitor. */
    private final Map<String, String> sessions = new HashMap<>();

    private ForumServer(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port, or on a free one for 0. */
    public static ForumServer start(int port) throws IOException {
        return new ForumServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ForumServer forumServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Forum server on http://127.0.0.1:" + forumServer.port());
    }

    /** Lines of forum.txt: config NAME VALUE, member ID NAME PASSWORD AVATAR_URL|-, thread ID TITLE, post THREAD_ID AUTHOR. */
    private void load() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ForumServer.class.getResourceAsStream("forum.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.trim().split("\\s+", 5);
                switch (fields[0]) {
                    case "config":
                        config.put(fields[1], fields[2]);
                        break;
                    case "member":
                        members.put(fields[2], fields);
                        break;
                    case "thread":
                        threads.add(fields[1]);
                        break;
                    case "post":
                        postAuthors.add(fields[2]);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        int status = 200;
        String body;
        switch (exchange.getRequestURI().getPath()) {
            case "/config":
                body = json(config);
                break;
            case "/token":
                body = json(Map.of("token", openSession(null)));
                break;
            case "/signin": {
                String[] member = members.get(form.get("userName"));
                if (member == null || !member[3].equals(form.get("password"))) {
                    status = 403;
                    body = message("Wrong user name or password");
                    break;
                }
                String token = openSession(member[2]);
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("userId", Long.parseLong(member[1]));
                user.put("userName", member[2]);
                if (!member[4].equals("-")) {
                    user.put("avatarUrl", member[4]);
                }
                user.put("token", token);
                body = json(user);
                break;
            }
            case "/signout": {
                String token = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
                if (token == null || !sessions.containsKey(token)) {
                    status = 404;
                    body = message("No open session");
                    break;
                }
                sessions.remove(token);
                body = json(Map.of("ended", true));
                break;
            }
            case "/statistics": {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                String token = authorization == null ? null : authorization.replaceFirst("^Bearer ", "");
                if (token == null || !sessions.containsKey(token)) {
                    status = 403;
                    body = message("Unknown access token");
                    break;
                }
                Set<String> activeMembers = new HashSet<>(postAuthors);
                activeMembers.retainAll(members.keySet());
                Map<String, Object> statistics = new LinkedHashMap<>();
                statistics.put("totalThreads", threads.size());
                statistics.put("totalPosts", postAuthors.size());
                statistics.put("totalMembers", members.size());
                statistics.put("activeMembers", activeMembers.size());
                statistics.put("totalOnline", sessions.size());
                statistics.put("guestOnline", sessions.values().stream().filter(name -> name == null).count());
                body = json(statistics);
                break;
            }
            default:
                status = 404;
                body = message("No such page");
                break;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String openSession(String memberName) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, memberName);
        return token;
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("session=")) {
                    return part.trim().substring("session=".length());
                }
            }
        }
        return null;
    }

    private static String message(String text) {
        return json(Map.of("message", text));
    }

    private static String json(Map<String, ?> values) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(quote(entry.getKey())).append(':');
            Object value = entry.getValue();
            out.append(value instanceof String ? quote((String) value) : String.valueOf(value));
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
