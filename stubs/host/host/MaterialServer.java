// Stand-in for the sticker-store (material) server, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers the store's token, material-type and paged material-list requests and
// serves the packs' zips and cover images, all computed from a data folder it reads:
//   <data>/<materialType>_<typeName>/<id>.zip   a pack (its first entry the pack's folder)
//   <data>/<materialType>_<typeName>/<id>.png   the pack's cover
// A type's and a pack's createTime is the folder's or the zip's modification time. The app's
// server_url and common_url string resources point here (port 8765).
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.MaterialServer
//   -Dexec.args="<data folder> [port]"
package host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class MaterialServer {
    public static final int PORT = 8765;

    private final File dataDir;
    private final int port;
    private final String token = UUID.randomUUID().toString();
    private HttpServer server;

    public MaterialServer(File dataDir, int port) {
        this.dataDir = dataDir;
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        MaterialServer server = new MaterialServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        server.start();
        System.out.println("material server on " + server.baseUrl() + " serving " + args[0]);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/commons/api/getToken", exchange -> {
            Map<String, Object> body = new HashMap<>();
            body.put("tk", token);
            send(exchange, 200, json(body));
        });
        server.createContext("/api/materal/materalType", exchange -> {
            form(exchange);
            List<Map<String, Object>> types = new ArrayList<>();
            for (File type : typeFolders()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("typeName", type.getName().substring(type.getName().indexOf('_') + 1));
                item.put("materialType", materialType(type));
                item.put("createTime", time(type.lastModified()));
                types.add(item);
            }
            send(exchange, 200, json(result(types)));
        });
        server.createContext("/api/materal/materalList", exchange -> {
            Map<String, String> params = form(exchange);
            int page = Integer.parseInt(params.get("p"));
            int pageSize = Integer.parseInt(params.get("ps"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (File type : typeFolders()) {
                if (String.valueOf(materialType(type)).equals(params.get("mt"))) {
                    for (File zip : packs(type)) {
                        items.add(item(type, zip));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            int from = Math.min((page - 1) * pageSize, items.size());
            data.put("items", items.subList(from, Math.min(from + pageSize, items.size())));
            data.put("total", items.size());
            data.put("pageSize", pageSize);
            send(exchange, 200, json(result(data)));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(dataDir, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> item(File type, File zip) {
        String id = zip.getName().substring(0, zip.getName().length() - ".zip".length());
        String folder = baseUrl() + "files/" + type.getName() + "/";
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("materialName", id);
        item.put("coverImgUrl", folder + id + ".png");
        item.put("resPackageUrl", folder + zip.getName());
        item.put("priceType", 1);
        item.put("price", "0");
        item.put("packageSize", zip.length());
        item.put("createTime", time(zip.lastModified()));
        return item;
    }

    private List<File> typeFolders() {
        File[] folders = dataDir.listFiles(File::isDirectory);
        List<File> list = new ArrayList<>(Arrays.asList(folders == null ? new File[0] : folders));
        list.sort((a, b) -> materialType(a) - materialType(b));
        return list;
    }

    private static List<File> packs(File type) {
        File[] zips = type.listFiles((dir, name) -> name.endsWith(".zip"));
        List<File> list = new ArrayList<>(Arrays.asList(zips == null ? new File[0] : zips));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static int materialType(File type) {
        return Integer.parseInt(type.getName().substring(0, type.getName().indexOf('_')));
    }

    private static Map<String, Object> result(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", 0);
        body.put("data", data);
        return body;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static byte[] json(Object body) {
        return new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : buffer.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
