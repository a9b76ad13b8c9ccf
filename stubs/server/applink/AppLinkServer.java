// Stand-in for the app-link server (app lists and install reports), on this machine. It serves
// GET /app_link/<list>/ from <list>.json of its data folder (404 when there is none), takes install
// reports under /app_install/, and logs every request on one line.
// Run: java stubs/server/applink/AppLinkServer.java [port, 8765] [data folder, this one]
package applink;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppLinkServer {
    private static final Pattern LIST = Pattern.compile("/app_link/(\\w+)/");
    /** Every request's path and query, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppLinkServer(int port, Path dataFolder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher list = LIST.matcher(path);
            Path file = list.matches() ? dataFolder.resolve(list.group(1) + ".json") : null;
            int status = 200;
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            if (file != null && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (!path.startsWith("/app_install/")) {
                status = 404;
                body = "no such list".getBytes(StandardCharsets.UTF_8);
            }
            requests.add(exchange.getRequestURI().toString());
            System.out.println("app-link server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " " + status);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dataFolder = Paths.get(args.length > 1 ? args[1] : "stubs/server/applink");
        new AppLinkServer(port, dataFolder);
        System.out.println("app-link server on port " + port + ", lists from " + dataFolder);
    }
}
