// Stand-in for the Minecraft server's scheduler (stubs/, not the real one): tasks run on the thread that ticks.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {

    private static final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long next;
        private volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long next, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    /** Callable from any thread; the task runs on the next tick. */
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // In Bukkit a negative period makes the task run only once. Here any period below 1
        // becomes 1, so such a task repeats every tick.
        return schedule(plugin, task, Math.max(1, delay), Math.max(1, period));
    }

    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(++lastId, plugin, runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.owner == plugin).forEach(Task::cancel);
    }

    /** One tick: runs each task that is due, then schedules the repeating ones again. */
    public void tick() {
        List<Task> due;
        synchronized (this) {
            currentTick++;
            tasks.removeIf(Task::isCancelled);
            due = tasks.stream().filter(t -> t.next <= currentTick).toList();
        }
        for (Task task : due) {
            if (task.isCancelled()) {
                continue;
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                Logger.getLogger("Server").log(Level.WARNING,
                        "Task #" + task.id + " for " + task.owner.getName() + " generated an exception", e);
            }
            synchronized (this) {
                task.next = currentTick + task.period;
                task.cancelled |= task.period == 0;
            }
        }
    }
}
