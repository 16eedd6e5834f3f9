// Stand-in for the Bukkit API (stubs/, not the real server): the materials the plug-in and its sellables.yml name, and a few without a price.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, CHEST,
    DIAMOND, GOLD_INGOT, IRON_INGOT, COPPER_INGOT, EMERALD, LAPIS_LAZULI, REDSTONE, COAL, COBBLESTONE,
    NETHERITE_SCRAP, ANCIENT_DEBRIS, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, NETHER_STAR, ELYTRA,
    SHULKER_BOX, DIAMOND_BLOCK, GOLD_BLOCK, IRON_BLOCK;

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return 64;
    }
}
