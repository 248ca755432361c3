// Stand-in for Minecraft: a side's main thread as a task queue; the host runs the queued tasks.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** The thread that made the loop runs its tasks: the host calls runAllTasks from it. */
    private final Thread runningThread = Thread.currentThread();

    public boolean isSameThread() {
        return Thread.currentThread() == runningThread;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks; true when any ran. */
    public boolean runAllTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran = true;
        }
        return ran;
    }
}
