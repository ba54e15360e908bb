package cn.norrovia.utils.task.manager;

import cn.norrovia.utils.task.bean.TaskResult;

public interface TaskListener {
    void onTask(TaskResult taskResult);
}
