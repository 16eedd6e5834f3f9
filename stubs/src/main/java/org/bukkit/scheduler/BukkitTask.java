// Stand-in for the Bukkit API (stubs/, not the real server): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    boolean isCancelled();

    void cancel();
}
