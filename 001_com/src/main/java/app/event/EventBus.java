package app.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 事件管理
 */
public class EventBus implements EventBusApi {
    /**
     * One list per event name, kept in descending priority. An emptied list is removed with its
     * key, so a missing key means no listeners.
     */
    public Map<String, ArrayList<ListenerEntry>> listeners = new HashMap<>();
    public Object attachment; // 扩展属性
    /**
     * Created on the first getInstance call and reused after that. The constructor is
     * package-private.
     */
    public static EventBus instance;

    EventBus() {
    }

    public static EventBus getInstance(){
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    /**
     * 普通监听事件
     *
     * @param name     事件名称
     * @param priority 优先级，数字越大越优先处理
     * @param listener 监听器
     */
    @Override
    public void on(String name, int priority, Event.Listener listener) {
        // The result of addEntry is dropped, so a refused registration is silent. This happens for
        // a priority below -1 or a listener already on this event.
        addEntry(name, listener, priority, false);
    }

    /**
     * 单次监听事件
     *
     * @param name     事件名称
     * @param priority 优先级，数字越大越优先处理
     * @param listener 监听器
     */
    @Override
    public void once(String name, int priority, Event.Listener listener) {
        // Same rules as on. The entry is removed after the first dispatch that calls it.
        addEntry(name, listener, priority, true);
    }

    /**
     * 判断是否监听了 名为`name`的事件，始终返回false
     */
    @Override
    public boolean hasListener(String name) {
        return false;
    }

    /**
     * 条件触发事件: 判断名为`name`的事件是否触发，始终返回false
     */
    @Override
    public boolean isEnabled(String name) {
        return false;
    }

    /**
     * 移除已激活的事件记录
     */
    @Override
    public void removeEntry(String name, ListenerEntry entry) {
        // ArrayList matches the entry by equals.
        ArrayList<ListenerEntry> list = this.listeners.get(name);

        if (list == null) {
            return;
        }

        if (list.contains(entry)) {
            list.remove(entry);
        }

        // Dropping the empty list means later lookups see no key rather than an empty list.
        if (list.size() == 0) {
            listeners.remove(name);
        }
    }

    /**
     * 分发事件
     */
    @Override
    public boolean dispatch(Event e) {
        // 派发事件
        return this.dispatchEvent(e);
    }

    /**
     * 添加一个侦听器
     *
     * @param event  事件名称
     * @param listener  监听器
     * @param priority  优先级，数字越大越优先处理，最小为-1
     * @param once  是否只触发一次
     * @return 是否成功添加
     */
    boolean addEntry(String event, Event.Listener listener, int priority,  boolean once) {
        // 优先级最小为-1
        if (priority < -1) {
            // Rejected before any list is created, so a refused call leaves no empty list under
            // the name.
            return false;
        }

        // 事件列表
        ArrayList<ListenerEntry> list = this.listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            this.listeners.put(event, list);
        }

        // 插入侦听器
        int before = -1;
        int len = list.size();

        // The loop does not stop once the slot is found, because the duplicate check must see
        // every entry.
        for (int i = 0; i < len ; i++) {
            ListenerEntry e = list.get(i);
            // The same listener object counts as a duplicate whatever its priority or once flag.
            // Registering it again with a new priority keeps the old entry.
            if (e.listener == listener)  {
                return false;
            }
            // 定位插入索引
            if (before == -1 && e.priority < priority) {
                // This is the first entry with a strictly lower priority, so equal priorities stay
                // in registration order. For example, with priorities 5, 3, 3, -1, a new 3 goes to
                // index 3, ahead of -1.
                before = i;
            }
        }

        ListenerEntry entry = new ListenerEntry(event, listener, priority, once);
        if (before != -1) {
            list.add(before, entry);
        } else {
            // No lower priority was found, so the entry is appended. This also covers a newly
            // created empty list.
            list.add(entry);
        }

        return true;
    }

    /**
     * 触发事件
     *
     * @param name 事件名称
     * @param data 事件数据
     */
    public boolean post(String name, Object data) {
        // Always builds a new non-sticky Event. Returns false when nothing is registered under
        // name.
        return this.dispatchEvent(new Event(name, false, data));
    }

    /**
     * 触发事件
     *
     * @param eventObject 事件
     * @return 是否存在触发事件
     */
    boolean dispatchEvent(Event eventObject) {
        // 获取事件处理器列表
        ArrayList<ListenerEntry> list = this.listeners.get(eventObject.name);

        if (list == null) {
            return false;
        }

        // The run goes over a copy taken before any listener runs, so a listener that posts the
        // same event or adds or removes a listener cannot shift the entries still to come.
        ArrayList<ListenerEntry> entries = new ArrayList<>(list);
        int len = entries.size();

        if (len == 0) {
            return false;
        }

        boolean res = false;

        for (int i = 0; i < len; i++) {
            ListenerEntry entry = entries.get(i);

            // 绕过已触发的
            if(entry.fired || !list.contains(entry)) {
                // Fired entries, and entries removed during this run, are skipped here; fired
                // ones are removed only after the loop.
                continue;
            }

            // 单次监听器，标记已触发
            if (entry.once) {
                // Marked before the call, so a listener that dispatches the same event from inside
                // onEvent does not re-enter through this entry.
                entry.fired = true;
            }

            // An entry with a null listener is passed over without setting res. A once entry is
            // still marked and removed.
            if (entry.listener != null)  {
                entry.listener.onEvent(eventObject);
                res = true;
            }

            // 阻止事件冒泡
            if (eventObject.stopped) {
                // Entries after this point are not called, and once entries among them stay
                // registered.
                break;
            }
        }

        // 清除已触发侦听器
        Iterator<ListenerEntry> it = list.iterator();
        // Removal waits until after the loop so indexes stay valid while listeners run.
        while(it.hasNext()){
            // 如果存在，就删除
            if (it.next().fired){
                it.remove();
            }
        }

        // 清除事件记录
        if (list.size() == 0) {
            // Keeps the rule that no empty list stays in the map.
            this.listeners.remove(eventObject.name);
        }

        // 返回是否存在触发
        return res;
    }

    /**
     * 移除事件中所有与listener相同的侦听器
     * @param name 事件名称
     * @param listener 监听器
     */
    public void removeListener(String name, Event.Listener listener) {

        // Compares listeners by identity, not equals, and removes every match.
        ArrayList<ListenerEntry> list = this.listeners.get(name);
        if (list == null) {
            return;
        }
        Iterator<ListenerEntry> it = list.iterator();
        while(it.hasNext()){
            // 如果存在，就删除
            if (it.next().listener == listener){
                it.remove();
            }
        }

        if (list.size() == 0) {
            this.listeners.remove(name);
        }
    }
}
