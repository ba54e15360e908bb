/*
 * Holds one lazily created instance whose map links each task name to the Runnable posted for it,
 * so cancel can find that post and remove it from the handler.
 */
package cn.norrovia.utils.schedule.manager;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.utils.schedule.task.TimedTask;

import java.util.HashMap;
import java.util.Map;

/** Runs named tasks at their time on the main looper; a task replaces one of the same name. */
public class TaskManager {
    private static TaskManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void schedule(final TimedTask task) {
        cancel(task.getName());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The entry is dropped before the task runs, so a task that schedules its own name
                // again keeps its new post.
                pending.remove(task.getName());
                task.run();
            }
        };
        pending.put(task.getName(), run);
        // A time already past gives a delay of 0, so the task runs on the next loop pass; a time
        // 500 ms ahead posts with a delay of 500.
        handler.postDelayed(run, Math.max(0, task.getTime().getTime() - System.currentTimeMillis()));
    }

    public void cancel(String name) {
        // An unknown or already-run name finds nothing, and nothing happens.
        Runnable run = pending.remove(name);
        if (run != null) {
            handler.removeCallbacks(run);
        }
    }
}
