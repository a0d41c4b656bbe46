// Part of the stand-in backend: turns each HTTP exchange into a Request, runs its Route, sends the reply.
package com.meldemex.blueair.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Routes ".../X.svc/Method/params..." to the Route registered for Method (any host, any segments
 * before the ".svc" one). Other paths are stored files. Logs one line per exchange.
 */
public class Dispatcher implements HttpHandler {
    private final Map<String, Route> routes;
    private final Store store;

    public Dispatcher(Map<String, Route> routes, Store store) {
        this.routes = routes;
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
                    readAll(exchange.getRequestBody()));
            line = request.toString();
            line += request.name == null ? serveFile(exchange, request) : serveRoute(exchange, request);
        } catch (Exception e) {
            line += " -> failed: " + e;
            try {
                send(exchange, 500, error(e.toString()));
            } catch (IOException ignored) {
                // the reply had already started, or the client is gone
            }
        } finally {
            exchange.close();
        }
        System.out.println("backend: " + line);
    }

    private String serveRoute(HttpExchange exchange, Request request) throws IOException {
        Route route = routes.get(request.name);
        if (route == null) {
            return send(exchange, 404, error("No method " + request.name));
        }
        String reply;
        try {
            reply = route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            return send(exchange, 500, error(e.toString()));
        }
        return send(exchange, 200, reply);
    }

    /** A stored file: the path, then the same path without its leading folders ("/BlueAir/a/b.jpg", "a/b.jpg", "b.jpg"). */
    private String serveFile(HttpExchange exchange, Request request) throws IOException {
        String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        while (path.length() > 0) {
            byte[] bytes = store.file(path);
            if (bytes != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                return " -> 200 file " + path + " (" + bytes.length + " bytes)";
            }
            int slash = path.indexOf('/');
            path = slash < 0 ? "" : path.substring(slash + 1);
        }
        return send(exchange, 404, error("No file " + request.path));
    }

    private static String send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
        return " -> " + status + " " + (json.length() > 400 ? json.substring(0, 400) + "..." : json);
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("Error", message).toString();
        } catch (Exception e) {
            return "{}";
        }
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
