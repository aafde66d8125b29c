// Stand-in for the OSS object store, started in-process on loopback; the real OSS SDK reaches it path-style.
package com.allalor.amigo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps objects in memory by bucket and key: PUT /bucket/key stores, GET returns, DELETE removes. */
public class OssServer {
    /**
     * Buckets come into being on first use, so any bucket name works here. Real OSS answers a
     * request for a bucket that does not exist with 404 NoSuchBucket.
     */
    private final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    /** Returns the endpoint, "http://127.0.0.1:port". */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public byte[] get(String bucket, String key) {
        return bucket(bucket).get(key);
    }

    /** Requests received, in order, as "METHOD bucket/key". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public Set<String> keys(String bucket) {
        return new TreeSet<>(bucket(bucket).keySet());
    }

    private Map<String, byte[]> bucket(String name) {
        return buckets.computeIfAbsent(name, n -> new ConcurrentHashMap<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        exchange.getResponseHeaders().add("x-oss-request-id", requestId);
        exchange.getResponseHeaders().add("Server", "AliyunOSS");
        byte[] body = readAll(exchange.getRequestBody());
        if (slash < 0 || slash == path.length() - 1) {
            error(exchange, 400, "InvalidObjectName", "No bucket and object key in " + path, requestId);
            return;
        }
        String bucket = path.substring(1, slash);
        String key = path.substring(slash + 1);
        // No signature or credentials are checked here. Real OSS rejects a request whose signature
        // does not match with 403.
        requests.add(exchange.getRequestMethod() + " " + bucket + "/" + key);
        switch (exchange.getRequestMethod()) {
            case "PUT":
                bucket(bucket).put(key, body);
                // The ETag here is a hex form of Arrays.hashCode of the bytes. Real OSS gives the
                // MD5 of the content for a simple upload, so two different bodies can share an
                // ETag here.
                exchange.getResponseHeaders().add("ETag", etag(body));
                exchange.sendResponseHeaders(200, -1);
                break;
            case "GET": {
                byte[] data = bucket(bucket).get(key);
                if (data == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.", requestId);
                    return;
                }
                // The type is chosen only by a ".png" ending. Real OSS returns the Content-Type
                // stored with the object at upload.
                exchange.getResponseHeaders().add("Content-Type", key.endsWith(".png") ? "image/png" : "application/octet-stream");
                exchange.getResponseHeaders().add("ETag", etag(data));
                exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
                break;
            }
            case "DELETE":
                bucket(bucket).remove(key);
                exchange.sendResponseHeaders(204, -1);
                break;
            default:
                // HEAD and POST also end here with 405. Real OSS serves HEAD as an object metadata
                // request and accepts POST uploads.
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.", requestId);
                return;
        }
        exchange.close();
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String requestId) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, xml.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(xml);
        }
    }

    private static String etag(byte[] data) {
        return "\"" + Integer.toHexString(Arrays.hashCode(data)).toUpperCase() + "\"";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
