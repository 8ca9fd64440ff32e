package portal;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the version portal: answers a GET with the file of that name from a folder
 * (args: folder, default stubs/portal; port, default 8088), 404 when there is none.
 */
public class Portal implements HttpHandler {

    private File folder;

    public Portal(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "stubs/portal");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new Portal(folder));
        server.start();
    }

    public void handle(HttpExchange exchange) throws java.io.IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        System.out.println("portal GET " + exchange.getRequestURI() + (file.isFile() ? " 200" : " 404"));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            Files.copy(file.toPath(), exchange.getResponseBody());
        }
        exchange.close();
    }
}
