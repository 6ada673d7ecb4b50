package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's REST server, which can't be had. Written for the tests and for local
 * runs: it answers the endpoints the app calls, with the JSON fields the app reads, from a small
 * in-memory state (accounts, issued tokens, SMS codes, menus, per-account daily-work and shortcut
 * lists) seeded from a JSON file. Every JSON answer carries {@code code} (0 = ok) and {@code message}.
 */
public class StandInServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** Lifetime of access and H5 tokens; refresh tokens live longer. */
    static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    static final long REFRESH_LIFETIME_MS = 7 * 24 * 60 * 60 * 1000L;
    /** The fixed re-login codes the app sends to authenticateByCode; kept as the app has them. */
    static final Set<String> RELOGIN_CODES =
            Set.of("YOUR_VER_CODE", "VER_CODE_PLACEHOLDER", "VERIFICATION_CODE_PLACEHOLDER", "VER_CODE");
    static final int DAILY_ID = -1, SHORTCUT_ID = -2;
    /** The endpoints that need "Authorization: Bearer <token>". */
    static final Set<String> AUTHED = Set.of("GET rest/workbench/apply/token", "GET rest/workbench/menus",
            "GET rest/file/download", "GET rest/dailywork/selectAll", "GET rest/shortcut/selectAll",
            "POST rest/dailywork/setting", "POST rest/dailywork/delete", "POST rest/dailywork/sort",
            "POST rest/shortcut/setting", "POST rest/shortcut/delete", "POST rest/shortcut/sort");

    // ---- seed / state types (field names are the JSON names) ----

    static class Menu {
        int id;
        String name = "", icon = "", icon2 = "", url = "", link = "", code = "";
    }

    static class Group {
        int id;
        String name = "";
        int tag;
        List<Menu> subMenus = new ArrayList<>();
    }

    static class Account {
        String account, password, region = "";
        /** Endpoints ("GET rest/workbench/menus") this account has no right to. */
        Set<String> denied = new HashSet<>();
        List<Integer> dailywork = new ArrayList<>(), shortcut = new ArrayList<>();
    }

    static class Seed {
        List<Account> accounts = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        Map<String, String> files = new HashMap<>();
    }

    record Token(String account, String kind, long expiresAt) {}

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final int requestedPort;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Group> groups;
    private final Map<Integer, Menu> menusById = new LinkedHashMap<>();
    private final Map<String, String> files;
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    boolean verbose;

    public StandInServer(int port) {
        this(port, DEFAULT_SEED);
    }

    public StandInServer(int port, String seedPath) {
        this.requestedPort = port;
        Seed seed;
        try {
            seed = gson.fromJson(Files.readString(Paths.get(seedPath), StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seedPath, e);
        }
        for (Account a : seed.accounts) accounts.put(a.account, a);
        groups = seed.groups;
        for (Group g : groups) for (Menu m : g.subMenus) menusById.put(m.id, m);
        files = seed.files;
    }

    // ---- API for tests and runs ----

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return http != null ? http.getAddress().getPort() : requestedPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS code sent to this phone, or null. */
    public String smsCode(String phone) {
        synchronized (lock) { return smsCodes.get(phone); }
    }

    /** Makes every token issued so far stale. */
    public void expireTokens() {
        synchronized (lock) {
            tokens.replaceAll((k, t) -> new Token(t.account(), t.kind(), 0));
        }
    }

    /** How many requests have come to this endpoint ("POST rest/authenticateByCode") so far. */
    public int hits(String endpoint) {
        synchronized (lock) { return hits.getOrDefault(endpoint, 0); }
    }

    public String password(String account) {
        synchronized (lock) {
            Account a = accounts.get(account);
            return a == null ? null : a.password;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10094;
        StandInServer s = new StandInServer(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        s.verbose = true;
        s.start();
        System.out.println("Stand-in server on " + s.baseUrl());
    }

    // ---- request handling ----

    /** One request: its method, path (no leading slash), parameters (query + body) and headers. */
    record Req(String method, String path, Map<String, String> params, HttpExchange ex) {
        String param(String name) { return params.getOrDefault(name, ""); }
    }

    /** A finished answer: HTTP status, content type and bytes. */
    record Answer(int status, String type, byte[] body, String fileName) {}

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req req = readRequest(ex);
            if (verbose) System.out.println(req.method() + " /" + req.path() + " " + req.params());
            a = route(req);
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
            a = json(400, 400, "bad request body", null);
        } catch (Exception e) {
            a = json(500, 500, "server error: " + e, null);
        }
        if (a.fileName() != null)
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + a.fileName() + "\"");
        ex.getResponseHeaders().set("Content-Type", a.type());
        ex.sendResponseHeaders(a.status(), a.body().length == 0 ? -1 : a.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body());
        }
    }

    private Req readRequest(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            // a JSON body: take its plain fields as parameters
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
        } else if (!body.isEmpty()) {
            parseForm(body, params);
        }
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        return new Req(ex.getRequestMethod().toUpperCase(), path, params, ex);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Answer route(Req r) {
        String key = r.method() + " " + r.path();
        synchronized (lock) { hits.merge(key, 1, Integer::sum); }
        switch (key) {
            case "POST rest/authenticateByCode": return authenticateByCode(r);
            case "POST rest/authenticate": return authenticate(r);
            case "POST rest/sms/send": return sendSms(r);
            case "POST rest/password/reset": return resetPassword(r);
            default: break;
        }
        // everything below needs a valid Bearer token
        if (!AUTHED.contains(key)) return notFound(r);
        boolean download = key.equals("GET rest/file/download");
        String account = bearerAccount(r, download ? Set.of("access", "h5") : Set.of("access"));
        if (account == null) return json(401, 401, "token invalid or expired", null);
        synchronized (lock) {
            Account acc = accounts.get(account);
            if (acc.denied.contains(key)) return json(200, 403, "无权限", null);
            if (key.equals("GET rest/workbench/apply/token"))
                return ok(Map.of("token", issue(account, "h5", TOKEN_LIFETIME_MS)));
            if (key.equals("GET rest/workbench/menus")) return menus(acc);
            if (download) return download(r);
            // rest/dailywork/* or rest/shortcut/*
            String[] parts = r.path().split("/");
            boolean daily = parts[1].equals("dailywork");
            List<Integer> list = daily ? acc.dailywork : acc.shortcut;
            switch (parts[2]) {
                case "selectAll": return ok(candidates(daily, list));
                case "setting": return addToList(list, r.param("menuId"));
                case "delete": return deleteFromList(list, r.param("menuId"));
                default: return sortList(list, r.param("menuIds"));
            }
        }
    }

    // ---- login, SMS, password ----

    private Answer authenticateByCode(Req r) {
        String account = r.param("account"), verCode = r.param("verCode");
        synchronized (lock) {
            if (!accounts.containsKey(account)) return json(200, 1, "账号不存在", null);
            if (!RELOGIN_CODES.contains(verCode) && !verCode.equals(smsCodes.get(account)))
                return json(200, 1, "验证码错误", null);
            return ok(tokenPair(account));
        }
    }

    private Answer authenticate(Req r) {
        synchronized (lock) {
            Account a = accounts.get(r.param("account"));
            if (a == null || !a.password.equals(r.param("password")))
                return json(200, 1, "Bad credentials", null);
            Map<String, Object> answer = envelope(0, "ok", tokenPair(a.account));
            answer.put("_extend", Map.of("region", a.region));
            return json(200, answer);
        }
    }

    private Answer sendSms(Req r) {
        String phone = r.param("phone");
        synchronized (lock) {
            if (!accounts.containsKey(phone)) return json(200, 1, "手机号未注册", null);
            smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return ok(null);
        }
    }

    private Answer resetPassword(Req r) {
        String account = r.param("account"), verCode = r.param("verCode"), password = r.param("password");
        synchronized (lock) {
            Account a = accounts.get(account);
            if (a == null || verCode.isEmpty() || !verCode.equals(smsCodes.get(account)))
                return json(200, 1, "验证码错误", null);
            if (password.isEmpty()) return json(200, 1, "密码不能为空", null);
            a.password = password;
            smsCodes.remove(account); // the code is used up
            return ok(null);
        }
    }

    // ---- tokens (callers hold the lock) ----

    private Map<String, Object> tokenPair(String account) {
        long now = System.currentTimeMillis();
        Map<String, Object> access = new LinkedHashMap<>();
        access.put("token", issue(account, "access", TOKEN_LIFETIME_MS));
        access.put("exp", (now + TOKEN_LIFETIME_MS) / 1000);
        Map<String, Object> refresh = new LinkedHashMap<>();
        refresh.put("token", issue(account, "refresh", REFRESH_LIFETIME_MS));
        refresh.put("exp", (now + REFRESH_LIFETIME_MS) / 1000);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", access);
        data.put("refreshToken", refresh);
        return data;
    }

    private String issue(String account, String kind, long lifetime) {
        String token = kind + "-" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(account, kind, System.currentTimeMillis() + lifetime));
        return token;
    }

    /** The account of a live token of one of the given kinds in "Authorization: Bearer ...", else null. */
    private String bearerAccount(Req r, Set<String> kinds) {
        String h = r.ex().getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        String token = h.substring(7).trim();
        synchronized (lock) {
            Token t = tokens.get(token);
            if (t == null || !kinds.contains(t.kind()) || t.expiresAt() <= System.currentTimeMillis()) return null;
            return t.account();
        }
    }

    // ---- menus and the per-account lists (callers hold the lock) ----

    private Answer menus(Account acc) {
        List<Group> datas = new ArrayList<>();
        datas.add(listGroup(DAILY_ID, "日常工作", acc.dailywork));
        datas.add(listGroup(SHORTCUT_ID, "快捷入口", acc.shortcut));
        datas.addAll(groups);
        Map<String, Object> answer = envelope(0, "ok", null);
        answer.put("datas", datas);
        return json(200, answer);
    }

    /** An editable group (tag 1) holding the menu items of one of the account's lists, in order. */
    private Group listGroup(int id, String name, List<Integer> ids) {
        Group g = new Group();
        g.id = id;
        g.name = name;
        g.tag = 1;
        for (int menuId : ids) g.subMenus.add(menusById.get(menuId));
        return g;
    }

    /**
     * selectAll: the app's edit screen shows this group under the current list (taken from the
     * menus answer), each item with an "add" button, so it holds the menu items not yet in the list.
     */
    private Group candidates(boolean daily, List<Integer> list) {
        Group g = listGroup(daily ? DAILY_ID : SHORTCUT_ID, "更多应用", List.of());
        for (Menu m : menusById.values()) if (!list.contains(m.id)) g.subMenus.add(m);
        return g;
    }

    private Answer addToList(List<Integer> list, String menuId) {
        Integer id = parseId(menuId);
        if (id == null || !menusById.containsKey(id)) return json(200, 500, "菜单不存在", null);
        if (list.contains(id)) return json(200, 500, "菜单已添加", null);
        list.add(id);
        return ok(null);
    }

    private Answer deleteFromList(List<Integer> list, String menuId) {
        Integer id = parseId(menuId);
        if (id == null || !list.remove(id)) return json(200, 500, "菜单不在列表中", null);
        return ok(null);
    }

    private Answer sortList(List<Integer> list, String menuIds) {
        List<Integer> order = new ArrayList<>();
        for (String s : menuIds.split(",")) {
            if (s.isBlank()) continue; // a trailing comma is allowed
            Integer id = parseId(s.trim());
            if (id == null) return json(200, 500, "排序参数错误", null);
            order.add(id);
        }
        if (order.size() != list.size() || !new HashSet<>(order).equals(new HashSet<>(list)))
            return json(200, 500, "排序参数错误", null);
        list.clear();
        list.addAll(order);
        return ok(null);
    }

    /** A menu id as the app sends it: "12" (or "12.0" from a Gson double). */
    private static Integer parseId(String s) {
        try {
            double d = Double.parseDouble(s);
            return d == Math.rint(d) ? (int) d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- files ----

    private Answer download(Req r) {
        String name = r.param("name");
        String text = files.get(name);
        if (text == null) return json(404, 404, "文件不存在", null);
        return new Answer(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), name);
    }

    // ---- JSON answers ----

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    private Answer ok(Object data) {
        return json(200, 0, "ok", data);
    }

    private Answer notFound(Req r) {
        return json(404, 404, "no such endpoint: " + r.method() + " /" + r.path(), null);
    }

    private Answer json(int status, int code, String message, Object data) {
        return json(status, envelope(code, message, data));
    }

    private Answer json(int status, Map<String, Object> answer) {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        return new Answer(status, "application/json; charset=utf-8", body, null);
    }
}
