/*
 * Holds a task's name, due time and listener; run wraps the name in a new TaskResult on every call
 * and hands it to the listener's onExecute, so each run reports its own result object.
 */
package cn.norrovia.utils.schedule.task;

import cn.norrovia.utils.schedule.manager.TaskListener;

import java.util.Date;

/** A named task that TaskManager runs at a time. */
public class TimedTask {
    private final String name;
    private final Date time;
    private final TaskListener listener;

    public TimedTask(String name, Date time, TaskListener listener) {
        this.name = name;
        this.time = time;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public Date getTime() {
        return time;
    }

    public void run() {
        listener.onExecute(new TaskResult(name));
    }
}
