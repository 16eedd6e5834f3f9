// Stand-in for the Vault plug-in (stubs/, not the real Vault): registers the in-memory economy as Vault's Economy service.
package standin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultPlugin extends JavaPlugin {

    private final MemoryEconomy economy = new MemoryEconomy();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
    }

    public MemoryEconomy getEconomy() {
        return economy;
    }
}
