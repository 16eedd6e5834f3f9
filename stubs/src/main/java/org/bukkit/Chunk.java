// Stand-in for the Bukkit API (stubs/, not the real server): a 16x16 column of a world, equal by world and x/z.
package org.bukkit;

import java.util.Objects;

import org.bukkit.entity.Entity;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Entity[] getEntities() {
        return world.getEntities().stream().filter(e -> equals(e.getLocation().getChunk())).toArray(Entity[]::new);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chunk c && world == c.world && x == c.x && z == c.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, z);
    }
}
