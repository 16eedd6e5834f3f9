package cz.quasara.autosell.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/**
 * Colours hologram lines: '&' colour codes, '&#RRGGBB' hex colours and
 * {@code <gradient:#RRGGBB:#RRGGBB>text</gradient>}, which colours each character along the gradient.
 */
public class GradientUtil {

    private static final Pattern GRADIENT = Pattern.compile("<gradient:#([0-9A-Fa-f]{6}):#([0-9A-Fa-f]{6})>(.*?)</gradient>");
    private static final Pattern HEX = Pattern.compile("&(#[0-9A-Fa-f]{6})");

    public static String applyGradient(String text) {
        String result = GRADIENT.matcher(text).replaceAll(m -> Matcher.quoteReplacement(
                gradient(m.group(3), Integer.parseInt(m.group(1), 16), Integer.parseInt(m.group(2), 16))));
        result = HEX.matcher(result).replaceAll(m -> Matcher.quoteReplacement(ChatColor.of(m.group(1)).toString()));
        return ChatColor.translateAlternateColorCodes('&', result);
    }

    /**
     * Replaces each %key% by its value first, e.g. "%profit%" by "1,234.50".
     */
    public static String applyGradientWithPlaceholders(String text, Map<String, String> placeholders) {
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            text = text.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return applyGradient(text);
    }

    private static String gradient(String text, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // The first character takes the start colour and the last one the end colour.
            double ratio = text.length() == 1 ? 0 : (double) i / (text.length() - 1);
            int rgb = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int a = from >> shift & 0xFF;
                int b = to >> shift & 0xFF;
                rgb |= (int) Math.round(a + (b - a) * ratio) << shift;
            }
            sb.append(ChatColor.of(String.format("#%06X", rgb))).append(text.charAt(i));
        }
        return sb.toString();
    }
}
