package center;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the centre (domains, report, verify) and the sites, whose pages hand Android.verifyToken the HMAC of
 * their Authorization IV. Start: java stubs/center/CenterServer.java PORT SITE_URL...
 */
public final class CenterServer {
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    private static final byte[] KEY = new SecureRandom().generateSeed(32);

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    public static HttpServer start(int port, String... sites) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery(), body = null;
            if (path.equals("/domains")) {
                body = Arrays.stream(sites).map(site -> '"' + site + '"').collect(Collectors.joining(",", "[", "]"));
            } else if (path.equals("/report")) {
                reports.add(query);
                System.out.println("report: " + query);
                body = "ok";
            } else if (path.equals("/verify")) {
                String iv = query.replaceFirst("^iv=([^&]*)&.*", "$1");
                body = String.valueOf(query.equals("iv=" + iv + "&token=" + token(iv)));
            } else if (Arrays.stream(sites).anyMatch(("http://" + exchange.getRequestHeaders().getFirst("Host") + path)::startsWith)) {
                body = "<html><script>Android.verifyToken('" + token(exchange.getRequestHeaders().getFirst("Authorization")) + "')</script></html>";
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes();
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String token(String iv) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(String.valueOf(iv).getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
