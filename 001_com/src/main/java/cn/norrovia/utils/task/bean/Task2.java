package cn.norrovia.utils.task.bean;

import cn.norrovia.utils.schedule.task.TimedTask;
import cn.norrovia.utils.task.manager.TaskListener;

import java.util.Date;

/** schedule's TimedTask under the name some callers use. */
public class Task2 extends TimedTask {
    public Task2(final String name, Date time, final TaskListener listener) {
        super(name, time, result -> listener.onTask(new TaskResult(name)));
    }
}
