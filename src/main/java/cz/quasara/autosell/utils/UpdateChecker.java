/*
 * Checks the Modrinth API, or a URL set in the config, for a different version, and can download
 * that version's jar into the server's update folder and tell online admins. checkForUpdate reads
 * the config, sends the request on a background thread and pulls the version, file hash and file
 * URL out of the JSON by plain string search into shared fields. downloadUpdate and notifyAdmins
 * read those fields, so they are only called after a check has filled them; the admin notice is
 * moved back onto the main server thread.
 */
package cz.quasara.autosell.utils;

import cz.quasara.autosell.AutoSell;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UpdateChecker {

    private final AutoSell plugin;
    /**
     * Base project URL used when auto-update.api-url is not set; /version is appended to it to
     * list the project's versions.
     */
    private static final String MODRINTH_API = "https://api.modrinth.com/v2/project/yRNa2BNZ";
    /**
     * latestVersion, downloadUrl, downloadSha512 and updateAvailable are written by the background
     * check and read by the download task, the notifier and the getters; they stay null or false
     * until a check parses a response.
     */
    private String latestVersion;
    private String downloadUrl;
    private String downloadSha512;
    private boolean updateAvailable;
    /**
     * Compared by string equality with the fetched version, so any different version string, lower
     * or higher, marks an update as available.
     */
    private static final String CURRENT_VERSION = "1.0.5";

    public UpdateChecker(AutoSell plugin) {
        this.plugin = plugin;
    }

    // Uses the download setting from the config
    public void checkForUpdate() {
        // The enabled and download keys both default to true when absent.
        if (!plugin.getConfig().getBoolean("auto-update.enabled", true)) {
            return;
        }
        
        boolean autoDownload = plugin.getConfig().getBoolean("auto-update.download", true);
        checkForUpdate(autoDownload);
    }

    /**
     * Checks enabled again because this overload can be called directly; the argument overrides
     * the download setting.
     */
    public void checkForUpdate(boolean autoDownload) {
        if (!plugin.getConfig().getBoolean("auto-update.enabled", true)) {
            return;
        }

        // The request is built here on the calling thread but sent inside the async task.
        HttpClient client = HttpClient.newHttpClient();
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(plugin.getConfig().getString("auto-update.api-url", MODRINTH_API) + "/version"))
                .header("Accept", "application/json")
                .build();

        // Runs on the common fork-join pool, and the returned future is not kept; any exception
        // while sending or parsing only logs a warning.
        CompletableFuture.supplyAsync(() -> {
            try {
                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                if (response.statusCode() == 200) {
                    String body = response.body();
                    // Takes the first version_number in the body and reads up to the next quote,
                    // so "version_number":"1.0.6" gives 1.0.6.
                    int versionStart = body.indexOf("\"version_number\":\"");
                    if (versionStart != -1) {
                        versionStart += "\"version_number\":\"".length();
                        int versionEnd = body.indexOf("\"", versionStart);
                        latestVersion = body.substring(versionStart, versionEnd);
                        
                        // The hash and URL are each the first found after the first files array
                        // that follows that version, so they belong to the version just read when
                        // the body lists files inside each version.
                        int filesStart = body.indexOf("\"files\":[", versionStart);
                        // Reset on each check so a hash from an earlier response is never used for
                        // a new download.
                        downloadSha512 = null;
                        if (filesStart != -1) {
                            int hashStart = body.indexOf("\"sha512\":\"", filesStart);
                            if (hashStart != -1) {
                                hashStart += "\"sha512\":\"".length();
                                int hashEnd = body.indexOf("\"", hashStart);
                                downloadSha512 = body.substring(hashStart, hashEnd);
                            }
                            int urlStart = body.indexOf("\"url\":\"", filesStart);
                            if (urlStart != -1) {
                                urlStart += "\"url\":\"".length();
                                int urlEnd = body.indexOf("\"", urlStart);
                                downloadUrl = body.substring(urlStart, urlEnd);
                            }
                        }
                        
                        updateAvailable = !CURRENT_VERSION.equals(latestVersion);
                        
                        if (updateAvailable) {
                            plugin.getLogger().info("Update available: " + latestVersion + " (current: " + CURRENT_VERSION + ")");
                            // The download runs as its own task, so the admin notice can go out
                            // before the file is written.
                            if (autoDownload) {
                                downloadUpdate();
                            }
                            if (plugin.getConfig().getBoolean("auto-update.notify-admins", true)) {
                                notifyAdmins();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to check for updates: " + e.getMessage());
            }
            // supplyAsync needs a value; nothing reads it.
            return null;
        });
    }

    /**
     * Skips when no URL was parsed; otherwise loads the whole file into memory and writes it only
     * if its SHA-512 matches the published hash.
     */
    private void downloadUpdate() {
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            return;
        }

        HttpClient client = HttpClient.newHttpClient();
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(downloadUrl))
                .header("Accept", "application/octet-stream")
                .build();

        CompletableFuture.runAsync(() -> {
            try {
                HttpResponse<byte[]> response = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
                if (response.statusCode() == 200) {
                    String actualHash = sha512Hex(response.body());
                    // A missing published hash counts as a mismatch, so nothing is written without
                    // a hash to check against.
                    if (downloadSha512 == null || !downloadSha512.equalsIgnoreCase(actualHash)) {
                        plugin.getLogger().warning("Failed to download update: checksum does not match the published file hash");
                        return;
                    }
                    // Save in the 'update' folder
                    Path updateFolder = Bukkit.getUpdateFolderFile().toPath();
                    if (updateFolder == null) {
                        updateFolder = Path.of("plugins/update");
                    }
                    // Creates the folder and any parents if they are absent.
                    Files.createDirectories(updateFolder);
                    
                    String fileName = "AutoSell-" + latestVersion + ".jar";
                    Path updateFile = updateFolder.resolve(fileName);
                    // Rejects a file name that resolves outside the update folder, as a version
                    // string containing path separators could.
                    if (!updateFile.normalize().startsWith(updateFolder.normalize())) {
                        plugin.getLogger().warning("Failed to download update: invalid file name " + fileName);
                        return;
                    }
                    
                    // Overwrites any existing file with the same name.
                    Files.write(updateFile, response.body());
                    plugin.getLogger().info("Update downloaded to: " + updateFile);
                    plugin.getLogger().info("Update will be installed on next server restart.");
                } else {
                    plugin.getLogger().warning("Failed to download update: HTTP " + response.statusCode());
                }
            } catch (IOException | InterruptedException e) {
                plugin.getLogger().warning("Failed to download update: " + e.getMessage());
            }
        });
    }

    /**
     * Returns the lowercase hex of the SHA-512 digest: 64 bytes become 128 characters, two per
     * byte, with negative bytes shown unsigned, so -1 becomes ff.
     */
    private static String sha512Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-512, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private void notifyAdmins() {
        // Player lookups and messages are scheduled onto the main server thread, since this is
        // called from the async check.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // Lines come from update.admin-notify.0 to .4 in the config. The built-in defaults
            // already use section-sign colour codes, and config lines may use & codes, which are
            // translated below.
            String[] messageTemplate = {
                plugin.getConfig().getString("update.admin-notify.0", "\u00a76\u00a7l==========[AutoSell]=========="),
                plugin.getConfig().getString("update.admin-notify.1", "\u00a7eNew version available: \u00a7f{new_version}"),
                plugin.getConfig().getString("update.admin-notify.2", "\u00a7eCurrent version: \u00a7f{current_version}"),
                plugin.getConfig().getString("update.admin-notify.3", "\u00a7eUpdate downloaded and will be installed on restart!"),
                plugin.getConfig().getString("update.admin-notify.4", "\u00a76\u00a7l============================")
            };
            
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Only players online now with autosell.admin get the notice; players who join
                // later do not.
                if (player.hasPermission("autosell.admin")) {
                    for (String line : messageTemplate) {
                        // Both placeholders are filled on each line before colour translation.
                        String formattedLine = line.replace("{new_version}", latestVersion)
                                                 .replace("{current_version}", CURRENT_VERSION);
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', formattedLine));
                    }
                }
            }
        });
    }

    public boolean isUpdateAvailable() {
        // False until a check finds a different version; a later failed check does not reset it.
        return updateAvailable;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getCurrentVersion() {
        return CURRENT_VERSION;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
