package com.veltaren.apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Stand-in for the course API server, which cannot be had: an in-process HTTP server on the loopback
 * address answering the calls of UdemyAPI.UdemyAPIClient in JSON from the state it keeps. Its
 * socialTokens stand in for the Facebook and Google+ sign-in services. Callers seed it in Java.
 */
public class CourseApiServer {
    public static class Account {
        public long id;
        public String title, email, password, timeZone, sso;
        public boolean fraud;
        public final List<Long> courses = new ArrayList<>();
        public final Set<Long> completedLectures = new HashSet<>();
        public final List<String> events = new ArrayList<>();

        Map<String, Object> json() {
            return Map.of("id", id, "title", title, "email", email);
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    /** Facebook or Google+ token: the email of the account it signs in. */
    public final Map<String, String> socialTokens = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Long, Map<String, Object>> courses = new HashMap<>();
    private final HttpServer http;

    public CourseApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A course with an article lecture for each text; lecture and asset ids are id * 100 + n. */
    public synchronized void addCourse(long id, String... articles) {
        List<Object> lectures = new ArrayList<>();
        for (int n = 1; n <= articles.length; n++) {
            lectures.add(Map.of("id", id * 100 + n, "title", "Lecture " + n, "asset",
                    Map.of("id", id * 100 + n, "assetType", "Article", "articleBodyHTML", articles[n - 1])));
        }
        courses.put(id, Map.of("id", id, "title", "Course " + id, "lectures", lectures));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) p.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Object body;
        synchronized (this) {
            body = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), p,
                    tokens.get(auth.replace("Bearer ", "")));
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body instanceof Integer ? (Integer) body : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The answer's JSON, or its HTTP status when refused. */
    private Object answer(String route, Map<String, String> p, Account me) {
        String email = p.get("email");
        switch (route) {
            case "POST /auth/udemy/":
                Account account = accounts.get(email);
                return account == null || !account.password.equals(p.get("password")) ? 400 : token(account);
            case "POST /auth/google-plus/":
                if (p.getOrDefault("epk", "").isBlank()) return 400;
            case "POST /auth/facebook/":
                Account social = accounts.get(socialTokens.get(p.get("access_token")));
                return social == null ? 400 : token(social);
            case "POST /users/":
                Account created = new Account();
                created.id = accounts.size() + 1;
                created.title = p.get("full_name");
                created.email = email;
                created.password = p.get("password");
                created.timeZone = p.get("time_zone");
                if (p.values().stream().anyMatch(String::isBlank) || p.size() < 4 || accounts.containsKey(email)) return 400;
                accounts.put(email, created);
                return created.json();
        }
        if (me == null) return 405;
        String[] path = route.split("/");
        switch (route) {
            case "GET /users/me/":
                return me.json();
            case "POST /users/me/uservoice-sso/":
                return me.sso = UUID.randomUUID().toString();
            case "GET /users/me/subscribed-courses/":
                List<Object> page = new ArrayList<>();
                for (Long id : me.courses.subList(0, Math.min(me.courses.size(),
                        Integer.parseInt(p.getOrDefault("page_size", "" + me.courses.size()))))) {
                    page.add(Map.of("id", id, "title", courses.get(id).get("title")));
                }
                return Map.of("courses", page, "pagination", Map.of("total", me.courses.size()));
            case "POST /users/me/completed-lectures/":
                Long lectureId = Long.valueOf(p.get("lecture_id"));
                if (Boolean.parseBoolean(p.get("completed"))) me.completedLectures.add(lectureId);
                else me.completedLectures.remove(lectureId);
                return lectureId;
            case "POST /events/":
                me.events.add(p.get("type") + ":" + p.get("value"));
                return p.get("type");
        }
        if (route.startsWith("GET /users/fraud/")) {
            for (Account user : accounts.values()) {
                if (user.fraud && path[3].equals("" + user.id)) return user.json();
            }
        } else if (route.startsWith("GET /courses/") && courses.containsKey(Long.valueOf(path[2]))) {
            return courses.get(Long.valueOf(path[2]));
        }
        return 404;
    }

    private Map<String, Object> token(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return Map.of("token", token);
    }
}
