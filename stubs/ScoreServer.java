import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's online score server, which is not rebuilt here. It listens on loopback
 * and answers the two requests that ScoreNetworkThread sends: SubmitScore.asp keeps a name and
 * score for a game and series, and ShowScore.asp answers that table's best N scores, best first,
 * as name~~score~~ per record, or null~~null while it keeps none. Scores live in memory only.
 * Run: java -cp target/classes ScoreServer PORT
 */
public final class ScoreServer {

    /** Kept records, {name, score}, per game and series. */
    private final Map<String, List<String[]>> tables = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("score server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving on the loopback port given; 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wapsite/SubmitScore.asp", scores::submit);
        server.createContext("/wapsite/ShowScore.asp", scores::show);
        server.start();
        return server;
    }

    private synchronized void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String score = String.valueOf(Integer.parseInt(query.get("score")));
        table(query).add(new String[] {query.get("name"), score});
        answer(exchange, "ok");
    }

    private synchronized void show(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String[]> best = new ArrayList<>(table(query));
        best.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder reply = new StringBuilder();
        for (int i = 0; i < best.size() && i < Integer.parseInt(query.get("top")); i++) {
            reply.append(best.get(i)[0]).append("~~").append(best.get(i)[1]).append("~~");
        }
        answer(exchange, best.isEmpty() ? "null~~null" : reply.toString());
    }

    private List<String[]> table(Map<String, String> query) {
        return tables.computeIfAbsent(query.get("game") + "/" + query.get("series"), key -> new ArrayList<>());
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
