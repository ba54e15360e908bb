package app.event;

/**
 * Listener registry keyed by event name. Priorities below -1 are refused, higher priorities run
 * first, and dispatch reports whether any listener was called.
 */
public interface EventBusApi {
    /**
     * 监听事件
     *
     * @param name     事件名称
     * @param priority 优先级，数字越大越先被调用，最小为-1
     * @param listener 监听器
     */
    void on(String name, int priority, Event.Listener listener);

    /**
     * 只监听一次事件
     *
     * @param name     事件名称
     * @param priority 优先级，数字越大越先被调用，最小为-1
     * @param listener 监听器
     */
    void once(String name, int priority, Event.Listener listener);

    /**
     * 判断事件是否存在侦听器
     *
     * @param name 事件名称
     *
     * @return boolean
     */
    boolean hasListener(String name);

    /**
     * 判断事件名是否允许触发
     */
    boolean isEnabled(String name);

    /**
     * 移除事件侦听器记录
     */
    void removeEntry(String name, ListenerEntry entry);

    /**
     * 触发事件
     *
     * @param e 事件
     *
     * @return 事件是否存在监听器并触发
     */
    boolean dispatch(Event e);
}
