// Stand-in for the game server's scheduler: tasks for the server thread wait in a queue that the
// server thread takes them from; async tasks run on other threads; a tick is 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final ThreadFactory DAEMON = task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    };

    private final BlockingQueue<Runnable> serverThreadTasks = new LinkedBlockingQueue<>();
    private final ExecutorService async = Executors.newCachedThreadPool(DAEMON);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMON);

    public void runTask(Plugin plugin, Runnable task) {
        serverThreadTasks.add(task);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.execute(task);
    }

    /** A first run due at once is queued now, so it runs on the first tick, before any console line. */
    public void runTaskTimer(Plugin plugin, Runnable task, long delayTicks, long periodTicks) {
        long firstTicks = delayTicks;
        if (delayTicks == 0) {
            runTask(plugin, task);
            firstTicks = periodTicks;
        }
        timer.scheduleAtFixedRate(() -> runTask(plugin, task), firstTicks * 50, periodTicks * 50, TimeUnit.MILLISECONDS);
    }

    /** Called by the server thread: waits for its next task. */
    public Runnable takeTask() throws InterruptedException {
        return serverThreadTasks.take();
    }

    /** Cancels the repeating tasks and lets running async tasks finish. */
    public void shutdown() throws InterruptedException {
        timer.shutdownNow();
        async.shutdown();
        async.awaitTermination(30, TimeUnit.SECONDS);
    }
}
