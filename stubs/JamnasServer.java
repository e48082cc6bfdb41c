// Stand-in for the jamboree committee's server, which is not to be had here: a small HTTP server on
// the JDK's com.sun.net.httpserver that answers the app's HttpAdapter. Start it with
//   java stubs/JamnasServer.java [port] [kegiatan file]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JamnasServer {
    static final List<String> ABSEN_TAGS = Arrays.asList("CheckInReg", "CheckOutReg", "CheckInKegiatan", "CheckOutKegiatan");

    final HttpServer server;
    final String kegiatan;
    /** Each check-in/out recorded, as "tag|kegiatan|kode|panitia". */
    public final List<String> absen = new ArrayList<>();
    final Set<String> seen = new HashSet<>();
    /** Each panic report recorded, as "jenis|pesan|user|longitude|latitude". */
    public final List<String> panics = new ArrayList<>();

    public JamnasServer(int port, String kegiatanFile) throws IOException {
        // The file holds one entry a line; the app reads them joined by ';'.
        kegiatan = String.join(";", Files.readAllLines(Paths.get(kegiatanFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        byte[] reply = answer(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    synchronized String answer(Map<String, String> form) {
        String tag = form.getOrDefault("tag", "");
        if (tag.equals("getKegiatan")) {
            return json("kegiatan", kegiatan);
        }
        if (tag.equals("sendPanic")) {
            panics.add(form.get("jenis") + "|" + form.get("pesan") + "|" + form.get("user") + "|"
                    + form.get("longitude") + "|" + form.get("latitude"));
            return json("msg", "Panic " + form.get("jenis") + " dari " + form.get("user") + " tercatat: "
                    + form.get("pesan") + " (longitude " + form.get("longitude") + ", latitude " + form.get("latitude") + ")");
        }
        if (ABSEN_TAGS.contains(tag)) {
            String what = tag + " kode " + form.get("kode") + " di kegiatan " + form.get("kegiatan");
            if (!seen.add(tag + "|" + form.get("kegiatan") + "|" + form.get("kode"))) {
                return json("msg", what + " sudah tercatat sebelumnya");
            }
            absen.add(tag + "|" + form.get("kegiatan") + "|" + form.get("kode") + "|" + form.get("panitia"));
            return json("msg", what + " tercatat oleh " + form.get("panitia"));
        }
        return json("msg", "Tag tidak dikenal: " + tag);
    }

    static String json(String key, String value) {
        StringBuilder quoted = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return "{\"" + key + "\":\"" + quoted + "\"}";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        JamnasServer stub = new JamnasServer(port, args.length > 1 ? args[1] : "stubs/kegiatan.txt");
        System.out.println("Stand-in server on http://127.0.0.1:" + stub.getPort() + "/");
    }
}
