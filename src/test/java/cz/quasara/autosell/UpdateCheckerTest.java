package cz.quasara.autosell;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UpdateCheckerTest extends ServerTest {

    /**
     * Body served for every path except the version list; its SHA-512 is the hash the first test
     * advertises.
     */
    private final byte[] jar = "the 1.0.6 jar".getBytes(StandardCharsets.UTF_8);
    /**
     * A concurrent list, since log records may be published on a thread other than the test's
     * while await reads them.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Counts jar requests only; it is updated on the HTTP server's handler thread and read by the
     * test thread.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private HttpServer http;
    /**
     * Collects the text of each plug-in log record; it is attached in checkAgainst and detached in
     * stopService.
     */
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @AfterEach
    void stopService() {
        // Stops at once with no grace period; every test calls checkAgainst first, so http is set
        // here.
        http.stop(0);
        plugin.getLogger().removeHandler(logHandler);
    }

    /** Serves one version on 127.0.0.1, points the plug-in at it and starts the plug-in again. */
    private Player checkAgainst(String version, String sha512) throws Exception {
        // Port 0 lets the system pick a free loopback port, which the next line reads back to
        // build the base URL.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", exchange -> {
            // A path ending in /version gets a one-element JSON array with the version, its sha512
            // and a jar URL on this same server; every other path gets the jar bytes.
            boolean list = exchange.getRequestURI().getPath().endsWith("/version");
            byte[] body = list ? ("[{\"version_number\":\"" + version + "\",\"files\":[{\"hashes\":{\"sha512\":\"" + sha512
                    + "\"},\"url\":\"" + base + "/AutoSell.jar\"}]}]").getBytes(StandardCharsets.UTF_8) : jar;
            // Adds 0 for the list, so only jar downloads are counted.
            downloads.addAndGet(list ? 0 : 1);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        plugin.getLogger().addHandler(logHandler);
        // Set before restartPlugin so the restarted plug-in reads the enabled flag and this
        // server's API URL.
        plugin.getConfig().set("auto-update.enabled", true);
        plugin.getConfig().set("auto-update.api-url", base + "/v2/project/test");
        // An op player is online before the restart, so the tests can see whether admins get a
        // message.
        Player admin = server.addPlayer("Admin", true);
        restartPlugin();
        return admin;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about five seconds, ticking the scheduler
        // each round so tasks the plug-in schedules can run; then asserts the condition holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            server.tick();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private File update() {
        // Where the downloaded 1.0.6 jar is expected, under plugins/update of the server folder.
        return new File(dir.toFile(), "plugins/update/AutoSell-1.0.6.jar");
    }

    @Test
    void newerVersionIsDownloadedAndAdminsAreTold() throws Exception {
        // The advertised hash is the real SHA-512 of jar as lower-case hex, so the download should
        // pass the check.
        Player admin = checkAgainst("1.0.6", HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(jar)));
        await(() -> log.stream().anyMatch(m -> m.startsWith("Update downloaded"))
                && admin.getMessages().stream().anyMatch(m -> ChatColor.stripColor(m).equals("New version available: 1.0.6")));
        assertArrayEquals(jar, Files.readAllBytes(update().toPath()));
    }

    @Test
    void mismatchedHashLeavesNoFile() throws Exception {
        // "00" cannot equal a 128-digit SHA-512 hex string, so the download is expected to be
        // rejected.
        checkAgainst("1.0.6", "00");
        await(() -> log.stream().anyMatch(m -> m.contains("checksum does not match")));
        assertFalse(update().exists());
    }

    @Test
    void currentVersionDownloadsNothing() throws Exception {
        // Serves 1.0.5 with a dummy hash; the test expects this not to count as a newer version,
        // so no jar should be requested.
        Player admin = checkAgainst("1.0.5", "00");
        await(() -> "1.0.5".equals(plugin.getUpdateChecker().getLatestVersion()));
        // After the check is seen, a pause and one more tick give any late download or message the
        // chance to show up before asserting that none did.
        Thread.sleep(200);
        server.tick();
        assertEquals(0, downloads.get());
        assertFalse(plugin.getUpdateChecker().isUpdateAvailable());
        assertTrue(admin.getMessages().isEmpty());
    }
}
