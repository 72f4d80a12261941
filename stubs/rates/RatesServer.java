/*
 * Stand-in for the rates server, which can't be had here. It serves on this machine the two JSON
 * documents the app reads, built at each request from a data file:
 *   /       {"exchanges": {"data": [...]}, "goldPrices": ..., "cryptoCoins": ..., "stockExchange": ...,
 *            "commodities": ..., "indecies": ...}, items of code, name, date, buy, sell, status and
 *            statusDirection (no buy where the data file has "-");
 *   /banks  [{"name": ..., "data": [items of code, name, buy and sell]}, ...].
 * status is the change of sell against the previous sell in percent, statusDirection its sign, date
 * the time of the request.
 * Data file: one item a line, "section|code|name|buy|sell|previous sell", or for a bank
 * "bank:name|code|name|buy|sell"; "#" starts a comment.
 * Run: java stubs/rates/RatesServer.java [port [data file]]   (8765 and stubs/rates/rates.txt)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RatesServer {
    static final String[] SECTIONS = {"exchanges", "goldPrices", "cryptoCoins", "stockExchange", "commodities", "indecies"};

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/rates/rates.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int status = 200;
            try {
                body = build(Files.readAllLines(data), exchange.getRequestURI().getPath().startsWith("/banks")).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Rates stand-in on http://localhost:" + port + "/ and /banks, data " + data);
    }

    static String build(List<String> lines, boolean banks) {
        String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"));
        Map<String, List<String>> groups = new LinkedHashMap<>();
        if (!banks) for (String section : SECTIONS) groups.put(section, new ArrayList<>());
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            boolean bank = f[0].startsWith("bank:");
            if (bank != banks) continue;
            groups.computeIfAbsent(bank ? f[0].substring(5) : f[0], k -> new ArrayList<>()).add(item(f, bank ? null : date));
        }
        StringBuilder json = new StringBuilder(banks ? "[" : "{");
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            if (json.length() > 1) json.append(',');
            String items = "{\"data\":[" + String.join(",", group.getValue()) + "]";
            json.append(banks ? items + ",\"name\":" + quote(group.getKey()) + "}" : quote(group.getKey()) + ":" + items + "}");
        }
        return json.append(banks ? "]" : "}").toString();
    }

    /** One item; a market item (date not null) gets its time and its change. */
    static String item(String[] f, String date) {
        StringBuilder b = new StringBuilder("{\"code\":").append(quote(f[1])).append(",\"name\":").append(quote(f[2]));
        if (!f[3].equals("-")) b.append(",\"buy\":").append(quote(f[3]));
        b.append(",\"sell\":").append(quote(f[4]));
        if (date != null) {
            BigDecimal sell = new BigDecimal(f[4]), previous = new BigDecimal(f[5]);
            BigDecimal change = sell.subtract(previous).multiply(BigDecimal.valueOf(100)).divide(previous, 2, RoundingMode.HALF_UP);
            b.append(",\"date\":").append(quote(date)).append(",\"status\":").append(quote(change.toPlainString()))
                    .append(",\"statusDirection\":").append(sell.compareTo(previous));
        }
        return b.append('}').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
