// Local stand-in for the web APIs the app calls, on 127.0.0.1 and a free port, answering from the
// files in stubs/data: the fixer.io rates API (/api/latest?access_key=..[&base=..]: rates.json
// converted to the requested base, EUR when none is asked, as fixer does), ip-api.com's /json (the
// country of the caller's address, from countries.properties) and the Google News RSS feed (/rss,
// built from headlines.txt). interceptor() sends the app's absolute URLs for those hosts here.
package localapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public final class LocalApiServer {
    private final File dataDir;
    private HttpServer server;
    private volatile String callerAddress;

    public LocalApiServer() {
        this(new File("stubs/data"));
    }

    public LocalApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server and returns its base URL, ending with "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/latest", this::rates);
        server.createContext("/json", this::country);
        server.createContext("/rss", this::rss);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The address the country lookup takes the caller to have, e.g. "127.0.0.2" (US in
     * countries.properties); null for the real caller's address.
     */
    public void setCallerAddress(String address) {
        callerAddress = address;
    }

    /** Rewrites every request's scheme, host and port to this server's, keeping path and query. */
    public Interceptor interceptor() {
        return chain -> {
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme("http")
                    .host("127.0.0.1")
                    .port(server.getAddress().getPort())
                    .build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        };
    }

    private void rates(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String accessKey = query.get("access_key");
        String base = query.containsKey("base") ? query.get("base").toUpperCase() : "EUR";
        JsonObject table = JsonParser.parseString(read("rates.json")).getAsJsonObject().getAsJsonObject("rates");
        JsonObject answer = new JsonObject();
        // Any non-empty access key is accepted here, while fixer rejects an unknown key with error
        // 101, invalid_access_key.
        if (accessKey == null || accessKey.isEmpty()) {
            answer.addProperty("success", false);
            answer.add("error", error(101, "missing_access_key"));
        } else if (!table.has(base)) {
            answer.addProperty("success", false);
            answer.add("error", error(201, "invalid_base_currency"));
        } else {
            double baseRate = table.get(base).getAsDouble();
            JsonObject rates = new JsonObject();
            for (String code : table.keySet()) {
                rates.addProperty(code, table.get(code).getAsDouble() / baseRate);
            }
            // Unlike fixer's answer, this one has no timestamp or date fields.
            answer.addProperty("success", true);
            answer.addProperty("base", base);
            answer.add("rates", rates);
        }
        send(exchange, "application/json", answer.toString());
    }

    private void country(HttpExchange exchange) throws IOException {
        String address = callerAddress != null ? callerAddress
                : exchange.getRemoteAddress().getAddress().getHostAddress();
        Properties countries = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, "countries.properties"))) {
            countries.load(in);
        }
        String code = countries.getProperty(address);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", code != null ? "success" : "fail");
        // Only countryCode is given on success, while ip-api.com also returns fields such as
        // country, region and city.
        if (code != null) {
            answer.addProperty("countryCode", code);
        } else {
            answer.addProperty("message", "reserved range");
        }
        answer.addProperty("query", address);
        send(exchange, "application/json", answer.toString());
    }

    private void rss(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\"><channel><title>Headlines</title>\n");
        for (String line : read("headlines.txt").split("\n")) {
            String[] parts = line.trim().split("\t");
            if (line.trim().isEmpty() || line.startsWith("#") || parts.length < 2) {
                continue;
            }
            // Items carry only a title and link, without the pubDate, guid or source of the Google
            // News feed, and any query parameters of the request are ignored.
            xml.append("<item><title>").append(escape(parts[0].trim())).append("</title><link>")
                    .append(escape(parts[1].trim())).append("</link></item>\n");
        }
        xml.append("</channel></rss>\n");
        send(exchange, "application/rss+xml; charset=UTF-8", xml.toString());
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static JsonObject error(int code, String type) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("type", type);
        return error;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
