// Stand-in for the presets web API, whose server can't be had here. It answers GET CatList,
// subCatList?cat_id= and photolist?subcat_id= with the JSON that AllApiResponse reads, each answer
// filtered from a data file, read on each request:
//   {"categories": [{"id": 1, "category": "...", "sub_categories": [{"sub_cat_id": "11",
//     "sub_cat_name": "...", "sub_cat_tag": "free|paid", "image": "file.png", "photos": [{"id": "101",
//     "photo_name": "...", "photo_before": "a.png", "photo_after": "b.png", "photodns": "x.zip"}]}]}]}
// GET files/NAME serves a file of the data file's folder; a photo's photodns is a .zip of its
// before and after images, built on request. URLs in the answers point at this server.
// Run: java presetsapi.PresetsApiServer DATA_FILE PORT
package presetsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PresetsApiServer {
    private final File dataFile;
    private final File folder;
    private final HttpServer server;
    private JsonArray categories;

    public PresetsApiServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        folder = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PresetsApiServer server = new PresetsApiServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Presets API at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        try (Reader reader = new FileReader(dataFile)) {
            // Read on every request, so that a change to the data shows in the next answer.
            categories = new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("categories");
            if (path.equals("CatList")) {
                JsonArray list = new JsonArray();
                for (JsonElement category : categories) {
                    JsonObject item = new JsonObject();
                    item.add("id", category.getAsJsonObject().get("id"));
                    item.add("category", category.getAsJsonObject().get("category"));
                    list.add(item);
                }
                sendJson(exchange, "CatList", list);
            } else if (path.equals("subCatList")) {
                JsonArray list = new JsonArray();
                for (JsonElement category : categories) {
                    String catId = category.getAsJsonObject().get("id").getAsString();
                    if (!catId.equals(parameter(query, "cat_id"))) continue;
                    for (JsonElement element : category.getAsJsonObject().getAsJsonArray("sub_categories")) {
                        JsonObject subCategory = element.getAsJsonObject();
                        JsonObject item = new JsonObject();
                        item.add("sub_cat_id", subCategory.get("sub_cat_id"));
                        item.addProperty("cat_id", catId);
                        item.add("sub_cat_name", subCategory.get("sub_cat_name"));
                        item.add("sub_cat_tag", subCategory.get("sub_cat_tag"));
                        item.addProperty("sub_cat_image", fileUrl(subCategory.get("image")));
                        list.add(item);
                    }
                }
                sendJson(exchange, "categories", list);
            } else if (path.equals("photolist")) {
                JsonArray list = new JsonArray();
                String subCatId = parameter(query, "subcat_id");
                JsonObject subCategory = findSubCategory(subCatId);
                if (subCategory != null) {
                    for (JsonElement element : subCategory.getAsJsonArray("photos")) {
                        JsonObject photo = element.getAsJsonObject();
                        JsonObject item = new JsonObject();
                        item.add("id", photo.get("id"));
                        item.addProperty("sub_category_id", subCatId);
                        item.add("photo_name", photo.get("photo_name"));
                        item.addProperty("photodns", fileUrl(photo.get("photodns")));
                        item.addProperty("photo_before", fileUrl(photo.get("photo_before")));
                        item.addProperty("photo_after", fileUrl(photo.get("photo_after")));
                        list.add(item);
                    }
                }
                sendJson(exchange, "photolist", list);
            } else if (path.startsWith("files/")) {
                sendFile(exchange, path.substring("files/".length()));
            } else {
                send(exchange, 404, "text/plain", ("No such call: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static String parameter(String query, String name) throws IOException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) return URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8");
        }
        return null;
    }

    private JsonObject findSubCategory(String subCatId) {
        for (JsonElement category : categories) {
            for (JsonElement element : category.getAsJsonObject().getAsJsonArray("sub_categories")) {
                if (element.getAsJsonObject().get("sub_cat_id").getAsString().equals(subCatId)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String fileUrl(JsonElement name) {
        return baseUrl() + "files/" + name.getAsString();
    }

    private void sendJson(HttpExchange exchange, String listName, JsonArray list) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error", "false");
        body.addProperty("message", list.size() + " found");
        body.add(listName, list);
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(folder, name);
        if (!name.contains("/") && !name.contains("\\") && file.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            return;
        }
        for (JsonElement category : categories) {
            for (JsonElement subCategory : category.getAsJsonObject().getAsJsonArray("sub_categories")) {
                for (JsonElement element : subCategory.getAsJsonObject().getAsJsonArray("photos")) {
                    JsonObject photo = element.getAsJsonObject();
                    if (photo.get("photodns").getAsString().equals(name)) {
                        send(exchange, 200, "application/zip", zip(photo));
                        return;
                    }
                }
            }
        }
        send(exchange, 404, "text/plain", ("No such file: " + name).getBytes(StandardCharsets.UTF_8));
    }

    private byte[] zip(JsonObject photo) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            Set<String> names = new LinkedHashSet<>();
            names.add(photo.get("photo_before").getAsString());
            names.add(photo.get("photo_after").getAsString());
            for (String name : names) {
                File file = new File(folder, name);
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
