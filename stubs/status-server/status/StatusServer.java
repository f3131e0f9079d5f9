/*
 * Stand-in for the status server that approves ads: answers "Yes" to GET ...?smid=N for the SMIDs
 * it was started with and "No" for any other.
 * Run: java stubs/status-server/status/StatusServer.java PORT [SMID ...]
 */
package status;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StatusServer {

    public static HttpServer start(int port, String... approvedSmids) throws IOException {
        final List<String> approved = Arrays.asList(approvedSmids);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String query = exchange.getRequestURI().getQuery();
            String smid = query != null && query.startsWith("smid=") ? query.substring(5) : "";
            byte[] answer = (approved.contains(smid) ? "Yes" : "No").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("status server on localhost:" + args[0] + ", approving " + Arrays.toString(Arrays.copyOfRange(args, 1, args.length)));
    }
}
