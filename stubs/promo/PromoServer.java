// Stand-in for the promo web service that JVRHelper.home_static_left_url and home_static_right_url
// name, which can't be had here. On 127.0.0.1 it answers a path ending in NAME.php with the JSON
// file stubs/promo/NAME.json, where ${base} becomes the server's own address so that the icon
// URLs point back at it, and NAME.png with that icon. Anything else answers 404.
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PromoServer {
    /** Starts the server on a free port and answers its base URL, such as http://127.0.0.1:PORT. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = new File("stubs/promo", name.replaceAll("\\.php$", ".json"));
            byte[] body = null;
            if (name.endsWith(".php") && file.isFile()) {
                body = Files.readString(file.toPath()).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
            } else if (name.endsWith(".png") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return base;
    }
}
