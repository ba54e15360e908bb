package cn.norrovia.utils.task.bean;

/** schedule's TaskResult under the name some callers use. */
public class TaskResult extends cn.norrovia.utils.schedule.task.TaskResult {
    public TaskResult(String name) {
        super(name);
    }
}
