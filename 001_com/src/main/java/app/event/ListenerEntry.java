package app.event;

/**
 * One registration on EventBus: the event name, its listener, the priority it was sorted by, and
 * whether it is single-use. fired marks a single-use entry that dispatch has called; dispatch
 * removes marked entries once it is done.
 */
public class ListenerEntry {
    public String name;
    public Event.Listener listener;
    public int priority;
    public boolean once;
    /**
     * Starts false on every new entry, so a fresh registration is never treated as already called.
     */
    public boolean fired = false;

    public ListenerEntry(String name, Event.Listener listener, int priority, boolean once) {
        this.name = name;
        this.listener = listener;
        this.priority = priority;
        this.once = once;
    }
}
