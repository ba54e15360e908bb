/*
 * One callback, onExecute, through which a listener receives a TaskResult.
 */
package cn.norrovia.utils.schedule.manager;

import cn.norrovia.utils.schedule.task.TaskResult;

public interface TaskListener {
    void onExecute(TaskResult result);
}
