package cz.quasara.autosell.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataType;

/**
 * One chest's hologram: an invisible, tagged armor stand per line. The first line stands at the
 * chest block's centre, 2.2 above its base, and the others below it.
 */
public class Hologram {

    private static final double LINE_SPACING = 0.25;

    private final Location chest;
    private final List<ArmorStand> stands = new ArrayList<>();

    public Hologram(Location chest) {
        this.chest = chest;
    }

    public void spawn(List<String> lines) {
        despawn();
        if (chest.getWorld() == null) return;
        NamespacedKey hologramKey = new NamespacedKey("autosell", "hologram");
        for (int i = 0; i < lines.size(); i++) {
            Location at = chest.clone().add(0.5, 2.2 - i * LINE_SPACING, 0.5);
            ArmorStand stand = chest.getWorld().spawn(at, ArmorStand.class);
            stand.setVisible(false);
            stand.setSmall(true);
            stand.setMarker(true);
            stand.setGravity(false);
            stand.setCustomName(lines.get(i));
            stand.setCustomNameVisible(true);
            stand.getPersistentDataContainer().set(hologramKey, PersistentDataType.BOOLEAN, true);
            stands.add(stand);
        }
    }

    /**
     * Renames the stands in place, one line each.
     */
    public void update(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            stands.get(i).setCustomName(lines.get(i));
        }
    }

    public void despawn() {
        stands.forEach(Entity::remove);
        stands.clear();
    }

    public boolean isValid() {
        return !stands.isEmpty() && stands.stream().allMatch(Entity::isValid);
    }
}
