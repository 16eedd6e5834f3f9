// Stand-in for the Bukkit API (stubs/, not the real server): an entity in a world, with a name and persistent data.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {

    private final Location location;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private boolean valid = true;
    private String customName;
    private boolean customNameVisible;
    private boolean gravity = true;

    public Entity(Location location) {
        this.location = location.clone();
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Only clears the valid flag; nothing is taken out of a world here.
     */
    public void remove() {
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    public boolean hasGravity() {
        return gravity;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
