// Stand-in for the app's API server, started in-process on loopback; answers every CWRequestUtils request from memory.
package com.allalor.amigo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps users, devices, their members (a member with the user's id is that user's binding), device
 * info and settings, call records and common locations. Codes: 0 ok, 1 unknown token, 2 not found or
 * empty, 3 bad bind code.
 */
public class ApiServer {
    private static final String OSS_ID = "LTAI-standin-id";
    private static final String OSS_SECRET = "standin-secret";

    private final Gson gson = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> lastRequests = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> members = new HashMap<>();
    private final Map<Long, Map<String, Object>> deviceInfo = new HashMap<>();
    private final Map<String, Map<String, Object>> settings = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> callRecords = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> locations = new HashMap<>();
    private long nextId = 1000;
    private HttpServer server;

    /** Returns the base URL, "http://127.0.0.1:port/". */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Names of the requests received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized Map<String, Object> lastRequest(String name) {
        return lastRequests.get(name);
    }

    /** A watch that can be bound by this code; returns its d_id. */
    public synchronized long addDevice(String code, String imei, int deviceType, String dv) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("d_id", nextId++);
        device.put("imei", imei);
        device.put("code", code);
        device.put("device_type", deviceType);
        device.put("dv", dv);
        device.put("ip", "127.0.0.1");
        devices.put(imei, device);
        return (Long) device.get("d_id");
    }

    public synchronized void addMember(String imei, long userId, String name, int status) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("id", nextId++);
        member.put("user_id", userId);
        member.put("imei", imei);
        member.put("name", name);
        member.put("url", "");
        member.put("status", status);
        members(imei).add(member);
    }

    public synchronized void addCallRecord(String imei, Map<String, Object> fields) {
        Map<String, Object> record = new LinkedHashMap<>(fields);
        record.putIfAbsent("id", nextId++);
        record.put("imei", imei);
        callRecords.computeIfAbsent(imei, k -> new ArrayList<>()).add(record);
    }

    public synchronized void addCommonLocation(String imei, String name, String address) {
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("name", name);
        location.put("address", address);
        locations.computeIfAbsent(imei, k -> new ArrayList<>()).add(location);
    }

    public synchronized void setPhonebook(String imei, String phonebook) {
        settings(imei).put("phonebook", phonebook);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, Object> request;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = gson.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
        }
        if (request == null) {
            request = new HashMap<>();
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        byte[] body;
        synchronized (this) {
            requests.add(name);
            lastRequests.put(name, request);
            answer(name, request, reply);
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.containsKey("error") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void answer(String name, Map<String, Object> req, Map<String, Object> reply) {
        if ("login".equals(name)) {
            login(req, reply);
            return;
        }
        Map<String, Object> user = tokens.get(str(req, "token"));
        if (user == null) {
            reply.put("code", 1);
            return;
        }
        long uId = (Long) user.get("u_id");
        String imei = str(req, "imei");
        Map<String, Object> device = req.containsKey("d_id") ? deviceById(num(req, "d_id")) : devices.get(imei);
        if (device == null && imei != null) {
            device = devices.get(imei);
        }
        switch (name) {
            case "bindDevice":
                bindDevice(user, str(req, "code"), reply);
                return;
            case "requestDeviceList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> d : devices.values()) {
                    Map<String, Object> member = member((String) d.get("imei"), uId);
                    if (member != null) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("d_id", d.get("d_id"));
                        item.put("imei", d.get("imei"));
                        item.put("ip", d.get("ip"));
                        item.put("dv", d.get("dv"));
                        item.put("device_type", d.get("device_type"));
                        item.put("status", member.get("status"));
                        item.put("activeCode", d.get("code"));
                        list.add(item);
                    }
                }
                reply.put("deviceList", list);
                return;
            }
            case "getUserPhone":
                if (user.get("phone") == null) {
                    reply.put("code", 2);
                } else {
                    reply.put("resultBean", map("phone", user.get("phone"), "id", user.get("phone_id")));
                }
                return;
            case "setUserPhone":
                user.put("phone", str(req, "phone"));
                user.put("phone_id", num(req, "id") != 0 ? num(req, "id") : nextId++);
                return;
            default:
                break;
        }
        if (device == null) {
            reply.put("code", 2);
            return;
        }
        imei = (String) device.get("imei");
        long dId = (Long) device.get("d_id");
        Map<String, Object> set = settings(imei);
        switch (name) {
            case "transferManager": {
                Map<String, Object> target = member(imei, num(req, "user_id"));
                if (target == null) {
                    reply.put("code", 2);
                    return;
                }
                for (Map<String, Object> m : members(imei)) {
                    if (((Number) m.get("status")).intValue() == 1) {
                        m.put("status", 2);
                    }
                }
                target.put("status", 1);
                return;
            }
            case "unbindMember":
                if (!members(imei).remove(member(imei, num(req, "u_id")))) {
                    reply.put("code", 2);
                }
                return;
            case "getDeviceMembers":
                reply.put("resultBean", new ArrayList<>(members(imei)));
                return;
            case "updateMember":
                for (Map<String, Object> m : members(imei)) {
                    if (((Number) m.get("id")).longValue() == num(req, "id")) {
                        m.put("name", str(req, "nickname"));
                        m.put("url", str(req, "headurl"));
                        return;
                    }
                }
                reply.put("code", 2);
                return;
            case "getDeviceInfo":
                reply.put("resultBean", info(dId, imei));
                return;
            case "updateDeviceInfo": {
                Map<String, Object> info = info(dId, imei);
                info.putAll(req);
                info.remove("token");
                info.remove("u_id");
                info.put("d_id", dId);
                info.put("imei", imei);
                return;
            }
            case "updateDeviceProfile":
                info(dId, imei).put("nickname", str(req, "nickname"));
                info(dId, imei).put("head", str(req, "headurl"));
                return;
            case "getCallRecords":
                reply.put("resultBean", new ArrayList<>(callRecords.getOrDefault(imei, new ArrayList<>())));
                return;
            case "getCommonLocations":
                reply.put("resultBean", new ArrayList<>(locations.getOrDefault(imei, new ArrayList<>())));
                return;
            case "getDeviceWifi": {
                String wifi = (String) set.getOrDefault("wifi", "");
                reply.put("resultBean", map("wifi", wifi, "status", wifi.isEmpty() ? 0 : 1));
                return;
            }
            case "getPhonebook":
                reply.put("resultBean", map("phonebook", set.getOrDefault("phonebook", "")));
                return;
            case "requestDeviceParam":
                reply.put("resultBean", map("d_id", dId, "imei", imei, "zone", set.getOrDefault("zone", 100),
                        "summerzone", set.getOrDefault("summerzone", 0), "alarmClock", set.getOrDefault("alarmClock", ""),
                        "banClasses", set.getOrDefault("banClasses", "")));
                return;
            case "setDeviceWifi":
                set.put("wifi", str(req, "wifi"));
                return;
            case "setPhonebook":
                set.put("phonebook", str(req, "phonebook"));
                return;
            case "setDeviceZone":
                set.put("zone", (int) num(req, "zone"));
                set.put("summerzone", (int) num(req, "summerzone"));
                return;
            case "setAlarmClock":
                set.put("alarmClock", str(req, "alarmClock"));
                return;
            case "setBanClasses":
                set.put("banClasses", str(req, "banClasses"));
                return;
            default:
                reply.put("error", "unknown");
        }
    }

    private void login(Map<String, Object> req, Map<String, Object> reply) {
        String account = str(req, "account");
        String password = str(req, "password");
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            reply.put("code", 2);
            return;
        }
        Map<String, Object> user = users.get(account);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("u_id", nextId++);
            user.put("account", account);
            users.put(account, user);
        }
        tokens.remove(user.get("token"));
        String token = UUID.randomUUID().toString();
        user.put("token", token);
        tokens.put(token, user);
        reply.put("resultBean", map("u_id", user.get("u_id"), "token", token, "lagenio_id_r", OSS_ID,
                "lagenio_secret_r", OSS_SECRET));
    }

    private void bindDevice(Map<String, Object> user, String code, Map<String, Object> reply) {
        for (Map<String, Object> device : devices.values()) {
            if (device.get("code").equals(code)) {
                String imei = (String) device.get("imei");
                long uId = (Long) user.get("u_id");
                if (member(imei, uId) == null) {
                    boolean hasManager = false;
                    for (Map<String, Object> m : members(imei)) {
                        hasManager |= ((Number) m.get("status")).intValue() == 1;
                    }
                    addMember(imei, uId, (String) user.get("account"), hasManager ? 2 : 1);
                }
                reply.put("resultBean", map("imei", imei, "d_id", device.get("d_id"), "device_type", device.get("device_type")));
                return;
            }
        }
        reply.put("code", 3);
    }

    private Map<String, Object> deviceById(long dId) {
        for (Map<String, Object> device : devices.values()) {
            if ((Long) device.get("d_id") == dId) {
                return device;
            }
        }
        return null;
    }

    private List<Map<String, Object>> members(String imei) {
        return members.computeIfAbsent(imei, k -> new ArrayList<>());
    }

    private Map<String, Object> member(String imei, long userId) {
        for (Map<String, Object> m : members(imei)) {
            if (((Number) m.get("user_id")).longValue() == userId) {
                return m;
            }
        }
        return null;
    }

    private Map<String, Object> info(long dId, String imei) {
        return deviceInfo.computeIfAbsent(dId, k -> map("d_id", dId, "imei", imei));
    }

    private Map<String, Object> settings(String imei) {
        return settings.computeIfAbsent(imei, k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String str(Map<String, Object> req, String key) {
        Object value = req.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** A number sent as a JSON number or as a string (updateDeviceProfile sends d_id as a string). */
    private static long num(Map<String, Object> req, String key) {
        Object value = req.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
