package cn.norrovia.utils.task.manager;

import cn.norrovia.utils.task.bean.Task2;

/** schedule's TaskManager under the names some callers use. */
public class TaskManager {
    private static TaskManager instance;

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void addTask(Task2 task) {
        cn.norrovia.utils.schedule.manager.TaskManager.getInstance().schedule(task);
    }

    public void removeTask(String name) {
        cn.norrovia.utils.schedule.manager.TaskManager.getInstance().cancel(name);
    }
}
