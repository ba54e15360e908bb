package cn.norrovia.utils.schedule.task;

/** A timed task that has run: its name. */
public class TaskResult {
    /**
     * Set once at construction; TimedTask.run passes its own name here.
     */
    private final String name;

    public TaskResult(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
