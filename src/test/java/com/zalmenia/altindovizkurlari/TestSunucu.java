/*
 * Serves canned rates JSON to the app under test over a local HTTP server and reads back what its
 * list shows. kalem builds one item, bolum wraps items into a named section, and piyasa joins
 * sections into one object; banka builds the bank items for BANKALAR. A test creates a TestSunucu,
 * may replace piyasa or bankalar, starts the app's fetch, calls idle() and then reads the rows
 * with satirlar. kapat() must be called before another TestSunucu can bind the same port.
 */
package com.zalmenia.altindovizkurlari;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests' rates server, on the address the app's settings name: "/banks" serves bankalar, any
 * other path piyasa. The app's AsyncTasks run their fetch inside execute(); idle() then delivers it.
 */
public class TestSunucu {
    /** Two items in each of the six sections; Bitcoin, Borsa and Endeks items have no buy. */
    public static final String ORNEK = piyasa(
            bolum("exchanges", kalem("USD", "ABD Doları", "34.20", "34.25", "0.20", 1), kalem("EUR", "Euro", "37.05", "37.14", "-0.21", -1)),
            bolum("goldPrices", kalem("GA", "Gram Altın", "2925.40", "2926.90", "0.54", 1), kalem("GUMUS", "Gümüş", "33.75", "33.82", "0.00", 0)),
            bolum("cryptoCoins", kalem("BTC", "Bitcoin", null, "101250.40", "1.38", 1), kalem("ETH", "Ethereum", null, "3905.12", "-1.14", -1)),
            bolum("stockExchange", kalem("THYAO", "Türk Hava Yolları", null, "296.25", "1.28", 1), kalem("ASELS", "Aselsan", null, "71.40", "-0.90", -1)),
            bolum("commodities", kalem("BRENT", "Brent Petrol", "73.10", "73.18", "1.01", 1), kalem("NG", "Doğal Gaz", "3.291", "3.297", "-1.64", -1)),
            bolum("indecies", kalem("XU100", "BIST 100", null, "10150.42", "0.70", 1), kalem("SPX", "S&P 500", null, "6051.25", "0.27", 1)));
    public static final String BANKALAR = "[{\"name\":\"Anadolu Bankası\",\"data\":[" + banka("USD", "ABD Doları", "33.95", "34.58") + "]},"
            + "{\"name\":\"Ege Bankası\",\"data\":[" + banka("USD", "ABD Doları", "33.88", "34.64") + "," + banka("EUR", "Euro", "36.65", "37.56") + "]}]";

    /**
     * These are volatile because the handler reads them on the server's thread while a test writes
     * them on its own thread. A new value is served from the next request on.
     */
    public volatile String piyasa = ORNEK, bankalar = BANKALAR;
    final HttpServer server;

    public TestSunucu() throws IOException {
        // The port comes from the app's own server_url, so the app's requests reach this server.
        // Only the port is used, and the server always binds to localhost.
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            // The length is counted in UTF-8 bytes rather than characters, because letters such as
            // "ı" take two bytes and the declared length must match what is written.
            byte[] body = (exchange.getRequestURI().getPath().startsWith("/banks") ? bankalar : piyasa).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // This is set after start(), so a fetch that runs inside execute() already finds the
        // server listening.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public void kapat() {
        // A delay of 0 stops at once without waiting for open exchanges, which frees the port for
        // the next test's server.
        server.stop(0);
    }

    public static void idle() {
        // Runs the tasks posted to the main looper so far, including the results the AsyncTasks
        // post back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String kalem(String kod, String ad, String alis, String satis, String yuzde, int yon) {
        // A null alis leaves the buy key out entirely, as for the Bitcoin items in ORNEK.
        // Arguments go into the JSON unescaped, so they must not contain a quote or a backslash.
        return "{\"code\":\"" + kod + "\",\"name\":\"" + ad + "\"," + (alis == null ? "" : "\"buy\":\"" + alis + "\",")
                + "\"sell\":\"" + satis + "\",\"date\":\"17.12.2026 10:00\",\"status\":\"" + yuzde + "\",\"statusDirection\":" + yon + "}";
    }

    static String banka(String kod, String ad, String alis, String satis) {
        return "{\"code\":\"" + kod + "\",\"name\":\"" + ad + "\",\"buy\":\"" + alis + "\",\"sell\":\"" + satis + "\"}";
    }

    public static String bolum(String ad, String... kalemler) {
        // Yields an object member rather than an object, for example "exchanges":{"data":[a,b]},
        // so piyasa must wrap it. With no items the data array is empty.
        return "\"" + ad + "\":{\"data\":[" + String.join(",", kalemler) + "]}";
    }

    public static String piyasa(String... bolumler) {
        return "{" + String.join(",", bolumler) + "}";
    }

    /** The rows on screen: "name | code | buy | sell | change | time" with hidden values left out, or "[reklam]". */
    public static List<String> satirlar(RecyclerView liste) {
        List<String> satirlar = new ArrayList<>();
        // Only child views count, that is the rows laid out at the moment, not every item in the
        // adapter.
        for (int i = 0; i < liste.getChildCount(); i++) {
            View satir = liste.getChildAt(i);
            if (satir.findViewById(R.id.txtAdi) == null) {
                satirlar.add("[reklam]");
                continue;
            }
            StringBuilder yazi = new StringBuilder();
            for (int id : new int[]{R.id.txtAdi, R.id.txtKod, R.id.txtAlis, R.id.txtSatis, R.id.txtYuzde, R.id.txtZaman}) {
                // Every non-ad row is expected to hold all six ids. A missing one gives null here
                // and fails on the next line.
                TextView t = satir.findViewById(id);
                // INVISIBLE and GONE views are both skipped, and " | " is only written between
                // visible parts, so no separator leads the text.
                if (t.getVisibility() == View.VISIBLE) yazi.append(yazi.length() == 0 ? "" : " | ").append(t.getText());
            }
            satirlar.add(yazi.toString());
        }
        return satirlar;
    }
}
