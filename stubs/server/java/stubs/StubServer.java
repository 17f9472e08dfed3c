/*
 * Stand-in for the app maker's two servers, which can't be had here: the services server that
 * ServiceRequestManager asks for "services/json", and the resources server that FileDownloadManager
 * downloads guides and videos from. It answers each GET with the file under its data folder at the
 * request's path, and 404 when there is none. It listens on 127.0.0.1 only.
 *
 * Run it alone (port 0 picks a free one):
 *     java stubs/server/java/stubs/StubServer.java stubs/server/data 8080
 * then start the app with -Dservices.url=http://127.0.0.1:8080/ -Dresources.url=http://127.0.0.1:8080/
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StubServer {
    private final HttpServer server;

    public StubServer(Path dataFolder, int port) throws IOException {
        Path root = dataFolder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The base URL, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving on " + server.url());
    }
}
