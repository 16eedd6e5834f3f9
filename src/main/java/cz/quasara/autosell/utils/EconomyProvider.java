/*
 * Passes calls through to a Vault Economy. Deposits and withdrawals report only whether the
 * transaction succeeded, has checks a balance, and the currency-name methods return the economy's
 * own names.
 */
package cz.quasara.autosell.utils;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Wraps the Vault economy that AutoSell.setupEconomy finds.
 */
public class EconomyProvider {

    private final Economy economy;

    public EconomyProvider(Economy economy) {
        this.economy = economy;
    }

    /**
     * Accepts an OfflinePlayer, so it can pay a player who is not online.
     */
    public boolean deposit(OfflinePlayer player, double amount) {
        return economy.depositPlayer(player, amount).transactionSuccess();
    }

    public boolean withdraw(Player player, double amount) {
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    /**
     * Argument order is amount then player, the reverse of the Economy call it forwards to.
     */
    public boolean has(double amount, Player player) {
        return economy.has(player, amount);
    }

    public String currencyNameSingular() {
        return economy.currencyNameSingular();
    }

    public String currencyNamePlural() {
        return economy.currencyNamePlural();
    }
}
