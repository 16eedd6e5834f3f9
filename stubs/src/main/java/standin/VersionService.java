// Stand-in for the plug-in's version service (stubs/, not the real one): on 127.0.0.1 only, GET .../version
// answers with the AutoSell-<version>.jar files of a folder, newest first, each with its SHA-512 and a URL
// from which this service sends the file's bytes. Start: java -cp standin-server.jar standin.VersionService PORT FOLDER
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.Runtime.Version;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.StringJoiner;
import java.util.regex.Pattern;

public final class VersionService {

    private static final Pattern JAR = Pattern.compile("AutoSell-(\\d+(?:\\.\\d+)*)\\.jar");

    private VersionService() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Version service: http://127.0.0.1:" + http.getAddress().getPort() + "/version serves " + args[1]);
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            File[] jars = folder.listFiles((dir, n) -> JAR.matcher(n).matches());
            byte[] body = null;
            if (path.endsWith("/version") && jars != null) {
                Arrays.sort(jars, Comparator.comparing((File f) -> Version.parse(version(f.getName()))).reversed());
                StringJoiner json = new StringJoiner(",", "[", "]");
                for (File jar : jars) {
                    json.add("{\"version_number\":\"" + version(jar.getName()) + "\",\"files\":[{\"hashes\":{\"sha512\":\""
                            + sha512(Files.readAllBytes(jar.toPath())) + "\"},\"url\":\"" + base + "/files/" + jar.getName()
                            + "\",\"filename\":\"" + jar.getName() + "\"}]}");
                }
                body = json.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/files/" + name) && JAR.matcher(name).matches() && new File(folder, name).isFile()) {
                body = Files.readAllBytes(new File(folder, name).toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body == null ? new byte[0] : body);
            }
        });
        http.start();
        return http;
    }

    private static String version(String jarName) {
        return jarName.substring("AutoSell-".length(), jarName.length() - ".jar".length());
    }

    private static String sha512(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
