// Stand-in for the Bukkit server API, which no registry here serves: timer tasks counted in ticks,
// run on the thread that advances the server by one tick at a time.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class BukkitScheduler {
    @NotNull private final List<Timer> timers = new ArrayList<>();
    private long currentTick;

    /** The task runs first after delay ticks, then every period ticks, until cancelled. */
    public BukkitTask runTaskTimer(@NotNull JavaPlugin plugin, @NotNull Runnable task, long delay, long period) {
        Timer timer = new Timer(task, currentTick + delay, period);
        timers.add(timer);
        return timer;
    }

    public void tick() {
        currentTick++;
        for (Timer timer : new ArrayList<>(timers)) {
            if (timers.contains(timer) && timer.nextRun <= currentTick) {
                timer.nextRun += timer.period;
                timer.task.run();
            }
        }
    }

    private class Timer implements BukkitTask {
        @NotNull private final Runnable task;
        private long nextRun;
        private final long period;

        Timer(@NotNull Runnable task, long nextRun, long period) {
            this.task = task;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            timers.remove(this);
        }
    }
}
