/*
 * Stand-in for the app's API server, which can't be had here: media_list.php, media_detail.php
 * and buy.php as the app posts them, over the catalogue in catalogue.json, with the thumbnails and
 * files served from files/. Purchases are kept in memory. Start: mvn -q compile exec:java
 * (port 8080; -Dport=PORT for another).
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final int PAGE_SIZE = 4;
    final HttpServer server;
    final JSONArray catalogue;
    final Set<String> purchases = new HashSet<>();

    public ApiServer(int port) throws IOException, JSONException {
        catalogue = new JSONArray(new String(read("catalogue.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(Integer.getInteger("port", 8080));
        System.out.println("API stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/meltarex_v2/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        try {
            if (path.endsWith("/API/media_list.php")) {
                body = list(request(exchange)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/API/media_detail.php")) {
                JSONObject detail = detail(request(exchange));
                status = detail.has("error") ? 404 : 200;
                body = detail.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/API/buy.php")) {
                JSONObject request = request(exchange);
                synchronized (purchases) {
                    purchases.add(request.getString("id_member") + "/" + request.getString("id_media"));
                }
                body = new JSONObject().put("status", "ok").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = read("files/" + path.substring(path.lastIndexOf('/') + 1));
            }
        } catch (IOException | JSONException e) {
            status = e instanceof JSONException ? 400 : 404;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One page of the media of a type, with the member's purchases priced -1. */
    private JSONObject list(JSONObject request) throws JSONException {
        String keyword = request.optString("keyword").toLowerCase(Locale.ROOT);
        JSONArray page = new JSONArray();
        int first = request.getInt("offset") * PAGE_SIZE, found = 0;
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject media = catalogue.getJSONObject(i);
            String title = entry(media, request.getString("language")).getString("title_per_language");
            if (media.getInt("type") != request.getInt("type") || !title.toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (found++ < first || page.length() == PAGE_SIZE) {
                continue;
            }
            boolean bought;
            synchronized (purchases) {
                bought = purchases.contains(request.getString("id_member") + "/" + media.getString("id_media"));
            }
            page.put(new JSONObject()
                    .put("id_media", media.getString("id_media"))
                    .put("thumbnail", baseUrl() + "files/" + media.getString("thumbnail"))
                    .put("language", media.getJSONArray("language"))
                    .put("price", bought ? "-1" : media.getString("price"))
                    .put("playstore_id", media.getString("playstore_id")));
        }
        return new JSONObject().put("media", page);
    }

    private JSONObject detail(JSONObject request) throws JSONException {
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject media = catalogue.getJSONObject(i);
            if (media.getString("id_media").equals(request.getString("id_media"))) {
                JSONObject entry = entry(media, request.getString("id_language"));
                JSONArray files = new JSONArray();
                JSONArray given = media.getJSONArray("files");
                for (int f = 0; f < given.length(); f++) {
                    files.put(new JSONObject()
                            .put("name", given.getJSONObject(f).getString("name"))
                            .put("encrypt_url", baseUrl() + "files/" + given.getJSONObject(f).getString("file")));
                }
                return new JSONObject()
                        .put("name", entry.getString("title_per_language"))
                        .put("desc", entry.getString("description"))
                        .put("thumbnail", baseUrl() + "files/" + media.getString("thumbnail"))
                        .put("files", files);
            }
        }
        return new JSONObject().put("error", "No media " + request.getString("id_media"));
    }

    /** The media's entry in that language, else its first. */
    private static JSONObject entry(JSONObject media, String idLanguage) throws JSONException {
        JSONArray languages = media.getJSONArray("language");
        for (int i = 0; i < languages.length(); i++) {
            if (languages.getJSONObject(i).getString("id_language").equals(idLanguage)) {
                return languages.getJSONObject(i);
            }
        }
        return languages.getJSONObject(0);
    }

    private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("No file " + name);
            }
            return in.readAllBytes();
        }
    }
}
