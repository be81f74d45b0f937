/*
 * Stand-in for Vacation Scheduler's accounts backend, a separate server that can't be had here.
 * JDK only; users and tokens live in memory. Start it with: java stubs/AuthServer.java [port]
 * (default 8080, the port in backend_base_url). Every request must carry X-API-Key.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthServer {
    /** The app's backend_api_key. */
    static final String API_KEY = "local-dev-key";
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static final class User {
        final long id;
        String email;
        String password;
        String preferredWineType;

        User(long id, String email, String password, String preferredWineType) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.preferredWineType = preferredWineType;
        }
    }

    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private long nextUserId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Accounts stand-in listening on http://localhost:" + port);
    }

    /** Starts a stand-in with no users on localhost; the caller stops it. */
    public static HttpServer start(int port) throws IOException {
        AuthServer backend = new AuthServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                backend.handle(exchange);
            }
        });
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!API_KEY.equals(exchange.getRequestHeaders().getFirst("X-API-Key"))) {
            reply(exchange, 401, message("Invalid API key."));
            return;
        }
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, String> body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        Long tokenUser = tokens.get(token);

        if (route.equals("POST /auth/register")) {
            String email = body.get("email");
            if (email == null || body.get("password") == null || body.get("preferredWineType") == null) {
                reply(exchange, 400, message("Email, password and preferred wine type are required."));
                return;
            }
            if (findByEmail(email) == null) {
                long id = nextUserId++;
                users.put(id, new User(id, email, body.get("password"), body.get("preferredWineType")));
            }
            reply(exchange, 201, message("If the email is eligible, the account is ready."));
        } else if (route.equals("POST /auth/login")) {
            User user = findByEmail(body.get("email"));
            if (user == null || !user.password.equals(body.get("password"))) {
                reply(exchange, 401, message("Invalid email or password."));
                return;
            }
            String newToken = UUID.randomUUID().toString();
            tokens.put(newToken, user.id);
            reply(exchange, 200, "{\"token\":\"" + newToken + "\",\"userId\":" + user.id + ",\"email\":" + quote(user.email)
                    + ",\"preferredWineType\":" + quote(user.preferredWineType) + "}");
        } else if (route.equals("POST /auth/logout")) {
            boolean known = tokens.remove(token) != null;
            reply(exchange, known ? 200 : 401, message(known ? "Logged out." : "Not authorized."));
        } else if (route.matches("(PUT|DELETE) /users/\\d+")) {
            User user = users.get(Long.parseLong(route.substring(route.lastIndexOf('/') + 1)));
            if (user == null || tokenUser == null || tokenUser != user.id) {
                reply(exchange, 401, message("Not authorized."));
            } else if (route.startsWith("DELETE")) {
                users.remove(user.id);
                tokens.values().removeIf(id -> id == user.id);
                reply(exchange, 200, message("Account deleted."));
            } else {
                String email = body.get("email");
                User owner = findByEmail(email);
                if (email == null || body.get("preferredWineType") == null) {
                    reply(exchange, 400, message("Email and preferred wine type are required."));
                } else if (owner != null && owner != user) {
                    reply(exchange, 409, message("That email is already in use."));
                } else {
                    user.email = email;
                    user.preferredWineType = body.get("preferredWineType");
                    if (body.get("password") != null) {
                        user.password = body.get("password");
                    }
                    reply(exchange, 200, message("Account updated."));
                }
            }
        } else {
            reply(exchange, 404, message("Not found."));
        }
    }

    private User findByEmail(String email) {
        return users.values().stream().filter(user -> user.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    /** The string fields of a flat JSON object, which is all the app sends. */
    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = FIELD.matcher(json);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return fields;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String message(String text) {
        return "{\"message\":" + quote(text) + "}";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
