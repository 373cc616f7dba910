// Stand-in for the server that hosts the VPN server list (a CSV over HTTP): serves the sample
// stubs/csvhost/servers.csv at http://127.0.0.1:18089/servers.csv, where the app's settings
// (assets/remote_config.properties) point csv_data_path.
package csvhost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class CsvHost {
    public static final int PORT = 18089;

    public static HttpServer start(Path csv) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/servers.csv", exchange -> {
            byte[] body = Files.readAllBytes(csv);
            exchange.getResponseHeaders().set("Content-Type", "text/csv");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

}
