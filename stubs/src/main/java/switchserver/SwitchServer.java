// Stand-in for the ad-switch config server (not reachable from here): a small HTTP server on
// 127.0.0.1 that answers AdSwitcher.loadData's POST {"sdk_id", "type"} with the config stored for
// that sdk_id in a JSON data file (switch-config.json beside this file).
package switchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchServer {
    public static final String PATH = "/v1/ad/switch/";
    public static final String DATA_FILE = "stubs/src/main/java/switchserver/switch-config.json";

    /**
     * Serves the configs of the data file, keyed by sdk_id, on the given port (0 picks a free one).
     */
    public static HttpServer start(int port, String dataFile) throws IOException, JSONException {
        final JSONObject configs = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String body;
                try {
                    JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    JSONObject config = configs.optJSONObject(request.optString("sdk_id"));
                    if (config == null) {
                        status = 404;
                        body = error("unknown sdk_id: " + request.optString("sdk_id"));
                    } else {
                        body = config.toString();
                    }
                } catch (JSONException e) {
                    status = 400;
                    body = error("body is not JSON");
                }
                System.out.println("switch server: " + exchange.getRequestMethod() + " " + PATH + " -> " + status);
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    /**
     * Arguments: port (default 8765) and data file (default DATA_FILE, relative to the project).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = start(port, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("switch server on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }
}
