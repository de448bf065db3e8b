// Stands in for the company API server (backend.api.ApiClient's host), which can't be had here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Answers GET /companylist with the companies, cycles and shifts of the data file
 * standin/companies.json on the class path (stubs/standin/companies.json).
 * The app reaches it when the system property "shiftcalendar.companyApiUrl" names its address.
 */
public final class CompanyApiServer {

    private CompanyApiServer() {
    }

    /**
     * Starts the server on host:port (port 80 for an API URL that names no port) and
     * returns it; stop it with {@code stop(0)}.
     */
    public static HttpServer start(String host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", CompanyApiServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/companylist")) {
                send(exchange, 404, "{\"error\":\"not found: " + path + "\"}");
            } else if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 405, "{\"error\":\"method not allowed\"}");
            } else {
                String companies;
                try {
                    companies = readCompanies();
                } catch (IOException e) {
                    send(exchange, 500, "{\"error\":\"" + e.getMessage() + "\"}");
                    return;
                }
                send(exchange, 200, companies);
            }
        } finally {
            exchange.close();
        }
    }

    /** Read on every request, so an edited data file is served without a restart. */
    private static String readCompanies() throws IOException {
        try (InputStream in = CompanyApiServer.class.getResourceAsStream("companies.json")) {
            if (in == null) {
                throw new IOException("standin/companies.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
